/*
 * Shows any list as one line of text per row, taking each row's text from getText, so a subclass
 * can change how an item becomes text without touching view recycling.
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
 * 快捷回复/快捷提问列表，每行一条文字
 */
public class QuickReplayAadapter extends BaseAdapter {

	/**
	 * Held by reference, with any element type.
	 */
	private List<?> mList;
	private LayoutInflater mInflater;

	public QuickReplayAadapter(Context context, List<?> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/** 行上显示的文字 */
	protected String getText(int position) {
		// String.valueOf turns a null item into the text "null" and calls toString on any other
		// item.
		return String.valueOf(mList.get(position));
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
		TextView tvMsg;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.quick_replay_item, null);
			tvMsg = (TextView) convertView.findViewById(R.id.tv_quick_replay);
			convertView.setTag(tvMsg);
		} else {
			tvMsg = (TextView) convertView.getTag();
		}
		// Goes through getText, the one hook a subclass overrides.
		tvMsg.setText(getText(position));
		return convertView;
	}
}
