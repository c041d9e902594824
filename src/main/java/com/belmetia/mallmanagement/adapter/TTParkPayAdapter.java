/*
 * Lists parking tickets with a check box on each row that records whether the ticket is used. Each
 * change is written to two places: the ticket's own used flag and a static map from row position
 * to boolean, which other code reaches through getIsSelected. Building an adapter replaces that
 * static map, so only the most recently created instance's selections are visible through it.
 */
package com.belmetia.mallmanagement.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.TTParkTicketEntity;

import java.util.HashMap;
import java.util.List;

public class TTParkPayAdapter extends BaseAdapter {

	/**
	 * Static, so one map is shared by all instances; its keys are row positions, not ticket ids.
	 */
	private static HashMap<Integer, Boolean> isSelected;  
	private Context mContext;

	private LayoutInflater inflater;
	private List<TTParkTicketEntity> entities;
	private Handler mHandler;
	public TTParkPayAdapter(Context context, List<TTParkTicketEntity> data) {
		mContext = context;
		entities = data;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isSelected = new HashMap<Integer, Boolean>();  
		initData();
	}
    /**
     * Seeds every position with false. Rows already marked used still show checked, because
     * getView reads entity.isUsed() and not this map.
     */
    private void initData() {  
        for (int i = 0; i<entities.size(); i++) {  
            getIsSelected().put(i, false);  
        }  
    }  
	

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		TTParkPayAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tt_park_pay_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_park_item_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_park_item_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_park_item_time);
			holder.cb_used = (CheckBox) convertView.findViewById(R.id.cb_ticket_used);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TTParkTicketEntity entity = entities.get(position);
		// The title line appears only for tickets whose getPosition() is 0; all others hide it.
		if (entity.getPosition() == 0)
			holder.tv_title.setVisibility(View.VISIBLE);
		else
			holder.tv_title.setVisibility(View.GONE);
		holder.tv_content.setText(entity.getShelveName());
		holder.tv_time.setText(entity.getDate());
		// The listener is replaced before setChecked runs. That way, setting the state of a
		// recycled box fires only this row's listener, never the one left over from the position
		// the view showed before.
		holder.cb_used.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					isSelected.put(position, true);
					entity.setUsed(true);
				} else {
					isSelected.put(position, false);
					entity.setUsed(false);
			    }
			}
		});
		// The checked state follows the entity's used flag, which the listener above keeps equal
		// to the map entry for this position.
		if(entity.isUsed())  
		    holder.cb_used.setChecked(true);  
		else  
		    holder.cb_used.setChecked(false); 
		return convertView;
	}

	public List<TTParkTicketEntity> getEntities() {
		return entities;
	}

	/**
	 * Swaps the list without rebuilding isSelected, so its keys still follow the positions seeded
	 * when the adapter was built.
	 */
	public void setEntities(List<TTParkTicketEntity> entities) {
		this.entities = entities;
	}

	private class ViewHolder {
		TextView tv_title, tv_content, tv_time;
		CheckBox cb_used;
	}

}
