/*
 * Adapter for choosing a shop: each row shows the shop name and its logo. The logo is requested
 * through one ImageWorkerTN that every row shares. Row views are recycled, with their two views
 * cached in a ViewHolder kept as the tag.
 */
package com.belmetia.mallmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.QueryShopListEntity;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;

import java.util.List;

/**
 * 发广场选店铺: 每行店铺logo和名称，点一行即选中(由页面处理)
 */
public class ToolsShopNameSquareAdapter extends BaseAdapter {

	private ImageWorkerTN ivLogo;
	private List<QueryShopListEntity> mList;
	private LayoutInflater mInflater;

	public ToolsShopNameSquareAdapter(Context context, List<QueryShopListEntity> data) {
		this.mList = data;
		// One image worker is created per adapter and used by every getView call.
		this.ivLogo = new ImageWorkerTN(context);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the backing list without telling the view. The caller must call notifyDataSetChanged
	 * afterwards, and the new list must not be null, since getCount calls size on it.
	 */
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated only when no row can be recycled; a recycled row keeps its holder in the
			// tag.
			convertView = mInflater.inflate(R.layout.tools_shopname_square_item, null);
			viewHolder.tv_shopName = (TextView) convertView.findViewById(R.id.shopname_title);
			viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.shopname_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_shopName.setText(mList.get(position).getShopName());
		// The logo request is made on every bind, including recycled rows, so the same ImageView
		// is given the address of whichever shop it now shows.
		ivLogo.loadImage(mList.get(position).getLogo(), viewHolder.iv_logo);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_shopName;
		public ImageView iv_logo;
	}
}
