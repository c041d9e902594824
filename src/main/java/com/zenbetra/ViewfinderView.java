/*
 * Four translucent rectangles surround the square: top and bottom span the full width, while left
 * and right sit only beside it. A green outline is then drawn around the square. The square uses
 * the same 3/4 formula as CameraManager.buildLuminanceSource, applied to view pixels rather than
 * frame pixels.
 */
package com.zenbetra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the preview around the centred square the decoder reads (3/4 of the short side) and outlines it.
 */
public class ViewfinderView extends View {
	private final Paint mPaint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// For example, a 1080x1920 view gives side 810, left 135 and top 555.
		int side = Math.min(width, height) * 3 / 4;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, top, mPaint);
		canvas.drawRect(0, top, left, top + side, mPaint);
		canvas.drawRect(left + side, top, width, top + side, mPaint);
		canvas.drawRect(0, top + side, width, height, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(0xff00cc00);
		canvas.drawRect(left, top, left + side, top + side, mPaint);
	}
}
