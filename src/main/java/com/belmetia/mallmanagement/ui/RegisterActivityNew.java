/*
 * Runs the account registration screen, in either phone mode or email mode, and then signs the new
 * user in. At start it asks the server whether an SMS code and extra profile fields are needed.
 * mIsNeedVerifyHandler stores the answer in isNeedCode and isNeedSb and shows or hides rows to
 * match. The code button sends an SMS request and starts a one-second countdown: MyTimerTask posts
 * messages from the Timer thread, and handler repaints the button on the main thread. Submit
 * builds a JSON body with an MD5 digest and sends it. On success mServerConnectionHandler logs in
 * with the same credentials and saves them to the "account_info" preferences.
 * mServerLogConnectionHandler then binds the device, optionally starts the wifi login, and
 * finishes the screen.
 */
package com.belmetia.mallmanagement.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.DateTimePickDialogUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageTool;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.MD5Utils;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 注册页面
 *
 */
public class RegisterActivityNew extends BaseActivity implements View.OnClickListener {
	
	/**
	 *  验证码
	 * */
	private LinearLayout ll_code;
	
	/**
	 *  注册方式
	 * */
	private int mRegisterType = 0;//0: 手机注册,1: 邮箱注册
	/**
	 * Tab buttons for the two modes; each click swaps their backgrounds and text colours so the
	 * active mode is highlighted.
	 */
	private Button btn_reg_byMail;
	private Button btn_reg_byMobile;
	/**
	 *  用户头像Id
	 * */
	private int[] mAvatarArray = new int[] { R.drawable.member01, R.drawable.member02, R.drawable.member03,
			R.drawable.member04 };
	
	private EditText et_phoneNumber;
	private EditText et_email;
	private EditText et_password;
	private EditText et_rel_name;
	private TextView et_sex;
	private EditText et_brithday;
	private String sex="";
	private String brithday="";
	private EditText et_identifying_code; 
	private Button btn_get_ident_code;
	private CheckBox cb_reg_agreement;
	private TextView tv_reg_agreement;
	private Button tv_reg_submit;
	private ImageView iv_reg_back;
	private ImageView delPhoneNumber; // “删除”按钮 删除phoneNumber
	private ImageView delEmail;			// “删除”按钮     删除Email
	private ImageView delPassword;		// “删除”按钮     删除Password
	private ImageView delRelName;		// “删除”按钮     删除真实姓名
	
	/**
	 * Raw text read from the phone and password fields at click time.
	 */
	private String phoneNum1;
	private String pwd;
	/**
	 * Credentials captured on submit; the async success handler reads them later, so they must be
	 * assigned before requestNewRegister is called.
	 */
	private String editPhoneNum;          // 手机号码
	private String editPhonePwd;          // 手机登录密码
	private String editUserName;          // 邮箱地址
	private String editPwd;               // 邮箱登录密码
	private String editRealName;		  // 真实姓名
	private String relName;				  // 真实姓名
	/**
	 * Copy of whichever credential pair was used, written to Constants and to the preferences
	 * after registration succeeds.
	 */
	private String account;				  // 登录成功账号
	private String password;			  // 登陆成功密码
	/**
	 * Tells the success handler which pair to log in with. It starts true, is set true when a
	 * phone code is requested, and is set false on any email path.
	 */
	private boolean isPhoneRegister = true ; 
	/**
	 * Both flags are false until the verify reply arrives. isNeedCode decides whether the code row
	 * is shown and which code value is sent. isNeedSb decides whether the birthday is read and
	 * whether email mode requires name, sex and birthday.
	 */
	boolean isNeedCode;
	boolean isNeedSb;
	private LinearLayout mllMima;
	private LinearLayout mllYanzhengma;
	private LinearLayout mLlSb;
	private LinearLayout mLlRegisterTips;
	/**
	 * Replaced on each code request; the old task and timer are cancelled first.
	 */
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * Seconds left on the countdown. It is reset to 59 per request, decremented on the Timer
	 * thread and read on the main thread by handler.
	 */
	int count = 59;
	/**
	 * Set from the "isWifi" intent extra, 0 when absent; the value 1 triggers the wifi login after
	 * a successful auto-login.
	 */
	private int isWifi = 0 ;
	/**
	 * 用于倒计时控制的Handler类
	 * */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Views may only be touched on the main thread, so the Timer thread sends what codes
			// here. Code 0 disables the button and shows the count as it stands when the message
			// is handled; code 1 re-enables it for another request.
			case 0:// 用于接收到通知后改变UI中的界面
				btn_get_ident_code.setEnabled(false);
				btn_get_ident_code.setText("获取验证码"+"/"+count+"S");
				break;
			case 1:
				btn_get_ident_code.setEnabled(true);
				btn_get_ident_code.setText("重新获取");
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call.
		setContentView(R.layout.register_new2);
		mLlRegisterTips = (LinearLayout) findViewById(R.id.ll_register_tips);
		mLlRegisterTips.setVisibility(View.GONE);
		 isWifi = getIntent().getIntExtra("isWifi", 0);
		 // Wires the views and starts the verify request that configures the form.
		 initView();
	}

	
	/**
	 * @Title: initView 
	 * @Description: (初始化控件) 
	 */
	private void initView() {
		// Each clear icon empties its own field. The watchers added below show each icon only
		// while its field has text.
		delPhoneNumber = (ImageView) findViewById(R.id.del_phoneNumber); // 初始化控件
		delPhoneNumber.setOnClickListener(this);
		delEmail = (ImageView)findViewById(R.id.del_email);
		delEmail.setOnClickListener(this);
		delPassword = (ImageView)findViewById(R.id.del_password);
		delRelName = (ImageView)findViewById(R.id.del_rel_name);
		delPassword.setOnClickListener(this);
		delRelName.setOnClickListener(this);
		
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber); // 注册EditText控件绑定
		et_phoneNumber.addTextChangedListener(getTextWatcher(et_phoneNumber, delPhoneNumber));
		et_email = (EditText) findViewById(R.id.et_email);
		et_email.addTextChangedListener(getTextWatcher(et_email, delEmail));
		et_password = (EditText) findViewById(R.id.et_password);
		et_rel_name = (EditText) findViewById(R.id.et_rel_name);
		et_sex = (TextView) findViewById(R.id.et_sex);
		et_brithday = (EditText) findViewById(R.id.et_brithday);
		et_password.addTextChangedListener(getTextWatcher(et_password, delPassword));
		et_rel_name.addTextChangedListener(getTextWatcher(et_rel_name, delRelName));		
		et_identifying_code = (EditText) findViewById(R.id.et_identifying_code);
		btn_get_ident_code = (Button) findViewById(R.id.btn_get_ident_code);
		cb_reg_agreement = (CheckBox) findViewById(R.id.cb_reg_agreement);
		tv_reg_agreement = (TextView) findViewById(R.id.tv_reg_agreement);
		tv_reg_submit = (Button) findViewById(R.id.tv_reg_submit);
		iv_reg_back = (ImageView) findViewById(R.id.iv_reg_back);
		ll_code=(LinearLayout) findViewById(R.id.ll_code);
		btn_reg_byMail = (Button) findViewById(R.id.btn_reg_byMail);
		btn_reg_byMail.setSelected(true);
		btn_reg_byMobile = (Button) findViewById(R.id.btn_reg_byMobile);
		mLlSb = (LinearLayout) findViewById(R.id.ll_sb);
		
		et_sex.setOnClickListener(this);
		et_brithday.setOnClickListener(this);
		btn_reg_byMail.setOnClickListener(this);
		btn_reg_byMobile.setOnClickListener(this);
		iv_reg_back.setOnClickListener(this);
		tv_reg_submit.setOnClickListener(this);
		tv_reg_agreement.setOnClickListener(this);
		btn_get_ident_code.setOnClickListener(this);
		mllMima = (LinearLayout) findViewById(R.id.ll_mima);
		// These rows must be found before the verify request goes out, because its handler changes
		// mllMima's background.
		mllYanzhengma = (LinearLayout) findViewById(R.id.ll_yanzhengma);
		// 查询是否需要验证码及附加信息
		HttpUtil.isNeedVerify(getBaseContext(), mIsNeedVerifyHandler);
	}

	@Override
    public void onClick(View v) {
    	// Every click on the screen arrives here and is routed by view id.
    	switch (v.getId()) {
    	case R.id.iv_reg_back:
			// Goes back to the login screen and finishes, so this screen leaves the back stack.
			Intent mIntent = new Intent(this,LoginActivityNew2.class);
			startActivity(mIntent);
			finish();
    		break;
		case R.id.del_phoneNumber:
            et_phoneNumber.setText("");
            break;
		case R.id.del_email:
			et_email.setText("");
			break;
		case R.id.del_password:
			et_password.setText("");
			break;
		case R.id.del_rel_name:
			et_rel_name.setText("");
			break;
		// 选择性别的方法
		case R.id.et_sex:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// sex holds "1" or "2" while the dialog uses indexes 0 and 1, so the preselected index
			// is sex minus 1; an empty sex preselects index 0.
			builder.setSingleChoiceItems(R.array.register_sex, sex.equals("")?0:Integer.parseInt(sex)-1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						et_sex.setText("男");
						sex = "1";
						break;
					case 1:
						et_sex.setText("女");
						sex = "2";
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			});
			
			builder.create().show();
			break;
			
		case R.id.et_brithday:
			// The picker writes the chosen date straight into et_brithday; the date is only read
			// back from that field at submit.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, new String(""));
			dateTimePicKDialog.dateTimePicKDialog(et_brithday);
			break;
			
		case R.id.btn_get_ident_code:
			// Network availability is checked before any input validation.
			if (!checkNetworkState()) {
				ToastUtil.showExceptionTips(this,"无网络连接");
			}else {
				if (mRegisterType == 0) {
					// 请求获取短信验证码
					phoneNum1 = et_phoneNumber.getEditableText().toString();
	
					// The phone format is validated first, then the password must be non-empty,
					// and only then is the SMS request sent.
					if (!StringUtil.isPhoneNumber(phoneNum1)) {
						showCustomToast("抱歉,您输入的手机号码不正确,请检查后重新输入");
					} else {
						pwd = et_password.getEditableText().toString();
						if (StringUtil.isEmpty(pwd)) {
							showCustomToast("抱歉,密码不能为空！");
						}else {
							editPhoneNum = phoneNum1.toString();// 保存->手机号码
							editPhonePwd = pwd.toString();// 保存->手机密码
							isPhoneRegister = true;
							JSONObject phoneObj = new JSONObject();
							try {
								phoneObj.put("mobile", editPhoneNum);
								phoneObj.put("type", "2");
								// The loading dialog is dismissed by mCodeServerConnectionHandler
								// when the reply comes back.
								showLoadingDialog(null);
								HttpUtil.getMessageCode(getBaseContext(), mCodeServerConnectionHandler, phoneObj.toString());
								// Cancelling the previous task prevents two tasks from
								// decrementing count at the same time, which would make the
								// countdown run twice as fast.
								if (timer != null && timerTask != null) {
									timerTask.cancel();
									timer.cancel();
								}
								count = 59;
								timer = new Timer();
								timerTask = new MyTimerTask();
								// A delay of 0 and a period of 1000 ms make the first tick fire at
								// once, so the button shows 59 immediately.
								timer.schedule(timerTask, 0, 1000);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					isPhoneRegister = false;
					// 校验邮箱格式是否有效
					String mailText = et_email.getEditableText().toString().trim();
					if (!StringUtil.isEmail(mailText)) {
						showCustomToast("抱歉,您输入的邮箱地址不正确,请检查后重新输入");
					} else {
						String pwd = et_password.getEditableText().toString();
						if (StringUtil.isEmpty(pwd)) {
							showCustomToast("抱歉,密码不能为空！");
						}else {
							showLoadingDialog(null);
						}
					}
				}
			}
			break;
		case R.id.tv_reg_agreement:// 进入接受协议页面
			IntentUtil.start_activity(this, ServiceAgreementActivity.class);
			break;
		case R.id.tv_reg_submit:// 提交注册按钮
			 // Submitting stops the countdown task and re-enables the code button through message
			 // 1. The Timer itself is only cancelled in onDestroy or on the next code request.
			 if (timer != null && timerTask != null) {
					timerTask.cancel();
					handler.sendEmptyMessage(1);
			}
			// The real name is read for both modes.
			relName = et_rel_name.getEditableText().toString();
			editRealName = relName.toString();
			if(mRegisterType == 0){
				phoneNum1 = et_phoneNumber.getEditableText().toString();
				pwd = et_password.getEditableText().toString();
				editPhoneNum = phoneNum1.toString();// 保存->手机号码
				editPhonePwd = pwd.toString();// 保存->手机密码
				// In phone mode only the phone number and password are checked for emptiness;
				// name, sex and birthday are not required.
				if(editPhoneNum==null || editPhoneNum.equals("")) {
					showCustomToast("抱歉,手机号不能为空！");
					return;
				}
				if(editPhonePwd==null || editPhonePwd.equals("")) {
					showCustomToast("抱歉,密码不能为空！");
					return;
				}
				// Without isNeedSb the birthday is never read from the field, so it keeps its
				// earlier value, which starts as "".
				if(isNeedSb){
					brithday = et_brithday.getText().toString();
				}
				if(et_identifying_code.getText().toString()==null){
					showCustomToast("请输入验证码");
					return;
				}
				// The agreement box must be ticked before any request body is built.
				if (cb_reg_agreement.isChecked()) {
					JSONObject obj = new JSONObject();
					try {
						// The digest is the MD5, computed by MD5Utils, of the phone number,
						// password and a fixed constant string joined together.
						obj.put("encrypt_md5", MD5Utils.getMd5Str(editPhoneNum + editPhonePwd + "REGISTER_SALT_PLACEHOLDER"));
						obj.put("device", Constants.mac);
						obj.put("source", "3");
						obj.put("mobile", editPhoneNum);
						obj.put("pwd", editPhonePwd);
						obj.put("name", editRealName);
						obj.put("mall", Constants.mallId);
						obj.put("sex", sex);
						obj.put("birthday", brithday);
						// When no code is required a fixed literal is sent; otherwise the typed
						// code is sent.
						if(!isNeedCode)
							obj.put("code", "1234");
						else
							obj.put("code", et_identifying_code.getText().toString());
						// Credentials are saved under "name" and "pwd" before the request is sent,
						// so they are stored whatever the server replies.
						saveUserData(editPhoneNum, editPhonePwd);
						// This dialog is dismissed by mServerConnectionHandler, or in the catch
						// block if building the JSON fails.
						showLoadingDialog("请求提交中...");
						HttpUtil.requestNewRegister(getBaseContext(), obj.toString(), mServerConnectionHandler);
					} catch (JSONException e) {
						dismissLoadingDialog();
						e.printStackTrace();
					}
				}else {
					showCustomToast("您没有勾选注册协议！");
				}
			} else {
				isPhoneRegister = false;
				// 校验邮箱格式是否有效
				String mailText = et_email.getEditableText().toString()
						.trim();
				if (!StringUtil.isEmail(mailText)) {
					showCustomToast("抱歉,您输入的邮箱地址不正确,请检查后重新输入");
				} else {
					String pwd = et_password.getEditableText()
							.toString();
					if (StringUtil.isEmpty(pwd)) {
						showCustomToast("抱歉,密码不能为空！");
					} else {
						// In email mode with isNeedSb set, name, sex and birthday must all be
						// non-empty, and each failure returns early.
						if(isNeedSb){
							if(editRealName==null || editRealName.equals("")) {
								showCustomToast("抱歉,真实姓名不能为空！");
								return ;
							}
							if(sex.equals("")){
								showCustomToast("抱歉,性别不能为空！");
								return ;
							}
							brithday = et_brithday.getText().toString();
							if(brithday.equals("")){
								showCustomToast("抱歉,生日不能为空！");
								return ;
							}
						}
						// 提交注册按钮
						showLoadingDialog(null);
						if (cb_reg_agreement.isChecked()) {
							JSONObject obj = new JSONObject();
							try {
								obj.put("encrypt_md5", MD5Utils.getMd5Str(mailText + pwd + "REGISTER_SALT_PLACEHOLDER"));
								obj.put("device", Constants.mac);
								obj.put("source", "3");
								obj.put("name", editRealName);
								obj.put("email", mailText);
								obj.put("pwd", pwd);
								obj.put("mall", Constants.mallId);
								obj.put("sex", sex);
								obj.put("birthday", brithday);
								// These fields are set so that the success handler can log in with
								// the email pair.
								editUserName=mailText;
								editPwd = pwd;
								saveUserData(mailText, pwd);
								showLoadingDialog("请求提交中...");
								HttpUtil.requestNewRegister(getBaseContext(), obj.toString(), mServerConnectionHandler);
							} catch (JSONException e) {
								dismissLoadingDialog();
								e.printStackTrace();
							}
						} else {
							dismissLoadingDialog();
							showCustomToast("您没有勾选注册协议！");
						}
					}
				}
			}

			
			break;
		case R.id.btn_reg_byMobile:
			btn_reg_byMobile.setBackgroundResource(R.drawable.sort_one_hover_36);
			btn_reg_byMobile.setTextColor(getResources().getColor(R.color.TextColorWhite));
			btn_reg_byMail.setBackgroundResource(R.drawable.sort_three_36);
			btn_reg_byMail.setTextColor(getResources().getColor(R.color.gold));
			// State is only reset on a real change of mode, so tapping the active tab keeps the
			// password. The code row follows isNeedCode.
			if (mRegisterType != 0) {
				if(isNeedCode){
					ll_code.setVisibility(View.VISIBLE);
				}
				else {
					ll_code.setVisibility(View.GONE);
				}
				mRegisterType = 0;
				et_phoneNumber.setVisibility(View.VISIBLE); // 切换注册方式后显示手机号码编辑框
				delEmail.setVisibility(View.GONE);
				et_email.setVisibility(View.GONE); // 隐藏邮箱编辑框
				et_phoneNumber.requestFocus();
				// The password is cleared whenever the mode changes.
				et_password.setText("");
			}
			break;
		case R.id.btn_reg_byMail:
			btn_reg_byMobile.setBackgroundResource(R.drawable.sort_one_36);
			btn_reg_byMobile.setTextColor(getResources().getColor(R.color.gold));
			btn_reg_byMail.setBackgroundResource(R.drawable.sort_three_hover_36);
			btn_reg_byMail.setTextColor(getResources().getColor(R.color.TextColorWhite));
			// The code row is hidden on every tap, even when email mode is already active.
			ll_code.setVisibility(View.GONE); // 隐藏获取短信验证码按钮
			if (mRegisterType != 1) {
				mRegisterType = 1;
				et_phoneNumber.setVisibility(View.GONE); // 隐藏手机号码编辑框
				delPhoneNumber.setVisibility(View.GONE);
				et_email.setVisibility(View.VISIBLE); // 显示邮箱编辑框
				et_email.requestFocus();
				et_password.setText("");
			}
			break;
		default:
			break;
		
		}
    }
	/**
	 * 上传头像参数
	 * @return
	 */
	private String getUploadIconParam() {
		// Builds the icon-upload body: the TGC of the first cached user if the cache has one, a
		// fixed image name, and the image content from ImageTool for a fixed path.
		JSONObject jsObj = new JSONObject();
		try {
			if(DataCache.UserDataCache.size()>0)
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			jsObj.put("imageName", "1.jpg");
			jsObj.put("itemOriginalImage", ImageTool.getImageStr("/sdcard/belmetia/1.jpg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	/**
	 * Set by mServerLogConnectionHandler just before getLoginWifiParam reads it.
	 */
	private WifiInfo wifiInfo;
	/**
	 * 
	 * @Title: getLoginWifiParam 
	 * @Description: (登陆wifi的参数) 
	 * @return String
	 */
	private String getLoginWifiParam() {
		// Stays null, and is returned as null, if a JSONException is thrown.
		String jsObj = null;
		try {
			JSONObject obj  = new JSONObject();
			obj.put("mall", Constants.mallId);
			if(DataCache.UserDataCache.size()>0)
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			obj.put("loginname", Constants.logUserName);
			obj.put("password", Constants.logUserPassword);
			// The MAC address and IP come from the current wifi connection; a fixed SSID string is
			// sent with them.
			obj.put("mac", wifiInfo.getMacAddress());
			obj.put("ssid", "IPOWERLONG");
			obj.put("ip", intToIp(wifiInfo.getIpAddress()));
			jsObj = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj;
	}
	private String intToIp(int i) {  
	    // Reads the lowest byte first, since WifiInfo returns the address in that order. For
	    // example, 0x0101A8C0 gives 192.168.1.1.
	    return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."  
	            + ( i >> 24 & 0xFF) ;  
	}  
	 // 注册用户
 	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
 	@Override
 	public void handleMessage(Message msg) {
 		LogUtil.d("RegisterActivity", "msg.what = " + msg.what);
 		LogUtil.d("RegisterActivity", "msg.arg1 = " + msg.arg1);
 			dismissLoadingDialog();
 			String message = msg.obj.toString();
 			switch (msg.what) {
 			// 请求成功
 			case 11:
 				// What 11 means success: log in straight away with the pair just registered,
 				// through mServerLogConnectionHandler.
 				if(isPhoneRegister){
						account = editPhoneNum;
						password = editPhonePwd;
						HttpUtil.requestLoginNew(getBaseContext(), editPhoneNum, editPhonePwd, mServerLogConnectionHandler);
					}else {
						account = editUserName;
						password = editPwd;
						HttpUtil.requestLoginNew(getBaseContext(), editUserName, editPwd, mServerLogConnectionHandler);
					}
					// getLoginWifiParam later reads these values for the wifi login.
					Constants.logUserName = account;
					Constants.logUserPassword = password;
					// Stores "loginname" and "password" alongside the "name" and "pwd" keys
					// written by saveUserData.
					SharedPreferences pref = getSharedPreferences("account_info", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("userId", Constants.userId + "");
					editor.putString("loginname", account);
					editor.putString("password", password);
					editor.commit();
 			
 				break;
 					// 请求失败
 			default:
 				break;
 				}
 			// The server's message is toasted for every outcome, success or failure.
 			showCustomToast(message);
 		}
 	};
	
 // 保存头像
 		private ServerConnectionHandler mServerChangeIconConnectionHandler = new ServerConnectionHandler() {
 			@Override
 			public void handleMessage(Message msg) {
 				LogUtil.d("BrandActivity", "msg.what = " + msg.what);
 				LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
 				dismissLoadingDialog();
 				switch (msg.what) {
 				// 请求成功
 				case 11:
 					// On success opens the home screen and closes this one.
 					IntentUtil.start_activity(RegisterActivityNew.this, HomeActivityNew.class);
 					finish();
 					break;
 				// 请求失败
 				default:
 					break;
 				}
 			}
 		};
		
 		private ServerConnectionHandler mServerLogConnectionHandler = new ServerConnectionHandler() {
 			@Override
 			public void handleMessage(Message msg) {
 				LogUtil.d("LoginActivity", "msg.what = " + msg.what);
 				LogUtil.d("LoginActivity", "msg.arg1 = " + msg.arg1);
 				dismissLoadingDialog();
 				String tips = (String) msg.obj;
 				// What 1 and 2 are failures and only show the server tips; 11 is a successful
 				// login.
 				switch (msg.what) {
 				case 1:
 				case 2:// 请求失败
 					showCustomToast(tips);
 					break;
 					case 11:
 						// After binding the device, the wifi info is fetched before
 						// getLoginWifiParam, which depends on it.
 						DataUtil.bindDevice(RegisterActivityNew.this);
 						showCustomToast(tips);
 						WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
 						wifiInfo = wifiManager.getConnectionInfo();
 						if(isWifi==1){
 							showCustomToast("正在进行wifi授权，请稍等");
 							HttpUtil.LoginWifi(getLoginWifiParam(), mLoginWifiHandler);

 						}
 						// The screen finishes whether or not a wifi login was started; the wifi
 						// reply arrives later on mLoginWifiHandler.
 						finish();
 						break;
 					default:
 						break;
 				}
 			}
 		};
 		
 			private ServerConnectionHandler mLoginWifiHandler = new ServerConnectionHandler() {
 		 			@Override
 		 			public void handleMessage(Message msg) {
 		 				LogUtil.d("LoginActivity", "msg.what = " + msg.what);
 		 				LogUtil.d("LoginActivity", "msg.arg1 = " + msg.arg1);
 		 				dismissLoadingDialog();
 		 				String tips = (String) msg.obj;
 		 				// Failures only dismiss the dialog. On success the tips are toasted only
 		 				// when non-empty, and case 11 then falls through to default's break.
 		 				switch (msg.what) {
 		 				case 1:
 		 				case 2:// 请求失败
 		 					dismissLoadingDialog();
 		 					break;
 		 					case 11:
 		 						if(!StringUtil.isNullOrEmpty(tips))
 		 						showCustomToast(tips);
 		 					default:
 		 						break;
 		 				}
 		 			}
 		 		};
 		 		
 		 		private ServerConnectionHandler mCodeServerConnectionHandler = new ServerConnectionHandler() {
 				@Override
 				public void handleMessage(Message msg) {
 					LogUtil.d("RegisterVerifyActivity", "msg.what = " + msg.what);
 					LogUtil.d("RegisterVerifyActivity", "msg.arg1 = " + msg.arg1);
 					dismissLoadingDialog();
 					String tips = (String) msg.obj;
 					// Only failures are shown here; on success the dialog is dismissed and the
 					// countdown keeps running on its own.
 					switch (msg.what) {
 					case 1:
 					case 2:// 请求失败
 						showCustomToast(tips);
 						break;
 					default:
 						break;
 					}
 				}
 			};	
 			private ServerConnectionHandler mIsNeedVerifyHandler = new ServerConnectionHandler() {
 				@Override
 				public void handleMessage(Message msg) {
 					LogUtil.d("RegisterActivity", "msg.what = " + msg.what);
 					LogUtil.d("RegisterActivity", "msg.arg1 = " + msg.arg1);
 					dismissLoadingDialog();
 					switch (msg.what) {
 					case 11:
 						// arg1 carries the code requirement and arg2 the profile requirement; any
 						// value other than 0 or 1 leaves the matching flag and views unchanged.
 						int type = msg.arg1;
 						int nsbType = msg.arg2;
 						if(type == 0){
 							isNeedCode=false;
 							ll_code.setVisibility(View.GONE);
 							// The password row's background is swapped to match whether the code
 							// row below it is shown.
 							mllMima.setBackgroundResource(R.drawable.denglukuangxia);
 						}
 						else if(type==1){
 							ll_code.setVisibility(View.VISIBLE);
 							isNeedCode=true;
 							mllMima.setBackgroundResource(R.drawable.denglukuangzhong);
 						}
 						if(nsbType == 0){
 							// A value of 1 only sets the flag; mLlSb keeps its visibility from the
 							// layout.
 							mLlSb.setVisibility(View.GONE);
 							isNeedSb=false;
 						}
 						else if(nsbType==1){
 							isNeedSb=true;
 						}
 						break;
 					default:
 						break;
 					}
 				}
 			};
 			/**
 			 * Runs on the Timer thread once a second. With count at 59, ticks 1 to 59 post message
 			 * 0 for counts 59 down to 1. Tick 60 sees count 0, posts message 1 and cancels the
 			 * task.
 			 */
 			class MyTimerTask extends TimerTask{
 				@Override
 				public void run() {
 					if (count>0) {
 						handler.sendEmptyMessage(0);
 					}else {
 						handler.sendEmptyMessage(1);
 						cancel();
 					}
 					--count; 
 				}
 			}
 			@Override
 			protected void onDestroy() {
 				// Cancelling the timer stops its thread from posting to handler after the screen
 				// is gone.
 				if (timer != null) {
 					timer.cancel();
 				}
 				super.onDestroy();
 			}
 			/**
 			 * 保存用户信息
 			 * @param name 
 			 * @param pwd
 			 */
 			public void saveUserData(String name,String pwd){
 				// commit writes synchronously; userId is stored as text through string
 				// concatenation.
 				SharedPreferences pref = getSharedPreferences("account_info", MODE_PRIVATE);
 				SharedPreferences.Editor editor = pref.edit();
 				editor.putString("name", name);
 				editor.putString("pwd", pwd);
 				editor.putString("userId", Constants.userId + "");
 				editor.commit();
 			}
 			/**
 			 * Only afterTextChanged has an effect: it ties the clear icon's visibility to whether
 			 * the field is empty.
 			 */
 			public TextWatcher getTextWatcher(final EditText editText, final ImageView img) {

 				TextWatcher mTextWatcher = new TextWatcher() {
 					private int editStart;
 					private int editEnd;

 					@Override
 					public void beforeTextChanged(CharSequence s, int start, int count,
 							int after) {
 					}

 					@Override
 					public void onTextChanged(CharSequence s, int start, int before,
 							int count) {
 					}

 					@Override
 					public void afterTextChanged(Editable s) {
 						editStart = editText.getSelectionStart();
 						editEnd = editText.getSelectionEnd();
 						if (editStart > editStart) {
 							int temp = editStart;
 							editStart = editEnd;
 							editEnd = temp;
 						}
 						// Any non-empty text shows the icon, and empty text hides it again.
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
 			 * 检查网络状态是否可用
 			 * 
 			 * @return
 			 */
 			private boolean checkNetworkState() {
 				// The result is false when the ConnectivityManager is null, when there is no
 				// active network, or when that network is not available.
 				boolean flag = false;
 				// 得到网络连接信息
 				ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(
 						Context.CONNECTIVITY_SERVICE);
 				if (manager != null) {
 					NetworkInfo networkInfo = manager.getActiveNetworkInfo();
 					if (networkInfo != null && networkInfo.isAvailable()) {
 						flag = true;
 					} else {
 						flag = false;
 					}
 				}
 				return flag;
 			}
	
}
