/*
 * Shows queue statistics for one selected month: two expandable sections with total, year, month
 * and week figures, and a top-three ranking list. onCreate looks up the views and sets the current
 * month as dateStr. getData then sends a request built by getParam and hands the result to
 * mQueueCensusHandler, which on success has updateView copy values from DataCache.QueueCenusCache
 * and DataCache.QueueRankCache into the views. The month picker overlay writes a new dateStr and
 * calls getData again, while lastDateStr keeps the last month that loaded so that a failed request
 * can restore the date and its label. Tapping a year, month or week row opens
 * TTDetailContentActivity with the current dateStr and cached values.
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

public class MnQueueCensusActivity extends BaseActivity {

    private Button mBtnConfirm;
    private Button mBtnCancel;
    private ImageView mIvDate;
    private TextView mTvDate;
    private Date mDate;
    private NumberPicker mNpMonth;
    private NumberPicker mNpYear;
    private RelativeLayout mRlShadow;

    /**
     * Selected month as "year-month" without zero padding, e.g. "2024-3"; it is sent as the
     * request's date field and passed to each detail screen.
     */
    private String dateStr;
    /**
     * Month of the last request that succeeded, or the starting month; the handler falls back to
     * it when a request fails.
     */
    private String lastDateStr;

    private View vRankGlo;
    private TextView tvFlowCountTotal, tvFlowCountYear,
            tvFlowCountMonth, tvFlowCountWeek;
    private TextView tvUsedRateTotal, tvUsedRateYear,
            tvUsedRateMonth, tvUsedRateWeek;
    private TextView tvName1, tvName2, tvName3;
    private TextView tvCount1, tvCount2, tvCount3;
    private TextView tvTitle1, tvTitle2, tvTitle3;

    private ImageView ivCarlendar;
    private LinearLayout llTotal, llSub, llExchange;

    private RelativeLayout rlYear1, rlMonth1, rlWeek1,
            rlYear2, rlMonth2, rlWeek2, rlYear3, rlMonth3, rlWeek3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mn_queue_census_layout);
        // initView must run before getData: it sets dateStr, which getParam sends, and it looks up
        // the views that the handler later fills.
        initView();
        getData();
    }

    @Override
    protected void initTTView() {
        super.initTTView();
        setTTTitle("排队");
        setTTLeftBtn(R.drawable.icon_return, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MnQueueCensusActivity.this.finish();
            }
        });
    }

    /**
     * Wires the three sections: the first two open and close with an icon swap, and six rows
     * launch detail screens.
     */
    private void initView() {
        initTTView();
        final View vFlowCount = findViewById(R.id.mn_car_count);
        final View vUsedRate = findViewById(R.id.mn_car_used_percent);
        final View vRank = findViewById(R.id.mn_rank);
        vRankGlo = vRank;

        // setBounds is needed because setCompoundDrawables draws a drawable at its current bounds,
        // which start at zero size; here the bounds use the drawable's minimum width and height.
        final Drawable xiangshangjiantou = getResources().getDrawable(R.drawable.xiangshangjiantou);
        xiangshangjiantou.setBounds(0, 0, xiangshangjiantou.getMinimumWidth(), xiangshangjiantou.getMinimumHeight());
        final Drawable xiangxiajiantou = getResources().getDrawable(R.drawable.xiangxiajiantou);
        xiangxiajiantou.setBounds(0, 0, xiangxiajiantou.getMinimumWidth(), xiangxiajiantou.getMinimumHeight());

        // In the starting state the flow-count section is open with xiangshangjiantou, and the
        // other two sections are closed with xiangxiajiantou, so the icon tracks whether a section
        // is open.
        vFlowCount.findViewById(R.id.mn_rl_content).setVisibility(View.VISIBLE);
        ((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);

        vUsedRate.findViewById(R.id.mn_rl_content).setVisibility(View.GONE);
        ((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);

        vRank.findViewById(R.id.ll_rank_content).setVisibility(View.GONE);
        ((TextView) vRank.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);

        vFlowCount.findViewById(R.id.mn_rl_total_title).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The icon is chosen from the visibility before the animation runs: an
                        // open section gets xiangxiajiantou as it starts to close, and a closed
                        // one gets xiangshangjiantou as it opens.
                        if (vFlowCount.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
                            ((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
                        } else {
                            ((TextView) vFlowCount.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
                        }
                        // Only GONE counts as closed; animateCollapsing leaves the content VISIBLE
                        // until its animation ends, and only then sets GONE.
                        if (View.GONE == vFlowCount.findViewById(R.id.mn_rl_content).getVisibility()) {
                            animateExpanding(vFlowCount.findViewById(R.id.mn_rl_content));
                        } else {
                            animateCollapsing(vFlowCount
                                    .findViewById(R.id.mn_rl_content));
                        }
                    }
                });

        vUsedRate.findViewById(R.id.mn_rl_total_title)
                .setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (vUsedRate.findViewById(R.id.mn_rl_content).getVisibility() == View.VISIBLE) {
                                    ((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangxiajiantou, null);
                                } else {
                                    ((TextView) vUsedRate.findViewById(R.id.mn_tv_total_count)).setCompoundDrawables(null, null, xiangshangjiantou, null);
                                }
                                // Same toggle as the flow-count section, applied to the used-rate
                                // section's content and icon.
                                if (View.GONE == vUsedRate.findViewById(R.id.mn_rl_content)
                                        .getVisibility()) {
                                    animateExpanding(vUsedRate.findViewById(R.id.mn_rl_content));
                                } else {
                                    animateCollapsing(vUsedRate.findViewById(R.id.mn_rl_content));
                                }
                            }
                        });

        vRank.findViewById(R.id.mn_rl_total_title)
                .setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });

        // The total text views are the same TextViews that carry the arrow icons, so updateView's
        // text and the icon share one view.
        tvFlowCountTotal = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_count);
        tvFlowCountYear = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_year);
        tvFlowCountMonth = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_month);
        tvFlowCountWeek = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_week);

        tvUsedRateTotal = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_count);
        tvUsedRateYear = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_year);
        tvUsedRateMonth = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_month);
        tvUsedRateWeek = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_week);

        tvName1 = (TextView) vRank.findViewById(R.id.tv_name_rank1);
        tvName2 = (TextView) vRank.findViewById(R.id.tv_name_rank2);
        tvName3 = (TextView) vRank.findViewById(R.id.tv_name_rank3);
        tvCount1 = (TextView) vRank.findViewById(R.id.tv_zan_rank1);
        tvCount2 = (TextView) vRank.findViewById(R.id.tv_zan_rank2);
        tvCount3 = (TextView) vRank.findViewById(R.id.tv_zan_rank3);


        // 年
        rlYear1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_year);
        // The six row listeners differ only in cache keys, reportType ("1" here, "2" for the
        // used-rate section), the tips text and tab (0 year, 1 month, 2 week). dateStr is read at
        // tap time, so it may be a month whose request is still pending.
        rlYear1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnQueueCensusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_QUEUE_CENSUS_URL);
                // weekUrl and totalYear are read from DataCache.QueueCenusCache when the row is
                // tapped, not when the listener is created.
                mBundle.putString("weekUrl", DataCache.QueueCenusCache.get("flowCountUrl"));
                mBundle.putString("reportType", "1");
                mBundle.putString("totalYear", DataCache.QueueCenusCache.get("flowCountYear"));
                mBundle.putString("tips", "排队总次数");
                mBundle.putInt("tab", 0);
                mIntent.putExtras(mBundle);
                MnQueueCensusActivity.this.startActivity(mIntent);
            }
        });

        // 月
        rlMonth1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_month);
        rlMonth1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnQueueCensusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_QUEUE_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.QueueCenusCache.get("flowCountUrl"));
                mBundle.putString("reportType", "1");
                mBundle.putString("totalYear", DataCache.QueueCenusCache.get("flowCountYear"));
                mBundle.putString("tips", "排队总次数");
                mBundle.putInt("tab", 1);
                mIntent.putExtras(mBundle);
                MnQueueCensusActivity.this.startActivity(mIntent);
            }
        });
        // 周
        rlWeek1 = (RelativeLayout) vFlowCount.findViewById(R.id.mn_rl_week);
        rlWeek1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnQueueCensusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_QUEUE_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.QueueCenusCache.get("flowCountUrl"));
                mBundle.putString("reportType", "1");
                mBundle.putString("totalYear", DataCache.QueueCenusCache.get("flowCountYear"));
                mBundle.putString("tips", "排队总次数");
                mBundle.putInt("tab", 2);
                mIntent.putExtras(mBundle);
                MnQueueCensusActivity.this.startActivity(mIntent);
            }
        });

        // 年
        rlYear2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_year);
        // Used-rate rows pass the usedRate cache keys and reportType "2"; their other extras match
        // the flow-count rows.
        rlYear2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnQueueCensusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_QUEUE_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.QueueCenusCache.get("usedRateUrl"));
                mBundle.putString("reportType", "2");
                mBundle.putString("totalYear", DataCache.QueueCenusCache.get("usedRateYear"));
                mBundle.putString("tips", "使用商家总数");
                mBundle.putInt("tab", 0);
                mIntent.putExtras(mBundle);
                MnQueueCensusActivity.this.startActivity(mIntent);
            }
        });
        // 月
        rlMonth2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_month);
        rlMonth2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnQueueCensusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_QUEUE_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.QueueCenusCache.get("usedRateUrl"));
                mBundle.putString("reportType", "2");
                mBundle.putString("totalYear", DataCache.QueueCenusCache.get("usedRateYear"));
                mBundle.putString("tips", "使用商家总数");
                mBundle.putInt("tab", 1);
                mIntent.putExtras(mBundle);
                MnQueueCensusActivity.this.startActivity(mIntent);
            }
        });
        // 周
        rlWeek2 = (RelativeLayout) vUsedRate.findViewById(R.id.mn_rl_week);
        rlWeek2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(MnQueueCensusActivity.this,
                        TTDetailContentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("dateStr", dateStr);
                mBundle.putString("yearUrl", Constants.GET_QUEUE_CENSUS_URL);
                mBundle.putString("weekUrl", DataCache.QueueCenusCache.get("usedRateUrl"));
                mBundle.putString("reportType", "2");
                mBundle.putString("totalYear", DataCache.QueueCenusCache.get("usedRateYear"));
                mBundle.putString("tips", "使用商家总数");
                mBundle.putInt("tab", 2);
                mIntent.putExtras(mBundle);
                MnQueueCensusActivity.this.startActivity(mIntent);
            }
        });

        tvTitle1 = (TextView) vFlowCount.findViewById(R.id.mn_tv_total_remark);
        tvTitle1.setText("排队次数");
        tvTitle2 = (TextView) vUsedRate.findViewById(R.id.mn_tv_total_remark);
        tvTitle2.setText("使用排队商家数");
        tvTitle3 = (TextView) vRank.findViewById(R.id.mn_tv_total_remark);
        tvTitle3.setText("排名前3");

        // initDateView must run first, because it sets mDate, which initSelectDate reads for the
        // picker ranges and starting values.
        initDateView();
        initSelectDate();

    }

    private void getData() {
        // mQueueCensusHandler closes this dialog for every result, success or failure.
        showLoadingDialog("正在加载");
        HttpUtil.getQueueCensusData(MnQueueCensusActivity.this, getParam(), mQueueCensusHandler);
    }

    private void initDateView() {

        mTvDate = (TextView) findViewById(R.id.tv_date);
        mDate = new Date();
        // Date.getMonth is zero-based and getYear counts from 1900, so in March 2024 getMonth
        // gives 2 and getYear 124, which become month 3 and year 2024.
        int month = mDate.getMonth() + 1;
        int year = mDate.getYear() + 1900;
        setDate(month, year);
        dateStr = year + "-" + month;
        // lastDateStr starts equal to dateStr, so a failure on the first load leaves the date
        // unchanged.
        lastDateStr = dateStr;

    }

    private void setDate(int month, int year) {
        // index is the number of digits in month, so the spans cover only the month number:
        // setDate(3, 2024) gives the text "3月/2024" with spans over "3", and December's spans
        // cover "12".
        int index = (month + "").length();
        String date = month + "月/" + year;
        SpannableString span = new SpannableString(date);
        // The month digits get an absolute size from CommonUtils.px(this, 18) and the colour
        // black; the rest of the text keeps the TextView's own style.
        span.setSpan(new AbsoluteSizeSpan(CommonUtils.px(this, 18)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvDate.setText(span);
    }

    private String getParam() {
        JSONObject jsObj = new JSONObject();
        try {
            // With no cached user the fields are skipped and the result is "{}"; otherwise the
            // object holds TGC from the first cached user, mall and date, e.g. date "2024-3".
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
                jsObj.put("mall", Constants.mallId);
                jsObj.put("date", dateStr);
            }
        } catch (JSONException e) {
            // On a JSONException, the fields added so far are still returned.
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    private ServerConnectionHandler mQueueCensusHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler refreshes the views only for what == 11; other results close the
            // loading dialog, restore the last loaded date and show the reason in msg.obj.
            String obj = (String) msg.obj;
            dismissLoadingDialog();
            switch (msg.what) {

                case 11:
                    // Success makes the requested month the new fallback.
                    lastDateStr = dateStr;
                    updateView();
                    break;
                default:
                    // The rollback runs only if the failed month differs from the last loaded one:
                    // with lastDateStr "2024-2" and a failed "2024-3", dateStr returns to
                    // "2024-2", and split gives month 2 and year 2024 for setDate.
                    if (lastDateStr != null && !lastDateStr.equals(dateStr)) {
                        dateStr = lastDateStr;
                        String[] parts = dateStr.split("-");
                        setDate(Integer.parseInt(parts[1]), Integer.parseInt(parts[0]));
                    }
                    // The toast is shown for every non-11 result, whether or not the date was
                    // rolled back.
                    showCustomToast(obj);
                    break;
            }
        }
    };

    private void updateView() {
        // Every value, including the rank names below, passes through CommonUtils.formatTosepara
        // before display.
        tvFlowCountTotal.setText(CommonUtils.formatTosepara(DataCache.QueueCenusCache.get("flowCountTotal")));
        tvFlowCountYear.setText(CommonUtils.formatTosepara(DataCache.QueueCenusCache.get("flowCountYear")));
        tvFlowCountMonth.setText(CommonUtils.formatTosepara(DataCache.QueueCenusCache.get("flowCountMonth")));
        tvFlowCountWeek.setText(CommonUtils.formatTosepara(DataCache.QueueCenusCache.get("flowCountWeek")));

        tvUsedRateTotal.setText(CommonUtils.formatTosepara(DataCache.QueueCenusCache.get("usedRateTotal")));
        tvUsedRateYear.setText(CommonUtils.formatTosepara(DataCache.QueueCenusCache.get("usedRateYear")));
        tvUsedRateMonth.setText(CommonUtils.formatTosepara(DataCache.QueueCenusCache.get("usedRateMonth")));
        tvUsedRateWeek.setText(CommonUtils.formatTosepara(DataCache.QueueCenusCache.get("usedRateWeek")));

        // Rank rows are filled only for 1 to 3 entries. With 0 or more than 3 nothing is updated;
        // with 1 or 2 entries the remaining rows are cleared.
        switch (DataCache.QueueRankCache.size()) {
            // Row n shows the list entry at index n-1, in the order the list holds the entries.
            case 1:
                tvCount1.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(0).get("total" +
                        "")));
                tvName1.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(0).get("masterName")));
                tvCount2.setText("");
                tvName2.setText("");
                tvCount3.setText("");
                tvName3.setText("");
                break;
            case 2:
                tvCount1.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(0).get("total" +
                        "")));
                tvName1.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(0).get("masterName")));
                tvCount2.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(1).get("total" +
                        "")));
                tvName2.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(1).get("masterName")));
                tvCount3.setText("");
                tvName3.setText("");
                break;
            case 3:
                tvCount1.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(0).get("total" +
                        "")));
                tvName1.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(0).get("masterName")));
                tvCount2.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(1).get("total" +
                        "")));
                tvName2.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(1).get("masterName")));
                tvCount3.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(2).get("total" +
                        "")));
                tvName3.setText(CommonUtils.formatTosepara(DataCache.QueueRankCache.get(2).get("masterName")));
                break;
        }
    }

    private void initSelectDate() {
        mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
        mNpYear = (NumberPicker) findViewById(R.id.np_year);
        mNpMonth = (NumberPicker) findViewById(R.id.np_month);
        // The year range runs from 2012 to the current year and starts at the current year.
        mNpYear.setMinValue(2012);
        mNpYear.setMaxValue(mDate.getYear() + 1900);
        mNpYear.setValue(mDate.getYear() + 1900);

        mNpYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // In the current year the month picker is capped at the current month, and any
                // earlier year allows all 12; e.g. in May 2024, choosing 2024 caps months at 5.
                // Calendar.MONTH is zero-based, hence the + 1.
                if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {
                    mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
                } else {
                    mNpMonth.setMaxValue(12);
                }
            }

        });

        mNpMonth.setMinValue(1);
        // The cap is set before setValue because NumberPicker clamps a value to its range; with
        // the current year preselected, the cap starts at the current month.
        mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        mNpMonth.setValue(mDate.getMonth() + 1);

        // Blocking descendant focus keeps the pickers' text fields from taking focus, so values
        // change by scrolling rather than typing and the keyboard stays hidden.
        mNpYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNpMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mIvDate = (ImageView) findViewById(R.id.iv_date);
        mIvDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The overlay holding the pickers hides again only through cancel or confirm.
                mRlShadow.setVisibility(View.VISIBLE);
            }
        });

        mRlShadow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the overlay, so the views beneath it
                // don't react while it is open.
                return true;
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves dateStr untouched, so the label keeps the last confirmed month
                // even if the pickers were moved.
                mRlShadow.setVisibility(View.GONE);
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Confirm sets dateStr and the label before the request, e.g. year 2023 and month
                // 11 give "2023-11"; if the request fails, the handler puts both back to
                // lastDateStr.
                dateStr = mNpYear.getValue() + "-" + mNpMonth.getValue();
                setDate(mNpMonth.getValue(), mNpYear.getValue());
                mRlShadow.setVisibility(View.GONE);
                getData();
            }
        });

    }

    /**
     * Returns an unstarted animator that drives a view's height in pixels from start to end. The
     * view must already have layout params, which it gets from its parent, and since no duration
     * is set, ValueAnimator's default applies.
     */
    public static ValueAnimator createHeightAnimator(final View view, int start,
                                                     int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                // Reassigning the params requests a new layout, so each frame's height is drawn.
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Animated expansion
     *
     * @param view Expanding View
     */
    public static void animateExpanding(final View view) {
        // Visibility is set first, so the frames that grow from height 0 are laid out and drawn.
        view.setVisibility(View.VISIBLE);

        // UNSPECIFIED specs measure the content's natural height with no parent limit, and that
        // height becomes the end value; e.g. content measuring 240 px grows from 0 to 240.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);

        ValueAnimator animator = createHeightAnimator(view, 0,
                view.getMeasuredHeight());
        animator.start();
    }

    public static void animateCollapsing(final View view) {
        // The animation starts from the current laid-out height, e.g. 240 px down to 0. The view
        // is set GONE only at the end, and its params keep height 0, which is where the next
        // animateExpanding starts anyway.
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
