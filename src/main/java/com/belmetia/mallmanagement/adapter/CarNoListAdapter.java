/*
 * Adapts a list of carNoListEntity records to tools_unwrap_item rows that show a number, a time
 * and a mobile value. Each row shows either an action button or an "unbind" text, chosen by the
 * record's isActive flag. getView inflates each row once and reuses it through a ViewHolder kept
 * in the view tag. setmList swaps the backing list without notifying observers, so the caller has
 * to call notifyDataSetChanged for the ListView to redraw.
 */
package com.belmetia.mallmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.carNoListEntity;

import java.util.List;

public class CarNoListAdapter extends BaseAdapter {
	private List<carNoListEntity> mList;
	private LayoutInflater mInflater;

	/**
	 * The list is kept by reference, not copied, so outside edits to it change what getCount and
	 * getView return.
	 */
	public CarNoListAdapter(Context context, List<carNoListEntity> data) {
		this.mList = data;
		mInflater = LayoutInflater.from(context);
	}

	public void setmList(List<carNoListEntity> mList) {
		this.mList = mList;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tools_unwrap_item, null);
			viewHolder.tv_carNo = (TextView) convertView
					.findViewById(R.id.ui_numbers);
			viewHolder.tv_Time = (TextView) convertView
					.findViewById(R.id.ui_time);
			viewHolder.tv_mobile = (TextView) convertView
					.findViewById(R.id.ui_mobile);
			viewHolder.tv_Btn = (Button) convertView
					.findViewById(R.id.ui_btunwrap);
			viewHolder.tv_unbind = (TextView) convertView
					.findViewById(R.id.tv_unbind);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_carNo.setText(mList.get(position).getCarNo());
		viewHolder.tv_Time.setText(mList.get(position).getTime());
		viewHolder.tv_mobile.setText(mList.get(position).getMobile());
		// The button's tag is rewritten on every bind, so a recycled row's button always carries
		// the index of the row it currently shows.
		viewHolder.tv_Btn.setTag(Integer.valueOf(position));
		// Only the exact string "1" counts as active. That case hides the button and shows
		// tv_unbind; any other value, such as "0", shows the button and hides tv_unbind. Both
		// branches set both views, so a recycled row never keeps its old state.
		if(mList.get(position).getIsActive().equals("1")) {
			viewHolder.tv_Btn.setVisibility(View.GONE);
			viewHolder.tv_unbind.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_Btn.setVisibility(View.VISIBLE);
			viewHolder.tv_unbind.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tv_carNo;
		public TextView tv_Time;
		public TextView tv_mobile;
		public Button tv_Btn;
		public TextView tv_unbind;
	}
}
