/*
 * Shows a year report: a title with the year, a total, and twelve month values. The year is read
 * from dateStr and the total from the activity. A request built by getParam is answered on
 * mDataHandler, and on success updateView fills the month views from DataCache. The static
 * isLoadData flag stops repeated requests across instances until onDestroy resets it.
 */
package com.belmetia.mallmanagement.ui;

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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TTFragmentYear extends BaseFragmentNew {
	/**
	 * Static, so shared by all instances. It holds a copy of DataCache.yearDataAry from the last
	 * successful load, indexed 0 to 11 by month.
	 */
	public static ArrayList<String> yearDataAry = new ArrayList<String>();
	/**
	 * Static and only ever cleared in this code.
	 */
	public static HashMap<String,String> dayDataAry = new HashMap<String,String>();
	
	private View mContentView;
	
	private TextView mTvTitle;
	private ImageView mIvClose;
	
	private TextView mTvTotal;
	private TextView mTvMonth1;
	private TextView mTvMonth2;
	private TextView mTvMonth3;
	private TextView mTvMonth4;
	private TextView mTvMonth5;
	private TextView mTvMonth6;
	private TextView mTvMonth7;
	private TextView mTvMonth8;
	private TextView mTvMonth9;
	private TextView mTvMonth10;
	private TextView mTvMonth11;
	private TextView mTvMonth12;
	/**
	 * Filled in month order by initMonthView, so index i holds the view for month i+1. updateView
	 * relies on this order.
	 */
	private ArrayList<TextView> monthViewAry = new ArrayList<>();
	
	/**
	 * Static, so shared by every instance. Set in updateView on a non-empty result and reset in
	 * onDestroy. initData checks it so that no request is sent once data has loaded.
	 */
	public static boolean isLoadData = false;
	
	private ImageView mIvTips;
	private TextView mTvTips;
	private LinearLayout mLlTips;
	/**
	 * Read only in initBottomView, so setCloseClick must come before the view is built.
	 */
	private boolean bool;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mContentView == null){
			mContentView = inflater.inflate(R.layout.tt_content_year_layout, null);
			initView();
			// initData runs after initView because initStaticData writes to mTvTitle and mTvTotal.
			initData();
		}
		return mContentView;
	}
	
	private void initView() {
		initTitleView();
		initBottomView();
		initMonthView();
	}
	
	private void initTitleView() {
		mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
	}
	
	private void initBottomView() {
		mIvClose = (ImageView) mContentView.findViewById(R.id.iv_close);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		mTvTotal = (TextView) mContentView.findViewById(R.id.tv_total);
		mTvTotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getFragmentCallBack() != null) {
					getFragmentCallBack().onFragmentCallBack();
				}
			}
		});
		
		mIvTips = (ImageView) mContentView.findViewById(R.id.iv_tips);
		mTvTips = (TextView) mContentView.findViewById(R.id.tv_tips);
		mTvTips.setText("年"+TTDetailContentActivity.tips);
		mTvTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getFragmentCallBack() != null) {
					getFragmentCallBack().onFragmentCallBack();
				}
			}
		});
		
		mLlTips = (LinearLayout) mContentView.findViewById(R.id.ll_tips);
		mLlTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getFragmentCallBack() != null) {
					getFragmentCallBack().onFragmentCallBack();
				}
			}
		});
		
		// When bool is set, the tip icon is hidden and the total and tips stop taking clicks.
		if(bool) {
			mIvTips.setVisibility(View.GONE);
			mTvTips.setClickable(false);
			mLlTips.setClickable(false);
			mTvTotal.setClickable(false);
		}else {
			mIvTips.setVisibility(View.VISIBLE);
			mTvTips.setClickable(true);
			mLlTips.setClickable(true);
			mTvTotal.setClickable(true);
		}
	
	}
	
	@Override
	public void setCloseClick(boolean bool){
		this.bool = bool;
	}
	
	
	/**
	 * Runs only when the layout is first inflated, since both callers check that mContentView is
	 * null first. Running it again would append twelve more views.
	 */
	private void initMonthView(){
		mTvMonth1 = (TextView) mContentView.findViewById(R.id.tv_month1);
		monthViewAry.add(mTvMonth1);
		mTvMonth2 = (TextView) mContentView.findViewById(R.id.tv_month2);
		monthViewAry.add(mTvMonth2);
		mTvMonth3 = (TextView) mContentView.findViewById(R.id.tv_month3);
		monthViewAry.add(mTvMonth3);
		mTvMonth4 = (TextView) mContentView.findViewById(R.id.tv_month4);
		monthViewAry.add(mTvMonth4);
		mTvMonth5 = (TextView) mContentView.findViewById(R.id.tv_month5);
		monthViewAry.add(mTvMonth5);
		mTvMonth6 = (TextView) mContentView.findViewById(R.id.tv_month6);
		monthViewAry.add(mTvMonth6);
		mTvMonth7 = (TextView) mContentView.findViewById(R.id.tv_month7);
		monthViewAry.add(mTvMonth7);
		mTvMonth8 = (TextView) mContentView.findViewById(R.id.tv_month8);
		monthViewAry.add(mTvMonth8);
		mTvMonth9 = (TextView) mContentView.findViewById(R.id.tv_month9);
		monthViewAry.add(mTvMonth9);
		mTvMonth10 = (TextView) mContentView.findViewById(R.id.tv_month10);
		monthViewAry.add(mTvMonth10);
		mTvMonth11 = (TextView) mContentView.findViewById(R.id.tv_month11);
		monthViewAry.add(mTvMonth11);
		mTvMonth12 = (TextView) mContentView.findViewById(R.id.tv_month12);
		monthViewAry.add(mTvMonth12);
	}
	
	@Override
	public void handleFatherMsg(Message msg) {
		// When no view exists yet, msg.obj must be a LayoutInflater. Unlike onCreateView, initData
		// runs on every message, and isLoadData decides whether a request is sent.
		if(mContentView == null){
			mContentView = ((LayoutInflater)msg.obj).inflate(R.layout.tt_content_year_layout, null);
			initView();
		}
		initData();
	}

	private void initData() {
		if(!isLoadData){
			initStaticData();
			getData();
		}
	}

	private void initStaticData() {
		// Uses the part of dateStr before the first "-" as the year and appends the year
		// character.
		mTvTitle.setText(TTDetailContentActivity.dateStr.split("-")[0] + "年");
		mTvTotal.setText(CommonUtils.formatTosepara(TTDetailContentActivity.totalYear));
	}

	/**
	 * 请求数据
	 */
	private void getData() {
		mHandler.sendEmptyMessage(111);
		// Sends 111 on mHandler, then posts the JSON from getParam. The result comes back on
		// mDataHandler.
		TTMyHttpUtil.dymicQueryYearData(getActivity(),getParam(),mDataHandler,TTDetailContentActivity.yearUrl,TTDetailContentActivity.dateStr.split("-")[0]);
	}

	private String getParam() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			obj.put("year", TTDetailContentActivity.dateStr.split("-")[0]);
			obj.put("reportType", TTDetailContentActivity.reportType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 刷新页面
	 */
	private void updateView() {
		// Both caches must be non-empty, and the loop needs at least twelve year entries. The
		// static dayDataAry is cleared here and not refilled.
		if(!DataCache.yearDataAry.isEmpty() && !DataCache.dayDataAry.isEmpty()){
			isLoadData = true;
			yearDataAry.clear();
			yearDataAry.addAll(DataCache.yearDataAry);
			for(int i = 0; i < 12; i++){
				monthViewAry.get(i).setText(CommonUtils.formatTosepara(yearDataAry.get(i)));
			}
			dayDataAry.clear();
		}
	}

	@Override
	public void onDestroy() {
		// Resets the shared flag so that the next instance requests data again.
		isLoadData = false;
		super.onDestroy();
	}
	
	/**
	 * 处理数据请求结果
	 */
	private Handler mDataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 222 is sent for every result, success or failure.
			mHandler.sendEmptyMessage(222);
			switch (msg.what) {
			case 1:
			// A failure leaves isLoadData false, so the next handleFatherMsg sends the request
			// again.
			case 2:
				String tip = "";
				if(msg.obj!=null){
					tip = msg.obj.toString();
				}else{
					tip = "网络错误，请稍后重试";
				}
				mHandler.obtainMessage(333, tip).sendToTarget();
				break;
			case 11:
				updateView();
				break;
			default:
				break;
			}
		}
	};
	
}
