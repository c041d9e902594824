/*
 * Shows a paged, pull-to-refresh list of complaint records and opens a web-view detail screen for
 * the record the user picks. A pull-down or a scroll to the end sets mPage and isRefresh, getData
 * posts a JSON request through TTMyHttpUtil, and mDataHandler gets the reply. On what 11 it copies
 * DataCache.TousuDatacache into mTousuListData and redraws; on 1 or 2 it shows an error and rolls
 * a load-more page number back. Row taps and the per-row button set currentIndex before
 * updataDealView or getDealParam read that row, so currentIndex has to be set first. Claiming a
 * row goes through dealTousu and mDealHandler, which opens the same detail screen on success.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DaiwoFragment extends BaseFragment {

	public View view;
	private PullToRefreshListView mPtrlvDaiwoList;
	private ListView mLvDaiWoList;
	/**
	 * Page number sent with the list request. It starts at 1, is reset to 1 on pull-down, goes up
	 * by one on load-more and goes back down if that load fails.
	 */
	private int mPage = 1;
	private boolean type = true;
	/**
	 * True for a pull-down reload, which replaces the rows; false for a load-more, which appends
	 * to them.
	 */
	private boolean isRefresh = true;
	/**
	 * Rows behind TousuAdapter. Each map holds string fields such as isMyCustomer, imgNum, id and
	 * comptContentId, which the adapter and the detail builders read.
	 */
	private ArrayList<HashMap<String, String>> mTousuListData = new ArrayList<HashMap<String, String>>();
	TousuAdapter mAdapter;
	private ImageWorkerTN mIwtn;
	private LayoutInflater mInflater;
	/**
	 * Gets the list request result. Both refresh indicators are stopped before the activity check,
	 * so the spinner also ends after the fragment is detached.
	 */
	private Handler mDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPtrlvDaiwoList.onPullDownRefreshComplete();
			mPtrlvDaiwoList.onPullUpRefreshComplete();
			if (getActivity() == null) {
				return;
			}
			// A failed load-more undoes its mPage++, so the next scroll asks for the same page
			// again. For example, a failure while loading page 3 leaves mPage at 2; page 1 is
			// never decremented.
			if ((msg.what == 1 || msg.what == 2) && !isRefresh && mPage > 1) {
				mPage--;
			}
			switch (msg.what) {
			case 1:
				// Duration 0 is Toast.LENGTH_SHORT; the text comes from msg.obj.
				Toast.makeText(getActivity(), msg.obj.toString(), 0).show();
				break;
			case 2:
				ToastUtil.showExceptionTips(getActivity(), "网络通信失败,请稍后重试");
				break;
			// Success case; updataView reads the fetched page from DataCache.TousuDatacache.
			case 11:
				updataView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mIwtn = new ImageWorkerTN(this.getActivity());
		mIwtn.setSaveSD(true);
		view = inflater.inflate(R.layout.daiwo_fragment, null);
		ininView();
		return view;
	}

	/**
	 * Starts a pull-down refresh on the list with a 500 ms argument, the same path onResume uses
	 * to reload page 1.
	 */
	public void inintData() {
		mPtrlvDaiwoList.doPullRefreshing(true, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when ComplainActivity.number is 0; any other value keeps the current rows
		// when the fragment comes back.
		if (ComplainActivity.number == 0) {
			mPtrlvDaiwoList.doPullRefreshing(true, 500);
		}
	}

	public void ininView() {
		mPtrlvDaiwoList = (PullToRefreshListView) view
				.findViewById(R.id.ptrlv_tousu_list);
		// More rows load by scrolling to the end of the list; the pull-up gesture is turned off.
		mPtrlvDaiwoList.setScrollLoadEnabled(true);
		mPtrlvDaiwoList.setPullLoadEnabled(false);
		mLvDaiWoList = mPtrlvDaiwoList.getRefreshableView();

		mLvDaiWoList.setDividerHeight(0);
		// A tap opens that row's detail. Rows whose isMyCustomer is "0" pass "Chuli" as the Chuli
		// extra, and all other rows pass an empty string.
		mLvDaiWoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentIndex = position;
				if (mTousuListData.get(position).get("isMyCustomer")
						.equals("0")) {
					updataDealView("Chuli");
				} else {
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
						// mPage is advanced before getData because getParam reads mPage at call
						// time.
						mPage++;
						getData();
					}
				});
	}

	/**
	 * Builds the list request JSON from the first cached user's TGC, the mall id, the current
	 * local time as yyyy-MM-dd HH:mm:ss, mPage and the auth code. UserDataCache must hold at least
	 * one entry.
	 */
	private String getParam() {
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		obj.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		obj.put("page", mPage);
		obj.put("authCode", Constants.authCode);
		return obj.toString();
	}

	private void getData() {
		TTMyHttpUtil.getTousuList(getActivity(), getParam(), mDataHandler, 0);
	}

	/**
	 * On refresh the old rows are dropped before the new page is added, and the selection jumps to
	 * the top; on load-more the page is appended. The has-more flag turns off once mPage reaches
	 * Constants.tousuTotalPage: mPage 3 with a total of 3 stops further loading, while mPage 2
	 * keeps it on.
	 */
	private void updataView() {
		if (isRefresh) {
			mTousuListData.clear();
		}
		mTousuListData.addAll(DataCache.TousuDatacache);
		if (mTousuListData.size() < 0) {
			mPtrlvDaiwoList.setHasMoreData(true);
		}
		mAdapter.notifyDataSetChanged();
		if (isRefresh) {
			mLvDaiWoList.setSelection(0);
		}
		if (mPage >= Constants.tousuTotalPage) {
			mPtrlvDaiwoList.setHasMoreData(false);
		} else {
			mPtrlvDaiwoList.setHasMoreData(true);
		}
	}

	/**
	 * Adapter over mTousuListData. A Holder stored in each row's tag lets recycled rows skip the
	 * findViewById lookups.
	 */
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
				holder.status = (TextView) convertView
						.findViewById(R.id.status);
				holder.btnDeal = (Button) convertView
						.findViewById(R.id.btn_deal);
				holder.tvNum = (TextView) convertView
						.findViewById(R.id.tv_pic_num);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			HashMap<String, String> tousu = mTousuListData.get(position);
			// isMyCustomer "1" gives a button 80 wide (converted by CommonUtils.px) that opens the
			// detail directly. "0" gives a claim button that sends dealTousu. Any other value
			// leaves the recycled button's earlier text and listener in place.
			if (tousu.get("isMyCustomer").equals("1")) { // 我的客户
				holder.btnDeal.setText("我的客户");
				Drawable btnDrawable = getActivity().getResources().getDrawable(
						R.drawable.mn_iv_customer_);
				holder.btnDeal.setBackgroundDrawable(btnDrawable);
				holder.btnDeal.getLayoutParams().width = CommonUtils.px(
						getActivity(), 80);
				holder.btnDeal.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The final position is copied into currentIndex so that updataDealView
						// reads this row.
						currentIndex = position;
						updataDealView("");
					}
				});
			} else if (tousu.get("isMyCustomer").equals("0")) {
				holder.btnDeal.setText("我来处理");
				Drawable btnDrawable = getActivity().getResources().getDrawable(
						R.drawable.org_confirm);
				holder.btnDeal.setBackgroundDrawable(btnDrawable);

				holder.btnDeal.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// mDealHandler closes this dialog whatever the reply is.
						showLoadingDialog("正在处理...");
						currentIndex = position;
						TTMyHttpUtil.dealTousu(getActivity(),
								getDealParam(), mDealHandler);
					}
				});
			}

			// An imgNum of "0" hides the picture count; otherwise the count shows with a suffix,
			// e.g. "3张".
			if (tousu.get("imgNum").equals("0")) {
				holder.tvNum.setVisibility(View.GONE);
			} else {
				holder.tvNum.setVisibility(View.VISIBLE);
				holder.tvNum.setText(tousu.get("imgNum") + "张");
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
			TextView tvName;
			TextView tvContent;
			TextView time;
			TextView status;
			Button btnDeal;
			TextView tvNum;
		}
	}

	/**
	 * Handles the claim reply. It dismisses the dialog first, and on success opens the detail for
	 * currentIndex with an empty Chuli value.
	 */
	private Handler mDealHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), msg.obj.toString(), 0).show();
				break;
			case 2:
				ToastUtil.showExceptionTips(getActivity(), "网络通信失败,请稍后重试");
				break;
			case 11:
				updataDealView("");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Index into mTousuListData of the row last tapped or claimed, read later by getDealParam and
	 * updataDealView.
	 */
	private int currentIndex;

	/**
	 * Builds the claim request for the currentIndex row. As a side effect it also stores that
	 * row's comptContentId in the public field.
	 */
	private String getDealParam() {
		JSONObject obj = new JSONObject();
		obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
		obj.put("mall", Constants.mallId);
		obj.put("authCode", Constants.authCode);
		obj.put("comptSubjectId", mTousuListData.get(currentIndex).get("id"));
		obj.put("comptContentId",
				mTousuListData.get(currentIndex).get("comptContentId"));
		comptContentId = mTousuListData.get(currentIndex).get("comptContentId");
		return obj.toString();
	}

	public String comptContentId;

	/**
	 * Starts TTShowWebViewActivity for the currentIndex row. isDealShi is false only for auth code
	 * A_COMPLAINT_MISS_SHI. The URL uses the CS page for A_COMPLAINT_CS and the MGT page for every
	 * other code, with sId, mall, source and TGC as query parameters.
	 */
	private void updataDealView(String chuli) {
		Intent mIntent = new Intent(getActivity(), TTShowWebViewActivity.class);
		if (Constants.authCode.equals("A_COMPLAINT_MISS_SHI")) {
			mIntent.putExtra("isDealShi", false);
		} else {
			mIntent.putExtra("isDealShi", true);
		}
		mIntent.putExtra("isDeal", true);
		mIntent.putExtra("isTousu", true);
		mIntent.putExtra("isFalse", true);
		mIntent.putExtra("Chuli", chuli);
		mIntent.putExtra("comptSubjectId",
				mTousuListData.get(currentIndex).get("id"));
		mIntent.putExtra("comptContentId",
				mTousuListData.get(currentIndex).get("comptContentId"));
		mIntent.putExtra("id", mTousuListData.get(currentIndex).get("id"));

		if (Constants.authCode.equals("A_COMPLAINT_CS")) {
			mIntent.putExtra("url", Constants.SERVER_IP
					+ "/h5Web/appLink/complaintsV2/toCSComptContentDetails.htm?sId="
					+ mTousuListData.get(currentIndex).get("id") + "&mall="
					+ Constants.mallId + "&source=android&TGC="
					+ DataCache.UserDataCache.get(0).getTGC());
		} else {
			mIntent.putExtra(
					"url",
					Constants.SERVER_IP
							+ "/h5Web/appLink/complaintsV2/toMGTComptContentDetails.htm?sId="
							+ mTousuListData.get(currentIndex).get("id")
							+ "&mall=" + Constants.mallId
							+ "&source=android&TGC="
							+ DataCache.UserDataCache.get(0).getTGC());
		}
		startActivity(mIntent);
	}
}
