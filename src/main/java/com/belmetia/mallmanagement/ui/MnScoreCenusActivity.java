/*
 * Shows a statistics screen with six collapsible panels: four for score figures and two for member
 * figures, each with a total plus year, month and week values for a chosen month. onCreate builds
 * all panels, sets dateStr to the current year and month, then calls getData, which shows a
 * loading dialog and requests the score census. The score handler fills the four score panels from
 * DataCache.ScoreCenusCache and then always starts the member request. The member handler closes
 * the dialog and fills the two member panels from DataCache.MenbersCenusCache. A picker overlay
 * changes the month and reruns the same chain, and tapping a year, month or week row opens
 * TTDetailContentActivity on tab 0, 1 or 2.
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

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员统计
 */
public class MnScoreCenusActivity extends BaseActivity {
	/**
	 * Text views of the first score panel ("积分总数"). The Total view is also the panel header that
	 * carries the expand or collapse arrow.
	 */
	private TextView tvFlowCountTotal;
	private TextView tvFlowCountYear;
	private TextView tvFlowCountMonth;
	private TextView tvFlowCountWeek;
	/**
	 * Text views of the third panel, filled from the usedRate* keys of the score cache. The panel
	 * is titled "兑换数".
	 */
	private TextView tvUsedRateTotal;
	private TextView tvUsedRateYear;
	private TextView tvUsedRateMonth;
	private TextView tvUsedRateWeek;
	/**
	 * Text views of the second panel, filled from the bindCount* keys of the score cache. The
	 * panel is titled "核销积分总数".
	 */
	private TextView tvBindCountTotal;
	private TextView tvBindCountYear;
	private TextView tvBindCountMonth;
	private TextView tvBindCountWeek;
	/**
	 * Text views of the fourth panel, filled from the gift* keys of the score cache. The panel is
	 * titled "兑换礼品".
	 */
	private TextView tvGiftTotal;
	private TextView tvGiftYear;
	private TextView tvGiftMonth;
	private TextView tvGiftWeek;
	/**
	 * Time taken when the date label is first set up. initSelectDate reads it to set the picker
	 * defaults, so it must be assigned before initSelectDate runs.
	 */
	private Date mDate;
	/**
	 * Selected period in the form year-month, with the month not zero-padded: month 3 of year Y
	 * gives "Y-3". It is sent as "date" in both requests and passed to the detail screen.
	 */
	private String dateStr;
	private TextView mTvDate;
	private NumberPicker mNpYear;
	private NumberPicker mNpMonth;
	/**
	 * Overlay that holds the year and month pickers and the confirm and cancel buttons. It is
	 * shown by the date icon and hidden by either button.
	 */
	private RelativeLayout mRlShadow;

	/**
	 * Text views of the fifth panel, filled from the flowCount* keys of the member cache.
	 */
	private TextView tvNewUserTotal;
	private TextView tvNewUserYear;
	private TextView tvNewUserMonth;
	private TextView tvNewUserWeek;

	/**
	 * Text views of the sixth panel, filled from the bindCount* keys of the member cache.
	 */
	private TextView tvAtiveUserTotal;
	private TextView tvAtiveUserYear;
	private TextView tvAtiveUserMonth;
	private TextView tvAtiveUserWeek;

	/**
	 * Clickable year, month and week rows. The suffix follows panel order: 1 flow count, 2 bind
	 * count, 3 used rate, 4 gift, 5 new user, 6 active user.
	 */
	private RelativeLayout rlYear1;
	private RelativeLayout rlMonth1;
	private RelativeLayout rlWeek1;
	private RelativeLayout rlYear2;
	private RelativeLayout rlMonth2;
	private RelativeLayout rlWeek2;
	private RelativeLayout rlYear3;
	private RelativeLayout rlMonth3;
	private RelativeLayout rlWeek3;
	private RelativeLayout rlYear4;
	private RelativeLayout rlMonth4;
	private RelativeLayout rlWeek4;
	private RelativeLayout rlYear5;
	private RelativeLayout rlMonth5;
	private RelativeLayout rlWeek5;
	private RelativeLayout rlYear6;
	private RelativeLayout rlMonth6;
	private RelativeLayout rlWeek6;

	/**
	 * Remark labels for the six panels, with the same numbering as the rows above.
	 */
	private TextView tvTitle1;
	private TextView tvTitle2;
	private TextView tvTitle3;
	private TextView tvTitle4;
	private TextView tvTitle5;
	private TextView tvTitle6;

	private RelativeLayout rlContent1;
	private RelativeLayout rlContent2;
	private RelativeLayout rlContent3;
	private RelativeLayout rlContent4;
	private RelativeLayout rlContent5;
	private RelativeLayout rlContent6;

	private Button mBtnConfirm;
	private Button mBtnCancel;
	private ImageView mIvDate;

	private ImageView ivCarlendar;
	private LinearLayout llTotal;
	private LinearLayout llGift;
	private LinearLayout llExchange;
	private LinearLayout llSub;

	/**
	 * initView must run before getData. It sets dateStr, which getParam reads, and it looks up the
	 * text views that the response handlers write into.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mn_score_cenus);
		initView();
		getData();
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("会员统计");
		setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}
		});
	}

	/**
	 * The six panels reuse one layout, so every panel has the same child ids. For that reason each
	 * lookup is done on the panel view and not on the activity. Without that scoping, lookups
	 * would all resolve to the same panel.
	 */
	private void initView() {
		initTTView();
		View vFlowCount = findViewById(R.id.mn_car_count);
		View vBindCount = findViewById(R.id.mn_bind_car);
		View vUsedRate = findViewById(R.id.mn_car_used_percent);
		View vGift = findViewById(R.id.mn_gift);

		View vNewUser = findViewById(R.id.mn_new_user);
		View vAtiveUser = findViewById(R.id.mn_ative_user);

		// setCompoundDrawables draws a drawable using the bounds it already has, so both arrows
		// get bounds equal to their intrinsic minimum size here. Without this step the arrows
		// would not show. The up arrow marks an expanded panel and the down arrow a collapsed one.
		final Drawable xiangshangjiantou = this.getResources().getDrawable(R.drawable.xiangshangjiantou);
		xiangshangjiantou.setBounds(0, 0, xiangshangjiantou.getMinimumWidth(), xiangshangjiantou.getMinimumHeight());
		final Drawable xiangxiajiantou = this.getResources().getDrawable(R.drawable.xiangxiajiantou);
		xiangxiajiantou.setBounds(0, 0, xiangxiajiantou.getMinimumWidth(), xiangxiajiantou.getMinimumHeight());

		// Only the flow count panel starts expanded with an up arrow. The other five start
		// collapsed (GONE) with a down arrow.
		vFlowCount.findViewById(R.id.mn_rl_content).setVisibility(View.VISIBLE);
		((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
		vUsedRate.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
		((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
		vBindCount.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
		((TextView) vBindCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
		vGift.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
		((TextView) vGift.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);

		vNewUser.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
		((TextView) vNewUser.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
		vAtiveUser.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
		((TextView) vAtiveUser.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);

		// Header tap: the arrow is chosen from the visibility before the animation starts, because
		// animateExpanding sets VISIBLE at once. A visible panel gets the down arrow and
		// collapses, and a GONE panel gets the up arrow and expands.
		vFlowCount.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (vFlowCount.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
					((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
				} else {
					((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
				}
				if (View.GONE == vFlowCount.findViewById(R.id.mn_rl_content).getVisibility()) {
					animateExpanding(vFlowCount.findViewById(R.id.mn_rl_content));
				} else {
					animateCollapsing(vFlowCount.findViewById(R.id.mn_rl_content));
				}
			}
		});

		// Same toggle for the used-rate panel.
		vUsedRate.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (vUsedRate.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
					((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
				} else {
					((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
				}
				if (View.GONE == vUsedRate.findViewById(R.id.mn_rl_content).getVisibility()) {
					animateExpanding(vUsedRate.findViewById(R.id.mn_rl_content));
				} else {
					animateCollapsing(vUsedRate.findViewById(R.id.mn_rl_content));
				}
			}
		});

		// Same toggle for the bind-count panel.
		vBindCount.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (vBindCount.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
					((TextView) vBindCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
				} else {
					((TextView) vBindCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
				}
				if (View.GONE == vBindCount.findViewById(R.id.mn_rl_content).getVisibility()) {
					animateExpanding(vBindCount.findViewById(R.id.mn_rl_content));
				} else {
					animateCollapsing(vBindCount.findViewById(R.id.mn_rl_content));
				}
			}
		});

		// Same toggle for the gift panel.
		vGift.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (vGift.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
					((TextView) vGift.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
				} else {
					((TextView) vGift.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
				}
				if (View.GONE == vGift.findViewById(R.id.mn_rl_content).getVisibility()) {
					animateExpanding(vGift.findViewById(R.id.mn_rl_content));
				} else {
					animateCollapsing(vGift.findViewById(R.id.mn_rl_content));
				}
			}
		});

		// Same toggle for the new-user panel.
		vNewUser.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (vNewUser.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
					((TextView) vNewUser.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
				} else {
					((TextView) vNewUser.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
				}
				if (View.GONE == vNewUser.findViewById(R.id.mn_rl_content).getVisibility()) {
					animateExpanding(vNewUser.findViewById(R.id.mn_rl_content));
				} else {
					animateCollapsing(vNewUser.findViewById(R.id.mn_rl_content));
				}
			}
		});

		// Same toggle for the active-user panel.
		vAtiveUser.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (vAtiveUser.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
					((TextView) vAtiveUser.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
				} else {
					((TextView) vAtiveUser.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
				}
				if (View.GONE == vAtiveUser.findViewById(R.id.mn_rl_content).getVisibility()) {
					animateExpanding(vAtiveUser.findViewById(R.id.mn_rl_content));
				} else {
					animateCollapsing(vAtiveUser.findViewById(R.id.mn_rl_content));
				}
			}
		});
		// These lookups return the same header views used above. Setting text on them later keeps
		// the arrow drawable already attached.
		tvFlowCountTotal = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_count);
		tvFlowCountYear = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_year);
		tvFlowCountMonth = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_month);
		tvFlowCountWeek = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_week);

		tvBindCountTotal = (TextView) vBindCount.findViewById(R.id.mn_tv_total_count);
		tvBindCountYear = (TextView) vBindCount.findViewById(R.id.mn_tv_total_year);
		tvBindCountMonth = (TextView) vBindCount.findViewById(R.id.mn_tv_total_month);
		tvBindCountWeek = (TextView) vBindCount.findViewById(R.id.mn_tv_total_week);

		tvUsedRateTotal = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_count);
		tvUsedRateYear = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_year);
		tvUsedRateMonth = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_month);
		tvUsedRateWeek = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_week);

		tvGiftTotal = (TextView) vGift.findViewById(R.id.mn_tv_total_count);
		tvGiftYear = (TextView) vGift.findViewById(R.id.mn_tv_total_year);
		tvGiftMonth = (TextView) vGift.findViewById(R.id.mn_tv_total_month);
		tvGiftWeek = (TextView) vGift.findViewById(R.id.mn_tv_total_week);

		tvNewUserTotal = (TextView) vNewUser.findViewById(R.id.mn_tv_total_count);
		tvNewUserYear = (TextView) vNewUser.findViewById(R.id.mn_tv_total_year);
		tvNewUserMonth = (TextView) vNewUser.findViewById(R.id.mn_tv_total_month);
		tvNewUserWeek = (TextView) vNewUser.findViewById(R.id.mn_tv_total_week);

		tvAtiveUserTotal = (TextView) vAtiveUser.findViewById(R.id.mn_tv_total_count);
		tvAtiveUserYear = (TextView) vAtiveUser.findViewById(R.id.mn_tv_total_year);
		tvAtiveUserMonth = (TextView) vAtiveUser.findViewById(R.id.mn_tv_total_month);
		tvAtiveUserWeek = (TextView) vAtiveUser.findViewById(R.id.mn_tv_total_week);

		// Every row click builds a fresh bundle and reads dateStr and the cache entries at click
		// time. The detail screen therefore gets the period last confirmed and whatever the last
		// response put in the cache. On this row, tab 0 selects the year view, month rows pass 1
		// and week rows pass 2.
		rlYear1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_year);
		rlYear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				// Score panels always pass the score census URL as yearUrl. The cached per-panel
				// URL under "flowCountUrl" goes as weekUrl, and the cached year figure goes as
				// totalYear.
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "scoreAdd");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "积分总数");
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Month row of the flow count panel. It differs from the year row only in tab 1.
		rlMonth1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_month);
		rlMonth1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "scoreAdd");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "积分总数");
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Week row of the flow count panel, with tab 2.
		rlWeek1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_week);
		rlWeek1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "scoreAdd");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "积分总数");
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});

		// Bind-count rows use the "bindCountUrl" and "bindCountYear" keys of the score cache and
		// report type "scoreSub".
		rlYear2 = (RelativeLayout) vBindCount.findViewById(R.id.mn_rl_year);
		rlYear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "scoreSub");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "核销积分总数");
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Month row of the bind-count panel, with tab 1.
		rlMonth2 = (RelativeLayout) vBindCount.findViewById(R.id.mn_rl_month);
		rlMonth2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "scoreSub");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "核销积分总数");
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Week row of the bind-count panel, with tab 2.
		rlWeek2 = (RelativeLayout) vBindCount.findViewById(R.id.mn_rl_week);
		rlWeek2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "scoreSub");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "核销积分总数");
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});

		// Used-rate rows use the "usedRateUrl" and "usedRateYear" keys and report type
		// "exUserCount".
		rlYear3 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_year);
		rlYear3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("usedRateUrl"));
				mBundle.putString("reportType", "exUserCount");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("usedRateYear"));
				mBundle.putString("tips", "兑换数");
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Month row of the used-rate panel, with tab 1.
		rlMonth3 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_month);
		rlMonth3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("usedRateUrl"));
				mBundle.putString("reportType", "exUserCount");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("usedRateYear"));
				mBundle.putString("tips", "兑换数");
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Week row of the used-rate panel, with tab 2.
		rlWeek3 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_week);
		rlWeek3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("usedRateUrl"));
				mBundle.putString("reportType", "exUserCount");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("usedRateYear"));
				mBundle.putString("tips", "兑换数");
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});

		// Gift rows pair "giftCountUrl" with "giftYear", which is the same key updateView shows as
		// the gift year figure. The report type is "exGiftCount".
		rlYear4 = (RelativeLayout) vGift.findViewById(R.id.mn_rl_year);
		rlYear4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("giftCountUrl"));
				mBundle.putString("reportType", "exGiftCount");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("giftYear"));
				mBundle.putString("tips", "兑换礼品");
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Month row of the gift panel, with tab 1.
		rlMonth4 = (RelativeLayout) vGift.findViewById(R.id.mn_rl_month);
		rlMonth4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("giftCountUrl"));
				mBundle.putString("reportType", "exGiftCount");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("giftYear"));
				mBundle.putString("tips", "兑换礼品");
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Week row of the gift panel, with tab 2.
		rlWeek4 = (RelativeLayout) vGift.findViewById(R.id.mn_rl_week);
		rlWeek4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_SCORE_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.ScoreCenusCache.get("giftCountUrl"));
				mBundle.putString("reportType", "exGiftCount");
				mBundle.putString("totalYear", DataCache.ScoreCenusCache.get("giftYear"));
				mBundle.putString("tips", "兑换礼品");
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});

		// Member panels switch to the member census URL and DataCache.MenbersCenusCache. The
		// new-user panel reads that cache's flowCount* keys, which share names with the score
		// cache but are stored in a separate map.
		rlYear5 = (RelativeLayout) vNewUser.findViewById(R.id.mn_rl_year);
		rlYear5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "user");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "新增会员");
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Month row of the new-user panel, with tab 1.
		rlMonth5 = (RelativeLayout) vNewUser.findViewById(R.id.mn_rl_month);
		rlMonth5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "user");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "新增会员");
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Week row of the new-user panel, with tab 2.
		rlWeek5 = (RelativeLayout) vNewUser.findViewById(R.id.mn_rl_week);
		rlWeek5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("flowCountUrl"));
				mBundle.putString("reportType", "user");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("flowCountYear"));
				mBundle.putString("tips", "新增会员");
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});

		// Active-user rows read the bindCount* keys of the member cache, with report type
		// "active_user".
		rlYear6 = (RelativeLayout) vAtiveUser.findViewById(R.id.mn_rl_year);
		rlYear6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "active_user");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "活跃会员");
				mBundle.putInt("tab", 0);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Month row of the active-user panel, with tab 1.
		rlMonth6 = (RelativeLayout) vAtiveUser.findViewById(R.id.mn_rl_month);
		rlMonth6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "active_user");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "活跃会员");
				mBundle.putInt("tab", 1);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});
		// Week row of the active-user panel, with tab 2.
		rlWeek6 = (RelativeLayout) vAtiveUser.findViewById(R.id.mn_rl_week);
		rlWeek6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				final Intent mIntent = new Intent(MnScoreCenusActivity.this, TTDetailContentActivity.class);
				final Bundle mBundle = new Bundle();
				mBundle.putString("dateStr", dateStr);
				mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
				mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("bindCountUrl"));
				mBundle.putString("reportType", "active_user");
				mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("bindCountYear"));
				mBundle.putString("tips", "活跃会员");
				mBundle.putInt("tab", 2);
				mIntent.putExtras(mBundle);
				MnScoreCenusActivity.this.startActivity(mIntent);
			}
		});

		// Panel titles are set in code because all six panels share one layout. They match the
		// "tips" strings passed to the detail screen.
		tvTitle1 = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_remark);
		tvTitle1.setText("积分总数");
		tvTitle2 = (TextView) vBindCount.findViewById(R.id.mn_tv_total_remark);
		tvTitle2.setText("核销积分总数");
		tvTitle3 = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_remark);
		tvTitle3.setText("兑换数");
		tvTitle4 = (TextView) vGift.findViewById(R.id.mn_tv_total_remark);
		tvTitle4.setText("兑换礼品");
		tvTitle5 = (TextView) vNewUser.findViewById(R.id.mn_tv_total_remark);
		tvTitle5.setText("新增会员");
		tvTitle6 = (TextView) vAtiveUser.findViewById(R.id.mn_tv_total_remark);
		tvTitle6.setText("活跃会员");

		// initDateView must run first: it assigns mDate, which initSelectDate dereferences to set
		// the picker ranges and defaults.
		initDateView();
		initSelectDate();
	}

	/**
	 * 网络请求数据
	 */
	private void getData() {
		// The dialog opened here is closed only by the member handler. That works because the
		// score handler always calls getUserData, whatever the outcome.
		showLoadingDialog("正在加载");
		HttpUtil.getScoreCenus(this, getParam(), mAskCensusHandler);
	}

	/**
	 * 组装请求参数
	 * 
	 * @return 参数
	 */
	private String getParam() {
		// Builds the request body from the first cached user's TGC, the mall id and dateStr. With
		// no cached user it returns "{}". If put throws, the fields added so far are still
		// returned.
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

	/**
	 * 网络请求数据
	 */
	private void getUserData() {
		// Opens no dialog of its own and depends on the one opened in getData, which its handler
		// later dismisses.
		HttpUtil.getMenbersCenus(this, getUserParam(), mMenbersCensusHandler);
	}

	/**
	 * 组装请求参数
	 * 
	 * @return 参数
	 */
	private String getUserParam() {
		// Same fields as getParam, so both requests cover the same period.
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

	/**
	 * Date.getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900. A getMonth
	 * of 2 gives month 3, and dateStr then becomes "Y-3".
	 */
	private void initDateView() {
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mDate = new Date();
		int month = mDate.getMonth() + 1;
		int year = mDate.getYear() + 1900;
		setDate(month, year);
		dateStr = new StringBuilder(String.valueOf(year)).append("-").append(month).toString();
	}

	/**
	 * Renders "month月/year" and styles only the month digits. index is the digit count of the
	 * month: 1 for months 1–9 and 2 for 10–12. For month 11 the size and black spans cover
	 * characters 0–1 of "11月/Y", and the rest keeps the view's own style.
	 */
	private void setDate(final int month, final int year) {
		int index = new StringBuilder(String.valueOf(month)).toString().length();
		String date = new StringBuilder(String.valueOf(month)).append("月/").append(year).toString();
		SpannableString span = new SpannableString(date);
		// AbsoluteSizeSpan with a single argument takes pixels, so the value comes from
		// CommonUtils.px(this, 18).
		span.setSpan(new AbsoluteSizeSpan(CommonUtils.px(this, 18)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mTvDate.setText(span);
	}

	/**
	 * Copies the four metrics of each score panel from the score cache into the views, each passed
	 * through CommonUtils.formatTosepara. Keys follow the pattern prefix plus Total, Year, Month
	 * or Week.
	 */
	private void updateView() {
		tvFlowCountTotal.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("flowCountTotal")));
		tvFlowCountYear.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("flowCountYear")));
		tvFlowCountMonth.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("flowCountMonth")));
		tvFlowCountWeek.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("flowCountWeek")));

		tvUsedRateTotal.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("usedRateTotal")));
		tvUsedRateYear.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("usedRateYear")));
		tvUsedRateMonth.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("usedRateMonth")));
		tvUsedRateWeek.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("usedRateWeek")));

		tvBindCountTotal.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("bindCountTotal")));
		tvBindCountYear.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("bindCountYear")));
		tvBindCountMonth.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("bindCountMonth")));
		tvBindCountWeek.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("bindCountWeek")));

		tvGiftTotal.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("giftTotal")));
		tvGiftYear.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("giftYear")));
		tvGiftMonth.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("giftMonth")));
		tvGiftWeek.setText(CommonUtils.formatTosepara(DataCache.ScoreCenusCache.get("giftWeek")));
	}

	/**
	 * Same copy for the two member panels. New users map to the flowCount* keys and active users
	 * to the bindCount* keys of the member cache.
	 */
	private void updateUserView() {
		tvNewUserTotal.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("flowCountTotal")));
		tvNewUserYear.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("flowCountYear")));
		tvNewUserMonth.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("flowCountMonth")));
		tvNewUserWeek.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("flowCountWeek")));

		tvAtiveUserTotal.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountTotal")));
		tvAtiveUserYear.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountYear")));
		tvAtiveUserMonth.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountMonth")));
		tvAtiveUserWeek.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountWeek")));
	}

	/**
	 * Score response handler. Codes 1 and 2 show msg.obj as a toast, and code 11 refreshes the
	 * score panels. Other codes change nothing on screen.
	 */
	private ServerConnectionHandler mAskCensusHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(final Message msg) {
			final String tips = (String) msg.obj;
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
			// Runs for every message code, so the member request always follows the score request,
			// even on failure. This is what keeps the loading dialog from staying open.
			getUserData();
		}
	};

	/**
	 * Member response handler and the last step of the chain. It closes the loading dialog first,
	 * for every code, then toasts on 1 or 2 or refreshes the member panels on 11.
	 */
	private ServerConnectionHandler mMenbersCensusHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(final Message msg) {
			final String tips = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				updateUserView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The year picker runs from 2012 to the current year. Both pickers start at the month and year
	 * of mDate.
	 */
	private void initSelectDate() {
		mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
		mNpYear = (NumberPicker) findViewById(R.id.np_year);
		mNpMonth = (NumberPicker) findViewById(R.id.np_month);
		mNpYear.setMinValue(2012);
		mNpYear.setMaxValue(mDate.getYear() + 1900);
		mNpYear.setValue(mDate.getYear() + 1900);

		// Keeps future months out of reach. Picking the current year caps the month at the current
		// month, and any other year allows 12. NumberPicker pulls a selected value above a new
		// maximum down to that maximum.
		mNpYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (newVal == (Calendar.getInstance().get(Calendar.YEAR))) {
					mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
				} else {
					mNpMonth.setMaxValue(12);
				}
			}
		});

		mNpMonth.setMinValue(1);
		// The initial cap matches the starting year, which is the current one, so the listener
		// does not need to fire first.
		mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
		mNpMonth.setValue(mDate.getMonth() + 1);
		// Blocks focus to the pickers' inner text fields, so values change by scrolling and typing
		// cannot open a keyboard.
		mNpYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mNpMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mIvDate = (ImageView) findViewById(R.id.iv_date);

		// The calendar icon opens the picker overlay. dateStr does not change until confirm is
		// pressed.
		mIvDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.VISIBLE);
			}
		});

		// Returning true consumes every touch on the overlay, so the panels and rows below cannot
		// be tapped while it is shown.
		mRlShadow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Cancel only hides the overlay. The picker values stay as scrolled, but dateStr and the
		// label keep the last confirmed period.
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRlShadow.setVisibility(View.GONE);
			}
		});

		// Confirm rebuilds dateStr in the same unpadded year-month form as initDateView, updates
		// the label and hides the overlay. getData then reopens the dialog and reruns the
		// score-then-member request chain for the new period.
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateStr = new StringBuilder(String.valueOf(mNpYear.getValue())).append("-").append(mNpMonth.getValue())
						.toString();
				setDate(mNpMonth.getValue(), mNpYear.getValue());
				mRlShadow.setVisibility(View.GONE);
				getData();
			}
		});
	}

	/**
	 * Returns an unstarted animator that, on each frame, writes the animated integer into the
	 * view's layout height. Reassigning the layout params makes the view lay out again. When it
	 * ends, the height stays fixed at the end value in pixels.
	 */
	public static ValueAnimator createHeightAnimator(final View view, final int start, final int end) {
		final ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator valueAnimator) {
				final int value = (Integer) valueAnimator.getAnimatedValue();
				final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	/**
	 * The view is made VISIBLE before measuring so it takes part in layout. Measuring with
	 * UNSPECIFIED specs gives its natural height without parent limits. The height then animates
	 * from 0 to that value.
	 */
	public static void animateExpanding(final View view) {
		view.setVisibility(View.VISIBLE);

		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);

		ValueAnimator animator = createHeightAnimator(view, 0, view.getMeasuredHeight());
		animator.start();
	}

	/**
	 * Animates from the current laid-out height down to 0 and sets GONE only when the animation
	 * ends. Until then the panel still reads as VISIBLE, so a tap in that window takes the
	 * collapse path again.
	 */
	public static void animateCollapsing(final View view) {
		int origHeight = view.getHeight();
		ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				view.setVisibility(View.GONE);
			}
		});
		animator.start();
	}
}
