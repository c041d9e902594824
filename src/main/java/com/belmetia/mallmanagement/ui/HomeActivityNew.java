/*
 * Drives the home screen of a mall-management client: a banner carousel, an assessment summary, a
 * six-slot bottom menu and header controls, all built on the shared DataCache, TTMyDataCache and
 * Constants state. onCreate inflates views and wires listeners, and every onResume re-reads the
 * stored mall id and then requests banners, assessment data, the mall list, the latest version and
 * any notification redirect. Network replies come back as Handler messages: what 1 or 2 is handled
 * as failure and 11 as success, and each handler redraws its part of the screen. A background
 * thread posts a message every five seconds to advance the carousel, whose list is padded at both
 * ends so it can loop. The menu slots are rebuilt from a comma-separated label string for the
 * current mall, and each label picks its own icon and click target.
 */
package com.belmetia.mallmanagement.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jpushdemo.PushSetUtil;
import com.belmetia.mallmanagement.CrashHandler;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.cache.TTMyDataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.marterialwidget.MaterialTextView;
import com.belmetia.mallmanagement.service.NewMessageReceiver;
import com.belmetia.mallmanagement.ui.base.BaseFragmentActivityNew;
import com.belmetia.mallmanagement.ui.base.BaseFragmentNew;
import com.belmetia.mallmanagement.update.UpdateManager;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageTool;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.CircleImage;
import com.belmetia.mallmanagement.widget.ViewPagerBanner;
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

public class HomeActivityNew extends BaseFragmentActivityNew {

	/**
	 * File name that saveBitmap writes the cropped avatar to, inside dir.
	 */
	public static String imageName = "userIcon.jpg";
	/**
	 * Folder on external storage for the saved avatar; saveBitmap joins it with imageName without
	 * adding a separator, so it must keep its trailing slash.
	 */
	public static String dir = Environment.getExternalStorageDirectory().toString() + "/belmetia/";
	public static File tempFile = null;
	public static String revitionPath = null;
	/**
	 * Static, so every instance of this activity shares the same values.
	 */
	public static String path;
	/**
	 * Rows holding the bottom menu items; initView sets their height from the display width, and
	 * the items take their top padding from that height.
	 */
	private LinearLayout ll1, ll2;

	private LayoutInflater mInflater;

	/** 底部6个菜单 **/
	private MaterialTextView mTtShop, mTtAsk, mTtPark, mTtMovie, mTtAccount,mTtQueue;

	/**
	 * The "account_info" preferences; onResume reads the current mall id from the "mall" key, and
	 * setMallIdToPref writes it back.
	 */
	private SharedPreferences pref = null;
	// 保存权限数据
	private ArrayList<HashMap<String, String>> mQuanxianListData = new ArrayList<HashMap<String, String>>();;

	/** 扫码结果 */
	private String qrCode;

	// 裁剪图片请求码
	private static final int PHOTO_REQUEST_CUT = 33;
	/**
	 * Image loader used for banner pictures and the user avatar; onCreate turns on its SD-card
	 * saving.
	 */
	private ImageWorkerTN imageWorkTN;

	/**
	 * Created in onCreate; the version-check handler calls it only when a newer version has not
	 * been shown yet or the server forces an update.
	 */
	UpdateManager mUpdateManager;

	// 扫描二维码参数
	public static final int TO_SCAN = 99;

	// 定义选择的图片之后Uri
	Uri originalUri = null;

	/**
	 * Last bitmap taken from the crop result; saveBitmap writes it to disk before upload.
	 */
	private Bitmap photo = null;

	/**
	 * Holds the last handled notification "tag" extra. onResume redirects only when the current
	 * intent's tag differs, so the same intent is not handled twice. It starts at -1.
	 */
	private int passedId = -1;

	/** 底部脚标菜单 **/
	private ArrayList<MaterialTextView> mBottomViewList = new ArrayList<MaterialTextView>();
	/**
	 * Singleton from CrashHandler.getInstance(), assigned in initEvent and passed to every banner
	 * request.
	 */
	private CrashHandler crashHandler = null;

	/* ---------------- 控件区 ----------------- */

	/** 背阴遮罩 **/
	private RelativeLayout mRlShadow;

	/** 频道编辑 **/
	private TextView mTvChannel;

	/** 扫一扫 **/
	private TextView mIvScan;

	/** 头像 **/
	private CircleImage mCiPhoto;

	/** 姓名 **/
	private TextView mTvName;

	/** 积分 **/
	private TextView tvScore;

	/** 顶部标题 **/
	private TextView mTvTitle;

	/** 设置 **/
	private ImageView mIvMenu;

	/** 无网络提示 **/ 
	private RelativeLayout mRlNoWifi;

	/** 考核区域 **/ 
	private View mViewKaohe;

	/** 积分 **/
	private RelativeLayout mRlPoints;

	/** 轮播图 **/
	private ViewPagerBanner mVpBanner;

	/* ---------------- 考核区 ----------------- */

	/** 月份 **/
	private TextView mTvMonth;

	/** 考核名字 **/
	private TextView mTvKaohe11, mTvKaohe12, mTvKaohe13, mTvKaohe14;
	/**
	 * Row 1 holds green entries, row 2 yellow and row 3 red; columns 1 to 4 hold the first four
	 * names of each list.
	 */
	private TextView mTvKaohe21, mTvKaohe22, mTvKaohe23, mTvKaohe24;
	private TextView mTvKaohe31, mTvKaohe32, mTvKaohe33, mTvKaohe34;

	/* ---------------- 轮播指示器 ----------------- */
	private RelativeLayout mRlIndicator1, mRlIndicator2, mRlIndicator3, mRlIndicator4, mRlIndicator5, mRlIndicator6;
	/**
	 * Ten indicator slots, one per real banner, so at most ten banners get indicators;
	 * initIndicatorState hides them all when there are more than ten or only one.
	 */
	private RelativeLayout mRlIndicator7, mRlIndicator8, mRlIndicator9, mRlIndicator10;
	private ImageView mIvIndicator1, mIvIndicator2, mIvIndicator3, mIvIndicator4, mIvIndicator5, mIvIndicator6;
	private ImageView mIvIndicator7, mIvIndicator8, mIvIndicator9, mIvIndicator10;
	private TextView mTvIndicator1, mTvIndicator2, mTvIndicator3, mTvIndicator4, mTvIndicator5, mTvIndicator6;
	private TextView mTvIndicator7, mTvIndicator8, mTvIndicator9, mTvIndicator10;

	/* ---------------- 按钮区 ----------------- */

	/** 底部重新加载按钮 **/
	private Button mBtnReload;

	/* ---------------- Banner区 ----------------- */

	/**适配器**/ 
	private MyPageAdapter mPagerAdapter;

	/**Banner数量 **/ 
	private int bannerPagerNum = 0;

	/**是否暂停走马灯 **/ 
	private boolean isStopMarqueue = false;

	/** 走马灯 **/
	private Thread mMarqueueThread;

	/** Banner缓存 **/
	private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();

	/** 是否需要刷新底部的map 是否从二级页面返回 **/
	public static boolean isNeedRefreshBottom = true;

	/**
	 * Created by showPopuWindow and set to null when a touch on its content dismisses it.
	 */
	public PopupWindow pw_quanxian;

	@Override
	protected void onCreate(Bundle arg0) {
		// initView must run before initEvent, because initEvent sets the adapter and page listener
		// on mVpBanner, which initView looks up.
		super.onCreate(arg0);

		// 设置主页
		setContentView(R.layout.tt_main_activity);

		// 得到所需布置器
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 设置图片cache
		imageWorkTN = new ImageWorkerTN(this);
		// Makes the loader also keep downloaded images on external storage, as configured by
		// ImageWorkerTN.
		imageWorkTN.setSaveSD(true);

		pref = getSharedPreferences("account_info", MODE_PRIVATE);
		mUpdateManager = new UpdateManager(this);

		initView();
		initEvent();
		// 开启新消息接收服务
		Intent mIntent = new Intent(this, NewMessageReceiver.class);
		// Started on every onCreate; starting a service that is already running only delivers
		// another start command.
		startService(mIntent);
	}

	private void checkNotiAndRedirt(Intent intent) {
		// Only intents with the "isNoti" flag are treated as notifications; type and mall default
		// to 1 when missing, which makes a bare notification a mall switch to mall 1.
		if (intent.getBooleanExtra("isNoti", false)) {
			int type = intent.getIntExtra("type", 1);
			int mall = intent.getIntExtra("mall", 1);
			String content = intent.getStringExtra("content");
			startoActivity(type, mall, content);
		}
	}

	/**
	 * 一级目录控件初始化
	 */
	private void initView() {

		// 考核 
		mViewKaohe = this.findViewById(R.id.view_kaohe);
		// Tapping anywhere in the assessment card opens the full assessment screen.
		mViewKaohe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(HomeActivityNew.this, AssessmentActivity.class);
				startActivity(mIntent);
			}
		});
		// The measured height is only known after layout, so this listener decides after each
		// layout pass how many name columns fit. It fires on every global layout, and the check is
		// posted to run after the current pass.
		mViewKaohe.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						mViewKaohe.post(new Runnable() {

							@Override
							public void run() {
								// Only mall 10000 shows the assessment card, so the other malls
								// skip the resize.
								if (Constants.mallId == 10000) {
									int height = mViewKaohe.getMeasuredHeight();
									// Below 220 (converted by CommonUtils.px) the fourth column is
									// hidden, and below 200 the third is hidden too. So a height
									// between the two shows three names per row, and less than 200
									// shows two.
									if (height < CommonUtils.px(HomeActivityNew.this, 220)) {
										mTvKaohe14.setVisibility(View.GONE);
										mTvKaohe24.setVisibility(View.GONE);
										mTvKaohe34.setVisibility(View.GONE);
									} else {
										mTvKaohe14.setVisibility(View.VISIBLE);
										mTvKaohe24.setVisibility(View.VISIBLE);
										mTvKaohe34.setVisibility(View.VISIBLE);
									}

									if (height < CommonUtils.px(HomeActivityNew.this, 200)) {
										mTvKaohe13.setVisibility(View.GONE);
										mTvKaohe23.setVisibility(View.GONE);
										mTvKaohe33.setVisibility(View.GONE);
									} else {
										mTvKaohe13.setVisibility(View.VISIBLE);
										mTvKaohe23.setVisibility(View.VISIBLE);
										mTvKaohe33.setVisibility(View.VISIBLE);
									}


								}
							}
						});
					}
				});
		mTvMonth = (TextView) mViewKaohe.findViewById(R.id.kaohe_month);
		// Shows the month as the second dash-separated field of the month start date followed by
		// the character for month.
		mTvMonth.setText(CommonUtils.getCurrentMonthStartDate().split("-")[1] + "月");
		mTvKaohe11 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_11);
		mTvKaohe12 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_12);
		mTvKaohe13 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_13);
		mTvKaohe14 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_14);
		mTvKaohe21 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_21);
		mTvKaohe22 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_22);
		mTvKaohe23 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_23);
		mTvKaohe24 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_24);
		mTvKaohe31 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_31);
		mTvKaohe32 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_32);
		mTvKaohe33 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_33);
		mTvKaohe34 = (TextView) mViewKaohe.findViewById(R.id.kaohe_name_34);


		// 重新加载 
		mBtnReload = (Button) findViewById(R.id.btn_reload_bottom);

		// 无网提示
		mRlNoWifi = (RelativeLayout) findViewById(R.id.rl_empty_bottom);
		// Hidden until a mall-list or assessment request fails.
		mRlNoWifi.setVisibility(View.GONE);
		mRlNoWifi.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so while the overlay is visible the views
				// beneath it get no taps; only the reload button inside it reacts.
				return true;
			}
		});

		mBtnReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog("");
				// Retry re-runs the mall-list query, whose handler hides this overlay on success
				// and dismisses the loading dialog in both cases.
				DataUtil.queryMallListDataForManager(HomeActivityNew.this, mMallListHandler);
			}
		});

		// 用户头像 
		mCiPhoto = (CircleImage) findViewById(R.id.user_photo);

		// 标题 
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(HomeActivityNew.this,EditMallIdForManagerActivity.class);
				startActivity(mIntent);
			}
		});

		// 名字 
		mTvName = (TextView) findViewById(R.id.user_name);

		// 扫一扫 
		mIvScan = (TextView) findViewById(R.id.iv_scan);

		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		// Each menu row is one third of the screen width minus 20 converted units. With
		// displayWidth 1080 and px(20) returning 60, both rows are 340 pixels high, and the item
		// top padding set below becomes 85.
		ll1.getLayoutParams().height = (Constants.displayWidth - CommonUtils.px(this, 20)) / 3;
		ll2.getLayoutParams().height = (Constants.displayWidth - CommonUtils.px(this, 20)) / 3;

		tvScore = (TextView) findViewById(R.id.tt_points);
		Drawable icon = getResources().getDrawable(R.drawable.tt_icon_account);
		// Scales the icon to nine elevenths with integer division done first: a 44 pixel minimum
		// width gives 44/11*9 = 36, while a 50 pixel one gives 4*9 = 36 as well.
		icon.setBounds(0, 0, icon.getMinimumWidth()/11*9,
				icon.getMinimumHeight()/11*9);
		tvScore.setCompoundDrawables(icon, null, null, null);

		// 积分点击事件 
		mRlPoints = (RelativeLayout) findViewById(R.id.rl_userinfo);
		// Ripple backgrounds are only applied on Lollipop and later, since ripple drawables exist
		// only from that API level.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			mRlPoints.setBackgroundResource(R.drawable.ripple_bg);	
		}
		mRlPoints.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mall 10000 opens a report screen with type 3 and a report URL path; every other
				// mall opens the points census screen.
				if(Constants.mallId == 10000){	
					Intent intent = new Intent(HomeActivityNew.this,BusinessReleaseNumberActivity.class);
					intent.putExtra("title", "会员");
					intent.putExtra("url", "/mobileWeb/admin/member/new/getReportGroupByMall.htm?");
					intent.putExtra("type", 3);
					startActivity(intent);
				}else{
					IntentUtil.start_activity(HomeActivityNew.this, MnScoreCenusActivity.class);
				}
			}
		});

		// 点击设置
		mIvMenu = (ImageView) findViewById(R.id.iv_menu);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			mIvMenu.setBackgroundResource(R.drawable.ripple_blue_bg);
		}
		mTvChannel = (TextView) findViewById(R.id.tv_channel);

		// 阴影遮罩 
		mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
		// Tapping the dimmed shadow closes the menu it covers and consumes the touch, so nothing
		// underneath reacts.
		mRlShadow.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mRlShadow.setVisibility(View.GONE);
				return true;
			}
		});

		// 点击设置 
		mIvMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.VISIBLE);

			}
		});

		// 进入频道编辑
		mTvChannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.GONE);
				Intent mIntent = new Intent(HomeActivityNew.this, EditBannerChannelActivity.class);
				startActivity(mIntent);
			}
		});

		// 点击头像 
		mCiPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(HomeActivityNew.this, MyProfileActivity.class);
				startActivity(mIntent);
			}
		});

		// 点击名字 
		mTvName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(HomeActivityNew.this, MyProfileActivity.class);
				startActivity(mIntent);
			}
		});

		// 扫一扫
		mIvScan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mRlShadow.setVisibility(View.GONE);
				// Scanning needs a logged-in user; otherwise the login screen opens. The scan
				// result comes back through onActivityResult with request code TO_SCAN.
				if (DataUtil.isUserDataExisted(HomeActivityNew.this.getBaseContext())) {
					// 扫一扫
					Intent intent = new Intent(HomeActivityNew.this, CaptureActivity.class);
					startActivityForResult(intent, TO_SCAN);
				} else {
					IntentUtil.start_activity(HomeActivityNew.this, LoginActivityNew2.class);
				}
			}
		});

		// 商城 
		mTtShop = (MaterialTextView) findViewById(R.id.tt_shop);
		mTtAsk = (MaterialTextView) findViewById(R.id.tt_ask);
		mTtPark = (MaterialTextView) findViewById(R.id.tt_park);
		mTtMovie = (MaterialTextView) findViewById(R.id.tt_movie);
		mTtAccount = (MaterialTextView) findViewById(R.id.tt_account);
		mTtQueue = (MaterialTextView) findViewById(R.id.tt_queue);

		// Items fill the row height, and the top padding of a quarter of the row height puts their
		// top-drawn icon roughly in the middle.
		mTtShop.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		mTtAsk.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		mTtPark.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		mTtMovie.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		mTtAccount.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		mTtQueue.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		mTtShop.setPadding(0, ll1.getLayoutParams().height/4, 0, CommonUtils.px(this, 20));
		mTtAsk.setPadding(0, ll1.getLayoutParams().height/4, 0, CommonUtils.px(this, 20));
		mTtPark.setPadding(0, ll1.getLayoutParams().height/4, 0, CommonUtils.px(this, 20));
		mTtMovie.setPadding(0, ll1.getLayoutParams().height/4, 0, CommonUtils.px(this, 20));
		mTtAccount.setPadding(0, ll1.getLayoutParams().height/4, 0, CommonUtils.px(this, 20));
		mTtQueue.setPadding(0, ll1.getLayoutParams().height/4, 0, CommonUtils.px(this, 20));

		// 底部菜单管理
		mBottomViewList.add(mTtShop);
		// The order here, not the on-screen order, decides which view takes slot 0 to 5 when
		// mMallListHandler lays out labels: shop, ask, park, queue, movie, account.
		mBottomViewList.add(mTtAsk);
		mBottomViewList.add(mTtPark);
		mBottomViewList.add(mTtQueue);
		mBottomViewList.add(mTtMovie);
		mBottomViewList.add(mTtAccount);

		// 点击响应
		mTtShop.setOnClickListener(homeClickListener);
		// These default actions stay in place only until the mall list arrives, when
		// initBottomView gives each slot its own listener.
		mTtAsk.setOnClickListener(homeClickListener);
		mTtPark.setOnClickListener(homeClickListener);
		mTtMovie.setOnClickListener(homeClickListener);
		mTtAccount.setOnClickListener(homeClickListener);
		mTtQueue.setOnClickListener(homeClickListener);

		mVpBanner =  (ViewPagerBanner) findViewById(R.id.vp_banner);
		mRlIndicator1 = (RelativeLayout) findViewById(R.id.rl_indicator1);
		mRlIndicator2 = (RelativeLayout) findViewById(R.id.rl_indicator2);
		mRlIndicator3 = (RelativeLayout) findViewById(R.id.rl_indicator3);
		mRlIndicator4 = (RelativeLayout) findViewById(R.id.rl_indicator4);
		mRlIndicator5 = (RelativeLayout) findViewById(R.id.rl_indicator5);
		mRlIndicator6 = (RelativeLayout) findViewById(R.id.rl_indicator6);
		mRlIndicator7 = (RelativeLayout) findViewById(R.id.rl_indicator7);
		mRlIndicator8 = (RelativeLayout) findViewById(R.id.rl_indicator8);
		mRlIndicator9 = (RelativeLayout) findViewById(R.id.rl_indicator9);
		mRlIndicator10 = (RelativeLayout) findViewById(R.id.rl_indicator10);
		mIvIndicator1 = (ImageView) findViewById(R.id.iv_indicator1);
		mIvIndicator2 = (ImageView) findViewById(R.id.iv_indicator2);
		mIvIndicator3 = (ImageView) findViewById(R.id.iv_indicator3);
		mIvIndicator4 = (ImageView) findViewById(R.id.iv_indicator4);
		mIvIndicator5 = (ImageView) findViewById(R.id.iv_indicator5);
		mIvIndicator6 = (ImageView) findViewById(R.id.iv_indicator6);
		mIvIndicator7 = (ImageView) findViewById(R.id.iv_indicator7);
		mIvIndicator8 = (ImageView) findViewById(R.id.iv_indicator8);
		mIvIndicator9 = (ImageView) findViewById(R.id.iv_indicator9);
		mIvIndicator10 = (ImageView) findViewById(R.id.iv_indicator10);
		mTvIndicator1 = (TextView) findViewById(R.id.tv_indicator1);
		mTvIndicator2 = (TextView) findViewById(R.id.tv_indicator2);
		mTvIndicator3 = (TextView) findViewById(R.id.tv_indicator3);
		mTvIndicator4 = (TextView) findViewById(R.id.tv_indicator4);
		mTvIndicator5 = (TextView) findViewById(R.id.tv_indicator5);
		mTvIndicator6 = (TextView) findViewById(R.id.tv_indicator6);
		mTvIndicator7 = (TextView) findViewById(R.id.tv_indicator7);
		mTvIndicator8 = (TextView) findViewById(R.id.tv_indicator8);
		mTvIndicator9 = (TextView) findViewById(R.id.tv_indicator9);
		mTvIndicator10 = (TextView) findViewById(R.id.tv_indicator10);
	}

	/**
	 * 初始化事件 
	 */
	private void initEvent(){
		// BannerCache is always empty right after this clear, so the adapter starts with no pages
		// and shows banners only after mBannerHandler fills the list.
		BannerCache.clear();

		//轮播图 
		mPagerAdapter = new MyPageAdapter();
		mVpBanner.setAdapter(mPagerAdapter);
		if (BannerCache.isEmpty()) {
			mPagerAdapter.notifyDataSetChanged();
		} else {
			updateView();
		}

		crashHandler = CrashHandler.getInstance();

		mVpBanner.setOnPageChangeListener(new OnPageChangeListener() {

			// Positions 0 and size-1 are padding copies. Position 0 shows the last real banner, so
			// it lights indicator bannerPagerNum. The last position shows the first banner, so it
			// lights indicator 1. Every other position lights the indicator of the same number.
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					itemChecked(bannerPagerNum);
				} else if (position == BannerCache.size() - 1) {
					itemChecked(1);
				} else {
					itemChecked(position);
				}

				// Only the neighbours are cleared, since a swipe moves one page at a time; numbers
				// with no indicator, such as 0 or a padding index, fall through itemDischecked
				// without effect.
				itemDischecked(position - 1);
				itemDischecked(position + 1);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 滚动停止时，首尾的辅助页跳回对应的真实页
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// With 3 banners the padded list is [c,a,b,c,a]. Landing on index 4 (copy of
					// a) jumps without animation to index 1, and landing on index 0 (copy of c)
					// jumps to index 3, so the loop never reaches an edge.
					if (mVpBanner.getCurrentItem() == BannerCache.size() - 1) {
						mVpBanner.setCurrentItem(1,false);
					}
					if (mVpBanner.getCurrentItem() == 0) {
						mVpBanner.setCurrentItem(BannerCache.size() - 2,false);
					}
				}
			}
		});	
	}

	/*------------------- 考核信息------------------*/

	/**
	 * 获取考核数据 
	 */ 
	private void getKaoheData(){
		// The response is cached by the HTTP utility, and mKaoheHandler reads it back from
		// TTMyDataCache.kaoheCache.
		TTMyHttpUtil.getKaoheData(this, getKaoheParam(), mKaoheHandler);
	}

	/**
	 * 获取入参 
	 * @return
	 */ 
	private String getKaoheParam(){
		// Asks for the current month's range, sorted descending; if a put fails the partly built
		// object is still sent.
		JSONObject obj = new JSONObject();
		try {
			obj.put("startDate", CommonUtils.getCurrentMonthStartDate());
			obj.put("endDate", CommonUtils.getCurrentMonthEndDate());
			obj.put("sort", "desc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 更新考核数据 
	 */ 
	private void updateKaoheView(){
		// The three lists come back from the kaoheCache map under the keys green, yellow and red
		// as lists of maps with a "name" key; the unchecked casts fail if the cache holds another
		// type.
		ArrayList<HashMap<String,String>> greenList = (ArrayList<HashMap<String,String>>) 
				TTMyDataCache.kaoheCache.get("green");
		ArrayList<HashMap<String,String>> yellowList = (ArrayList<HashMap<String,String>>)
				TTMyDataCache.kaoheCache.get("yellow");
		ArrayList<HashMap<String,String>> redList = (ArrayList<HashMap<String,String>>)
				TTMyDataCache.kaoheCache.get("red");

		// An empty or missing list writes the placeholder into the first cell only; cells 2 to 4
		// keep whatever text they had.
		if(greenList == null || greenList.isEmpty()){
			mTvKaohe11.setText("无数据");
		}else{
			// Cells beyond the list length get an empty string. A green list of two entries fills
			// cells 11 and 12 and blanks 13 and 14.
			mTvKaohe11.setText(greenList.size() > 0 ?
					greenList.get(0).get("name") : "");
			mTvKaohe12.setText(greenList.size() > 1 ?
					greenList.get(1).get("name") : "");
			mTvKaohe13.setText(greenList.size() > 2 ?
					greenList.get(2).get("name") : "");
			mTvKaohe14.setText(greenList.size() > 3 ?
					greenList.get(3).get("name") : "");
		}

		if(yellowList == null || yellowList.isEmpty()){
			mTvKaohe21.setText("无数据");
		}else{
			mTvKaohe21.setText(yellowList.size() > 0 ?
					yellowList.get(0).get("name") : "");
			mTvKaohe22.setText(yellowList.size() > 1 ?
					yellowList.get(1).get("name") : "");
			mTvKaohe23.setText(yellowList.size() > 2 ?
					yellowList.get(2).get("name") : "");
			mTvKaohe24.setText(yellowList.size() > 3 ?
					yellowList.get(3).get("name") : "");
		}

		if(redList == null || redList.isEmpty()){
			mTvKaohe31.setText("无数据");
		}else{
			mTvKaohe31.setText(redList.size() > 0 ?
					redList.get(0).get("name") : "");
			mTvKaohe32.setText(redList.size() > 1 ?
					redList.get(1).get("name") : "");
			mTvKaohe33.setText(redList.size() > 2 ?
					redList.get(2).get("name") : "");
			mTvKaohe34.setText(redList.size() > 3 ?
					redList.get(3).get("name") : "");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The mall id is re-read on every resume because other screens may change the stored
		// value; 1 is used when none was ever saved.
		Constants.mallId = pref.getInt("mall", 1);
		// The indicator count is reset here and set again when banner data arrives, so until then
		// itemChecked and itemDischecked do nothing.
		bannerPagerNum = 0;
		isStopMarqueue = false;
		itemDischeckedAll();

		// 开始请求数据
		if(Constants.mallId == 10000){
			// Same column rule as the layout listener. Before the first layout the measured height
			// is 0, so both optional columns start hidden until the listener runs.
			int height = mViewKaohe.getMeasuredHeight();
			if (height < CommonUtils.px(this, 220)) {
				mTvKaohe14.setVisibility(View.GONE);
				mTvKaohe24.setVisibility(View.GONE);
				mTvKaohe34.setVisibility(View.GONE);
			} else {
				mTvKaohe14.setVisibility(View.VISIBLE);
				mTvKaohe24.setVisibility(View.VISIBLE);
				mTvKaohe34.setVisibility(View.VISIBLE);
			}

			if (height < CommonUtils.px(this, 200)) {
				mTvKaohe13.setVisibility(View.GONE);
				mTvKaohe23.setVisibility(View.GONE);
				mTvKaohe33.setVisibility(View.GONE);
			} else {
				mTvKaohe13.setVisibility(View.VISIBLE);
				mTvKaohe23.setVisibility(View.VISIBLE);
				mTvKaohe33.setVisibility(View.VISIBLE);
			}
			mViewKaohe.setVisibility(View.VISIBLE);
			getKaoheData();
		}else{
			mViewKaohe.setVisibility(View.GONE);
		}

		// Both branches send the same request and differ only in the boolean argument, false when
		// no network is available and true otherwise; offline also shows a toast.
		if (!checkNetworkState()) {
			ToastUtil.showExceptionTips(this, "无网络连接");
			JSONObject param = new JSONObject();
			try {
				param.put("mall", Constants.mallId);
				param.put("channelCode", Constants.channelCode);
				param.put("platform", Constants.platform);
				DataUtil.queryAdvertisementData(
						HomeActivityNew.this,
						mBannerHandler,
						param.toString(), false,crashHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			JSONObject param = new JSONObject();
			try {
				param.put("mall", Constants.mallId);
				param.put("channelCode", Constants.channelCode);
				param.put("platform", Constants.platform);
				DataUtil.queryAdvertisementData(
						HomeActivityNew.this,
						mBannerHandler,
						param.toString(),true,crashHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//启动走马灯
		startMarqueue();
		// 商城更换时，图片控件刷新 
		if (!BannerCache.isEmpty() && mPagerAdapter != null) {
			// Moves back to the first real page after the view returns, since the page stays where
			// the carousel left it.
			mVpBanner.setCurrentItem(1, false);
		}

		// 刷新底部菜单 
		if(!DataCache.UserDataCache.isEmpty()){
			// isNeedRefreshBottom is cleared when the menu is built and set again by the back key,
			// so the mall list is not fetched on every resume.
			if(isNeedRefreshBottom){
				showLoadingDialog("");
				DataUtil.queryMallListDataForManager(this, mMallListHandler);
			}
		}

		// 通知跳转 
		if (passedId != getIntent().getIntExtra("tag", passedId)) {
			checkNotiAndRedirt(getIntent());
		}else{
			Constants.isBackFromOthers = false;
		}

		// update 
		HttpUtil.getLatestVersion(HomeActivityNew.this, mServerConnectionHandlerLeastVersion, "1.4.4");

		setMallName();

		// 是否登录过 
		if (DataCache.UserDataCache.isEmpty()) {
			// With no cached user the login screen opens on every resume until the user logs in.
			Intent mIntent = new Intent(HomeActivityNew.this, LoginActivityNew2.class);
			startActivity(mIntent);
		} else {
			String role = DataCache.UserDataCache.get(0).getUsertype();
			boolean isShop = role.equals("4");
			SharedPreferences iconSharePref= getSharedPreferences("powerlongshare",0);
			if(iconSharePref.getString("userIcon",null)!=null){
				// The avatar URL comes from the "userIcon" key in the "powerlongshare"
				// preferences; the default drawable shows until it loads.
				imageWorkTN.loadImage(iconSharePref.getString("userIcon",null), mCiPhoto, R.drawable.morentouxiang);
			}
			mTvName.setText(DataCache.UserDataCache.get(0).getRolename());
		}

	}

	/**
	 * 设置商场名称 
	 */ 
	private void setMallName(){
		// The switch has only a default branch, so this code runs for every mall id.
		switch(Constants.mallId){
		default:
			// The mall name is stored per mall under "mallName" plus the id, so switching malls
			// changes the title as long as a name was saved for that id.
			String mallName = SharePreferenceUtil.getStringValue("mallName"
					+ Constants.mallId,
					this, "account_info");
			mTvTitle.setText(mallName);

			if(Constants.mallId == 10000){			
				mIvMenu.setVisibility(View.GONE);
			}else{
				mIvMenu.setVisibility(View.VISIBLE);
			}

			Drawable drawable = getResources().getDrawable(R.drawable.home_loc_tag);
			// Scales the location tag to two thirds with integer division first: a 48 pixel
			// minimum width becomes 32.
			drawable.setBounds(0, 0, drawable.getMinimumWidth()/3*2, drawable.getMinimumHeight()/3*2);
			mTvTitle.setCompoundDrawables(drawable, null, null, null);

			break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 当简单拍照片结束后数据存地址

		super.onActivityResult(requestCode, resultCode, data);

		// ChangeUserUtil flags decide which flow this result belongs to. Avatar steps set
		// toUserPhoto, and any other result, such as TO_SCAN, is treated as a scan result.
		if(ChangeUserUtil.toUserPhoto){
			// 结果码不等于取消时候
			if (resultCode == RESULT_OK) {

				// 当选择拍照时调用相机成功
				if (ChangeUserUtil.isCamera) {
					// 当拍照后进行剪切选择图片
					startPhotoZoom(ChangeUserUtil.uri, 150);
				}
				// 当在相册中选择图片时候的操作
				if (data != null && ChangeUserUtil.isGrallery) {
					// 把得到的Uri保存在全局变量里
					originalUri = data.getData();
					// Clearing the flag here has no lasting effect, because startPhotoZoom sets
					// toUserPhoto back to true right after.
					ChangeUserUtil.toUserPhoto = false;

					// 当选择好图片后把得到的Uri进行剪切然后把剪切后的图片按答应方式载入图片显示上
					startPhotoZoom(originalUri, 150);
				}
				// 当上面的代码进行之后，剪切后把设置完图片信息返回到data
				// 当在剪切完后，调用setPicToView函数将图片上传到服务器
				if (data != null && ChangeUserUtil.isCut) {
					// startPhotoZoom sets isCut and clears isCamera and isGrallery, so when the
					// crop returns only this branch runs and the image is not cropped again.
					if (data != null) {
						// 设置图片显示
						setPicToView(data);
					}
				}
			}
		}else{
			// A scan result carries its text in the "RESULT" extra. It is stored both locally and
			// in Constants.qrResult, then sent to the redeem endpoint, and getRedeemHandler opens
			// the redeem screen on success.
			if (resultCode == RESULT_OK) {
				Message msg=new Message();
				String result=data.getStringExtra("RESULT");
				if(!StringUtil.isNullOrEmpty(result)){
					qrCode = result;
					Constants.qrResult = result;
					DataUtil.getRedeemGiftJson(this, getRedeemParam(result), getRedeemHandler);

				}
			}
		}

	}


	/**
	 * 保存裁剪的图片
	 */
	private void setPicToView(Intent picdata) {
		// The crop activity returns the bitmap in the "data" extra because startPhotoZoom asked
		// for return-data. revitionPath is null after saveBitmap exactly when writing failed.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			try {
				photo = (Bitmap) bundle.getParcelable("data");
				saveBitmap(photo);
				if (revitionPath != null) {
					changeUserPhoto();
				} else {
					ToastUtil.showExceptionTips(HomeActivityNew.this, "修改失败");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 修改头像 
	 */ 
	private void changeUserPhoto(){
		// The dialog stays up until mEditShopLogoHandler dismisses it on reply.
		showLoadingDialog("正在上传...");
		TTMyHttpUtil.editShopInfo(HomeActivityNew.this, getEditParam(), mEditShopLogoHandler);
	}

	/**
	 * 选择获取修改个人信息参数
	 */ 
	private String getEditParam(){
		// The image is sent inline as the string ImageTool.getImageStr builds from the saved file,
		// so saveBitmap must succeed first; TGC is added only when a user is cached.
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

	/**
	 * Returns nothing; callers learn of success only from revitionPath, which is cleared first and
	 * set again only after the write finishes, so any IOException leaves it null.
	 */
	public void saveBitmap(Bitmap bm) {
		LogUtil.e("userIcon","保存图片");
		revitionPath = null;
		try {
			File f = new File(dir+imageName);
			// The old avatar file is removed before the new one is written to the same path.
			if(f.exists()){
				f.delete();
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so Bitmap.compress ignores the quality argument of 0 and the image
			// is not degraded.
			bm.compress(Bitmap.CompressFormat.PNG,0,bos);
			byte [] bitmapdata = bos.toByteArray();
			FileOutputStream fos = new FileOutputStream(f); 
			fos.write(bitmapdata);
			fos.flush();
			fos.close();
			revitionPath = dir+imageName;
			LogUtil.e("userIcon","已经保存");
		} catch (FileNotFoundException e)   {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用系统裁剪图片
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Calls the crop intent action with a square aspect ratio and a size by size output; the
		// only call sites pass 150, so the avatar comes back as 150 by 150 pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高比，根据相应比例设置的数值
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// 裁剪结果通过data返回，供setPicToView使用
		intent.putExtra("return-data", true);

		// These flags steer the next onActivityResult into the crop-result branch, which in turn
		// leads to setPicToView.
		ChangeUserUtil.isCut = true;
		ChangeUserUtil.toUserPhoto = true;
		ChangeUserUtil.isCamera = false;
		ChangeUserUtil.isGrallery = false;
		ChangeUserUtil.toSystemIcon = false;
		try{
			// If no app handles the crop action, the exception is only printed and the avatar flow
			// stops without a message.
			startActivityForResult(intent, PHOTO_REQUEST_CUT);

		}catch(ActivityNotFoundException e){
			e.printStackTrace();
		}
	}

	/**
	 * Closes the upload dialog, then shows a failure toast for what 1 or 2 and a success toast for
	 * 11.
	 */
	private Handler mEditShopLogoHandler = new Handler(){
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch(msg.what){
			case 1:
			case 2:
				ToastUtil.showExceptionTips(HomeActivityNew.this, "修改失败");
				break;

			case 11:

				ToastUtil.showExceptionTips(HomeActivityNew.this, "修改成功");
				break;

			default:break;
			}
		};
	};

	/**
	 * Builds the redeem request from the scanned text and mall, plus TGC when a user is cached.
	 */
	private String getRedeemParam(String result){
		JSONObject jsObj = new JSONObject();
		try{
			if(DataCache.UserDataCache.size()>0){
				jsObj.put("TGC",DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("mall",Constants.mallId);
			jsObj.put("qrCode", result);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	/**
	 * Updates the in-memory mall id and persists it with commit, so the write finishes before
	 * onResume reads "mall" again.
	 */
	private void setMallIdToPref(int mallId){

		Constants.mallId = mallId;

		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("mall", mallId);
		editor.commit();

	}

	// 处理条形码二维码成功信息
	private void scanningCodeInnerResult(String mScanResult) {

		// Parses a URL-like string: the part after the first '?' is split on '&' and each pair on
		// '='. "x?type=2&content=15" gives {type=2, content=15}, which opens item 15.
		HashMap<String, String> mParamMap = new HashMap<String, String>();
		String[] mParamData = mScanResult.split("\\?");

		String[] mParamArray = mParamData[1].split("\\&");
		for (int i = 0; i < mParamArray.length; i++) {
			mParamMap.put(mParamArray[i].split("=")[0], mParamArray[i].split("=")[1]);
		}

		Intent mIntent = null;
		Bundle bundle = new Bundle();
		switch (Integer.parseInt(mParamMap.get("type"))) {
		// 切换商城
		case 1:
			// Type 1 changes the mall only when it differs, then returns without opening a screen.
			if(Constants.mallId != Integer.parseInt(mParamMap.get("mall"))){
				Constants.mallId = Integer.parseInt(mParamMap.get("mall"));
				setMallIdToPref(Constants.mallId);
				Constants.isMallChanged = true;

				switch (Constants.mallId) {
				case 1:

					break;

				}
				return;
			}else{
				return;
			}
			// 商品
		case 2:
			mIntent = new Intent(this, ItemDetailActivity.class);
			bundle.putLong("itemId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			break;
			// 团购
		case 3:
			mIntent = new Intent(this, GrouponDetailActivity.class);
			bundle.putLong("groupId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			break;
			// 活动
		case 4:
			mIntent = new Intent(this, ActivityDetailActivity.class);
			mIntent.putExtra("activityId", Long.parseLong(mParamMap.get("content")));
			break;
			// 商户
		case 5:
			mIntent = new Intent(this, ShopDetailActivityNew.class);
			bundle.putLong("shopId", Long.parseLong(mParamMap.get("content")));
			mIntent.putExtras(bundle);
			break;
			// 商家端招商问答
		case 6:
			if (DataCache.UserDataCache.isEmpty()) {
				mIntent = new Intent(this, LoginActivityNew2.class);
			} else {
				mIntent = new Intent(this, MnAskListActivity.class);
			}
			break;
		}
		// Types 2 to 6 build an intent above and open it here; content must parse as a long for
		// types 2 to 5.
		startActivity(mIntent);
	}
	// 获取本地MAC地址
	private String getLocalMacAddress() {
		// Copies the Wi-Fi MAC address into Constants.mac as well as returning it.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		Constants.mac = info.getMacAddress();
		return info.getMacAddress();
	}

	/**
	 * 得到兑换团购券的值
	 * @param code
	 * @return
	 */
	private String exchangeGroupCoupon(String code){
		// Appends the shop id stored under "userShopId" as an extra "&shop=" parameter on the
		// given code.
		return code
				+ "&shop="+SharePreferenceUtil.getStringValue("userShopId", this);
	}

	/**
	 * 跳转到相关页面
	 * @param type
	 * @param mall
	 * @param content
	 */
	private void startoActivity(int type,int mall,String content){

		// Routes a notification by type. Type 1 only switches malls in place, and every other
		// known type opens a screen with content as its id or URL.
		Intent mIntent = null;
		Bundle bundle = new Bundle();


		switch(type){
		case 1:
			if(Constants.mallId != mall){
				Constants.mallId = mall;
				if(mall == 1){
					// Title for a notification mall switch: mall 1 gets one fixed name, and any
					// other mall id gets the other fixed name.
					mTvTitle.setText("福州站");
				}else{
					mTvTitle.setText("晋江站");
				}
				setMallIdToPref(Constants.mallId);
				Constants.isMallChanged = true;
			}
			break;
			// 商品
		case 2:
			mIntent = new Intent(this,ItemDetailActivity.class);
			bundle.putLong("itemId", Long.parseLong(content));
			mIntent.putExtras(bundle);
			break;
			// 团购
		case 3:
			mIntent = new Intent(this,GrouponDetailActivity.class);
			bundle.putLong("groupId", Long.parseLong(content));
			mIntent.putExtras(bundle);
			break;
			// 活动
		case 4:
			mIntent = new Intent(this,ActivityDetailActivity.class);
			mIntent.putExtra("activityId", Long.parseLong(content));
			break;
			// 商户
		case 5:
			mIntent = new Intent(this,ShopDetailActivityNew.class);
			bundle.putLong("shopId", Long.parseLong(content));
			mIntent.putExtras(bundle);
			break;
			// 商家端回复
		case 6:
			// Type 6 also persists the mall and its display flag, and re-registers push tags "M"
			// plus the mall id, plus "U" plus the stored userId when user data exists.
			Constants.mallId = mall;
			//设置频道显示开关
			SharePreferenceUtil.saveInt("isDisplay" + Constants.mallId, Constants.isDisplay,
					this, "account_info");
			SharePreferenceUtil.saveInt("mall", mall, this, "account_info");
			if(DataUtil.isUserDataExisted(this)){
				String uId = pref.getString("userId", "");
				PushSetUtil.setTag(new String[]{"M"+ Constants.mallId,"U" + uId},this);
			}else{
				PushSetUtil.setTag(new String[]{"M"+ Constants.mallId},this);
			}
			mIntent = new Intent(this, MnAskListActivity.class);
			break;
			// 进入互动模块详情
		case 7:
			mIntent = new Intent(this,SquareItemDetailActivity.class);
			bundle.putLong("recId", Long.parseLong(content));
			mIntent.putExtras(bundle);
			break;
			// 影片
		case 8:
			mIntent = new Intent(this,FilmDetailActivity.class);
			mIntent.putExtra("filmId", Long.parseLong(content));
			break;
			// 网页
		case 9:
			try {
				mIntent = new Intent(this,TTShowWebViewActivity.class);
				// The intent is created before get(0) runs, so when no user is cached the catch
				// can reuse it and pass the URL without a TGC.
				mIntent.putExtra("url", content +"&mall="+ mall + "&source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC());
			} catch (IndexOutOfBoundsException e) {
				mIntent.putExtra("url", content +"&mall="+ mall + "&source=android");

			}
			break;
		case 10086:
			mIntent = new Intent(this,TTMessageActivity.class);
			break;
		}
		// Records the handled tag so onResume does not redirect again for the same intent.
		passedId = getIntent().getIntExtra("tag", passedId);


		// A mall switch stays on this screen; every other type sets isBackFromOthers before
		// leaving.
		if (type != 1) {
			Constants.isBackFromOthers = true;
			startActivity(mIntent);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets the next onResume see the new notification's tag and extras.
		setIntent(intent);
	}

	/**底部菜单图标 **/ 
	private void initBottomView(TextView tv, String str) {
		// Maps one label to an icon and click handler. Unknown labels, including the empty string,
		// get an empty text, a placeholder icon and a listener that does nothing, which is how
		// unused slots are blanked.
		Resources res = getResources();
		Drawable icon;
		if (str.equals("问一问")) {
			icon = res.getDrawable(R.drawable.tt_icon_ask);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!DataUtil.isUserDataExisted(HomeActivityNew.this.getBaseContext())) {
						IntentUtil.start_activity(HomeActivityNew.this, LoginActivityNew2.class);
					} else {
						// For mall 10000 every labelled slot opens a report screen with its own
						// title, URL path and type number. Other malls branch on user type "4",
						// which opens a census screen with userType "4".
						if(Constants.mallId == 10000){
							Intent intent = new Intent(HomeActivityNew.this,BusinessReleaseNumberActivity.class);
							intent.putExtra("title", "问一问");
							intent.putExtra("url", "/mobileWeb/admin/im/new/getReportGroupByMall.htm?");
							intent.putExtra("type", 5);
							startActivity(intent);
						}else{
							String role = DataCache.UserDataCache.get(0).getUsertype();
							if (role.equals("4")) {
								Intent intent = new Intent(HomeActivityNew.this,MnAskCenusActivity.class);
								intent.putExtra("userType", "4");
								startActivity(intent);
							} else {	
								Intent mIntent = new Intent(HomeActivityNew.this, MnAskListActivity.class);
								mIntent.putExtra("fromActivity","HomeFragmentV2");
								mIntent.putExtra("isHasData", Constants.homeNewAskNum);
								// The unread count is passed once and then cleared, so the next
								// opening reports zero until something updates it again.
								Constants.homeNewAskNum=0;
								startActivity(mIntent);
							}
						}
					}
				}
			});
		} else if (str.equals("逛一逛")) {
			icon = res.getDrawable(R.drawable.tt_icon_shop);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Constants.mallId == 10000){
						Intent intent = new Intent(HomeActivityNew.this,BusinessReleaseNumberActivity.class);
						intent.putExtra("title", "逛一逛");
						intent.putExtra("type", 1);
						intent.putExtra("url", "/mobileWeb/admin/square/new/getReportGroupByMall.htm?");
						startActivity(intent);
					}else{
						String role = DataCache.UserDataCache.get(0).getUsertype();
						if (role.equals("4")) {
							Intent intent = new Intent(HomeActivityNew.this,SquareCensusActivity.class);
							intent.putExtra("userType", "4");
							startActivity(intent);
						} else {
							try {
								Intent mIntent = new Intent(HomeActivityNew.this, TTSquareActivity.class);
								// The shop URL is the mall's shopLink followed by a query with
								// source, mall and, if a user is cached, TGC; mall 2 also asks for
								// the cart.
								mIntent.putExtra("url", CommonUtils.getMall(Constants.mallId).getShopLink() +
										"?source=android&mall=" + Constants.mallId 
										+ (DataCache.UserDataCache.isEmpty() ? ""
												: "&TGC=" + DataCache.UserDataCache.get(0).getTGC()));
								if(Constants.mallId == 2){
									mIntent.putExtra("isShowCart", true);
								}
								startActivity(mIntent);
							} catch (IndexOutOfBoundsException e) {
								Intent mIntent = new Intent(HomeActivityNew.this, LoginActivityNew2.class);
								startActivity(mIntent);	
							}
						}
					}
				}
			});
		} else if (str.equals("投诉")) {
			icon = res.getDrawable(R.drawable.tt_icon_tousu);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Constants.mallId == 10000){
						Intent intent = new Intent(HomeActivityNew.this,SatisfactionActivity.class);
						startActivity(intent);
					}else{
						String role = DataCache.UserDataCache.get(0).getUsertype();
						if (role.equals("4")) {
							Intent intent = new Intent(HomeActivityNew.this,MnTousuCenusActivity.class);
							intent.putExtra("userType", "4");
							startActivity(intent);
						} else {

							try {
								// An IndexOutOfBoundsException from the permission lookups leads
								// to the login screen; otherwise getData fetches the complaint
								// permissions, and mDataHandler picks the screen.
								DataCache.QuanxianList.size();
								// 获取投诉权限
								getData();
							} catch (IndexOutOfBoundsException e) {
								Intent mIntent = new Intent(HomeActivityNew.this, LoginActivityNew2.class);
								startActivity(mIntent);
							}
						}
					}
				}
			});
		} else if (str.equals("停车")){
			icon = res.getDrawable(R.drawable.tt_icon_park);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!DataUtil.isUserDataExisted(HomeActivityNew.this.getBaseContext())) {
						IntentUtil.start_activity(HomeActivityNew.this, LoginActivityNew2.class);
					} else {
						if(Constants.mallId == 10000){
							Intent intent = new Intent(HomeActivityNew.this,BusinessReleaseNumberActivity.class);
							intent.putExtra("title", "停车");
							intent.putExtra("url", "/mobileWeb/admin/park/new/getParkingReportList.htm?");
							intent.putExtra("type", 4);
							startActivity(intent);
						}else{
							String role = DataCache.UserDataCache.get(0).getUsertype();
							if (role.equals("4")) {
								Intent intent = new Intent(HomeActivityNew.this,MnParkingCenusActivity.class);
								intent.putExtra("userType", "4");
								startActivity(intent);
							} else {
								Intent mIntent = new Intent(HomeActivityNew.this,ToolsUnwrapActivity.class);
								startActivity(mIntent);
							}
						}
					}
				}
			});
		} else if(str.equals("排队")){
			icon = res.getDrawable(R.drawable.icon_queue);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!DataUtil.isUserDataExisted(HomeActivityNew.this.getBaseContext())) {
						IntentUtil.start_activity(HomeActivityNew.this, LoginActivityNew2.class);
					} else {
						if(Constants.mallId == 10000){
							Intent intent = new Intent(HomeActivityNew.this,BusinessReleaseNumberActivity.class);
							intent.putExtra("title", "排队");
							intent.putExtra("url", "/mobileWeb/admin/queue/new/getQueueReportList.htm?");
							intent.putExtra("type", 6);
							startActivity(intent);
						}else{
							try {
								Intent mIntent = new Intent(HomeActivityNew.this, MnQueueCensusActivity.class);
								startActivity(mIntent);
							} catch (IndexOutOfBoundsException e) {
								Intent mIntent = new Intent(HomeActivityNew.this, LoginActivityNew2.class);
								startActivity(mIntent);
							}
						}
					}
				}
			});
		}else if (str.equals("电影")) {
			icon = res.getDrawable(R.drawable.tt_icon_movie);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!DataUtil.isUserDataExisted(HomeActivityNew.this.getBaseContext())) {
						IntentUtil.start_activity(HomeActivityNew.this, LoginActivityNew2.class);
					} else {
						if(Constants.mallId == 10000){
							Intent intent = new Intent(HomeActivityNew.this,BusinessReleaseNumberActivity.class);
							intent.putExtra("title", "电影");
							intent.putExtra("url", "/mobileWeb/admin/movie/new/getMovieReportList.htm?");
							intent.putExtra("type", 8);
							startActivity(intent);
						}else{
							IntentUtil.start_activity(HomeActivityNew.this, MnFilmCenusActivity.class);
						}

					}
				}
			});
		} else if (str.equals("会员")) {
			icon = res.getDrawable(R.drawable.tt_icon_account);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!DataUtil.isUserDataExisted(HomeActivityNew.this.getBaseContext())) {
						IntentUtil.start_activity(HomeActivityNew.this, LoginActivityNew2.class);
					} else {
						if(Constants.mallId == 10000){
							Intent intent = new Intent(HomeActivityNew.this,BusinessReleaseNumberActivity.class);
							intent.putExtra("title", "会员");
							intent.putExtra("type", 2);
							intent.putExtra("url", "/mobileWeb/admin/member/new/getReportGroupByMall.htm?");
							startActivity(intent);
						}else{
							IntentUtil.start_activity(HomeActivityNew.this, MnMenbersCenusActivity.class);
						}
					}
				}
			});
		} else {
			tv.setText("");
			icon = res.getDrawable(R.drawable.temp_icon);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}

		// getDrawable returns a drawable for every existing resource, so this branch normally runs
		// and shows the label above its icon, at the icon's minimum size.
		if (icon != null) {
			tv.setText(str);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
			tv.setCompoundDrawables(null, icon, null, null);
		} else {

			tv.setText("");
			tv.setCompoundDrawables(null, null, null, null);
		}
	}

	// 版本检查
	public ServerConnectionHandler mServerConnectionHandlerLeastVersion = new ServerConnectionHandler() {
		// Runs the update dialog only on success, when the server version differs from the
		// built-in one and either it was not shown before or the server flags isServerUpdate as
		// "1". The "-1" default makes a never-stored version always differ.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				if(!"1.4.4".equals(Constants.latestVersion) &&
						(!Constants.latestVersion.equals(pref.getString("latestTipVersion", "-1")) || Constants.isServerUpdate.equals("1"))
						){
					mUpdateManager.checkUpdateInfo(HomeActivityNew.this);
				}
				break;
			}
		}
	};

	/**
	 * Returns "{}" when no user is cached, since both fields are added only together.
	 */
	private String getPlateListParam(){
		JSONObject jsObj = new JSONObject();
		try{
			if(DataCache.UserDataCache.size() > 0){
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsObj.put("mall", Constants.mallId);
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	/**
	 * True only when an active network exists and reports itself available; a missing
	 * ConnectivityManager counts as offline.
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			// 去进行判断网络是否连接
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {			
				flag = true;
			}		
		}
		return flag;
	}

	/**
	 * 考核数据返回handler
	 */
	private Handler mKaoheHandler = new Handler() {
		// On failure shows the no-network overlay and the server message, or a default text when
		// msg.obj is null; on success redraws the assessment names.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
				mRlNoWifi.setVisibility(View.VISIBLE);
				String tips = "通信异常，请稍后重试";
				if(msg.obj!=null){
					tips = msg.obj.toString();
				}
				ToastUtil.showExceptionTips(HomeActivityNew.this,
						 tips);
				break;
			case 11:
				updateKaoheView();
				break;
			}
		};
	};

	/**
	 * 商场列表返回handler，刷新底部菜单
	 */
	private ServerConnectionHandler mMallListHandler = new ServerConnectionHandler() {
		// On success every slot is blanked first, so slots beyond the new label count lose old
		// labels and listeners. An empty label string gives just a member slot 0, and "逛一逛,问一问"
		// fills slots 0 and 1 and leaves 2 to 5 blank.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
				mRlNoWifi.setVisibility(View.VISIBLE);
				
				String tips = "通信异常，请稍后重试";
				if(msg.obj!=null){
					tips = msg.obj.toString();
				}
				ToastUtil.showExceptionTips(HomeActivityNew.this,
						 tips);
				break;
			case 11:
				mRlNoWifi.setVisibility(View.GONE);
				if(!DataCache.mallIDList.isEmpty() &&
						CommonUtils.getMall(Constants.mallId).getIconStr() != null){
					String str = CommonUtils.getMall(Constants.mallId).getIconStr();

					String[] strAry = str.split(",");
					for (int i = 0; i < 6; i++) {
						initBottomView(mBottomViewList.get(i), "");
					}
					if (str.equals("")) {
						initBottomView(mBottomViewList.get(0), "会员");
					} else {
						for (int i = 0; i < Math.min(strAry.length, 6); i++) {
							initBottomView(mBottomViewList.get(i), strAry[i]);
						}
					}

					// Set only after a successful build, so a failed or empty reply lets the next
					// onResume request the list again.
					isNeedRefreshBottom = false;
				}else{
					for (int i = 0; i < 6; i++) {
						initBottomView(mBottomViewList.get(i), "");
					}

				}
				break;
			}
			// Runs for every message, so the reload dialog closes after both failure and success.
			dismissLoadingDialog();
		};
	};

	/*---------------------------- 以下为赠券相关 -----------------------------------*/

	/**
	 * 兑换返回数据
	 */
	ServerConnectionHandler getRedeemHandler = new ServerConnectionHandler(){
		// On success opens the redeem screen with the code scanned in onActivityResult; failures
		// show the server text.
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			String str = (String)msg.obj;
			switch(msg.what){
			case 1:
			case 2:
				showCustomToast(str);
				break;
			case 11:
				Intent intent = new Intent(HomeActivityNew.this, RedeemGiftActivity.class);
				intent.putExtra("qrCode", qrCode);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the server text on failure and a fixed success toast on what 11.
	 */
	Handler getCashCouponHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			String str = (String)msg.obj;
			switch(msg.what){
			case 1:
			case 2:
				showCustomToast(str);
				break;
			case 11:
				showCustomToast("领取成功");
				break;
			default:
				break;
			}
		}
	};

	/*-------------- 底部响应事件-----------------*/
	private Handler mPlateListHandler = new Handler(){
		// After the plate query, an empty plate cache opens the bind-car screen; otherwise the
		// first plate's number is passed to the parking screen.
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what){
			case 1:
			case 2:
				showCustomToast(result);
				break;
			case 11:
				if(DataCache.PlateListCache.isEmpty()){
					IntentUtil.start_activity(HomeActivityNew.this, TTNoBindCarActivity.class);
				}else{
					Intent mIntent = new Intent(HomeActivityNew.this,TTParkCarActivity.class);
					mIntent.putExtra("carNo", DataCache.PlateListCache.get(0).getPlateNo());
					startActivity(mIntent);
				}
				break;
			default:
				break;	
			}
		}	  
	};

	/**
	 * 点击事件
	 */

	private OnClickListener homeClickListener = new OnClickListener() {

		// Default actions for the six menu items until initBottomView replaces them. Every item
		// except shop and movie needs a cached user first.
		@Override
		public void onClick(View v) {
			int id = v.getId();

			// 除商城和电影外需要先登录
			if (id != R.id.tt_shop && id != R.id.tt_movie
					&& !DataUtil.isUserDataExisted(HomeActivityNew.this.getBaseContext())) {
				IntentUtil.start_activity(HomeActivityNew.this, LoginActivityNew2.class);
				return;
			}

			switch (id) {

			//商城内容
			case R.id.tt_shop:

				try {
					Intent mIntent = new Intent(HomeActivityNew.this, 
							TTShowWebViewActivity.class);			  		
					// The shop link takes a '?' query while the queue link below takes '&', so
					// each link is joined with a different separator. An IndexOutOfBoundsException
					// while building it leads to login.
					mIntent.putExtra("url", CommonUtils.getMall(Constants.mallId).getShopLink() + 
							"?source=android&mall=" + Constants.mallId 
							+ (DataCache.UserDataCache.isEmpty() ? ""
									: "&TGC=" + DataCache.UserDataCache.get(0).getTGC()));
					startActivity(mIntent);
				} catch (IndexOutOfBoundsException e) {
					Intent mIntent = new Intent(HomeActivityNew.this, LoginActivityNew2.class);
					startActivity(mIntent);	
				}

				break;

				//问一问	
			case R.id.tt_ask: {

				Intent mIntent = new Intent(HomeActivityNew.this, MnAskListActivity.class);
				mIntent.putExtra("fromActivity", "HomeFragmentV2");
				mIntent.putExtra("isHasData", Constants.homeNewAskNum);
				Constants.homeNewAskNum=0;
				startActivity(mIntent);
				break;
			}
				//停车  
			case R.id.tt_park:
				//获取用户车牌号
				TTMyHttpUtil.queryPlateList(HomeActivityNew.this, 
						getPlateListParam(), mPlateListHandler);
				break;
				// 电影  
			case R.id.tt_movie:
				// The movie item has no action in this listener.
				break;
				// 我的  
			case R.id.tt_account:
				IntentUtil.start_activity(HomeActivityNew.this, TTPersonCenter.class);
				break;
				// 排队  
			case R.id.tt_queue:

				try {
					Intent intent = new Intent(HomeActivityNew.this,TTShowWebViewActivity.class);
					intent.putExtra("url",CommonUtils.getMall(Constants.mallId).getQueueLink() +
							"&source=android&mall=" + Constants.mallId
							+ (DataCache.UserDataCache.isEmpty() ? ""
									: "&TGC=" + DataCache.UserDataCache.get(0).getTGC()));
					startActivity(intent);
				} catch (IndexOutOfBoundsException e) {
					Intent mIntent = new Intent(HomeActivityNew.this, LoginActivityNew2.class);
					startActivity(mIntent);
				}

				break;

			default:
				break;
			}
		}
	};

	/**------------------广告栏轮播图--------------------*/

	/**
	 * 声明动态广告位置handler(new Handler)
	 */
	private ServerConnectionHandler mBannerHandler = new ServerConnectionHandler() {
		// A failed banner request is sent again with the flag set to false. Since the retry
		// reports back to this same handler, failures keep retrying.
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("HomeFargmentLatest", "msg.what = " + msg.what);
			LogUtil.d("HomeFargmentLatest", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				// 失败后重新请求
				JSONObject param = new JSONObject();
				try {
					param.put("mall", Constants.mallId);
					param.put("channelCode", Constants.channelCode);
					param.put("platform", Constants.platform);
					DataUtil.queryAdvertisementData(
							HomeActivityNew.this,
							mBannerHandler,
							param.toString(),false,crashHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 11:
				// The local list is rebuilt from DataCache each time because updateView adds
				// padding copies to it; reusing it would pad twice.
				BannerCache.clear();
				if (DataCache.BannerCache == null
						|| DataCache.BannerCache.isEmpty()) {
					// No banners from the server yields one placeholder entry with the mall's roll
					// image, type -1 and height 330, so the carousel never ends up empty.
					BannerEntity be = new BannerEntity();
					be.setAdDis("");
					be.setAdLink("");
					be.setAdImage(CommonUtils.getMall(Constants.mallId).getRollImgPath());
					be.setParams("");
					be.setType(-1);
					be.setAdHeight(330);
					DataCache.BannerCache.add(be);
				} else {
					// A single banner with an empty image also falls back to the mall's roll
					// image.
					if (DataCache.BannerCache.size() == 1
							&& DataCache.BannerCache.get(0).getAdImage()
							.equals("")) {
						DataCache.BannerCache.get(0).setAdImage(CommonUtils.getMall(Constants.mallId).getRollImgPath());
					}
				}
				BannerCache.addAll(DataCache.BannerCache);
				updateView();
				break;
			}
		};
	};

	/**
	 * 轮播图 
	 */ 
	private void updateView() {
		// bannerPagerNum keeps the real count taken before padding. The indicators and the
		// onPageSelected mapping use it, while the adapter sees the padded size.
		bannerPagerNum = 0;

		try {
			bannerPagerNum = BannerCache.size();
			// 初始化指示器
			initIndicatorState(BannerCache.size());
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		// viewpager 循环滚动设计
		if (!BannerCache.isEmpty() && BannerCache.size() != 1) {
			try {
				// After inserting the last item at index 0, index 1 holds the original first item,
				// so this appends a copy of it: [a,b,c] becomes [c,a,b,c,a].
				BannerCache.add(0, BannerCache.get(BannerCache.size() - 1));
				BannerCache.add(BannerCache.get(1));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}

		// Setting the adapter again makes the ViewPager drop and rebuild its pages for the new
		// list; item 1 is then the first real banner.
		mVpBanner.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();
		mVpBanner.setCurrentItem(1, false);
	}

	/**
	 * viewPager适配器类.
	 * 
	 */
	public class MyPageAdapter extends PagerAdapter {

		/**
		 * Serves the padded BannerCache directly, so any change to that list must be followed by
		 * notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return BannerCache.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the ImageView itself, which is what instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {

			ImageView view = null;

			if (HomeActivityNew.this != null) {

				view = new ImageView(HomeActivityNew.this);
				// Padding copies share the same entity object as the real pages they mirror.
				final BannerEntity entity = BannerCache.get(position);

				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a banner opens banner management for every mall except 10000,
						// where it does nothing.
						if (Constants.mallId != 10000) {
							Intent mIntent = new Intent(HomeActivityNew.this, 
									BannerManagerActivity.class);
							startActivity(mIntent);	
						}
					}
				});

				// The placeholder image is set first, so the page shows something until the loader
				// finishes.
				setStyle(view);

				imageWorkTN.loadImage(BannerCache
						.get(position).getAdImage(), view, R.drawable.home_banner_small);
				((ViewPager) container).addView(view);
			}

			return view;
		}

		private void setStyle(ImageView mIvBanner){
			mIvBanner.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mIvBanner.setScaleType(ScaleType.CENTER_CROP);
			mIvBanner.setImageResource(R.drawable.home_banner_small);
		}

		/**
		 * Removes the page the ViewPager gives up; this pairs with addView in instantiateItem.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * 初始化轮播指示器状态 
	 */ 
	private void initIndicatorState(int count){
		// Hides all ten, then uses switch fall-through to show slots 1 to count: count 4 runs
		// cases 4, 3 and 2. Count 2 to 10 highlights slot 1 with its number, and 0, 1 or more than
		// 10 leave everything hidden.
		mRlIndicator1.setVisibility(View.GONE);
		mRlIndicator2.setVisibility(View.GONE);
		mRlIndicator3.setVisibility(View.GONE);
		mRlIndicator4.setVisibility(View.GONE);
		mRlIndicator5.setVisibility(View.GONE);
		mRlIndicator6.setVisibility(View.GONE);
		mRlIndicator7.setVisibility(View.GONE);
		mRlIndicator8.setVisibility(View.GONE);
		mRlIndicator9.setVisibility(View.GONE);
		mRlIndicator10.setVisibility(View.GONE);
		switch (count) {
		case 10:
			mRlIndicator10.setVisibility(View.VISIBLE);
			mTvIndicator10.setText("");
			mIvIndicator10.setBackgroundResource(R.drawable.banner_default);
		case 9:
			mRlIndicator9.setVisibility(View.VISIBLE);
			mTvIndicator9.setText("");
			mIvIndicator9.setBackgroundResource(R.drawable.banner_default);
		case 8:
			mRlIndicator8.setVisibility(View.VISIBLE);
			mTvIndicator8.setText("");
			mIvIndicator8.setBackgroundResource(R.drawable.banner_default);
		case 7:
			mRlIndicator7.setVisibility(View.VISIBLE);
			mTvIndicator7.setText("");
			mIvIndicator7.setBackgroundResource(R.drawable.banner_default);
		case 6:
			mRlIndicator6.setVisibility(View.VISIBLE);
			mTvIndicator6.setText("");
			mIvIndicator6.setBackgroundResource(R.drawable.banner_default);
		case 5:
			mRlIndicator5.setVisibility(View.VISIBLE);
			mTvIndicator5.setText("");
			mIvIndicator5.setBackgroundResource(R.drawable.banner_default);
		case 4:
			mRlIndicator4.setVisibility(View.VISIBLE);
			mTvIndicator4.setText("");
			mIvIndicator4.setBackgroundResource(R.drawable.banner_default);
		case 3:
			mRlIndicator3.setVisibility(View.VISIBLE);
			mTvIndicator3.setText("");
			mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
		case 2:
			mRlIndicator1.setVisibility(View.VISIBLE);
			mRlIndicator2.setVisibility(View.VISIBLE);
			mTvIndicator1.setText("1");
			mTvIndicator2.setText("");
			mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
			mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
			break;
		default:	
			break;
		}
	}

	/** 取消选中图标 **/
	private void itemDischecked(int position) {
		// Does nothing with one banner or none. Positions outside 1 to 10 match no case, so
		// callers may pass neighbour indices freely.
		if (bannerPagerNum > 1) {
			switch (position) {
			case 1:
				mTvIndicator1.setText("");
				mIvIndicator1.setBackgroundResource(R.drawable.banner_default);
				break;
			case 2:
				mTvIndicator2.setText("");
				mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
				break;
			case 3:
				mTvIndicator3.setText("");
				mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
				break;
			case 4:
				mTvIndicator4.setText("");
				mIvIndicator4.setBackgroundResource(R.drawable.banner_default);
				break;
			case 5:
				mTvIndicator5.setText("");
				mIvIndicator5.setBackgroundResource(R.drawable.banner_default);
				break;
			case 6:
				mTvIndicator6.setText("");
				mIvIndicator6.setBackgroundResource(R.drawable.banner_default);
				break;
			case 7:
				mTvIndicator7.setText("");
				mIvIndicator7.setBackgroundResource(R.drawable.banner_default);
				break;
			case 8:
				mTvIndicator8.setText("");
				mIvIndicator8.setBackgroundResource(R.drawable.banner_default);
				break;
			case 9:
				mTvIndicator9.setText("");
				mIvIndicator9.setBackgroundResource(R.drawable.banner_default);
				break;
			case 10:
				mTvIndicator10.setText("");
				mIvIndicator10.setBackgroundResource(R.drawable.banner_default);
				break;
			}
		}
	}

	/** 取消全部选中图标 **/
	private void itemDischeckedAll() {
		// Clears every indicator at once; it runs in onResume right after bannerPagerNum is set to
		// 0, when the guard in itemDischecked lets none of these calls through.
		itemDischecked(1);
		itemDischecked(2);
		itemDischecked(3);
		itemDischecked(4);
		itemDischecked(5);
		itemDischecked(6);
		itemDischecked(7);
		itemDischecked(8);
		itemDischecked(9);
		itemDischecked(10);
	}
	/** 选中图标 **/
	private void itemChecked(int position) {
		// Lights one indicator with its number as text; guarded like itemDischecked, so it does
		// nothing for fewer than two banners.
		if (bannerPagerNum > 1) {
			switch (position) {
			case 1:
				mTvIndicator1.setText("1");
				mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 2:
				mTvIndicator2.setText("2");
				mIvIndicator2.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 3:
				mTvIndicator3.setText("3");
				mIvIndicator3.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 4:
				mTvIndicator4.setText("4");
				mIvIndicator4.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 5:
				mTvIndicator5.setText("5");
				mIvIndicator5.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 6:
				mTvIndicator6.setText("6");
				mIvIndicator6.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 7:
				mTvIndicator7.setText("7");
				mIvIndicator7.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 8:
				mTvIndicator8.setText("8");
				mIvIndicator8.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 9:
				mTvIndicator9.setText("9");
				mIvIndicator9.setBackgroundResource(R.drawable.banner_hover);
				break;
			case 10:
				mTvIndicator10.setText("10");
				mIvIndicator10.setBackgroundResource(R.drawable.banner_hover);
				break;
			}
		}
	}


	/**------------------走马灯 -------------------*/  

	/**
	 * 走马灯翻页handler
	 */
	private Handler mMarqueueHandler = new Handler() {
		// Runs on the main thread, because the marquee thread may not touch views; it advances one
		// page with animation, and the scroll-state listener turns the padding pages back into
		// real ones.
		@Override
		public void handleMessage(Message msg) {
			if (!BannerCache.isEmpty() && BannerCache.size() != 1) {
				mVpBanner.setCurrentItem(mVpBanner.getCurrentItem() + 1);
			}
		}
	};

	/**
	 * 启动走马灯 
	 */ 
	private void startMarqueue(){
		// Reuses a running thread instead of starting a second one; a new thread starts only when
		// none exists or the old one has terminated.
		isStopMarqueue = false;

		if (mMarqueueThread == null
				|| mMarqueueThread.getState() == Thread.State.TERMINATED) {
			mMarqueueThread = null;
			mMarqueueThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!isStopMarqueue) {
						try {
							// Sleeps five seconds between pages; an interrupt only cuts one sleep
							// short and the loop keeps running while isStopMarqueue is false.
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mMarqueueHandler.sendEmptyMessage(0);
					}
				}
			});
			mMarqueueThread.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the static refresh flag, so the next onResume of this screen fetches
		// the bottom menu again.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			isNeedRefreshBottom = true;
		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * 获取投诉权限 
	 */ 
	public void getData() {
		// Does nothing without a cached user; otherwise mDataHandler gets the complaint permission
		// list.
		if(!DataCache.UserDataCache.isEmpty()){
			showLoadingDialog("");
			TTMyHttpUtil.getTousuQuanxianList(this, getParam(), mDataHandler);
		}
	}

	/**
	 * 选择获取报送权限参数
	 */

	private String getParam(){
		// Reads the first cached user without a check, so it relies on getData having confirmed
		// the cache is not empty.
		JSONObject obj = new JSONObject(); 
		try {
			obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			obj.put("mall", Constants.mallId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 投诉权限返回handler
	 */
	private Handler mDataHandler = new Handler() {
		// what 1 carries a server message. For mall 10000, a message containing the word for
		// permission opens a census screen with type 7, and any other message opens the complaint
		// list; every other mall opens the complaint list. In both list cases authCode is cleared.
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
				if(Constants.mallId == 10000){	
					if(msg.obj.toString().contains("权限")){
						Intent intent = new Intent(HomeActivityNew.this,HostCensusActivity.class);
						intent.putExtra("title", "投诉");
						intent.putExtra("type", 7);
						startActivity(intent);
					}else{
						Intent intent = new Intent(HomeActivityNew.this,AllComplainActivity.class);
						intent
						.putExtra(
								"url",
								Constants.SERVER_IP
								+ "/h5Web/appLink/complaints/index.htm?"
								+ "source=android&mall="
								+ Constants.mallId
								+ (DataCache.UserDataCache.isEmpty() ? ""
										: "&TGC=" + DataCache.UserDataCache
										.get(0).getTGC()));
						Constants.authCode = "";
						startActivity(intent);		
					}
				}else{
					Intent intent = new Intent(HomeActivityNew.this,AllComplainActivity.class);
					intent
					.putExtra(
							"url",
							Constants.SERVER_IP
							+ "/h5Web/appLink/complaints/index.htm?"
							+ "source=android&mall="
							+ Constants.mallId
							+ (DataCache.UserDataCache.isEmpty() ? ""
									: "&TGC=" + DataCache.UserDataCache
									.get(0).getTGC()));
					Constants.authCode = "";
					startActivity(intent);
				}



				break;
			case 2:
				ToastUtil.showExceptionTips(HomeActivityNew.this,
						"网络通信失败,请稍后重试");
				break;
			case 11:


				// More than one permission shows a chooser anchored to the points view; exactly
				// one opens its screen directly. The chosen authCode is stored in
				// Constants.authCode for the next screen.
				if (DataCache.QuanxianList.size() > 1) {
					// 弹出一个选择权限的框
					showPopuWindow(tvScore);
				} else {
					// The code "A_COMPLAINT_CS" opens the complaint screen, and any other code
					// opens SquareActivity with the same URL.
					if (DataCache.QuanxianList.get(0).get("authCode").equals("A_COMPLAINT_CS")) {
						Intent intent = new Intent(HomeActivityNew.this, ComplainActivity.class);
						intent.putExtra(
								"url",
								Constants.SERVER_IP
								+ "/h5Web/appLink/complaints/index.htm?"
								+ "source=android&mall="
								+ Constants.mallId
								+ (DataCache.UserDataCache.isEmpty() ? ""
										: "&TGC="
										+ DataCache.UserDataCache
										.get(0).getTGC()));
						Constants.authCode = DataCache.QuanxianList.get(0).get("authCode");
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeActivityNew.this,SquareActivity.class);
						intent
						.putExtra(
								"url",
								Constants.SERVER_IP
								+ "/h5Web/appLink/complaints/index.htm?"
								+ "source=android&mall="
								+ Constants.mallId
								+ (DataCache.UserDataCache.isEmpty() ? ""
										: "&TGC=" + DataCache.UserDataCache
										.get(0).getTGC()));
						Constants.authCode = DataCache.QuanxianList.get(0).get("authCode");
						startActivity(intent);
					}
				}
				break;

			}
		};
	};

	/**
	 * 选择权限
	 */

	@SuppressWarnings("deprecation")
	public void showPopuWindow(View view) {
		// Shows a chooser for the first two permissions only, with each option opening the screen
		// for its code like the single-permission case. The background dims to 0.7 alpha while it
		// shows.
		final View viewshenpi;
		final TextView tv_authName,tv_fuzeName;
		int width = View
				.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View
				.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// 加载popupWindow的布局文件
		viewshenpi = LayoutInflater.from(this).inflate(R.layout.quanxian_pw,
				null);
		tv_authName = (TextView) viewshenpi.findViewById(R.id.tv_authName);
		tv_fuzeName = (TextView) viewshenpi.findViewById(R.id.tv_fuzeName);
		tv_authName.setText(DataCache.QuanxianList.get(0).get("authName"));
		tv_fuzeName.setText(DataCache.QuanxianList.get(1).get("authName"));
		tv_authName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DataCache.QuanxianList.get(0).get("authCode").equals("A_COMPLAINT_CS")) {
					Intent intent = new Intent(HomeActivityNew.this, ComplainActivity.class);
					intent.putExtra(
							"url",
							Constants.SERVER_IP
							+ "/h5Web/appLink/complaints/index.htm?"
							+ "source=android&mall="
							+ Constants.mallId
							+ (DataCache.UserDataCache.isEmpty() ? ""
									: "&TGC="
									+ DataCache.UserDataCache
									.get(0).getTGC()));
					Constants.authCode = DataCache.QuanxianList.get(0).get("authCode");
					startActivity(intent);
				} else {
					Intent intent = new Intent(HomeActivityNew.this,SquareActivity.class);
					intent
					.putExtra(
							"url",
							Constants.SERVER_IP
							+ "/h5Web/appLink/complaints/index.htm?"
							+ "source=android&mall="
							+ Constants.mallId
							+ (DataCache.UserDataCache.isEmpty() ? ""
									: "&TGC=" + DataCache.UserDataCache
									.get(0).getTGC()));
					Constants.authCode = DataCache.QuanxianList.get(0).get("authCode");
					startActivity(intent);
				}
				pw_quanxian.dismiss();
			}
		});
		tv_fuzeName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DataCache.QuanxianList.get(1).get("authCode").equals("A_COMPLAINT_CS")) {
					Intent intent = new Intent(HomeActivityNew.this, ComplainActivity.class);
					intent.putExtra(
							"url",
							Constants.SERVER_IP
							+ "/h5Web/appLink/complaints/index.htm?"
							+ "source=android&mall="
							+ Constants.mallId
							+ (DataCache.UserDataCache.isEmpty() ? ""
									: "&TGC=" + DataCache.UserDataCache
									.get(0).getTGC()));
					Constants.authCode = DataCache.QuanxianList.get(1).get("authCode");
					startActivity(intent);
				} else {
					Intent intent = new Intent(HomeActivityNew.this,SquareActivity.class);
					intent
					.putExtra(
							"url",
							Constants.SERVER_IP
							+ "/h5Web/appLink/complaints/index.htm?"
							+ "source=android&mall="
							+ Constants.mallId
							+ (DataCache.UserDataCache.isEmpty() ? ""
									: "&TGC=" + DataCache.UserDataCache
									.get(0).getTGC()));
					Constants.authCode = DataCache.QuanxianList.get(1).get("authCode");
					startActivity(intent);
				}
				pw_quanxian.dismiss();
			}
		});
		// The popup is focusable, so outside touches and the back key reach it instead of the
		// activity; its size is 280 by 200 converted with CommonUtils.px.
		pw_quanxian = new PopupWindow(viewshenpi, CommonUtils.px(HomeActivityNew.this, 280), CommonUtils.px(HomeActivityNew.this, 200), true);
		pw_quanxian.showAtLocation(view, Gravity.CENTER, 0, 0);
		setwindow(0.7f);

		viewshenpi.setOnTouchListener(new OnTouchListener() {
			// 触摸弹窗内容时关闭弹窗

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the content view's own listener closes the popup and
				// restores full opacity. Returning false lets the touch continue to normal
				// handling.
				if (pw_quanxian != null && pw_quanxian.isShowing()) {
					setwindow(1f);
					pw_quanxian.dismiss();
					pw_quanxian = null;
				}
				return false;
			}
		});
		pw_quanxian.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismissal path, including the option clicks, restores full window opacity
				// here.
				setwindow(1f);
			}
		});
	}

	/*
	 * 设置画面透明度 参数alpha 1f 为完全不透明，0f为完全透明
	 */
	public void setwindow(float alpha) {
		// 设置透明度
		WindowManager.LayoutParams wl;
		// Changes the alpha of the whole activity window, so the value set here applies to the
		// entire screen.
		wl = this.getWindow().getAttributes();
		wl.alpha = alpha;
		this.getWindow().setAttributes(wl);
	}

	//定义Fragment适配器类
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Returns fragments straight from the given list in order; FragmentPagerAdapter keeps each
		 * created fragment, so the list must not change while an adapter uses it.
		 */
		private ArrayList<BaseFragmentNew> list;

		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<BaseFragmentNew> list){
			super(fm);
			this.list=list;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
		@Override
		public int getCount() {
			return list.size();
		}
	} 
}
