/*
 * Shows and edits the signed-in user's profile. Values come from entry 0 of
 * DataCache.UserDataCache, and fields held there as null or the text "null" fall back to the
 * "profile" preferences. Saving gathers the on-screen values into a JSON body for
 * HttpUtil.editProfile; on the success message it writes them back to the cache and preferences
 * and closes the screen. The avatar popup starts the camera, the gallery or a system-icon list,
 * and onActivityResult tells these stages apart by the static flags on ChangeUserUtil, so each
 * launch sets those flags before it starts. Logging out, or a 233 result from a child screen, ends
 * this screen with result 233.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.ProfileEntity;
import com.belmetia.mallmanagement.entity.SystemUserIconEntity;
import com.belmetia.mallmanagement.entity.TTPlateEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.DateTimePickDialogUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageTool;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.CircleImage;
import com.belmetia.mallmanagement.widget.SettingsItemLayout;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request code for the system avatar grid. onActivityResult never reads requestCode; the
	 * ChangeUserUtil flags choose the branch instead.
	 */
	private static final int SYSTEM_ICON = 44;// 系统头像请求码

	private CircleImage ivUserPhoto = null;
	// 返回按钮
	private ImageView ivBack = null;
	private TextView tvTitle = null;

	private SettingsItemLayout settings_profile_nick;
	private SettingsItemLayout settings_profile_name;
	private SettingsItemLayout settings_profile_qq;
	private SettingsItemLayout settings_profile_sex;
	// 邮箱
	private SettingsItemLayout mailLayout = null;
	//手机
	private SettingsItemLayout mobileLayout = null;
	private SettingsItemLayout settings_brithday;
	private SettingsItemLayout settings_plate;
	private SettingsItemLayout settings_card;
	private SettingsItemLayout settings_photo;
	// 保存信息
	private ImageView ivSure;
	// 保存信息
	private TextView tvSure;
	private SettingsItemLayout settings_setting;
	// 退出登录
	private Button btnLogOut;

	private SettingsItemLayout settings_profile_edit_pwd;
	//电话和邮箱
	private TextView tvMobile;
	private TextView tvEmail;

	private TextView tvBindedPlate;
	/**
	 * The "profile" preferences file: initValue reads it as the fallback store, and the
	 * editProfile success handler writes the saved fields into it.
	 */
	private SharedPreferences pref = null;

	/**
	 * The editable fields are read back when the user saves. Sex is shown in sex_info, a plain
	 * label set only by code and the choice dialog.
	 */
	private EditText nick_info; 
	private EditText name_info; 
	private EditText qq_info;
	private TextView sex_info;
	private EditText brithday_info;
	
	/**
	 * These hold the values captured from the views when save is pressed. getData sends them, and
	 * the success handler copies the same fields into the cache and preferences.
	 */
	private String nick;// 昵称
	private String path;
	private String name; 
	private String qq;
	private String sex;
	private String mail;
	private String phone;
	private String brithday;
	/**
	 * Position of the current sex in the choice dialog. Sex codes "1", "2" and "3" map to
	 * positions 0, 1 and 2.
	 */
	private int sexIndex;
	/**
	 * These request codes only label the launches, since onActivityResult does not compare
	 * requestCode.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 11;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 22;// 相册
	private static final int PHOTO_REQUEST_CUT = 33;// 结果
	/**
	 * Loads remote avatar URLs into ivUserPhoto, with or without a placeholder drawable.
	 */
	private ImageWorkerTN mIwTN;
	
	// 存放图片的名称
	private String imageName = "userIcon.jpg";
	// 存放图片的位置
	private String dir = Environment.getExternalStorageDirectory().toString() + "/belmetia/";
	/**
	 * Message code on handler for showing a newly saved system icon. It is kept apart from REFRESH
	 * (0).
	 */
	private static final int CHANGE_TO_SYS_ICON = 1;
	/**
	 * File for the camera output. Its URI is also stored in ChangeUserUtil.uri, which is the crop
	 * source for a camera result.
	 */
	File tempFile = null;
	/**
	 * URI of the gallery image that is passed to the crop step.
	 */
	Uri originalUri = null;
	// 存放裁剪后的图片的位置
	private String revitionPath = null;
	// 头像图片Bitmap
	private Bitmap photo = null;
	// 弹窗选择照片获取路径
	private PopupWindow window;
	private SharedPreferences iconSharePref;
	/**
	 * Message code on handler for showing an uploaded photo. The same 0 also serves as the request
	 * code for SettingsActivity; message codes and request codes never meet, so the two uses do
	 * not clash.
	 */
	private static final int REFRESH = 0;
	/**
	 * Receives the reply to queryPersonalInfo and closes the loading dialog on every message.
	 * Codes 1 and 2 show msg.obj as a toast, and code 11 refreshes the plate label.
	 */
	private Handler mPersonalHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String tips = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				// Shows the first plate number in Constants.PERSON_INFO's plate list, or the
				// bind-plate prompt when that list is empty.
				if(!Constants.PERSON_INFO.getPlateList().isEmpty()){
					tvBindedPlate.setText(((TTPlateEntity) Constants.PERSON_INFO.getPlateList().get(0)).getPlateNo());
				}else{
					tvBindedPlate.setText("绑定车牌");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds the views and listeners, shows the stored avatar and fills the fields through
	 * initValue. DataCache.UserDataCache must hold at least one entry, since get(0) is called here
	 * without a size check.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_my_profile);
		ivUserPhoto = (CircleImage) this.findViewById(R.id.profile_touxiang);
		mIwTN = new ImageWorkerTN(this);
		// "powerlongshare" holds the avatar URL that handler saves after an upload or a
		// system-icon change. The default drawable stands in until the image loads.
		iconSharePref = getSharedPreferences("powerlongshare", 0);
		// 设置用户头像
		pref = this.getSharedPreferences("profile", MODE_PRIVATE);
		if (iconSharePref.getString("userIcon", null) != null) {
			mIwTN.loadImage(iconSharePref.getString("userIcon", null), ivUserPhoto, R.drawable.morentouxiang);
		}
		
		btnLogOut = (Button) this.findViewById(R.id.logout);
		// Resets both unread counters, cancels all notifications and clears the user data through
		// DataUtil, then returns 233 so the calling screen can react to the logout. The loading
		// dialog is shown and dismissed within this one call.
		btnLogOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showLoadingDialog("正在注销...");
				Constants.unReadMessageNum = 0;
				Constants.unReadNotifyNum = 0;
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
				DataUtil.clearUserData(getBaseContext());
				dismissLoadingDialog();
				setResult(233);
				finish();
			}
		});
		
		ivSure = (ImageView) this.findViewById(R.id.sure);
		ivSure.setOnClickListener(this);
		tvSure = (TextView) this.findViewById(R.id.txt_sure);
		tvSure.setOnClickListener(this);
		tvSure.setVisibility(View.VISIBLE);
		ivBack = (ImageView) this.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.str_setting_profile_tag);
		
		mailLayout = (SettingsItemLayout) this.findViewById(R.id.settings_profile_mail);
		mailLayout.setOnClickListener(this);

		mobileLayout = (SettingsItemLayout) this.findViewById(R.id.settings_profile_mobile);
		mobileLayout.setOnClickListener(this);

		tvMobile = (TextView) this.findViewById(R.id.mobile_num);
		tvEmail = (TextView) this.findViewById(R.id.mail_info);

		settings_profile_nick = (SettingsItemLayout) findViewById(R.id.settings_profile_nick);
		settings_profile_name = (SettingsItemLayout) findViewById(R.id.settings_profile_name);
		settings_profile_qq = (SettingsItemLayout) findViewById(R.id.settings_profile_qq);
		settings_profile_sex = (SettingsItemLayout) findViewById(R.id.settings_profile_sex);
		settings_brithday = (SettingsItemLayout) findViewById(R.id.settings_brithday);
		settings_plate = (SettingsItemLayout) findViewById(R.id.settings_plate);
		settings_card = (SettingsItemLayout) findViewById(R.id.settings_card);
		settings_photo = (SettingsItemLayout) findViewById(R.id.settings_avtar);
		settings_setting = (SettingsItemLayout) findViewById(R.id.settings_setting);
		// Started for a result so that a 233 from SettingsActivity is passed on by
		// onActivityResult.
		settings_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(MyProfileActivity.this,SettingsActivity.class);
				startActivityForResult(mIntent, REFRESH);
			}
		});
		
		tvBindedPlate = (TextView) findViewById(R.id.bind_plate);

		settings_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopupWindow(ivUserPhoto);
			}
		});
		
		settings_card.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The QR card opens only when Constants.PERSON_INFO holds a non-empty QR code;
				// getQrCode must not return null here.
				if(Constants.PERSON_INFO.getQrCode().equals("")){
					Toast.makeText(MyProfileActivity.this,
							"二维码名片信息有误", Toast.LENGTH_SHORT).show();
				}else{
				Intent mInten = new Intent(MyProfileActivity.this,
						TTQrCodeCardActivity.class);
				startActivity(mInten);
				}
			}
		});
		
		settings_plate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(MyProfileActivity.this, TTManageLicensePlateActivity.class);
			}
		});
		// The birthday row and the birthday field open the same picker, which writes the chosen
		// date into brithday_info.
		settings_brithday.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						MyProfileActivity.this, new String(""));
				dateTimePicKDialog.dateTimePicKDialog(brithday_info);
			}
		}); 
		
		sex_info = (TextView) findViewById(R.id.sex_info);
		qq_info = (EditText) findViewById(R.id.qq_info);
		name_info = (EditText) findViewById(R.id.name_info);
		nick_info = (EditText) findViewById(R.id.nick_info);
		brithday_info = (EditText) findViewById(R.id.brithday_info);
		brithday_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						MyProfileActivity.this, new String(""));
				dateTimePicKDialog.dateTimePicKDialog(brithday_info);
			}
		});
		// Cached sex codes "1", "2" and "3" set both the field and the label. Any other non-null
		// code leaves both as they were. A missing code takes the preference value, default "3",
		// without touching the label.
		String sexStr = DataCache.UserDataCache.get(0).getSex();
		// 如果缓存里没有数据则从上次登录保存文件中获取
		if (sexStr == null || "null".equals(sexStr)) {
			pref.getString("sex", "3");
			sex = pref.getString("sex", "3");
		} else {
			if (sexStr.equals("1")) {
				sex = "1";
				sex_info.setText("男");
			}
			if (sexStr.equals("2")) {
				sex = "2";
				sex_info.setText("女");
			}
			if (sexStr.equals("3")) {
				sex = "3";
				sex_info.setText("保密");
			}
		}
		settings_profile_sex.setOnClickListener(this);
		
		settings_profile_edit_pwd = (SettingsItemLayout) findViewById(R.id.settings_profile_edit_pwd);
		settings_profile_edit_pwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MyProfileActivity.this,EditPasswordActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out_slow);
			}
		});
		// Fills the fields from the cache now; onResume runs this again each time the screen comes
		// back to the front.
		initValue();
	}
	
	// 获取个人资料
		private void getPersonalData() {
			// The reply goes to mPersonalHandler, which updates the plate label.
			TTMyHttpUtil.queryPersonalInfo(this, getPersonalInfoParam(),
					mPersonalHandler);

		}
	/**
	 * Request body with the cached TGC and the mall id. With an empty cache it is just "{}".
	 */
	private String getPersonalInfoParam() {
			JSONObject jsObj = new JSONObject();
			try {
				if (DataCache.UserDataCache.size() > 0) {
					jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
					jsObj.put("mall", Constants.mallId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsObj.toString();
		}
	@Override
	protected void onResume() {
		// Re-reads the cache so that any change made while another screen was in front shows up,
		// then asks the server for the personal info again.
		super.onResume();
		initValue();
		getPersonalData();
	}
	@SuppressLint("NewApi")
	private void initValue() {
		String mobile = DataCache.UserDataCache.get(0).getMobile();
		String mail = DataCache.UserDataCache.get(0).getEmail();
		String nick = DataCache.UserDataCache.get(0).getNickname();
		String realname = DataCache.UserDataCache.get(0).getRealname();
		String qq = DataCache.UserDataCache.get(0).getQq();
		String sex = DataCache.UserDataCache.get(0).getSex();
		String brithday = DataCache.UserDataCache.get(0).getBirthday();
		if (mobile == null || "null".equals(mobile)) {
			tvMobile.setText(this.getResources().getString(R.string.str_setting_no_value));
		} else {
			tvMobile.setText(mobile);
		}
		if (brithday == null || "null".equals(brithday)) {
			brithday_info.setText(this.getResources().getString(R.string.str_setting_no_value));
		} else {
			// 其实时间精确的应该是long so...
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			 // A birthday stored as epoch milliseconds is shown as yyyy-MM-dd. Other text, such as
			 // "1990-05-01", fails parseLong and is shown unchanged.
			 try {
                 Date date=new Date(Long.parseLong(brithday));
                 brithday_info.setText(sdf.format(date));
			 } catch (NumberFormatException e) {
				 brithday_info.setText(brithday);
			 }
		}
		if (mail == null || "null".equals(mail)) {
			tvEmail.setText(this.getResources().getString(R.string.str_setting_no_value));
		} else {
			tvEmail.setText(mail);
		}
		if (nick == null || "null".equals(nick)) {
			nick = pref.getString("nickname", "");
			if (nick != null) {
				"null".equals(nick);
			}
		}
		ProfileEntity pe = DataCache.UserDataCache.get(0);
		// A null or empty nickname falls back to the username. The nick computed above is not used here.
		nick_info.setText(pe.getNickname() == null || pe.getNickname().equals("") ? pe.getUsername():pe.getNickname());
		
		if (realname == null || "null".equals(realname)) {
			realname = pref.getString("realname", "");
			if (realname == null || "null".equals(realname)) {
				realname = "";
			}
		}
		name_info.setText(realname);
		
		if (qq == null || "null".equals(qq)) {
			qq = pref.getString("qq", "");
			if (qq == null || "null".equals(qq)) {
				qq = "";
			}
		}
		qq_info.setText(qq);
		
		// 如果缓存里没有数据则从上次登录保存文件中获取
		if (sex == null || "null".equals(sex)) {
			// The stored code minus one gives the dialog position, so the default "3" becomes 2.
			// The preference must hold a numeric string for parseInt, and the label is left as it
			// is.
			sexIndex = Integer.parseInt(pref.getString("sex", "3"))-1;
		} else {
			if (sex.equals("1")) {
				this.sex="1";
				sex_info.setText("男");
				sexIndex = 0;
			}
			if (sex.equals("2")) {
				this.sex="2";
				sex_info.setText("女");
				sexIndex = 1;
			}
			if (sex.equals("3")) {
				this.sex="3";
				sex_info.setText("保密");
				sexIndex = 2;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The image and the text save buttons run the same steps.
		switch (view.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.sure:
			// Values are read from the views at click time, so the request carries whatever is on
			// screen, including label text such as the no-value string.
			phone = tvMobile.getText().toString();
			mail = tvEmail.getText().toString();
			nick = nick_info.getText().toString();
			qq = qq_info.getText().toString();
			name = name_info.getText().toString();
			brithday = brithday_info.getText().toString();
			// The profile is sent only with a non-empty nickname; the mobile and email are read
			// from their labels, and getData leaves out the "no value" text.
			if (nick != null && !nick.equals("")) {
				getData();
			} else {
				showCustomToast("请输入昵称");
			}
			break;
		case R.id.txt_sure:
			phone = tvMobile.getText().toString();
			mail = tvEmail.getText().toString();
			nick = nick_info.getText().toString();
			qq = qq_info.getText().toString();
			name = name_info.getText().toString();
			brithday = brithday_info.getText().toString();
			if (nick != null && !nick.equals("")) {
				getData();
			} else {
				showCustomToast("请输入昵称");
			}
			break;
		case R.id.settings_profile_mail:
			IntentUtil.start_activity(this, EditMailInfoActivity.class);
			break;
		// The dialog starts checked at sexIndex. Its items come from register_sex and the label
		// from profile_sex at the same position; for example position 1 gives code "2" and
		// sexIndex 1.
		case R.id.settings_profile_sex:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setSingleChoiceItems(R.array.register_sex,sexIndex, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                	String[] sexStr = getResources().getStringArray(R.array.profile_sex);
                	sex_info.setText(sexStr[which]);
                	switch(which){
                	case 0:
						sex = "1";
						sexIndex = 0;
						break;
                	case 1:
						sex = "2";
						sexIndex = 1;
						break;
					case 2:
						sex = "3";
						sexIndex = 2;
						break;
					default:
						break;
                	}
                	dialog.dismiss();
                }
			}).create().show();
			break;
		}
	}

	/**
	 * Builds the editProfile body. org.json's put with a null value removes the key, so a phone or
	 * mail that was the no-value text is absent from the request.
	 */
	private void getData() {
		JSONObject obj = new JSONObject();
		String none = getResources().getString(R.string.str_setting_no_value);
		phone = none.equals(phone) ? null : phone;
		mail = none.equals(mail) ? null : mail;
		try {
			// Sends an empty TGC when the cache holds no user.
			if (DataCache.UserDataCache.size() > 0) {
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			} else {
				obj.put("TGC", "");
			}
			obj.put("email", mail);
			obj.put("nickName", nick);
			obj.put("qqNum", qq);
			obj.put("realName", name);
			obj.put("sex", sex);
			obj.put("version", "3.0");
			obj.put("birthday", brithday);
			obj.put("mobile", phone);
			HttpUtil.editProfile(this, mServerConnectionHandler, obj.toString());
		} catch (JSONException e) {
			dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Handles the editProfile reply. Codes 1 and 2 toast msg.obj, code 11 commits the sent values,
	 * and the loading dialog is dismissed after every message.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(android.os.Message msg) {
			LogUtil.d("BrandActivity", "msg.what = " + msg.what);
			LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
			switch (msg.what) {
			case 1:
			case 2:
				String m1 = (String) msg.obj;
				showCustomToast(m1);
				break;
			case 11:
				// The cache and then the preferences get the same fields that were just sent, so
				// initValue reads them next time. A null phone or mail clears that preference key.
				SharePreferenceUtil.save("sex", sex, MyProfileActivity.this, "profile");
				DataCache.UserDataCache.get(0).setMobile(phone);
				DataCache.UserDataCache.get(0).setEmail(mail);
				DataCache.UserDataCache.get(0).setNickname(nick);
				DataCache.UserDataCache.get(0).setRealname(name);
				DataCache.UserDataCache.get(0).setQq(qq);
				DataCache.UserDataCache.get(0).setSex(sex);
				DataCache.UserDataCache.get(0).setBirthday(brithday);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("nickname", nick);
				editor.putString("email", mail);
				editor.putString("mobile", phone);
				editor.putString("sex", sex);
				editor.putString("realname", name);
				editor.putString("qq", qq);
				editor.putString("brithday", brithday);
				editor.commit();
				// The theme colour follows the saved sex: code "2" selects THEME_COLOR_GRIL and
				// every other code selects THEME_COLOR_BOY.
				if (DataCache.UserDataCache.get(0).getSex().equals("2")) {
					Constants.THEME_COLOR = Constants.THEME_COLOR_GRIL;
				} else {
					Constants.THEME_COLOR = Constants.THEME_COLOR_BOY;
				}
				finish();
				break;
			default:
				break;
			}
			dismissLoadingDialog(); 
		};
	};
	// 拍照或相册弹出框
		public void showPopupWindow(View parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.qg_item_popupwindows, null);
			window = new PopupWindow(view);
			Animation a = AnimationUtils.loadAnimation(this, R.anim.qg_fade_ins);
			view.startAnimation(a);

			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.qg_push_bottom_in_2));
			// 设置SelectPicPopupWindow弹出窗体的宽
			window.setWidth(LayoutParams.FILL_PARENT);
			// 设置SelectPicPopupWindow弹出窗体的高
			window.setHeight(LayoutParams.WRAP_CONTENT);

			// A background drawable is set so that, together with setOutsideTouchable, a touch
			// outside dismisses the window; older PopupWindow versions ignore outside touches
			// without one.
			window.setBackgroundDrawable(new BitmapDrawable());
			// 设置SelectPicPopupWindow弹出窗体可点击
			window.setFocusable(true);
			window.setOutsideTouchable(true);
			window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			window.update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_sys);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.popu_sys);
			ll.setVisibility(View.VISIBLE);
			Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startCamearPicCut();
					window.dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startImageCaptrue();
					window.dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getSysIcon();
					window.dismiss();
				}
			});
			bt4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
		}

		// 照相
		private void startCamearPicCut() {
			// 调用系统的拍照功能
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			path = dir + imageName;
			// The camera writes the full picture to dir + imageName, and onActivityResult later
			// crops it from the URI stored in ChangeUserUtil.uri.
			tempFile = new File(path);
			Uri imageUri = Uri.fromFile(tempFile);
			ChangeUserUtil.uri = imageUri;
			openCameraIntent.putExtra("autofocus", true);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// 标记从相机
			ChangeUserUtil.isGrallery = false;
			// Marks a camera launch, which onActivityResult sends on to the crop step.
			ChangeUserUtil.toUserPhoto = true;
			ChangeUserUtil.isCamera = true;
			ChangeUserUtil.toSystemIcon = false;
			try {
				startActivityForResult(openCameraIntent, PHOTO_REQUEST_TAKEPHOTO);
			} catch (ActivityNotFoundException e) {
				ToastUtil.showExceptionTips(this, "打开相机失败!");
			}
		}

		// 相册
		private void startImageCaptrue() {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// 标记从相册
			ChangeUserUtil.isGrallery = true;
			// Marks a gallery launch: the picked URI from data.getData() goes on to the crop step.
			ChangeUserUtil.toUserPhoto = true;
			ChangeUserUtil.isCamera = false;
			ChangeUserUtil.toSystemIcon = false;
			try {
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			} catch (ActivityNotFoundException e) {
				ToastUtil.showExceptionTips(this, "打开相册失败!");
			}
		}

		// 获取系统头像
		private void getSysIcon() {
			showLoadingDialog("请求提交中...");
			// The list is cleared before the request, so the grid opens only if this reply fills
			// it again.
			DataCache.systemUserIconList.clear();
			// 链接后台
			HttpUtil.getSysUserIcon(this, mServerGetSysIconConnectionHandler,
					getParam());
		}

		/**
		 * Opens the icon grid only when the reply left at least one entry in
		 * DataCache.systemUserIconList. An empty list closes the dialog without any message.
		 */
		private ServerConnectionHandler mServerGetSysIconConnectionHandler = new ServerConnectionHandler() {
			public void handleMessage(android.os.Message msg) {
				LogUtil.d("BrandActivity", "msg.what = " + msg.what);
				LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
				String tips = null;
				tips = (String) msg.obj;
				dismissLoadingDialog();
				switch (msg.what) {
				case 11:
					if (DataCache.systemUserIconList != null
							&& DataCache.systemUserIconList.size() > 0) {
						// 成功获取系统头像
						Intent intent = new Intent(MyProfileActivity.this,SystemUserIconGridActivity.class);
						// Marks the coming grid result as a system-icon choice.
						ChangeUserUtil.toSystemIcon = true;
						ChangeUserUtil.isGrallery = false;
						ChangeUserUtil.toUserPhoto = false;
						ChangeUserUtil.isCamera = false;
						startActivityForResult(intent, SYSTEM_ICON);
					}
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

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// 设置页已注销
			if(resultCode == 233){
				setResult(233);
				finish();
			}
			if (ChangeUserUtil.toUserPhoto && resultCode == RESULT_OK) {
				// 从系统头像到这来的
				if (ChangeUserUtil.toSystemIcon) {
					if (data != null) {
						SystemUserIconEntity entity = (SystemUserIconEntity) data
								.getSerializableExtra("systemIcon");
						showLoadingDialog("正在上传...");
						ChangeUserUtil.toUserPhoto = false;
						HttpUtil.saveSystemUserIcon(this,
								mServerSaveSysIconConnectionHandler,
								saveSysIcogetParam(entity));
					}
				}

				if (ChangeUserUtil.isCamera) {// 相机过来
					// Crops the camera picture to 150 by 150.
					startPhotoZoom(ChangeUserUtil.uri, 150);
				}

				// The branches run in turn within one call. startPhotoZoom sets isCut, so the
				// check below also sees the result that just started cropping whenever that
				// result's data is non-null.
				if (data != null && ChangeUserUtil.isGrallery) {// 相册过来
					originalUri = data.getData();
					ChangeUserUtil.toUserPhoto = false;
					startPhotoZoom(originalUri, 150);
				}
				// A crop result carries its bitmap in the extras, because startPhotoZoom asks for
				// return-data.
				if (data != null && ChangeUserUtil.isCut) {
					if (data != null) {
						setPicToView(data);
					}
				}
			}
		}

		/**
		 * On code 11 the new icon URL is taken from Constants.userIcon and handler is asked to
		 * load it. The bitmap is cleared so a later REFRESH cannot show an older photo.
		 */
		private ServerConnectionHandler mServerSaveSysIconConnectionHandler = new ServerConnectionHandler() {
			public void handleMessage(android.os.Message msg) {
				LogUtil.d("BrandActivity", "msg.what = " + msg.what);
				LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
				String tips = null;
				tips = (String) msg.obj;
				dismissLoadingDialog();
				switch (msg.what) {
				case 11:
					ChangeUserUtil.systemIconUrl = Constants.userIcon;
					ChangeUserUtil.changeUserBitmap = null;
					handler.sendEmptyMessage(CHANGE_TO_SYS_ICON);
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

		/**
		 * Runs avatar updates on the main thread. REFRESH shows the uploaded bitmap and
		 * CHANGE_TO_SYS_ICON loads the icon URL; both store Constants.userIcon in
		 * "powerlongshare", where onCreate looks for it.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH: 
					if (ChangeUserUtil.changeUserBitmap != null) {
						ivUserPhoto.setImageBitmap(ChangeUserUtil.changeUserBitmap);
					}
					if(Constants.userIcon != null){
						SharePreferenceUtil.save("userIcon", Constants.userIcon,
								MyProfileActivity.this, "powerlongshare");
					}else{
						iconSharePref.getString("userIcon", null);
					}
					// Cleared so a later REFRESH does not show this bitmap again.
					ChangeUserUtil.changeUserBitmap = null;
					
					break;
				case CHANGE_TO_SYS_ICON:
					if (ChangeUserUtil.systemIconUrl != null) {
						mIwTN.loadImage(ChangeUserUtil.systemIconUrl,
								ivUserPhoto);
					}
					if(Constants.userIcon != null){
						SharePreferenceUtil.save("userIcon", Constants.userIcon,
								MyProfileActivity.this, "powerlongshare");
					}
					ChangeUserUtil.systemIconUrl = null;
					break;
				default:
					break;
				}
			};
		};

		// 剪切照片
		private void startPhotoZoom(Uri uri, int size) {
			// Asks the system crop activity for a square crop with a 1:1 aspect and a size-by-size
			// output, so 150 gives 150 by 150 pixels, returned inline under "data". Only isCut and
			// toUserPhoto are left set, so the next result is treated as the crop.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop为true是设置在开启的intent中设置显示的view可以剪裁
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", size);
			intent.putExtra("outputY", size);
			intent.putExtra("return-data", true);
			// 这里图片是方形的
			// 设置是否到user界面
			ChangeUserUtil.isCut = true;
			ChangeUserUtil.toUserPhoto = true;
			ChangeUserUtil.isCamera = false;
			ChangeUserUtil.isGrallery = false;
			ChangeUserUtil.toSystemIcon = false;
			try {
				// If no crop activity exists, only a stack trace is printed and the user sees
				// nothing.
				startActivityForResult(intent, PHOTO_REQUEST_CUT);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		// 保存裁剪后的图片并上传
		private void setPicToView(Intent picdata) {
			// Reads the bitmap from the "data" extra and writes it through saveBitmap. The upload
			// starts only when saveBitmap set revitionPath, and any exception is only logged.
			Bundle bundle = picdata.getExtras();
			if (bundle != null) {
				try {
					photo = bundle.getParcelable("data");
					saveBitmap(photo);
					// 上传图片
					if (revitionPath != null) {
						changeUserPhoto();
					} else {
						ToastUtil.showExceptionTips(this, "修改失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 更换用户头像
		private void changeUserPhoto() {
			// The reply goes to mServerChangeIconConnectionHandler.
			showLoadingDialog("正在上传...");
			// 链接后台
			HttpUtil.changeUserIcon(getBaseContext(),
					mServerChangeIconConnectionHandler, getUploadParam());
		}

		/**
		 * Sends the file name and the image at revitionPath converted to a string by
		 * ImageTool.getImageStr. TGC is left out when the cache is empty.
		 */
		private String getUploadParam() {
			JSONObject jsObj = new JSONObject();
			try {
				if (DataCache.UserDataCache.size() > 0) {
					jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				}
				jsObj.put("imageName", imageName);
				jsObj.put("itemOriginalImage", getByte(revitionPath));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsObj.toString();
		}

		private String getByte(String str) {
			return ImageTool.getImageStr(str);
		}

		// 链接后台
		private ServerConnectionHandler mServerChangeIconConnectionHandler = new ServerConnectionHandler() {
			// On code 11 with Constants.userIcon set, keeps photo for REFRESH. Every other code
			// only closes the dialog, without a toast.
			public void handleMessage(android.os.Message msg) {
				LogUtil.d("BrandActivity", "msg.what = " + msg.what);
				LogUtil.d("BrandActivity", "msg.arg1 = " + msg.arg1);
				dismissLoadingDialog();
				switch (msg.what) {
				case 11:
					if (Constants.userIcon != null) {
						// 上传成功
						ChangeUserUtil.changeUserBitmap = photo;
						ChangeUserUtil.systemIconUrl = null;
						handler.sendEmptyMessage(REFRESH);
					}
					break;
				default:
					break;
				}
			}
		};

		// 保存系统头像传递 的参数
		private String saveSysIcogetParam(SystemUserIconEntity entity) {
			// With an empty cache this returns "{}", so neither the mall nor iconId is sent.
			JSONObject jsObj = new JSONObject();
			try {
				if (DataCache.UserDataCache.size() > 0) {
					jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
					jsObj.put("mall", Constants.mallId);// 商店id
					jsObj.put("iconId", entity.getId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsObj.toString();
		}

		/**
		 * Overwrites the single avatar file under the external "belmetia" folder, the same path
		 * the camera writes to, so each new picture replaces the old one. revitionPath is set only
		 * when the file was written, and is null after a failed write.
		 */
		public void saveBitmap(Bitmap bm) {
			LogUtil.e("userIcon", "保存图片");
			revitionPath = null;
			try {
				File f = new File(dir + imageName);
				if (f.exists()) {
					f.delete();
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 0 does not change the output.
				bm.compress(Bitmap.CompressFormat.PNG, 0, bos);
				byte[] bitmapdata = bos.toByteArray();
				FileOutputStream fos = new FileOutputStream(f);
				fos.write(bitmapdata);
				fos.flush();
				fos.close();
				revitionPath = dir + imageName;
				LogUtil.e("userIcon", "已经保存");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Request body for getSysUserIcon with the cached TGC and the mall id, or "{}" when the
		 * cache is empty.
		 */
		private String getParam() {
			JSONObject jsObj = new JSONObject();
			try {
				if (DataCache.UserDataCache.size() > 0) {
					jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
					jsObj.put("mall", Constants.mallId);// 商店id
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsObj.toString();
		}
	
}
