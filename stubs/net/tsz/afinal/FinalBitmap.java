// Replaces the afinal image loader net.tsz.afinal.FinalBitmap: a small stand-in with only the members the app calls (create and its settings).
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {
	private String mDiskCachePath;
	private int mLoadfailImage;
	private int mLoadingImage;

	/**
	 * New object each call, unlike afinal's single shared instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void configDiskCachePath(String path) {
		mDiskCachePath = path;
	}

	public void configLoadfailImage(int resId) {
		mLoadfailImage = resId;
	}

	public void configLoadingImage(int resId) {
		mLoadingImage = resId;
	}
}
