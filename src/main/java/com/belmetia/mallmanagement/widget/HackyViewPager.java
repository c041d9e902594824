/*
 * A ViewPager that treats an IllegalArgumentException from its intercept check as "not
 * intercepted".
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 放缩放图片的ViewPager: 多指缩放时ViewPager拦截触摸会抛IllegalArgumentException, 此处忽略
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false passes the touch on to the child view, so a multi-finger zoom inside a
		// page continues instead of crashing.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
