/*
 * Supplies each row's text for QuickReplayAadapter from the entry's quickReplayMsg.
 */
package com.belmetia.mallmanagement.ui.adapter;

import android.content.Context;

import com.belmetia.mallmanagement.entity.QuickReplayEntity;

import java.util.List;

/**
 * 服务器保存的快捷回复/提问，显示其quickReplayMsg
 */
public class QuickReplayAadapterNew extends QuickReplayAadapter {

	public QuickReplayAadapterNew(Context context, List<QuickReplayEntity> list) {
		super(context, list);
	}

	@Override
	protected String getText(int position) {
		// The item is cast to QuickReplayEntity, so any other element type in the list throws
		// ClassCastException here.
		return ((QuickReplayEntity) getItem(position)).getQuickReplayMsg();
	}
}
