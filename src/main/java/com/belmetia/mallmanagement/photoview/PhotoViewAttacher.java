/*
 * Keeps the ImageView's image matrix as a base matrix, which fits the drawable centered in the
 * padded view, followed by a supplementary matrix holding the user's zoom and pan. A scale
 * detector handles pinches and a gesture detector handles taps, double taps and drags. Each
 * gesture edits the supplementary matrix and then calls apply, which clamps the result to the view
 * and pushes it to the ImageView. update must run whenever the drawable or the view size changes,
 * because nothing else recomputes the base matrix.
 */
package com.belmetia.mallmanagement.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Zoom for an ImageView: the picture is fitted into the view, pinch or double tap zooms it (up to
 * MAX_SCALE), a drag moves a zoomed picture, a tap reports where on the picture (or beside it) it
 * fell.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/** 点在图片上: x, y 是view里的坐标, percentX/percentY 是在图片上的比例 (0~1); onGlobalLayout 在view重新布局时调用 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y, float percentX, float percentY);

		void onGlobalLayout();
	}

	/** 点在图片以外的地方 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Both limits apply to the supplementary scale only: 1 is the fitted size and 3 is three times
	 * it. zoomBy keeps the scale within 1..MAX_SCALE.
	 */
	private static final float MAX_SCALE = 3.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;

	private final ImageView mImageView;
	/** 把图片放进view的基本变换 */
	private final Matrix mBaseMatrix = new Matrix();
	/** 用户的缩放、移动 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch matrix shared by getDisplayRect and apply, holding base then supplementary; its
	 * contents only matter right after one of them sets it.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Scratch array that getScale reads matrix entries into.
	 */
	private final float[] mValues = new float[9];
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnPhotoTapListener mPhotoTapListener;
	private OnViewTapListener mViewTapListener;
	/**
	 * View size seen at the last layout. Both start at 0, so the first non-empty layout triggers
	 * update.
	 */
	private int mLastWidth, mLastHeight;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// MATRIX scale type is needed for setImageMatrix to take effect. The attacher also takes
		// over the view's touch listener and watches layouts for size changes.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A scale above 1.01 counts as zoomed, which leaves room for float drift. A double
				// tap then resets; otherwise it zooms to 2x around the tap point.
				if (getScale() > 1.01f) {
					setDefault();
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are previous minus current position, so they are negated to move
				// the picture with the finger; apply then clamps the pan.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				apply();
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Applies the detector's per-event factor around the pinch focus; zoomBy clamps
				// the resulting total scale.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/** 恢复到不缩放的样子 */
	public void setDefault() {
		mSuppMatrix.reset();
		apply();
	}

	/** 图片换了: 重新放进view, 不缩放 */
	public void update() {
		// The base matrix has to be rebuilt before setDefault, because apply clamps against the
		// display rect built from it.
		updateBaseMatrix();
		setDefault();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a drawable the touch is not consumed, so clicks and parents see it as usual.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		// 放大后拖动图片时, 不让外层(如ViewPager)拿走事件
		if (v.getParent() != null) {
			// At normal scale this passes false, which gives interception back to the parent.
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
		}
		// Both detectors receive every event; returning true keeps the rest of the gesture coming
		// to this view.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		// Only a size change re-fits the picture and resets the zoom; the photo listener is still
		// told of every layout pass.
		if (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight) {
			mLastWidth = mImageView.getWidth();
			mLastHeight = mImageView.getHeight();
			update();
		}
		if (mPhotoTapListener != null) {
			mPhotoTapListener.onGlobalLayout();
		}
	}

	private void onTap(float x, float y) {
		RectF rect = getDisplayRect();
		// A tap inside the mapped picture reports fractions: rect left 100, width 400 and x 300
		// give percentX 0.5. A tap outside it, or with no drawable, goes to the view listener.
		if (rect != null && rect.contains(x, y)) {
			if (mPhotoTapListener != null) {
				mPhotoTapListener.onPhotoTap(mImageView, x, y, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
			}
		} else if (mViewTapListener != null) {
			mViewTapListener.onViewTap(mImageView, x, y);
		}
	}

	private float getScale() {
		// Reads only the X scale. The supplementary matrix only ever gets uniform scales and
		// translations, so X stands for both axes.
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		// Limits the factor so that scale times factor stays within 1..MAX_SCALE. At scale 2.5 a
		// factor of 1.5 becomes 3/2.5 = 1.2; at scale 1 a factor of 0.8 becomes 1.
		factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		apply();
	}

	/** 图片在view里的位置, 没有图片时为null */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// The drawable's intrinsic bounds, mapped through the base and then the supplementary
		// matrix, give where the picture is drawn in view coordinates.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(rect);
		return rect;
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = mImageView.getDrawable();
		// The content box is the view minus its padding. Any zero or negative size, for example
		// before layout or for a drawable without an intrinsic size, leaves the base matrix as
		// identity.
		int w = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int h = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || w <= 0 || h <= 0) {
			return;
		}
		// CENTER scales uniformly so the whole drawable fits, then centers it: a 200x100 image in
		// a 400x400 box becomes 400x200 with its top at 100.
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
	}

	/** 不让图片移出view: 比view小的一边居中, 比view大的一边不留空 */
	private void apply() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			// The correction goes into the supplementary matrix itself, so later gestures start
			// from the clamped position. The draw matrix is then rebuilt with it.
			float dx = offset(rect.left, rect.right, mImageView.getWidth());
			float dy = offset(rect.top, rect.bottom, mImageView.getHeight());
			mSuppMatrix.postTranslate(dx, dy);
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
		}
		// With no drawable, the base matrix is shown as it is.
		mImageView.setImageMatrix(rect == null ? mBaseMatrix : mDrawMatrix);
	}

	private static float offset(float start, float end, int size) {
		// Gives the shift along one axis, for example with size 400. An image at 100..300 fits,
		// giving (400-200)/2-100 = 0. An image at -50..550 stays put. An image at 20..620 gives
		// -20, bringing its start to the edge. An image at -300..300 gives 100, bringing its end
		// to the far edge.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
