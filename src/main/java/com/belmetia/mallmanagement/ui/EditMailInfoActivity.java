/*
 * Prefills the email field from the cached user and validates the new address on save. It then
 * sends the whole cached profile to HttpUtil.editProfile with only the email replaced. The field
 * mail carries the value from the click to getParam and then to the handler. On what 11 the
 * handler writes the new email into the cached ProfileEntity and the "profile" SharedPreferences.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.ProfileEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改邮箱(我的资料页进入): 与资料页保存时一样提交整份资料, 只把邮箱换成新填的;
 * 成功后写回登录用户, 返回资料页时显示新邮箱.
 */
public class EditMailInfoActivity extends BaseActivity {

	private EditText mEtMail;
	/**
	 * Set on the save click and read later by getParam and by the response handler.
	 */
	private String mail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_mail_layout);
		mEtMail = (EditText) findViewById(R.id.et_mail);
		String old = DataCache.UserDataCache.get(0).getEmail();
		// The stored value can be the literal text "null". Both that and a real null leave the
		// field blank.
		if (old != null && !"null".equals(old)) {
			mEtMail.setText(old);
		}
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtMail.setText("");
			}
		});
		findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mail = mEtMail.getText().toString().trim();
				// Invalid input shows an error and sends nothing. Valid input shows the loading
				// dialog, which the handler closes.
				if (!StringUtil.isEmail(mail)) {
					showCustomToast("抱歉,您输入的邮箱地址不正确,请检查后重新输入");
				} else {
					showLoadingDialog("正在保存...");
					HttpUtil.editProfile(EditMailInfoActivity.this, mServerConnectionHandler, getParam());
				}
			}
		});
	}

	private String getParam() {
		// Every field except email is taken unchanged from the cached user, so the rest of the
		// profile is resubmitted as it is.
		ProfileEntity user = DataCache.UserDataCache.get(0);
		JSONObject obj = new JSONObject();
		try {
			obj.put("TGC", user.getTGC());
			obj.put("email", mail);
			obj.put("nickName", user.getNickname());
			obj.put("qqNum", user.getQq());
			obj.put("realName", user.getRealname());
			obj.put("sex", user.getSex());
			obj.put("version", "3.0");
			obj.put("birthday", user.getBirthday());
			obj.put("mobile", user.getMobile());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// Both the in-memory user and the stored profile are updated so they agree on the
				// new email.
				DataCache.UserDataCache.get(0).setEmail(mail);
				getSharedPreferences("profile", MODE_PRIVATE).edit().putString("email", mail).commit();
				showCustomToast("修改成功");
				finish();
				break;
			case 1:
			case 2:
				// On failure the page stays open with the typed address, so the user can save
				// again.
				showCustomToast((String) msg.obj);
				break;
			}
		}
	};
}
