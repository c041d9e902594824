/*
 * Shows one month of a yearly report: a calendar, a month title and that month's total, read from
 * the year totals list kept by TTFragmentYear. The selected month lives in the static
 * TTDetailContentActivity.dateStr as "year-month", which the previous and next buttons rewrite
 * after moving the calendar, then refresh the title, button states and total. Data arrives through
 * handleFatherMsg, which builds the view if needed and calls initData. initData requests the
 * year's data only when the year view has not loaded it, and the response is copied into the
 * shared list before the total is shown.
 */
package com.belmetia.mallmanagement.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseFragmentNew;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.widget.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月视图Fragment
 */
public class TTFragmentMonth extends BaseFragmentNew {

	/**
	 * Read only in initBottomView, so it takes effect only when setCloseClick runs before the view
	 * is built.
	 */
	private boolean mCloseClick;
	private View mContentView;
	private CalendarView mCalendarView;
	private TextView mTvTitle;
	private TextView mTvTips;
	private ImageView mIvClose;
	private ImageView mIvTips;
	private TextView mTvTotal;
	private TextView mTvPrevious;
	private LinearLayout mLlTips;
	private TextView mTvNext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused, so later calls skip inflating and initView.
		if(mContentView == null){
			mContentView  = inflater.inflate(R.layout.tt_content_month_layout, null);
			initView();
		}
		return mContentView;
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		// Order matters: the calendar is set before the title and bottom bar, whose handlers call
		// into mCalendarView and mTvTitle.
		initCalendarView();
		initTitleView();
		initBottomView();
	}
	
	private void initCalendarView() {
		mCalendarView = (CalendarView) mContentView.findViewById(R.id.calendar);
		try {
			// If dateStr is the current year and month, the calendar opens on today's day;
			// otherwise it opens on day 01, e.g. "2023-5" becomes "2023-5-01".
			if(Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[0]) == Calendar.getInstance().get(Calendar.YEAR)
					&& Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[1]) == Calendar.getInstance().get(Calendar.MONTH) + 1){
				mCalendarView.setCalendarData(new SimpleDateFormat("yyyy-M-dd").parse(TTDetailContentActivity.dateStr + "-" + Calendar.getInstance().get(Calendar.DATE)));
			}else{
				mCalendarView.setCalendarData(new SimpleDateFormat("yyyy-M-dd").parse(TTDetailContentActivity.dateStr + "-01"));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * 处理Title
	 */
	private void initTitleView() {
		mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
	}
	/**
	 * 初始化底部栏
	 */
	private void initBottomView() {
		mIvClose = (ImageView) mContentView.findViewById(R.id.iv_close);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mTvTotal = (TextView) mContentView.findViewById(R.id.tv_total);
		mTvPrevious = (TextView) mContentView.findViewById(R.id.tv_previous);
		mTvNext = (TextView) mContentView.findViewById(R.id.tv_next);
		mTvPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Month 1 is the lower bound; the click does nothing there, so the calendar and
				// dateStr never go below January.
				if(Integer.parseInt(mTvTitle.getText().toString().replace("月", "")) == 1){
				}else{
					// The calendar moves first, then dateStr is rewritten, and updateBottomView
					// reads the new dateStr for the title.
					mCalendarView.clickLeftMonth();
					changeDateStr(-1);
					updateBottomView();
				}
			}
		});
		mTvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.MONTH is zero-based, so in the current year the button is inert once
				// the shown month is the current month or later. For example, in March MONTH is 2,
				// and "2024-3" gives 2 < 3, so it is blocked.
				if(Integer.parseInt(mTvTitle.getText().toString().replace("月", ""))== 12 ||
						(Calendar.getInstance().get(Calendar.YEAR) == Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[0]) &&
						Calendar.getInstance().get(Calendar.MONTH) < Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[1]))){
				}else{
					mCalendarView.clickRightMonth();
					changeDateStr(1);
					updateBottomView();
				}
			};
		});
		// Initial button look uses the same bounds as the click handlers: grey at month 1 for
		// previous, grey at month 12 or at or after the current month for next.
		if(Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[1]) == 1){
			mTvPrevious.setTextColor(Color.parseColor("#999999"));
			mTvPrevious.setBackgroundResource(R.drawable.tt_previous_huise);
		}else{
			mTvPrevious.setTextColor(Color.WHITE);
			mTvPrevious.setBackgroundResource(R.drawable.tt_previous_blue);
		}
		
		if(Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[1]) == 12 ||
				(Calendar.getInstance().get(Calendar.YEAR) == Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[0]) &&
				Calendar.getInstance().get(Calendar.MONTH) < Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[1]))){
			mTvNext.setTextColor(Color.parseColor("#999999"));
			mTvNext.setBackgroundResource(R.drawable.tt_next_huise);
		}else{
			mTvNext.setTextColor(Color.WHITE);
			mTvNext.setBackgroundResource(R.drawable.tt_next_blue);
		}
		
		mIvTips = (ImageView) mContentView.findViewById(R.id.iv_tips);
		mTvTips = (TextView) mContentView.findViewById(R.id.tv_tips);
		// TTDetailContentActivity.tips is read once here; later changes to it don't update the
		// label.
		mTvTips.setText("月" + TTDetailContentActivity.tips);
		mTvTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// All three tip views forward to the same fragment callback when one is
				// registered.
				if(getFragmentCallBack() != null){
					getFragmentCallBack().onFragmentCallBack();
				}
			}
		});
		mLlTips = (LinearLayout) mContentView.findViewById(R.id.ll_tips);
		mTvTotal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(getFragmentCallBack() != null){
					getFragmentCallBack().onFragmentCallBack();
				}
			}
		});
		mLlTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(getFragmentCallBack() != null){
					getFragmentCallBack().onFragmentCallBack();
				}
			}
		});
		
		// When mCloseClick is set, the tips icon is hidden and all three views stop taking clicks.
		if(mCloseClick){
			mIvTips.setVisibility(View.GONE);
			mTvTips.setClickable(false);
			mLlTips.setClickable(false);
			mTvTotal.setClickable(false);
		}else{
			mIvTips.setVisibility(View.VISIBLE);
			mTvTips.setClickable(true);
			mLlTips.setClickable(true);
			mTvTotal.setClickable(true);
			
		}
	}
	
	@Override
	public void setCloseClick(boolean closeClick) {
		this.mCloseClick = closeClick;
	}
	
	/**
	 * 处理得到月份数据
	 */
	private void updateBottomView() {
		// The title must be refreshed first, because the bound checks and initTotalMonth parse the
		// month back out of mTvTitle.
		initStaticData();
		if(Integer.parseInt(mTvTitle.getText().toString().replace("月", ""))== 1){
			mTvPrevious.setTextColor(Color.parseColor("#999999"));
			mTvPrevious.setBackgroundResource(R.drawable.tt_previous_huise);
		}else{
			mTvPrevious.setTextColor(Color.WHITE);
			mTvPrevious.setBackgroundResource(R.drawable.tt_previous_blue);
		}
		
		if(Integer.parseInt(mTvTitle.getText().toString().replace("月", ""))== 12 ||
				(Calendar.getInstance().get(Calendar.YEAR) == Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[0]) &&
				Calendar.getInstance().get(Calendar.MONTH) < Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[1]))){
			mTvNext.setTextColor(Color.parseColor("#999999"));
			mTvNext.setBackgroundResource(R.drawable.tt_next_huise);
		}else{
			mTvNext.setTextColor(Color.WHITE);
			mTvNext.setBackgroundResource(R.drawable.tt_next_blue);
		}
		
		initTotalMonth();
	}

	private void changeDateStr(int i) {
		// Keeps the year and replaces the month, e.g. "2024-3" with -1 becomes "2024-2". Any part
		// after the month is dropped.
		TTDetailContentActivity.dateStr = TTDetailContentActivity.dateStr.split("-")[0] + "-"+(Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[1])+i);
	}

	private void initData(){
		initStaticData();
		//判断加载年视图的过程是否完成
		if(!TTFragmentYear.isLoadData){
			getData();
		}else{
			initTotalMonth();
		}
	}
	private void initTotalMonth() {
		// The month number in the title selects a zero-based entry, e.g. "3月" reads yearDataAry
		// index 2.
		mTvTotal.setText(CommonUtils.formatTosepara(TTFragmentYear.yearDataAry.get(Integer.parseInt(mTvTitle.getText().toString().replace("月", ""))-1)));
	}
	private void initStaticData(){
		mTvTitle.setText(TTDetailContentActivity.dateStr.split("-")[1] + "月");
	}
	private void getData(){
		// The request uses the year part of dateStr, so every month of that year is served by one
		// response.
		mHandler.sendEmptyMessage(111);
		TTMyHttpUtil.dymicQueryYearData(getActivity(), getParam(), mDataHandler,TTDetailContentActivity.yearUrl,TTDetailContentActivity.dateStr.split("-")[0]);
	}
	private Handler mDataHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every response first sends 222 to the base handler. Code 11 means data is ready;
			// codes 1 and 2 forward the message text, or a default network-error text, to the base
			// handler as 333.
			mHandler.sendEmptyMessage(222);
			switch (msg.what) {
			case 11:
				updateView();
				break;
			case 1:
			case 2:
				String retStr = null != msg.obj ? msg.obj.toString() : "网络错误，请稍后重试";
				mHandler.obtainMessage(333,retStr).sendToTarget();
				break;
			default:
				break;
			}
		}
	};
	private String getParam(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			// Assumes UserDataCache holds at least one user; its TGC is sent with the mall id,
			// year and report type.
			obj.put("TGC",  DataCache.UserDataCache.get(0).getTGC());
			obj.put("year",TTDetailContentActivity.dateStr.split("-")[0]);
			obj.put("reportType",TTDetailContentActivity.reportType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	/**
	 * 处理得到年视图数据
	 */
	private void updateView() {
		// An empty result leaves isLoadData and the shared list untouched, so the next initData
		// requests again.
		if(!DataCache.yearDataAry.isEmpty()){
			TTFragmentYear.isLoadData = true;
			TTFragmentYear.yearDataAry.clear();
			TTFragmentYear.yearDataAry.addAll(DataCache.yearDataAry);
			initTotalMonth();
			mCalendarView.invalidate();
		}
	}
	@Override
	public void handleFatherMsg(Message msg) {
		if(mContentView == null){
			// msg.obj must be a LayoutInflater; this builds the view when the message arrives
			// before onCreateView.
			mContentView = ((LayoutInflater)msg.obj).inflate(R.layout.tt_content_month_layout, null);
			initView();
		}
		mCalendarView.invalidate();
		initData();
	}
}
