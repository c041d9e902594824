/*
 * Shows a paged list of records fetched with TTMyHttpUtil.getTousuList and opens a web detail
 * screen when a row is tapped. A pull-down resets mPage to 1 and replaces the list, while
 * scrolling to the end raises mPage and appends. Results come back through mDataHandler. Message
 * 11 means DataCache.TousuDatacache holds the new page, and messages 1 and 2 are failures that
 * roll the page back. onCreateView must run before inintData, because it builds view and
 * mPtrlvDaiwoList.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.util.ArrayList;
import java.util.HashMap;

public class AllFragment extends BaseFragment{

	/**
	 * 1-based page number sent in getParam. It is raised before a scroll-load and lowered again if
	 * that load fails.
	 */
	private int mPage = 1;
	private ListView mLvDaiWoList;
	private PullToRefreshListView mPtrlvDaiwoList;
	private boolean type = true;
	private ImageWorkerTN mIwtn;
	/**
	 * True when the request in flight should replace the list (pull-down), false when it should
	 * append (scroll-load). updataView and mDataHandler both read it.
	 */
	private boolean isRefresh = true;
	/**
	 * Backing rows for TousuAdapter. Each row is a string map read by key ("id", "comptContentId",
	 * "imgNum", "userIcon", and so on).
	 */
	private ArrayList<HashMap<String, String>> mTousuListData = new ArrayList<HashMap<String,String>>();
	private LayoutInflater mInflater;
	TousuAdapter mAdapter;
	/**
	 * Position of the last tapped row, read later by updataDealView and getDealParam.
	 */
	private int currentIndex;
	public View view;
	public String comptContentId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Image loader that TousuAdapter uses to fill each row's user icon from "userIcon".
		mIwtn = new ImageWorkerTN(getActivity());
		mIwtn.setSaveSD(true);
		view = inflater.inflate(R.layout.daiwo_fragment, null);
		ininView();
		return view;
	}

	public void inintData(){
		// Starts the first load by running the same pull-down path the user triggers, so isRefresh
		// and mPage are reset by onPullDownToRefresh.
		this.mPtrlvDaiwoList.doPullRefreshing(true, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	private Handler mDataHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Both indicators are completed whatever the message is, so whichever gesture started
			// the request stops animating.
			mPtrlvDaiwoList.onPullDownRefreshComplete();
			mPtrlvDaiwoList.onPullUpRefreshComplete();
			// Undoes the increment from onPullUpToRefresh when a scroll-load fails, so the next
			// attempt asks for the same page. For example, page 3 is loaded, page 4 is requested
			// and fails, and mPage returns to 3. A pull-down failure leaves mPage at 1.
			if ((msg.what == 1 || msg.what == 2) && !isRefresh && mPage > 1) {
				mPage = mPage - 1;
			}
			switch(msg.what){
			case 11:
				updataView();
				break;
			case 1:
				// getActivity() is null once the fragment is detached, so the toast is skipped in
				// that case.
				if (getActivity() != null)
					Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				ToastUtil.showExceptionTips(getActivity(), "网络通信失败,请稍后重试");
			}
		};
	};

	public void ininView(){
		mPtrlvDaiwoList = (PullToRefreshListView)view.findViewById(R.id.ptrlv_tousu_list);
		// Loading the next page is triggered by scrolling to the bottom, not by a pull-up gesture.
		mPtrlvDaiwoList.setScrollLoadEnabled(true);
		mPtrlvDaiwoList.setPullLoadEnabled(false);
		mLvDaiWoList = mPtrlvDaiwoList.getRefreshableView();
		mLvDaiWoList.setDividerHeight(0);
		mLvDaiWoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentIndex = position;
				// A row whose "isMyCustomer" is "0" passes "Chuli" to the detail screen. Any other
				// value passes an empty string.
				if(mTousuListData.get(position).get("isMyCustomer").equals("0")){
					updataDealView("Chuli");
				}else {
					updataDealView("");
				}
			}
		});
		mAdapter = new TousuAdapter();
		mLvDaiWoList.setAdapter(mAdapter);
		mPtrlvDaiwoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				mPage = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				mPage = mPage +1;
				getData();
			}
		});
	}

	private String getParam(){
		JSONObject obj = new JSONObject();
		// Reads the first cached user, so UserDataCache must hold at least one entry before any
		// load.
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.huimallId);
		obj.put("page", mPage);
		obj.put("score", 0);
		// The date range comes from static fields on CollectActivity, so changes made there apply
		// to the next request.
		obj.put("startDate", CollectActivity.startDate);
		obj.put("endDate", CollectActivity.endDate);
		return obj.toString();
	}

	private void getData(){
		TTMyHttpUtil.getTousuList(getActivity(), getParam(), mDataHandler, 2);
	}

	private void updataView(){
		if (isRefresh) {
			// A pull-down replaces the rows; a scroll-load keeps them and appends the new page.
			mTousuListData.clear();
		}
		mTousuListData.addAll(DataCache.TousuDatacache);
		if(mTousuListData.size()<0){
			mPtrlvDaiwoList.setHasMoreData(true);
		}
		mAdapter.notifyDataSetChanged();

		// Only a refresh jumps back to the top; an appended page keeps the scroll position.
		if(isRefresh){
			mLvDaiWoList.setSelection(0);
		}

		// Stops further scroll-loads once the last page is reached. For example, with
		// tousuTotalPage 3 and mPage 3, hasMoreData becomes false.
		if(mPage>=Constants.tousuTotalPage){
			mPtrlvDaiwoList.setHasMoreData(false);
		}else {
			mPtrlvDaiwoList.setHasMoreData(true);
		}
	}

	class TousuAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mTousuListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mTousuListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// View-holder pattern: child views are looked up once per inflated row and reused
			// through the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tousu_list_item_layout, null);
				holder.ciIcon = (CircleImage)convertView.findViewById(R.id.ci_icon);
				holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				holder.status = (TextView)convertView.findViewById(R.id.status);
				holder.btnDeal = (Button)convertView.findViewById(R.id.btn_deal);
				holder.tvNum = (TextView)convertView.findViewById(R.id.tv_pic_num);
				convertView.setTag(holder);
			}else {
				holder = (Holder)convertView.getTag();
			}
			HashMap<String, String> tousu = mTousuListData.get(position);
			// Visibility is set on every bind because recycled rows keep the state of the row they
			// showed before.
			holder.btnDeal.setVisibility(View.GONE);
			// "imgNum" of "0" hides the picture count. Otherwise the count is shown with the
			// suffix "张", for example "3张".
			if(tousu.get("imgNum").equals("0")){
				holder.tvNum.setVisibility(View.GONE);
			}else {
				holder.tvNum.setVisibility(View.VISIBLE);
				holder.tvNum.setText(tousu.get("imgNum")+"张");
			}
			mIwtn.loadImage(tousu.get("userIcon"), holder.ciIcon);
			holder.tvName.setText(tousu.get("userName"));

			holder.tvContent.setText(tousu.get("content"));

			holder.time.setText(tousu.get("createdDateStr"));

			holder.status.setText(tousu.get("stateStr"));
			return convertView;
		}

		class Holder{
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
	 * Builds a request body for the row at currentIndex. As a side effect it also stores that
	 * row's comptContentId in the public field.
	 */
	private String getDealParam(){
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		obj.put("authCode", Constants.authCode);
		obj.put("comptSubjectId", mTousuListData.get(currentIndex).get("id"));
		obj.put("comptContentId", mTousuListData.get(currentIndex).get("comptContentId"));
		comptContentId = mTousuListData.get(currentIndex).get("comptContentId");
		return obj.toString();
	}

	/**
	 * The boolean extras are fixed for this list. Only "Chuli" and the row ids change.
	 */
	private void updataDealView(String chuli){
		Intent mIntent = new Intent(getActivity(), TTShowWebViewActivity.class);
		mIntent.putExtra("isDealShi", false);
		mIntent.putExtra("isDeal", false);
		mIntent.putExtra("isTousu", true);
		mIntent.putExtra("isFalse", true);
		mIntent.putExtra("Chuli", chuli);
		mIntent.putExtra("comptSubjectId", mTousuListData.get(currentIndex).get("id"));
		mIntent.putExtra("comptContentId", mTousuListData.get(currentIndex).get("comptContentId"));
		mIntent.putExtra("id", mTousuListData.get(currentIndex).get("id"));
		// The detail page URL carries the row id as sId, the mall id, the source, and the first
		// cached user's TGC.
		mIntent.putExtra("url", Constants.SERVER_IP+"/h5Web/appLink/complaintsV2/toMGTComptContentDetails.htm"+"?sId="+mTousuListData.get(currentIndex).get("id")
				+ "&mall=" + Constants.mallId
				+ "&source=android"
				+ "&TGC=" + DataCache.UserDataCache.get(0).getTGC());
		startActivity(mIntent);
	}

	/**
	 * These three BaseFragment hooks are empty; setup happens in onCreateView and ininView
	 * instead.
	 */
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void init() {
		
	}
}
