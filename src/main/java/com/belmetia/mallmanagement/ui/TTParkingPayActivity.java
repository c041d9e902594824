/*
 * Builds the parking payment screen for the plate in the carNo extra and submits the payment.
 * onCreate sends the parking record request and the ticket list request. A successful record reply
 * fills the price and time header and then requests the points data, because the points to use
 * depend on the parked hours from that record. Each of the three replies sets its slot in
 * isFinishData, and the pay button becomes clickable only when all three are set. Paying sends the
 * selected points and tickets, and the reply leads either to the result screen or to a web payment
 * page.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.TTParkPayAdapter;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.TTParkTicketEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTParkingPayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private LayoutInflater mInflater;
	private View headView;

	private TextView tv_price,tv_deduction, tv_description, tv_time,tv_title;
	private ListView lv_park;
	private TTParkPayAdapter mAdapter;
	private List<TTParkTicketEntity> mList = new ArrayList<TTParkTicketEntity>();
	private Button btnPay;
	private String carNo = "";
	private RelativeLayout rl_park_score;
	private CheckBox cb_score_used;
	
	/**
	 * Map from row position to checked state, taken from the ticket adapter at pay time; its keys
	 * index into mList.
	 */
	private HashMap<Integer, Boolean> isSelected;
	
	/**
	 * aScore is the user's total points, parkScore the points per parked hour, parkingTime the
	 * parked hours, and uScore the points this payment would use.
	 */
	private int aScore = 0,parkingTime,parkScore,uScore = 0;
	private String payFlag,time,location;
	private boolean isSelectScore = false;
	/**
	 * Completion flags for the detail, score and ticket replies, in that order.
	 */
	private Boolean[] isFinishData;
	private String paymentUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_park_pay);
		carNo = getIntent().getStringExtra("carNo");
		initTTView();
		getDetailData();
		getTicketData();
	}
	
	@Override
	protected void initTTView(){
		super.initTTView();
		
		setTTTitle("付款");
		setTTLeftBtn(R.drawable.tt_chepai_return, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}});
		
		initView();
	}
	
	private void initView() {

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headView = mInflater.inflate(R.layout.tt_park_pay_head, null);

		tv_price = (TextView) headView.findViewById(R.id.tv_park_pay_price);
		tv_deduction = (TextView) headView.findViewById(R.id.tv_deduction);
		tv_description = (TextView) headView
				.findViewById(R.id.tv_park_pay_description);
		tv_time = (TextView) headView.findViewById(R.id.tv_park_pay_time);
		rl_park_score = (RelativeLayout) headView
				.findViewById(R.id.rl_park_score);
		cb_score_used = (CheckBox) headView.findViewById(R.id.cb_score_used);
		cb_score_used.setOnCheckedChangeListener(this);

		lv_park = (ListView) findViewById(R.id.lv_park_tickts);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("付款");
		lv_park.addHeaderView(headView);
		btnPay = (Button)findViewById(R.id.iv_park_pay);
		btnPay.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		// This must follow setOnClickListener, because setting a click listener makes a View
		// clickable again. The button stays disabled until isFinishData sees all three replies.
		btnPay.setClickable(false);
		isFinishData = new Boolean[]{false,false,false};
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_park_pay:
			showLoadingDialog("请求提交中…");
			HttpUtil.payParkingCost(TTParkingPayActivity.this, getPayParam(), mPayConnectionHandler);
			break;
		default:
			break;
		}
	}

	private void getDetailData() {
		HttpUtil.queryParkingRecord(TTParkingPayActivity.this, getDetailParam(),
				mDetailConnectionHandler);
	}

	private String getDetailParam() {

		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("mall", Constants.mallId);
			jsObj.put("carNo", carNo);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private ServerConnectionHandler mDetailConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 11:
				isFinishData[0] = true;
				updateDetailView(msg);
				// The points request is sent here rather than in onCreate, so parkingTime is
				// already set when updateScoreView multiplies by it.
				getScoreData();
				isFinishData(isFinishData);
				break;
			default:
				break;
			}
		}
	};

	private void updateDetailView(Message message) {
		Bundle b = message.getData();
		if (b != null) {
			tv_price.setText("￥" + b.getString("amount"));
			tv_description.setText("本次停车" + b.getString("parkingTimeStr"));
			tv_time.setText("  " + b.getString("timeStartEndStr"));
			// Set only when the bundle exists; otherwise parkingTime keeps its previous value,
			// which is 0 on first load.
			parkingTime = b.getInt("parkingTime");//停车小时数
		}

	}
	
	private void getScoreData() {
		HttpUtil.getParkScoreList(TTParkingPayActivity.this, getScoreParam(),
				mScoreConnectionHandler);
	}

	private String getScoreParam() {

		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private ServerConnectionHandler mScoreConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 11:
				isFinishData[1] = true;
				updateScoreView(msg);
				isFinishData(isFinishData);
				break;
			default:
				break;
			}
		}
	};

	private void updateScoreView(Message message) {
		Bundle b = message.getData();
		if (b != null) {
			aScore = b.getInt("aScore");//总积分
			parkScore = b.getInt("parkScore");
			// Example: 100 points per hour for 3 hours gives uScore 300. With aScore 500 the first
			// branch shows 500 in total and 300 used.
			uScore = parkScore*parkingTime;
			if (aScore >= uScore) {
				tv_deduction.setText("共" + aScore + "积分    本次使用" + uScore
						+ "积分");
				rl_park_score.setVisibility(View.VISIBLE);
			} else {
				rl_park_score.setVisibility(View.VISIBLE);
				// Points short: only whole hours are paid with points, each costing parkScore; for
				// example, 250 points at 100 per hour pay 2 hours with 200 points. If parkScore is 0
				// the division throws ArithmeticException.
				uScore = (int) (Math.floor(aScore/parkScore ) * parkScore);
				tv_deduction.setText("共" + aScore + "积分    本次使用" + uScore
						+ "积分");
			}
			// 显示积分UI
		}
	}
	
	
	private void getTicketData() {
		// The dialog is dismissed only by the ticket handler; the detail and score handlers leave
		// it alone.
		showLoadingDialog("请求提交中…");
		HttpUtil.getParkTicketList(TTParkingPayActivity.this, getTicketParam(),
				mTicketConnectionHandler);
	}
	
	private String getTicketParam() {

		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	private String getPayParam() {

		JSONObject jsObj = new JSONObject();

		try {

			jsObj.put("mall", Constants.mallId);
			jsObj.put("carNo", carNo);
			// Points and hours are both 0 unless the checkbox is checked. Example: uScore 200 at
			// parkScore 100 sends hours 2; if parkScore is 0, the parked hours are sent instead.
			jsObj.put("score", isSelectScore ? uScore:0);
			jsObj.put("hours", isSelectScore ? (parkScore > 0 ? uScore / parkScore : parkingTime):0);

			// Selection state comes from a static accessor on TTParkPayAdapter, not from mAdapter.
			isSelected = TTParkPayAdapter.getIsSelected();
			StringBuffer ticketNoArray = new StringBuffer();
			if (isSelected.size() > 0) {
				// 选中的停车券号用逗号连接
				for (Iterator<Map.Entry<Integer, Boolean>> it = isSelected
						.entrySet().iterator(); it.hasNext();) {
					Map.Entry<Integer, Boolean> entry = it.next();
					int key = entry.getKey();
					boolean val = entry.getValue();
					if (val) {
						// Each checked key is a row position in mList. The ticket numbers are
						// appended with a trailing comma each, in HashMap iteration order rather
						// than list order.
						ticketNoArray.append(mList.get(key).getTicketNo() + ",");

					}
				}
				
				if (ticketNoArray.length()>0) {
					// Drops the last trailing comma, so two selections give "T1,T2"; with none
					// checked, ticketNo is sent as an empty string.
					ticketNoArray.deleteCharAt(ticketNoArray.length() - 1);
				}
			}

			jsObj.put("ticketNo", ticketNoArray.toString());
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsObj.toString();
	}
	
	private ServerConnectionHandler mTicketConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {

			dismissLoadingDialog();
			// Set for any msg.what, unlike the detail and score flags, which are set only on 11.
			isFinishData[2] = true;
			updateTicketView();
			isFinishData(isFinishData);
			
		}
	};

	private void updateTicketView() {
		// mList now refers to the cache list itself, which getPayParam indexes with the selected
		// positions.
		mList = DataCache.ticketCache;
		mAdapter = new TTParkPayAdapter(TTParkingPayActivity.this, mList);
		lv_park.setAdapter(mAdapter);
	}
	
	// 三个请求都完成后付款按钮才可点击
	public void isFinishData(Boolean[] isFinishData){
		// Counts the true flags. With three slots, the button is enabled once every reply has
		// arrived, and nothing here disables it again.
		int amount = 0;
		for (int i = 0; i < isFinishData.length; i++) {
			if (isFinishData[i] ==true) {
				amount++;
			}
		}
		
		if (amount == 3 ) {
			
			btnPay.setClickable(true);
		}
	}

	private ServerConnectionHandler mPayConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {

			dismissLoadingDialog();
			switch (msg.what) {
			case 11:

				Bundle b = msg.getData();
				if (b != null) {
					payFlag = b.getString("flag");
					paymentUrl = b.getString("paymentUrl");
					time = b.getString("timeStr");
					
					
					// Flag "0" opens the result screen with the plate and time, and "1" opens
					// paymentUrl in a web view. Any other flag leaves the user on this screen.
					if (payFlag.equals("0")) {
						Intent intent = new Intent(TTParkingPayActivity.this,TTParkingPayResultActivity.class);
						intent.putExtra("carNo", carNo);
						intent.putExtra("time", time);
						startActivity(intent);
					}
					
					if (payFlag.equals("1")) {
						Intent intent = new Intent(TTParkingPayActivity.this,TTShowWebViewActivity.class);
						intent.putExtra("url", paymentUrl);
						startActivity(intent);
					}
					
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		
		switch (arg0.getId()) {
		case R.id.cb_score_used:
			if (arg1) {
				// Only records the choice; it takes effect when getPayParam builds the request.
				isSelectScore = true;
			}else {
				isSelectScore = false;
			}
			break;

		default:
			break;
		}
		
	}

}
