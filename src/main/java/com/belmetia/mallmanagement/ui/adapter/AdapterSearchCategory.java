/*
 * Binds each row to a category name from the inherited list, caching the name view in the row's
 * tag so recycled rows skip the lookup.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.domain.DomainSearchCategory;

/**
 * 一级分类列表，每行分类名称
 */
public class AdapterSearchCategory<T> extends AdapterBaseCommon<T> {

	public AdapterSearchCategory(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TextView tvName;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_search_category, null);
			tvName = (TextView) convertView.findViewById(R.id.tv_summary);
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		// Casts the row to DomainSearchCategory whatever T is, so the list must hold categories.
		tvName.setText(((DomainSearchCategory) getDomain(pos)).getName());
		return convertView;
	}
}
