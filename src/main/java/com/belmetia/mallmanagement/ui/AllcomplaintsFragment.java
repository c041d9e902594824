/*
 * Shows a paged list of complaints with pull-down refresh and scroll-to-load, and lets the user
 * open or process each one. Both gestures call getData, which sends getParam's JSON through
 * TTMyHttpUtil and has mDataHandler merge DataCache.TousuDatacache into mTousuListData through
 * updataView. Tapping a row opens TTShowWebViewActivity on a detail page chosen by
 * Constants.authCode. The deal button records the row in currentIndex, posts getDealParam through
 * mDealHandler, and on success opens that row's detail page from updataDealView.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AllcomplaintsFragment extends BaseFragment {

	public View view;
	private LayoutInflater mInflater;
	private ImageWorkerTN mIwtn;
	
	private ListView mLvDaiWoList;
	private PullToRefreshListView mPtrlvDaiwoList;

	/**
	 * Page requested next; pull-down resets it to 1 and scroll load moves it forward.
	 */
	private int mPage = 1;
	private int currentIndex;
	private boolean type = false;
	/**
	 * True for a pull-down refresh, so updataView replaces the list; false for a scroll load, so
	 * it appends.
	 */
	private boolean isRefresh = true;
	
	/**
	 * Rows backing the adapter, each a map with keys such as id, state, imgNum and userName; row
	 * positions match ListView positions.
	 */
	private ArrayList<HashMap<String, String>> mTousuListData = new ArrayList<HashMap<String, String>>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mIwtn = new ImageWorkerTN(getActivity());
		mIwtn.setSaveSD(true);
		view = inflater.inflate(R.layout.allcomplanints_fragment, null);
		ininView();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// If both static counters are 1, the refresh is requested twice in one resume.
		if(ComplainActivity.number==1){
			mPtrlvDaiwoList.doPullRefreshing(true, 500);
		}
		if(AllComplainActivity.number==1){
			mPtrlvDaiwoList.doPullRefreshing(true, 500);
		}
	}
	public void ininView(){
		mPtrlvDaiwoList = (PullToRefreshListView) view.findViewById(R.id.ptrlv_tousu_list);
		mPtrlvDaiwoList.setScrollLoadEnabled(true);
		mPtrlvDaiwoList.setPullLoadEnabled(false);
		mLvDaiWoList = mPtrlvDaiwoList.getRefreshableView();
        mLvDaiWoList.setDividerHeight(0);
        mLvDaiWoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				currentIndex = position;
				Intent mIntent = new Intent(getActivity(), TTShowWebViewActivity.class);
				    // A row with state "1" opens the detail page with isDeal set.
				    if(mTousuListData.get(position).get("state").equals("1")){
				    	mIntent.putExtra("isDeal", true);
				    }
				    mIntent.putExtra("isTousu", true);
				    mIntent.putExtra("id", mTousuListData.get(currentIndex).get("id"));
				    // The CS detail page is used only for authCode "A_COMPLAINT_CS"; any other
				    // code gets the MGT page.
				    if(Constants.authCode.equals("A_COMPLAINT_CS")){
				    	mIntent.putExtra("url", Constants.SERVER_IP + "/h5Web/appLink/complaintsV2/toCSComptContentDetails.htm?sId=" +mTousuListData.get(currentIndex).get("id") +"&mall=" + Constants.mallId +
				    			"&source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC());
				    }else{
				    	mIntent.putExtra("url", Constants.SERVER_IP + "/h5Web/appLink/complaintsV2/toMGTComptContentDetails.htm?sId=" +mTousuListData.get(currentIndex).get("id") +"&mall=" + Constants.mallId +
				    			"&source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC());
				    }
				    startActivity(mIntent);
			}
		});
        // The adapter reads mTousuListData directly, so every later change must be followed by
        // notifyDataSetChanged.
        mAdapter = new TousuAdapter();
        mLvDaiWoList.setAdapter(mAdapter);
        mPtrlvDaiwoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				mPage = 1;
				getData();
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The page number is incremented before the request and is rolled back in
				// mDataHandler when the request fails, so a later scroll load asks for it again.
				mPage++;
				getData();
			}
		});
	}
	
	public void inintData(){
		// Starts the same pull-down path, so the list restarts at page 1.
		mPtrlvDaiwoList.doPullRefreshing(true, 500);
	}
	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {

	}
	
	//获取投诉列表请求数据
	private String getParam() {
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		// mallId must parse as an integer, or Integer.valueOf throws NumberFormatException before
		// any request is sent.
		obj.put("mall", Integer.valueOf(Constants.mallId));
		obj.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		// Uses mPage as it is at call time, so the gesture handlers must update mPage before
		// calling getData.
		obj.put("page", mPage);
		obj.put("authCode", Constants.authCode);
		return obj.toString();
	}
	
	private void getData() {
		TTMyHttpUtil.getTousuList(getActivity(), getParam(), mDataHandler, 1);
	}
	
	//更新投诉列表数据
	private void updataView() {
		if(isRefresh){
			mTousuListData.clear();
		}
		// A pull-down with 10 cached rows leaves exactly those 10; a later scroll load adds the
		// next page's rows after them.
		mTousuListData.addAll(DataCache.TousuDatacache);
		mAdapter.notifyDataSetChanged();
		if(isRefresh){
			// Only a refresh jumps back to the top; appended pages keep the scroll position.
			mLvDaiWoList.setSelection(0);
		}
		// With tousuTotalPage 3, loading page 3 turns scroll loading off, while page 2 keeps it
		// on.
		if(mPage >= Constants.tousuTotalPage){
			mPtrlvDaiwoList.setHasMoreData(false);
		}else{
			mPtrlvDaiwoList.setHasMoreData(true);
		}
	}
	
	private Handler mDataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Both refresh indicators are reset on every reply, error or success.
			mPtrlvDaiwoList.onPullDownRefreshComplete();
			mPtrlvDaiwoList.onPullUpRefreshComplete();
			// Only scroll loads past page 1 roll back; a failed page 2 returns mPage to 1, and a
			// pull-down needs none because it always restarts at 1.
			if((msg.what == 1 || msg.what == 2) && !isRefresh && mPage > 1){
				mPage--;
			}
			switch (msg.what) {
			case 1:
				ToastUtil.showExceptionTips(getActivity(),msg.obj.toString());
				break;
			case 2:
				ToastUtil.showExceptionTips(getActivity(),"网络通信失败,请稍后重试");
				break;
			case 11:
				// Runs only for what 11; the other codes show a toast and leave the list as it
				// was.
				updataView();
				break;
			}
		};
	};
	
	private Handler mDealHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The dialog from the deal button is closed before the detach check, so it is
			// dismissed on every reply.
			dismissLoadingDialog();
			// Stops here when the fragment is no longer attached, because the toasts and the
			// Intent both need the activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				ToastUtil.showExceptionTips(getActivity(),msg.obj.toString());
				break;
			case 2:
				ToastUtil.showExceptionTips(getActivity(),"网络通信失败,请稍后重试");
				break;
			case 11:
				updataDealView();
				break;
			}
		};
	};
	
	//处理投诉/保修
	private void updataDealView() {
		// Runs after a successful deal and opens the same row with isDeal false, relying on
		// currentIndex still pointing at that row.
		Intent mIntent = new Intent(getActivity(), TTShowWebViewActivity.class);
	    mIntent.putExtra("isDeal", false);
	    mIntent.putExtra("isTousu", true);
	    mIntent.putExtra("id", mTousuListData.get(currentIndex).get("id"));
	    if(Constants.authCode.equals("A_COMPLAINT_CS")){
	    	mIntent.putExtra("url", Constants.SERVER_IP + "/h5Web/appLink/complaintsV2/toCSComptContentDetails.htm?sId=" +mTousuListData.get(currentIndex).get("id") +"&mall=" + Constants.mallId +
	    			"&source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC());
	    }else{
	    	mIntent.putExtra("url", Constants.SERVER_IP + "/h5Web/appLink/complaintsV2/toMGTComptContentDetails.htm?sId=" +mTousuListData.get(currentIndex).get("id") +"&mall=" + Constants.mallId +
	    			"&source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC());
	    }
	    startActivity(mIntent);
	}

	//获取处理投诉/保修请求数据
	private String getDealParam() {
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Integer.valueOf(Constants.mallId));
		obj.put("authCode", Constants.authCode);
		// Reads the row chosen by currentIndex, which is why the click handler sets currentIndex
		// before calling this method.
		obj.put("comptSubjectId", mTousuListData.get(currentIndex).get("id"));
		obj.put("comptContentId", mTousuListData.get(currentIndex).get("comptContentId"));
		return obj.toString();
	}
	
	/**
	 *投诉列表 的适配器
	 *
	 */
	class TousuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count always equals the backing list, so the adapter shows exactly what
			// updataView last stored.
			return mTousuListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mTousuListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; the click handler and the deal button both identify rows by
			// position.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			 Holder holder;
			// Rows are inflated only when no recycled view is given; recycled views get their
			// child views back from the Holder tag.
			if (convertView == null) {
				holder = new Holder();
				// 获得View
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tousu_list_item_layout,
						null);
				holder.ciIcon = (CircleImage)convertView.findViewById(R.id.ci_icon);
				holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				holder.status = (TextView)convertView.findViewById(R.id.status);
				holder.btnDeal = (Button)convertView.findViewById(R.id.btn_deal);
				holder.tvNum = (TextView)convertView.findViewById(R.id.tv_pic_num);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			final HashMap<String, String> tousu = mTousuListData.get(position);
			// State "1" gives the button a width from CommonUtils.px(80) and a click handler; any
			// other state sets its width to 0.
			if(tousu.get("state").equals("1")){
			    holder.btnDeal.getLayoutParams().width = CommonUtils.px(getActivity(), 80);
				holder.btnDeal.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The dialog is closed in mDealHandler, so it stays up until the deal
						// request replies.
						showLoadingDialog("正在处理...");
						currentIndex = position;
						TTMyHttpUtil.dealTousu(getActivity(), getDealParam(), mDealHandler);
					}
				});
			}else{
			    holder.btnDeal.getLayoutParams().width = 0;
			}
			
			// An imgNum of "0" hides the picture count; "3" would show "3张".
			if(tousu.get("imgNum").equals("0")){
		    	holder.tvNum.setVisibility(View.GONE);
		    }else{
		    	holder.tvNum.setVisibility(View.VISIBLE);
		    	holder.tvNum.setText(tousu.get("imgNum")+"张");
		    }
			// Loaded through mIwtn, which setSaveSD(true) set up in onCreateView.
			mIwtn.loadImage(tousu.get("userIcon"), holder.ciIcon);
			holder.tvName.setText(tousu.get("userName"));
			holder.tvContent.setText(tousu.get("content"));
			holder.time.setText(tousu.get("createdDateStr"));
			holder.status.setText(tousu.get("stateStr"));
			holder.btnDeal.setText(tousu.get("statusStr"));
			return convertView;
		}
		
		/**
		 * Holds one row's child views so getView can skip findViewById on recycled rows.
		 */
		class Holder {
			CircleImage ciIcon;
			TextView tvName;
			TextView tvContent;
			TextView time;
			TextView status;
			Button btnDeal;
			TextView tvNum;
		}
		
	}
	
	/**
	 * Created and attached to the ListView in ininView, so it is null until that method has run.
	 */
	TousuAdapter mAdapter;

}
