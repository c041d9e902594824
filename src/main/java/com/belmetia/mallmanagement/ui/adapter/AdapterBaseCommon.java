/*
 * Generic list adapter base that keeps its own copy of the rows. setList, addData and clearData
 * each end with notifyDataSetChanged, so the list view redraws after every change.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类: 持有数据列表, 子类只需实现getView
 */
public abstract class AdapterBaseCommon<T> extends BaseAdapter {
	protected LayoutInflater layoutInflater;
	/**
	 * setList copies the caller's items in, so later changes to the caller's list are not seen
	 * here.
	 */
	private List<T> mList = new ArrayList<T>();

	public AdapterBaseCommon(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public T getDomain(int position) {
		return mList.get(position);
	}

	/** 替换全部数据 */
	public void setList(List<T> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Appends after the existing rows, unlike setList, which replaces them.
	 */
	public void addData(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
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
}
