/*
 * Adapter over a caller-owned mall list that mixes one-character index rows with mall rows.
 * isIndex decides a row's kind by name length, and both isEnabled and getView use it: header rows
 * cannot be clicked, and they show in the index view while the name view is hidden. Every row
 * layout carries both text views, and getView toggles their visibility per position.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.model.Mall;

import java.util.List;

/**
 * 商场列表。名称只有一个字符的项是字母索引行(如"F")，显示为分组标题
 */
public class MallListListViewAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's later edits show after notifyDataSetChanged.
	 */
	private List<Mall> mList;
	private LayoutInflater mInflater;

	public MallListListViewAdapter(Context context, List<Mall> list) {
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

	/** 字母索引行不可点 */
	@Override
	public boolean isEnabled(int position) {
		return !isIndex(position);
	}

	private boolean isIndex(int position) {
		String name = mList.get(position).getMallName();
		// A null name counts as a mall row; for example, "F" is an index row and "FF" is not.
		return name != null && name.length() == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mall_list_item, null);
			holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_mall_index);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_mall_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = mList.get(position).getMallName();
		boolean isIndex = isIndex(position);
		holder.tvIndex.setVisibility(isIndex ? View.VISIBLE : View.GONE);
		holder.tvName.setVisibility(isIndex ? View.GONE : View.VISIBLE);
		// Both views get the text and visibility alone decides which one shows, so a recycled row
		// is correct whichever kind it was before.
		holder.tvIndex.setText(name);
		holder.tvName.setText(name);
		return convertView;
	}

	class ViewHolder {
		TextView tvIndex;
		TextView tvName;
	}
}
