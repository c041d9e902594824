/*
 * Shows the signed-in user's bound license plates in a pull-to-refresh list and lets the user
 * unbind one. onResume and a pull-down both call getData, which sends a JSON request built from
 * the cached TGC and mall id. The reply arrives on mPlateListHandler, and on code 11 updateView
 * copies DataCache.PlateListCache into mList and redraws. Tapping a row's delete view stores its
 * position in clickPosition and sends an unbind request. mUnbindPlateHandler removes that row from
 * mList when its reply code is 11. The header row, or the "isOpenBind" intent flag, opens
 * TTBindPlate.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.TTPlateEntity;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TTManageLicensePlateActivity extends BaseActivity{
	
	private ImageView mIvBtnLeft;	
	private TextView mTvTitle;
	private TextView mTvEmpty;
	
	private LayoutInflater mInflater;

	private View mViewHeader;
	
	private MyPlateListAdapter mAdapter;	
	private ListView mLvPlate;
	private PullToRefreshListView mPtrlvPlate;
	
	/**
	 * Backing list for MyPlateListAdapter; updateView replaces its contents from the cache, and a
	 * successful unbind removes one entry.
	 */
	private ArrayList<TTPlateEntity> mList =new ArrayList<TTPlateEntity>();
	/**
	 * Adapter position of the latest delete tap; mUnbindPlateHandler reads it when the reply
	 * arrives to know which row to drop.
	 */
	private int clickPosition = 0;
	private int currentPage;
	
	/**
	 * Codes 1 and 2 carry a tip string in obj that is shown as a toast; 11 is handled as a
	 * successful unbind.
	 */
	private Handler mUnbindPlateHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String tips = (String)msg.obj;
			dismissLoadingDialog();
			
			switch (msg.what) {
			case 1:
			case 2:
				showCustomToast(tips);
				break;
			case 11:
				showCustomToast("删除成功");
				// clickPosition is an adapter position, not a ListView position: the header row is
				// not counted, so index 0 is the first plate.
				mList.remove(clickPosition);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}			
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_manage_license_plate_layout);
		mInflater = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		initEvent();
		
		// With the flag set, the bind screen opens straight away; returning from it triggers
		// onResume, which reloads the list.
		if(getIntent().getBooleanExtra("isOpenBind", false)){
			IntentUtil.start_activity(this, TTBindPlate.class);
		}
	}
	
	private void initEvent() {
		mIvBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText("车牌管理");
		mTvEmpty = (TextView)findViewById(R.id.tv_empty);
		
		mIvBtnLeft = (ImageView) findViewById(R.id.iv_left_btn);
		mIvBtnLeft.setBackgroundResource(R.drawable.icon_return);
		mViewHeader = mInflater.inflate(R.layout.tt_plate_head_layout, null);
		mViewHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(TTManageLicensePlateActivity.this, TTBindPlate.class);				
			}
		});
		
		mPtrlvPlate = (PullToRefreshListView) findViewById(R.id.ptrlv_plate);
		mPtrlvPlate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Only pull-down does anything; pull-up loading is switched off below and the list
				// is not paged.
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		mPtrlvPlate.setPullLoadEnabled(false);
		mLvPlate = mPtrlvPlate.getRefreshableView();
		mLvPlate.setDividerHeight(0);
		// The header is added before setAdapter, which older Android ListView versions require.
		mLvPlate.addHeaderView(mViewHeader);
		mAdapter = new MyPlateListAdapter();
		mLvPlate.setAdapter(mAdapter);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also covers the first load after onCreate, and it shows plates bound in
		// TTBindPlate once the user returns.
		getData();
	}
	/**
	 * Codes 1 and 2 only toast the tip; on 11 the refresh indicator is closed and the list is
	 * rebuilt from DataCache.PlateListCache.
	 */
	private Handler mPlateListHandler = new Handler(){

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
				mPtrlvPlate.onPullDownRefreshComplete();
				updateView();
				break;

			}
		}
		
	};
	
	
	/**
	 * Builds {"TGC", "mall", "carNo"} for the unbind request; if no user is cached it returns "{}"
	 * with all keys left out, mall included.
	 */
	private String getUnbindPlateParam(String carNo) {
		JSONObject jsObj = new JSONObject();
		try {
			if (DataCache.UserDataCache.size() > 0) {				
				jsObj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
				jsObj.put("mall", Constants.mallId);
				jsObj.put("carNo", carNo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObj.toString();
	}
	/**
	 * Same as the unbind parameters but without carNo; also yields "{}" when UserDataCache is
	 * empty.
	 */
	private String getPlateListParam(){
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
	private void getData() {
		
		TTMyHttpUtil.queryPlateList(
				this, 
				getPlateListParam(),
				mPlateListHandler);
	}
	
	/**
	 * Clears and refills mList so it mirrors the cache exactly, then shows the empty-state text
	 * only when no plates came back.
	 */
	private void updateView(){		
		mList.clear();
		mList.addAll(DataCache.PlateListCache);		
		
		if(mList.isEmpty()){
			mTvEmpty.setVisibility(View.VISIBLE);
		}else{
			mTvEmpty.setVisibility(View.GONE);
		}
		
		mAdapter.notifyDataSetChanged();
	}	
	/**
	 * Reads the activity's mList directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class MyPlateListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final Holder mHolder;
			// A new row is inflated only when no recycled view is offered; the Holder stored in
			// its tag saves repeated findViewById calls.
			if (convertView == null) {
				mHolder = new Holder();
				convertView = mInflater.inflate(R.layout.tt_plate_item_layout,
						null);
				mHolder.tvDatetime = (TextView) convertView
						.findViewById(R.id.tv_datetime);
				mHolder.tvDel = (TextView) convertView
						.findViewById(R.id.tv_del);
				mHolder.tvIsInUse = (TextView)convertView
						.findViewById(R.id.tv_in_use);
				mHolder.tvPlateNo = (TextView)convertView
						.findViewById(R.id.tv_plate_no);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			final TTPlateEntity pe = mList.get(position);
			
			mHolder.tvDatetime.setText(pe.getDatetime());
			mHolder.tvPlateNo.setText(pe.getPlateNo());
			
			// Rows that are not in use get the grey car icon and the main text colour; rows in use
			// get the red icon and the other colour.
			if(!pe.isInUse()){
				Drawable d = getResources().getDrawable(R.drawable.huisexiaochebiaozhi);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to a square of side px(this, 20).
				d.setBounds(0, 0, CommonUtils.px(TTManageLicensePlateActivity.this, 20), CommonUtils.px(TTManageLicensePlateActivity.this, 20));
				// The colour resource is read as a string, which Color.parseColor accepts only in
				// "#RRGGBB" or "#AARRGGBB" form.
				mHolder.tvIsInUse.setTextColor(
						Color.parseColor(
								getResources().getString(R.color.text_main))
								);
				mHolder.tvIsInUse.setCompoundDrawables(d, null, null, null);
				mHolder.tvIsInUse.setText("未启用");
			}else{
				Drawable d = getResources().getDrawable(R.drawable.hongsexiaochebiaozhi);
				d.setBounds(0, 0, CommonUtils.px(TTManageLicensePlateActivity.this, 20), CommonUtils.px(TTManageLicensePlateActivity.this, 20));
				mHolder.tvIsInUse.setTextColor(
						Color.parseColor(
								getResources().getString(R.color.text_other))
								);
				mHolder.tvIsInUse.setCompoundDrawables(d, null, null, null);
				mHolder.tvIsInUse.setText("启用");
			}
			
			// The listener is set again on every bind so that a recycled row captures its current
			// position and plate instead of the old ones.
			mHolder.tvDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					clickPosition = position;
					TTMyHttpUtil.unbindPlate(
									TTManageLicensePlateActivity.this, 
									getUnbindPlateParam(pe.getPlateNo()), 
									mUnbindPlateHandler);
				}
			});
			
			return convertView;
		}
		
		
		/**
		 * Caches one row's four views; created once per inflated row and reused through the view
		 * tag.
		 */
		class Holder{			
			TextView tvIsInUse;
			TextView tvDatetime;
			TextView tvPlateNo;
			TextView tvDel;			
		}	
	}

}
