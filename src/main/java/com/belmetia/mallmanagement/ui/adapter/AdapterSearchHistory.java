/*
 * Binds each search-history row to a type label, reusing the tagged text view when a row is
 * recycled.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.domain.DomainSearchHistory;

/**
 * 搜索历史，每行搜索的种类: 2为商铺，其余(1, 及按1打开的0)为商品
 */
public class AdapterSearchHistory<T> extends AdapterBaseCommon<T> {

	public AdapterSearchHistory(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TextView tvType;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_search_history, null);
			tvType = (TextView) convertView.findViewById(R.id.tv_summary);
			convertView.setTag(tvType);
		} else {
			tvType = (TextView) convertView.getTag();
		}
		// Casts to DomainSearchHistory regardless of T, so the list must hold history entries;
		// only the entry's type is shown.
		tvType.setText(((DomainSearchHistory) getDomain(pos)).getType() == 2 ? "商铺" : "商品");
		return convertView;
	}
}
