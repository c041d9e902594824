/*
 * Lists shops with a round logo, name, shop number, detail text and an optional checkbox. Whether
 * the checkbox appears and whether it is ticked come from each entity's isShow and isSelected
 * flags. User changes to the checkbox are written back to the entity at that position. Because
 * selection lives in the entities rather than the recycled views, it survives scrolling and can be
 * read back through getmList.
 */
package com.belmetia.mallmanagement.ui.adapter;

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
import com.belmetia.mallmanagement.entity.TTShopInfoEntity;
import com.belmetia.mallmanagement.utils.ImageWorkerTNForMovie;
import com.belmetia.mallmanagement.widget.CircleImage;

import java.util.List;

public class TTShopInfoAdapter extends BaseAdapter
{
	private Context mContext;
	private List<TTShopInfoEntity> mList;
	private LayoutInflater inflater;
	private Handler mHandler;
	public boolean isShow = false;
	private ImageWorkerTNForMovie mIwTN;
		
	public TTShopInfoAdapter(Context context,
			List<TTShopInfoEntity> entities)
	{
		mContext = context;
		mList = entities;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mIwTN = new ImageWorkerTNForMovie(mContext);
	}
	
	public void setHandler(Handler handler)
	{
		mHandler = handler;
	}

	public List<TTShopInfoEntity> getmList()
	{
		return mList;
	}

	
	/**
	 * Replaces the backing list without notifying, so the view refreshes only after
	 * notifyDataSetChanged.
	 */
	public void setmList(List<TTShopInfoEntity> mList)
	{
		this.mList = mList;
	}

	@Override
	public int getCount()
	{
		// Requires a non-null list; a null list here throws NullPointerException.
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tt_shop_list_item, null);
			holder.iv_shop_logo = (CircleImage)convertView.findViewById(R.id.iv_shop_info_logo);
			holder.tv_shop_name = (TextView)convertView.findViewById(R.id.tv_shop_info_name);
			holder.tv_shop_no = (TextView)convertView.findViewById(R.id.tv_shop_info_location);
			holder.tv_shop_info = (TextView)convertView.findViewById(R.id.tv_shop_info_detail);
			holder.cb_shop_status = (CheckBox)convertView.findViewById(R.id.cb_status);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
			final TTShopInfoEntity entity = mList.get(position);
			mIwTN.loadImage(entity.getShopLogo(), holder.iv_shop_logo);
			holder.tv_shop_name.setText(entity.getShopName());
			holder.tv_shop_no.setText(entity.getShopNo());
			holder.tv_shop_info.setText(entity.getShopInfo());
			// Detach the recycled view's listener so setChecked doesn't update the previous row
			holder.cb_shop_status.setOnCheckedChangeListener(null);
			// When isShow is false, the checkbox is hidden and its checked state is left as the
			// recycled view had it; that state cannot be seen while hidden.
			if(entity.getIsShow()){
				holder.cb_shop_status.setVisibility(View.VISIBLE);
				// The checked state mirrors the entity flag on every bind, clearing a tick left
				// over from another row.
				if (entity.getIsSelected()) {
					holder.cb_shop_status.setChecked(true);
				} else {
					holder.cb_shop_status.setChecked(false);
				}
			}else{
				holder.cb_shop_status.setVisibility(View.GONE);
			}
			
			// The listener is attached after setChecked, so the programmatic state change above
			// does not trigger it. It writes through the captured position: ticking row 3 sets
			// entity 3's isSelected to true, and scrolling back restores the tick from that flag.
			holder.cb_shop_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mList.get(position).setIsSelected(true);
					} else {
						mList.get(position).setIsSelected(false);
					}
					
				}
			});
		 return convertView;
	}
	
	private class ViewHolder{
		CircleImage iv_shop_logo;
		TextView tv_shop_name;
		TextView tv_shop_no;
		TextView tv_shop_info;
		CheckBox cb_shop_status;
	}
}
