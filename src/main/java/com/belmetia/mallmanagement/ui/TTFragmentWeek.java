/*
 * Shows one week of a report: a web view page, a total, and arrows that step the week back or
 * forward by seven days. A request starts in getData, and its result comes back on mDataHandler. A
 * success goes to updateView, which makes the new date the last loaded one. A failure undoes the
 * date change in the shared weekUrl and restores the last loaded date. isUploading blocks arrow
 * clicks while a request is running.
 */
package com.belmetia.mallmanagement.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.base.BaseFragmentNew;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TTFragmentWeek extends BaseFragmentNew {
	private View mContentView;
	
	private TextView mTvTitle;
	private ImageView mIvClose;

	private TextView mTvTotal;
	private TextView mTvPrevious;
	private TextView mTvNext;

	private WebView wvTable;

	private Calendar srcCal;
	private Calendar currentCal;
	private Date srcDate;
	private Date currentDate;
	private Date latestDate;  
	
	private String currentDateStr = "";
	private String todayDateStr = "";
	/**
	 * Date text of the last week that loaded. Between requests this is the text held in weekUrl,
	 * and revertTime restores it after a failed request.
	 */
	private String latestQueryDateStr = "";
	/**
	 * Set true only in updateView, so a failed first load leaves it false and the next
	 * handleFatherMsg tries again.
	 */
	private boolean isDataLoaded = false;
	/**
	 * Set in getData and cleared at the end of every mDataHandler message. While it is true, both
	 * arrows only show a tip.
	 */
	private boolean isUploading = false;//标记是否正在请求图表数据

	private ImageView mIvTips;
	private TextView mTvTips;
	private LinearLayout mLlTips;
	/**
	 * Read only in initBottomView, so setCloseClick must be called before the view is first built
	 * to have any effect.
	 */
	private boolean bool;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mContentView == null){
			mContentView = inflater.inflate(R.layout.tt_content_week_layout, null);
			initDate();
			initView();
		}
		return mContentView;
	}

	private void initDate(){
		// Year and month come from dateStr and the day comes from today's day of month, each zero
		// padded by getNumber; for example, month 5 and day 3 give "-05-03".
		currentDateStr = TTDetailContentActivity.dateStr.split("-")[0] + "-" +
				getNumber(Integer.parseInt(TTDetailContentActivity.dateStr.split("-")[1])) + "-" +
				getNumber(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		latestQueryDateStr = currentDateStr;
		todayDateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		try {
			srcDate = new SimpleDateFormat("yyyy-MM-dd").parse(currentDateStr);
			currentDate = new SimpleDateFormat("yyyy-MM-dd").parse(currentDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Starts equal to currentDate, so a failure on the very first request reverts to the
		// starting week.
		latestDate = new Date(currentDate.getTime()); 
		srcCal = Calendar.getInstance();
		srcCal.setTime(srcDate);
		currentCal = Calendar.getInstance();
		currentCal.setTime(currentDate);
	}

	private void initData() {
		getData();
	}

	/**
	 * Sends 111 on mHandler and starts the week query with an empty body. The week is picked by
	 * the date text that updateUrl wrote into weekUrl. The result arrives on mDataHandler.
	 */
	private void getData() {
		isUploading = true;
		mHandler.sendEmptyMessage(111);
		TTMyHttpUtil.dymicQueryWeekData(getActivity(),"",mDataHandler,TTDetailContentActivity.weekUrl,TTDetailContentActivity.dateStr.split("-")[0]);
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
	 * String.replace changes every occurrence of the old date and leaves the URL as it is if that
	 * text is not present.
	 */
	private void updateUrl(){
		TTDetailContentActivity.weekUrl = TTDetailContentActivity.weekUrl.replace(latestQueryDateStr, 
				currentDateStr);
	}

	/**
	 * Runs on a success result. It makes the new week the last loaded one, so a later failure
	 * reverts here, then reloads the page and shows the total from DataCache.
	 */
	private void updateView() {
		initTitleView();
		isDataLoaded = true;
		latestQueryDateStr = currentDateStr;
		latestDate = new Date(currentDate.getTime());
		wvTable.loadUrl(DataCache.weekTotalH5Url);
		mTvTotal.setText(CommonUtils.formatTosepara(DataCache.totalWeek));
		updateBottomView();
	}

	private void initView() {
		initTitleView();
		initBottomView();
		initWebView();
		updateBottomView();
	}

	private void initWebView() {
		wvTable = (WebView) mContentView.findViewById(R.id.wv_table);
		wvTable.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wvTable.setOverScrollMode(View.OVER_SCROLL_NEVER);
		wvTable.getSettings().setDomStorageEnabled(true);
		wvTable.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);  
		wvTable.getSettings().setAllowFileAccess(true);  
		wvTable.getSettings().setAppCacheEnabled(true);  
		wvTable.getSettings().setGeolocationEnabled(true);
		wvTable.getSettings().setJavaScriptEnabled(true); 
		wvTable.setWebViewClient(new WebViewClientDemo());
		wvTable.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// This client replaces the one set above because it is set last. Its page start and finish
		// send 111 and 222, the same codes a data request uses.
		wvTable.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mHandler.sendEmptyMessage(222);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mHandler.sendEmptyMessage(111);
			}
		});
	}

	private void initTitleView() {
		mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
		mTvTitle.setText(DataCache.weekDateMark);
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
		mTvPrevious = (TextView) mContentView.findViewById(R.id.tv_previous);
		mTvNext = (TextView) mContentView.findViewById(R.id.tv_next);
		mTvPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isUploading){
					ToastUtil.showExceptionTips(getActivity(), "正在请求，请勿重复提交");
				}else{
					// Order matters: updateTime moves the date, updateUrl needs both the old and
					// the new date strings, and getData then uses the rewritten URL.
					updateTime(-7);
					updateUrl();
					getData();
				}
			}
		});

		mTvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isUploading){
					ToastUtil.showExceptionTips(getActivity(), "正在请求，请勿重复提交");
				}else{
					// compareDate gives 2 when today is before the current date and 0 when they
					// are equal. So the forward step runs only while the current date is strictly
					// before today.
					if (compareDate(todayDateStr, currentDateStr) == 2
							|| compareDate(todayDateStr, currentDateStr) == 0) {

					} else {
						updateTime(7);
						updateUrl();
						getData();
					}
				}
			}
		});
		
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
		mTvTips.setText("周"+TTDetailContentActivity.tips);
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
	

	@Override
	public String getCurrentDateStr(){
		return currentDateStr;
	}

	/**
	 * Shifts by whole days, for example -7 for one week back. addDays returns a new Date, so
	 * latestDate is left unchanged.
	 */
	private void updateTime(int day) {
		currentDateStr = new SimpleDateFormat("yyyy-MM-dd").format(DateUtils.addDays(currentDate, day));
		currentDate = DateUtils.addDays(currentDate, day);
	}
	
	private void updateBottomView() {
		// Same rule as the forward arrow: it gets the active blue style only while the current
		// date is before today, and the grey style otherwise.
		if (compareDate(todayDateStr, currentDateStr) != 2
				&& compareDate(todayDateStr, currentDateStr) != 0) {
			mTvNext.setTextColor(0xffffffff);
			mTvNext.setBackgroundResource(R.drawable.tt_next_blue);
		} else {
			mTvNext.setTextColor(Color.parseColor("#999999"));
			mTvNext.setBackgroundResource(R.drawable.tt_next_huise);
		}
	}
	
	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
		String description, String failingUrl) {
		    Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void handleFatherMsg(Message msg) {
		if(mContentView == null){
			mContentView = ((LayoutInflater)msg.obj).inflate(R.layout.tt_content_week_layout, null);
			initDate();
			initView();
		}
		if(!isDataLoaded) {
			initData();
		}
	}
	
	/**
	 * Pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private String getNumber(int num){
		if(num < 10){
			return "0" + num;
		}else{
			return num + "";
		}
	}
	
	/**
	 * Returns 1 if DATE1 is later, 2 if it is earlier, and 0 if both are the same day or if either
	 * string fails to parse.
	 */
	public int compareDate(String DATE1, String DATE2) {  
		int i = 0;  
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");  
		try {  
			Date dt1 = df.parse(DATE1);  
			Date dt2 = df.parse(DATE2);  
			if (dt1.getTime() > dt2.getTime()) {  
				i = 1;  
			} else if (dt1.getTime() < dt2.getTime()) {  
				i = 2;  
			}  
		} catch (Exception exception) {  
			exception.printStackTrace();  
		}  
		return i;  
	}  

	
	/**
	 * 处理数据请求结果
	 */
	private Handler mDataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mHandler.sendEmptyMessage(222);
			switch (msg.what) {
			case 1:
			case 2:
				// Undoes updateUrl. This must run before revertTime, because it needs the failed
				// currentDateStr to find the text to replace.
				TTDetailContentActivity.weekUrl = TTDetailContentActivity.weekUrl.replace(currentDateStr, latestQueryDateStr);
				revertTime();
				String tip = "";
				if(msg.obj!=null){
					tip = msg.obj.toString();
				}else{
					tip = "网络错误，请稍后重试";
				}
				// Uses the server text in msg.obj if there is one, otherwise a default network
				// error text, and passes it to mHandler as message 333.
				mHandler.obtainMessage(333, tip).sendToTarget();
				break;
			case 11:
				updateView();
				break;
			default:
				break;
			}
			// Cleared for every message code, including unknown ones, so the arrows unlock after
			// any result.
			isUploading = false;
		}
	};
	
	private void revertTime(){
		currentDateStr = latestQueryDateStr;
		currentDate = new Date(latestDate.getTime());
	}
}
