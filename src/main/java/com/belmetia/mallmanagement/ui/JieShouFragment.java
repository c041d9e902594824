/*
 * Shows a paged list of rows requested with score 2 and the CollectActivity date range, and opens
 * a web detail page when a row is tapped. Pull-down resets mPage to 1 and pull-up advances it.
 * Both call getData, whose reply arrives on mDataHandler, which either merges
 * DataCache.TousuDatacache into mTousuListData through updataView or rolls a failed page back.
 * TousuAdapter renders mTousuListData directly, so updataView calls notifyDataSetChanged after
 * changing it. currentIndex is the shared cursor and must be set before updataDealView or
 * getDealParam read the selected row.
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

public class JieShouFragment extends BaseFragment{

	/**
	 * Page number sent in each request, starting at 1; pull-down resets it to 1, pull-up
	 * increments it before the request, and a failed pull-up decrements it again.
	 */
	private int mPage = 1;
	private ImageWorkerTN mIwtn;
	private ListView mLvDaiWoList;
	private LayoutInflater mInflater;
	private PullToRefreshListView mPtrlvDaiwoList;
	public View view;
	/**
	 * Index into mTousuListData of the selected row; updataDealView and getDealParam read that
	 * row, so it must be in range when they run.
	 */
	private int currentIndex;
	private boolean type = true;
	/**
	 * True when the pending request came from pull-down, so the reply replaces the list and
	 * scrolls to the top; false means the reply is appended.
	 */
	private boolean isRefresh = true;
	TousuAdapter mAdapter;
	public String comptContentId;
	/**
	 * Rows as string maps; keys read here are id, comptContentId, isMyCustomer, imgNum, userIcon,
	 * userName, content, createdDateStr and stateStr.
	 */
	private ArrayList<HashMap<String, String>> mTousuListData = new ArrayList<HashMap<String, String>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mIwtn = new ImageWorkerTN(getActivity());
		mIwtn.setSaveSD(true);
		view = inflater.inflate(R.layout.daiwo_fragment, null);
		// Runs after view is assigned, because ininView looks up the list widget inside it.
		ininView();
		return view;		
	}
	
	public void inintData(){
		mPtrlvDaiwoList.doPullRefreshing(true, 500);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on each resume only while CollectActivity.select is 3; otherwise the list
		// keeps its earlier rows.
		if(CollectActivity.select==3){
			mPtrlvDaiwoList.doPullRefreshing(true, 500);
			}
	}

	public void ininView(){
		mPtrlvDaiwoList = (PullToRefreshListView) view
				.findViewById(R.id.ptrlv_tousu_list);
		mPtrlvDaiwoList.setScrollLoadEnabled(true);
		mPtrlvDaiwoList.setPullLoadEnabled(false);
		mLvDaiWoList = mPtrlvDaiwoList.getRefreshableView();
		mLvDaiWoList.setDividerHeight(0);
		mLvDaiWoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Stored before branching because updataDealView reads the row through
				// currentIndex, not through the position argument.
				currentIndex = position;
				
			
					// A row whose isMyCustomer is "0" opens the page with the Chuli extra "Chuli",
					// and any other value opens it with an empty one. The key must be present,
					// since equals is called on the map value.
					if((mTousuListData.get(position)).get("isMyCustomer").equals("0")){
						updataDealView("Chuli");
						
					}else{
						updataDealView("");
			}
			}
		});
		mAdapter = new TousuAdapter();
		mLvDaiWoList.setAdapter(mAdapter);
		mPtrlvDaiwoList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						mPage = 1;
						getData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = false;
						// Advanced before the request so getParam sends the next page;
						// mDataHandler undoes this if the request fails.
						mPage++;
						getData();

					}
				});
	}
	private String getParam() {
		JSONObject obj = new JSONObject();
		// Needs UserDataCache to hold at least one user, whose TGC token goes with every request.
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.huimallId);
		obj.put("page", mPage);
		obj.put("score", 2);
		obj.put("startDate", CollectActivity.startDate);
		obj.put("endDate", CollectActivity.endDate);
		return obj.toString();
	}
	private void getData(){
		TTMyHttpUtil.getTousuList(getActivity(), getParam(), mDataHandler, 2);

	}
	private Handler mDataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both completion calls run for every reply, so the indicator stops whichever gesture
			// started the request.
			mPtrlvDaiwoList.onPullDownRefreshComplete();
			mPtrlvDaiwoList.onPullUpRefreshComplete();
			switch (msg.what) {
			case 1:
				// Example: page 3 is shown and pull-up sends page 4; if that fails, mPage returns
				// to 3, so the next pull-up asks for 4 again.
				if (!isRefresh)
					mPage--;
				if (getActivity() != null)
					Toast.makeText(getActivity(), msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				break;
			case 11:
				updataView();
				break;
			case 2:
				if (!isRefresh)
					mPage--;
				if (getActivity() != null)
					ToastUtil.showExceptionTips(getActivity(), "网络通信失败,请稍后重试");
				break;
			default:
				break;
			}
		}
	};
	private void updataView(){
		// A pull-down reply replaces the rows, while a pull-up reply is appended after the
		// existing ones.
		if(isRefresh)
			mTousuListData.clear();
		// Copies whatever DataCache.TousuDatacache holds when code 11 arrives.
		mTousuListData.addAll(DataCache.TousuDatacache);
		if (mTousuListData.size() < 0){
			mPtrlvDaiwoList.setHasMoreData(true);
		}
		mAdapter.notifyDataSetChanged();
		if(isRefresh)
			mLvDaiWoList.setSelection(0);
		
		// Example: with tousuTotalPage 5, reaching page 5 turns further loading off, while page 3
		// leaves it on.
		if (mPage >= Constants.tousuTotalPage){
			mPtrlvDaiwoList.setHasMoreData(false);
		}else{
			mPtrlvDaiwoList.setHasMoreData(true);
		}
	}
	class TousuAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Inflates and caches child views only for a new row; a recycled row reuses the Holder
			// stored in its tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.tousu_list_item_layout, null);
				holder.ciIcon = (CircleImage) convertView
						.findViewById(R.id.ci_icon);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.btnDeal = (Button) convertView.findViewById(R.id.btn_deal);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_pic_num);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final HashMap<String, String> tousu = mTousuListData.get(position);
			// Hidden on every bind, since a recycled row may still carry another item's state.
			holder.btnDeal.setVisibility(View.GONE);
			// An imgNum of "0" hides the count; any other value is shown with a suffix, so "3"
			// becomes "3张".
			if(tousu.get("imgNum").equals("0")){
				holder.tvNum.setVisibility(View.GONE);
			}else{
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

		class Holder {
			CircleImage ciIcon;
			TextView tvName, tvContent, time, status,tvNum;
			Button btnDeal;
		}
	}
	
	private String getDealParam() {
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		// Uses Constants.mallId as an Integer, whereas the list request sends Constants.huimallId.
		obj.put("mall", Integer.valueOf(Constants.mallId));
		obj.put("authCode", Constants.authCode);
		obj.put("comptSubjectId",
				mTousuListData.get(currentIndex).get("id"));
		obj.put("comptContentId", mTousuListData.get(currentIndex).get("comptContentId"));
		// Side effect: keeps the selected row's comptContentId in the public field.
		comptContentId = mTousuListData.get(currentIndex).get("comptContentId");
		return obj.toString();
	}
	private Handler mDealHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the dialog closes on every outcome.
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				updataDealView("");
				break;
			case 2:
				ToastUtil.showExceptionTips(getActivity(), "网络通信失败,请稍后重试");
				break;
			default:
				break;
			}
		}
	};
	
	private void updataDealView(String str) {
		// Opens TTShowWebViewActivity for the row at currentIndex, passing its id as both
		// comptSubjectId and id, together with a URL built on SERVER_IP.
		Intent mIntent = new Intent(getActivity(), TTShowWebViewActivity.class);
		mIntent.putExtra("isDealShi", false);
		mIntent.putExtra("isDeal", false);
		mIntent.putExtra("isTousu", true);
		mIntent.putExtra("isFalse", true);
		mIntent.putExtra("Chuli", str);
		mIntent.putExtra("comptSubjectId", mTousuListData.get(currentIndex).get("id"));
		mIntent.putExtra("comptContentId",
				mTousuListData.get(currentIndex).get("comptContentId"));
		mIntent.putExtra("id", mTousuListData.get(currentIndex).get("id"));
		// Example: row id 42 and mallId 7 give SERVER_IP followed by
		// /h5Web/appLink/complaintsV2/toMGTComptContentDetails.htm?sId=42&mall=7&source=android&TGC=
		// and then the user's token.
		mIntent.putExtra(
				"url",
				new StringBuilder(String.valueOf(Constants.SERVER_IP))
						.append("/h5Web/appLink/complaintsV2/toMGTComptContentDetails.htm?sId=")
						.append(mTousuListData.get(currentIndex).get("id"))
						.append("&mall=").append(Constants.mallId)
						.append("&source=android").append("&TGC=")
						.append(DataCache.UserDataCache.get(0).getTGC())
						.toString());
		startActivity(mIntent);
	}

	/**
	 * Left empty because the view is built in onCreateView through ininView.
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
