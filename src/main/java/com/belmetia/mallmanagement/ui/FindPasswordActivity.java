/*
 * Password-recovery screen where the user enters a phone number, an SMS check code and a new
 * password, then submits them to the server. Three TextWatchers keep one emptiness flag per field
 * and enable the confirm button only while all three fields are non-empty. Requesting a code
 * validates the phone number, stores it in phoneNum and posts it; on a "0" reply a Timer starts a
 * countdown whose ticks reach the UI through the Handler. Confirming posts phoneNum, the code and
 * the new password, and closes the screen on success, while onDestroy clears the timer and any
 * pending messages.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtils;
import com.belmetia.mallmanagement.utils.JSONUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private EditText et_phone, et_checkNum, et_new_pwd;
	private ImageView iv_del_phone, iv_del_pwd;
	/**
	 * The three flags start true because all fields are empty at creation, which matches the
	 * confirm button being disabled in initView.
	 */
	private boolean betPhoneNumEmpty = true;
	private boolean betCheckNumEmpty = true;
	private boolean betNewPasswordEmpty = true;
	private TextView tv_getCheckNum;
	private TextView tv_sure;
	private String phoneNum = "";

	 /**
	  * Seconds left on the resend button; the timer thread writes it and the handler reads it on
	  * the main thread.
	  */
	 private int count = 59; // 计数
	 private TimerTask timerTask;
	 private Timer timer;

	/**
	 * Runs on the main thread: message 0 disables the code button and shows the current count, and
	 * message 1 re-enables it with the retry text.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv_getCheckNum.setEnabled(false);
				tv_getCheckNum.setBackgroundResource(R.drawable.bg_btn_unpress);
				tv_getCheckNum.setText(count + "S");
				break;
			case 1:
				tv_getCheckNum.setEnabled(true);
				tv_getCheckNum.setBackgroundResource(R.drawable.bg_btn_press);
				tv_getCheckNum.setText("重新获取");
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd_layout);
		initView();
		initEvent();
	}

	protected void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("找回密码");
		iv_del_phone = (ImageView) findViewById(R.id.clear_phonenum_find_pwd);
		iv_del_pwd = (ImageView) findViewById(R.id.clear_password_find_pwd);
		et_phone = (EditText) findViewById(R.id.et_phonenum_find_pwd);
		et_checkNum = (EditText) findViewById(R.id.et_checknum_find_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_password_find_pwd);
		tv_getCheckNum = (TextView) findViewById(R.id.tv_getcheck_num);
		tv_sure = (TextView) findViewById(R.id.tv_sure_findpwd);
		tv_sure.setEnabled(false);
	}

	protected void initEvent() {
		et_phone.addTextChangedListener(new TextWatcher() {
			CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {
				// Keeps the new text so afterTextChanged can test its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() > 0) {
					betPhoneNumEmpty = false;
					iv_del_phone.setVisibility(View.VISIBLE);
					// Enables confirm only when the other two fields are also filled; emptying
					// this field disables it whatever the others hold.
					if (!betCheckNumEmpty && !betNewPasswordEmpty) {
						tv_sure.setBackgroundResource(R.drawable.bg_btn_press);
						tv_sure.setEnabled(true);
					}
				} else {
					betPhoneNumEmpty = true;
					iv_del_phone.setVisibility(View.GONE);
					tv_sure.setBackgroundResource(R.drawable.bg_btn_unpress);
					tv_sure.setEnabled(false);
				}
			}
		});

		et_checkNum.addTextChangedListener(new TextWatcher() {
			CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the other two fields, the code field has no clear icon, so only its flag
				// and the confirm button change.
				if (temp.length() > 0) {
					betCheckNumEmpty = false;
					if (!betPhoneNumEmpty && !betNewPasswordEmpty) {
						tv_sure.setBackgroundResource(R.drawable.bg_btn_press);
						tv_sure.setEnabled(true);
					}
				} else {
					betCheckNumEmpty = true;
					tv_sure.setBackgroundResource(R.drawable.bg_btn_unpress);
					tv_sure.setEnabled(false);
				}
			}

		});

		et_new_pwd.addTextChangedListener(new TextWatcher() {
			CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() > 0) {
					betNewPasswordEmpty = false;
					iv_del_pwd.setVisibility(View.VISIBLE);
					if (!betPhoneNumEmpty && !betCheckNumEmpty) {
						tv_sure.setBackgroundResource(R.drawable.bg_btn_press);
						tv_sure.setEnabled(true);
					}
				} else {
					betNewPasswordEmpty = true;
					iv_del_pwd.setVisibility(View.GONE);
					tv_sure.setBackgroundResource(R.drawable.bg_btn_unpress);
					tv_sure.setEnabled(false);
				}
			}

		});

		iv_del_phone.setOnClickListener(this);
		iv_del_pwd.setOnClickListener(this);
		tv_getCheckNum.setOnClickListener(this);
		tv_sure.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			hideImm();
			finish();
			break;
		case R.id.clear_phonenum_find_pwd:
			et_phone.setText("");
			break;
		case R.id.tv_getcheck_num:
			// The number is captured here and reused by findPassword, so the submitted mobile is
			// the one the code was requested for.
			phoneNum = et_phone.getEditableText().toString();
			if (!StringUtil.isPhoneNumber(phoneNum)) {
				ToastUtils.showNormalToast(this, "请输入正确的手机号");
			} else {
				getMessageCode();
			}
			break;
		case R.id.clear_password_find_pwd:
			et_new_pwd.setText("");
			break;
		case R.id.tv_sure_findpwd:
			if (!StringUtil.isPhoneNumber(et_phone.getEditableText().toString())) {
				ToastUtils.showNormalToast(this, "请输入正确的手机号");
			} else {
				findPassword();
			}
			break;
		}
	}

	private void findPassword() {
		// The loading dialog is dismissed at the start of onResponse, whether or not the reply
		// reports success.
		showLoadingDialog("");
		// The JSON parameters are appended, URL-encoded, onto the URL and the body is null.
		HttpUtils.httpPostRequest2(Constants.FIND_PWD_URL + Uri.encode(getPwdParam()),
						null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								dismissLoadingDialog();
								if (response != null) {
									String codeStr = JSONUtil.getString(response, "code", "-1");
									// Any code other than "0" shows the server's msg as a toast
									// and keeps the screen open.
									if (codeStr.equals("0")) {
										// 找回密码成功
										ToastUtils.showNormalToast(FindPasswordActivity.this, "找回密码成功");
										finish();
									} else {
										String msg = JSONUtil.getString(response, "msg", "");
										ToastUtils.showNormalToast(FindPasswordActivity.this, msg);
									}
								}
							}
						}, this);
	}

	private String getPwdParam() {
		JSONObject obj = new JSONObject();
		try {
			// The code and the new password are read at submit time, but mobile comes from
			// phoneNum.
			obj.put("mobile", phoneNum);
			obj.put("code", et_checkNum.getText().toString());
			obj.put("pwd", et_new_pwd.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private void getMessageCode() {
		HttpUtils.httpPostRequest2(Constants.GET_CHECK_NUM_URL
						+ Uri.encode(getMessageCodeParam()), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							String codeStr = JSONUtil.getString(response, "code", "-1");
							if (codeStr.equals("0")) {
								try {
									// The old task and its Timer are cancelled before each new
									// Timer is created.
									if(timer != null && timerTask !=null) {
										timerTask.cancel(); 
										timer.cancel();
									}
									// Resetting to 59 restarts the countdown; the task runs at
									// once (delay 0) and then every 1000 ms.
									count = 59;
									timer = new Timer();
									timerTask = new MyTimerTask();
									timer.schedule(timerTask, 0, 1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								String msg = JSONUtil.getString(response, "msg", "");
								ToastUtils.showNormalToast(FindPasswordActivity.this, msg);
							}
						}
					}
				}, this);

	}

	private String getMessageCodeParam() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mobile", phoneNum);
			// The request carries the number and a fixed type value "2".
			obj.put("type", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the Timer stops further ticks, and removing handler messages drops any tick
		// already queued, so no UI update runs after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void hideImm(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the phone field's window token to close the soft keyboard before the screen
		// finishes.
		imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0); // 隐藏键盘
	}
	
	/**
	 * Runs on the Timer's background thread, so it only sends messages and never touches views
	 * itself.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// 在这里执行定时的操作，操作ui用handler处理，不处理产生 can't  toched ……异常
			if (count > 0)
				handler.sendEmptyMessage(0);// 向Handler发送消息,更新UI
			else {
				handler.sendEmptyMessage(1);
				cancel();
			}
			// The task cancels itself once it has sent message 1 at 0.
			count--;
		}

	}

}
