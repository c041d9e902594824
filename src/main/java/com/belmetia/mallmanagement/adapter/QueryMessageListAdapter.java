/*
 * Binds a list of QueryMessageListEntity messages to list rows, inflating one
 * tools_management_item per message. The adapter keeps a reference to the caller's list, so
 * getCount and getView read whatever it holds at the time. Each row shows the title, date, time,
 * content and shop name, plus an icon chosen from the message type.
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
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.QueryMessageListEntity;
import com.belmetia.mallmanagement.utils.StringUtil;

import java.util.List;

public class QueryMessageListAdapter extends BaseAdapter {
	private List<QueryMessageListEntity> queryMessageListCache;

	private LayoutInflater mInflater;

	public QueryMessageListAdapter(Context context, List<QueryMessageListEntity> data) {
		this.queryMessageListCache = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return queryMessageListCache.size();
	}

	@Override
	public Object getItem(int position) {
		return queryMessageListCache.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled: a new view is inflated and its children are looked up once. After
		// that, the ViewHolder stored as the tag spares later findViewById calls.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tools_management_item, null);

			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.mi_title);
			viewHolder.tv_createDateStr = (TextView) convertView.findViewById(R.id.mi_createDateStr);
			viewHolder.tv_createTimeStr = (TextView) convertView.findViewById(R.id.mi_createTimeStr);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.mi_content);
			viewHolder.tv_shopName = (TextView) convertView.findViewById(R.id.mi_shopName);

			viewHolder.tag = (ImageView) convertView.findViewById(R.id.mi_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Widths are capped against Constants.displayWidth so the title and shop name share the
		// row. With a width of 1080, the title may take 810 pixels and the shop name 270.
		viewHolder.tv_title.setMaxWidth(Constants.displayWidth*3/4);
		viewHolder.tv_title.setText(queryMessageListCache.get(position).getTitle());
		viewHolder.tv_createDateStr.setText(queryMessageListCache.get(position).getCreateDateStr());
		viewHolder.tv_createTimeStr.setText(queryMessageListCache.get(position).getCreateTimeStr());
		viewHolder.tv_content.setText(queryMessageListCache.get(position).getContent());
		viewHolder.tv_shopName.setMaxWidth(Constants.displayWidth/4);
		// A null or empty shop name falls back to the fixed label 全体 rather than leaving the cell
		// blank.
		viewHolder.tv_shopName.setText(StringUtil.isNullOrEmpty(queryMessageListCache.get(position).getShopName())?"全体":queryMessageListCache.get(position).getShopName());
		// Only a msgType of exactly 1 gets tt_icon_ying; every other value, including 0, shows
		// tt_icon_qi.
		if (queryMessageListCache.get(position).getMsgType() == 1)
			viewHolder.tag.setImageResource(R.drawable.tt_icon_ying);
		else viewHolder.tag.setImageResource(R.drawable.tt_icon_qi);
		return convertView;
	}


	class ViewHolder {
		public TextView tv_title, tv_createDateStr, tv_createTimeStr, tv_content,tv_shopName;
		public ImageView tag;
	}
}
