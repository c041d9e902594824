/*
 * Sends a completed enrollment and shows the activity picture afterwards. The activity id, name,
 * sex, phone, remark and option name come from intent extras. They are packed into JSON and sent
 * through HttpUtil.getActivityInfo, and on result code 11 the image at Constants.activityPicUrl is
 * loaded into the page's single image view.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessReturnActivity extends BaseActivity {
	
	private long activityId;
	private ImageView imageView;
	/**
	 * Only code 11 loads the picture; any other code just dismisses the loading dialog.
	 */
	ServerConnectionHandler mGetAcitivityInfoHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				mIwTN.loadImage(Constants.activityPicUrl, imageView);
				break;
			}
		}
	};
	private String name;
	private String sex;
	private String mobile;
	private String remark;
	private String optionName;
	/** 封装了异步加载处理类 */
	private ImageWorkerTN mIwTN;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.activity_success_return);
		mIwTN = new ImageWorkerTN(this);
		String	actistr = getIntent().getStringExtra("activityId");
		// Long.parseLong throws NumberFormatException if the extra is missing or not numeric, so
		// this screen must be started with a numeric id string.
		activityId=Long.parseLong(actistr);
		// findView must run before initView, because the request built in getParam reads the
		// fields that findView fills.
		findView();
		initView();
		}

	public void findView() {
		
		imageView = (ImageView) findViewById(R.id.imageView);
		name = getIntent().getStringExtra("name");
		sex=getIntent().getStringExtra("sex");
		mobile = getIntent().getStringExtra("phone");
		remark = getIntent().getStringExtra("remark");
		optionName = getIntent().getStringExtra("optionName");
		
	}

	public void initView() {
		getData();

	}

	private void getData() {
		HttpUtil.getActivityInfo(this, mGetAcitivityInfoHandler,
				getParam());
	}

	private String getParam() {
		JSONObject jsonParams = new JSONObject();
		try {
			// The id is sent as a JSON number. Any extra that was absent is null, and org.json's
			// put with a null value leaves that key out.
			jsonParams.put("activityId", activityId);
			jsonParams.put("name", name);
			jsonParams.put("sex", sex);
			jsonParams.put("mobile", mobile);
			jsonParams.put("remark", remark);
			jsonParams.put("optionName", optionName);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}
}
