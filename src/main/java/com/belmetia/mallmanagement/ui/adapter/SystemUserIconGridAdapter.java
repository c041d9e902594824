/*
 * Shows a grid of icon images and lets the user pick one at a time. getView binds each recycled
 * cell to an entity and draws a tick mark from that entity's isSelected flag. The click listener
 * flips flags, moves currentItem, and updates map (keyed by image URL) and selectTotal. It then
 * calls notifyDataSetChanged, so every visible cell is redrawn from the entity flags, including
 * the cell whose selection was just taken away.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.SystemUserIconEntity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemUserIconGridAdapter extends BaseAdapter{
	private Activity act;
	private List<SystemUserIconEntity> dataList;
	/**
	 * Public field holding the picked entities keyed by image URL. The click handler removes the
	 * old key before adding the new one, so a single pick is stored as a single entry.
	 */
	public Map<String, SystemUserIconEntity> map = new HashMap<String, SystemUserIconEntity>();
	/**
	 * The entity chosen by the last selecting click. It stays null until the first selection, and
	 * the swap branch dereferences it.
	 */
	private SystemUserIconEntity currentItem;
	/**
	 * Count of picks made through clicks. Select adds 1 and deselect subtracts 1. A swap leaves it
	 * unchanged because one pick replaces another.
	 */
	private int selectTotal = 0;
	private ImageWorkerTN mIwTN;
	
	

	public int getSelectTotal() {
		return selectTotal;
	}

	public void setSelectTotal(int selectTotal) {
		this.selectTotal = selectTotal;
	}

	public SystemUserIconGridAdapter(Activity act, List<SystemUserIconEntity> list) {
		this.act = act;
		this.dataList = list;
		mIwTN = new ImageWorkerTN(act);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		// A null list yields an empty grid instead of throwing.
		if (dataList!=null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView==null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.qg_item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		final SystemUserIconEntity item = dataList.get(position);
		mIwTN.loadImage(item.getImageUrl(), holder.iv);
				
		
		// The tick is set on every bind in both directions, because a recycled cell may still show
		// another entity's state.
		if (item.isSelected) {
			holder.selected.setImageResource(R.drawable.icon_data_select);
		}else {
			holder.selected.setImageResource(-1);
		}
		// Single selection: selecting another icon replaces the current one
		holder.iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String path = dataList.get(position).getImageUrl();				
				// Nothing is picked yet, so the tap simply toggles this item and records or
				// forgets it.
				if (selectTotal<1) {
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder.selected.setImageResource(R.drawable.icon_data_select);
						currentItem = item;
						selectTotal++;
						map.put(path, dataList.get(position));
					} else if (!item.isSelected) {
						holder.selected.setImageResource(-1);
						selectTotal--;
						map.remove(path);
					}
				} else if (selectTotal>=1) {					
					if (item.isSelected) {
						item.isSelected = !item.isSelected;
						holder.selected.setImageResource(-1);
						selectTotal--;
						map.remove(path);						
					} else {
						item.isSelected = !item.isSelected;
						// Only the previous entity's flag is cleared here. Its cell loses the tick
						// when notifyDataSetChanged rebinds it. For example, with A picked,
						// tapping B gives B true and A false, map changes from {A} to {B}, and
						// selectTotal stays 1.
						currentItem.setSelected(!currentItem.isSelected);
						holder.selected.setImageResource(R.drawable.icon_data_select);
						map.remove(currentItem.getImageUrl());
						currentItem = item;		
						map.put(path, dataList.get(position));
					}
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	class Holder{
		private ImageView iv,selected;
		private TextView text;
	}
}
