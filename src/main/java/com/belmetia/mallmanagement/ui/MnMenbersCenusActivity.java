/*
 * Shows member statistics in two collapsible panels, new members and active members, each with
 * total, year, month and week counts for a chosen month. onCreate builds the views, fixes the
 * month to the current one, and sends a request through HttpUtil with the handler below. The
 * handler closes the loading dialog and either shows a toast or copies values from
 * DataCache.MenbersCenusCache into the text views. A year/month picker overlay rewrites the shared
 * dateStr and requests again. Tapping a year, month or week row opens TTDetailContentActivity on
 * tab 0, 1 or 2, passing dateStr and values read from the same cache at click time.
 */
package com.belmetia.mallmanagement.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

public class MnMenbersCenusActivity extends BaseActivity {
    /**
     * The tvFlowCount* views belong to the first panel (new members) and are filled from the
     * cache's flowCount* keys. The total view also carries the panel's expand/collapse arrow
     * drawable.
     */
    private TextView tvFlowCountTotal;

    private TextView tvFlowCountYear;

    private TextView tvFlowCountMonth;

    private TextView tvFlowCountWeek;

    /**
     * The tvUsedRate* views belong to the second panel (active members) and are filled from the
     * cache's bindCount* keys, not from any rate value.
     */
    private TextView tvUsedRateTotal;

    private TextView tvUsedRateYear;

    private TextView tvUsedRateMonth;

    private TextView tvUsedRateWeek;

    private LinearLayout llAlive;

    private LinearLayout llTotal;

    private RelativeLayout rlTitle1;

    private RelativeLayout rlContent1;

    private RelativeLayout rlYear1;

    private RelativeLayout rlMonth1;

    private RelativeLayout rlWeek1;

    private RelativeLayout rlTitle2;

    private RelativeLayout rlContent2;

    private RelativeLayout rlYear2;

    private RelativeLayout rlMonth2;

    private RelativeLayout rlWeek2;

    private RelativeLayout rlTitle3;

    private RelativeLayout rlContent3;

    private RelativeLayout rlYear3;

    private RelativeLayout rlMonth3;

    private RelativeLayout rlWeek3;

    private TextView tvTitle1;

    private TextView tvTitle2;

    private TextView tvBindCountTotal;

    private TextView tvBindCountYear;

    private TextView tvBindCountMonth;

    private TextView tvBindCountWeek;

    /**
     * Month picker, range 1 to 12. In the current year the upper bound is cut to the current
     * month.
     */
    private NumberPicker mNpMonth;

    private Button mBtnConfirm, mBtnCancel;

    /**
     * Year picker, range 2012 up to the year held in mDate.
     */
    private NumberPicker mNpYear;

    /**
     * Month sent to the server and to detail screens, built as year + "-" + month with no zero
     * padding, so month 7 gives "...-7" rather than "...-07". It starts at the current month and
     * changes only when the picker's confirm button is pressed.
     */
    private String dateStr;

    private TextView mTvDate;

    private ImageView mIvDate;

    private RelativeLayout mRlShadow;

    private ImageView ivCarlendar;

    /**
     * Captured once in initDateView. initSelectDate reads it for the picker bounds and starting
     * values, so it must be set before that method runs.
     */
    private Date mDate;

    /**
     * Reply codes: 1 and 2 show the message text as a toast, 11 refreshes the counters from the
     * cache, and any other code only closes the dialog.
     */
    private ServerConnectionHandler mMenbersCensusHandler = new ServerConnectionHandler() {

        @Override
        public void handleMessage(Message msg) {
            String tips = (String) msg.obj;
            // The dialog is dismissed before the switch, so every reply code, including unknown
            // ones, ends the loading state opened by getData.
            MnMenbersCenusActivity.this.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    MnMenbersCenusActivity.this.showCustomToast(tips);
                    break;
                case 2:
                    MnMenbersCenusActivity.this.showCustomToast(tips);
                    break;
                case 11:
                    updateView();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mn_menbers_cenus);
        // initView must run first because it assigns the text views that updateView writes and
        // sets dateStr, which getParam sends.
        initView();
        getData();
    }

    @Override
    protected void initTTView() {
        super.initTTView();
        setTTTitle("会员统计");
        setTTLeftBtn(R.drawable.icon_return, new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both panels are inflated from the same layout, so they share child ids. Every lookup is
     * therefore scoped to vFlowCount or vUsedRate rather than to the activity.
     */
    private void initView() {

        initTTView();

        final View vFlowCount = findViewById(R.id.mn_car_count);
        final View vUsedRate = findViewById(R.id.mn_car_used_percent);

        // setCompoundDrawables draws nothing for a drawable without bounds, so both arrows get
        // bounds equal to their minimum size here. This is unlike
        // setCompoundDrawablesWithIntrinsicBounds.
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

        // Starting state: the first panel is expanded with the up arrow, and the second is
        // collapsed with the down arrow.
        vFlowCount.findViewById(R.id.mn_rl_content).setVisibility(View.VISIBLE);
        ((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count))
                .setCompoundDrawables(null, null, xiangshangjiantou, null);
        vUsedRate.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
        ((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count))
                .setCompoundDrawables(null, null, xiangxiajiantou, null);

        vFlowCount.findViewById(R.id.mn_rl_total_title).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The arrow is chosen from the visibility before the animation starts. A
                        // currently visible panel is about to collapse, so it gets the down arrow,
                        // and a hidden one gets the up arrow.
                        if (vFlowCount.findViewById(R.id.mn_rl_content)
                                .getVisibility() == View.VISIBLE) {
                            ((TextView) vFlowCount
                                    .findViewById(R.id.mn_tv_total_count))
                                    .setCompoundDrawables(null, null,
                                            xiangxiajiantou, null);
                        } else {
                            ((TextView) vFlowCount
                                    .findViewById(R.id.mn_tv_total_count))
                                    .setCompoundDrawables(null, null,
                                            xiangshangjiantou, null);
                        }

                        // animateCollapsing sets GONE only when its animation ends. A second tap
                        // during a collapse therefore still sees VISIBLE and starts another
                        // collapse from the current partial height.
                        if (View.GONE == vFlowCount.findViewById(
                                R.id.mn_rl_content).getVisibility()) {
                            MnMenbersCenusActivity.animateExpanding(vFlowCount
                                    .findViewById(R.id.mn_rl_content));
                        } else {
                            MnMenbersCenusActivity.animateCollapsing(vFlowCount
                                    .findViewById(R.id.mn_rl_content));
                        }
                    }
                });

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
                            MnMenbersCenusActivity.animateExpanding(vUsedRate
                                    .findViewById(R.id.mn_rl_content));
                        } else {
                            MnMenbersCenusActivity.animateCollapsing(vUsedRate
                                    .findViewById(R.id.mn_rl_content));
                        }
                    }
                });

        // Each panel's total text view is the same view that holds the arrow drawable, so setText
        // here leaves the arrow in place.
        tvFlowCountTotal = (TextView) vFlowCount
                .findViewById(R.id.mn_tv_total_count);
        tvFlowCountYear = (TextView) vFlowCount
                .findViewById(R.id.mn_tv_total_year);
        tvFlowCountMonth = (TextView) vFlowCount
                .findViewById(R.id.mn_tv_total_month);
        tvFlowCountWeek = (TextView) vFlowCount
                .findViewById(R.id.mn_tv_total_week);
        tvUsedRateTotal = (TextView) vUsedRate
                .findViewById(R.id.mn_tv_total_count);
        tvUsedRateYear = (TextView) vUsedRate
                .findViewById(R.id.mn_tv_total_year);
        tvUsedRateMonth = (TextView) vUsedRate
                .findViewById(R.id.mn_tv_total_month);
        tvUsedRateWeek = (TextView) vUsedRate
                .findViewById(R.id.mn_tv_total_week);

        // The row listeners differ only in tab (0 year, 1 month, 2 week) and in which cache keys
        // and labels they pass. The cache and dateStr are read when clicked, so the detail screen
        // gets the most recently loaded values and the currently confirmed month.
        rlYear1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_year);
        rlYear1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnMenbersCenusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("flowCountUrl"));
                mBundle.putString("reportType", "user");
                mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("flowCountYear"));
                mBundle.putString("tips", "新增会员");
                mBundle.putInt("tab", 0);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        // Month row of the new-member panel opens the detail screen on tab 1.
        rlMonth1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_month);
        rlMonth1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnMenbersCenusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("flowCountUrl"));
                mBundle.putString("reportType", "user");
                mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("flowCountYear"));
                mBundle.putString("tips", "新增会员");
                mBundle.putInt("tab", 1);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        // Week row of the new-member panel opens the detail screen on tab 2.
        rlWeek1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_week);
        rlWeek1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnMenbersCenusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("flowCountUrl"));
                mBundle.putString("reportType", "user");
                mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("flowCountYear"));
                mBundle.putString("tips", "新增会员");
                mBundle.putInt("tab", 2);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        // Active-member rows pass the bindCountUrl and bindCountYear cache entries and the report
        // type "active_user", instead of the flowCount entries and "user".
        rlYear2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_year);
        rlYear2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnMenbersCenusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("bindCountUrl"));
                mBundle.putString("reportType", "active_user");
                mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("bindCountYear"));
                mBundle.putString("tips", "活跃会员");
                mBundle.putInt("tab", 0);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        // Month row of the active-member panel opens the detail screen on tab 1.
        rlMonth2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_month);
        rlMonth2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnMenbersCenusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("bindCountUrl"));
                mBundle.putString("reportType", "active_user");
                mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("bindCountYear"));
                mBundle.putString("tips", "活跃会员");
                mBundle.putInt("tab", 1);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        // Week row of the active-member panel opens the detail screen on tab 2.
        rlWeek2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_week);
        rlWeek2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnMenbersCenusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_MENBERS_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.MenbersCenusCache.get("bindCountUrl"));
                mBundle.putString("reportType", "active_user");
                mBundle.putString("totalYear", DataCache.MenbersCenusCache.get("bindCountYear"));
                mBundle.putString("tips", "活跃会员");
                mBundle.putInt("tab", 2);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        // Both panels share one layout, so their headings are set in code to tell them apart.
        tvTitle1 = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_remark);
        tvTitle1.setText("新增会员");
        tvTitle2 = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_remark);
        tvTitle2.setText("活跃会员");

        // initDateView must come before initSelectDate, because the picker setup dereferences
        // mDate, which is created there.
        initDateView();

        initSelectDate();
    }

    private void getData() {
        // The loading dialog opened here is closed by the handler when any reply message arrives.
        showLoadingDialog("正在加载");
        HttpUtil.getMenbersCenus(this, getParam(), mMenbersCensusHandler);
    }

    private void initDateView() {
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mDate = new Date();
        // java.util.Date counts months from 0 and years from 1900, hence the +1 and +1900. The
        // values are converted so they match the 1-based month picker.
        int month = mDate.getMonth() + 1;
        int year = mDate.getYear() + 1900;
        setDate(month, year);
        dateStr = year + "-" + month;
    }

    /**
     * Renders the month as "M月/Y" and styles only the month digits. index is the digit count of
     * the month, so month 7 spans characters 0 to 1 and month 12 spans 0 to 2. Those digits get
     * black colour and the size returned by CommonUtils.px(this, 18).
     */
    private void setDate(int month, int year) {
        int index = (month + "").length();
        String date = month + "月/" + year;
        SpannableString span = new SpannableString(date);
        span.setSpan(new AbsoluteSizeSpan(CommonUtils.px(this, 18)), 0, index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, index,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvDate.setText(span);
    }

    /**
     * Builds the JSON request body with the login token of the first cached user, the mall id and
     * dateStr. If UserDataCache is empty, no keys are added and the body is "{}".
     */
    private String getParam() {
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
     * Reads eight cache entries and passes each through CommonUtils.formatTosepara before display.
     * It runs only on reply code 11.
     */
    private void updateView() {
        tvFlowCountTotal.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("flowCountTotal")));
        tvFlowCountYear.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("flowCountYear")));
        tvFlowCountMonth.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("flowCountMonth")));
        tvFlowCountWeek.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("flowCountWeek")));
        tvUsedRateTotal.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountTotal")));
        tvUsedRateYear.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountYear")));
        tvUsedRateMonth.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountMonth")));
        tvUsedRateWeek.setText(CommonUtils.formatTosepara(DataCache.MenbersCenusCache.get("bindCountWeek")));
    }

    /**
     * Sets up the year/month overlay: mIvDate shows it, cancel hides it, and confirm applies the
     * chosen month and requests data again.
     */
    private void initSelectDate() {
        mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
        mNpYear = (NumberPicker) findViewById(R.id.np_year);
        mNpMonth = (NumberPicker) findViewById(R.id.np_month);
        // The lower bound 2012 is fixed. The upper bound is the current year, so future years
        // cannot be picked.
        mNpYear.setMinValue(2012);
        mNpYear.setMaxValue(mDate.getYear() + 1900);
        mNpYear.setValue(mDate.getYear() + 1900);
        mNpYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Choosing the current year limits months to those up to now, and any other year
                // allows all 12. NumberPicker clamps its value when the maximum drops, so a month
                // beyond the new limit falls back to it.
                if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {
                    mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
                } else {
                    mNpMonth.setMaxValue(12);
                }
            }
        });
        mNpMonth.setMinValue(1);
        // The year picker starts on the current year, so the month limit starts at the current
        // month to match the listener's rule for that year.
        mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        mNpMonth.setValue(mDate.getMonth() + 1);
        // Blocking descendant focus stops the pickers' inner text fields from taking focus and
        // opening the keyboard, so values change only by scrolling.
        mNpYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNpMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);

        mIvDate = (ImageView) findViewById(R.id.iv_date);
        mIvDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Showing the overlay does not reset the pickers, so they keep whatever values
                // were last scrolled to, even after a cancel.
                mRlShadow.setVisibility(View.VISIBLE);

            }
        });

        // Swallow touches so the content behind the picker overlay stays inactive
        mRlShadow.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mBtnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only hides the overlay. dateStr, the date label and the loaded counts
                // stay as they were.
                mRlShadow.setVisibility(View.GONE);

            }
        });

        mBtnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same unpadded "year-month" format as initDateView, so both paths send
                // the server matching strings.
                dateStr = new StringBuilder().append(mNpYear.getValue())
                        .append("-").append(mNpMonth.getValue()).toString();
                // The label is updated before the request, so it shows the new month even while
                // loading or if the request fails.
                setDate(mNpMonth.getValue(), mNpYear.getValue());
                mRlShadow.setVisibility(View.GONE);

                // Requests again with the new dateStr. Panels keep their expanded or collapsed
                // state and only their numbers change on reply.
                getData();
            }
        });
    }

    /**
     * 展开操作后的动画效果
     */
    public static void animateExpanding(final View view) {
        // The view is made visible first so that the height animation is drawn. The first
        // animation frame sets its height to 0.
        view.setVisibility(View.VISIBLE);

        // Measuring with UNSPECIFIED specs lets the view report its full natural height regardless
        // of the parent's limits. That measured height becomes the animation's end value.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);

        // After expansion the layout height stays fixed at the measured pixel value rather than
        // returning to wrap_content. Later content changes do not resize the panel.
        ValueAnimator animator = createHeightAnimator(view, 0, view.getMeasuredHeight());
        animator.start();
    }

    /**
     * 关闭操作的动画效果
     */
    public static void animateCollapsing(final View view) {
        // Collapsing starts from the height currently laid out on screen, which may be a partial
        // height if an animation is still running.
        int origHeight = view.getHeight();

        ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // The view becomes GONE only at the end, which is what the click listeners check
                // to decide the next action. The height is left at 0.
                view.setVisibility(View.GONE);

            }
        });
        animator.start();
    }

    /**
     * 设置高度渐变的Animator
     */
    public static ValueAnimator createHeightAnimator(final View view, int start, int end) {
        // ofInt produces integer heights between start and end over the default ValueAnimator
        // duration, since no duration is set here.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // Each frame writes the animated value into the view's existing LayoutParams and
                // reapplies them, which triggers a new layout. The view must already have
                // LayoutParams, meaning it has been added to a parent.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });

        return animator;
    }
}
