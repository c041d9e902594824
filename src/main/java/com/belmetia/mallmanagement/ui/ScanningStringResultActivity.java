/*
 * Shows a scanned text or link on the message-detail screen, copying it from "url" into "msg" and
 * making web addresses in the body clickable.
 */
package com.belmetia.mallmanagement.ui;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;

/**
 * 扫码结果：非本站的扫描内容（"url" 额外数据，文字或外部链接）以消息详情的样式整段显示，链接可点
 */
public class ScanningStringResultActivity extends TTMessageDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the copied value is already in the intent when the parent
		// starts.
		getIntent().putExtra("msg", getIntent().getStringExtra("url"));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTTView() {
		super.initTTView();
		setTTTitle("扫描结果");
		Linkify.addLinks((TextView) findViewById(R.id.msg_content), Linkify.WEB_URLS);
	}
}
