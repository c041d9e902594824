/*
 * A barcode scanner screen. The camera preview shows on a SurfaceView, and single frames go to a
 * DecodeHandler on its own HandlerThread. A failed frame comes back as DECODE_FAILED to the
 * main-thread handler, which requests the next frame, so only one frame request is outstanding at
 * a time. The camera opens once the activity is resumed and a surface exists, whichever happens
 * last. It closes in onPause.
 */
package com.scanning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belmetia.mallmanagement.R;
import com.google.zxing.Result;
import com.zenbetra.DecodeHandler;
import com.zenbetra.IDecoderActivity;
import com.zenbetra.ViewfinderView;
import com.zenbetra.camera.CameraManager;

import java.io.IOException;

/**
 * 扫一扫：相机预览逐帧解码，扫到后以 RESULT_OK 返回，文本放在 extra "RESULT" 里。
 */
public class CaptureActivity extends Activity implements IDecoderActivity, SurfaceHolder.Callback {
	private CameraManager mCameraManager;
	private ViewfinderView mViewfinderView;
	private HandlerThread mDecodeThread;
	private DecodeHandler mDecodeHandler;
	private boolean mHasSurface;

	/**
	 * Created during construction, so it runs on the main looper. DecodeHandler reaches it through
	 * getHandler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DecodeHandler.DECODE_FAILED) {
				mCameraManager.requestPreviewFrame(mDecodeHandler, DecodeHandler.DECODE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		mCameraManager = new CameraManager();
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		// The decode handler is bound to the background thread's looper so decoding never blocks
		// the UI thread.
		mDecodeHandler = new DecodeHandler(this, mDecodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// When resuming with a surface that still exists, surfaceCreated will not fire again, so
		// the camera is opened here. Otherwise opening waits for the callback.
		if (mHasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Dropping a queued DECODE_FAILED keeps a retry from running after the camera is closed.
		mHandler.removeMessages(DecodeHandler.DECODE_FAILED);
		mCameraManager.closeDriver();
		// While no surface exists, the callback added in onResume is removed, so a later
		// surfaceCreated cannot open the camera while paused.
		if (!mHasSurface) {
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// quit stops the decode thread's looper, and messages still queued for DecodeHandler are
		// dropped.
		mDecodeThread.quit();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			mCameraManager.openDriver(holder);
		} catch (IOException | RuntimeException e) {
			// 相机打不开（无相机或被占用）
			finish();
			return;
		}
		// Preview must start before requestPreviewFrame, which does nothing unless the camera is
		// previewing.
		mCameraManager.startPreview();
		mCameraManager.requestPreviewFrame(mDecodeHandler, DecodeHandler.DECODE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag prevents the camera from being opened a second time if onResume already did it.
		if (!mHasSurface) {
			mHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public ViewfinderView getViewfinder() {
		return mViewfinderView;
	}

	@Override
	public CameraManager getCameraManager() {
		return mCameraManager;
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		Intent intent = new Intent();
		intent.putExtra("RESULT", rawResult.getText());
		setResult(RESULT_OK, intent);
		// Only the decoded text is returned; the thumbnail bitmap is not passed back.
		finish();
	}
}
