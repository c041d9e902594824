/*
 * A screen that shows two groups of statistics and lets the user pick the month they cover. It has
 * a "消息总数" group, backed by the flowCount keys, and a "回复延时" group, backed by the usedRate keys.
 * onCreate builds the views, sets the current year-month as the default, then requests the numbers
 * through HttpUtil.getAskCenus. mAskCensusHandler receives the reply and fills the TextViews from
 * DataCache.AskCenusCache. Each group's header expands or collapses its rows with a height
 * animation, and each year, month or week row opens TTDetailContentActivity. Confirming a new
 * month in the picker overlay rebuilds dateStr and fetches again.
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
import android.text.SpannableString;
import android.text.Spanned;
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

public class MnAskCenusActivity extends BaseActivity {

    private LinearLayout llExchange;
    private RelativeLayout rlTitle1;
    private RelativeLayout rlTitle2;
    private RelativeLayout rlContent1;
    private RelativeLayout rlContent2;
    private LinearLayout llTotal;
    private LinearLayout llSub;
    private TextView tvTitle1;
    private TextView tvTitle2;
    private TextView tvFlowCountTotal;
    private TextView tvFlowCountYear;
    private TextView tvFlowCountMonth;
    private TextView tvFlowCountWeek;
    private TextView tvUsedRateTotal;
    private TextView tvUsedRateYear;
    private TextView tvUsedRateMonth;
    private TextView tvUsedRateWeek;

    private RelativeLayout rlYear1;
    private RelativeLayout rlMonth1;
    private RelativeLayout rlWeek1;

    private RelativeLayout rlYear2;
    private RelativeLayout rlMonth2;
    private RelativeLayout rlWeek2;

    private TextView mTvDate;
    /**
     * Month in "year-month" form, with no zero padding (month 3 gives "-3"). getParam sends it as
     * "date", and every detail-row intent carries it, so both always use the last confirmed month.
     */
    private String dateStr;
    /**
     * Time taken in initDateView; initSelectDate uses it for the picker's upper year and its
     * starting values, so it must be set first.
     */
    private Date mDate;


    private ImageView ivCarlendar;

    private RelativeLayout mRlShadow;

    private Button mBtnConfirm;
    private Button mBtnCancel;

    private ImageView mIvDate;
    private NumberPicker mNpYear;
    private NumberPicker mNpMonth;

    /**
     * "userType" extra from the launching intent; only the value "4" adds the right title button.
     */
    private String fromType;

    /**
     * Reply handler for the request made in getData. Code 11 means the cache holds fresh numbers;
     * codes 1 and 2 carry a message string in msg.obj.
     */
    private ServerConnectionHandler mAskCensusHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            String tips = (String) msg.obj;
            // Runs for every message code, so the dialog opened by showLoadingDialog in getData
            // closes on success and on error alike.
            dismissLoadingDialog();
            switch (msg.what) {
                // Only redraws from DataCache.AskCenusCache; the handler itself never reads values
                // out of msg.
                case 11:
                    updateView();
                    break;
                // Both codes show the text from msg.obj as a toast and leave the displayed numbers
                // as they were.
                case 1:
                case 2:
                    showCustomToast(tips);

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mn_ask_cenus);
        // initView must come before getData: it binds the TextViews that updateView writes to, and
        // through initDateView it sets the dateStr that getParam sends.
        initView();
        getData();
    }

    @Override
    protected void initTTView() {
        super.initTTView();
        setTTTitle("问一问统计");
        setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is read while the title bar is being built, so the right button exists only if
        // the screen was opened with it.
        fromType = this.getIntent().getStringExtra("userType");
        if (!StringUtil.isNullOrEmpty(fromType) && fromType.equals("4")) {
            setTTRightBtn(R.drawable.btn_cencus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent1 = new Intent(MnAskCenusActivity.this, MnAskListActivity.class);
                    mIntent1.putExtra("fromActivity", "HomeFragmentV2");
                    mIntent1.putExtra("isHasData", Constants.homeNewAskNum);
                    // The counter is copied into the intent on the line above, so clearing it here
                    // does not change what MnAskListActivity receives.
                    Constants.homeNewAskNum = 0;
                    startActivity(mIntent1);
                }
            });
        }
    }

    /**
     * Binds both statistic groups, which share one layout and differ only in the container found
     * by id. It then wires the expand/collapse headers and the six detail rows, and finally sets
     * up the date label and picker.
     */
    private void initView() {
        initTTView();
        final View vFlowCount = findViewById(R.id.mn_car_count);
        final View vUsedRate = findViewById(R.id.mn_car_used_percent);

        final Drawable xiangshangjiantou = getResources().getDrawable(R.drawable.xiangshangjiantou);
        /// 这一步必须要做,否则不会显示.
        xiangshangjiantou.setBounds(0, 0, xiangshangjiantou.getMinimumWidth(), xiangshangjiantou.getMinimumHeight());

        final Drawable xiangxiajiantou = getResources().getDrawable(R.drawable.xiangxiajiantou);
        /// 这一步必须要做,否则不会显示.
        xiangxiajiantou.setBounds(0, 0, xiangxiajiantou.getMinimumWidth(), xiangxiajiantou.getMinimumHeight());

        // Starting state: the first group opens with its up-style arrow and the second group is
        // hidden with the other arrow; the click handlers below keep the arrow and visibility in
        // step.
        vFlowCount.findViewById(R.id.mn_rl_content).setVisibility(View.VISIBLE);
        ((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);

        vUsedRate.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
        ((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);

        // Each tap reverses the group. The arrow is picked from the visibility before the
        // animation starts, and GONE is then read to choose between expanding and collapsing.
        vFlowCount.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While collapsing, the content stays VISIBLE until animateCollapsing's end
                // listener sets GONE, so the visibility test here reflects the state from before
                // the tap.
                if (vFlowCount.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
                    ((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
                } else {
                    ((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
                }
                /// expands or collapses the content
                if (View.GONE == vFlowCount.findViewById(R.id.mn_rl_content).getVisibility()) {
                    animateExpanding(vFlowCount.findViewById(R.id.mn_rl_content));
                } else {
                    animateCollapsing(vFlowCount.findViewById(R.id.mn_rl_content));
                }
            }
        });

        vUsedRate.findViewById(R.id.mn_rl_total_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vUsedRate.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
                    ((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
                } else {
                    ((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
                }
                /// expands or collapses the content
                if (View.GONE == vUsedRate.findViewById(R.id.mn_rl_content).getVisibility()) {
                    animateExpanding(vUsedRate.findViewById(R.id.mn_rl_content));
                } else {
                    animateCollapsing(vUsedRate.findViewById(R.id.mn_rl_content));
                }
            }
        });

        // The total TextView is the same view that shows the arrow drawable, so updateView's text
        // and the arrow share one widget.
        tvFlowCountTotal = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_count);
        tvFlowCountYear = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_year);
        tvFlowCountMonth = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_month);
        tvFlowCountWeek = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_week);

        tvUsedRateTotal = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_count);
        tvUsedRateYear = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_year);
        tvUsedRateMonth = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_month);
        tvUsedRateWeek = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_week);


        // The three rows of the first group launch the same screen with reportType "1" and the
        // flowCount keys. They differ only in "tab": 0 for the year row, 1 for the month row and 2
        // for the week row.
        rlYear1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_year);
        rlYear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnAskCenusActivity.this, TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                // dateStr and the cache values are read when the row is tapped, not when the
                // listener is built, so they reflect the latest fetch and picker choice.
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_ASK_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.AskCenusCache.get("flowCountUrl"));
                mBundle.putString("reportType", "1");
                mBundle.putString("totalYear", DataCache.AskCenusCache.get("flowCountYear"));
                mBundle.putString("tips", "消息总数");
                mBundle.putInt("tab", 0);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        rlMonth1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_month);
        rlMonth1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnAskCenusActivity.this, TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_ASK_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.AskCenusCache.get("flowCountUrl"));
                mBundle.putString("reportType", "1");
                mBundle.putString("totalYear", DataCache.AskCenusCache.get("flowCountYear"));
                mBundle.putString("tips", "消息总数");
                mBundle.putInt("tab", 1);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        rlWeek1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_week);
        rlWeek1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnAskCenusActivity.this, TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_ASK_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.AskCenusCache.get("flowCountUrl"));
                mBundle.putString("reportType", "1");
                mBundle.putString("totalYear", DataCache.AskCenusCache.get("flowCountYear"));
                mBundle.putString("tips", "消息总数");
                mBundle.putInt("tab", 2);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);

            }
        });

        // Same pattern for the second group, with reportType "2", the usedRate keys and the "回复延时"
        // tip text; the tabs are again 0, 1 and 2.
        rlYear2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_year);
        rlYear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnAskCenusActivity.this, TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_ASK_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.AskCenusCache.get("usedRateUrl"));
                mBundle.putString("reportType", "2");
                mBundle.putString("totalYear", DataCache.AskCenusCache.get("usedRateYear"));
                mBundle.putString("tips", "回复延时");
                mBundle.putInt("tab", 0);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);

            }
        });
        rlMonth2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_month);
        rlMonth2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnAskCenusActivity.this, TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_ASK_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.AskCenusCache.get("usedRateUrl"));
                mBundle.putString("reportType", "2");
                mBundle.putString("totalYear", DataCache.AskCenusCache.get("usedRateYear"));
                mBundle.putString("tips", "回复延时");
                mBundle.putInt("tab", 1);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);

            }
        });

        rlWeek2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_week);
        rlWeek2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnAskCenusActivity.this, TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_ASK_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.AskCenusCache.get("usedRateUrl"));
                mBundle.putString("reportType", "2");
                mBundle.putString("totalYear", DataCache.AskCenusCache.get("usedRateYear"));
                mBundle.putString("tips", "回复延时");
                mBundle.putInt("tab", 2);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);

            }
        });

        tvTitle1 = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_remark);
        tvTitle1.setText("消息总数");

        tvTitle2 = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_remark);
        tvTitle2.setText("回复延时");
        // initDateView has to run first, because initSelectDate reads mDate to set the picker
        // range and its starting values.
        initDateView();
        initSelectDate();

    }


    /**
     * Opens the loading dialog and starts the request; mAskCensusHandler receives the result and
     * closes the dialog.
     */
    private void getData() {
        showLoadingDialog("正在加载");
        HttpUtil.getAskCenus(MnAskCenusActivity.this, getParam(), mAskCensusHandler);
    }

    /**
     * Builds the request body as a JSON string holding the first cached user's TGC, the mall id
     * and the selected dateStr.
     */
    private String getParam() {
        JSONObject jsObj = new JSONObject();
        try {
            // With no cached user nothing is added, and the body sent is the empty object "{}".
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
     * Sets the label and dateStr to the current month. Date.getYear counts from 1900 and getMonth
     * starts at 0, hence the +1900 and +1 below; month index 0 becomes "1".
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
     * Writes "month月/year" into the date label, enlarging and blackening only the month digits.
     */
    private void setDate(int month, int year) {
        // Number of digits in the month, used as the span end: month 9 gives 1 and month 12 gives
        // 2, so the span covers exactly "9" or "12" and not "月".
        int index = new StringBuilder(String.valueOf(month)).toString().length();
        String date = new StringBuilder(String.valueOf(month)).append("月/").append(year).toString();
        SpannableString span = new SpannableString(date);
        // Size from CommonUtils.px(this, 18); the span covers characters 0 up to index, excluding
        // index.
        span.setSpan(new AbsoluteSizeSpan(CommonUtils.px(this, 18)), 0, index,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, index,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvDate.setText(span);
    }

    /**
     * Copies the eight cached strings through CommonUtils.formatTosepara into the total, year,
     * month and week fields of both groups. It runs only on handler code 11.
     */
    private void updateView() {
        tvFlowCountTotal.setText(CommonUtils.formatTosepara(DataCache.AskCenusCache.get("flowCountTotal")));
        tvFlowCountYear.setText(CommonUtils.formatTosepara(DataCache.AskCenusCache.get("flowCountYear")));
        tvFlowCountMonth.setText(CommonUtils.formatTosepara(DataCache.AskCenusCache.get("flowCountMonth")));
        tvFlowCountWeek.setText(CommonUtils.formatTosepara(DataCache.AskCenusCache.get("flowCountWeek")));

        tvUsedRateTotal.setText(CommonUtils.formatTosepara(DataCache.AskCenusCache.get("usedRateTotal")));
        tvUsedRateYear.setText(CommonUtils.formatTosepara(DataCache.AskCenusCache.get("usedRateYear")));
        tvUsedRateMonth.setText(CommonUtils.formatTosepara(DataCache.AskCenusCache.get("usedRateMonth")));
        tvUsedRateWeek.setText(CommonUtils.formatTosepara(DataCache.AskCenusCache.get("usedRateWeek")));


    }


    /**
     * Sets up the overlay with year and month pickers. Opening it is done by the calendar image,
     * closing by Cancel or Confirm, and only Confirm changes dateStr and fetches.
     */
    private void initSelectDate() {
        mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
        mNpYear = (NumberPicker) findViewById(R.id.np_year);
        mNpMonth = (NumberPicker) findViewById(R.id.np_month);


        // Years run from 2012 to the year taken from mDate, which starts selected.
        mNpYear.setMinValue(2012);
        mNpYear.setMaxValue(mDate.getYear() + 1900);
        mNpYear.setValue(mDate.getYear() + 1900);
        // Stops months after the current one from being chosen in the current year. If
        // Calendar.MONTH is 4, the maximum becomes 5; any other year allows 12. NumberPicker pulls
        // its value down when the new maximum is below it.
        mNpYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {
                    mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
                } else {
                    mNpMonth.setMaxValue(12);
                }
            }
        });

        mNpMonth.setMinValue(1);
        // The starting year is the current year, so the month range begins limited to the current
        // month.
        mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        mNpMonth.setValue(mDate.getMonth() + 1);

        // Stops the pickers' inner text fields from taking focus, so scrolling is the only way to
        // change a value.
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
        // Returning true consumes every touch on the overlay, so taps on its background do not
        // reach the statistic views underneath.
        mRlShadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Hides the overlay without touching dateStr. The pickers keep whatever was scrolled, and
        // reopening the overlay shows those values.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlShadow.setVisibility(View.GONE);
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same unpadded "year-month" format as initDateView, so getParam and the detail
                // intents get a consistent value.
                dateStr = new StringBuilder(String.valueOf(mNpYear.getValue())).append("-").append(mNpMonth.getValue()).toString();
                setDate(mNpMonth.getValue(), mNpYear.getValue());
                mRlShadow.setVisibility(View.GONE);
                // Fetches again for the new month; the handler redraws the fields once the cache
                // is refreshed.
                getData();
            }
        });

    }

    /**
     * Returns an unstarted animator that writes each animated integer into the view's layout
     * height and reapplies the params, so the view is laid out again at every frame.
     */
    public static ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The height stays at the last animated value after the animation ends, a fixed
                // pixel count.
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Makes the view visible and measures it to find its full height, then grows it from 0 to that
     * height.
     */
    public static void animateExpanding(final View view) {
        view.setVisibility(View.VISIBLE);

        // 预先获取宽高
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs let the view report the height its content needs, whatever the
        // parent's limits; its current layout height does not restrict it.
        view.measure(widthSpec, heightSpec);

        // The start value of 0 takes effect on the first animation frame, so the content grows
        // from nothing.
        ValueAnimator animator = createHeightAnimator(view, 0,
                view.getMeasuredHeight());
        animator.start();
    }

    /**
     * Shrinks from the current laid-out height down to 0. It then sets GONE, which the header
     * click handlers check to decide the next direction.
     */
    public static void animateCollapsing(final View view) {
        int origHeight = view.getHeight();
        ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
        // GONE is set only when the animation ends; until then the view counts as VISIBLE.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

}
