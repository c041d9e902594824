/*
 * Shows pages of complaints fetched through TTMyHttpUtil.getTousuList. The parsed rows arrive in
 * DataCache.TousuDatacache and the total page count in Constants.tousuTotalPage. The refresh
 * listener sets mPage and isRefresh before calling getData, and mDataHandler reads both when the
 * response arrives. That order is what decides whether the reply replaces or extends the list, and
 * whether a failed page is rolled back.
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

/**
 * CollectActivity 的第 4 页 "不满意": 所选商场和月份里顾客评为不满意(score 1)的投诉, 上拉分页;
 * 点一行以只读方式打开投诉详情. 与满意、接受两页相同, 只有 CollectActivity.select 为 3 时回到前台才重新加载.
 */
public class BuManYiFragment extends BaseFragment {

	/**
	 * Holds the page being requested or last loaded. Pull-up increments it before the request, and
	 * the handler decrements it again when a load-more fails.
	 */
	private int mPage = 1;
	/**
	 * Holds whether the pending request replaces the list (pull-down) or appends to it (pull-up).
	 * It is read later by the handler, so it must be set before getData.
	 */
	private boolean isRefresh = true;
	private ImageWorkerTN mIwtn;
	private ListView mLvList;
	private PullToRefreshListView mPtrlvList;
	/**
	 * These are this fragment's own rows, copied from the shared cache. The adapter and the click
	 * listener index them by list position.
	 */
	private ArrayList<HashMap<String, String>> mTousuListData = new ArrayList<HashMap<String, String>>();
	private TousuAdapter mAdapter = new TousuAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mIwtn = new ImageWorkerTN(getActivity());
		mIwtn.setSaveSD(true);
		View view = inflater.inflate(R.layout.daiwo_fragment, null);
		mPtrlvList = (PullToRefreshListView) view.findViewById(R.id.ptrlv_tousu_list);
		// More rows are loaded by scrolling to the end, not by a pull-up gesture.
		mPtrlvList.setScrollLoadEnabled(true);
		mPtrlvList.setPullLoadEnabled(false);
		mLvList = mPtrlvList.getRefreshableView();
		mLvList.setDividerHeight(0);
		mLvList.setAdapter(mAdapter);
		mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is used directly as the index into mTousuListData.
				openDetail(mTousuListData.get(position));
			}
		});
		mPtrlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				mPage = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				mPage++;
				getData();
			}
		});
		return view;
	}

	/**
	 * Lets the host force a reload: it starts a pull-down refresh after 500 ms, which resets the
	 * page to 1 and replaces the list.
	 */
	public void inintData() {
		mPtrlvList.doPullRefreshing(true, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (CollectActivity.select == 3) {
			mPtrlvList.doPullRefreshing(true, 500);
		}
	}

	private void getData() {
		JSONObject obj = new JSONObject();
		// Requires a cached user, because get(0) has no empty check here.
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.huimallId);
		obj.put("page", mPage);
		obj.put("score", 1);
		// The date range is read from CollectActivity's statics at request time, so a newly chosen
		// month applies on the next load.
		obj.put("startDate", CollectActivity.startDate);
		obj.put("endDate", CollectActivity.endDate);
		TTMyHttpUtil.getTousuList(getActivity(), obj.toString(), mDataHandler, 2);
	}

	private Handler mDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both completion calls run on every response, since the handler does not track which
			// gesture started the request.
			mPtrlvList.onPullDownRefreshComplete();
			mPtrlvList.onPullUpRefreshComplete();
			// A failed load-more undoes the mPage++, so the next pull-up asks for the same page
			// again. For example, on page 3 a failed request for page 4 leaves mPage at 3.
			if ((msg.what == 1 || msg.what == 2) && !isRefresh) {
				mPage--;
			}
			switch (msg.what) {
			case 11:
				if (isRefresh) {
					mTousuListData.clear();
				}
				// The rows are copied out of the shared cache into mTousuListData. A refresh
				// clears the list first, so the reply replaces it; a load-more appends.
				mTousuListData.addAll(DataCache.TousuDatacache);
				mAdapter.notifyDataSetChanged();
				if (isRefresh) {
					mLvList.setSelection(0);
				}
				// Scroll loading stays on while mPage is below the server total. For example, page
				// 2 of 2 turns it off.
				mPtrlvList.setHasMoreData(mPage < Constants.tousuTotalPage);
				break;
			case 1:
				// The fragment may be detached by the time the response arrives, in which case the
				// toast is skipped.
				if (getActivity() != null)
					Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				ToastUtil.showExceptionTips(getActivity(), "网络通信失败,请稍后重试");
				break;
			}
		}
	};

	private void openDetail(HashMap<String, String> tousu) {
		Intent mIntent = new Intent(getActivity(), TTShowWebViewActivity.class);
		mIntent.putExtra("isDealShi", false);
		mIntent.putExtra("isDeal", false);
		mIntent.putExtra("isTousu", true);
		// Chuli is passed as "Chuli" only when isMyCustomer is exactly "0"; any other value,
		// including a missing key, passes an empty string.
		mIntent.putExtra("Chuli", "0".equals(tousu.get("isMyCustomer")) ? "Chuli" : "");
		mIntent.putExtra("comptSubjectId", tousu.get("id"));
		mIntent.putExtra("comptContentId", tousu.get("comptContentId"));
		mIntent.putExtra("id", tousu.get("id"));
		// The detail URL carries the subject id, the mall and the user's TGC as query parameters.
		mIntent.putExtra("url", Constants.SERVER_IP + "/h5Web/appLink/complaintsV2/toMGTComptContentDetails.htm?sId=" + tousu.get("id")
				+ "&mall=" + Constants.mallId + "&source=android&TGC=" + DataCache.UserDataCache.get(0).getTGC());
		startActivity(mIntent);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tousu_list_item_layout, null);
			}
			HashMap<String, String> tousu = mTousuListData.get(position);
			// The deal button is always hidden, so rows on this page are view-only.
			convertView.findViewById(R.id.btn_deal).setVisibility(View.GONE);
			TextView tvNum = (TextView) convertView.findViewById(R.id.tv_pic_num);
			// The image count is hidden only when the string is exactly "0".
			tvNum.setVisibility("0".equals(tousu.get("imgNum")) ? View.GONE : View.VISIBLE);
			tvNum.setText(tousu.get("imgNum") + "张");
			mIwtn.loadImage(tousu.get("userIcon"), (CircleImage) convertView.findViewById(R.id.ci_icon));
			((TextView) convertView.findViewById(R.id.tv_name)).setText(tousu.get("userName"));
			((TextView) convertView.findViewById(R.id.tv_content)).setText(tousu.get("content"));
			((TextView) convertView.findViewById(R.id.time)).setText(tousu.get("createdDateStr"));
			((TextView) convertView.findViewById(R.id.status)).setText(tousu.get("stateStr"));
			return convertView;
		}
	}

	/**
	 * Left empty; all setup happens in onCreateView.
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
