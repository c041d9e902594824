/*
 * Shows parking statistics for one chosen month in three collapsible panels, each with a total
 * plus year, month and week rows. onCreate builds the views through initView, which also sets
 * dateStr from the current date. getData then posts a request built by getParam, and the reply
 * arrives on mParkingCensusHandler, which either shows a toast or calls updateView to copy twelve
 * values from DataCache.ParkingCenusCache into the text views. Confirming a year and month in the
 * date overlay rewrites dateStr and fetches again. Tapping a row opens TTDetailContentActivity
 * with that panel's report type and a tab index, and tapping a panel header animates its content
 * open or closed.
 */
package com.belmetia.mallmanagement.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.StringUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MnParkingCenusActivity extends BaseActivity {

	/**
	 * Month currently shown, as year and month joined by a dash with no zero padding. It is sent
	 * as the "date" request field and handed to every detail screen. initDateView sets it first,
	 * and the confirm button sets it again later.
	 */
	private String dateStr;

	/**
	 * Replaced in initTTView by the "userType" intent extra, so it is null when that extra is
	 * absent; the isNullOrEmpty guard runs before equals for that reason.
	 */
	private String userType = "";

	private TextView tvFlowCountTotal;
	private TextView tvFlowCountYear;
	private TextView tvFlowCountMonth;
	private TextView tvFlowCountWeek;

	private TextView tvUsedRateTotal;
	private TextView tvUsedRateYear;
	private TextView tvUsedRateMonth;
	private TextView tvUsedRateWeek;

	private TextView tvBindCountTotal;
	private TextView tvBindCountYear;
	private TextView tvBindCountMonth;
	private TextView tvBindCountWeek;

	private RelativeLayout rlYear1;
	private RelativeLayout rlMonth1;
	private RelativeLayout rlWeek1;

	private RelativeLayout rlYear2;
	private RelativeLayout rlMonth2;
	private RelativeLayout rlWeek2;

	private RelativeLayout rlYear3;
	private RelativeLayout rlMonth3;
	private RelativeLayout rlWeek3;

	/**
	 * Captured once in initDateView; its year and month seed the label, dateStr and both pickers,
	 * so initDateView must run before initSelectDate.
	 */
	private Date mDate;
	private TextView mTvDate;
	/**
	 * Date-picker overlay: the calendar icon shows it, and cancel or confirm hides it.
	 */
	private RelativeLayout mRlShadow;

	private NumberPicker mNpYear;
	private NumberPicker mNpMonth;
	private Button mBtnConfirm;
	private Button mBtnCancel;
	private ImageView mIvDate;
	private TextView tvTitle1;
	private TextView tvTitle2;
	private TextView tvTitle3;
	private RelativeLayout rlTitle1;
	private RelativeLayout rlContent1;
	private RelativeLayout rlTitle2;
	private RelativeLayout rlContent2;
	private RelativeLayout rlTitle3;
	private RelativeLayout rlContent3;
	private TextView tv_jianxi;
	private ImageView ivCarlendar;
	private LinearLayout llSub;
	private LinearLayout llExchange;
	private LinearLayout llTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mn_park_cenus);
		initView();
		getData();
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("停车统计");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only the value "4" adds the right button, which opens ToolsUnwrapActivity with an extra
		// naming this screen as the caller.
		userType = getIntent().getStringExtra("userType");
		if (!StringUtil.isNullOrEmpty(userType) && userType.equals("4")) {
			setTTRightBtn(R.drawable.btn_cencus, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(MnParkingCenusActivity.this, ToolsUnwrapActivity.class);
					mIntent.putExtra("fromActivity", "MnParkingCenusActivity");
					startActivity(mIntent);
				}
			});
		}
	}

	private void initView() {
		initTTView();

		// All three panels use the same child ids, so each lookup below is scoped to its own panel
		// view rather than to the activity.
		final View vFlowCount = (View) findViewById(R.id.mn_car_count);
		final View vUsedRate = (View) findViewById(R.id.mn_car_used_percent);
		final View vBindCount = (View) findViewById(R.id.mn_bind_car);
		tv_jianxi = (TextView) findViewById(R.id.tv_jianxi);
		// The used-rate panel and tv_jianxi are hidden from the start, yet the used-rate views are
		// still wired up and filled by updateView.
		vUsedRate.setVisibility(View.GONE);
		tv_jianxi.setVisibility(View.GONE);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set to
		// the minimum size once; both drawables are shared by all three headers.
		final Drawable xiangshangjiantou = getResources().getDrawable(R.drawable.xiangshangjiantou);
		xiangshangjiantou.setBounds(0, 0, xiangshangjiantou.getMinimumWidth(), xiangshangjiantou.getMinimumHeight());
		final Drawable xiangxiajiantou = getResources().getDrawable(R.drawable.xiangxiajiantou);
		xiangxiajiantou.setBounds(0, 0, xiangxiajiantou.getMinimumWidth(), xiangxiajiantou.getMinimumHeight());
		// Initial state: the flow panel is expanded with xiangshangjiantou and the other two are
		// collapsed with xiangxiajiantou. The arrow has to match the visibility, because the
		// toggles below read visibility to decide what to do.
		vFlowCount.findViewById(R.id.mn_rl_content).setVisibility(View.VISIBLE);
		((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null,
						xiangshangjiantou, null);

		vUsedRate.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
		((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null,
						xiangxiajiantou, null);

		vBindCount.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
		((TextView) vBindCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null,
						xiangxiajiantou, null);

		vFlowCount.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow is chosen from the visibility before the animation starts: a visible
				// panel gets xiangxiajiantou and then collapses. Visibility turns GONE only when
				// the collapse animation ends.
				if (vFlowCount.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
					((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null,
									xiangxiajiantou, null);
				} else {
					((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null,
									xiangshangjiantou, null);
				}
				// GONE means collapsed, so expand; any other state, including a collapse still
				// running, starts a collapse.
				if (View.GONE == vFlowCount.findViewById(R.id.mn_rl_content).getVisibility()) {
					animateExpanding((View) vFlowCount.findViewById(R.id.mn_rl_content));
				} else {
					animateCollapsing((View) vFlowCount.findViewById(R.id.mn_rl_content));
				}
			}
		});

		vUsedRate.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vUsedRate.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
					((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null,
									xiangxiajiantou, null);
				} else {
					((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null,
									xiangshangjiantou, null);
				}
				if (View.GONE == vUsedRate.findViewById(R.id.mn_rl_content).getVisibility()) {
					animateExpanding((View) vUsedRate.findViewById(R.id.mn_rl_content));
				} else {
					animateCollapsing((View) vUsedRate.findViewById(R.id.mn_rl_content));
				}
			}
		});

		vBindCount.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vBindCount.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
					((TextView) vBindCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null,
									xiangxiajiantou, null);
				} else {
					((TextView) vBindCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null,
									xiangshangjiantou, null);
				}
				if (View.GONE == vBindCount.findViewById(R.id.mn_rl_content).getVisibility()) {
					animateExpanding((View) vBindCount.findViewById(R.id.mn_rl_content));
				} else {
					animateCollapsing((View) vBindCount.findViewById(R.id.mn_rl_content));
				}
			}
		});

		// mn_tv_total_count is the same view that carries the header arrow, so setting its text in
		// updateView keeps the drawable.
		tvFlowCountTotal = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_count);
		tvFlowCountYear = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_year);
		tvFlowCountMonth = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_month);
		tvFlowCountWeek = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_week);

		tvUsedRateTotal = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_count);
		tvUsedRateYear = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_year);
		tvUsedRateMonth = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_month);
		tvUsedRateWeek = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_week);

		tvBindCountTotal = (TextView) vBindCount.findViewById(R.id.mn_tv_total_count);
		tvBindCountYear = (TextView) vBindCount.findViewById(R.id.mn_tv_total_year);
		tvBindCountMonth = (TextView) vBindCount.findViewById(R.id.mn_tv_total_month);
		tvBindCountWeek = (TextView) vBindCount.findViewById(R.id.mn_tv_total_week);

		rlYear1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_year);
		// The nine row listeners differ only in report type, cache keys and tab: 0 for the year
		// row, 1 for month, 2 for week. dateStr and the cache values are read at click time, so a
		// row tapped before the first reply passes whatever the cache holds at that moment.
		rlYear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnParkingCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				// yearUrl is the same constant for every panel, while weekUrl and totalYear come
				// from the panel's own cache keys.
				mBundle.putString("yearUrl", Constants.GET_PARK_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ParkingCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "1");
				mBundle.putString("totalYear", DataCache.ParkingCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "车流总数");
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		rlMonth1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_month);
		rlMonth1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnParkingCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_PARK_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ParkingCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "1");
				mBundle.putString("totalYear", DataCache.ParkingCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "车流总数");
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		rlWeek1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_week);
		rlWeek1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnParkingCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_PARK_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ParkingCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "1");
				mBundle.putString("totalYear", DataCache.ParkingCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "车流总数");
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		// Used-rate rows pass reportType "2" with the usedRate cache keys.
		rlYear2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_year);
		rlYear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnParkingCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_PARK_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ParkingCenusCache.get("usedRateUrl"));
				mBundle.putString("reportType", "2");
				mBundle.putString("totalYear", DataCache.ParkingCenusCache.get("usedRateYear"));
				mBundle.putString("tips", "车场利用率");
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		rlMonth2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_month);
		rlMonth2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnParkingCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_PARK_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ParkingCenusCache.get("usedRateUrl"));
				mBundle.putString("reportType", "2");
				mBundle.putString("totalYear", DataCache.ParkingCenusCache.get("usedRateYear"));
				mBundle.putString("tips", "车场利用率");
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		rlWeek2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_week);
		rlWeek2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnParkingCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_PARK_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ParkingCenusCache.get("usedRateUrl"));
				mBundle.putString("reportType", "2");
				mBundle.putString("totalYear", DataCache.ParkingCenusCache.get("usedRateYear"));
				mBundle.putString("tips", "车场利用率");
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		// Bind-count rows pass reportType "3" with the bindCount cache keys.
		rlYear3 = (RelativeLayout) vBindCount.findViewById(R.id.mn_rl_year);
		rlYear3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnParkingCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_PARK_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ParkingCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "3");
				mBundle.putString("totalYear", DataCache.ParkingCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "绑定车辆");
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		rlMonth3 = (RelativeLayout) vBindCount.findViewById(R.id.mn_rl_month);
		rlMonth3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnParkingCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_PARK_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ParkingCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "3");
				mBundle.putString("totalYear", DataCache.ParkingCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "绑定车辆");
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		rlWeek3 = (RelativeLayout) vBindCount.findViewById(R.id.mn_rl_week);
		rlWeek3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MnParkingCenusActivity.this, TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_PARK_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ParkingCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "3");
				mBundle.putString("totalYear", DataCache.ParkingCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "绑定车辆");
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		// Header labels are set here because the three panels share one layout.
		tvTitle1 = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_remark);
		tvTitle1.setText("车流总数");
		tvTitle2 = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_remark);
		tvTitle2.setText("车场利用率");
		tvTitle3 = (TextView) vBindCount.findViewById(R.id.mn_tv_total_remark);
		tvTitle3.setText("绑定车辆");

		// initDateView has to run first because initSelectDate sizes the year picker from mDate.
		initDateView();
		initSelectDate();
	}

	private ServerConnectionHandler mParkingCensusHandler = new ServerConnectionHandler() {
		// The loading dialog is dismissed for every message. Codes 1 and 2 show msg.obj as a
		// toast, code 11 refreshes the views, and any other code does nothing further.
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// The cast runs before the switch, so it applies to every message code, not just the
			// toast cases.
			String tips = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what) {
				case 1:
				case 2:
					showCustomToast(tips);
					break;
				case 11:
					updateView();
					break;
				default:
					break;
			}
		}
	};

	private void getData() {
		// The dialog stays up until some message reaches mParkingCensusHandler.
		showLoadingDialog("正在加载...");
		HttpUtil.getParkingCenus(MnParkingCenusActivity.this, getParam(), mParkingCensusHandler);
	}

	private void initDateView() {
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mDate = new Date();
		// Date.getMonth is zero-based and getYear counts from 1900. For example, getMonth 2 gives
		// month 3 and a dateStr of the year followed by "-3".
		int month = mDate.getMonth() + 1;
		int year = mDate.getYear() + 1900;
		setDate(month, year);
		dateStr = year + "-" + month;
	}

	private void setDate(int month, int year) {
		// index is the number of digits in the month, 1 for months 1 to 9 and 2 for 10 to 12, so
		// both spans cover only the month number. For month 11, the text is "11月/" plus the year
		// and the spans cover characters 0 to 2.
		int index = String.valueOf(month).length();
		String date = month + "月/" + year;
		SpannableString span = new SpannableString(date);
		// The single-argument AbsoluteSizeSpan takes a size in pixels, and the result of
		// CommonUtils.px is passed straight in as that size.
		span.setSpan(new AbsoluteSizeSpan(CommonUtils.px(MnParkingCenusActivity.this, 18)), 0, index,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvDate.setText(span);
	}

	private String getParam() {
		JSONObject jsObj = new JSONObject();
		try {
			// With no cached user, none of the three fields is added and the request body is "{}".
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsObj.put("mall", Constants.mallId);
				jsObj.put("date", dateStr);
			}
		} catch (JSONException e) {
			// Fields put before the exception stay in the object, so a partial body is still
			// returned.
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private void updateView() {
		// Each field reads the cache when message 11 is handled, and every value, the used-rate
		// ones included, goes through formatTosepara.
		tvFlowCountTotal.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("flowCountTotal")));
		tvFlowCountYear.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("flowCountYear")));
		tvFlowCountMonth.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("flowCountMonth")));
		tvFlowCountWeek.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("flowCountWeek")));

		tvUsedRateTotal.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("usedRateTotal")));
		tvUsedRateYear.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("usedRateYear")));
		tvUsedRateMonth.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("usedRateMonth")));
		tvUsedRateWeek.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("usedRateWeek")));

		tvBindCountTotal.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("bindCountTotal")));
		tvBindCountYear.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("bindCountYear")));
		tvBindCountMonth.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("bindCountMonth")));
		tvBindCountWeek.setText(CommonUtils.formatTosepara(DataCache.ParkingCenusCache.get("bindCountWeek")));
	}

	private void initSelectDate() {
		mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
		mNpYear = (NumberPicker) findViewById(R.id.np_year);
		mNpMonth = (NumberPicker) findViewById(R.id.np_month);

		// Years run from 2012 up to the year of mDate, starting at that year.
		mNpYear.setMinValue(2012);
		mNpYear.setMaxValue(mDate.getYear() + 1900);
		mNpYear.setValue(mDate.getYear() + 1900);
		mNpYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// This reads the current calendar rather than mDate. The current year caps months
				// at the current month, and any other year allows 12. For example, if the current
				// month is 5 and month 9 of an earlier year is showing, switching back to the
				// current year sets the max to 5, and NumberPicker lowers the value to 5.
				if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {
					mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
				} else {
					mNpMonth.setMaxValue(12);
				}

			}
		});

		mNpMonth.setMinValue(1);
		// The first max is the current month because the year picker starts on the current year.
		mNpMonth.setMaxValue((Calendar.getInstance().get(Calendar.MONTH) + 1));
		mNpMonth.setValue(mDate.getMonth() + 1);

		// Blocking descendant focus keeps the picker's inner text field from taking focus, so
		// values change only by scrolling or tapping, not by typing.
		mNpYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mNpMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mIvDate = (ImageView) findViewById(R.id.iv_date);
		mIvDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.VISIBLE);
			}
		});
		// Swallow touches so the views behind the date overlay don't react
		mRlShadow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only hides the overlay: the pickers keep whatever values were left on
				// them while dateStr stays unchanged, so reopening shows those picks rather than
				// the loaded month.
				mRlShadow.setVisibility(View.GONE);
			}
		});

		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dateStr is rebuilt before getData because getParam reads it.
				dateStr = mNpYear.getValue() + "-" + mNpMonth.getValue();
				setDate(mNpMonth.getValue(), mNpYear.getValue());
				mRlShadow.setVisibility(View.GONE);
				getData();
			}
		});
	}

	/**
	 * Each frame writes the animated value into layoutParams.height as pixels. After an expansion
	 * the view keeps that fixed height instead of its layout's original height rule. No duration
	 * is set, so the ValueAnimator default applies.
	 */
	public static ValueAnimator createHeightAnimator(final View view, int start, int end) {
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

	public static void animateExpanding(final View view) {
		view.setVisibility(View.VISIBLE);
		// UNSPECIFIED in both dimensions measures the content with no limit from the parent, and
		// the resulting measured height becomes the animation target.
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);

		ValueAnimator animator = createHeightAnimator(view, 0, view.getMeasuredHeight());
		animator.start();
	}

	public static void animateCollapsing(final View view) {
		// The collapse starts from the current on-screen height. GONE is set only in
		// onAnimationEnd, so the next header tap after the end sees GONE and expands from 0.
		int origHeight = view.getHeight();

		ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}
		});
		animator.start();
	}
}
