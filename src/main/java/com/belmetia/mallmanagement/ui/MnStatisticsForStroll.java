/*
 * Shows a ranking screen whose endpoint comes from the integer "type" intent extra and whose
 * heading is the "title" extra followed by 排行. onCreate builds the views and then posts one
 * request. The request carries the cached user's TGC, Constants.mallId, the selected "year-month"
 * string and the current tab. A year/month picker sits in an overlay that opens when the date
 * label is tapped; confirming it rewrites dateStr, restyles the label and posts the request again.
 * Replies arrive on mStatisticsHandler, which closes the loading dialog and calls updateView for
 * code 11.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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

public class MnStatisticsForStroll extends BaseActivity implements View.OnClickListener {
    private TextView week, month, year;
    private TextView mall1, mall2, mall3, mall4, mall5;
    private TextView num1, num2, num3, num4, num5;
    /**
     * dateStr is the period sent as "date", built as year, a dash and month without zero padding,
     * so March gives a trailing "-3"; url is assigned only in initType.
     */
    private String dateStr, url;
    private TextView title,date;
    private String content;
    /**
     * Sent as the request's "type" field; nothing shown changes it from "week".
     */
    private String curTab = "week";
    /**
     * Picks the endpoint in initType; stays 1 when the intent has no "type" extra.
     */
    private int type = 1;
    private RelativeLayout mRlShadow;
    private Button mBtnConfirm, mBtnCancel;
    /**
     * The moment initDateView ran; it gives the year picker its maximum and both pickers their
     * starting values.
     */
    private Date mDate;
    private NumberPicker mNpYear, mNpMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mn_statistics_main);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        content = intent.getStringExtra("title");
        // initView must run before getData, because getData reads url and dateStr, which initView
        // sets through initType and initDateView.
        initView();
        getData(curTab);
    }

    private void initView() {
        mRlShadow = (RelativeLayout)findViewById(R.id.rl_shadow);
        week = (TextView) findViewById(R.id.mn_tv_statistics_week);
        week.setOnClickListener(this);
        month = (TextView) findViewById(R.id.mn_tv_statistics_month);
        month.setOnClickListener(this);
        year = (TextView) findViewById(R.id.mn_tv_statistics_year);
        year.setOnClickListener(this);

        title = (TextView) findViewById(R.id.mn_tv_statistics);
        title.setText(content + "排行");

        mall1 = (TextView) findViewById(R.id.mn_tv_statistics_mall1);
        mall2 = (TextView) findViewById(R.id.mn_tv_statistics_mall2);
        mall3 = (TextView) findViewById(R.id.mn_tv_statistics_mall3);
        mall4 = (TextView) findViewById(R.id.mn_tv_statistics_mall4);
        mall5 = (TextView) findViewById(R.id.mn_tv_statistics_mall5);

        num1 = (TextView) findViewById(R.id.mn_tv_statistics_num1);
        num2 = (TextView) findViewById(R.id.mn_tv_statistics_num2);
        num3 = (TextView) findViewById(R.id.mn_tv_statistics_num3);
        num4 = (TextView) findViewById(R.id.mn_tv_statistics_num4);
        num5 = (TextView) findViewById(R.id.mn_tv_statistics_num5);

        // initDateView has to run before initSelectDate, which reads mDate and dateStr set there.
        initDateView();
        initSelectDate();
        // A type outside 1 to 6 matches no case and leaves url null.
        initType();

    }

    private void initSelectDate() {
        mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
        mNpYear = (NumberPicker) findViewById(R.id.np_year);
        mNpMonth = (NumberPicker) findViewById(R.id.np_month);
        // Years run from 2012 up to the current year; Date.getYear counts from 1900, hence the
        // +1900.
        mNpYear.setMinValue(2012);
        mNpYear.setMaxValue(mDate.getYear() + 1900);
        mNpYear.setValue(mDate.getYear() + 1900);
        mNpYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Choosing the current year caps the month at the current month (Calendar.MONTH is
                // zero-based, hence +1); any earlier year allows all 12.
                if (newVal == Calendar.getInstance().get(Calendar.YEAR)){
                    mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
                }else{
                    mNpMonth.setMaxValue(12);
                }
            }
        });
        mNpMonth.setMinValue(1);
        // The year picker starts on the current year, so the month picker starts with the same
        // cap.
        mNpMonth.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        mNpMonth.setValue(mDate.getMonth() + 1);

        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values change only by scrolling.
        mNpYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mNpMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        date = (TextView) findViewById(R.id.tv_select_all);
        date.setVisibility(View.VISIBLE);
        // Replaces the styled text from initDateView with the plain dateStr until a date is
        // confirmed.
        date.setText(dateStr);
        date.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mRlShadow.setVisibility(View.VISIBLE);
            }
        });

        mRlShadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the overlay, so taps do not reach the
                // statistics views beneath it while it is visible.
                return true;
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRlShadow.setVisibility(RelativeLayout.GONE);
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dateStr must be updated before getData so the request carries the newly chosen
                // period; curTab is reused unchanged.
                dateStr = mNpYear.getValue() + "-" + mNpMonth.getValue();
                setDate(mNpMonth.getValue(), mNpYear.getValue());
                mRlShadow.setVisibility(RelativeLayout.GONE);
                getData(curTab);
            }
        });
    }

    /**
     * 设置日期显示样式(年-月)
     */
    private void initDateView() {
        date = (TextView) findViewById(R.id.tv_select_all);
        mDate = new Date();
        int month = (mDate.getMonth() + 1);
        int year = mDate.getYear() + 1900;
        setDate(month, year);
        dateStr = year + "-" + month;
    }

    /**
     * 设置日期显示样式
     */
    private void setDate(int month, int year) {
        // index is the digit count of month, so both spans cover only the month number: month 12
        // gives "12月/" plus the year with spans over characters 0 to 2 (end exclusive), while
        // month 9 covers only character 0.
        int index = String.valueOf(month).length();
        String str = month + "月/" + year;
        SpannableString ss = new SpannableString(str);
        /* 设置字体大小 */
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(CommonUtils.px(this, 18));
        ss.setSpan(ass, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体颜色
        ForegroundColorSpan foreSpan = new ForegroundColorSpan(0xff000000);
        ss.setSpan(foreSpan, 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        date.setText(ss);
    }

    private void initType() {
        // Each case points url at a selectTotalList.htm path under Constants.URL_PRFIX, ending in
        // "?".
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

            default:
                break;
        }
    }

    /**
     * param becomes the "type" field of the JSON body; the reply is delivered to
     * mStatisticsHandler.
     */
    private void getData(String param) {
        HttpUtil.getStatisticsData(this, getParam(param),
                mStatisticsHandler, url);
    }

    private String getParam(String type) {
        JSONObject jsObj = new JSONObject();
        try {
            // Fields are added only when a user is cached; otherwise the body sent is the empty
            // JSON object "{}".
            if (DataCache.UserDataCache.size() > 0) {
                jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
                jsObj.put("mall", Constants.mallId);
                jsObj.put("date", dateStr);
                jsObj.put("type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    private ServerConnectionHandler mStatisticsHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            String error = (String) msg.obj;
            dismissLoadingDialog();
            // Only code 11 refreshes the view; any other code just closes the dialog.
            switch (msg.what) {
                case 11:
                    updateView();
                    break;
                default:
                    break;
            }
        }
    };

    private void updateView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }
}
