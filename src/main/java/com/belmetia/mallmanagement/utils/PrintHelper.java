/*
 * Helpers for showing pictures: a static flag that list code reads while a list scrolls, a
 * half-memory decode of a resource image, and a thumbnail loader. The thumbnail loader reads only
 * the image bounds first, picks a power-of-two sample size, decodes at that size and, for the
 * micro kind, crops the result to an exact square.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * 图片显示辅助：列表滚动标记、省内存读资源图、本地图片缩略图
 */
public class PrintHelper {

	// 列表滚动时为 true，图片加载只显示占位图
	public static boolean isScrolling = false;

	// 以 RGB_565 读资源图片，占用内存减半
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// RGB_565 keeps no alpha, so transparent parts of the resource are not kept as
		// transparent.
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}

	// 本地图片缩略图；kind 为 MediaStore 缩略图种类（MICRO_KIND 96x96，其余 512x384）
	public static Bitmap loadThumbnailImage(String path, int kind, BitmapFactory.Options options, Context context) {
		int width = kind == MediaStore.Images.Thumbnails.MICRO_KIND ? 96 : 512;
		int height = kind == MediaStore.Images.Thumbnails.MICRO_KIND ? 96 : 384;
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		// The caller's options object is reused and changed, so its inJustDecodeBounds and
		// inSampleSize stay altered after the call.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubling stops before either side would drop below the target. For example, 4000x3000
		// for 512x384 goes sample 2, then 4, then stops because 4000/8 is 500. The result decodes
		// at 1000x750. On an unreadable path the loop does not run and the second decode returns
		// null.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Other kinds return the sampled bitmap uncropped, so its size is only near 512x384. Micro
		// crops to 96x96 and recycles the sampled input.
		if (bitmap == null || kind != MediaStore.Images.Thumbnails.MICRO_KIND) {
			return bitmap;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
