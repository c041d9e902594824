/*
 * Shows a paged list of rows requested with score 3 and the CollectActivity date range, where each
 * row either opens a web detail page or posts a deal request. Pull-down resets mPage to 1 and
 * pull-up advances it. getData sends the request, and mDataHandler either merges
 * DataCache.TousuDatacache into mTousuListData through updataView or undoes a failed page step.
 * The per-row button sets the row's index in currentIndex, sends getDealParam through
 * TTMyHttpUtil.dealTousu, and relies on mDealHandler to close the loading dialog and open the
 * detail page on success. currentIndex must point at the intended row before getDealParam or
 * updataDealView runs.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.util.ArrayList;
import java.util.HashMap;

public class ManyiFragment extends BaseFragment{

	/**
	 * Page number sent in each request, starting at 1; pull-down resets it to 1, pull-up
	 * increments it first, and a failed pull-up decrements it.
	 */
	private int mPage = 1;
	private ImageWorkerTN mIwtn;
	private ListView mLvDaiWoList;
	private LayoutInflater mInflater;
	private PullToRefreshListView mPtrlvDaiwoList;
	public View view;
	/**
	 * Shared cursor into mTousuListData, set by row taps and row buttons and read by getDealParam
	 * and updataDealView.
	 */
	private int currentIndex;
	private boolean type = true;
	/**
	 * True when the pending request came from pull-down, so the reply replaces the rows; false
	 * means the reply is appended.
	 */
	private boolean isRefresh = true;
	TousuAdapter mAdapter;
	public String comptContentId;
	private ArrayList<HashMap<String, String>> mTousuListData = new ArrayList<HashMap<String, String>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mIwtn = new ImageWorkerTN(getActivity());
		mIwtn.setSaveSD(true);
		view = inflater.inflate(R.layout.daiwo_fragment, null);
		ininView();
		return view;		
	}
	
	public void inintData(){
		mPtrlvDaiwoList.doPullRefreshing(true, 500);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on each resume only while CollectActivity.select is 1.
		if(CollectActivity.select==1){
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
				currentIndex = position;
				
			
					// Tapping a row with isMyCustomer "0" passes "Chuli" to the detail page, and
					// any other value passes an empty string; the key must exist, since equals is
					// called on its value.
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
						// Incremented before getData so getParam asks for the next page.
						mPage++;
						getData();

					}
				});
	}
	private String getParam() {
		JSONObject obj = new JSONObject();
		// Needs UserDataCache to hold at least one user for the TGC token.
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.huimallId);
		obj.put("page", mPage);
		obj.put("score", 3);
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
			// Both completions are called first, so the indicator stops whichever gesture started
			// the request.
			mPtrlvDaiwoList.onPullDownRefreshComplete();
			mPtrlvDaiwoList.onPullUpRefreshComplete();
			// Rollback for both failure codes runs before the switch. Example: a pull-up from page
			// 2 requests 3, and a failure returns mPage to 2 so the same page is retried.
			if ((msg.what == 1 || msg.what == 2) && !isRefresh) {
				mPage--;
			}
			switch (msg.what) {
			case 1:
				if (getActivity() != null)
					Toast.makeText(getActivity(), msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				break;
			case 11:
				updataView();
				break;
			case 2:
				ToastUtil.showExceptionTips(getActivity(), "网络通信失败,请稍后重试");
				break;
			default:
				break;
			}
		}
	};
	private void updataView(){
		// A pull-down reply clears the old rows before the cached ones are appended.
		if(isRefresh)
			mTousuListData.clear();
		mTousuListData.addAll(DataCache.TousuDatacache);
		if (mTousuListData.size() < 0){
			mPtrlvDaiwoList.setHasMoreData(true);
		}
		mAdapter.notifyDataSetChanged();
		if(isRefresh)
			mLvDaiWoList.setSelection(0);
		
		// Example: with tousuTotalPage 4, page 4 turns further loading off, while page 2 leaves it
		// on.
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
			// Inflates and caches child views only for new rows; recycled rows reuse the Holder
			// from the tag.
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
			// Reset on every bind because convertView may come from another row.
			holder.btnDeal.setVisibility(View.GONE);
			// When isMyCustomer is "1", the button gets a customer label, drawable and a width of
			// CommonUtils.px(getActivity(), 80), and its click opens the detail page directly.
			if(tousu.get("isMyCustomer").equals("1")){
				///我的客户
				holder.btnDeal.setText("我的客户");
				Drawable btnDrawable = getActivity().getResources()
						.getDrawable(R.drawable.mn_iv_customer_);
				holder.btnDeal
						.setBackgroundDrawable(btnDrawable);
				holder.btnDeal.getLayoutParams().width = CommonUtils.px(getActivity(), 80);
				holder.btnDeal.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// position is final and captured per bind, so each listener selects its
						// own row rather than the last one bound.
						currentIndex = position;
						updataDealView("");
					}
				});
			}else if(tousu.get("isMyCustomer").equals("0")){
				// When isMyCustomer is "0", the click shows a loading dialog and posts a deal
				// request. mDealHandler closes the dialog and, on code 11, opens the detail page.
				holder.btnDeal.setText("我来处理");
				Drawable btnDrawable = getActivity().getResources()
						.getDrawable(R.drawable.org_confirm);
				holder.btnDeal
						.setBackgroundDrawable(btnDrawable);
				holder.btnDeal.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						showLoadingDialog("正在处理...");
						// Set before getDealParam, which reads the row at currentIndex.
						currentIndex = position;
						TTMyHttpUtil.dealTousu(getActivity(), getDealParam(), mDealHandler);
					}
				});
			}
			// An imgNum of "0" hides the count; otherwise it is shown with a suffix, so "2"
			// becomes "2张".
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
		obj.put("mall", Integer.valueOf(Constants.mallId));
		obj.put("authCode", Constants.authCode);
		obj.put("comptSubjectId",
				mTousuListData.get(currentIndex).get("id"));
		obj.put("comptContentId", mTousuListData.get(currentIndex).get("comptContentId"));
		// Side effect: stores the chosen row's comptContentId in the public field.
		comptContentId = mTousuListData.get(currentIndex).get("comptContentId");
		return obj.toString();
	}
	private Handler mDealHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch so the dialog from the row button closes on every reply.
			dismissLoadingDialog();
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				// After a successful deal request, opens the row at currentIndex with an empty
				// Chuli extra.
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
	
	/**
	 * Builds the detail Intent from the row at currentIndex, sending its id as both comptSubjectId
	 * and id, and a URL carrying sId, mall, source and the user's TGC.
	 */
	private void updataDealView(String str) {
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
