/*
 * Shows one report as three pages in a ViewPager: a year, a month and a week fragment. The report
 * parameters come from intent extras and go into public static fields. The screen closes at once
 * if any of six of them is missing. Every fragment gets the same close-button flag, chosen from
 * yearUrl and reportType. Each also gets a callback that opens
 * MnStatisticsForHeadquartersDetailNew with a list URL derived from yearUrl, and
 * mTransectionHandler for loading-dialog and toast requests. Selecting a page moves a shared
 * indicator view and sends the selected fragment's life handler a message carrying the inflater.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseFragmentActivityNew;
import com.belmetia.mallmanagement.ui.base.BaseFragmentNew;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.util.ArrayList;

public class TTDetailContentActivity extends BaseFragmentActivityNew {
	private FragmentManager fm;
	private FragmentPagerAdapter fpa;
	private ArrayList<BaseFragmentNew> fragmentList = new ArrayList<BaseFragmentNew>();
	private BaseFragmentNew fragmentYear, fragmentMonth, fragmentWeek;

	/**
	 * Message codes that the fragments send to mTransectionHandler. The dialog codes carry no
	 * payload; MSG_SHOW_TOAST expects msg.obj to hold the text.
	 */
	public static final int MSG_SHOW_LOADING_DIALOG = 111;
	public static final int MSG_DISMISS_LOADING_DIALOG = 222;
	public static final int MSG_SHOW_TOAST = 333;

	private TextView mTvIndicator, mTvIndicator1, mTvIndicator2, mTvIndicator3;

	private ViewPager mVpMain;

	/**
	 * Holds the screen x and y of each of the three tab labels, indexed by page number. Each y has
	 * the status bar height subtracted. Filled in onWindowFocusChanged.
	 */
	private int[][] indicatorSite = new int[3][2];

	private LayoutInflater mInflate;
	/**
	 * Horizontal gap between the first two tab labels, set in onWindowFocusChanged.
	 */
	private int offset = 0;
	/**
	 * Page shown first. It comes from the "tab" extra, default 0, and is not validated.
	 */
	private int tab = 0;
	/**
	 * Static, so they outlive this instance. onDestroy nulls all of them except tips.
	 */
	public static String yearUrl;
	public static String weekUrl;
	public static String dateStr;
	public static String reportType;
	public static String totalYear;
	public static String tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_detail_content_layout);
		mInflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initView must run before initFragment, because initFragment attaches the adapter to
		// mVpMain, which initViewPager looks up.
		if (!initIntentData()) {
			ToastUtil.showExceptionTips(this, "数据有错误");
			finish();
		} else {
			initView();
			initFragment();
		}
	}

	private boolean initIntentData() {
		Intent mIntent = getIntent();
		yearUrl = mIntent.getExtras().getString("yearUrl");
		weekUrl = mIntent.getExtras().getString("weekUrl");
		dateStr = mIntent.getExtras().getString("dateStr");
		reportType = mIntent.getExtras().getString("reportType");
		totalYear = mIntent.getExtras().getString("totalYear");
		tips = mIntent.getExtras().getString("tips");
		tab = mIntent.getExtras().getInt("tab", 0);
		// True only when all six string extras are non-empty. tab is excluded because it has a
		// default.
		return !StringUtil.isNullOrEmpty(tips) && !StringUtil.isNullOrEmpty(yearUrl) && !StringUtil.isNullOrEmpty(weekUrl)
				&& !StringUtil.isNullOrEmpty(dateStr) && !StringUtil.isNullOrEmpty(totalYear)
				&& !StringUtil.isNullOrEmpty(reportType);
	}

	/**
	 * Called only after initIntentData succeeded, so yearUrl and reportType are non-null here.
	 */
	private void initFragment() {
		fragmentYear = new TTFragmentYear();
		fragmentMonth = new TTFragmentMonth();
		fragmentWeek = new TTFragmentWeek();

		// 判断是否有关闭按钮
		if (isCloseClick(yearUrl)) {
			fragmentYear.setCloseClick(true);
			fragmentMonth.setCloseClick(true);
			fragmentWeek.setCloseClick(true);
		} else {
			fragmentYear.setCloseClick(false);
			fragmentMonth.setCloseClick(false);
			fragmentWeek.setCloseClick(false);
		}
		// 点击查看详情的回调
		fragmentYear.setFragmentCallBack(new BaseFragmentNew.FragmentCallBack() {

			@Override
			public void onFragmentCallBack() {
				// getTotalListURL runs while the extras are filled in, before startActivity. So it
				// also sets MnStatisticsForHeadquartersDetailNew.moduleType before the detail
				// screen starts.
				Intent intent = new Intent(TTDetailContentActivity.this, MnStatisticsForHeadquartersDetailNew.class);
				intent.putExtra("reportType", reportType);// 报表类型
				intent.putExtra("tag", tips);
				intent.putExtra("url", getTotalListURL(yearUrl));
				intent.putExtra("date", dateStr);
				intent.putExtra("type", "year");
				startActivity(intent);
			}
		});

		fragmentMonth.setFragmentCallBack(new BaseFragmentNew.FragmentCallBack() {

			@Override
			public void onFragmentCallBack() {
				Intent intent = new Intent(TTDetailContentActivity.this, MnStatisticsForHeadquartersDetailNew.class);
				intent.putExtra("reportType", reportType);// 报表类型
				intent.putExtra("tag", tips);
				intent.putExtra("url", getTotalListURL(yearUrl));
				intent.putExtra("date", dateStr);
				intent.putExtra("type", "month");
				startActivity(intent);
			}
		});

		fragmentWeek.setFragmentCallBack(new BaseFragmentNew.FragmentCallBack() {

			@Override
			public void onFragmentCallBack() {
				Intent intent = new Intent(TTDetailContentActivity.this, MnStatisticsForHeadquartersDetailNew.class);
				intent.putExtra("reportType", reportType);// 报表类型
				intent.putExtra("tag", tips);
				intent.putExtra("url", getTotalListURL(yearUrl));
				// The week page sends the date it currently shows. It falls back to the intent's
				// dateStr when that date is null or empty.
				if (fragmentWeek.getCurrentDateStr() == null || fragmentWeek.getCurrentDateStr().equals("")) {
					intent.putExtra("date", dateStr);
				} else {
					intent.putExtra("date", fragmentWeek.getCurrentDateStr());
				}
				intent.putExtra("type", "week");
				startActivity(intent);
			}
		});

		fragmentList.add(fragmentYear);
		fragmentList.add(fragmentMonth);
		fragmentList.add(fragmentWeek);

		for (BaseFragmentNew bf : fragmentList) {
			// All three fragments post to the same handler, so dialog and toast requests from any
			// page are handled here.
			bf.setHandler(mTransectionHandler);
		}
		fm = getSupportFragmentManager();
		fpa = new MyFragmentPagerAdapter(fm, fragmentList);
		mVpMain.setAdapter(fpa);
		// With three pages, a limit of 2 keeps every page's fragment alive whichever page is
		// current.
		mVpMain.setOffscreenPageLimit(2);
		// false jumps straight to the start page with no scroll animation.
		mVpMain.setCurrentItem(tab, false);
	}

	private void initView() {
		initViewPager();
		initIndicator();
	}

	private void initViewPager() {
		mVpMain = (ViewPager) findViewById(R.id.vp_main);
		mVpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.i("scrolled", "arg0====" + arg0 + ":::::::::arg1=====" + arg1 + "::::::::arg2=====" + arg2);
			}

			@Override
			public void onPageSelected(int arg0) {
				// Only x changes here. The indicator's y is set once, in onWindowFocusChanged,
				// from the first label.
				mTvIndicator.setX(indicatorSite[arg0][0]);
				Handler lifeHandler = null;
				switch (arg0) {
				case 0:
					lifeHandler = fragmentYear.getLifeHandler();
					break;

				case 1:
					lifeHandler = fragmentMonth.getLifeHandler();
					break;
				case 2:
					lifeHandler = fragmentWeek.getLifeHandler();
					break;
				}
				if (lifeHandler != null) {
					// Sends what = 0 with the inflater as obj. Pages whose getLifeHandler returns
					// null are skipped.
					lifeHandler.obtainMessage(0, mInflate).sendToTarget();
				}
			}
		});
	}

	private void initIndicator() {
		mTvIndicator = (TextView) findViewById(R.id.tv_indicator);
		mTvIndicator1 = (TextView) findViewById(R.id.tv_indicator1);
		mTvIndicator2 = (TextView) findViewById(R.id.tv_indicator2);
		mTvIndicator3 = (TextView) findViewById(R.id.tv_indicator3);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The visible frame's top is taken as the status bar height. Subtracting it from each
		// label's screen y gives window-relative positions; for example, a label at screen y 300
		// with a 75-pixel status bar becomes 225. This runs on every focus change, so the sites
		// are re-measured after layout and the indicator is put back under the current page.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		mTvIndicator1.getLocationOnScreen(indicatorSite[0]);
		mTvIndicator2.getLocationOnScreen(indicatorSite[1]);
		mTvIndicator3.getLocationOnScreen(indicatorSite[2]);
		for (int i = 0; i < 3; i++) {
			indicatorSite[i][1] = indicatorSite[i][1] - statusBarHeight;
		}
		mTvIndicator.setX(indicatorSite[mVpMain.getCurrentItem()][0]);
		mTvIndicator.setY(indicatorSite[0][1]);
		offset = indicatorSite[1][0] - indicatorSite[0][0];
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Serves pages straight from the shared fragmentList, so the list's order (year, month, week)
	 * is the page order.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<BaseFragmentNew> list;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragmentNew> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getItemPosition(Object object) {
			// Delegates to the base adapter, which treats every page as unchanged, so existing
			// fragments are never recreated on notifyDataSetChanged.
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

	@Override
	public void onDestroy() {
		// Clears the static report parameters so a later screen does not see this report's values;
		// tips is left as is.
		yearUrl = null;
		weekUrl = null;
		dateStr = null;
		reportType = null;
		totalYear = null;
		super.onDestroy();
	}

	/**
	 * 根据yearUrl对应出totallist的接口，并设置模块类型
	 */
	private String getTotalListURL(String yearUrl) {
		// Matches yearUrl against eight known report URLs. It returns the matching list URL and
		// sets moduleType 1 to 8 in that order. For example, the park report URL gives moduleType
		// 4 and GET_PARK_CENSUS_TOTALLIST_URL. With null or an unknown URL it returns "" and
		// leaves moduleType as it was.
		String listUrl = "";
		if (yearUrl != null) {
			if (yearUrl.equals(Constants.GET_SQUARE_CENSUS_URL)) {
				MnStatisticsForHeadquartersDetailNew.moduleType = 1;
				listUrl = Constants.GET_SQUARE_CENSUS_TOTALLIST_URL;
			} else if (yearUrl.equals(Constants.GET_MENBERS_CENSUS_URL)) {
				MnStatisticsForHeadquartersDetailNew.moduleType = 2;
				listUrl = Constants.GET_USER_CENSUS_TOTALLIST_URL;
			} else if (yearUrl.equals(Constants.GET_SCORE_CENSUS_URL)) {
				MnStatisticsForHeadquartersDetailNew.moduleType = 3;
				listUrl = Constants.GET_SCORE_CENSUS_TOTALLIST_URL;
			} else if (yearUrl.equals(Constants.GET_PARK_CENSUS_URL)) {
				MnStatisticsForHeadquartersDetailNew.moduleType = 4;
				listUrl = Constants.GET_PARK_CENSUS_TOTALLIST_URL;
			} else if (yearUrl.equals(Constants.GET_ASK_CENSUS_URL)) {
				MnStatisticsForHeadquartersDetailNew.moduleType = 5;
				listUrl = Constants.GET_IM_CENSUS_TOTALLIST_URL;
			} else if (yearUrl.equals(Constants.GET_QUEUE_CENSUS_URL)) {
				MnStatisticsForHeadquartersDetailNew.moduleType = 6;
				listUrl = Constants.GET_QUEUE_CENSUS_TOTALLIST_URL;
			} else if (yearUrl.equals(Constants.GET_TOUSU_CENSUS_URL)) {
				MnStatisticsForHeadquartersDetailNew.moduleType = 7;
				listUrl = Constants.GET_COMPLAINT_CENSUS_TOTALLIST_URL;
			} else if (yearUrl.equals(Constants.GET_FILM_CENSUS_URL)) {
				MnStatisticsForHeadquartersDetailNew.moduleType = 8;
				listUrl = Constants.GET_FILM_CENSUS_TOTALLIST_URL;
			}
		}
		return listUrl;
	}

	/**
	 * 该模块是否有关闭显示
	 * 
	 * @return true:有关闭按钮;false:没有关闭按钮
	 */
	private boolean isCloseClick(String yearUrl) {
		// True for the park report, for the ask and complaint reports when reportType equals "1"
		// ignoring case, and for a null or unrecognised URL. It is false for the other five known
		// reports.
		boolean isCloseClick = false;
		if (yearUrl != null) {
			if (yearUrl.equals(Constants.GET_SQUARE_CENSUS_URL)) {
				isCloseClick = false;
			} else if (yearUrl.equals(Constants.GET_MENBERS_CENSUS_URL)) {
				isCloseClick = false;
			} else if (yearUrl.equals(Constants.GET_SCORE_CENSUS_URL)) {
				isCloseClick = false;
			} else if (yearUrl.equals(Constants.GET_PARK_CENSUS_URL)) {
				isCloseClick = true;
			} else if (yearUrl.equals(Constants.GET_ASK_CENSUS_URL)) {
				if (reportType.equalsIgnoreCase("1")) {
					isCloseClick = true;
				} else {
					isCloseClick = false;
				}
			} else if (yearUrl.equals(Constants.GET_QUEUE_CENSUS_URL)) {
				isCloseClick = false;
			} else if (yearUrl.equals(Constants.GET_TOUSU_CENSUS_URL)) {
				if (reportType.equalsIgnoreCase("1")) {
					isCloseClick = true;
				} else {
					isCloseClick = false;
				}
			} else if (yearUrl.equals(Constants.GET_FILM_CENSUS_URL)) {
				isCloseClick = false;
			} else {
				isCloseClick = true;
			}
		} else {
			isCloseClick = true;
		}
		return isCloseClick;
	}

	Handler mTransectionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_LOADING_DIALOG:
				showLoadingDialog("正在加载...");
				break;
			case MSG_DISMISS_LOADING_DIALOG:
				dismissLoadingDialog();
				break;
			case MSG_SHOW_TOAST:
				// The payload is converted with toString, so any object type the fragments send is
				// shown as text.
				ToastUtil.showExceptionTips(TTDetailContentActivity.this, msg.obj.toString());
				break;
			}
		}
	};
}
