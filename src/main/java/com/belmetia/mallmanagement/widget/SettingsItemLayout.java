/*
 * A RelativeLayout marked clickable at construction, so the whole row receives clicks while its
 * content comes from the layout XML.
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 设置页中可点击的一行, 内容由布局给出
 */
public class SettingsItemLayout extends RelativeLayout {

	public SettingsItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
