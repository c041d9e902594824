/*
 * Adapter for the prize summary list that shows the given entities in order, one row each with a
 * name and a number. Each row view is inflated from tongji_list_item once and then recycled. Its
 * two text views are cached in a ViewHolder stored as the row's tag, so rebinding skips
 * findViewById.
 */
package com.belmetia.mallmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.TongjiEntity;

import java.util.List;

/**
 * 兑奖汇总: 每行奖品名称和待领取数量
 */
public class TongjiAdapter extends BaseAdapter {

	private List<TongjiEntity> mList;
	private LayoutInflater mInflater;

	public TongjiAdapter(Context context, List<TongjiEntity> list) {
		// The list is kept by reference and must not be null, since getCount calls size on it;
		// changes the caller makes appear after notifyDataSetChanged.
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
		ViewHolder holder;
		// A null convertView means there is no row to recycle. Otherwise the holder saved as its
		// tag when it was first built is reused, which holds only while every row comes from this
		// adapter.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tongji_list_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TongjiEntity entity = mList.get(position);
		holder.tvName.setText(entity.getName());
		holder.tvNum.setText(entity.getNum());
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvNum;
	}
}
