/*
 * Moves the map on a single background thread by calling dragToAnimate with small steps for 600
 * ms. start first cancels and joins any running thread, then clears cancelled and launches a new
 * one, which sets thread to null when it ends. stop only raises the flag, so the loop exits at its
 * next check.
 */
package com.jalbemex.frm.drawmap;

import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.jalbemex.frm.map.MapView;

public class MapFlingAnimator {

	/**
	 * With a 30 ms sleep per step, fling makes roughly 20 steps in its 600 ms.
	 */
	private static final float ANIMATION_DURATION_MS = 600f;
	private static final int SLEEP_INTERVAL_MS = 30;

	private MapView mapView;

	/**
	 * Volatile because the UI and the animating thread both read and write these fields.
	 */
	private volatile Thread thread = null;
	private volatile boolean cancelled;
	private double offsetX = 0;
	private double offsetY = 0;
	private int frameIndex = 0;

	public MapFlingAnimator(MapView map) {
		mapView = map;
	}

	public void stop() {
		cancelled = true;
	}

	public boolean isRunning() {
		return thread != null && !cancelled;
	}

	private void resetFrame() {
		frameIndex = 0;
	}
	
	public int getFrameIndex() {
		return frameIndex;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	/**
	 * Each step moves by (1 - eased progress) times the elapsed fraction, with no velocity factor
	 * and no sleep between steps.
	 */
	public void animateTo(float xFrom, float yFrom) {
		resetFrame();
		final float endX = xFrom;
		final float endY = yFrom;
		start(new Runnable() {
			public void run() {
				float startX = endX;
				float startY = endY;

				Interpolator i = new DecelerateInterpolator(1f);
				long startTime = SystemClock.uptimeMillis();
				float curr = 0;
				float last = 0;

				while (!cancelled) {
					curr = (SystemClock.uptimeMillis() - startTime)
							/ ANIMATION_DURATION_MS;
					if (curr >= 1) {
						break;
					}

					float x = startX
							+ (1 - i.getInterpolation(curr)) * (curr - last);
					float y = startY
							+ (1 - i.getInterpolation(curr)) * (curr - last);
					mapView.dragToAnimate(startX, startY, x, y);

					startX = x;
					startY = y;
					last = curr;
				}
			}
		});
	}

	public void fling(float xVelocity, float yVelocity, float xFrom,
			float yFrom, float xTo, float yTo) {
		resetFrame();
		final float velocityX = xVelocity;
		final float velocityY = yVelocity;
		final float endX = xTo;
		final float endY = yTo;

		start(new Runnable() {

			public void run() {
				float startX = endX;
				float startY = endY;

				Interpolator i = new DecelerateInterpolator(1f);
				long startTime = SystemClock.uptimeMillis();
				float curr = 0;
				float last = 0;

				while (!cancelled) {
					curr = (SystemClock.uptimeMillis() - startTime)
							/ ANIMATION_DURATION_MS;
					if (curr >= 1) {
						break;
					}

					// DecelerateInterpolator(1f) eases as 1-(1-t)^2; at t 0.5 the factor is 0.25,
					// so with velocity 1000 and 0.05 elapsed, a step moves 1000*0.25*0.05 = 12.5.
					float x = startX + velocityX
							* (1 - i.getInterpolation(curr)) * (curr - last);
					float y = startY + velocityY
							* (1 - i.getInterpolation(curr)) * (curr - last);
					mapView.dragToAnimate(startX, startY, x, y);

					startX = x;
					startY = y;
					last = curr;

					try {
						Thread.sleep(SLEEP_INTERVAL_MS);
					} catch (InterruptedException e) {
						cancelled = true;
						break;
					}
				}
				
				// Runs whether the loop finished, was cancelled or was interrupted, setting the
				// view's mGetlabels and requesting a refresh.
				mapView.mGetlabels = true;
				mapView.refreshMap();
			}
		});
	}

	public void start(final Runnable runnable) {
		waitForThread();
		cancelled = false;
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					runnable.run();
				} finally {
					thread = null;
				}
			}
		}, "Animating Thread");
		thread.start();
	}

	/**
	 * Blocks the caller until the current thread clears the field; interrupts are ignored and the
	 * join is retried.
	 */
	public void waitForThread() {
		cancelled = true;
		Thread t;
		while (null != (t = thread)) {
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}
	}
}
