/*
 * Reuses the recommend picker and moves the picked paths into the chat picture list.
 */
package com.belmetia.mallmanagement.ui;

import com.belmetia.mallmanagement.utils.RecommendBimp;
import com.belmetia.mallmanagement.utils.SendMsgBimp;

/**
 * 聊天发图选图: 选中的路径转入SendMsgBimp.drr
 */
public class SendMsgBucketPicActivity extends RecommendBucketPicActivity {

	@Override
	protected void onPicked() {
		SendMsgBimp.drr.addAll(RecommendBimp.recommend_drr);
		// Emptied so the next recommend pick starts fresh.
		RecommendBimp.recommend_drr.clear();
	}
}
