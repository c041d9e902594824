/*
 * Lets the user pick a delivery receive time and returns it to the caller as the receiveTime extra
 * with result code 105. The time is either the fixed immediate-delivery value or free text.
 * onResume pre-fills the text box from the caller's time extra unless that value is empty or
 * equals the immediate-delivery value.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.StringUtil;

public class DateTimeActivityNewTwo extends BaseActivity implements
		View.OnClickListener {
	private ImageView ivReturn;
	private TextView ivFilter;// 筛选
	private TextView txTitle;
	private TextView tvImmediate;
	private EditText etDefined;

	/**
	 * Last value chosen; set just before the result intent is built.
	 */
	private String receiveTime = "";
	private String time = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settle_account_receipt_time_new_two);
		initView();
	}

	private void initView() {
		ivReturn = (ImageView) findViewById(R.id.ivReturn);
		ivReturn.setOnClickListener(this);
		ivFilter = (TextView) findViewById(R.id.ivFilter);
		ivFilter.setOnClickListener(this);
		txTitle = (TextView) findViewById(R.id.txTitle);
		txTitle.setText("预约收货时间");
		tvImmediate = (TextView) findViewById(R.id.tv_immediate);
		etDefined = (EditText) findViewById(R.id.et_defined);
		tvImmediate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivReturn:// 返回
			this.finish();
			break;
		case R.id.ivFilter:// 筛选
			// The title-bar filter view acts as the confirm button. Empty input shows a toast and
			// keeps the screen open.
			receiveTime = etDefined.getText().toString();
			if (StringUtil.isNullOrEmpty(receiveTime)) {
				showCustomToast("自定义备注不能为空!");
			} else {
				Intent data = new Intent();
				data.putExtra("receiveTime", receiveTime);
				setResult(105, data);
				finish();
			}
			break;
		case R.id.tv_immediate:
			// Returns the same literal that onResume skips, so the next visit after choosing it
			// shows an empty box.
			receiveTime = "即时配送";
			Intent data = new Intent();
			data.putExtra("receiveTime", receiveTime);
			setResult(105, data);
			finish();
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the caller's current value on each resume; the launching intent must carry extras.
		time = getIntent().getExtras().getString("time");
		if (!StringUtil.isNullOrEmpty(time) && !time.equals("即时配送")) {
			etDefined.setText(time);
		}
	}

}
