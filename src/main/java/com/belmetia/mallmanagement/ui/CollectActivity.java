/*
 * Shows four tabbed pages over a ViewPager plus a year/month picker overlay, and loads numbers for
 * the chosen month. onCreate reads the title, year and month extras, wires the views, sets the
 * adapter and fills the pickers in setTimes. It then calls getData, which must come after setTimes
 * because the request dates are read from the pickers. On message 11, mDataHandler swaps in the
 * cached titles, binds the tabs and reloads the fragment for the page stored in the static select.
 * Page changes update select after a 500 ms delay, and confirming the overlay repeats the request
 * for the picked month.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.cache.TTMyDataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.ui.base.BaseFragmentActivity;
import com.belmetia.mallmanagement.utils.PagerSlidingTabStrip;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CollectActivity extends BaseFragmentActivity {


    TextView tv_right;
    PagerSlidingTabStrip tabs;
    /**
     * Index of the page last selected, written by handler and read by mDataHandler to choose which
     * fragment to reload; because it is static it outlives the instance, which is why finish
     * resets it to 0.
     */
    public static int select;
    ViewPager pager;
    /**
     * Default tab labels; mDataHandler replaces the array with TTMyDataCache.titles, and the
     * adapter uses its length as the page count.
     */
    public String[] titles = new String[]{"全部", "满意", "接受",
            "不满意",};
    DisplayMetrics dm;
    /**
     * Overlay shown by tv_right and hidden by cancel, by confirm or by any touch that reaches it.
     */
    private View rl_shadow;
    private NumberPicker np_year;
    private NumberPicker np_month;
    private Button btn_cancel;
    private Button btn_confirm;
    ImageView iv_return;
    TextView tv_title;
    AllFragment aFragment;
    ManyiFragment manFragment;
    JieShouFragment jieFragment;
    BuManYiFragment bumanFragment;
    /**
     * Range of the latest request, rewritten by getParam and initData; static, so one value is
     * shared by all instances.
     */
    public static String startDate;
    public static String endDate;
    /**
     * Read from the launching intent; year and month must be numeric strings, since setTimes
     * parses them with Integer.parseInt and a null or non-number throws.
     */
    String title;
    String year;
    String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_activity);


        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        year = intent.getStringExtra("year");
        month = intent.getStringExtra("month");

        // initView must run before the adapter is set and before setTimes, since both use views it
        // looks up.
        initView();

        adapter = new MyAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        setTimes();

        getData();
    }

    private void getData() {
        showLoadingDialog("");
        TTMyHttpUtil.getNumberList(this, getParam(), mDataHandler);
    }

    /**
     * Builds the request JSON from the pickers. A month below 10 is zero-padded, so month 3 gives
     * startDate year-03-01, and endDate comes from getEndDate as the last day of that month. Both
     * values are also kept in the static fields.
     */
    private String getParam() {
        JSONObject obj = new JSONObject();
        startDate = new StringBuffer().append(np_year.getValue()).append("-")
                .append(np_month.getValue() < 10 ? "0" + np_month.getValue() : np_month.getValue()).append("-").append("01").toString();
        obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
        obj.put("mall", Constants.huimallId);
        obj.put("startDate", startDate);
        endDate = getEndDate(startDate);
        obj.put("endDate", endDate);

        return obj.toString();
    }

    public void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_right = (TextView) findViewById(R.id.tv_right);

        iv_return = (ImageView) findViewById(R.id.iv_return);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        rl_shadow = (View) findViewById(R.id.rl_shadow);
        np_year = (NumberPicker) findViewById(R.id.np_year);
        np_month = (NumberPicker) findViewById(R.id.np_month);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        // Must follow the lookups above, because it attaches listeners to the pickers, the buttons
        // and the overlay.
        initListener();


        // Closing goes through the overridden finish, which also resets select.
        iv_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CollectActivity.this.finish();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_shadow.setVisibility(View.VISIBLE);
            }
        });

        // Returning true marks the touch as handled by the overlay.
        rl_shadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rl_shadow.setVisibility(View.GONE);
                return true;
            }
        });

    }

    public MyAdapter adapter;

    /**
     * Called on every message 11. notifyDataSetChanged makes the adapter pick up a replaced titles
     * array before the tab strip is rebound to the pager and given a new page-change listener.
     */
    public void initOnClick() {
        adapter.notifyDataSetChanged();
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(final int position) {

                // The page index becomes the message code, and the 500 ms delay lets the swipe
                // settle. Quick swipes queue several messages that are handled in order, so the
                // last page reached ends up in select.
                handler.sendEmptyMessageDelayed(position, 500);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    /**
     * Codes 0 to 3 set select and reload the matching fragment only if getItem has already created
     * it; other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int page = msg.what;
            switch (page) {
                case 0:
                    select = page;
                    if (aFragment != null) {//如果已经创建  就进行数据加载
                        aFragment.inintData();
                        break;
                    }
                    break;
                case 1:
                    select = page;
                    if (manFragment != null) {//如果已经创建  就进行数据加载
                        manFragment.inintData();
                        break;
                    }
                    break;
                case 2:
                    select = page;
                    if (jieFragment != null) {//如果已经创建  就进行数据加载
                        jieFragment.inintData();
                        break;
                    }

                    break;
                case 3:
                    select = page;
                    if (bumanFragment != null) {//如果已经创建  就进行数据加载
                        bumanFragment.inintData();
                        break;
                    }
                    break;
            }

        }
    };

    public void initListener() {

        np_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar.getInstance();
                // Calendar.MONTH counts from 0, hence the +1: choosing the current year caps the
                // month at the current one, and any other year allows all 12.
                if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {
                    np_month.setMaxValue(Calendar.getInstance().get(
                            Calendar.MONTH) + 1);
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

        // Only confirm sends a new request; cancel and touches just hide the overlay.
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_shadow.setVisibility(View.GONE);

                initData();
                setRightTextTime();
            }
        });

        rl_shadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rl_shadow.setVisibility(View.GONE);
                return true;
            }
        });

    }

    /**
     * The label uses the picker values without padding, so month 3 reads as the year followed by
     * 年3月.
     */
    private void setRightTextTime() {
        String txt_times = new StringBuilder(String.valueOf(np_year.getValue())).append("年")
                .append(np_month.getValue()).append("月").toString();

        tv_right.setText(txt_times);
    }

    /**
     * The year picker spans five years, the current year and the four before it, and starts at the
     * year extra.
     */
    private void setTimes() {
        Calendar mCalendar = Calendar.getInstance();
        int mYear = mCalendar.get(Calendar.YEAR);
        mCalendar.add(Calendar.MONTH, -1);
        int mMonth = mCalendar.get(Calendar.MONTH) + 1;

        np_year.setMinValue(mYear - 4);
        np_year.setMaxValue(mYear);
        np_year.setValue(Integer.parseInt(year));

        np_month.setMinValue(1);
        // In the current year the months stop at the current one; an earlier year offers all 12.
        np_month.setMaxValue(Integer.parseInt(year) == mYear ? Calendar.getInstance().get(Calendar.MONTH) + 1 : 12);
        np_month.setValue(Integer.parseInt(month));

        // Sets the label to match the initial picker values.
        setRightTextTime();
    }

    /**
     * Builds the same parameters as getParam but sends them directly; confirm calls this to reload
     * for the picked month.
     */
    public void initData() {
        showLoadingDialog("");
        JSONObject paramJson = new JSONObject();

        startDate = new StringBuffer().append(np_year.getValue()).append("-")
                .append(np_month.getValue() < 10 ? "0" + np_month.getValue() : np_month.getValue()).append("-").append("01").toString();
        paramJson.put("TGC", DataCache.UserDataCache.get(0).getTGC());
        paramJson.put("mall", Constants.huimallId);
        paramJson.put("startDate", startDate);
        endDate = getEndDate(startDate);
        paramJson.put("endDate", endDate);
        TTMyHttpUtil.getNumberList(this, paramJson.toString(), mDataHandler);
    }

    /**
     * Parses startDate only to learn how many days that month has, and callers always build it in
     * the yyyy-MM-dd pattern. The result reuses the picker year and month, so month 4 ends on day
     * 30 and month 2 of a leap year ends on day 29.
     */
    private String getEndDate(String startDate) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            date = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);

        String endDate = new StringBuffer().append(np_year.getValue()).append("-")
                .append(np_month.getValue() < 10 ? "0" + np_month.getValue() : np_month.getValue()).append("-")
                .append(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)).toString();
        return endDate;
    }

    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the switch, so the dialog closes on every outcome, including
            // ignored codes.
            dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    Toast.makeText(CollectActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    ToastUtil.showExceptionTips(CollectActivity.this, "网络通信失败,请稍后重试");
                    break;
                case 11:
                    // Replacing titles and then calling initOnClick, which notifies the adapter,
                    // is what changes the tab labels and the page count.
                    titles = TTMyDataCache.titles;

                    initOnClick();

                    //先尝试去 刷新当前的一个数据
                    switch (select) {
                        case 0:
                            if (aFragment != null) {//如果已经创建  就进行数据加载
                                aFragment.inintData();
                                break;
                            }
                            break;
                        case 1:
                            if (manFragment != null) {//如果已经创建  就进行数据加载
                                manFragment.inintData();
                                break;
                            }
                            break;
                        case 2:
                            if (jieFragment != null) {//如果已经创建  就进行数据加载
                                jieFragment.inintData();
                                break;
                            }

                            break;
                        case 3:
                            if (bumanFragment != null) {//如果已经创建  就进行数据加载
                                bumanFragment.inintData();
                                break;
                            }
                            break;
                    }
                    break;
            }
        }
    };


    @Override
    public void finish() {
        super.finish();
        // Resetting the static select here means the next instance starts on page 0.
        select = 0;
    }


    /**
     * Page titles and the page count come from the outer titles field, so they follow whatever
     * array mDataHandler last assigned.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        String[] _titles;

        public MyAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Each fragment is created once and kept in the activity's field, which is how the
         * handlers reach it. A null field means that page was never requested, and positions
         * outside 0 to 3 return null.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;

            switch (position) {
                case 0:
                    if (aFragment == null) {
                        aFragment = new AllFragment();
                    }
                    fragment = aFragment;
                    break;
                case 1:
                    if (manFragment == null) {
                        manFragment = new ManyiFragment();
                    }
                    fragment = manFragment;
                    break;
                case 2:
                    if (jieFragment == null) {
                        jieFragment = new JieShouFragment();
                    }
                    fragment = jieFragment;

                    break;
                case 3:
                    if (bumanFragment == null) {
                        bumanFragment = new BuManYiFragment();
                    }
                    fragment = bumanFragment;
                    break;
            }
            return fragment;
        }
    }


}
