/*
 * Base adapter for drop-down choices: subclasses fill the shared mObjects list, and each entry is
 * shown as one TextView whose text comes from String.valueOf.
 */
package com.belmetia.mallmanagement.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框的Adapter基类, 每项显示为一行文字
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * Starts empty rather than null, so getCount is 0 until a subclass adds entries.
	 */
	protected List<T> mObjects = new ArrayList<T>();

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// String.valueOf turns a null entry into the text "null" instead of throwing.
		tv.setText(String.valueOf(mObjects.get(position)));
		return tv;
	}
}
