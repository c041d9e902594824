/*
 * Contract for a host of barcode decoding: it supplies a Handler, ViewfinderView and
 * CameraManager, and receives a decoded ZXing Result with its Bitmap.
 */
package com.zenbetra;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.zenbetra.camera.CameraManager;

public interface IDecoderActivity {
    public Handler getHandler();
    public ViewfinderView getViewfinder();
    public CameraManager getCameraManager();
    public void handleDecode(Result rawResult, Bitmap barcode);
}
