/*
 * Shows a paged list of complaints under two tabs and lets the user mark one as dealt with. The
 * left tab sends isMe=true and the right tab sends isMe=false. Choosing either tab, pulling down,
 * or onResume restarts at page 1, while pull-up asks for the next page. Every request goes through
 * TTMyHttpUtil with mDataHandler, which on code 11 copies the page from DataCache.TousuDatacache
 * into mTousuListData, replacing the list on refresh and appending otherwise. The deal button
 * records its row in currentIndex and posts getDealParam, and on success mDealHandler opens that
 * complaint's web detail page.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase.OnRefreshListener;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseFragmentNew;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FragmentTousu extends BaseFragmentNew {

	private View mContentView;
	private LayoutInflater mInflater;
	private ImageWorkerTN mIwtn;
	private PullToRefreshListView mPtrlvTousuList;
	private ListView mLvTousuList;
	private RelativeLayout mRlLeft,mRlRight,mRlNoList;
	private TextView mTvLeft,mTvRight;
	
	private TousuAdapter mAdapter;
	
	/**
	 * Page number sent in each request. It starts at 1, is raised before a load-more request, and
	 * is lowered again in mDataHandler if that request fails.
	 */
	private int mPage = 1;
	/**
	 * True when the pending response should replace the list (page 1), false when it should be
	 * appended.
	 */
	private boolean isRefresh = true;
	private ArrayList<HashMap<String, String>> mTousuListData = new ArrayList<HashMap<String,String>>();
	/**
	 * Tab flag sent as isMe: true for the left tab, false for the right. It also decides whether
	 * the adapter shows the deal button.
	 */
	private boolean type = true;
	/**
	 * Position of the row whose deal button was last tapped. getDealParam and updataDealView both
	 * read it, so it must still name that row while the request is pending.
	 */
	private int currentIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	
    	// Inflater for the adapter's row views.
    	mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
    	
    	mIwtn = new ImageWorkerTN(getActivity());
		mIwtn.setSaveSD(true);
		
		mContentView = inflater.inflate(R.layout.tousu_list_layout, null);
		
		mRlLeft = (RelativeLayout)mContentView.findViewById(R.id.rl_left);
		mRlRight = (RelativeLayout)mContentView.findViewById(R.id.rl_right);
		mRlNoList = (RelativeLayout)mContentView.findViewById(R.id.rl_no_list);
		mTvLeft = (TextView)mContentView.findViewById(R.id.tv_left);
		mTvRight = (TextView)mContentView.findViewById(R.id.tv_right);
		
		// mPtrlvTousuList is assigned further down in this method, before any tap can reach these
		// listeners.
		mRlLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isRefresh =true;
				type = true;
				mPage= 1;
				mRlLeft.setBackgroundResource(R.drawable.btn_left_red);
				mRlRight.setBackgroundResource(R.drawable.btn_right_white);
				mTvLeft.setTextColor(Color.WHITE);
				mTvRight.setTextColor(Color.BLACK);
				// Type and page are reset before the refresh starts, so the request it leads to
				// asks for page 1 of the chosen tab.
				mPtrlvTousuList.doPullRefreshing(true, 500);
				
			}
		});
		
		mRlRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isRefresh = true;
				mPage = 1;
				type = false;
				mRlLeft.setBackgroundResource(R.drawable.btn_left_white);
				mRlRight.setBackgroundResource(R.drawable.btn_right_red);
				mTvLeft.setTextColor(Color.BLACK);
				mTvRight.setTextColor(Color.WHITE);
				mPtrlvTousuList.doPullRefreshing(true, 500);
				
			}
		});
		
		mPtrlvTousuList = (PullToRefreshListView) mContentView
				.findViewById(R.id.ptrlv_tousu_list);
		mLvTousuList = mPtrlvTousuList.getRefreshableView();
		mLvTousuList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent mIntent = new Intent(getActivity(),TTShowWebViewActivity.class);
				// A row whose state is "1" opens the detail with isDeal set. The same state shows
				// the deal button, but only in the left tab.
				if (mTousuListData.get(position).get("state").equals("1")) {
					mIntent.putExtra("isDeal", true);
				}
				mIntent.putExtra("isTousu", true);
				mIntent.putExtra("id", mTousuListData.get(position).get("id"));
				// The detail URL carries the complaint id, the mall id and the first cached user's
				// TGC as query parameters.
				mIntent.putExtra(
						"url",
						Constants.SERVER_IP
								+ "/h5Web/appLink/complaints/detailApp.htm?id="
								+ mTousuListData.get(position).get("id")
								+ "&mall=" + Constants.mallId
								+ "&source=android&TGC="
								+ DataCache.UserDataCache.get(0).getTGC()
						);
				
				startActivity(mIntent);
			}
	    });
		mLvTousuList.setDividerHeight(0);
		mAdapter = new TousuAdapter();
		mLvTousuList.setAdapter(mAdapter);
		mPtrlvTousuList.setScrollLoadEnabled(true);
		mPtrlvTousuList.setPullLoadEnabled(false);
		mPtrlvTousuList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				mPage = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page goes up before the request so that getParam sends the next page. For
				// example, on page 2 this asks for page 3, and a failure brings mPage back to 2.
				isRefresh = false;
				++mPage;
				getData();
			}
		});
		
		return mContentView;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
		// Reloads on every resume from page 1 of the current tab, replacing the list.
		isRefresh = true;
		mPage = 1;
		getData();
    }
	private void getData() {
		TTMyHttpUtil.getTousuList(getActivity(), getParam(), mDataHandler,0);
	}

	private Handler mDataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both refresh indicators are stopped whatever the outcome.
			mPtrlvTousuList.onPullDownRefreshComplete();
			mPtrlvTousuList.onPullUpRefreshComplete();
			// Only a failed load-more rolls the page back; after a failed refresh mPage stays at
			// 1.
			if ((msg.what == 1 || msg.what == 2) && !isRefresh) {
				mPage--;
			}
			
			switch (msg.what) {
			case 1:
				ToastUtil.showExceptionTips(getActivity(), msg.obj.toString());
				break;
			case 2:
				ToastUtil.showExceptionTips(getActivity(),
						"网络通信失败,请稍后重试");
				break;
			case 11:
				updataView();
				break;
			}
		}
	};

	private void updataView() {
		// A refresh clears the old rows first, while a load-more keeps them and appends the new
		// page.
		if(isRefresh){
			mTousuListData.clear();
		}
		// The empty view follows only the page just received, not the whole list.
		if(DataCache.TousuDatacache.isEmpty()){
			mRlNoList.setVisibility(View.VISIBLE);
		}else{
			mRlNoList.setVisibility(View.GONE);
		}
		mTousuListData.addAll(DataCache.TousuDatacache);
		mAdapter.notifyDataSetChanged();
		if(isRefresh){
			mLvTousuList.setSelection(0);
		}
		// With tousuTotalPage at 3, pages 1 and 2 leave more data on and page 3 turns it off.
		if(mPage >= Constants.tousuTotalPage){
			mPtrlvTousuList.setHasMoreData(false);
		}else{
			mPtrlvTousuList.setHasMoreData(true);
		}
	}

	private String getParam() {
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		// Current device time, formatted to the second.
		obj.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		obj.put("page", mPage);
		obj.put("isMe", type);
		return obj.toString();
	}

	class TousuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTousuListData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mTousuListData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; rows are found by their position in mTousuListData.
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			Holder holder = null;
			// Row views are recycled. A new view is inflated and its children are cached in a
			// Holder only when arg1 is null; otherwise the Holder stored in the tag is reused.
			if (arg1 == null) {
				holder = new Holder();
				arg1 = mInflater.inflate(R.layout.tousu_list_item_layout, null);
				holder.ciIcon = (CircleImage) arg1.findViewById(R.id.ci_icon);
				holder.tvName = (TextView) arg1.findViewById(R.id.tv_name);
				holder.tvContent = (TextView) arg1.findViewById(R.id.tv_content);
				holder.time = (TextView) arg1.findViewById(R.id.time);
				holder.status = (TextView) arg1.findViewById(R.id.status);
				holder.btnDeal = (Button) arg1.findViewById(R.id.btn_deal);
				arg1.setTag(holder);
			} else {
				holder = (Holder) arg1.getTag();
			}
			final HashMap<String, String> tousu = mTousuListData.get(position);
			// Because views are recycled, the else branch must hide the button again for rows that
			// don't qualify. The listener captures this row's position.
			if(tousu.get("state").equals("1") && type){
				holder.btnDeal.setVisibility(View.VISIBLE);
				holder.btnDeal.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The loading dialog stays up until mDealHandler dismisses it, whatever
						// the result code.
						showLoadingDialog("正在处理...");
						currentIndex = position;
						TTMyHttpUtil.dealTousu(getActivity(), getDealParam(), mDealHandler);
					}
				});
			}else{
				holder.btnDeal.setVisibility(View.GONE);
			}
			mIwtn.loadImage(tousu.get("userIcon"), holder.ciIcon);
			holder.tvName.setText(tousu.get("userName"));
			holder.tvContent.setText(tousu.get("content"));
			holder.time.setText(tousu.get("createdDateStr"));
			holder.status.setText(tousu.get("stateStr"));
			return arg1;
		}

		class Holder {
			CircleImage ciIcon;
			TextView tvName;
			TextView tvContent;
			TextView time;
			TextView status;
			Button btnDeal;
		}
	}
		/**
		 * Sends the id of the row at currentIndex, so it must be built after currentIndex is set.
		 */
		private String getDealParam() {
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		obj.put("complaintsId", mTousuListData.get(currentIndex).get("id"));
		return obj.toString();
	}
		private Handler mDealHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				dismissLoadingDialog();
				// After dismissing the dialog, it stops here if the fragment is no longer
				// attached, since each branch below uses getActivity().
				if (getActivity() == null) {
					return;
				}
				
				switch (msg.what) {
				case 1:
					ToastUtil.showExceptionTips(getActivity(), msg.obj.toString());
					break;
				case 2:
					ToastUtil.showExceptionTips(getActivity(),
							"网络通信失败,请稍后重试");
					break;
				case 11:
					// Success opens the detail page for the row at currentIndex.
					updataDealView();
					
					break;
				}
			}
		};
		/**
		 * Builds the same detail URL as a row tap, but always sets isDeal, whereas a row tap sets
		 * it only for state "1".
		 */
		private void updataDealView() {
			Intent mIntent = new Intent(getActivity(),TTShowWebViewActivity.class);
			mIntent.putExtra("isDeal", true);
			mIntent.putExtra("isTousu", true);
			mIntent.putExtra("id", mTousuListData.get(currentIndex).get("id"));
			mIntent.putExtra(
					"url",
					Constants.SERVER_IP
							+ "/h5Web/appLink/complaints/detailApp.htm?id="
							+mTousuListData.get(currentIndex).get("id") + "&mall="
							+ Constants.mallId + "&source=android&TGC="
							+ DataCache.UserDataCache.get(0).getTGC());
			startActivity(mIntent);
		}
}
