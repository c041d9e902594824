/*
 * A vertical scroll container that leaves mostly sideways drags to its children. On each move it
 * compares the horizontal and vertical distance from the down point.
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 内含ViewPager的ScrollView: 横向滑动不拦截, 交给ViewPager处理
 */
public class PlScrollViewForViewPager extends ScrollView {
	private float mDownX, mDownY;

	public PlScrollViewForViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, a move 30 px right and 10 px down from the down point returns false, so
			// a horizontal pager inside keeps the gesture.
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
