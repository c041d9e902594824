/*
 * Lists category rankings for a date range, one expandable row per category with up to three
 * ranked names and totals. getData stores the start date, shows a loading dialog and asks HttpUtil
 * for rank data, and mHandler hands a successful result to updateView. updateView rebuilds all
 * rows each time. Tapping a row's header shows or hides its rank panel, and tapping the panel
 * opens BusinessReleaseNumberActivity for that category with the stored date.
 */
package com.belmetia.mallmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseDataFragment;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业种排名
 */
public class TTFragmentRank extends BaseDataFragment {
	
	private View mContentView;
	private LinearLayout mLlContent;
	private LayoutInflater mInflater;
	/**
	 * Start date of the last request, passed to the detail screen opened from any row.
	 */
	private String date;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mInflater = inflater;
		mContentView = inflater.inflate(R.layout.rank_view_layout, null);
		mLlContent = (LinearLayout) mContentView.findViewById(R.id.ll_item);
		return mContentView;
	}

	@Override
	public void getData(String url, String startDate, String endDate, String type) {
		date = startDate;
		showLoadingDialog();
		HttpUtil.getRankInfo(url, getActivity(),getParam(startDate,endDate), mHandler);
	}
	
	private String getParam(String st, String et){
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", Constants.mallId);
			obj.put("startDate", st);
			obj.put("endDate", et);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private ServerConnectionHandler mHandler = new ServerConnectionHandler(){
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed for every message, not only success; only code 11 updates
			// the list.
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				updateView((ArrayList<HashMap<String, Object>>)msg.obj);
				break;

			default:
				break;
			}
		};
	};

	private void updateView(ArrayList<HashMap<String, Object>> l) {
		// Old rows are removed first, so repeated loads replace the list instead of adding to it.
		mLlContent.removeAllViews();
		for (int i = 0; i < l.size(); i++) {
			final HashMap<String, Object> map = l.get(i);
			View item = mInflater.inflate(R.layout.rank_item_layout, null);
			
			final RelativeLayout mRlSwitch = (RelativeLayout) item.findViewById(R.id.rl_switch);
			
			final RelativeLayout mRlRank = (RelativeLayout) item.findViewById(R.id.rl_rank);
			final ImageView mIvArrow = (ImageView) item.findViewById(R.id.iv_arrow);
			
			mRlSwitch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The rank panel's visibility decides the direction; expanding targets the
					// height from CommonUtils.px(getActivity(), 71), and the arrow icon follows
					// the state.
					if(mRlRank.getVisibility() == View.VISIBLE){
						CommonUtils.animateCollapsing(mRlRank);
						mIvArrow.setImageResource(R.drawable.icon_down_arrow);
					}else{
						CommonUtils.animateExpanding(mRlRank, CommonUtils.px(getActivity(),71));
						mIvArrow.setImageResource(R.drawable.icon_up_arrow);
					}
				}
			});
			
			mRlRank.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(), BusinessReleaseNumberActivity.class);
					mIntent.putExtra("title", map.get("name").toString());
					// Drops the query string but keeps the "?", e.g. "list/detail?id=5" becomes
					// "list/detail?".
					mIntent.putExtra("url", map.get("action").toString().split("\\?")[0]+"?");
					mIntent.putExtra("code", 0);
					mIntent.putExtra("type", map.get("type").toString());
					mIntent.putExtra("target", map.get("target").toString());
					mIntent.putExtra("date", date);
					startActivity(mIntent);
				}
			});
			
			TextView tvName = (TextView) item.findViewById(R.id.tv_tag);
			TextView tvTotal = (TextView) item.findViewById(R.id.tv_total);
			// Three name views and three number views are held in order, so child j fills slot j.
			List<TextView> nameTvList = new ArrayList<TextView>();
			TextView tvRankName1 = (TextView) item.findViewById(R.id.name_rank_1);
			TextView tvRankName2 = (TextView) item.findViewById(R.id.name_rank_2);
			TextView tvRankName3 = (TextView) item.findViewById(R.id.name_rank_3);
			nameTvList.add(tvRankName1);
			nameTvList.add(tvRankName2);
			nameTvList.add(tvRankName3);

			List<TextView> numTvList = new ArrayList<TextView>();
			TextView tvRankNum1 = (TextView) item.findViewById(R.id.num_rank_1);
			TextView tvRankNum2 = (TextView) item.findViewById(R.id.num_rank_2);
			TextView tvRankNum3 = (TextView) item.findViewById(R.id.num_rank_3);
			numTvList.add(tvRankNum1);
			numTvList.add(tvRankNum2);
			numTvList.add(tvRankNum3);

			tvName.setText(map.get("name").toString());

			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> listChild = (ArrayList<HashMap<String, String>>) map.get("list");
			if (listChild != null) {
				// The break at j == 2 caps filling at three children, since only three slots
				// exist; fewer children leave the other slots as laid out.
				for (int j = 0; j < listChild.size(); j++) {
					nameTvList.get(j).setText(listChild.get(j).get("name"));
					numTvList.get(j).setText(listChild.get(j).get("total"));
					if(j == 2){
						break;
					}
				}
			}
			mLlContent.addView(item);
		}
	}

	/**
	 * Both setters are required by BaseDataFragment but have no effect here.
	 */
	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setTarget(String target) {
	}
}
