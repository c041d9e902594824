/*
 * Replaces the MagicIndicator tab-indicator library (net.lucode.hackware.magicindicator), which no
 * registry here serves: a small working stand-in written from this app's callers
 * (BusinessReleaseNumberActivity), with only the members they use.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/** A line along the bottom under the current title, in the colour of the list for that position. */
public class LinePagerIndicator extends View implements IPagerIndicator {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> mColorList;
	private ViewGroup mTitles;
	private int mPosition;
	private float mOffset;

	public LinePagerIndicator(Context context) {
		super(context);
	}

	/** Colours as "#rrggbb"; position i uses entry i modulo the list size. */
	public void setColorList(List<String> colorList) {
		mColorList = colorList;
		invalidate();
	}

	@Override
	public void setTitleContainer(ViewGroup titles) {
		mTitles = titles;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset) {
		mPosition = position;
		mOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		View current = mTitles == null ? null : mTitles.getChildAt(mPosition);
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		View next = mTitles.getChildAt(mPosition + 1);
		if (next != null) {
			left += (next.getLeft() - left) * mOffset;
			right += (next.getRight() - right) * mOffset;
		}
		// The colour jumps from one entry to the next at whole positions, while the library blends
		// the two colours by the scroll offset.
		mPaint.setColor(mColorList == null || mColorList.isEmpty() ? Color.BLACK
				: Color.parseColor(mColorList.get(mPosition % mColorList.size())));
		float height = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(left, getHeight() - height, right, getHeight(), mPaint);
	}
}
