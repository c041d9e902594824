/*
 * Children are laid out in a row, each one view width wide, and the banner scrolls across them.
 * Once a finger moves sideways past about 10dp, touches are taken from the children. Move events
 * then drag the scroll offset, and release or cancel snaps to a page. mCurrentPage is the state
 * shared by layout, touch handling and snapping. The indicator receives every scroll change and
 * every page switch.
 */
package com.belmetia.mallmanagement.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向翻页的广告栏: its children are pages side by side, one view width each. A sideways drag
 * moves them; on release the banner settles on the nearest page (or the next one after a drag of
 * a quarter width). The FlowIndicator given to setFlowIndicator follows every scroll and is told
 * each page switch.
 */
public class PlBannerLayout extends ViewGroup {

	/** 翻到新的一页时调用 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private FlowIndicator mIndicator;
	private int mCurrentPage;
	private float mDownX, mLastX;

	public PlBannerLayout(Context context) {
		super(context);
	}

	public PlBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is measured with the banner's own specs. The banner takes the full given
			// width and the tallest child's height, bounded by the parent's spec through
			// resolveSize.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// The scroll is re-applied after every layout so the current page stays in view when the
		// width changes. For example, page 2 at width 360 scrolls to 720.
		scrollTo(mCurrentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
		}
		// Only MOVE events are intercepted. DOWN only records the start point, so the distance is
		// measured from it and vertical-only drags are never taken.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > 10 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// mLastX is updated on every move, so each event scrolls by the finger's latest step.
			// The clamp keeps scrollX between 0 and the last page's left edge.
			int x = (int) (getScrollX() + mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth())), 0);
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = mDownX - ev.getX();
			int page = mCurrentPage;
			// With a width of 400 the threshold is 100 px. Releasing 150 px left of the down point
			// (moved = 150) goes to the next page, and the result is then clamped to the existing
			// pages.
			if (Math.abs(moved) > getWidth() / 4) {
				page += moved > 0 ? 1 : -1;
			}
			snapToPage(Math.max(0, Math.min(page, getChildCount() - 1)));
			return true;
		}
		return false;
	}

	private void snapToPage(int page) {
		// The animation starts from the current scroll, so onScrollChanged reports every
		// intermediate value. mCurrentPage changes at once, before the animation ends.
		ObjectAnimator.ofInt(this, "scrollX", getScrollX(), page * getWidth()).setDuration(250).start();
		if (page != mCurrentPage) {
			mCurrentPage = page;
			if (mIndicator != null) {
				mIndicator.onSwitched(getChildAt(page), page);
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
