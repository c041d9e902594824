/*
 * Runs on the looper that CaptureActivity passes in. Each DECODE message carries one frame as
 * CameraManager.requestPreviewFrame sends it: bytes in obj, width and height in arg1 and arg2. The
 * accepted formats are read from Preferences once, at construction, so a preference change only
 * affects a new handler.
 */
package com.zenbetra;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenbetra.data.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes preview frames on its own thread with the formats chosen in Preferences. A frame without a
 * code sends DECODE_FAILED to the activity's handler; a code goes to handleDecode on the activity's thread.
 */
public class DecodeHandler extends Handler {
	public static final int DECODE = 1;
	public static final int DECODE_FAILED = 2;

	private final IDecoderActivity mActivity;
	private final MultiFormatReader mReader = new MultiFormatReader();

	public DecodeHandler(IDecoderActivity activity, Looper looper) {
		super(looper);
		mActivity = activity;
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		// Each Preferences flag adds its own group of formats. If every flag is off, the list
		// stays empty.
		if (Preferences.KEY_DECODE_1D) {
			formats.addAll(Arrays.asList(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
					BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
					BarcodeFormat.ITF, BarcodeFormat.CODABAR));
		}
		if (Preferences.KEY_DECODE_QR) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		if (Preferences.KEY_DECODE_DATA_MATRIX) {
			formats.add(BarcodeFormat.DATA_MATRIX);
		}
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		mReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DECODE) {
			decode((byte[]) msg.obj, msg.arg1, msg.arg2);
		}
	}

	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = mActivity.getCameraManager().buildLuminanceSource(data, width, height);
		// Inverting lets light-on-dark codes be read. The thumbnail below still comes from the
		// uninverted source.
		LuminanceSource luminance = Preferences.KEY_REVERSE_IMAGE ? source.invert() : source;
		Result result = null;
		try {
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(luminance)));
		} catch (ReaderException e) {
			// 本帧没有可识别的码
		} finally {
			// reset runs after every attempt, whether it succeeded or failed, so no reader state
			// carries over to the next frame.
			mReader.reset();
		}
		if (result == null) {
			// Reporting failure makes the activity request another frame; without this message
			// scanning would stop after the first frame with no code.
			mActivity.getHandler().sendEmptyMessage(DECODE_FAILED);
			return;
		}
		final Result rawResult = result;
		// The thumbnail is built on the decode thread, so the main thread receives a finished
		// bitmap.
		final Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		// post runs handleDecode on the activity handler's thread, which is the main thread, where
		// setResult and finish are called.
		mActivity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				mActivity.handleDecode(rawResult, barcode);
			}
		});
	}
}
