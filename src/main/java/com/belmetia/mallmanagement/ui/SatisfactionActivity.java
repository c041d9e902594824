/*
 * Shows a monthly satisfaction ranking of malls for a year and month chosen in an overlay, and
 * sends the user on to complaint screens that depend on their permissions. onCreate binds the
 * views, sets the pickers to the current month, requests data and then wires the listeners.
 * Confirming the overlay requests data again for the chosen month. The server reply reaches
 * mServerConnectionHandler, which rebuilds a list header (overall degrees plus the first five
 * entries) and an adapter holding the last five entries with a collapsible middle section. The
 * header's complaint button loads the user's permission list into mDataHandler, which opens a
 * complaint page directly or through a two-choice popup.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.SatisfactionAdapter;
import com.belmetia.mallmanagement.adapter.SatisfactionAdapter.DataExpandListener;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.SatisfactionEntity;
import com.belmetia.mallmanagement.entity.SatisfactionItemEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SatisfactionActivity extends BaseActivity {

	PullToRefreshListView ptrlv_shangpin_list;
	ListView mYListView;
	ImageView iv_return;
	Button ivTousu;
	/**
	 * Rows shown by footerAdapter: a placeholder entry first, then either the footer entries alone
	 * or the middle and footer entries. The adapter keeps this same list, so it is changed in
	 * place.
	 */
	private List<SatisfactionItemEntity> contentList;
	/**
	 * The last five entries of the reply, always shown below the placeholder row.
	 */
	private List<SatisfactionItemEntity> footerList;
	/**
	 * Entries between the first five and the last five, shown only while the adapter reports an
	 * expanded state.
	 */
	private List<SatisfactionItemEntity> middleList;
	private TextView tv_right;
	private NumberPicker np_year;
	private NumberPicker np_month;
	private Button btn_cancel;
	private Button btn_confirm;
	private View rl_shadow;
	private SatisfactionAdapter footerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.satisfaction_activity);
		
		initView();
		setTimes();
		initData();
		initListener();
	}
	
	private void initData() {
		// The loading dialog is closed by mServerConnectionHandler when the reply arrives.
		showLoadingDialog("");
		JSONObject data = new JSONObject();
		// The start date is always the first of the selected month, with the month padded to two
		// digits, e.g. month 3 gives "-03-01".
		String startDate = new StringBuffer().append(np_year.getValue()).append("-")
								.append(np_month.getValue() < 10 ? "0"+np_month.getValue() : np_month.getValue())
								.append("-").append("01").toString();
		try {
			data.put("startDate", startDate);
			data.put("endDate", getEndDate(startDate));
			// Reads the session token from the first cached user, so this needs at least one
			// cached user.
			data.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpUtil.getSatisfactionOperations(this, data.toString(), mServerConnectionHandler);	}

	@SuppressLint("SimpleDateFormat")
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
		// Year and month come again from the pickers, not from startDate. When called from
		// initData both give the same month. The day needs no padding because it is always at
		// least 28.
		String endDate = new StringBuffer().append(np_year.getValue()).append("-")
				.append(np_month.getValue() < 10 ? "0"+np_month.getValue() : np_month.getValue())
				.append("-").append(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)).toString();
		return endDate;
	}
	
	public void initView(){
		
		ptrlv_shangpin_list=(PullToRefreshListView) findViewById(R.id.ptrlv_shangpin_list);
		ptrlv_shangpin_list.setPullRefreshEnabled(false);
		ptrlv_shangpin_list.setPullLoadEnabled(false);
		iv_return=(ImageView) findViewById(R.id.iv_return);
		
		// Rows of this list are shifted by the header that updateHeaderView adds at position 0.
		mYListView = ptrlv_shangpin_list.getRefreshableView();
		
		mYListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SatisfactionActivity.this,CollectActivity.class);
				// position - 1 skips the header, so the clicked row maps to its contentList index,
				// where index 0 is the placeholder entry.
				intent.putExtra("title", contentList.get(position - 1).mallShortName);
				intent.putExtra("year", new StringBuilder().append(np_year.getValue()).toString());
				intent.putExtra("month", new StringBuilder().append(np_month.getValue()).toString());
				// The chosen mall id is handed to the next screen through a static field rather
				// than the intent.
				Constants.huimallId = contentList.get(position-1).mallId;
				startActivity(intent);
			}
			
		});
		
		 //头部返回
	    iv_return.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
	    	
	    });
	    
	    tv_right = (TextView) findViewById(R.id.tv_right);
	    np_year = (NumberPicker) findViewById(R.id.np_year);
	    np_month = (NumberPicker) findViewById(R.id.np_month);
	    btn_cancel = (Button) findViewById(R.id.btn_cancel);
	    btn_confirm = (Button) findViewById(R.id.btn_confirm);
	    rl_shadow = findViewById(R.id.rl_shadow);
	}
	
	/**
	 * Picker changes are only applied when the confirm button is pressed. Until then the overlay
	 * rl_shadow only shows or hides.
	 */
	public void initListener(){
		np_year.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar.getInstance();
				// Limits the months to those already reached in the current year. For example, if
				// it is now month 5 and the current year is picked, the month picker stops at 5.
				// Any other year allows all 12 months.
				if (newVal == Calendar.getInstance().get(Calendar.YEAR)) {
					np_month.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
				} else {
					np_month.setMaxValue(12);
				}
			}
		});
		
		np_month.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			}
		});
		
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_shadow.setVisibility(View.VISIBLE);
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_shadow.setVisibility(View.GONE);
			}
		});
		
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_shadow.setVisibility(View.GONE);
				// initData reads the pickers, so the request uses the values confirmed here. The
				// label is then updated to match.
				initData();
				setRightTextTime();
			}
		});
		
		rl_shadow.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_shadow.setVisibility(View.GONE);
				return true;
			}
		});
	}
	
	private void setRightTextTime() {
		// Label in year-年-month-月 form. The month is not padded, unlike the request dates.
		String txt_times = new StringBuilder().append(np_year.getValue()).append("年")
				.append(np_month.getValue()).append("月").toString();
		tv_right.setText(txt_times);
	}

	private void setTimes() {
		// The year picker covers the current year and the four before it. The month picker runs
		// from 1 up to the current month, which is also selected.
		Calendar mCalendar = Calendar.getInstance();
		int mYear = mCalendar.get(Calendar.YEAR);
		mCalendar.add(Calendar.MONTH, -1);
		int i = mCalendar.get(Calendar.MONTH) + 1;

		np_year.setMinValue(mYear - 4);
		np_year.setMaxValue(mYear);
		np_year.setValue(mYear);

		np_month.setMinValue(1);
		np_month.setMaxValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
		np_month.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
		setRightTextTime();
	}
	
	/**
	 * Receives the reply to the permission request made in getData. Code 11 means the permission
	 * list is in DataCache.QuanxianList, 1 carries a message in msg.obj, and 2 is a network
	 * failure.
	 */
	private Handler mDataHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// With more than one permission the user picks one in a popup anchored on the
				// current header view. With exactly one, the choice is made here.
				if (DataCache.QuanxianList.size() > 1) {
					showPopuWindow(view);
				} else {
					// The permission code A_COMPLAINT_CS opens ComplainActivity and any other code
					// opens SquareActivity. Both get the same page URL, with the token added only
					// when a user is cached. The chosen code is stored in Constants.authCode for
					// the next screen.
					if(DataCache.QuanxianList.get(0).get("authCode").equals("A_COMPLAINT_CS")){
						Intent intent1 = new Intent(SatisfactionActivity.this, ComplainActivity.class);
						intent1.putExtra("url", Constants.SERVER_IP+"/h5Web/appLink/complaints/index.htm?"
								+"source=android&mall="+Constants.mallId+(DataCache.UserDataCache.isEmpty() ? "" : ("&TGC="+ DataCache.UserDataCache.get(0).getTGC())));
						Constants.authCode = DataCache.QuanxianList.get(0).get("authCode");
						startActivity(intent1);
					}else{
						Intent intent1 = new Intent(SatisfactionActivity.this, SquareActivity.class);
						intent1.putExtra("url", Constants.SERVER_IP+"/h5Web/appLink/complaints/index.htm?"
								+"source=android&mall="+Constants.mallId+(DataCache.UserDataCache.isEmpty() ? "" : ("&TGC="+ DataCache.UserDataCache.get(0).getTGC())));
						Constants.authCode = DataCache.QuanxianList.get(0).get("authCode");
						startActivity(intent1);
					}
				}
				break;
			case 1:
				// A failure message containing "权限" redirects instead of showing a toast: mall
				// 10000 goes to HostCensusActivity with type 7, and other malls go to
				// MnTousuCenusActivity with user type "4".
				if (Constants.mallId == 10000 && msg.obj.toString().contains("权限")) {
					Intent intent = new Intent(SatisfactionActivity.this, HostCensusActivity.class);
					intent.putExtra("title", "投诉");
					intent.putExtra("type", 7);
					startActivity(intent);
				} else if (msg.obj.toString().contains("权限")) {
					Intent intent = new Intent(SatisfactionActivity.this, MnTousuCenusActivity.class);
					intent.putExtra("userType", "4");
					startActivity(intent);
				} else {
					ToastUtil.showExceptionTips(SatisfactionActivity.this, msg.obj.toString());
				}
				break;
			case 2:
				ToastUtil.showExceptionTips(SatisfactionActivity.this, "网络通信失败,请稍后重试");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Receives the satisfaction request from initData. Code 11 carries a SatisfactionEntity, and
	 * codes 1 and 2 carry a String message that is shown as a toast.
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("LatestActicity", "msg.what = " + msg.what);
			LogUtil.d("LatestActicity", "msg.arg1 = " + msg.arg1);
			
			dismissLoadingDialog();
			switch (msg.what) {

			case 11: {
				SatisfactionEntity data = (SatisfactionEntity) msg.obj;
				updateNavItemView(data);
			}
				break;

			case 1:
			case 2:
				String fail = (String) msg.obj;
				showCustomToast(fail);
				break;
			default:
				break;
			}
		}
		};
	
    /**
     * The header must be built first because the list later reads it as position 0 when mapping
     * row clicks.
     */
    protected void updateNavItemView(SatisfactionEntity data) {
    	
    	updateHeaderView(data);
    	updateFooterView(data);
    	
		dismissLoadingDialog();
    }
	
    /**
     * Asks for the user's complaint permissions only when a user is cached. Otherwise the button
     * does nothing.
     */
    public void getData() {
    	if(!DataCache.UserDataCache.isEmpty()){
			this.showLoadingDialog("");
			TTMyHttpUtil.getTousuQuanxianList(this, getParam(), mDataHandler);
		}
	}
    
	/**
	 * Current permission popup. It is set to null when dismissed by a touch, and the touch handler
	 * checks for that.
	 */
	public PopupWindow	pw_quanxian;
	/**
	 * Current list header view. It is replaced on each reply and also used as the anchor for the
	 * permission popup.
	 */
	View view;
	/**
	 * Reads permission entries 0 and 1, so the list must hold at least two. Each text view applies
	 * the same A_COMPLAINT_CS routing as mDataHandler to its own entry and then closes the popup.
	 */
	public void showPopuWindow(View view) {
		int width = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		View viewshenpi = LayoutInflater.from(this).inflate(R.layout.quanxian_pw, null);
		TextView tv_authName = (TextView) viewshenpi.findViewById(R.id.tv_authName);
		TextView tv_fuzeName = (TextView) viewshenpi.findViewById(R.id.tv_fuzeName);
		tv_authName.setText(DataCache.QuanxianList.get(0).get("authName"));
		tv_fuzeName.setText(DataCache.QuanxianList.get(1).get("authName"));
		tv_authName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (DataCache.QuanxianList.get(0).get("authCode").equals("A_COMPLAINT_CS")) {
					Intent intent1 = new Intent(SatisfactionActivity.this, ComplainActivity.class);
					intent1.putExtra("url", Constants.SERVER_IP+"/h5Web/appLink/complaints/index.htm?"
							+"source=android&mall="+Constants.mallId+(DataCache.UserDataCache.isEmpty() ? "" : ("&TGC="+ DataCache.UserDataCache.get(0).getTGC())));
					Constants.authCode = DataCache.QuanxianList.get(0)
							.get("authCode");
					startActivity(intent1);
				} else {
					Intent intent1 = new Intent(SatisfactionActivity.this, SquareActivity.class);
					intent1.putExtra("url", Constants.SERVER_IP+"/h5Web/appLink/complaints/index.htm?"
							+"source=android&mall="+Constants.mallId+(DataCache.UserDataCache.isEmpty() ? "" : ("&TGC="+ DataCache.UserDataCache.get(0).getTGC())));
					Constants.authCode = DataCache.QuanxianList.get(0)
							.get("authCode");
					startActivity(intent1);
				}
				pw_quanxian.dismiss();
			}
		});
		tv_fuzeName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataCache.QuanxianList.get(1).get("authCode").equals("A_COMPLAINT_CS")) {
					Intent intent1 = new Intent(SatisfactionActivity.this, ComplainActivity.class);
					intent1.putExtra("url", Constants.SERVER_IP+"/h5Web/appLink/complaints/index.htm?"
							+"source=android&mall="+Constants.mallId+(DataCache.UserDataCache.isEmpty() ? "" : ("&TGC="+ DataCache.UserDataCache.get(0).getTGC())));
					Constants.authCode = DataCache.QuanxianList.get(1).get("authCode");
					startActivity(intent1);
				} else {
					Intent intent1 = new Intent(SatisfactionActivity.this, SquareActivity.class);
					intent1.putExtra("url", Constants.SERVER_IP+"/h5Web/appLink/complaints/index.htm?"
							+"source=android&mall="+Constants.mallId+(DataCache.UserDataCache.isEmpty() ? "" : ("&TGC="+ DataCache.UserDataCache.get(0).getTGC())));
					Constants.authCode = DataCache.QuanxianList.get(1).get("authCode");
					startActivity(intent1);
				}
				pw_quanxian.dismiss();
			}
		});
		// The popup is focusable and centred on the anchor. The rest of the window is dimmed to
		// 70% opacity while it shows.
		pw_quanxian = new PopupWindow(viewshenpi,CommonUtils.px(this,280) ,CommonUtils.px(this,200), true);
		pw_quanxian.showAtLocation(view, Gravity.CENTER, 0, 0);
		setwindow(0.7f);
		viewshenpi.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the popup's root view closes it and restores full opacity.
				// Returning false leaves the touch unconsumed.
				if (pw_quanxian != null) {
					if (pw_quanxian.isShowing()) {
						setwindow(1f);
						pw_quanxian.dismiss();
						pw_quanxian = null;
					}
				}
				return false;
			}
		});
		pw_quanxian.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity however the popup is closed.
				setwindow(1f);
			}
		});
	}
    public void setwindow(float t){
		// Changes the opacity of the whole activity window, from 0 (transparent) to 1 (opaque).
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.alpha = t;
		getWindow().setAttributes(wl);
	}
	/**
	 * Request body for the permission list: the first cached user's token and the current mall id.
	 */
	private String getParam() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			obj.put("mall", Constants.mallId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	private void updateHeaderView(SatisfactionEntity data) {
		// Removes the previous header so that repeated replies do not stack headers.
		if (mYListView.getHeaderViewsCount() != 0) {
			mYListView.removeHeaderView(view);
		}
    	view = LayoutInflater.from(this).inflate(R.layout.satisfactio_headerview, null);
    	ivTousu = (Button) view.findViewById(R.id.iv_btn_tousu);
    	ivTousu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});
    	
    	TextView tv_baifen = (TextView) view.findViewById(R.id.tv_baifen);
    	TextView tv_manyi = (TextView) view.findViewById(R.id.tv_manyi);
    	TextView tv_jieshou = (TextView) view.findViewById(R.id.tv_jieshou);
    	TextView tv_bumanyi = (TextView) view.findViewById(R.id.tv_bumanyi);
    	// tv_baifen and tv_manyi both show satisfactionDegree. The other two show the accept and
    	// complaint degrees.
    	tv_baifen.setText(data.satisfactionDegree);
    	tv_manyi.setText(data.satisfactionDegree);
    	tv_jieshou.setText(data.acceptDegree);
    	tv_bumanyi.setText(data.yawpDegree);
    	ListView header_list = (ListView) view.findViewById(R.id.header_list);
    	// The first five entries as a view of data.list, so the reply must hold at least five
    	// entries.
    	final List<SatisfactionItemEntity> headerList = data.list.subList(0, 5);
    	SatisfactionAdapter headerAdapter = new SatisfactionAdapter(this, headerList,true, true);
    	header_list.setAdapter(headerAdapter);
    	header_list.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SatisfactionActivity.this,CollectActivity.class);
				// This nested list has no header, so position is used without an offset, unlike
				// the outer list.
				intent.putExtra("title", headerList.get(position).mallShortName);
				Constants.huimallId = headerList.get(position).mallId;
				intent.putExtra("year", new StringBuilder().append(np_year.getValue()).toString());
				intent.putExtra("month", new StringBuilder().append(np_month.getValue()).toString());
				startActivity(intent);
			}
			
		});
    	// Both branches end with the new view added as a non-selectable header, so tapping it does
    	// not trigger the outer row click.
    	if (mYListView.getHeaderViewsCount() == 0) {
			mYListView.addHeaderView(view, null, false);
		} else {
			mYListView.removeHeaderView(view);
			mYListView.addHeaderView(view, null, false);
		}
	}
	
	/**
	 * Splits the reply into three parts. For example, with 14 entries the header takes 0–4, the
	 * middle 5–8 and the footer 9–13. The list needs at least ten entries, otherwise the middle
	 * subList gets a start index past its end.
	 */
	private void updateFooterView(SatisfactionEntity data) {
		contentList = new ArrayList<SatisfactionItemEntity>();
		footerList = new ArrayList<SatisfactionItemEntity>();
    	SatisfactionItemEntity temp = new SatisfactionItemEntity();
		// Placeholder row with mall id "9999" at index 0. It is added again whenever the list is
		// rebuilt, so row indices stay shifted by one.
		temp.mallId = "9999";
		contentList.add(temp);
		List<SatisfactionItemEntity> list = data.list;
		footerList.addAll(list.subList(list.size() - 5, list.size()));
		contentList.addAll(footerList);
		middleList = list.subList(5, list.size() - 5);
		footerAdapter = new SatisfactionAdapter(this, contentList,
				false, true);
		footerAdapter.setOnDataExpandListener(new DataExpandListener() {

			@Override
			public void onDataExpand(boolean expand) {
				// Expanding rebuilds the list as placeholder, middle, then footer. Collapsing goes
				// back to placeholder and footer. notifyDataSetChanged redraws the list in place.
				if (expand) {
					contentList.clear();
					SatisfactionItemEntity temp = new SatisfactionItemEntity();
					temp.mallId = "9999";
					contentList.add(temp);
					contentList.addAll(middleList);
					contentList.addAll(footerList);
					footerAdapter.notifyDataSetChanged();
				} else {
					contentList.clear();
					SatisfactionItemEntity temp = new SatisfactionItemEntity();
					temp.mallId = "9999";
					contentList.add(temp);
					contentList.addAll(footerList);
					footerAdapter.notifyDataSetChanged();
				}
			}
		});
		// Replaces the adapter from any earlier reply, so the list returns to its collapsed form.
		mYListView.setAdapter(footerAdapter);
	}
}
