/*
 * Shows a ranking list from the server in a list view whose pull-refresh, pull-load and
 * scroll-load are all turned off. getData shows a loading dialog and posts the mall id and a date
 * range to the given path on SERVER_IP. mHandler closes the dialog on every reply; on code 11 it
 * replaces listData in place and refreshes the adapter. Each row shows rank, user name and score,
 * with colour badges on the first five ranks.
 */
package com.belmetia.mallmanagement.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseDataFragment;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TTFragmentDetail extends BaseDataFragment {
	/**
	 * mall defaults to "1" until setMall replaces it.
	 */
	private String mall = "1", startDate, endDate;
	private View mContentView;
	private PullToRefreshListView mPtrlvRankList;
	private ListView mLvRankList;
	private LayoutInflater mInflater;

	private RankDetailAdapter rankDetailAdapter;
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

	/**
	 * msg.obj for code 11 must be a list of string maps; the cast is unchecked. Other codes only
	 * close the dialog.
	 */
	private ServerConnectionHandler mHandler = new ServerConnectionHandler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				updateView((ArrayList<HashMap<String, String>>) msg.obj);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mContentView = inflater.inflate(R.layout.rank_detail_layout, null);
		mPtrlvRankList = (PullToRefreshListView) mContentView.findViewById(R.id.lv_rank_list);
		mLvRankList = mPtrlvRankList.getRefreshableView();
		mLvRankList.setDividerHeight(0);
		mLvRankList.setSelector(getActivity().getResources().getDrawable(R.drawable.transparent));
		mPtrlvRankList.setPullLoadEnabled(false);
		mPtrlvRankList.setScrollLoadEnabled(false);
		mPtrlvRankList.setPullRefreshEnabled(false);
		rankDetailAdapter = new RankDetailAdapter();
		mLvRankList.setAdapter(rankDetailAdapter);

		return mContentView;
	}

	@Override
	public void getData(String url, String startDate, String endDate, String type) {
		showLoadingDialog();
		// The URL is built as SERVER_IP, "/", the path, then "?". For example, path "rank" gives
		// SERVER_IP + "/rank?".
		HttpUtil.getRankListDetail(Constants.SERVER_IP + "/" + url + "?", getActivity(), getParam(startDate, endDate, type), mHandler);
	}

	/**
	 * Only mall, startDate and endDate go into the body; type is accepted but not put in.
	 */
	private String getParam(String startDate, String endDate, String type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mall", mall);
			obj.put("startDate", startDate);
			obj.put("endDate", endDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	private void updateView(ArrayList<HashMap<String, String>> list) {
		// listData is the adapter's backing list, so it is cleared and refilled rather than
		// reassigned.
		listData.clear();
		listData.addAll(list);
		rankDetailAdapter.notifyDataSetChanged();
	}

	class RankDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HashMap<String, String> map = listData.get(position);
			Holder holder;
			// A recycled row is reused only when it carries a Holder tag; otherwise a new row is
			// inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.rank_list_item_layout, null);
				holder.tag0 = (TextView) convertView.findViewById(R.id.tv_tag0);
				holder.tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
				holder.tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
				holder.tag3 = (TextView) convertView.findViewById(R.id.tv_tag3);
				convertView.setTag(holder);
			}
			// Positions 0 to 2 get distinct badge colours, 3 and 4 share grey, and the rest are
			// transparent. Rows 0 to 4 get white text and the rest black; for example, position 6
			// shows a transparent badge with black text.
			switch (position) {
			case 0:
				holder.tag0.setBackgroundColor(Color.parseColor("#ff6432"));
				break;
			case 1:
				holder.tag0.setBackgroundColor(Color.parseColor("#ff9600"));
				break;
			case 2:
				holder.tag0.setBackgroundColor(Color.parseColor("#ffc850"));
				break;
			case 3:
				holder.tag0.setBackgroundColor(Color.parseColor("#b8c2cc"));
				break;
			case 4:
				holder.tag0.setBackgroundColor(Color.parseColor("#b8c2cc"));
				break;
			default:
				holder.tag0.setBackgroundColor(Color.parseColor("#00000000"));
				break;
			}
			if (position < 5) {
				holder.tag0.setTextColor(Color.WHITE);
			} else {
				holder.tag0.setTextColor(Color.BLACK);
			}
			holder.tag0.setText(map.get("rn"));
			holder.tag1.setText(map.get("userName"));
			// The score prefers "allScore" and falls back to "totalScore" when allScore is absent
			// or null.
			holder.tag3.setText(map.get("allScore") == null ? map.get("totalScore") : map.get("allScore"));
			return convertView;
		}

		class Holder {
			private TextView tag0, tag1, tag2, tag3;
		}
	}

	/**
	 * setTarget and setTitle do nothing in this fragment.
	 */
	@Override
	public void setTarget(String target) {
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setMall(String mallId) {
		// Besides the base class's handling, the id is stored in mall, which getParam sends.
		super.setMall(mallId);
		mall = mallId;
	}
}
