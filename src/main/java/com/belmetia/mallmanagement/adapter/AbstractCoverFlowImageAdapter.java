/*
 * Base adapter that turns each position into a Bitmap through the subclass hook and shows it in an
 * ImageView. A recycled view is reused only when it already is an ImageView; otherwise a new one
 * is made.
 */
package com.belmetia.mallmanagement.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 封面流图片Adapter基类: 子类用createBitmap给出每个位置的图片
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

	protected abstract Bitmap createBitmap(int position);

	@Override
	public Bitmap getItem(int position) {
		// createBitmap is called on every lookup and nothing is kept here, so each getView builds
		// the bitmap again.
		return createBitmap(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
		iv.setImageBitmap(getItem(position));
		return iv;
	}
}
