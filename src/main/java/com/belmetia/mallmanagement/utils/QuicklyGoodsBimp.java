/*
 * Holds the shared static state of the quick goods picture picker, together with the decoding
 * helpers it uses. The path list, bitmap list, count and upload-path list are plain static lists,
 * so every screen sees the same lists and must keep them in step. Images are decoded in two
 * passes, bounds first and then at a power-of-two sample. An image can be turned upright by
 * reading its EXIF orientation and rotating it with a matrix.
 */
package com.belmetia.mallmanagement.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 快速建商品所选图片: drr为原图路径, bmp为已解码的图片, max为已解码张数,
 * revitionPath为压缩后待上传的文件路径(与bmp一一对应)。另有缩小解码与旋转的工具方法。
 */
public class QuicklyGoodsBimp {
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
	public static List<String> revitionPath = new ArrayList<String>();

	/**
	 * 按2的幂缩小解码，使宽高都不超过1000像素，例如4000x3000的图以1/4解码为1000x750
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// i counts halvings until both sides fit. For 1200x900 one halving gives 600x450, so
		// inSampleSize is 2; an image already within 1000 keeps 1.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		in = new BufferedInputStream(new FileInputStream(path));
		// The file is opened a second time because the bounds pass used up the first stream. The
		// finally block closes it even if decoding throws.
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * 照片EXIF中记录的旋转角度(0/90/180/270)，读不到时为0
	 */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Flipped or transposed orientations fall through to 0, so only plain rotations are
			// reported.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		if (bm == null || degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// A 90 or 270 turn swaps width and height in the result. The filter flag smooths the
		// rotated pixels, and the input bitmap is not recycled here.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
}
