/*
 * Signs a user in with account and password, then either moves on to the home screen (or to the
 * mall picker when no mall is stored yet) or, when another screen opened it, simply closes. A tap
 * on the login button sends the request through HttpUtil, and the answer arrives in
 * mServerLogConnectionHandler. On what 11 that handler saves the credentials to the "account_info"
 * preferences, binds the device and push tags, may start a WiFi sign-in, and calls goOn. The
 * account and password fields carry the values of the last tap into that handler and into
 * getLoginWifiParam, so both must run after a login tap. onRestart reuses goOn for a user who
 * signed in on another screen.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.example.jpushdemo.PushSetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录（启动页）：作为启动页登录后进入首页，被其他界面打开时登录后返回
 */
public class LoginActivityNew2 extends BaseActivity implements OnClickListener {
	private EditText mEtAccount, mEtPwd;
	/**
	 * Values of the last login tap; the handler and the WiFi parameters read these, not the text
	 * fields as they are at that later time.
	 */
	private String account, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new2);
		mEtAccount = (EditText) findViewById(R.id.et_login_account);
		mEtPwd = (EditText) findViewById(R.id.et_login_pwd);
		SharedPreferences pref = getSharedPreferences("account_info", MODE_PRIVATE);
		// Prefills the account saved by an earlier what-11 answer; the field is empty on a first
		// start.
		mEtAccount.setText(pref.getString("loginname", ""));
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_login_register).setOnClickListener(this);
		findViewById(R.id.tv_login_forget_pwd).setOnClickListener(this);
		findViewById(R.id.tv_login_find_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			account = mEtAccount.getText().toString().trim();
			password = mEtPwd.getText().toString();
			// The account is trimmed before this check, the password is not, so spaces around a
			// password are sent as typed.
			if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(password)) {
				showCustomToast("请输入账号和密码");
				return;
			}
			showLoadingDialog(null);
			HttpUtil.requestLoginNew(getBaseContext(), account, password, mServerLogConnectionHandler);
			break;
		case R.id.tv_login_register:
			IntentUtil.start_activity(this, RegisterActivityNew.class);
			break;
		case R.id.tv_login_forget_pwd:
			IntentUtil.start_activity(this, RetrievePasswordActivity.class);
			break;
		case R.id.tv_login_find_pwd:
			IntentUtil.start_activity(this, FindPasswordActivity.class);
			break;
		}
	}

	private ServerConnectionHandler mServerLogConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so every answer closes the dialog, and an unlisted what
			// code does nothing else.
			dismissLoadingDialog();
			String tips = (String) msg.obj;
			switch (msg.what) {
			// 1 and 2 fall through to the same toast; msg.obj is cast to String for every code, so
			// each answer is expected to carry text or null there.
			case 1:
			case 2:// 请求失败
				showCustomToast(tips);
				break;
			case 11:
				showCustomToast(tips);
				Constants.logUserName = account;
				Constants.logUserPassword = password;
				SharedPreferences.Editor editor = getSharedPreferences("account_info", MODE_PRIVATE).edit();
				// Constants.userId, and mallId below, are read as they stand when the answer
				// arrives.
				editor.putString("userId", Constants.userId + "");
				editor.putString("loginname", account);
				editor.putString("password", password);
				editor.putString("name", account);
				editor.commit();
				DataUtil.bindDevice(LoginActivityNew2.this);
				PushSetUtil.setTag(new String[] { "M" + Constants.mallId, "U" + Constants.userId }, LoginActivityNew2.this);
				// The WiFi sign-in runs only when the opener put isWifi=1; a missing extra reads
				// as 0 and skips it.
				if (getIntent().getIntExtra("isWifi", 0) == 1) {// 从首页WiFi入口来: 登录后进行WiFi授权
					showCustomToast("正在进行wifi授权，请稍等");
					HttpUtil.LoginWifi(getLoginWifiParam(), mLoginWifiHandler);
				}
				// goOn runs right after the WiFi request starts, without waiting for
				// mLoginWifiHandler.
				goOn();
				break;
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// isTaskRoot limits this to the start-page case; when another screen opened the login
		// page, coming back to it leaves it open.
		if (isTaskRoot() && DataUtil.isUserDataExisted(this)) {// 启动页: 注册等页面已登录后回到此页, 同登录后
			goOn();
		}
	}

	/** 作为启动页时进入首页(手机上还没存商场时先选商场, 选好后进首页), 然后关闭 */
	private void goOn() {
		if (isTaskRoot()) {
			// Only the presence of the "mall" key decides, not its value.
			startActivity(getSharedPreferences("account_info", MODE_PRIVATE).contains("mall") ? new Intent(this, HomeActivityNew.class)
					: new Intent(this, EditMallIdForManagerActivity.class).putExtra("isFromSplash", true));
		}
		// Finishes in both cases; when another screen pushed this page, finishing returns to that
		// screen.
		finish();
	}

	private ServerConnectionHandler mLoginWifiHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a what-11 answer with non-empty text shows a toast; every other answer is
			// silent.
			if (msg.what == 11 && !StringUtil.isNullOrEmpty((String) msg.obj)) {
				showCustomToast((String) msg.obj);
			}
		}
	};

	/** WiFi认证的参数, 同注册页 */
	private String getLoginWifiParam() {
		WifiInfo wifiInfo = ((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			// TGC is taken from the first cached user only when the cache has one; otherwise the
			// key is left out.
			if (DataCache.UserDataCache.size() > 0) {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			obj.put("loginname", account);
			obj.put("password", password);
			obj.put("mac", wifiInfo.getMacAddress());
			obj.put("ssid", "IPOWERLONG");
			// The address int holds the first octet in its low byte, so the bytes are read from
			// low to high: 0x0100A8C0 gives 192.168.0.1. Because ">>" binds tighter than "&", the
			// last term also masks the sign-extended top byte.
			obj.put("ip", (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
