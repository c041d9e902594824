/*
 * Thin subclass that only forwards its context and list to MallListListViewAdapter.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;

import com.belmetia.mallmanagement.ui.model.Mall;

import java.util.List;

/**
 * 商场列表，与MallListListViewAdapter相同
 */
public class MallListAdapter extends MallListListViewAdapter {

	public MallListAdapter(Context context, List<Mall> list) {
		super(context, list);
	}
}
