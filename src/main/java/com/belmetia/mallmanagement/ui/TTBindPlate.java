/*
 * Lets the user bind a licence plate to their account. The confirm button first rejects blank
 * input. It then shows a loading dialog and passes a JSON body to TTMyHttpUtil.bindPlate, which
 * reports back through mBindPlateHandler. The body holds the first cached user's TGC, the mall id
 * and the typed plate number. The handler closes the dialog on every reply, then either finishes
 * the screen or shows the server's message.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定车牌
 */
public class TTBindPlate extends BaseActivity {

	private Button mBtnConfrim;
	private EditText mEtCarNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_bind_plate_layout);
		initTTView();
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("绑定车牌");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TTBindPlate.this.finish();

			}
		});

		mEtCarNo = (EditText) findViewById(R.id.et_plate_no);
		mBtnConfrim = (Button) findViewById(R.id.btn_confrim);
		mBtnConfrim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only this emptiness test trims the input. getBindPlateParam sends the raw text,
				// so leading or trailing spaces still reach the request.
				if (mEtCarNo.getText().toString().trim().equals("")) {
					ToastUtil.showExceptionTips(TTBindPlate.this, "车牌号不能为空");
				} else {
					showLoadingDialog("请求提交中...");
					TTMyHttpUtil.bindPlate(TTBindPlate.this, getBindPlateParam(), mBindPlateHandler);
				}
			}
		});
	}

	/**
	 * When DataCache.UserDataCache is empty, no field is put, and the method returns an empty JSON
	 * object, "{}".
	 */
	private String getBindPlateParam() {
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsObj.put("mall", Constants.mallId);
				jsObj.put("carNo", mEtCarNo.getText().toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	/**
	 * The dialog is dismissed before the switch, so it closes for every message code, including
	 * ones the switch ignores. Code 11 finishes the screen; codes 1 and 2 show msg.obj as the tip
	 * text.
	 */
	private Handler mBindPlateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				ToastUtil.showExceptionTips(TTBindPlate.this, "绑定成功");
				finish();
				break;
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			default:
				break;
			}
		}
	};
}
