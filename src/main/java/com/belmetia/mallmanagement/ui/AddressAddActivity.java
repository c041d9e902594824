/*
 * Collects a recipient name, mobile and address and posts them with the mall id to the add-address
 * service. When a user is cached, the login TGC is sent as well. The activity finishes with
 * RESULT_OK once the handler receives what 11. The click handler and the response handler share
 * the loading dialog: onClick shows it just before the request, and handleMessage always dismisses
 * it first, whatever the outcome.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增收货地址（收货人、手机号、地址），保存成功后以 RESULT_OK 返回
 */
public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtName;
	private EditText mEtMobile;
	private EditText mEtAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtMobile = (EditText) findViewById(R.id.et_mobile);
		mEtAddress = (EditText) findViewById(R.id.et_address);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the return icon is tested, so any other registered click, here only tv_save, falls
		// through to the save path.
		if (v.getId() == R.id.iv_return) {
			finish();
			return;
		}
		String name = mEtName.getText().toString().trim();
		String mobile = mEtMobile.getText().toString().trim();
		String address = mEtAddress.getText().toString().trim();
		// Each field is trimmed first, so input made only of spaces counts as empty and no request
		// is sent.
		if (StringUtil.isNullOrEmpty(name) || StringUtil.isNullOrEmpty(mobile) || StringUtil.isNullOrEmpty(address)) {
			showCustomToast("请填写完整的收货信息");
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("mall", Constants.mallId);
			// With no cached user the request still goes out, without TGC, instead of failing on
			// get(0).
			if (!DataCache.UserDataCache.isEmpty()) {
				params.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			params.put("name", name);
			params.put("mobile", mobile);
			params.put("address", address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoadingDialog(null);
		HttpUtil.addUserAddress(this, params.toString(), mServerConnectionHandler);
	}

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// Any code other than 11 shows msg.obj as the message and keeps the page open so the
			// user can try again.
			if (msg.what != 11) {
				showCustomToast((String) msg.obj);
				return;
			}
			showCustomToast("添加成功");
			// The result is set before finish so the caller receives RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}
	};
}
