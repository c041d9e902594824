/*
 * Reuses the photo viewer on the quick-goods lists: the constructor swaps the inherited bitmap,
 * path and file lists before onCreate runs, and deletions update QuicklyGoodsBimp.max.
 */
package com.belmetia.mallmanagement.ui;

import com.belmetia.mallmanagement.utils.QuicklyGoodsBimp;

/**
 * 快速建商品已选图片的浏览，同RecommendPhotoActivity，用QuicklyGoodsBimp的列表
 */
public class QuicklyGoodsPhotoActivity extends RecommendPhotoActivity {

	public QuicklyGoodsPhotoActivity() {
		mBmp = QuicklyGoodsBimp.bmp;
		mDrr = QuicklyGoodsBimp.drr;
		mRevition = QuicklyGoodsBimp.revitionPath;
	}

	@Override
	protected void setMax(int max) {
		QuicklyGoodsBimp.max = max;
	}
}
