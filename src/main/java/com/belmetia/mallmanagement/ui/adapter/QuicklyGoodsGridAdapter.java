/*
 * Reuses RecommendGridAdapter's decoding and grid logic, but points it at QuicklyGoodsBimp's
 * shared lists and raises the cap to nine images.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;
import android.os.Handler;

import com.belmetia.mallmanagement.utils.QuicklyGoodsBimp;

/**
 * 快速建商品的图片格子，同RecommendGridAdapter，用QuicklyGoodsBimp的列表，最多9张
 */
public class QuicklyGoodsGridAdapter extends RecommendGridAdapter {

	public QuicklyGoodsGridAdapter(Context context, Handler handler) {
		super(context, handler);
		// Runs after the superclass field initializers have bound the lists to RecommendBimp, so
		// load() reads and writes QuicklyGoodsBimp instead.
		mDrr = QuicklyGoodsBimp.drr;
		mBmp = QuicklyGoodsBimp.bmp;
		mRevition = QuicklyGoodsBimp.revitionPath;
		mLimit = 9;
	}

	@Override
	protected void setMax(int max) {
		// load() calls this after every decoded or dropped image, so QuicklyGoodsBimp.max follows
		// the decoded count.
		QuicklyGoodsBimp.max = max;
	}
}
