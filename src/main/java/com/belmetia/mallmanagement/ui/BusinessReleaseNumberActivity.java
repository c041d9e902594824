/*
 * Shows one report, fetched from a URL passed in the launching intent, in a ViewPager of data
 * fragments with a MagicIndicator tab strip, and lets the user narrow the period it covers. Launch
 * extras choose the fragment kind and the first date range. A year/month pair of NumberPickers is
 * the shared state from which every start and end date string is derived. The picker panel reloads
 * the first fragment for a whole month, while tapping the already-selected first tab opens a popup
 * of four Monday-to-Sunday weeks of that month, each of which reloads it for that week and renames
 * the tab. initView must run before initEvent, because the forwarding page listener installed last
 * calls the data listener built first.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.base.BaseDataFragment;
import com.belmetia.mallmanagement.ui.base.BaseFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class BusinessReleaseNumberActivity extends BaseFragmentActivity {

	// 指标
	private MagicIndicator magic_indicator;
	private ViewPager viewpager;

	private ImageView iv_return;
	// 网络地址
	private String url;

	/**
	 * Page the pager was last on, kept by the forwarding listener; the tab click handler compares
	 * it with the tapped index to tell a repeat tap on tab 0 from a page switch.
	 */
	private int mIndex;

	// tabs标题数据
	private String[] tabTitles = { "  月 " };

	/**
	 * Pages 0, 1 and 2 of the pager, their class chosen in initFragment; only fragmentWeek is
	 * reloaded by the picker panel and the week popup.
	 */
	private BaseDataFragment fragmentWeek;
	private BaseDataFragment fragmentMonth;
	private BaseDataFragment fragmentYear;

	/**
	 * Recreated on every popup open, so the listeners set in initPopupWindowView dismiss the
	 * window currently shown.
	 */
	private PopupWindow mWindow;

	// popupwindown
	private TextView tv_right;
	private NumberPicker np_year;
	private NumberPicker np_month;
	private Button btn_cancel;
	private Button btn_confirm;
	/**
	 * Panel holding the year/month pickers; shown by tv_right and hidden by cancel, confirm or a
	 * touch on itself.
	 */
	private View rl_shadow;

	/**
	 * Arrow in the first tab's title, reassigned each time getItemView builds tab 0, so it stays
	 * null until the navigator has built its titles.
	 */
	private ImageView titleImg;

	private String mallId;

	/**
	 * Passed to every getData call; stays empty unless code is 0.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_release_number);
		initFragment();
		initView();
		initEvent();
		initData();

		// The first load uses the range a drill-down row passes in, else the whole picked month
		// (type 1), for the first tab.
		String start = getIntent().getStringExtra("startDate"), end = getIntent().getStringExtra("endDate");
		fragmentWeek.getData(url, start != null ? start : getCurrentStartDate(1, 0), end != null ? end : getCurrentEndDate(1, 0), type);
	}

	private TextView mTvTitle;

	/**
	 * Reads the shared extras (url, mall, title) and builds three fragments of one kind from
	 * "code": 0 gives rank lists carrying target and title plus a request type, 1 gives detail
	 * fragments bound to the mall id, and any other value gives plain rank fragments.
	 */
	private void initFragment() {
		url = getIntent().getStringExtra("url");
		mallId = getIntent().getStringExtra("mall");
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(getIntent().getStringExtra("title"));

		int code = getIntent().getIntExtra("code", 9999);
		// A missing "code" extra reads as 9999 and falls to the default branch.
		switch (code) {
		case 0:
			type = getIntent().getStringExtra("type");
			String target = getIntent().getStringExtra("target");
			// 初始化fragment
			fragmentWeek = new TTFragmentRankList();
			fragmentMonth = new TTFragmentRankList();
			fragmentYear = new TTFragmentRankList();
			fragmentWeek.setTarget(target);
			fragmentMonth.setTarget(target);
			fragmentYear.setTarget(target);
			fragmentWeek.setTitle(getIntent().getStringExtra("title"));
			fragmentMonth.setTitle(getIntent().getStringExtra("title"));
			fragmentYear.setTitle(getIntent().getStringExtra("title"));
			break;
		case 1:
			// 初始化fragment
			fragmentWeek = new TTFragmentDetail();
			fragmentMonth = new TTFragmentDetail();
			fragmentYear = new TTFragmentDetail();
			fragmentWeek.setMall(mallId);
			fragmentMonth.setMall(mallId);
			fragmentYear.setMall(mallId);
			break;
		default:
			// 初始化fragment
			fragmentWeek = new TTFragmentRank();
			fragmentMonth = new TTFragmentRank();
			fragmentYear = new TTFragmentRank();
			break;
		}
		// All three fragments share the activity's handler, which toggles the loading dialog.
		fragmentWeek.setHandler(mHandler);
		fragmentMonth.setHandler(mHandler);
		fragmentYear.setHandler(mHandler);
	}

	private void initView() {
		// popupwindow
		tv_right = (TextView) findViewById(R.id.tv_right);
		np_year = (NumberPicker) findViewById(R.id.np_year);
		np_month = (NumberPicker) findViewById(R.id.np_month);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		rl_shadow = (View) findViewById(R.id.rl_shadow);
		// 指示器
		magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
		// 适配器
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// 返回键
		iv_return = (ImageView) findViewById(R.id.iv_return);

		// Kept in mDataPageListener as well as installed, because initEvent replaces it with a
		// forwarder that calls it; pages 0 and 1 load the picked month, page 2 the picked year,
		// and the arrow image is reset.
		viewpager.setOnPageChangeListener(mDataPageListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					fragmentWeek.getData(url, getCurrentStartDate(1, 0), getCurrentEndDate(1, 0), type);
					titleImg.setImageResource(R.drawable.release_number_down);
					break;
				case 1:
					fragmentMonth.getData(url, getCurrentStartDate(1, 0), getCurrentEndDate(1, 0), type);
					titleImg.setImageResource(R.drawable.icon_down_arrow);
					break;
				case 2:
					fragmentYear.getData(url, getCurrentStartDate(2, 0), getCurrentEndDate(2, 0), type);
					titleImg.setImageResource(R.drawable.icon_down_arrow);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 设置指示器
		CommonNavigator commonNavigator = new CommonNavigator(this);
		// 自适应大小
		commonNavigator.setAdjustMode(true);
		// 不跟随点击滑动
		commonNavigator.setFollowTouch(false);
		commonNavigator.setAdapter(commonNavigatorAdapter);
		magic_indicator.setNavigator(commonNavigator);
		// 设置适配器
		FragmentPagerAdapter hpAdapter = new HomePageAdapter(getSupportFragmentManager());
		// The pager's page count also comes from tabTitles.length, so tab strip and pager stay the
		// same size.
		viewpager.setAdapter(hpAdapter);
	}

	// 支持库的 ViewPager 只有一个监听，这里转给加载数据的监听
	private ViewPager.OnPageChangeListener mDataPageListener;

	private void initEvent() {
		// Replaces the listener set in initView, forwarding each event first to the data listener
		// and then to the indicator so the tab strip tracks the pager.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Item页面滑动监听
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mDataPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				magic_indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
				// During a drag, position is the leftmost visible page, so mIndex follows
				// scrolling as well as selection.
				mIndex = position;
			}

			@Override
			public void onPageSelected(int position) {
				mDataPageListener.onPageSelected(position);
				magic_indicator.onPageSelected(position);
				mIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mDataPageListener.onPageScrollStateChanged(state);
				magic_indicator.onPageScrollStateChanged(state);
			}
		});

		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		np_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar.getInstance();
				// Choosing the current year caps months at the current month, e.g. in May only 1
				// to 5; any earlier year allows all 12, and NumberPicker pulls a larger picked
				// month down to the new maximum.
				if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {
					np_month.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
				} else {
					np_month.setMaxValue(12);
				}
			}
		});
		np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_shadow.setVisibility(View.VISIBLE);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_shadow.setVisibility(View.GONE);
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择日期保存
				np_year.setValue(np_year.getValue());
				np_month.setValue(np_month.getValue());

				rl_shadow.setVisibility(View.GONE);

				// Commits the picked month: updates the top-right label, reloads the first
				// fragment for the whole month and resets tab 0's title from a week name to the
				// month label; notifyDataSetChanged rebuilds the tab views so the new title shows.
				setRightTextTime();

				fragmentWeek.getData(url, getCurrentStartDate(1, 0), getCurrentEndDate(1, 0), type);
				tabTitles[0] = "  月 ";
				commonNavigatorAdapter.notifyDataSetChanged();
			}
		});

		// Consumes any touch reaching the shade and hides it.
		rl_shadow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_shadow.setVisibility(View.GONE);
				return true;
			}
		});

	}

	private void initData() {
		setTimes();
	}

	/**
	 * 设置月份
	 */
	private void setTimes() {
		String date = getIntent().getStringExtra("date");
		Calendar mCalendar = Calendar.getInstance();
		int mYear = mCalendar.get(Calendar.YEAR);
		mCalendar.add(Calendar.MONTH, -1);
		int i = mCalendar.get(Calendar.MONTH) + 1;
		np_year.setMinValue(mYear - 4); // 最小年份设置为最大年份的--4年
		np_year.setMaxValue(mYear); // 最大年份为当前年份
		np_year.setValue(mYear); // 默认选中年份为当前年份

		np_month.setMinValue(1); // 默认最小月份为1月份
		np_month.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);// 默认最大月份为当前月份
		np_month.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1); // 选中月份为当前月份

		// When a "date" extra is given, it is read as "year-month..." and its year and month
		// become the picker maxima and the picked month. A year other than the current one
		// reopens all 12 months.
		if (date != null) {
			// Lowering the maximum also pulls the picked value down, since NumberPicker clamps its
			// value into range; that is how the extra's year becomes the picked year. Parsing
			// needs at least two dash-separated integer fields.
			np_year.setMaxValue(Integer.parseInt(date.split("-")[0])); // 选中dialog的最大年份
			np_month.setMaxValue(Integer.parseInt(date.split("-")[1]));// 最大月份

			if (Integer.parseInt(date.split("-")[0]) != mYear) { // 如果选中年份不是当前年份 选中的最大月份设置为12
				np_month.setMaxValue(12);
			}
			np_month.setValue(Integer.parseInt(date.split("-")[1]));

		}

		setRightTextTime(); // 设置右上角展示的日期
	}

	private void setRightTextTime() {
		// E.g. 2024 and 3 give "2024年3月"; the month is not padded.
		String txt_times = np_year.getValue() + "年" + np_month.getValue() + "月";
		tv_right.setText(txt_times);
	}

	CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {

		@Override
		public int getCount() {
			// Null-safe count; with the single title now in tabTitles only tab 0 is built.
			return tabTitles == null ? 0 : tabTitles.length;
		}

		@SuppressLint("CutPasteId")
		@Override
		public IPagerTitleView getItemView(Context context, final int index) {
			CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(
					BusinessReleaseNumberActivity.this);
			commonPagerTitleView.setContentView(R.layout.item_release_number_magicindicator);
			// Only tab 0 shows the arrow and stores it in titleImg; other tabs hide their image.
			switch (index) {
				case 0:
					titleImg = (ImageView) commonPagerTitleView.findViewById(R.id.magicindicator_image);
					titleImg.setImageResource(R.drawable.release_number_down);
					titleImg.setVisibility(View.VISIBLE);
					break;
				case 1:
					ImageView titleImgSecond = (ImageView) commonPagerTitleView.findViewById(R.id.magicindicator_image);
					titleImgSecond.setVisibility(View.GONE);
					break;
				case 2:
					ImageView titleImgThird = (ImageView) commonPagerTitleView.findViewById(R.id.magicindicator_image);
					titleImgThird.setVisibility(View.GONE);
					break;
			}
			final TextView titleText = (TextView) commonPagerTitleView.findViewById(R.id.magicindicator_title);

			titleText.setText(tabTitles[index]);
			// 设置获取焦点与没有焦点的tab的样式
			commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
				// 当tab获取焦点后的样式
				@Override
				public void onSelected(int index) {
					titleText.setTextColor(Color.parseColor("#3caaff"));
				}

				@Override
				public void onLeave(int index, float leavePercent, boolean leftToRight) {
				}

				@Override
				public void onEnter(int index, float enterPercent, boolean leftToRight) {
				}

				// 当tab失去焦点后的样式
				@Override
				public void onDeselected(int index) {
					titleText.setTextColor(Color.parseColor("#666666"));
				}
			});
			// 点击事件
			commonPagerTitleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on tab 0 while already on page 0 opens the week popup and flips the
					// arrow up; any other tap moves the pager, whose listener then loads that
					// page's data.
					if (mIndex == index && index == 0) {
						initPopupwindow();
						titleImg.setImageResource(R.drawable.release_number_up);
					} else {
						viewpager.setCurrentItem(index);
					}
				}
			});
			return commonPagerTitleView;
		}

		@Override
		public IPagerIndicator getIndicator(Context context) {
			LinePagerIndicator indicator = new LinePagerIndicator(context);
			List<String> colorList = new ArrayList<>();
			colorList.add("#3caaff");
			indicator.setColorList(colorList);
			return indicator;
		}
	};

	/**
	 * popupwindow 的 初始化
	 */
	private void initPopupwindow() {
		// A fresh window each time, made focusable and outside-touchable with a non-null
		// background so a touch outside it can dismiss it.
		mWindow = new PopupWindow(this);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setOutsideTouchable(true);
		View mRoot = LayoutInflater.from(this).inflate(R.layout.layout_business_relesase_number, null);
		initPopupWindowView(mRoot);

		mWindow.setContentView(mRoot);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// Fills the screen below the tab strip.
		mWindow.showAsDropDown(magic_indicator);

		// 当PopupWindow消失时调用,改变标题的背景图片
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from a week choice, the spacer or an outside
				// touch, turning the arrow back down.
				titleImg.setImageResource(R.drawable.release_number_down);
			}
		});
	}

	/**
	 * PopupWindown View
	 */
	@SuppressLint("SimpleDateFormat")
	private void initPopupWindowView(View mRoot) {
		// First day of the picked month with a zero-padded month, e.g. "2024-03-01", so it matches
		// the yyyy-MM-dd pattern.
		String dateString = new StringBuffer().append(np_year.getValue()).append("-").append(np_month.getValue() > 9 ? np_month.getValue() : "0" + np_month.getValue()).append("-").append("01").toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		TextView tv_first_week = (TextView) mRoot.findViewById(R.id.tv_first_week);
		TextView tv_second_week = (TextView) mRoot.findViewById(R.id.tv_second_week);
		TextView tv_third_week = (TextView) mRoot.findViewById(R.id.tv_third_week);
		TextView tv_fouth_week = (TextView) mRoot.findViewById(R.id.tv_fouth_week);

		final TextView tvWeek1 = (TextView) mRoot.findViewById(R.id.tv_week_1);
		final TextView tvWeek2 = (TextView) mRoot.findViewById(R.id.tv_week_2);
		final TextView tvWeek3 = (TextView) mRoot.findViewById(R.id.tv_week_3);
		final TextView tvWeek4 = (TextView) mRoot.findViewById(R.id.tv_week_4);

		LinearLayout ll_first_week = (LinearLayout) mRoot.findViewById(R.id.ll_first_week);
		LinearLayout ll_second_week = (LinearLayout) mRoot.findViewById(R.id.ll_second_week);
		LinearLayout ll_third_week = (LinearLayout) mRoot.findViewById(R.id.ll_third_week);
		LinearLayout ll_fouth_week = (LinearLayout) mRoot.findViewById(R.id.ll_fouth_week);
		View ll_space = (View) mRoot.findViewById(R.id.ll_space);

		// Labels for the four weeks counted from that first day, seek 0 to 3.
		tv_first_week.setText(chooseWeekDay(date, 0));
		tv_second_week.setText(chooseWeekDay(date, 1));
		tv_third_week.setText(chooseWeekDay(date, 2));
		tv_fouth_week.setText(chooseWeekDay(date, 3));

		// Highlights the week whose name is the first tab's current title; after a month load the
		// title is the month label and no row is highlighted.
		if (tabTitles[0].equals("第一周")) {
			tvWeek1.setTextColor(Color.parseColor("#3caaff"));
			tv_first_week.setTextColor(Color.parseColor("#3caaff"));
		} else if (tabTitles[0].equals("第二周")) {
			tvWeek2.setTextColor(Color.parseColor("#3caaff"));
			tv_second_week.setTextColor(Color.parseColor("#3caaff"));
		} else if (tabTitles[0].equals("第三周")) {
			tvWeek3.setTextColor(Color.parseColor("#3caaff"));
			tv_third_week.setTextColor(Color.parseColor("#3caaff"));
		} else if (tabTitles[0].equals("第四周")) {
			tvWeek4.setTextColor(Color.parseColor("#3caaff"));
			tv_fouth_week.setTextColor(Color.parseColor("#3caaff"));
		}

		// Touching the spacer area closes the popup and consumes the touch.
		ll_space.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mWindow.dismiss();
				return true;
			}
		});
		// 第一周添加点击监听器
		ll_first_week.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each week row reloads the first fragment for its week range (type 0 with seek 0
				// to 3), renames tab 0 after it and rebuilds the titles.
				fragmentWeek.getData(url, getCurrentStartDate(0, 0), getCurrentEndDate(0, 0), type);
				tabTitles[0] = "第一周";
				mWindow.dismiss();
				commonNavigatorAdapter.notifyDataSetChanged();
			}
		});
		// 第二周添加点击监听器
		ll_second_week.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragmentWeek.getData(url, getCurrentStartDate(0, 1), getCurrentEndDate(0, 1), type);
				tabTitles[0] = "第二周";
				mWindow.dismiss();
				commonNavigatorAdapter.notifyDataSetChanged();
			}
		});
		// 第三周添加点击监听器
		ll_third_week.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragmentWeek.getData(url, getCurrentStartDate(0, 2), getCurrentEndDate(0, 2), type);
				tabTitles[0] = "第三周";
				mWindow.dismiss();
				commonNavigatorAdapter.notifyDataSetChanged();
			}
		});
		// 第四周添加点击监听器
		ll_fouth_week.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragmentWeek.getData(url, getCurrentStartDate(0, 3), getCurrentEndDate(0, 3), type);
				tabTitles[0] = "第四周";
				mWindow.dismiss();
				commonNavigatorAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Returns the Monday-to-Sunday span whose Sunday is the first Sunday strictly after date,
	 * moved on by seek weeks, as "M月d日-M月d日". DAY_OF_WEEK minus 1 maps Sunday to 0 through
	 * Saturday to 6, so adding 7 minus it reaches the next Sunday and -6 steps back to its Monday.
	 * E.g. Friday 2024-03-01 gives 5, +2 reaches 3月3日, and the span is "2月26日-3月3日"; a month
	 * starting on a Sunday skips that day's week.
	 */
	private String chooseWeekDay(Date date, int seek) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int DAY_OF_WEEK = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		calendar.add(Calendar.DATE, 7 - DAY_OF_WEEK + seek * 7);
		int m = calendar.get(Calendar.MONTH) + 1;
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.add(Calendar.DATE, -6);
		int mm = calendar.get(Calendar.MONTH) + 1;
		int dd = calendar.get(Calendar.DAY_OF_MONTH);
		StringBuffer format = new StringBuffer().append(mm).append("月").append(dd).append("日").append("-").append(m).append("月").append(d).append("日");
		return format.toString();
	}

	/**
	 * 
	 * @param type 0 周 1 月 2 年
	 * @return yyyy-MM-dd
	 */
	private String getCurrentStartDate(int type, int weekSeek) {
		// Derives the start from the picker values: type 1 gives e.g. "2024-3-01", type 2
		// "2024-01-01"; weekSeek matters only for type 0, and any other type returns an empty
		// string.
		String startDate = "";
		Calendar calendar = Calendar.getInstance();
		String dateString = new StringBuffer().append(np_year.getValue()).append("-").append(np_month.getValue() > 9 ? np_month.getValue() : "0" + np_month.getValue()).append("-").append("01").toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		switch (type) {
		case 0:
			// Takes the left half of the chooseWeekDay span and turns "2月26日" into "2-26",
			// prefixed with the picker year (the year before for a January week that starts in
			// December), e.g. "2024-2-26". The month and day are not zero-padded here.
			startDate = (np_month.getValue() == 1 && chooseWeekDay(date, weekSeek).startsWith("12月") ? np_year.getValue() - 1 : np_year.getValue()) + "-" + chooseWeekDay(date, weekSeek).split("-")[0].replace("月", "-").replace("日", "");
			break;
		case 1:
			startDate = np_year.getValue() + "-" + np_month.getValue() + "-01";
			break;
		case 2:
			startDate = np_year.getValue() + "-01-01";
			break;
		}
		return startDate;
	}

	/**
	 * 
	 * @param type 0 周 1 月 2 年
	 * @return yyyy-MM-dd
	 */
	private String getCurrentEndDate(int type, int weekSeek) {
		// Mirrors getCurrentStartDate for the end: type 0 takes the right half of the
		// chooseWeekDay span with the picker year, e.g. "2024-3-3"; type 1 uses the month's actual
		// length, e.g. 2024 and 2 give "2024-2-29"; type 2 gives the year's December 31. Month and
		// day are not zero-padded.
		String endDate = "";
		Calendar calendar = Calendar.getInstance();
		String dateString = new StringBuffer().append(np_year.getValue()).append("-").append(np_month.getValue() > 9 ? np_month.getValue() : "0" + np_month.getValue()).append("-").append("01").toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Set to the first of the picked month so getActualMaximum reflects that month and year,
		// leap Februaries included.
		calendar.setTime(date);
		switch (type) {
		case 0:
			endDate = np_year.getValue() + "-" + chooseWeekDay(date, weekSeek).split("-")[1].replace("月", "-").replace("日", "");
			break;
		case 1:
			endDate = np_year.getValue() + "-" + np_month.getValue() + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			break;
		case 2:
			endDate = np_year.getValue() + "-12-31";
			break;
		}
		return endDate;
	}

	/**
	 * Created with the activity, before initFragment hands it to the fragments; what 0 shows the
	 * loading dialog, 1 dismisses it, and other codes are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showLoadingDialog("");
				break;
			case 1:
				dismissLoadingDialog();
				break;
			default:
				break;
			}
		}

	};

	// fragment的数据适配器
	class HomePageAdapter extends FragmentPagerAdapter {

		public HomePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments built in initFragment rather than new ones;
			// FragmentPagerAdapter calls this only for a page it has not yet added, and an
			// out-of-range position falls back to the first fragment.
			BaseDataFragment fragment = null;
			switch (position) {
			case 0:
				fragment = fragmentWeek;
				break;
			case 1:
				fragment = fragmentMonth;
				break;
			case 2:
				fragment = fragmentYear;
				break;
			default:
				fragment = fragmentWeek;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
}
