/*
 * A WebView that turns on JavaScript and DOM storage in its settings as soon as it is constructed,
 * before any page loads.
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 页面用的WebView, 开启JavaScript与DOM存储
 */
public class PlWebView extends WebView {

	public PlWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
	}
}
