/*
 * Lists the parking history for one plate, passed in as the carNo extra, in a pull-to-refresh list
 * under a header with a car image. onCreate requests the history at once. The server handler hides
 * the loading dialog, appends DataCache.parkHistoryCahche to the shared entities list and
 * refreshes the adapter. A pull-down clears entities and sends the request again, while a pull-up
 * only ends the refresh animation. On every resume it also queries personal info and, if the plate
 * list is empty, switches to the unbound-plate screen and finishes.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.TTParkHistoryEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.adapter.TTParkHistoryListAdapter;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车 停车记录
 * 
 * 
 * */
public class TTParkCarActivity extends BaseActivity {


	private LayoutInflater mInflater;
	private View mViewHeader;
	private ImageView ivCar;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private TTParkHistoryListAdapter adapter;
	/**
	 * Page number sent with each history request, alongside a fixed pageSize of 10.
	 */
	private int curPage=1;
	private String carNo;
	/**
	 * Backing list shared by reference with the adapter; the server handler appends to it and a
	 * pull-down clears it.
	 */
	private List<TTParkHistoryEntity> entities = new ArrayList<TTParkHistoryEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_park_car_layout);
		carNo = getIntent().getStringExtra("carNo");
		// Sends the first history request; the loading dialog it shows is dismissed by
		// mServerConnectionHandler.
		getData();
		// Needed before initTTView, which inflates the list header with it.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initTTView();
	}

	@Override
	protected void initTTView(){
		super.initTTView();
		
		setTTTitle("停车");
		setTTLeftBtn(R.drawable.tt_chepai_return, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}});
		
		setTTRightBtn(R.drawable.btn_xiaoche, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(TTParkCarActivity.this,TTManageLicensePlateActivity.class);
			}
			
		});
		
		mViewHeader = mInflater.inflate(R.layout.tt_park_list_head, null);
		ivCar = (ImageView) mViewHeader.findViewById(R.id.iv_car);
		// Expects at least one cached user. Sex "2" swaps in the woman driver image; any other
		// value keeps the layout default.
		if (DataCache.UserDataCache.get(0)
				.getSex().equals("2")) {
			ivCar.setImageDrawable(getResources().getDrawable(R.drawable.carwoman));
		}
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_park_history);
		
		mListView = mPullListView.getRefreshableView();
		
		// Adding the header shifts adapter rows by one, which the item click handler below
		// compensates for.
		mListView.addHeaderView(mViewHeader);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(null);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// position 0 是列表头
				if (entities.size() > 0 && position > 0) {
					// Example: the first record row arrives as position 1 and maps to
					// entities.get(0), whose id is passed as parkingDetailId.
					startActivity(new Intent(TTParkCarActivity.this, TTParkingPayResultDetailActivity.class).putExtra("parkingDetailId", entities.get(position-1).getId()));
				}

			}
			
		});
		
		TTParkHistoryListAdapter adapter = new TTParkHistoryListAdapter(TTParkCarActivity.this, entities);
		mListView.setAdapter(adapter);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clearing first keeps the reply from being added after the old rows, since
				// updateView adds to entities rather than replacing it.
				entities.clear();
				getData();
				// The refresh indicators are ended right away, not on reply; the server handler
				// ends them again when data arrives.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		});
	}

	private void getData() {
		showLoadingDialog("请求提交中…");
		HttpUtil.getParkHistoryData(TTParkCarActivity.this, getParam(), mServerConnectionHandler);
	}
	
	private String getParam(){
		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("mall", Constants.mallId);
			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsObj.put("pageSize",10);
			jsObj.put("page", curPage);
			jsObj.put("carNo", carNo);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler(){
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			
			// updateView runs for every message type, and then the refresh indicators are closed.
			updateView();
			
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		};
	};
	
	
	private void updateView() {
		
		// The first reply creates an adapter over entities and sets it on the list; later replies
		// only rebind the same list.
		if (adapter == null) {
			adapter = new TTParkHistoryListAdapter(
					TTParkCarActivity.this, entities);
			mListView.setAdapter(adapter);
		} else {
			adapter.setmList(entities);
		}
		
		// Appends rather than replaces, so each reply without a clear before it adds its rows
		// after the current ones.
		entities.addAll(DataCache.parkHistoryCahche);
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onResume() {
		super.onResume();
		getPersonalData();
	}

	private void getPersonalData() {
		TTMyHttpUtil.queryPersonalInfo(this, getPersonalInfoParam(),
				mPersonalHandler);

	}
	
	private String getPersonalInfoParam() {
		JSONObject jsObj = new JSONObject();

		try {

			if (DataCache.UserDataCache.size() > 0) {
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsObj.put("mall", Constants.mallId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();

	}

	private Handler mPersonalHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				  // 没有绑定车牌时转到未绑定页
				  if (Constants.PERSON_INFO.getPlateList().isEmpty()) {
					  IntentUtil.start_activity(TTParkCarActivity.this,TTNoBindCarActivity.class);
					  // Finishing removes this page from the back stack after switching.
					  finish();
				  }
				  
				break;
			default:
				break;
			}
		};
	};

}
