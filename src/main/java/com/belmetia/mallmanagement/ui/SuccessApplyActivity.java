/*
 * Enrollment form for one activity, whose id arrives as the "activityId" string extra. onCreate
 * binds views and listeners and then requests the activity's parameters, which are read from
 * DataCache.ActivityParamCache when the handler gets code 11. updataView uses the first cached
 * entry: if enrollment is on, it may show the remark field and build one radio button per option.
 * The submit button needs a non-empty name and phone, then hands name, phone, the checked sex
 * button's text, remark and chosen option to SuccessReturnActivity and closes this form.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.ActivityParamEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessApplyActivity extends BaseActivity {
	private EditText editText_name;
	private EditText editText_phone;
	private Button button;
	private RadioGroup group;
	private RadioButton rb;
	private String activityId;
	/**
	 * Gets the parameter request result: codes 1 and 2 toast the text in msg.obj, and code 11
	 * builds the optional fields.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("SearchListActivity", "msg.what = " + msg.what);
			LogUtil.d("SearchListActivity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();

			switch (msg.what) {
			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			case 11:
				updataView();
				break;
			}
		}
	};
	private ImageView imageView;
	private ActivityParamEntity entity;
	private LinearLayout llRemarks, llOption;
	private EditText et_remarks;
	private RadioGroup optionGroup;
	private List<String> optionResult;
	private boolean isLetter;
	/**
	 * Text of the checked dynamic option; it stays null if no option is chosen and is passed on as
	 * is.
	 */
	private String optionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.activity_successapply);

		findView();
		activityId = getIntent().getExtras().getString("activityId");

		// Keeps rb pointing at the currently checked sex button; findView sets its starting value
		// from the layout.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				rb = (RadioButton) findViewById(radioButtonId);
			}
		});
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (!StringUtil.isNullOrEmpty(editText_name.getText()
						.toString())
						&& !StringUtil.isNullOrEmpty(editText_phone.getText()
								.toString())) {
					Intent intent = new Intent(SuccessApplyActivity.this,
							SuccessReturnActivity.class);
					intent.putExtra("activityId", activityId);
					intent.putExtra("name", editText_name.getText().toString());
					intent.putExtra("phone", editText_phone.getText()
							.toString());
					// The sex value is the display text of the checked button, not an id.
					intent.putExtra("sex", rb.getText().toString());
					// The remark is sent even when its row stayed hidden, in which case it is
					// whatever the hidden field holds.
					intent.putExtra("remark", et_remarks.getText().toString());
					intent.putExtra("optionName", optionName);
					System.out.println("-->" + rb.getText() + "这是name"
							+ editText_name.getText() + "name");
					System.out.println("-->before else");
					startActivity(intent);
					// Finishing here means going back from the result screen skips this form.
					finish();

					System.out.println("-->跳转成功");
				} else {
					Toast.makeText(SuccessApplyActivity.this,
							"您输入的姓名或电话为空，请重新输入", Toast.LENGTH_LONG).show();
					System.out.println("-->after if");
				}
			}

		});
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		getData();
	}

	private void getData() {
		showLoadingDialog(null);
		// The cache is cleared before the request so that updataView cannot pick up an entry left
		// from an earlier request.
		DataCache.ActivityParamCache.clear();
		HttpUtil.getActivityParam(this, getParam(), mServerConnectionHandler);
	}

	private String getParam() {
		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("activityId", activityId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}

	public void findView() {
		et_remarks = (EditText) findViewById(R.id.et_remarks);
		llRemarks = (LinearLayout) findViewById(R.id.ll_remarks);
		llOption = (LinearLayout) findViewById(R.id.ll_option);
		optionGroup = (RadioGroup) findViewById(R.id.option_group);
		editText_name = (EditText) findViewById(R.id.et_name);
		group = (RadioGroup) findViewById(R.id.radioGroup);
		editText_phone = (EditText) findViewById(R.id.et_phone);
		button = (Button) findViewById(R.id.btn_ok);
		imageView = (ImageView) findViewById(R.id.ivBack);
		int radioButtonId = group.getCheckedRadioButtonId();
		rb = (RadioButton) findViewById(radioButtonId);
	}

	/**
	 * Flags are the strings "1" or "0". Options are built only when the option flag is "1" and the
	 * list is non-empty.
	 */
	public void updataView() {
		if (DataCache.ActivityParamCache != null
				&& DataCache.ActivityParamCache.size() > 0) {
			entity = DataCache.ActivityParamCache.get(0);
		}
		if (entity != null && entity.getIsEnroll().equals("1")) {//是否报名１是０否
			if (entity.getIsRemark() != null && entity.getIsRemark().equals("1")) {//是否添加备注１是０否
				llRemarks.setVisibility(View.VISIBLE);
			}
			if (entity.getIsOption() != null && entity.getIsOption().equals("1")
						&& entity.getOptionList() != null
						&& entity.getOptionList().size() > 0) {	
					List<String> list = entity.getOptionList();
					int size = list.size();
					optionResult=new ArrayList<String>();

					for (int i = 0; i < size; i++) {
						final RadioButton radioButton =new RadioButton(this);
						// The id equals the option index, giving ids 0 to size-1 that are unique
						// within optionGroup so the group allows only one checked button.
						radioButton.setId(i);
						radioButton
								.setLayoutParams(new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT));
						radioButton.setText(list.get(i));
						radioButton.setTextColor(getResources().getColor(R.color.B_black));

						// Each button records its own text when checked, so optionName always
						// matches the last option checked.
						radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									optionName = radioButton.getText().toString();
								}
								
								
							}
						});
						
						optionGroup.addView(radioButton);
					}
					llOption.setVisibility(View.VISIBLE);
				}
					
			
		}
	}

	/**
	 * Puts a comma before every element and then deletes the first character, so ["a","b"] becomes
	 * ",a,b" and then "a,b"; the list needs at least one element.
	 */
	public String stringArrayJoin(List<String> strList) {
		Object[] strArray = strList.toArray();
		StringBuffer strbuf = new StringBuffer();
		for (int i = 0; i < strArray.length; i++) {
			strbuf.append(",").append(strArray[i]);
		}
		return strbuf.deleteCharAt(0).toString();
	}
}
