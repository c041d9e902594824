/*
 * Slides the last child horizontally with translationX over the first child. The shift is clamped
 * between 0 and four fifths of the layout width, in the direction the mode sets. Interception
 * starts a drag once the finger moves sideways past the touch slop and more than it moves
 * vertically. onTouchEvent then follows the finger and snaps open or closed on release.
 * dispatchDraw paints the gradient shadow after the children, so it lies over both.
 */
package com.belmetia.mallmanagement.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: the first child is the menu behind, the last child the content above it. A sideways
 * drag on the content, while sliding is enabled, moves it aside to show the menu (mode 0: the menu
 * is on the left, any other mode: on the right); released past half way it stays open, otherwise
 * it closes. A shadow of the set width is drawn along the content's moved edge.
 */
public class SlidingMenu extends FrameLayout {

	private boolean mSlidingEnabled = true;
	private int mMode;
	private int mShadowWidth;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;
	private final int mTouchSlop;
	private final Paint mShadowPaint = new Paint();

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSlidingEnabled(boolean b) {
		mSlidingEnabled = b;
	}

	/** 0: 菜单在左边; 其他: 菜单在右边. 换边时先收起 */
	public void setMode(int mode) {
		if (mode != mMode) {
			mMode = mode;
			slideTo(0);
		}
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	private View content() {
		// With fewer than two children there is no content, and all sliding and shadow drawing is
		// skipped.
		return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
	}

	/** 菜单露出的宽度: view宽度的4/5 */
	private int menuWidth() {
		return getWidth() * 4 / 5;
	}

	private void slideTo(float x) {
		View content = content();
		if (content != null) {
			// Mode 0 clamps to 0..menuWidth, any other mode to -menuWidth..0. With width 500,
			// menuWidth is 400, so x 450 becomes 400 in mode 0 and 0 in the other mode.
			content.setTranslationX(mMode == 0 ? Math.max(0, Math.min(x, menuWidth())) : Math.min(0, Math.max(x, -menuWidth())));
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled || content() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Sideways movement past the slop that beats the vertical movement starts a drag, and
			// later events go to onTouchEvent. mLastX is reset so the content does not jump by the
			// slop.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = content();
		if (!mSlidingEnabled || content == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN arriving here means no child took it; claiming it makes the following moves
			// arrive.
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves by the finger's step since the last event, so the drag continues from wherever
			// the content already sits.
			slideTo(content.getTranslationX() + ev.getX() - mLastX);
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps open only past half the menu width. With menuWidth 400, a release at 250 opens
			// to 400 and a release at 150 closes to 0.
			boolean open = Math.abs(content.getTranslationX()) > menuWidth() / 2;
			slideTo(open ? (mMode == 0 ? menuWidth() : -menuWidth()) : 0);
			mDragging = false;
			return true;
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View content = content();
		if (content == null || mShadowWidth <= 0 || content.getTranslationX() == 0) {
			return;
		}
		// edge is the content's moved side: its left when shifted right, its right when shifted
		// left. The shadow lies outside it over the menu, going from clear at outer to translucent
		// black at edge.
		float edge = content.getTranslationX() > 0 ? content.getLeft() + content.getTranslationX()
				: content.getRight() + content.getTranslationX();
		float outer = content.getTranslationX() > 0 ? edge - mShadowWidth : edge + mShadowWidth;
		mShadowPaint.setShader(new LinearGradient(outer, 0, edge, 0, 0x00000000, 0x55000000, Shader.TileMode.CLAMP));
		canvas.drawRect(Math.min(outer, edge), 0, Math.max(outer, edge), getHeight(), mShadowPaint);
	}
}
