/*
 * Lets the user ask another person, identified by phone number, to pay an order whose id comes
 * from the "orderId" extra, optionally with a message. Confirm checks that the phone field is not
 * empty, shows a loading dialog and posts getParam's JSON through HttpUtil.applyToPay. mHandler
 * closes the dialog. It then either shows a failure toast or, on code 11, sets result code 4001
 * and closes the screen so the caller can react.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Function: 找人代付.
 * 
 */
public class SomeoneToPayActivity extends BaseActivity {

	private EditText mEtPhoneNum;
	private EditText mEtLeftMsg;
	private Button mBtnConfrim;
	private ImageView mIvReturn;
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.someone_topay_layout);
		// Clears the shared isNeedToPay flag as soon as this screen opens, before any request is
		// made.
		Constants.isNeedToPay = false;
		// 获取订单Id
		orderId = getIntent().getExtras().getString("orderId");

		mIvReturn = (ImageView) findViewById(R.id.iv_return);
		mBtnConfrim = (Button) findViewById(R.id.btn_confrim);
		mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		mEtLeftMsg = (EditText) findViewById(R.id.et_left_message);

		mBtnConfrim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected; a value of spaces passes and is sent as
				// typed.
				if (mEtPhoneNum.getText().toString().equals("")) {
					ToastUtil
							.showExceptionTips(SomeoneToPayActivity.this,
									"代付人电话号码不能为空!");
				} else {
					showLoadingDialog("正在申请");
					// 提交申请代付
					HttpUtil.applyToPay(SomeoneToPayActivity.this, mHandler,
							getParam());
				}
			}
		});

		mIvReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();

			switch (msg.what) {
			case 1:
			case 2:
				ToastUtil.showExceptionTips(SomeoneToPayActivity.this, "申请失败");
				break;
			case 11:
				ToastUtil.showExceptionTips(SomeoneToPayActivity.this, "申请成功");
				// The starting activity sees result code 4001 after a successful request. A
				// failure leaves the screen open without setting a result.
				SomeoneToPayActivity.this.setResult(4001);
				SomeoneToPayActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	private String getParam() {
		JSONObject jsonParams = new JSONObject();

		try {
			jsonParams.put("mall", Constants.mallId);
			jsonParams.put("orderId", orderId);
			jsonParams.put("generationMessage", mEtLeftMsg.getText().toString());
			jsonParams
					.put("generationMobile", mEtPhoneNum.getText().toString());
			// The ticket is added only when a user is cached; otherwise the request goes out
			// without "TGC".
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}
}
