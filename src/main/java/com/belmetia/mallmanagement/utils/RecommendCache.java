/*
 * Loads album thumbnails off the main thread. A cache hit answers at once. Otherwise the image
 * view is blanked and a shared two-thread pool decodes the image. The result comes back on the
 * main looper, where it is cached under a soft reference and passed to the callback with the
 * source path.
 */
package com.belmetia.mallmanagement.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册缩略图缓存: 后台解码，结果经ImageCallback在主线程交回
 */
public class RecommendCache {

	/**
	 * Static, so every instance shares the same two decode threads.
	 */
	private static ExecutorService sPool = Executors.newFixedThreadPool(2);
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		/** params[0]为原图路径 */
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	/**
	 * 有缩略图路径时解码缩略图，否则把原图解码成小图
	 */
	public void displayBmp(final ImageView iv, final String thumbPath,
			final String sourcePath, final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		// The thumbnail path wins as the key when present, so one source image can be cached under
		// two different keys.
		final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		SoftReference<Bitmap> ref = mImageCache.get(key);
		// The garbage collector can clear a soft reference, so an entry that is present may still
		// miss.
		if (ref != null && ref.get() != null) {
			callback.imageLoad(iv, ref.get(), sourcePath);
			return;
		}
		// Clearing first keeps a reused view from showing an old picture while the new one
		// decodes.
		iv.setImageBitmap(null);
		sPool.execute(new Runnable() {
			@Override
			public void run() {
				// With no thumbnail, the source image is decoded at micro kind, which gives a
				// 96x96 crop.
				final Bitmap bitmap = TextUtils.isEmpty(thumbPath) ? PrintHelper.loadThumbnailImage(
						sourcePath, MediaStore.Images.Thumbnails.MICRO_KIND, null, null)
						: BitmapFactory.decodeFile(thumbPath);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							// Failed decodes are not cached, so a later call tries again; the
							// callback still receives null.
							mImageCache.put(key, new SoftReference<Bitmap>(bitmap));
						}
						callback.imageLoad(iv, bitmap, sourcePath);
					}
				});
			}
		});
	}
}
