/*
 * Makes itself clickable on construction, so it responds to presses without extra XML attributes.
 */
package com.belmetia.mallmanagement.marterialwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 首页底部的入口按钮, 一个可点击的TextView
 */
public class MaterialTextView extends TextView {

	public MaterialTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
