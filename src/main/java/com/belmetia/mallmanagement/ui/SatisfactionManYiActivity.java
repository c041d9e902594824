/*
 * Shows a mall's satisfaction figures for one month picked on a year and month picker. On creation
 * the views are bound, the picker is limited to the last four years up to the current month, and a
 * request for the picked month is sent. The reply arrives on mDataHandler, which fills the header
 * text views and a list of at most five items. The overlay rl_shadow holding the picker is opened
 * by tv_right and closed by cancel or confirm, and confirm requests the data again.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.SatisfactionAdapter;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.SatisfactionEntity;
import com.belmetia.mallmanagement.entity.SatisfactionItemEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SatisfactionManYiActivity extends BaseActivity implements View.OnClickListener {
	ImageView iv_return;
	PullToRefreshListView ptrlv_shangpin_list;
	
    int mDay; // 1~31
    int mMonth; // 1~12
    int mYear;
    private NumberPicker np_year;
	private TextView tv_right;
    private View rl_shadow;
    Button btn_cancel;
    Button btn_confirm;
    private String txt_times;
    String selectDate;
	
	View view;
	ListView mYListView;
	
	Button ivTousu;
	private NumberPicker np_month;
	private TextView tv_baifen;
	private TextView tv_manyi;
	private TextView tv_jieshou;
	private TextView tv_bumanyi;
	String year;
	String month;
	
	/**
	 * Logs the message codes and closes the loading dialog; codes 1 and 2 expect a String in obj
	 * and show it as a toast.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler()
	{
		public void handleMessage(Message msg)
		{
			LogUtil.d("LatestActicity", "msg.what = " + msg.what);
			LogUtil.d("LatestActicity", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what)
			{
				case 11: // success
				{
					SatisfactionEntity obj = (SatisfactionEntity) msg.obj;
					break;
				}
				case 1: // failure
				case 2: // exception
				{
					String fail = (String) msg.obj;
					showCustomToast(fail);
					break;
				}
			}
		};
		
	};
	
	/**
	 * Receives the reply to the request sent in initData. The loading dialog is closed before the
	 * switch, so it closes whatever the code is. Code 11 carries a SatisfactionEntity, code 1 a
	 * message shown through toString, and code 2 gets a fixed text.
	 */
	private ServerConnectionHandler mDataHandler = new ServerConnectionHandler()
	{
		public void handleMessage(Message msg)
		{
			dismissLoadingDialog();
			switch (msg.what)
			{
				case 11: // success
				{
					SatisfactionEntity data = (SatisfactionEntity) msg.obj;
					updateNavItemView(data);
				}
					break;
				case 1: // failure
				{
					ToastUtil
							.showExceptionTips(SatisfactionManYiActivity.this, msg.obj.toString());
				}
					break;
				case 2: // exception
				{
					ToastUtil.showExceptionTips(SatisfactionManYiActivity.this, "网络通信失败,请稍后重试");
				}
					break;
			}
		};
		
	};
	
	/**
	 * setTimes must run before initData, because initData reads the picker values that setTimes
	 * sets; initView must come first so that listeners and pickers have views to work on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.satisfaction_activity);
		initView();
		initListener();
		setTimes();
		initData();
	}
	
	/**
	 * The request covers one whole month: picked year 2024 and month 3 give startDate
	 * "2024-03-01", and getEndDate gives "2024-03-31". The TGC comes from the first cached user,
	 * so that cache must not be empty here.
	 */
	private void initData()
	{
		showLoadingDialog("");
		JSONObject data = new JSONObject();
		// Months below 10 get a leading zero so the date matches the yyyy-MM-dd pattern that
		// getEndDate parses.
		String startDate = new StringBuffer().append(np_year.getValue()).append("-").append(np_month.getValue()<10?("0"+np_month.getValue()):np_month.getValue()).append("-").append("01").toString();
        data.put("mall",Constants.mallId);
        data.put("startDate", startDate);
        data.put("endDate", getEndDate(startDate));
        data.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		HttpUtil.getSatisfactionManyitions(SatisfactionManYiActivity.this, data.toString(), mDataHandler);
	}
	
	public void initView()
	{
		ptrlv_shangpin_list = (PullToRefreshListView) findViewById(R.id.ptrlv_shangpin_list);
		// Both pull to refresh and pull to load are turned off, so the list only changes when a
		// reply arrives.
		ptrlv_shangpin_list.setPullRefreshEnabled(false);
		ptrlv_shangpin_list.setPullLoadEnabled(false);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		
		mYListView = ptrlv_shangpin_list.getRefreshableView();
		
		iv_return.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		tv_right = (TextView) findViewById(R.id.tv_right);
        np_year = (NumberPicker) findViewById(R.id.np_year);
        np_month = (NumberPicker) findViewById(R.id.np_month);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        rl_shadow = findViewById(R.id.rl_shadow);
		
		view = LayoutInflater.from(this).inflate(R.layout.satisfactio_headerview, null);
		ivTousu = (Button) view.findViewById(R.id.iv_btn_tousu);
		// The complaint button in the shared header layout is hidden on this screen.
		ivTousu.setVisibility(View.GONE);
		tv_baifen = (TextView) view.findViewById(R.id.tv_baifen);
		tv_manyi = (TextView) view.findViewById(R.id.tv_manyi);
		tv_jieshou = (TextView) view.findViewById(R.id.tv_jieshou);
		tv_bumanyi = (TextView) view.findViewById(R.id.tv_bumanyi);
		
		// The header is added here, before updateHeaderView sets an adapter, which older Android
		// versions require for header views.
		mYListView.addHeaderView(view);
	}
	
	public void initListener()
	{
		btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        // swallow touches on the picker overlay
        rl_shadow.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               // Returning true consumes the touch, so while the overlay is visible the list
               // beneath cannot be scrolled or tapped.
               return true;
           }

        });
	}
	
	
	private String getParam()
	{
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		obj.put("startDate", mYear+"-"+"0"+mMonth+"-"+"0"+mDay);
		obj.put("endDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		return obj.toString();
	}
	
	/**
	 * Cancel hides the picker without changing the title or data; confirm writes the picked month
	 * into the title, hides the picker and sends a new request.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_right:
            rl_shadow.setVisibility(View.VISIBLE);
            break;
		case R.id.btn_cancel:
            rl_shadow.setVisibility(View.GONE);

            break;
        case R.id.btn_confirm:
            setRightTextTime();
            rl_shadow.setVisibility(View.GONE);
            initData();
            setRightTextTime();
            break;
		}
	}
	
	 /**
	  * Builds a label such as "2024年3月" with no zero padding, unlike the "2024-03" label that
	  * setTimes shows at start.
	  */
	 private void setRightTextTime() {
	        String txt_times = np_year.getValue() + "年" + np_month.getValue() + "月";
	        tv_right.setText(txt_times);
	    }

	    /**
	     * Sets both pickers to the current year and month. The year range covers the current year
	     * and the four before it, so 2024 gives 2020 to 2024.
	     */
	    private void setTimes() {
	        Calendar mCalendar = Calendar.getInstance();
	        mYear = mCalendar.get(Calendar.YEAR);
	        mMonth = mCalendar.get(Calendar.MONTH) + 1;
	        String month = (mMonth > 9) ? mMonth + "" : "0" + mMonth;
	        txt_times = mYear + "-" + month;

	        // Only the first day of a month is ever used as a start day.
	        mDay = 1;

	        np_year.setMinValue(mYear - 4);
	        np_year.setMaxValue(mYear);
	        np_year.setValue(mYear);

	        np_month.setMinValue(1);
	        // The month picker stops at the current month, so a future month of the current year
	        // cannot be picked; earlier years widen the range to all twelve months.
	        np_month.setMaxValue(mMonth);
	        np_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
	            @Override
	            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	                // When the year changes back to the current one, NumberPicker lowers any
	                // larger month value to the new maximum.
	                np_month.setMaxValue(newVal < mYear ? 12 : mMonth);
	            }
	        });
	        // The value is set after the range, since NumberPicker clamps a value that lies
	        // outside its range.
	        np_month.setValue(mMonth);
	        
	        selectDate = np_year.getValue() + "-" + ((np_month.getValue() > 9) ? np_month.getValue() + "" : "0" + np_month.getValue());
	        tv_right.setText(txt_times);
	    }
	    
	    /**
	     * The start date is parsed only to learn how many days its month has. The result is built
	     * again from the picker values: "2024-02-01" gives "2024-02-29" and "2023-02-01" gives
	     * "2023-02-28".
	     */
	    private String getEndDate(String startDate){
	    	Calendar calendar = Calendar.getInstance();
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = sdf.parse(startDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	    	calendar.setTime(date);
	    	return new StringBuffer().append(np_year.getValue()).append("-").append(np_month.getValue()<10?("0"+np_month.getValue()):np_month.getValue()).append("-").append(calendar.getActualMaximum(Calendar.DATE)).toString();
	    }
	
	/**
	 * Forwards the reply to updateHeaderView, which does all the updating.
	 */
	protected void updateNavItemView(SatisfactionEntity data)
	{
		updateHeaderView(data);
		
	}
	
	/**
	 * The percent view and the satisfied view both show satisfactionDegree. data.list must be
	 * non-null.
	 */
	private void updateHeaderView(SatisfactionEntity data)
	{
		tv_baifen.setText(data.satisfactionDegree);
        tv_manyi.setText(data.satisfactionDegree);
        tv_jieshou.setText(data.acceptDegree);
        tv_bumanyi.setText(data.yawpDegree);
        ArrayList<SatisfactionItemEntity> listall = new ArrayList<SatisfactionItemEntity>();
        // With eight items only the first five are copied. With three items the reply's own list
        // is passed as it is.
        if (data.list.size() >= 5) {
            for (int i = 0; i < 5; i++) {
                listall.add(data.list.get(i));
            }
        } else {
            listall = data.list;
        }
        // A new adapter is built for each reply, so the last reply replaces whatever the list
        // showed before.
        SatisfactionAdapter headerAdapter = new SatisfactionAdapter(SatisfactionManYiActivity.this, listall, true, false);
        mYListView.setAdapter(headerAdapter);
        
		
	}
	
}
