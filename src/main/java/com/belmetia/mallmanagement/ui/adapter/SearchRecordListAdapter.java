/*
 * Shows search keywords one per row, straight from the caller's list.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;

import java.util.List;

/**
 * 搜索记录，每行一个关键字
 */
public class SearchRecordListAdapter extends BaseAdapter {

	private List<String> mList;
	private LayoutInflater mInflater;

	public SearchRecordListAdapter(List<String> list, Context context) {
		// The list is kept by reference, so edits the caller makes appear after
		// notifyDataSetChanged.
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvRecord;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_record_list_item, null);
			tvRecord = (TextView) convertView.findViewById(R.id.tv_record);
			// The row's TextView is stored as the tag, so recycled rows skip findViewById.
			convertView.setTag(tvRecord);
		} else {
			tvRecord = (TextView) convertView.getTag();
		}
		tvRecord.setText(mList.get(position));
		return convertView;
	}
}
