/*
 * A vertical LinearLayout whose commit asks for a new layout pass and a redraw. Call it once the
 * rows have been added.
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 竖排的表格视图, 行加入后调用commit刷新显示
 */
public class PlTableView extends LinearLayout {

	public PlTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void commit() {
		requestLayout();
		invalidate();
	}
}
