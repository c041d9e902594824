/*
 * Clips an ImageView's normal drawing to the largest circle centred in the view, so a rectangular
 * image shows as a disc.
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片, 只绘制视图内切圆中的部分
 */
public class CircleImage extends ImageView {
	private Path mClipPath = new Path();

	public CircleImage(Context context) {
		super(context);
	}

	public CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClipPath.reset();
		// The radius is half the shorter side. For example, a 200x120 view gets a circle of radius
		// 60 centred at (100,60), which trims the left and right ends.
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		// The save/restore pair limits the clip to this image's own drawing, so the clip does not
		// stay on the canvas afterwards.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
