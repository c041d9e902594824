/*
 * Shows headquarters statistics for one of eight categories chosen by the "type" intent extra (1
 * square, 2 members, 3 points, 4 car flow, 5 messages, 6 queues, 7 complaints, 8 cinema), each
 * shown as collapsible panels with up to five ranked rows. onCreate reads the extras, builds the
 * week/month/year range bar, the month picker and the panels, then fetches. Each fetch posts JSON
 * built from the shared fields dateStr and range to a category endpoint, and mHandler fills the
 * panels from TTMyDataCache lists when the reply is what 11. For type 3 a second request fills two
 * extra panels through mHandler2. Panel taps open a detail screen that receives the same url, date
 * and range.
 */
package com.belmetia.mallmanagement.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.cache.TTMyDataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.MyBorderTextViewBlue;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for initTTView, setTTTitle, setTTLeftBtn and the loading dialog methods.
 */
public class HostCensusActivity extends BaseActivity {
	/**
	 * Year and month joined by "-" with no zero padding, e.g. "2015-3"; sent as the "date" request
	 * field and passed to detail screens.
	 */
	private String dateStr;
	private TextView mTvDate;
	private RelativeLayout mRlShadow;
	private NumberPicker mNpYear;
	private NumberPicker mNpMonth;
	private Button mBtnCancel;
	private Button mBtnConfirm;
	/**
	 * Set once to the current time in initDateView and read only by initSelectDate for the picker
	 * defaults; confirming a new month does not change it.
	 */
	private Date mDate;
	private ImageView mIvDate;
	private MyBorderTextViewBlue tvbYear, tvbMonth, tvbWeek;
	private ImageWorkerTN mImageWorker;

	// 月 年 周
	private String range = "week";

	/**
	 * Week starts checked to match the default range. Each button clears all three, checks itself,
	 * stores its range word and refetches, so tapping the already checked button still reloads.
	 */
	private void initRangeView() {
		tvbYear = (MyBorderTextViewBlue) findViewById(R.id.tvb_year);
		tvbMonth = (MyBorderTextViewBlue) findViewById(R.id.tvb_month);
		tvbWeek = (MyBorderTextViewBlue) findViewById(R.id.tvb_week);
		tvbYear.checked(false);
		tvbMonth.checked(false);
		tvbWeek.checked(true);

		tvbYear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetRangeBar();
				tvbYear.checked(true);
				range = "year";
				getData();
			}
		});
		tvbMonth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetRangeBar();
				tvbMonth.checked(true);
				range = "month";
				getData();
			}
		});
		tvbWeek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetRangeBar();
				tvbWeek.checked(true);
				range = "week";
				getData();
			}
		});

	}

	/**
	 * Unchecks all three so that the caller can check exactly one.
	 */
	private void resetRangeBar() {
		tvbYear.checked(false);
		tvbMonth.checked(false);
		tvbWeek.checked(false);
	}

	/**
	 * Static, so it holds the value from the most recent onCreate; values 1 to 8 choose both the
	 * panels and the endpoint.
	 */
	public static int type = 1;
	private String titleStr = "";

	/**
	 * initIntentData must run before initView because initTTView reads titleStr and
	 * initContentView reads type; getData runs last because it needs dateStr from initDateView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.host_census_layout);
		mImageWorker = new ImageWorkerTN(HostCensusActivity.this);
		initIntentData();
		initRangeView();
		initView();
		initEvent();

		getData();
	}

	private void initIntentData() {
		// A missing "type" extra falls back to 1; a missing "title" leaves titleStr null.
		type = getIntent().getIntExtra("type", 1);
		titleStr = getIntent().getStringExtra("title");
	}

	private void initEvent() {
	}

	/**
	 * Order matters: initDrawable must precede initContentView because initItemView sets the arrow
	 * drawables, and initDateView must precede initSelectDate because the latter reads mDate and
	 * attaches a listener to mTvDate.
	 */
	private void initView() {
		initDrawable();
		initTTView();
		initDateView();
		initSelectDate();
		initContentView();
	}

	/**
	 * Sets up the month picker overlay: years from 2012 to the current year, months limited to
	 * those already reached in the current year.
	 */
	private void initSelectDate() {
		mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
		mNpYear = (NumberPicker) findViewById(R.id.np_year);
		mNpMonth = (NumberPicker) findViewById(R.id.np_month);
		
		mNpYear.setMinValue(2012);
		// Date.getYear counts from 1900, so a value of 115 becomes 2015.
		mNpYear.setMaxValue(mDate.getYear() + 1900);
		mNpYear.setValue(mDate.getYear() + 1900);
		mNpYear.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				//每一次改变年份选择的时候，取当前时间的年份作为参照判断最大月份
				if(newVal == Calendar.getInstance().get(Calendar.YEAR)){
					// Calendar.MONTH is zero based, so in March (2) the highest selectable month
					// is 3.
					mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1 );
				}else{
					mNpMonth.setMaxValue(12);
				}
				
			}
		});
		
		mNpMonth.setMinValue(1);
		// The picker opens on the current year, so the month range starts capped the same way the
		// year listener caps it.
		mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1 );
		mNpMonth.setValue(mDate.getMonth() + 1);

		// Stops the pickers' inner text fields from taking focus, so values change only by
		// scrolling, not by typing.
		mNpYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mNpMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mIvDate = (ImageView) findViewById(R.id.iv_date);
		// Tapping the date title only shows the overlay; nothing is fetched until confirm.
		mTvDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRlShadow.setVisibility(View.VISIBLE);
			}
		});
		// Returning true consumes every touch on the shade, so views beneath it get no input while
		// the picker is open.
		mRlShadow.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		mBtnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRlShadow.setVisibility(View.GONE);
			}
		});
		mBtnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds dateStr from the pickers, e.g. 2014 and 7 give "2014-7", then updates the
				// title and refetches with the current range.
				dateStr = mNpYear.getValue() + "-" + mNpMonth.getValue();
				setDate(mNpMonth.getValue(), mNpYear.getValue());
				mRlShadow.setVisibility(View.GONE);
				getData();
			}
		});
	}

	private Drawable xiangshangjiantou;
	private Drawable xiangxiajiantou;

	/**
	 * The "up" arrow marks an expanded panel and the other marks a collapsed one; both need bounds
	 * because setCompoundDrawables uses the drawable's own bounds.
	 */
	private void initDrawable() {
		xiangshangjiantou = getResources().getDrawable(
				R.drawable.xiangshangjiantou);
		// 这一步必须要做,否则不会显示.
		xiangshangjiantou.setBounds(0, 0,
				xiangshangjiantou.getMinimumWidth(),
				xiangshangjiantou.getMinimumHeight());
		// This field is loaded from R.drawable.xiangyoujiantou.
		xiangxiajiantou = getResources().getDrawable(R.drawable.xiangyoujiantou);
		xiangxiajiantou.setBounds(0, 0,
				xiangxiajiantou.getMinimumWidth(),
				xiangxiajiantou.getMinimumHeight());
	}

	/**
	 * Arguments per panel: hide flag (0 shows the panel, 1 hides it), starting content visibility
	 * (0 is View.VISIBLE, 8 is View.GONE, so only the first panel opens expanded), label, and the
	 * typu number sent to the detail screen. An unknown type configures no panel.
	 */
	private void initContentView() {
		switch (type) {
		case 1:/* 广场 */
			initItemView(R.id.zan_total, 0, 0, "点赞数", 1);
			initItemView(R.id.recommend_total, 0, 8, "推荐数", 2);
			initItemView(R.id.shop_recommend_total, 0, 8, "商家发布数", 3);
			initItemView(R.id.staff_recommend_total, 0, 8, "员工发布数", 4);
			break;
		case 2:/* 会员 */
			initItemView(R.id.zan_total, 0, 0, "新增会员", 1);
			initItemView(R.id.recommend_total, 0, 8, "活跃会员", 2);
			initItemView(R.id.shop_recommend_total, 1, 8, "", 3);
			initItemView(R.id.staff_recommend_total, 1, 8, "", 4);
			break;
		case 3:/* 积分 */
			// Only type 3 sets up wocao1 and wocao2, which mHandler2 fills; the call order here
			// does not matter since each call touches a separate panel.
			initItemView(R.id.staff_recommend_total, 0, 8, "兑换礼品", 4);
			initItemView(R.id.shop_recommend_total, 0, 8, "兑换人数", 3);
			initItemView(R.id.zan_total, 0, 0, "积分数", 1);
			initItemView(R.id.recommend_total, 0, 8, "核销积分总数", 2);
			initItemView(R.id.wocao1, 0, 8, "新增会员", 5);
			initItemView(R.id.wocao2, 0, 8, "活跃会员", 6);
			break;
		case 4:/* 车流 */
			initItemView(R.id.zan_total, 0, 0, "车流数", 1);
			initItemView(R.id.recommend_total, 1, 8, "", 2);
			initItemView(R.id.shop_recommend_total, 1, 8, "", 3);
			initItemView(R.id.staff_recommend_total, 1, 8, "", 4);
			break;
		case 5:/* 消息 */
			initItemView(R.id.zan_total, 0, 0, "消息数", 1);
			initItemView(R.id.recommend_total, 0, 8, "回复效率", 2);
			initItemView(R.id.shop_recommend_total, 1, 8, "回复总数", 3);
			initItemView(R.id.staff_recommend_total, 1, 8, "", 4);
			break;
		case 6:/* 排队 */
			initItemView(R.id.zan_total, 0, 0, "排队数", 1);
			initItemView(R.id.recommend_total, 0, 8, "商家数", 2);
			initItemView(R.id.shop_recommend_total, 1, 8, "", 3);
			initItemView(R.id.staff_recommend_total, 1, 8, "", 4);
			break;
		case 7:/* 投诉 */
			initItemView(R.id.zan_total, 0, 0, "投诉总数", 1);
			initItemView(R.id.recommend_total, 0, 8, "处理效率", 2);
			initItemView(R.id.shop_recommend_total, 1, 8, "", 3);
			initItemView(R.id.staff_recommend_total, 1, 8, "", 4);
			break;
		case 8:/* 影院 */
			initItemView(R.id.zan_total, 0, 0, "点赞排行", 1);
			initItemView(R.id.recommend_total, 0, 8, "订票排行", 2);
			initItemView(R.id.shop_recommend_total, 1, 8, "", 3);
			initItemView(R.id.staff_recommend_total, 1, 8, "", 4);
			break;
		}
	}

	/**
	 * Creates mDate and sets the title and dateStr to the current year and month, e.g. "2015年3月"
	 * and "2015-3".
	 */
	private void initDateView() {
		mTvDate = (TextView) findViewById(R.id.tv_date_title);
		mTvDate.setVisibility(View.VISIBLE);
		mDate = new Date();
		int month = mDate.getMonth() + 1;
		int year = mDate.getYear() + 1900;
		// 先设置默认时间为当前年月

		setDate(month, year);
		dateStr = year + "-" + month;

	}

	private void setDate(int month, int year){
		int index = (month + "").length();
		String date = month + "月/" + year;
		SpannableString span = new SpannableString(date);
		span.setSpan(new AbsoluteSizeSpan(CommonUtils.px(HostCensusActivity.this, 18)), 0, index,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, index,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		// The title shows year then month, e.g. 2015 and 3 give "2015年3月".
		mTvDate.setText(year + "年" + month + "月");
	}
	
	/**
	 * The title comes from the "title" extra; the left button closes the screen.
	 */
	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle(titleStr);
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Set by getData and also passed to the detail screen, so it always holds the endpoint of the
	 * latest fetch for this type.
	 */
	String url = "";

	/**
	 * Shows the loading dialog, picks the endpoint for the current type and posts getParam's JSON
	 * to it; the reply arrives in mHandler. For a type outside 1 to 8, url keeps its previous
	 * value, initially "".
	 */
	private void getData() {
		showLoadingDialog("正在加载");

		switch (type) {
		case 1:
			url = Constants.URL_PRFIX
					+ "mobileWeb/admin/square/selectTotalList.htm?";
			break;
		case 2:
			url = Constants.URL_PRFIX
					+ "mobileWeb/admin/user/selectTotalList.htm?";
			break;
		case 3:
			url = Constants.URL_PRFIX
					+ "mobileWeb/admin/score/selectTotalList.htm?";
			break;
		case 4:
			url = Constants.URL_PRFIX
					+ "mobileWeb/admin/park/selectTotalList.htm?";
			break;
		case 5:
			url = Constants.URL_PRFIX
					+ "mobileWeb/admin/im/selectTotalList.htm?";
			break;
		case 6:
			url = Constants.URL_PRFIX
					+ "mobileWeb/admin/queue/selectTotalList.htm?";
			break;
		case 7:
			url = Constants.URL_PRFIX
					+ "mobileWeb/admin/complaint/selectTotalList.htm?";
			break;
		case 8:
			url = Constants.URL_PRFIX
					+ "mobileWeb/admin/movie/selectTotalList.htm?";
			break;
		}
		// mHandler treats what 11 as success and reads TTMyDataCache; on 1 or 2 it shows msg.obj
		// or a default network error text.
		TTMyHttpUtil.dymicQueryHostData(HostCensusActivity.this, getParam(),
				mHandler, url);
	}

	/**
	 * Created on the main thread during field setup, so handleMessage runs on the UI thread and
	 * may touch views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				updateView();
				// 积分页还需要加载会员数据
				if (type == 3) {
					// Same params, but the user endpoint and mHandler2; the loading dialog was
					// already dismissed above and is not shown again for this request.
					TTMyHttpUtil.dymicQueryHostData(HostCensusActivity.this,
							getParam(), mHandler2, Constants.URL_PRFIX
									+ "mobileWeb/admin/user/selectTotalList.htm?");
				}
				break;
			// Codes 1 and 2 are handled the same way.
			case 1:
				String tips = msg.obj != null ? msg.obj.toString()
						: "网络错误，请稍后重试";
				ToastUtil.showExceptionTips(HostCensusActivity.this, tips);
				break;
			case 2:
				String tips1 = msg.obj != null ? msg.obj.toString()
						: "网络错误，请稍后重试";
				ToastUtil.showExceptionTips(HostCensusActivity.this, tips1);
				break;
			}
		}

		// Maps cache lists 1 to 4 onto the four main panels in order; panels hidden by
		// initContentView are still filled.
		private void updateView() {
			updateItemView(R.id.zan_total, TTMyDataCache.hostCensus1);
			updateItemView(R.id.recommend_total, TTMyDataCache.hostCensus2);
			updateItemView(R.id.shop_recommend_total,
					TTMyDataCache.hostCensus3);
			updateItemView(R.id.staff_recommend_total,
					TTMyDataCache.hostCensus4);
		}
	};

	/**
	 * Fills only the two extra type 3 panels, from cache lists 5 and 6.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				updateView();
				break;
			case 1:
				String tips = msg.obj != null ? msg.obj.toString()
						: "网络错误，请稍后重试";
				ToastUtil.showExceptionTips(HostCensusActivity.this, tips);
				break;
			case 2:
				String tips1 = msg.obj != null ? msg.obj.toString()
						: "网络错误，请稍后重试";
				ToastUtil.showExceptionTips(HostCensusActivity.this, tips1);
				break;
			}
		}

		private void updateView() {
			updateItemView(R.id.wocao1, TTMyDataCache.hostCensus5);
			updateItemView(R.id.wocao2, TTMyDataCache.hostCensus6);
		};
	};

	/**
	 * Fills up to five entries. Rows beyond a shorter list keep their previous values, and an empty
	 * list leaves all previous values on screen. Only the top three counts are
	 * cut to 5 characters plus "...", so "1,234,567" shows as "1,234...".
	 */
	private void updateItemView(int itemId, ArrayList<Map<String, String>> list) {
		// Every row view is looked up inside this panel, so the same row ids repeat across panels.
		View itemView = findViewById(itemId);
		// The list must not be null; an empty one returns without touching any row.
		if (!list.isEmpty()) {
			((TextView) itemView.findViewById(R.id.mn_tv_statistics_mall1))
					.setText(list.get(0).get("mallName"));
			((TextView) itemView.findViewById(R.id.mn_tv_statistics_num1))
					.setText(CommonUtils.formatTosepara(list.get(0)
							.get("count")).length() > 5 ? CommonUtils
							.formatTosepara(list.get(0).get("count")).substring(
									0, 5)
							+ "..."
							: CommonUtils.formatTosepara(list.get(0).get(
									"count")));
			if (list.size() > 1) {
			((TextView) itemView.findViewById(R.id.mn_tv_statistics_mall2))
					.setText(list.get(1).get("mallName"));
			((TextView) itemView.findViewById(R.id.mn_tv_statistics_num2))
					.setText(CommonUtils.formatTosepara(list.get(1)
							.get("count")).length() > 5 ? CommonUtils
							.formatTosepara(list.get(1).get("count")).substring(
									0, 5)
							+ "..."
							: CommonUtils.formatTosepara(list.get(1).get(
									"count")));
			}
			if (list.size() > 2) {
			((TextView) itemView.findViewById(R.id.mn_tv_statistics_mall3))
					.setText(list.get(2).get("mallName"));
			((TextView) itemView.findViewById(R.id.mn_tv_statistics_num3))
					.setText(CommonUtils.formatTosepara(list.get(2)
							.get("count")).length() > 5 ? CommonUtils
							.formatTosepara(list.get(2).get("count")).substring(
									0, 5)
							+ "..."
							: CommonUtils.formatTosepara(list.get(2).get(
									"count")));
			}
			if (list.size() > 3) {
			((TextView) itemView.findViewById(R.id.mn_tv_statistics_mall4))
					.setText(list.get(3).get("mallName"));
			((TextView) itemView.findViewById(R.id.mn_tv_statistics_num4))
					.setText(CommonUtils.formatTosepara(list.get(3)
							.get("count")));
			}
			if (list.size() > 4) {
			((TextView) itemView.findViewById(R.id.mn_tv_statistics_mall5))
					.setText(list.get(4).get("mallName"));
			((TextView) itemView.findViewById(R.id.mn_tv_statistics_num5))
					.setText(CommonUtils.formatTosepara(list.get(4)
							.get("count")));
			}
		}

	}

	/**
	 * Produces e.g. {"TGC":…,"mall":…,"date":"2015-3","type":"week"}; the "type" key carries the
	 * range, not the category. A JSONException is only printed, and whatever was put before it is
	 * still sent.
	 */
	private String getParam() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			obj.put("mall", Constants.mallId);
			obj.put("date", dateStr);
			obj.put("type", range);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * The type parameter hides the static field: 0 shows the whole panel, 1 hides it, other values
	 * leave it unchanged. initVisiable is the starting visibility of the content area, and typu
	 * goes to the detail screen.
	 */
	private void initItemView(int itemId, final int type, final int initVisiable,
			final String tag, final int typu) {
		View itemView = findViewById(itemId);
		final RelativeLayout mRlContent = (RelativeLayout) itemView
				.findViewById(R.id.rl_content);
		mRlContent.setVisibility(initVisiable);
		mRlContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here type is the parameter, 0 or 1 in every call made by initContentView, so
				// this condition holds for every panel set up there.
				if( type < 4 || type > 6){		
					Intent intent = new Intent(HostCensusActivity.this,
							MnStatisticsForHeadquartersDetail.class);
					intent.putExtra("typu", typu);
					intent.putExtra("tag", tag);
					// url, dateStr and range are read at tap time, so the detail screen gets the
					// latest fetch and picker choice.
					intent.putExtra("url", url);
					intent.putExtra("date", dateStr);
					intent.putExtra("range", range);
					startActivity(intent);
				}
			}
		});
		final TextView totalCount = (TextView) itemView
				.findViewById(R.id.tv_total_count);
		// The arrow matches the starting state: up when expanded, the other arrow when collapsed.
		if (initVisiable == View.VISIBLE) {
			totalCount.setCompoundDrawables(null, null, xiangshangjiantou, null);
		} else {
			totalCount.setCompoundDrawables(null, null, xiangxiajiantou, null);
		}

		((RelativeLayout) itemView.findViewById(R.id.rl_total_title))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The arrow is switched before the animation begins, based on the
						// visibility before the tap.
						if(mRlContent.getVisibility() == View.VISIBLE){
							totalCount.setCompoundDrawables(null, null, xiangxiajiantou, null);	
						}else{
							totalCount.setCompoundDrawables(null, null, xiangshangjiantou, null);	
						}
						// Only GONE expands; VISIBLE or INVISIBLE collapses. A collapsing panel
						// stays VISIBLE until its animation ends, so a second tap then starts
						// another collapse from its current height.
						if (View.GONE == mRlContent
								.getVisibility()) {
							animateExpanding(mRlContent);
						} else {
							animateCollapsing(mRlContent);
						}
					}
				});
		switch (type) {
		case 0:
			itemView.setVisibility(View.VISIBLE);
			break;
		case 1:
			itemView.setVisibility(View.GONE);
			break;
		}
		((TextView) itemView.findViewById(R.id.tv_total_remark)).setText(tag);
	}

	// totalAry title / count / 本年 / 本月 / 本周 / weekUrl / reportType
	private void updateItemView(int itemId, final String totalAry[],
			ArrayList<HashMap<String, String>> rankAry, final String tips) {
		// totalAry needs at least seven entries, indexes 0 to 6, as listed above. Only the first
		// three rankAry entries are shown; the loop ignores any beyond three.
		View itemView = findViewById(itemId);
		if (rankAry != null) {
			for (int i = 0; i < rankAry.size(); i++) {
				switch (i) {
				case 0:
					mImageWorker.loadImage(rankAry.get(i).get("logo"),
							((CircleImage) itemView
									.findViewById(R.id.ci_avtar_rank1)),
							R.drawable.hongfangzi);
					((TextView) itemView.findViewById(R.id.tv_name_rank1))
							.setText(rankAry.get(i).get("masterName"));
					((TextView) itemView.findViewById(R.id.tv_zan_rank1))
							.setText(rankAry.get(i).get("total"));
					break;
				case 1:
					mImageWorker.loadImage(rankAry.get(i).get("logo"),
							((CircleImage) itemView
									.findViewById(R.id.ci_avtar_rank2)),
							R.drawable.huangfangzi);
					((TextView) itemView.findViewById(R.id.tv_name_rank2))
							.setText(rankAry.get(i).get("masterName"));
					((TextView) itemView.findViewById(R.id.tv_zan_rank2))
							.setText(rankAry.get(i).get("total"));
					break;
				case 2:
					mImageWorker.loadImage(rankAry.get(i).get("logo"),
							((CircleImage) itemView
									.findViewById(R.id.ci_avtar_rank3)),
							R.drawable.lanfangzi);
					((TextView) itemView.findViewById(R.id.tv_name_rank3))
							.setText(rankAry.get(i).get("masterName"));
					((TextView) itemView.findViewById(R.id.tv_zan_rank3))
							.setText(rankAry.get(i).get("total"));
					break;
				}
			}
			// An empty list shows the tips text; for more than three entries the switch below
			// leaves the rank rows' visibility as it was.
			if (rankAry.isEmpty()) {
				((TextView) itemView.findViewById(R.id.tv_tips))
						.setVisibility(View.VISIBLE);
			} else {
				((TextView) itemView.findViewById(R.id.tv_tips))
						.setVisibility(View.GONE);
				// Unused slots become INVISIBLE rather than GONE, so the filled rows keep their
				// positions.
				switch (rankAry.size()) {
				case 1:
					((RelativeLayout) itemView.findViewById(R.id.rl_rank1))
							.setVisibility(View.VISIBLE);
					((RelativeLayout) itemView.findViewById(R.id.rl_rank2))
							.setVisibility(View.INVISIBLE);
					((RelativeLayout) itemView.findViewById(R.id.rl_rank3))
							.setVisibility(View.INVISIBLE);
					break;
				case 2:
					((RelativeLayout) itemView.findViewById(R.id.rl_rank1))
							.setVisibility(View.VISIBLE);
					((RelativeLayout) itemView.findViewById(R.id.rl_rank2))
							.setVisibility(View.VISIBLE);
					((RelativeLayout) itemView.findViewById(R.id.rl_rank3))
							.setVisibility(View.INVISIBLE);
					break;
				case 3:
					((RelativeLayout) itemView.findViewById(R.id.rl_rank1))
							.setVisibility(View.VISIBLE);
					((RelativeLayout) itemView.findViewById(R.id.rl_rank2))
							.setVisibility(View.VISIBLE);
					((RelativeLayout) itemView.findViewById(R.id.rl_rank3))
							.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		((TextView) itemView.findViewById(R.id.tv_total_remark))
				.setText(totalAry[0]);
		((TextView) itemView.findViewById(R.id.tv_total_count))
				.setText(CommonUtils.formatTosepara(totalAry[1]));
		((TextView) itemView.findViewById(R.id.tv_total_year))
				.setText(CommonUtils.formatTosepara(totalAry[2]));
		((TextView) itemView.findViewById(R.id.tv_total_month))
				.setText(CommonUtils.formatTosepara(totalAry[3]));
		((TextView) itemView.findViewById(R.id.tv_total_week))
				.setText(CommonUtils.formatTosepara(totalAry[4]));
		((RelativeLayout) itemView.findViewById(R.id.rl_year))
				.setOnClickListener(new OnClickListener() {
					// Opens the detail screen on tab 0; the month and week handlers below differ
					// only in tab 1 and 2. dateStr is read at tap time, and yearUrl is always
					// GET_SQUARE_CENSUS_URL.
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(HostCensusActivity.this,
								TTDetailContentActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("dateStr", dateStr);
						mBundle.putString("yearUrl",
								Constants.GET_SQUARE_CENSUS_URL);
						mBundle.putString("weekUrl", totalAry[5]);
						mBundle.putString("reportType", totalAry[6]);
						mBundle.putString("totalYear", totalAry[2]);
						mBundle.putString("tips", tips);
						mBundle.putInt("tab", 0);
						mIntent.putExtras(mBundle);
						startActivity(mIntent);
					}
				});
		((RelativeLayout) itemView.findViewById(R.id.rl_month))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(HostCensusActivity.this,
								TTDetailContentActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("dateStr", dateStr);
						mBundle.putString("yearUrl",
								Constants.GET_SQUARE_CENSUS_URL);
						mBundle.putString("weekUrl", totalAry[5]);
						mBundle.putString("reportType", totalAry[6]);
						mBundle.putString("totalYear", totalAry[2]);
						mBundle.putString("tips", tips);
						mBundle.putInt("tab", 1);
						mIntent.putExtras(mBundle);
						startActivity(mIntent);
					}
				});
		((RelativeLayout) itemView.findViewById(R.id.rl_week))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(HostCensusActivity.this,
								TTDetailContentActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("dateStr", dateStr);
						mBundle.putString("yearUrl",
								Constants.GET_SQUARE_CENSUS_URL);
						mBundle.putString("weekUrl", totalAry[5]);
						mBundle.putString("reportType", totalAry[6]);
						mBundle.putString("totalYear", totalAry[2]);
						mBundle.putString("tips", tips);
						mBundle.putInt("tab", 2);
						mIntent.putExtras(mBundle);
						startActivity(mIntent);
					}

				});
	}

	/**
	 * 创建高度变化动画
	 * 
	 * @param view
	 *            执行动画的view
	 * @param start
	 *            起始值
	 * @param end
	 *            结束值
	 * @return 高度动画
	 */
	public static ValueAnimator createHeightAnimator(final View view,
			int start, int end) {

		// No duration or interpolator is set, so ValueAnimator's defaults apply. Each frame writes
		// the value into layoutParams.height and reapplies it, which triggers a new layout.
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	/**
	 * 执行展开动画
	 * 
	 * @param view
	 *            展开view
	 */
	public static void animateExpanding(final View view) {
		// Made VISIBLE first so the growing height takes space from the first frame, which starts
		// at 0.
		view.setVisibility(View.VISIBLE);
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED specs measure the content's natural height without parent limits; that
		// height becomes the end value, and the final layout height stays at that fixed number.
		view.measure(widthSpec, heightSpec);
		ValueAnimator animator = createHeightAnimator(view, 0,
				view.getMeasuredHeight());
		animator.start();
	}

	/**
	 * 执行收起动画
	 * 
	 * @param view
	 */
	public static void animateCollapsing(final View view) {
		// getHeight is the current laid-out height, so collapsing a panel mid-expansion starts
		// from its partial height.
		int origHeight = view.getHeight();
		ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Set to GONE at the end so that the next title tap sees GONE and expands again.
				view.setVisibility(View.GONE);
			}
		});
		animator.start();
	}
}
