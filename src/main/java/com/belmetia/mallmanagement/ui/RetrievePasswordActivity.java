/*
 * Runs a password reset by SMS code: the user asks for a code for a phone number, then submits the
 * code with a new password, and on success the activity signs in with the new credentials. Each
 * server call reports back through its own ServerConnectionHandler, whose msg.what 11 marks
 * success and 1 or 2 carry a message text in msg.obj. The reset handler chains into the login
 * request, and the login handler saves the credentials and opens HomeActivityNew. A Timer on a
 * background thread counts down the field count and posts to handler, which alone updates the code
 * button.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The fields account and newPwd are read by the response handlers after the request returns,
	 * so they must hold the values that were sent.
	 */
	EditText et_rePwd_phoneNumber, et_rePwd_identifying_code, et_new_password;
	Button btn_rePwd_get_ident_code, btn_sure_password;
	TextView tv_identCode_wrong;
	LinearLayout ll_identCode_wrong, ll_identCode_right;
	String newPwd, enter_code, account;
	Timer timer;
	TimerTask timerTask;
	/**
	 * Seconds left in the resend countdown; the timer thread decrements it and handler reads it.
	 */
	int count = 59;
	/**
	 * what 0 disables the code button and shows the seconds left, and what 1 enables it again with
	 * resend text. The timer posts here because views may only be changed on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				btn_rePwd_get_ident_code.setEnabled(false);
				// count is read when the message is handled, so the timer thread may already have
				// decremented it.
				btn_rePwd_get_ident_code.setText("获取验证码/" + count + "S");
				break;
			case 1:
				btn_rePwd_get_ident_code.setEnabled(true);
				btn_rePwd_get_ident_code.setText("重新获取");
				break;
			default:
				break;
			}
		};
	};
	ImageView del_phoneNumber, del_pwd, iv_re_back;
	/**
	 * Reset-password response. On success it immediately logs in with the same account and newPwd,
	 * and sends the result to mServerLogConnectionHandler.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("LoginActivity", "msg.what = " + msg.what);
			LogUtil.d("LoginActivity", "msg.arg1 = " + msg.arg1);

			dismissLoadingDialog();
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				HttpUtil.requestLoginNew(getBaseContext(), account, newPwd,
						mServerLogConnectionHandler);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Login response after a reset. On success it stores the credentials in Constants and in the
	 * account_info preferences, then closes this screen and opens HomeActivityNew.
	 */
	private ServerConnectionHandler mServerLogConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("LoginActivity", "msg.what = " + msg.what);
			LogUtil.d("LoginActivity", "msg.arg1 = " + msg.arg1);

			dismissLoadingDialog();
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				showCustomToast(tips);
				Constants.logUserName = account;
				Constants.logUserPassword = newPwd;
				saveUserData(account, newPwd);
				SharedPreferences pref = getSharedPreferences("account_info",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("userId", Constants.userId + "");
				editor.commit();
				// finish() only marks the activity to close, so starting the next activity
				// afterwards still takes effect.
				finish();
				IntentUtil.start_activity(RetrievePasswordActivity.this,
						HomeActivityNew.class);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Verification-code request response. Success enables ll_identCode_right.
	 */
	private ServerConnectionHandler mCodeServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("RegisterVerifyActivity", "msg.what = " + msg.what);
			LogUtil.d("RegisterVerifyActivity", "msg.arg1 = " + msg.arg1);

			dismissLoadingDialog();
			String msg1 = (String) msg.obj;

			switch (msg.what) {
			case 1:
				// Case 1 has no break, so the error text goes into the inline error row and is
				// also shown as a toast by case 2.
				ll_identCode_wrong.setVisibility(View.VISIBLE);
				tv_identCode_wrong.setText(msg1);

			case 2:
				showCustomToast(msg1);
				break;
			case 11:
				ll_identCode_right.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_password);
		initView();
	}

	private void initView() {
		del_phoneNumber = (ImageView) findViewById(R.id.del_phoneNumber);
		del_pwd = (ImageView) findViewById(R.id.del_pwd);
		del_phoneNumber.setOnClickListener(this);
		del_pwd.setOnClickListener(this);

		tv_identCode_wrong = (TextView) findViewById(R.id.tv_identCode_wrong);
		et_rePwd_phoneNumber = (EditText) findViewById(R.id.et_rePwd_phoneNumber);
		et_rePwd_phoneNumber.addTextChangedListener(getTextWatcher(
				et_rePwd_phoneNumber, del_phoneNumber));
		iv_re_back = (ImageView) findViewById(R.id.iv_re_back);
		iv_re_back.setOnClickListener(this);

		et_rePwd_identifying_code = (EditText) findViewById(R.id.et_rePwd_identifying_code);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_new_password.addTextChangedListener(getTextWatcher(et_new_password,
				del_pwd));
		btn_rePwd_get_ident_code = (Button) findViewById(R.id.btn_rePwd_get_ident_code);
		btn_sure_password = (Button) findViewById(R.id.btn_sure_password);
		ll_identCode_wrong = (LinearLayout) findViewById(R.id.ll_identCode_wrong);
		ll_identCode_right = (LinearLayout) findViewById(R.id.ll_identCode_right);
		btn_rePwd_get_ident_code.setOnClickListener(this);
		btn_sure_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del_pwd:
			et_new_password.setText("");
			break;
		case R.id.del_phoneNumber:
			et_rePwd_phoneNumber.setText("");
			break;
		case R.id.iv_re_back:
			hideImm(iv_re_back);
			finish();
			break;
		
		case R.id.btn_rePwd_get_ident_code:
			if (et_rePwd_phoneNumber.getEditableText().toString().equals("")
					|| et_rePwd_phoneNumber.getEditableText().toString() == null) {
				showCustomToast("抱歉,手机号码不能为空");
			} else {
				// account is set here so that later handlers see the number the code was requested
				// for.
				account = et_rePwd_phoneNumber.getEditableText().toString();
				JSONObject obj = new JSONObject();
				try {
					obj.put("mobile", account);
					// Type "2" is sent with the mobile number in the code request.
					obj.put("type","2");
					showLoadingDialog(null);
					HttpUtil.getMessageCode(getBaseContext(),
							mCodeServerConnectionHandler, obj.toString());
					// A second tap restarts the countdown, so any running task and timer are
					// cancelled first and count is reset. Otherwise two tasks would decrement
					// count at once.
					if (timer != null && timerTask != null) {
						timerTask.cancel();
						timer.cancel();
					}
					count = 59;
					timer = new Timer();
					timerTask = new MyTimerTask();
					// The first tick runs at once and then one runs each second. With count at 59
					// the button shows a countdown for 59 ticks, and the 60th tick re-enables it.
					timer.schedule(timerTask, 0, 1000); // ms
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btn_sure_password:
			// Submitting stops the countdown task and re-enables the code button at once. The
			// Timer object stays alive until onDestroy.
			if (timer != null && timerTask != null) {
				timerTask.cancel();
				handler.sendEmptyMessage(1);
			}
			// The loading dialog is shown before validation, so every failed check below must
			// dismiss it again.
			showLoadingDialog(null);
			enter_code = et_rePwd_identifying_code.getText().toString();
			newPwd = et_new_password.getText().toString();
			account = et_rePwd_phoneNumber.getText().toString();
			// This branch fires only when all three fields are empty. If just the phone is empty,
			// the later checks pass and the request is sent with an empty mobile.
			if (StringUtil.isNullOrEmpty(enter_code)
					&& StringUtil.isNullOrEmpty(newPwd)
					&& StringUtil.isNullOrEmpty(account)) {

				ToastUtil.showExceptionTips(getBaseContext(), "用户名不能为空");
				dismissLoadingDialog();
			} else if (enter_code.equals("") || enter_code == null) {
				ToastUtil.showExceptionTips(getBaseContext(), "请输入验证码");
				dismissLoadingDialog();
			} else if (newPwd.equals("") || newPwd == null) {
				ToastUtil.showExceptionTips(getBaseContext(), "新密码不能为空");
				dismissLoadingDialog();
			} else if (newPwd.length() < 6) {
				ToastUtil.showExceptionTips(getBaseContext(), "密码长度不能小于6位");
				dismissLoadingDialog();
			} else {
				JSONObject obj = new JSONObject();
				try {
					obj.put("mobile", account);
					obj.put("pwd", newPwd);
					obj.put("code", enter_code);
					hideImm(btn_sure_password);
					HttpUtil.resetPwdByMobile(getBaseContext(),
							mServerConnectionHandler, obj.toString());
				} catch (JSONException e) {
					dismissLoadingDialog();
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the account and newPwd fields, not the parameters, together with Constants.userId
	 * into the account_info preferences, using a synchronous commit().
	 */
	public void saveUserData(String name, String pwd) {
		SharedPreferences pref = getSharedPreferences("account_info",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("name", account);
		editor.putString("pwd", newPwd);
		editor.putString("userId", Constants.userId + "");
		editor.commit();
	}

	/**
	 * Returns a watcher that shows the clear icon img while editText has any text and hides it
	 * (GONE) when the text is empty.
	 */
	public TextWatcher getTextWatcher(final EditText editText,
			final ImageView img) {
		TextWatcher mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			private int editStart;
			private int editEnd;

			@Override
			public void afterTextChanged(Editable s) {
				editStart = editText.getSelectionStart();
				editEnd = editText.getSelectionEnd();
				if (editStart > editStart) {
					editStart += editStart;
					editStart -= editStart;
					editStart -= editStart;
				}
				if (s.toString().length() > 0) {
					img.setVisibility(View.VISIBLE);
				} else {
					img.setVisibility(View.GONE);
				}
			}
		};
		return mTextWatcher;
	}

	/**
	 * Each tick posts 0 while count is positive. At zero it posts 1 and cancels itself, and count
	 * still drops to -1 on that last run.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (count > 0) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
				cancel();
			}
			count--;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the Timer stops the background thread, so no ticks reach handler after the
		// views are gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void hideImm(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 2); // 隐藏键盘
	}
}
