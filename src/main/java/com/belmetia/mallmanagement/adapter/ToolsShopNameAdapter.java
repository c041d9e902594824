/*
 * Shows selectable shops with a name, logo and check box, and mirrors each check into the global
 * Constants.quaryShopList. isSelected maps a shop id to the exact entity this adapter added, so
 * unchecking can remove that same object from the shared list. setmList replaces the list while
 * keeping isSelected, so selections carry over by id.
 */
package com.belmetia.mallmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.QueryShopListEntity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolsShopNameAdapter extends BaseAdapter {
	/**
	 * Owned by this adapter. Two shops with the same id would share one check, since lookups go by
	 * id only.
	 */
	private Map<Long, QueryShopListEntity> isSelected;

	private ImageWorkerTN ivLogo;

	private List<QueryShopListEntity> mList;
	private Context context;

	private LayoutInflater mInflater;

	public ToolsShopNameAdapter(Context context, List<QueryShopListEntity> data) {
		isSelected = new HashMap<Long, QueryShopListEntity>();
		this.mList = data;
		this.ivLogo = new ImageWorkerTN(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setmList(List<QueryShopListEntity> mList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final QueryShopListEntity entity = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tools_shopname_item, null);

			viewHolder.tv_shopName = (TextView) convertView.findViewById(R.id.shopname_title);

			viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.shopname_image);

			viewHolder.cb_shop = (CheckBox) convertView.findViewById(R.id.cb_shop_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_shopName.setText(mList.get(position).getShopName());

		// Logo loading is handed to ImageWorkerTN, with the recycled ImageView as the target.
		ivLogo.loadImage(mList.get(position).getLogo(), viewHolder.iv_logo);

		// Checks are kept by shop id, so they stay with their shop when the list is replaced.
		viewHolder.cb_shop.setChecked(isSelected.containsKey(entity.getId()));
		// A final copy, so the click handler can read this row's check box.
		final ViewHolder holder = viewHolder;
		// An OnClickListener is used rather than a checked-change listener, so the setChecked call
		// above during binding never adds or removes shops. Only a user tap does, and by then the
		// box already shows its new state.
		viewHolder.cb_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isChecked = holder.cb_shop.isChecked();
				// Checking the same shop twice from different adapters adds it twice; remove drops
				// only the copy this adapter added, even if the list has been reloaded since.
				if(isChecked) {
					isSelected.put(entity.getId(), entity);
					Constants.quaryShopList.add(entity);
				} else
					Constants.quaryShopList.remove(isSelected.remove(entity.getId()));
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView tv_shopName;
		public ImageView iv_logo;
		public CheckBox cb_shop;
	}

}
