/*
 * Reuses the album picker, but when a pick finishes it moves the chosen paths from
 * RecommendBimp.recommend_drr into QuicklyGoodsBimp.drr and empties the former.
 */
package com.belmetia.mallmanagement.ui;

import com.belmetia.mallmanagement.utils.QuicklyGoodsBimp;
import com.belmetia.mallmanagement.utils.RecommendBimp;

/**
 * 快速建商品选图: 选中的路径转入QuicklyGoodsBimp.drr
 */
public class QuicklyGoodsBucketPicActivity extends RecommendBucketPicActivity {

	@Override
	protected void onPicked() {
		QuicklyGoodsBimp.drr.addAll(RecommendBimp.recommend_drr);
		RecommendBimp.recommend_drr.clear();
	}
}
