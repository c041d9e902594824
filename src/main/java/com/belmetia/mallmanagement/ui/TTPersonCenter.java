/*
 * Builds the member-centre screen: it shows the user's name, avatar and available points, and
 * opens the points, life, exchange and shop screens. Each time the screen is shown, onResume
 * requests the point balance, and mMyPointHandler writes it into the header. The scan button
 * starts CaptureActivity, and onActivityResult routes the scanned text by its prefix. Depending on
 * that prefix, it opens a gift exchange, hands off to scanningCodeInnerResult, requests a cash
 * coupon through getCashCouponHandler, opens a signed web page, or shows the plain result. The
 * account_info preferences in pref hold the userId used for signing and the persisted mall id.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.Des3Utility;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.MD5Utils;
import com.belmetia.mallmanagement.widget.CircleImage;
import com.belmetia.mallmanagement.widget.DrawCircleImageView;
import com.scanning.CaptureActivity;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPersonCenter extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle;
	private ImageView mIvBtnLeft;
	private ImageView mIvBtnSetting;
	private ImageView mIvDidiCard;
	private TextView mTvLeftPoint;
	private RelativeLayout rlPoint;
	private RelativeLayout rlMyLife;
	private RelativeLayout rlPoints;
	private RelativeLayout rlAttentionShop;
	private TextView tvUserName;
	private CircleImage ivUserPhoto = null;
	public static final int TO_SCAN = 99;
	/**
	 * Opened in onCreate before initView; it is read when signing scan URLs and written by
	 * setMallIdToPref.
	 */
	private SharedPreferences pref = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_person_center);
		pref = getSharedPreferences("account_info", MODE_PRIVATE);
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText("会员中心");

		mIvDidiCard = (ImageView) findViewById(R.id.didi_card);
		mIvBtnLeft = (ImageView) findViewById(R.id.iv_left_btn);
		mIvBtnLeft.setBackgroundResource(R.drawable.icon_return);
		mIvBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mIvBtnSetting = (ImageView) findViewById(R.id.iv_right_btn);
		mIvBtnSetting.setBackgroundResource(R.drawable.tt_scan);
		mIvBtnSetting.setOnClickListener(this);

		rlPoint = (RelativeLayout) findViewById(R.id.rl_point);
		rlPoint.setOnClickListener(this);

		rlMyLife = (RelativeLayout) findViewById(R.id.rl_my_life);
		rlMyLife.setOnClickListener(this);

		rlPoints = (RelativeLayout) findViewById(R.id.rl_redeem);
		rlPoints.setOnClickListener(this);

		rlAttentionShop = (RelativeLayout) findViewById(R.id.rl_follow_shop);
		rlAttentionShop.setOnClickListener(this);

		mIvDidiCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(TTPersonCenter.this, TTShowWebViewActivity.class);
				mIntent.putExtra("url", "file:///android_asset/crmgift/my-exchange-list.html");
				startActivity(mIntent);
			}
		});

		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		// Uses the nickname when present and non-empty, otherwise falls back to the username; with
		// no cached user the name view keeps its layout text.
		if(!DataCache.UserDataCache.isEmpty()){
			tvUserName.setText(DataCache.UserDataCache.get(0).getNickname() == null || DataCache.UserDataCache.get(0).getNickname().equals("")?DataCache.UserDataCache.get(0).getUsername():DataCache.UserDataCache.get(0).getNickname());
		}		
		ivUserPhoto = (CircleImage) findViewById(R.id.profile_touxiang);

		ImageWorkerTN mIwTN = new ImageWorkerTN(this);
		SharedPreferences iconSharePref = getSharedPreferences("powerlongshare", MODE_PRIVATE);
		// The avatar is loaded only when a stored userIcon exists, with morentouxiang as the
		// fallback drawable.
		if (iconSharePref.getString("userIcon", null) != null)
			mIwTN.loadImage(iconSharePref.getString("userIcon", null), ivUserPhoto, R.drawable.morentouxiang);
		ivUserPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(TTPersonCenter.this, MyProfileActivity.class);
				startActivityForResult(mIntent, 0);
			}
		});
		mTvLeftPoint = (TextView)findViewById(R.id.tv_available_points);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so the balance is refreshed after returning
		// from the points or exchange screens; mMyPointHandler dismisses this dialog.
		showLoadingDialog("请求提交中…");
		HttpUtil.getUserPoint(this, mMyPointHandler);
		mTvLeftPoint.setTextColor(Constants.THEME_COLOR);
		DrawCircleImageView dci = (DrawCircleImageView)findViewById(R.id.dci);
		// Asks the custom circle view to redraw each time the screen returns to the front.
		dci.postInvalidate();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_btn:
			finish();
			break;
		case R.id.iv_right_btn:
			Intent intent = new Intent(TTPersonCenter.this, CaptureActivity.class);
			startActivityForResult(intent, TO_SCAN);
			break;
		case R.id.rl_redeem:
			IntentUtil.start_activity(this, MyPointExchangeActivity.class);
			break;
		case R.id.rl_point:
			IntentUtil.start_activity(this, TTPointActivity.class);
			break;
		case R.id.rl_my_life:
			IntentUtil.start_activity(this, TTMyLifeActivity.class);
			break;
		case R.id.rl_follow_shop:
			IntentUtil.start_activity(this, TTShopInfoActivity.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 233 from a child screen closes this screen as well.
		if (resultCode == 233) {
			finish();
		}
		if (resultCode == RESULT_OK) {
			Message message = new Message();
			String result = data.getStringExtra("RESULT");
			// For logged-in users, activity codes with action 7 or 8 get the user's TGC appended
			// before routing.
			if (result.startsWith(Constants.SERVER_IP + "/OCC_QR_CODE_Web/mobile/activity.htm?")
					&& (result.contains("action=7") || result.contains("action=8"))
					&& !DataCache.UserDataCache.isEmpty()) {
				result = result + "&tgc=" + DataCache.UserDataCache.get(0).getTGC();
			}
			if (result.contains("ploccstore")) {
				Intent giftIntent = new Intent(this, MyPointExchangeActivity.class);
				// Takes the second "&"-separated segment of the whole text, so "a&b&c" gives
				// gift_id "b".
				giftIntent.putExtra("gift_id", result.split("\\&")[1]);
				startActivity(giftIntent);
			} else if (result.startsWith(Constants.SERVER_IP + "/mobileWeb/mobile/appRedirect.htm?")) {
				scanningCodeInnerResult(result);
			} else if (result.startsWith(Constants.SERVER_IP + "/mobileWeb/mobile/sendCashTicket.htm?")) {
				showLoadingDialog("正在获取...");
				// The query is read by position, not by name:
				// "...sendCashTicket.htm?mall=12&batchNO=AB" gives mall "12" and batchNO "AB", so
				// mall must be the first parameter and batchNO the second.
				String mall = result.split("\\?")[1].split("\\&")[0].split("=")[1];
				String batchNO = result.split("\\?")[1].split("\\&")[1].split("=")[1];
				JSONObject jsObj = new JSONObject();
				try {
					if (DataCache.UserDataCache.size() > 0) {
						jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
					}
					// mall is sent as a number, so a non-numeric first value makes Long.parseLong
					// throw here.
					jsObj.put("mall", Long.parseLong(mall));
					jsObj.put("batchNO", batchNO);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpUtil.getCashCoupon(this, jsObj.toString(), getCashCouponHandler);
			} else {
				// Business users have their shop id appended to activity codes before the URL is
				// signed below.
				if (SharePreferenceUtil.getStringValue("userType", TTPersonCenter.this).equals("is_bussiness")) {
					if (result.startsWith(Constants.SERVER_IP + "/OCC_QR_CODE_Web/mobile/activity.htm?")) {
						result = exchangeGroupCoupon(result);
					}
				}
				if (result.contains("www.") || result.contains("http")) {
					if (result.startsWith(Constants.SERVER_IP + "/") && result.contains("OCC_QR_CODE_Web")) {
						dismissLoadingDialog();
						// Ensures the query ends in "&" so that "param=" is added as a new
						// parameter rather than merged into the last one.
						if (!result.endsWith("&"))
							result = result + "&";
						// The signature is an MD5 of "userId|mac|salt", and the payload becomes
						// "userId|mac|sign"; it is DES3-encoded and then URL-encoded into the
						// param value.
						String sign = MD5Utils.getMd5Str(pref.getString("userId", "") + "|" + getLocalMacAddress() + "|"
								+ "SIGN_SALT_PLACEHOLDER");
						String str2 = pref.getString("userId", "") + "|" + getLocalMacAddress() + "|" + sign;
						try {
							String str = Des3Utility.encode("DES3_KEY_PLACEHOLDER_24B", str2);
							Intent intent = new Intent(TTPersonCenter.this, TTShowWebViewActivity.class);
							intent.putExtra("url", result + "param=" + URLEncoder.encode(str, "utf-8"));
							LogUtil.v("scanning url", result);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// External links and any non-URL text both go to
						// ScanningStringResultActivity unchanged.
						Intent intent = new Intent(TTPersonCenter.this, ScanningStringResultActivity.class);
						intent.putExtra("url", result);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(TTPersonCenter.this, ScanningStringResultActivity.class);
					intent.putExtra("url", result);
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Parses "key=value" pairs after "?" into a map and dispatches on "type". For example,
	 * "type=2&content=55" opens ItemDetailActivity with itemId 55. Every pair needs an "=", a
	 * value is cut at its next "=", and a repeated key keeps its last value.
	 */
	private void scanningCodeInnerResult(String mScanResult){
		HashMap<String, String> mParamMap = new HashMap<String, String>();
		String[] mParamData = mScanResult.split("\\?");
		String mInnerParam = mParamData[1];
		String[] mParamArray = mInnerParam.split("\\&");
		for(int i = 0; i < mParamArray.length; i++){
			mParamMap.put(mParamArray[i].split("=")[0], mParamArray[i].split("=")[1]);
		}
		Intent mIntent = null;
		Bundle bundle = new Bundle();
		switch (Integer.parseInt(mParamMap.get("type"))) {
		case 1:
			// Type 1 only switches the current mall: it persists the new id and raises
			// isMallChanged when the id differs, and it opens no screen.
			if(Constants.mallId != Integer.parseInt(mParamMap.get("mall"))){
				Constants.mallId = Integer.parseInt(mParamMap.get("mall"));
				setMallIdToPref(Constants.mallId);
				Constants.isMallChanged = true;
			}
			return;
		case 2:
			mIntent = new Intent(TTPersonCenter.this, ItemDetailActivity.class);
			bundle.putLong("itemId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			break;
		case 3:
			mIntent = new Intent(TTPersonCenter.this, GrouponDetailActivity.class);
			bundle.putLong("groupId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			break;
		case 4:
			mIntent = new Intent(TTPersonCenter.this, ActivityDetailActivity.class);
			mIntent.putExtra("activityId", Long.parseLong(mParamMap.get("content")));
			break;
		case 5:
			mIntent = new Intent(TTPersonCenter.this, ShopDetailActivityNew.class);
			bundle.putLong("shopId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			break;
		case 6:
			// Type 6 sends users without a cached login to the login screen instead of
			// AskActivity.
			if(DataCache.UserDataCache.isEmpty()){
				mIntent = new Intent(TTPersonCenter.this, LoginActivityNew2.class);
			}else{
				mIntent = new Intent(TTPersonCenter.this, AskActivity.class);
			}
			break;
		default:
			// 不认识的跳转类型不处理
			return;
		}
		startActivity(mIntent);
	}

	ServerConnectionHandler mMyPointHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {

			dismissLoadingDialog();
			// Code 11 carries the available points in arg1; code 2 only reads the message and
			// changes nothing on screen.
			switch (msg.what) {
			case 2:
				String retMsgPoint = (String) msg.obj;
				break;

			case 11:
				mTvLeftPoint.setText(msg.arg1 + "");
				break;
			}

		}
	};
	
	private String exchangeGroupCoupon(String code) {
		// Appends the shop id stored under userShopId as "&shop=...".
		code = code + "&shop=" + SharePreferenceUtil.getStringValue("userShopId", this);
		return code;
	}
	
	Handler getCashCouponHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			String tips = (String) msg.obj;
			// Codes 1 and 2 show the message text sent in msg.obj; code 11 shows a fixed success
			// toast.
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				showCustomToast("领取成功");
				break;
			}
		}
	};
	
	/**
	 * Updates the in-memory mall id and persists it under "mall" in account_info; commit writes
	 * synchronously.
	 */
	private void setMallIdToPref(int mallId){
		Constants.mallId = mallId;
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("mall", mallId);
		editor.commit();
	}
	
	private String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Also caches the Wi-Fi MAC address in Constants.mac as a side effect of each call.
		Constants.mac = info.getMacAddress();
		return info.getMacAddress();
	}

}
