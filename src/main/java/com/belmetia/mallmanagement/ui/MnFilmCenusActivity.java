/*
 * Displays a film statistics screen for one chosen month, with two collapsible sections that each
 * show a total plus year, month and week figures. onCreate builds the views, seeds dateStr with
 * the current year and month, then calls HttpUtil.getFilmCenus with mMenbersCensusHandler. Each
 * message reaching that handler hides the loading dialog and either shows a toast or refills every
 * figure from DataCache.MenbersCenusCache through updateView. A picker overlay lets the user
 * choose another year and month, which rewrites dateStr, relabels the date and requests again.
 * Tapping a year, month or week row opens TTDetailContentActivity with the selected date,
 * section-specific cache values and a tab index.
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
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MnFilmCenusActivity extends BaseActivity {

	private TextView tvTitle1;
	private LinearLayout llAlive;
	private LinearLayout llTotal;
	private ImageView ivCarlendar;

	private TextView tvTitle2;

	private TextView tvFlowCountTotal;
	private TextView tvFlowCountYear;
	private TextView tvFlowCountMonth;
	private TextView tvFlowCountWeek;

	private TextView tvBindCountTotal;
	private TextView tvBindCountYear;
	private TextView tvBindCountMonth;
	private TextView tvBindCountWeek;

	private TextView tvUsedRateTotal;
	private TextView tvUsedRateYear;
	private TextView tvUsedRateMonth;
	private TextView tvUsedRateWeek;

	private RelativeLayout mRlShadow;
	private NumberPicker mNpYear;
	private NumberPicker mNpMonth;
	private Button mBtnConfirm;
	private Button mBtnCancel;

	/**
	 * Snapshot of the time initDateView ran; it seeds the picker and the first label and is not
	 * changed when the user picks another month.
	 */
	private Date mDate;
	private TextView mTvDate;
	private ImageView mIvDate;

	private RelativeLayout rlContent1;
	private RelativeLayout rlTitle1;
	private RelativeLayout rlYear1;
	private RelativeLayout rlMonth1;
	private RelativeLayout rlWeek1;

	private RelativeLayout rlContent2;
	private RelativeLayout rlTitle2;
	private RelativeLayout rlYear2;
	private RelativeLayout rlMonth2;
	private RelativeLayout rlWeek2;

	private RelativeLayout rlContent3;
	private RelativeLayout rlTitle3;
	private RelativeLayout rlYear3;
	private RelativeLayout rlMonth3;
	private RelativeLayout rlWeek3;

	/**
	 * Selected period as year, hyphen, unpadded month (month 3 gives "...-3", not "...-03"); sent
	 * as the request's date field and passed to the detail screen, rewritten only by initDateView
	 * and the picker's confirm button.
	 */
	private String dateStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mn_menbers_cenus);
		// initView must run before getData: it fills dateStr, which getParam sends, and assigns
		// the text views that updateView writes once a result arrives.
		initView();
		getData();
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("电影统计");
		setTTLeftBtn(R.drawable.icon_return, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		initTTView();

		final View vFlowCount = findViewById(R.id.mn_car_count);
		final View vUsedRate = findViewById(R.id.mn_car_used_percent);

		// Both arrow drawables get explicit bounds because setCompoundDrawables, unlike its
		// WithIntrinsicBounds variant, uses the bounds already set on each drawable.
		final Drawable xiangshangjiantou = getResources().getDrawable(
				R.drawable.xiangshangjiantou);
		xiangshangjiantou.setBounds(0, 0,
				xiangshangjiantou.getMinimumWidth(),
				xiangshangjiantou.getMinimumHeight());
		final Drawable xiangxiajiantou = getResources().getDrawable(
				R.drawable.xiangxiajiantou);
		xiangxiajiantou.setBounds(0, 0,
				xiangxiajiantou.getMinimumWidth(),
				xiangxiajiantou.getMinimumHeight());

		// Initial state: the first section starts expanded with the up arrow, the second collapsed
		// with the down arrow, so the arrow is up while a body is shown and down while it is
		// hidden.
		vFlowCount.findViewById(R.id.mn_rl_content).setVisibility(View.VISIBLE);
		((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(
						null, null, xiangshangjiantou, null);
		vUsedRate.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
		((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(
						null, null, xiangxiajiantou, null);

		vFlowCount.findViewById(R.id.mn_rl_total_title).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The arrow is chosen from the visibility before toggling, so a visible
						// body gets the down arrow because it is about to collapse.
						if (vFlowCount.findViewById(R.id.mn_rl_content)
								.getVisibility() == View.VISIBLE) {
							((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count))
									.setCompoundDrawables(null, null,
											xiangxiajiantou, null);
						} else {
							((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count))
									.setCompoundDrawables(null, null,
											xiangshangjiantou, null);
						}
						// Expanding is chosen only when the body is GONE; any other state,
						// including a body still shrinking, collapses it again.
						if (View.GONE == vFlowCount.findViewById(
								R.id.mn_rl_content).getVisibility()) {
							animateExpanding(vFlowCount.findViewById(R.id.mn_rl_content));
						} else {
							animateCollapsing(vFlowCount
									.findViewById(R.id.mn_rl_content));
						}
					}
				});

		// Same toggle as the first section, applied to the second section's header and body.
		vUsedRate.findViewById(R.id.mn_rl_total_title).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (vUsedRate.findViewById(R.id.mn_rl_content)
								.getVisibility() == View.VISIBLE) {
							((TextView) vUsedRate
									.findViewById(R.id.mn_tv_total_count))
									.setCompoundDrawables(null, null,
											xiangxiajiantou, null);
						} else {
							((TextView) vUsedRate
									.findViewById(R.id.mn_tv_total_count))
									.setCompoundDrawables(null, null,
											xiangshangjiantou, null);
						}
						if (View.GONE == vUsedRate.findViewById(
								R.id.mn_rl_content).getVisibility()) {
							animateExpanding(vUsedRate
									.findViewById(R.id.mn_rl_content));
						} else {
							animateCollapsing(vUsedRate
									.findViewById(R.id.mn_rl_content));
						}
					}
				});

		// The header's total count view also carries the arrow drawable, so the figure and the
		// arrow share one TextView.
		tvFlowCountTotal = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_count);
		tvFlowCountYear = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_year);
		tvFlowCountMonth = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_month);
		tvFlowCountWeek = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_week);

		// The second section's views are filled from the bindCount cache keys in updateView,
		// whatever the field names suggest.
		tvUsedRateTotal = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_count);
		tvUsedRateYear = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_year);
		tvUsedRateMonth = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_month);
		tvUsedRateWeek = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_week);

		// The six row handlers differ only in tab (0 for the year row, 1 for month, 2 for week)
		// and, per section, in reportType, tips and the cache keys read.
		rlYear1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_year);
		rlYear1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(MnFilmCenusActivity.this,
						TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				// dateStr and the cache values are read at tap time, so the detail screen gets the
				// month last confirmed and the figures of the last result received.
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_FILM_CENSUS_URL);
				mBundle.putString("weekUrl",
						DataCache.MenbersCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "praise");
				mBundle.putString("totalYear",
						DataCache.MenbersCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "点赞数");
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		rlMonth1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_month);
		rlMonth1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(MnFilmCenusActivity.this,
						TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_FILM_CENSUS_URL);
				mBundle.putString("weekUrl",
						DataCache.MenbersCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "praise");
				mBundle.putString("totalYear",
						DataCache.MenbersCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "点赞数");
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		rlWeek1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_week);
		rlWeek1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(MnFilmCenusActivity.this,
						TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_FILM_CENSUS_URL);
				mBundle.putString("weekUrl",
						DataCache.MenbersCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "praise");
				mBundle.putString("totalYear",
						DataCache.MenbersCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "点赞数");
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		// Second section rows use the bindCount keys and the "order" report type instead of
		// flowCount and "praise".
		rlYear2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_year);
		rlYear2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(MnFilmCenusActivity.this,
						TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_FILM_CENSUS_URL);
				mBundle.putString("weekUrl",
						DataCache.MenbersCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "order");
				mBundle.putString("totalYear",
						DataCache.MenbersCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "订票数");
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		rlMonth2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_month);
		rlMonth2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(MnFilmCenusActivity.this,
						TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_FILM_CENSUS_URL);
				mBundle.putString("weekUrl",
						DataCache.MenbersCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "order");
				mBundle.putString("totalYear",
						DataCache.MenbersCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "订票数");
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		rlWeek2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_week);
		rlWeek2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(MnFilmCenusActivity.this,
						TTDetailContentActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_FILM_CENSUS_URL);
				mBundle.putString("weekUrl",
						DataCache.MenbersCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "order");
				mBundle.putString("totalYear",
						DataCache.MenbersCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "订票数");
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		tvTitle1 = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_remark);
		tvTitle1.setText("点赞数");
		tvTitle2 = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_remark);
		tvTitle2.setText("订票数");
		// initDateView must run before initSelectDate, which reads mDate to set the year range and
		// the starting values.
		initDateView();
		initSelectDate();
	}

	// 获取数据
	private void getData() {
		// The dialog is dismissed by mMenbersCensusHandler on whatever message it receives next.
		showLoadingDialog("正在加载");
		HttpUtil.getFilmCenus(this, getParam(), mMenbersCensusHandler);
	}

	private void initDateView() {
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mDate = new Date();
		// Date.getMonth is zero-based and getYear counts from 1900, hence the adjustments.
		int month = mDate.getMonth() + 1;
		int year = mDate.getYear() + 1900;
		setDate(month, year);
		dateStr = new StringBuilder().append(year).append("-").append(month)
				.toString();
	}

	private void setDate(int month, int year) {

		// index is the number of digits in the month, so the size and colour spans cover just the
		// month number: month 3 gives index 1, month 11 gives index 2, and the "月/" and year keep
		// the TextView's own style.
		int index = new StringBuilder().append(month).toString().length();
		String date = new StringBuilder().append(month).append("月/")
				.append(year).toString();
		SpannableString span = new SpannableString(date);
		span.setSpan(new AbsoluteSizeSpan(CommonUtils.px(this, 18)), 0, index,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, index,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvDate.setText(span);
	}
	// 请求数据参数
	private String getParam() {
		// Fields are added only when a user is cached, taking the TGC of the first one; with an
		// empty UserDataCache the request body is an empty JSON object.
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsObj.put("mall", Constants.mallId);
				jsObj.put("date", dateStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private void updateView() {
		// Each figure is read from the shared cache when message 11 arrives and passed through
		// CommonUtils.formatTosepara before display.
		tvFlowCountTotal
				.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache
						.get("flowCountTotal")));
		tvFlowCountYear
				.setText(CommonUtils
						.formatTosepara(DataCache.MenbersCenusCache
								.get("flowCountYear")));
		tvFlowCountMonth.setText(CommonUtils
				.formatTosepara(DataCache.MenbersCenusCache
						.get("flowCountMonth")));
		tvFlowCountWeek.setText(CommonUtils
				.formatTosepara(DataCache.MenbersCenusCache.get("flowCountWeek")));
		tvUsedRateTotal.setText(CommonUtils
				.formatTosepara(DataCache.MenbersCenusCache
						.get("bindCountTotal")));
		tvUsedRateYear.setText(CommonUtils
				.formatTosepara(DataCache.MenbersCenusCache.get("bindCountYear")));
		tvUsedRateMonth.setText(CommonUtils
				.formatTosepara(DataCache.MenbersCenusCache
						.get("bindCountMonth")));
		tvUsedRateWeek.setText(CommonUtils
				.formatTosepara(DataCache.MenbersCenusCache.get("bindCountWeek")));
	}

	private void initSelectDate() {
		mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
		mNpYear = (NumberPicker) findViewById(R.id.np_year);
		mNpMonth = (NumberPicker) findViewById(R.id.np_month);
		// Year range runs from a fixed minimum up to the year of mDate, so no later year can be
		// chosen.
		mNpYear.setMinValue(2012);
		mNpYear.setMaxValue(mDate.getYear() + 1900);
		mNpYear.setValue(mDate.getYear() + 1900);
		mNpYear.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				// Picking the current year caps months at the current month (Calendar.MONTH is
				// zero-based, hence +1); any earlier year allows all 12, and NumberPicker lowers
				// its value if it was above the new maximum.
				if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {
					mNpMonth.setMaxValue(Calendar.getInstance().get(
							Calendar.MONTH) + 1);
				} else {
					mNpMonth.setMaxValue(12);
				}
			}
		});
		mNpMonth.setMinValue(1);
		// The initial cap matches the current-year case because the year picker starts at mDate's
		// year.
		mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
		mNpMonth.setValue(mDate.getMonth() + 1);
		// Blocking descendant focus keeps the pickers' inner text fields from taking focus and
		// opening the keyboard.
		mNpYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mNpMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mIvDate = (ImageView) findViewById(R.id.iv_date);
		mIvDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.VISIBLE);
			}
		});
		mRlShadow.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the overlay, so taps never reach the
				// views beneath while it is shown.
				return true;
			}
		});
		mBtnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only hides the overlay; the picker values stay as left, and dateStr and
				// the label are unchanged.
				mRlShadow.setVisibility(View.GONE);
			}
		});
		mBtnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm rebuilds dateStr in the same unpadded form as initDateView, relabels,
				// hides the overlay and reloads; the figures change only when the new result
				// arrives.
				dateStr = new StringBuilder().append(mNpYear.getValue())
						.append("-").append(mNpMonth.getValue()).toString();
				setDate(mNpMonth.getValue(), mNpYear.getValue());
				mRlShadow.setVisibility(View.GONE);
				getData();
			}
		});
	}

	/**
	 * Receives request results; the loading dialog is dismissed for every message, including
	 * unknown codes.
	 */
	private ServerConnectionHandler mMenbersCensusHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast to String for every message, although only codes 1 and 2 use it, as
			// toast text.
			String tips = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			// Code 11 carries nothing used here; updateView takes the figures from
			// DataCache.MenbersCenusCache.
			case 11:
				updateView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns an unstarted animator that, on each frame, writes the animated int into the view's
	 * layout height and reassigns the params so the view is laid out again at that height.
	 */
	public static ValueAnimator createHeightAnimator(final View view, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				//Update Height
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	public static void animateExpanding(final View view) {
		// Visibility goes to VISIBLE first so the view takes part in layout while it grows from
		// zero height.
		view.setVisibility(View.VISIBLE);
		// Measuring with UNSPECIFIED in both directions gives the body's natural height, e.g.
		// content totalling 300 pixels animates from 0 to 300, and the layout height then stays at
		// that value.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		ValueAnimator mAnimator = createHeightAnimator(view, 0, view.getMeasuredHeight());
		mAnimator.start();
	}

	public static void animateCollapsing(final View view) {
		// Starts from the current laid-out height and goes to zero; the view turns GONE only in
		// onAnimationEnd, so it still reports VISIBLE while shrinking.
		int origHeight = view.getHeight();
		ValueAnimator mAnimator = createHeightAnimator(view, origHeight, 0);
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}
		});
		mAnimator.start();
	}
}
