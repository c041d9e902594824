/*
 * The calling order is openDriver, then startPreview, then any number of requestPreviewFrame
 * calls, and finally closeDriver to release. mPreviewing ties these steps together, so frames are
 * requested only while previewing. openDriver on an already open camera reapplies the parameters
 * and the surface. Each request delivers one frame, labelled with the size captured at open time.
 */
package com.zenbetra.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.zenbetra.data.Preferences;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera, shows its preview on the surface and hands single preview frames to the decoder.
 */
public class CameraManager {
	private Camera mCamera;
	private Camera.Size mPreviewSize;
	private boolean mPreviewing;

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none. That case becomes an IOException for the caller.
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new IOException("no back camera");
			}
		}
		Camera.Parameters params = mCamera.getParameters();
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		List<String> flashModes = params.getSupportedFlashModes();
		if (Preferences.KEY_FRONT_LIGHT && flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		}
		mCamera.setParameters(params);
		// The size is read back after setParameters, so it is the value the camera actually holds.
		mPreviewSize = mCamera.getParameters().getPreviewSize();
		// 竖屏显示
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewDisplay(holder);
	}

	public void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public void closeDriver() {
		if (mCamera != null) {
			// Clearing the one-shot callback first keeps a pending frame request from firing
			// during release.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			mPreviewing = false;
		}
	}

	/** 取下一帧预览：handler 收到 what，arg1/arg2 为宽高，obj 为 YUV 数据 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// The receiver gets the raw frame bytes together with mPreviewSize, which it
					// uses to interpret them.
					handler.obtainMessage(what, mPreviewSize.width, mPreviewSize.height, data).sendToTarget();
				}
			});
		}
	}

	/** 预览帧中央的正方形（边长为短边的 3/4），与 ViewfinderView 的取景框对应 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// For example, a 1280x720 frame gives side 540 and a crop origin of (370, 90).
		int side = Math.min(width, height) * 3 / 4;
		return new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2, side, side, false);
	}
}
