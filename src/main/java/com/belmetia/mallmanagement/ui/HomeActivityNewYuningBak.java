/*
 * Runs a five-tab home screen for a mall-management app. A ViewPager holds nine pages: the real
 * tabs sit at even indices 0, 2, 4, 6 and 8, with blank BaseFragmentNew pages between them.
 * Bottom-bar clicks, messages that fragments post to mTransectionHandler, and notification
 * redirects all move the pager. Each then calls resetBarStatus before highlighting one tab.
 * onResume reloads the mall id, checks for a newer version, reconnects the websocket, and either
 * sends the user to login or shows the tabs for their user type. onActivityResult handles QR-scan
 * results, which trigger a redeem request, and crop results, which save a PNG and upload it as the
 * logo; static Constants and ChangeUserUtil flags carry shared state between these steps.
 */
package com.belmetia.mallmanagement.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.service.NewMessageReceiver;
import com.belmetia.mallmanagement.ui.base.BaseFragmentActivityNew;
import com.belmetia.mallmanagement.ui.base.BaseFragmentNew;
import com.belmetia.mallmanagement.update.UpdateManager;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageTool;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.utils.WebsocketClientUtil;
import com.belmetia.mallmanagement.widget.CircleImage;
import com.scanning.CaptureActivity;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivityNewYuningBak extends BaseFragmentActivityNew implements OnClickListener {

	private ViewPager mVpMain;

	private FragmentManager fm;

	/**
	 * Order matters: setCurrentItem calls in onClick, mTransectionHandler and startoActivity
	 * address pages 0, 2, 4, 6 and 8 of this list by position.
	 */
	private ArrayList<BaseFragmentNew> fragmentList = new ArrayList<BaseFragmentNew>();

	private FragmentPagerAdapter fpa;

	private BaseFragmentNew fragmentSquare;

	private BaseFragmentNew fragmentAsk;

	private BaseFragmentNew fragmentTools;

	private RelativeLayout mRlCallManage;

	private RelativeLayout mRlBlackList;

	private RelativeLayout mRlPerson;

	private ImageView mIvCallManage;

	private ImageView mIvBlackList;

	private ImageView mIvPerson;

	private TextView mTvCallManage;

	private TextView mTvBlackList;

	private TextView mTvPerson;

	private TextView mTvTitle;

	private ImageWorkerTN imageWorkTN;

	private CircleImage mCiPhoto;

	private TextView mTvName,mTvChannel;

	private TextView mIvScan;

	private ImageView mIvMenu;

	private TextView mTvFaguangchang;

	private BaseFragmentNew fragmentTousu;

	private ImageView mIvTousu;

	private RelativeLayout mRlTousu;

	private TextView mTvTousu;

	private RelativeLayout mRlTongji;

	private BaseFragmentNew fragmentTongji;

	private ImageView mIvTongji;

	private TextView mTvTongji;

	private RelativeLayout mRlShadow;

	/**
	 * Request code for the crop screen; onActivityResult routes results by
	 * ChangeUserUtil.toUserPhoto rather than by this code.
	 */
	private static final int PHOTO_REQUEST_CUT = 33;
	public static String path;

	/** 头像图片文件名 **/
	public static String imageName = "userIcon.jpg";
	/**
	 * saveBitmap writes the cropped photo to dir + imageName and stores that full path in
	 * revitionPath.
	 */
	public static String dir = Environment.getExternalStorageDirectory()
			.toString() + "/belmetia/";
	public static File tempFile = null;

	/**
	 * 修改后图片的地址
	 */
	public static String revitionPath = null;

	/**
	 * The "account_info" preferences; this class reads "mall" and "latestTipVersion" from it and
	 * writes "mall" in setMallIdToPref.
	 */
	private SharedPreferences pref = null;

	/**
	 * Holds the last scanned text so getRedeemHandler can still pass it to RedeemGiftActivity once
	 * the asynchronous redeem request answers.
	 */
	private String qrCode;

	private Bitmap photo = null;

	public static final int TO_SCAN = 99;
	UpdateManager mUpdateManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initEvent, because initEvent uses mVpMain and mIvCallManage,
		// which initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_main_activity);

		imageWorkTN = new ImageWorkerTN(this);

		pref = getSharedPreferences("account_info",Context.MODE_PRIVATE);
		mUpdateManager = new UpdateManager(this);
		initView();

		initEvent();

		Intent mIntent = new Intent(this, NewMessageReceiver.class);
		startService(mIntent);

	}

	/**
	 * Acts only when the intent carries "isNoti" true; missing type and mall extras default to 1,
	 * and the values go to startoActivity.
	 */
	private void checkNotiAndRedirt(Intent intent){

		if(intent.getBooleanExtra("isNoti", false)) {
			int type = intent.getIntExtra("type", 1);
			int mall = intent.getIntExtra("mall", 1);
			String content = intent.getStringExtra("content");
			startoActivity(type, mall, content);
		}
	}

	private void initView() {

		mVpMain = (ViewPager) findViewById(R.id.vp_main);

		mRlCallManage = (RelativeLayout) findViewById(R.id.rl_call_management);
		mRlBlackList = (RelativeLayout) findViewById(R.id.rl_blacklist);
		mRlPerson = (RelativeLayout) findViewById(R.id.rl_person);
		mRlTongji = (RelativeLayout) findViewById(R.id.rl_tongji);
		mRlTousu = (RelativeLayout) findViewById(R.id.rl_tousu);
		mIvCallManage = (ImageView) findViewById(R.id.iv_call_management);
		mIvBlackList = (ImageView) findViewById(R.id.iv_blacklist);
		mIvPerson = (ImageView) findViewById(R.id.iv_person);
		mIvTongji = (ImageView) findViewById(R.id.iv_tongji);
		mIvTousu = (ImageView) findViewById(R.id.iv_tousu);
		mTvCallManage = (TextView) findViewById(R.id.tv_call_management);
		mTvBlackList = (TextView) findViewById(R.id.tv_blacklist);
		mTvPerson = (TextView) findViewById(R.id.tv_person);
		mTvTongji = (TextView) findViewById(R.id.tv_tongji);
		mTvTousu = (TextView) findViewById(R.id.tv_tousu);
		
		mRlCallManage.setOnClickListener(this);
		mRlBlackList.setOnClickListener(this);
		mRlPerson.setOnClickListener(this);
		mRlTongji.setOnClickListener(this);
		mRlTousu.setOnClickListener(this);

		mCiPhoto = (CircleImage) findViewById(R.id.user_photo);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		// Opening the mall editor from the title works only on page 0, the one page where
		// setMallName shows the mall name.
		mTvTitle.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mVpMain.getCurrentItem()==0){
					Intent mIntent = new Intent(HomeActivityNewYuningBak.this,EditMallIdForManagerActivity.class);
					startActivity(mIntent);
				}

			}

		});
		mTvName = (TextView) findViewById(R.id.user_name);

		mIvScan = (TextView) findViewById(R.id.iv_scan);

		mIvMenu = (ImageView) findViewById(R.id.iv_menu);
		mTvFaguangchang = (TextView) findViewById(R.id.tv_faguangchang);
		mTvChannel = (TextView) findViewById(R.id.tv_channel);
		mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
		// Any touch on the overlay hides it; returning true consumes the event, so the touch does
		// not reach views underneath.
		mRlShadow.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mRlShadow.setVisibility(View.GONE);
				return true;
			}

		});
		mIvMenu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The menu only shows the overlay; each overlay action (faguangchang, channel,
				// scan) hides it again before acting.
				mRlShadow.setVisibility(View.VISIBLE);				
			}

		});

		mTvFaguangchang.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.GONE);
				Intent mIntent = new Intent(HomeActivityNewYuningBak.this,RecommendAcitivity.class);
				mIntent.putExtra("type", 10);
				startActivity(mIntent);
			}

		});

		mTvChannel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.GONE);
				Intent mIntent = new Intent(HomeActivityNewYuningBak.this,EditBannerChannelActivity.class);
				startActivity(mIntent);
			}

		});	

		mCiPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(HomeActivityNewYuningBak.this,MyProfileActivity.class);
				startActivity(mIntent);
			}
		});

		mTvName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(HomeActivityNewYuningBak.this,MyProfileActivity.class);
				startActivity(mIntent);
			}
		});

		mIvScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.GONE);
				// Scanning needs stored user data; without it the login screen opens instead. The
				// scan result comes back to onActivityResult under TO_SCAN.
				if(DataUtil.isUserDataExisted(getBaseContext())){
					Intent intent = new Intent();
					intent.setClass(HomeActivityNewYuningBak.this, CaptureActivity.class);
					startActivityForResult(intent, TO_SCAN);
				}else{
					IntentUtil.start_activity(HomeActivityNewYuningBak.this, LoginActivityNew2.class);
				}
			}
		});

	}

	private void initEvent() {

		// Only these five fragments have content; the pages added between them are bare
		// BaseFragmentNew instances.
		fragmentSquare = new FragmentSquare();
		fragmentAsk = new FragmentShopInfo();
		fragmentTools = new FragmentClerkManager();
		fragmentTongji = new FragmentTongji();
		fragmentTousu = new FragmentTousu();
		
		fragmentList.add(fragmentSquare);
		fragmentList.add(new BaseFragmentNew());
		fragmentList.add(fragmentAsk);
		fragmentList.add(new BaseFragmentNew());
		fragmentList.add(fragmentTools);
		fragmentList.add(new BaseFragmentNew());
		fragmentList.add(fragmentTongji);
		fragmentList.add(new BaseFragmentNew());
		fragmentList.add(fragmentTousu);

		// Every page, blanks included, gets the same handler, so any fragment can switch tabs by
		// sending what 0 to 4.
		for(BaseFragmentNew bf : fragmentList){
			bf.setHandler(mTransectionHandler);
		}

		fm = getSupportFragmentManager();
		fpa = new MyFragmentPagerAdapter(fm, fragmentList);
		mVpMain.setAdapter(fpa);
		// On each page change setMallName adds or removes the mall name and location icon on the
		// title.
		mVpMain.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				setMallName();
			}
		});
		// Marks the square tab as selected at start-up by icon only; its text colour is set in
		// onClick and onResume.
		mIvCallManage.setImageResource(R.drawable.iv_square_onclick);
	}

	/**
	 * Serves the fragment instances straight from the shared list, so its count is the list size
	 * (nine); getItemPosition keeps the default behaviour.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<BaseFragmentNew> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<BaseFragmentNew> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void onClick(View view) {
		// Resetting first means exactly one tab ends up highlighted: all five go back to normal,
		// then the switch highlights the tapped one.
		resetBarStatus();

		switch (view.getId()) {
		case R.id.rl_call_management:
			mIvCallManage.setImageResource(R.drawable.iv_square_onclick);
			mTvCallManage.setTextColor(Color.parseColor(getResources()
					.getString(R.color.text_press)));
			// When this actually moves the pager to page 0, onPageSelected calls setMallName,
			// which replaces this label with the stored mall name; when page 0 is already showing,
			// the label stays.
			mTvTitle.setText("广场");
			mVpMain.setCurrentItem(0,false);
			break;
		case R.id.rl_person:
			mTvPerson.setTextColor(Color.parseColor(getResources()
					.getString(R.color.text_press)));
			mIvPerson.setImageResource(R.drawable.iv_tools_onclick);
			mTvTitle.setText("工具");
			mVpMain.setCurrentItem(4, false);
			break;
		case R.id.rl_blacklist:
			mIvBlackList.setImageResource(R.drawable.iv_wenyiwen_onclick);
			mTvBlackList.setTextColor(Color.parseColor(getResources()
					.getString(R.color.text_press)));
			mTvTitle.setText("问一问");
			mVpMain.setCurrentItem(2, false);
			break;
		case R.id.rl_tongji:
			mTvTongji.setTextColor(Color.parseColor(getResources()
					.getString(R.color.text_press)));
			mIvTongji.setImageResource(R.drawable.iv_tongji_onclick);
			mTvTitle.setText("统计");
			mVpMain.setCurrentItem(6,false);
			break;
		case R.id.rl_tousu:
			mTvTousu.setTextColor(Color.parseColor(getResources()
					.getString(R.color.text_press)));
			mIvTousu.setImageResource(R.drawable.iv_tousu_onclick);
			mTvTitle.setText("投诉");
			mVpMain.setCurrentItem(8,false);
			break;
		
		default:
			break;
		}
	}

	private void resetBarStatus() {
		// Restores the normal icon and normal text colour on all five tabs; every caller then
		// highlights one tab itself.
		mIvCallManage.setImageResource(R.drawable.iv_square);
		mIvBlackList.setImageResource(R.drawable.iv_wenyiwen);
		mIvPerson.setImageResource(R.drawable.iv_tools);
		mIvTongji.setImageResource(R.drawable.iv_tongji);
		mIvTousu.setImageResource(R.drawable.iv_tousu);

		mTvCallManage.setTextColor(Color.parseColor(getResources().getString(
				R.color.text_normal)));
		mTvBlackList.setTextColor(Color.parseColor(getResources().getString(
				R.color.text_normal)));
		mTvPerson.setTextColor(Color.parseColor(getResources().getString(
				R.color.text_normal)));
		mTvTongji.setTextColor(Color.parseColor(getResources().getString(
				R.color.text_normal)));
		mTvTousu.setTextColor(Color.parseColor(getResources().getString(
				R.color.text_normal)));
	}

	@Override
	protected void onResume() {
		// passedId starts at -1, and getIntExtra falls back to passedId, so an intent with no
		// "tag" never redirects. Example: a notification tagged 5 gives -1 != 5, so it redirects
		// and startoActivity stores 5. The next resume with the same intent gives 5 == 5 and only
		// clears isBackFromOthers.
		if(passedId != getIntent().getIntExtra("tag", passedId)){
			checkNotiAndRedirt(getIntent());
		}else{
			Constants.isBackFromOthers = false;
		}

		// Sends the version check; mServerConnectionHandlerLeastVersion receives the reply and
		// decides whether to show the update dialog.
		HttpUtil.getLatestVersion(this, mServerConnectionHandlerLeastVersion, "1.4.4");

		// Re-read on every resume (default 1), so a mall change saved elsewhere through the "mall"
		// key takes effect here.
		Constants.mallId = pref.getInt("mall", 1);
		setMallName();

		if(!WebsocketClientUtil.isOpen()){
			WebsocketClientUtil.register();
		}
		// With no cached user, the bar goes back to the square tab and page 0 before login opens,
		// so a later session starts on that tab.
		if(DataCache.UserDataCache.isEmpty() ) {

			resetBarStatus();
			mIvCallManage.setImageResource(R.drawable.iv_square_onclick);
			mTvCallManage.setTextColor(Color.parseColor(getResources()
					.getString(R.color.text_press)));
			mTvTitle.setText("广场");
			mVpMain.setCurrentItem(0,false);

			Intent mIntent = new Intent(this, LoginActivityNew2.class);
			startActivity(mIntent);


		}else{
			// User type "4" gets the tongji tab in place of the person tab; other types get the
			// reverse, so only one of the two shows.
			if(DataCache.UserDataCache.get(0).getUsertype().equals("4")){
				mRlTongji.setVisibility(View.VISIBLE);
				mRlPerson.setVisibility(View.GONE);
			}else{
				mRlTongji.setVisibility(View.GONE);
				mRlPerson.setVisibility(View.VISIBLE);
			}

			// The avatar address comes from the "powerlongshare" preferences; if it is absent the
			// photo view is left as it is.
			SharedPreferences iconSharePref = getSharedPreferences("powerlongshare", Context.MODE_PRIVATE);
			if(iconSharePref.getString("userIcon", null) != null){
				imageWorkTN.loadImage(iconSharePref.getString("userIcon", null), mCiPhoto, R.drawable.morentouxiang);
			}

			mTvName.setText(DataCache.UserDataCache.get(0).getRolename());

		}
		super.onResume();
	}

	private void setMallName(){
		// Only page 0 shows the mall name with a location icon; other pages just drop the icon and
		// keep their title text. The name is read under "mallName" + mallId, e.g. mallId 2 reads
		// "mallName2".
		if(mVpMain.getCurrentItem()==0){
			switch (Constants.mallId) {
			default:
				String mallName = SharePreferenceUtil.getStringValue("mallName"+Constants.mallId, HomeActivityNewYuningBak.this, "account_info");
				mTvTitle.setText(mallName);
				Drawable drawable = this.getResources().getDrawable(R.drawable.home_loc_tag);
				// setCompoundDrawables draws using the drawable's own bounds, so without setBounds
				// the icon would have zero size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				mTvTitle.setCompoundDrawables(drawable, null, null, null);
				break;
			}
		}else{
			mTvTitle.setCompoundDrawables(null, null, null, null);
		}
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two flows share this callback: when ChangeUserUtil.toUserPhoto is set, it is the photo
		// flow (camera, gallery, then crop); otherwise the result is treated as a QR scan.
		super.onActivityResult(requestCode, resultCode, data);

		if(ChangeUserUtil.toUserPhoto){
			if (resultCode == RESULT_OK) {

				if (ChangeUserUtil.isCamera) {// 相机返回数据
					// startPhotoZoom clears isCamera and isGrallery and sets isCut and
					// toUserPhoto, so the crop screen's own result comes back through the isCut
					// branch.
					startPhotoZoom(ChangeUserUtil.uri, 150);
				}

				if (data != null && ChangeUserUtil.isGrallery) {

					originalUri = data.getData(); // 获得图片的uri
					ChangeUserUtil.toUserPhoto = false;
					startPhotoZoom(originalUri, 150);
				}

				if (data != null && ChangeUserUtil.isCut) {
					if (data != null) {
						setPicToView(data);
					}
				}
			}
		}else{
			if(resultCode==RESULT_OK){
				Message message = new Message();
				String result = data.getStringExtra("RESULT");
				// A null or empty scan result is ignored; otherwise it is kept in qrCode for the
				// handler and in Constants.qrResult for other screens.
				if(!StringUtil.isNullOrEmpty(result)){
					qrCode = result;
					Constants.qrResult = result;
					DataUtil.getRedeemGiftJson(this, getRedeemParam(result), getRedeemHandler);	
				}				
			}
		}

	}

	private void setPicToView(Intent picdata) {
		// The crop was asked for with "return-data", so the cropped bitmap arrives in the "data"
		// extra. saveBitmap clears revitionPath first, so a non-null path means this save
		// succeeded.
		Bundle bundle = picdata.getExtras();
		if (null != bundle) {
			try {
				photo = (Bitmap) bundle.getParcelable("data");
				saveBitmap(photo);
				if (revitionPath != null) {
					changeUserPhoto();
				} else {
					ToastUtil.showExceptionTips(HomeActivityNewYuningBak.this, "修改失败");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	private  void changeUserPhoto(){
		// The loading dialog shown here is closed in mEditShopLogoHandler whatever the result.
		showLoadingDialog("正在上传...");
		TTMyHttpUtil.editShopInfo(this, getEditParam(), mEditShopLogoHandler);

	}


	/**
	 * What 1 or 2 means failure; 11 means success. On success the FragmentShopInfo page is asked
	 * to refresh through its own handler, if it has one.
	 */
	private Handler mEditShopLogoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			String tips = "";
			switch (msg.what) {
			case 1:
			case 2:
				tips = "修改失败";
				ToastUtil.showExceptionTips(HomeActivityNewYuningBak.this,tips);
				break;
			case 11:
				// The cast holds because initEvent always creates fragmentAsk as a
				// FragmentShopInfo.
				Handler refreshHandler = ((FragmentShopInfo)fragmentAsk).getRefreshHandler();
				if(refreshHandler != null){
					refreshHandler.sendEmptyMessage(0);
				}
				tips = "修改成功";
				ToastUtil.showExceptionTips(HomeActivityNewYuningBak.this,tips);
				break;
			}
		}

	};
	
	private String getEditParam(){
		// The upload body holds the mall id, the TGC of the first cached user if there is one, and
		// the image at revitionPath encoded by ImageTool.
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			if(!DataCache.UserDataCache.isEmpty()){
				obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			obj.put("logoStream", ImageTool.getImageStr(revitionPath));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}


	public void saveBitmap(Bitmap bm) {
		// Deletes any earlier file, then writes the bitmap as PNG (PNG ignores the quality
		// argument of 0). On an IO failure the exception is printed and revitionPath stays null.
		LogUtil.e("userIcon", "保存图片");
		revitionPath = null;
		try {
			File f = new File(dir + imageName);
            if(f.exists()){
            	f.delete();
            }
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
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

	Uri originalUri = null;

	/***
	 * 开始页面图片截取功能,返回图片宽高为size*size
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Square crop: aspect ratio 1:1 and an output of size by size pixels, e.g. 150 gives
		// 150x150.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		// These flags decide how the next onActivityResult is handled: it will take the isCut
		// branch.
		ChangeUserUtil.isCut = true;
		ChangeUserUtil.toUserPhoto = true;
		ChangeUserUtil.isCamera = false;
		ChangeUserUtil.isGrallery = false;
		ChangeUserUtil.toSystemIcon = false;
		try {
			// If no app handles the crop action, the exception is printed and the flags set above
			// stay as they are.
			startActivityForResult(intent, PHOTO_REQUEST_CUT);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private String getRedeemParam(String result){
		// The redeem request carries the first cached user's TGC when one exists, the current mall
		// id and the scanned text as "qrCode".
		JSONObject jsObj = new JSONObject();
		try {
			if(DataCache.UserDataCache.size()>0){
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			
			jsObj.put("mall", Constants.mallId);
			jsObj.put("qrCode", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsObj.toString();
	}

	/**
	 * What 1 or 2 shows the server's message from msg.obj; 11 opens RedeemGiftActivity with the
	 * code saved in qrCode.
	 */
	ServerConnectionHandler getRedeemHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {

			dismissLoadingDialog();
			String tips = (String) msg.obj;

			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				Intent intent = new Intent(HomeActivityNewYuningBak.this, RedeemGiftActivity.class);
				intent.putExtra("qrCode", qrCode);
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * Same message codes as getRedeemHandler; success only shows a toast.
	 */
	Handler getCashCouponHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			dismissLoadingDialog();
			String tips = (String) msg.obj;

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
	 * Updates the in-memory id and saves it synchronously with commit, so the next onResume, which
	 * re-reads "mall", sees the change.
	 */
	private void setMallIdToPref(int mallId){
		Constants.mallId = mallId;

		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("mall", mallId);
		editor.commit();
	}

	/**
	 * 解析扫码结果中的参数并跳转到对应页面
	 */
	private void scanningCodeInnerResult(String mScanResult){
		// Expects text of the form "prefix?key=value&key=value". For example,
		// "x?type=2&content=15" opens ItemDetailActivity with itemId 15. Text with no "?", a pair
		// with no "=", or a non-numeric type throws.
		HashMap<String, String> mParamMap = new HashMap<String, String>();
		String[] mParamData = mScanResult.split("\\?");
		String[] mParamArray = mParamData[1].split("\\&");
		for(int i = 0; i < mParamArray.length; i++){
			mParamMap.put(mParamArray[i].split("=")[0], mParamArray[i].split("=")[1]);
		}
		Intent mIntent = null;
		Bundle bundle = new Bundle();
		switch(Integer.parseInt(mParamMap.get("type"))){
		// Type 1 only switches the mall and returns without starting a screen.
		case 1:
			if(Constants.mallId != Integer.parseInt(mParamMap.get("mall"))){
				Constants.mallId = Integer.parseInt(mParamMap.get("mall"));
				setMallIdToPref(Constants.mallId);
				Constants.isMallChanged = true;
			}
			return;
		case 2:
			mIntent = new Intent(HomeActivityNewYuningBak.this,ItemDetailActivity.class);
			bundle.putLong("itemId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			break;
		case 3:
			mIntent = new Intent(HomeActivityNewYuningBak.this,GrouponDetailActivity.class);
			bundle.putLong("groupId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			break;
		case 4:
			mIntent = new Intent(HomeActivityNewYuningBak.this,ActivityDetailActivity.class);
			mIntent.putExtra("activityId", Long.parseLong(mParamMap.get("content")));
			break;
		case 5:
			mIntent = new Intent(HomeActivityNewYuningBak.this,ShopDetailActivityNew.class);
			bundle.putLong("shopId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			break;
		case 6:
			if(DataCache.UserDataCache.isEmpty()){
				mIntent = new Intent(HomeActivityNewYuningBak.this,LoginActivityNew2.class);
			}else{
				mIntent = new Intent(HomeActivityNewYuningBak.this,AskActivity.class);
			}
			break;
		default:
			break;
		}
		startActivity(mIntent);
	}

	/**
	 * Tag of the last notification intent that startoActivity handled; -1 means none yet.
	 */
	private int passedId = -1;
	/**
	 * Maps what 0 to 4 onto pages 0, 2, 4, 6 and 8 and highlights the matching tab; unlike
	 * onClick, it leaves the title text as it is.
	 */
	Handler mTransectionHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			resetBarStatus();
			switch (msg.what) {
			case 0:
				mIvCallManage
				.setImageResource(R.drawable.iv_square_onclick);
				mTvCallManage.setTextColor(android.graphics.Color
						.parseColor(getResources().getString(R.color.text_press)));
				mVpMain.setCurrentItem(0,false);

				break;
			case 1:
				mIvBlackList
				.setImageResource(R.drawable.iv_wenyiwen_onclick);
				mTvBlackList.setTextColor(android.graphics.Color
						.parseColor(getResources().getString(R.color.text_press)));
				mVpMain.setCurrentItem(2, false);
				break;
			case 2:
				mTvPerson.setTextColor(android.graphics.Color
						.parseColor(getResources().getString(R.color.text_press)));
				mIvPerson.setImageResource(R.drawable.iv_tools_onclick);
				mVpMain.setCurrentItem(4, false);

				break;
			case 3:
				mTvTongji.setTextColor(android.graphics.Color
						.parseColor(getResources().getString(R.color.text_press)));
				mIvTongji.setImageResource(R.drawable.iv_tongji_onclick);
				mVpMain.setCurrentItem(6,false);
				break;
			case 4:
				mTvTousu.setTextColor(android.graphics.Color
						.parseColor(getResources().getString(R.color.text_press)));
				mIvTousu.setImageResource(R.drawable.iv_tousu_onclick);
				mVpMain.setCurrentItem(8,false);
				break;
			default:
				break;
			}
		}

	};

	public ServerConnectionHandler mServerConnectionHandlerLeastVersion = new ServerConnectionHandler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 11:

				// Shows the update dialog when the server's version differs from "1.4.4" and
				// either it differs from "latestTipVersion" (default "-1") or isServerUpdate is
				// "1". Example: latest "1.5.0", stored "1.5.0", flag "0" gives no dialog; with
				// flag "1" the dialog shows.
				if(!"1.4.4".equals(Constants.latestVersion)&&(!Constants.latestVersion.equals(pref.getString("latestTipVersion", "-1")) || Constants.isServerUpdate.equals("1"))){
					mUpdateManager.checkUpdateInfo(HomeActivityNewYuningBak.this);
				}
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		// onResume runs after onNewIntent, so replacing the intent here lets onResume read the new
		// notification's extras.
		setIntent(intent);
	}


	private String getLocalMacAddress(){  
		// Stores the Wi-Fi MAC address in Constants.mac and also returns it.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);   
		WifiInfo info = wifi.getConnectionInfo();
		Constants.mac = info.getMacAddress();
		return info.getMacAddress();
	}  

	private String exchangeGroupCoupon(String code){
		// Appends the stored shop id, e.g. code "c1" with shop "7" gives "c1&shop=7".
		return code+"&shop="+SharePreferenceUtil.getStringValue("userShopId", this);
	}


	/**
	 * Type 1 switches the mall and sets the title to one of two station names by whether mall is
	 * 1. Type 6 switches to the ask tab on page 2. Types 2 to 5, 7 and 8 open detail screens with
	 * content parsed as a long. Type 9 opens a web view; 10086 opens the message screen, falling
	 * through to default.
	 */
	private void startoActivity(int type,int mall,String content){
				Intent mIntent = null;
				Bundle bundle = new Bundle();;
				switch(type){

				case 1:
					if(Constants.mallId!=mall){
						Constants.mallId=mall;
						mTvTitle.setText(mall==1?"福州站":"晋江站");
						setMallIdToPref(Constants.mallId);
						Constants.isMallChanged = true;
					}

					break;
				case 2:
					mIntent = new Intent(HomeActivityNewYuningBak.this,ItemDetailActivity.class);
					bundle.putLong("itemId", Long.parseLong(content));
					mIntent.putExtras(bundle);
					break;
				case 3:
					mIntent = new Intent(HomeActivityNewYuningBak.this,GrouponDetailActivity.class);
					bundle.putLong("groupId", Long.parseLong(content));
					mIntent.putExtras(bundle);
					break;
				case 4:
					mIntent = new Intent(HomeActivityNewYuningBak.this,ActivityDetailActivity.class);
					mIntent.putExtra("activityId", Long.parseLong(content));
					break;
				case 5:
					mIntent = new Intent(HomeActivityNewYuningBak.this,ShopDetailActivityNew.class);
					bundle.putLong("shopId", Long.parseLong(content));
					mIntent.putExtras(bundle);
					break;
				case 6:
					setMallIdToPref(mall);
					setMallName();
					resetBarStatus();
					mIvBlackList
					.setImageResource(R.drawable.iv_wenyiwen_onclick);
					mTvBlackList.setTextColor(Color.parseColor(getResources()
							.getString(R.color.text_press)));
					mTvTitle.setText("问一问");
					mVpMain.setCurrentItem(2,false);
					break;
				case 7:	
					mIntent = new Intent(HomeActivityNewYuningBak.this,SquareItemDetailActivity.class);
					bundle.putLong("recId", Long.parseLong(content));
					mIntent.putExtras(bundle);
					break;	
				case 8:
					mIntent = new Intent(HomeActivityNewYuningBak.this,FilmDetailActivity.class);
					mIntent.putExtra("filmId", Long.parseLong(content));
					
					break;
				case 9:
					try{
						mIntent = new Intent(HomeActivityNewYuningBak.this,TTShowWebViewActivity.class);
						// With no cached user, get(0) throws after mIntent is already set, so the
						// catch adds the URL without TGC. Example: content "p?x=1", mall 2 gives
						// "p?x=1&mall=2&source=android".
						mIntent.putExtra("url", content+"&mall="+mall+"&source=android&TGC="+DataCache.UserDataCache.get(0).getTGC());
					}catch(IndexOutOfBoundsException e){
						mIntent.putExtra("url", content+"&mall="+mall+"&source=android");
					}
					
					break;
				case 10086:
					mIntent = new Intent(HomeActivityNewYuningBak.this,TTMessageActivity.class);
				default:
					break;
				}

				// Recording the tag stops onResume from handling the same notification intent
				// again.
				passedId = getIntent().getIntExtra("tag", passedId);
				// Type 1 starts no screen and leaves isBackFromOthers alone; for other types the
				// flag is set even when no intent was built, as with type 6.
				if(type!=1){
					Constants.isBackFromOthers=true;
					if(mIntent!=null){
						startActivity(mIntent);
					}
				}
	}

}
