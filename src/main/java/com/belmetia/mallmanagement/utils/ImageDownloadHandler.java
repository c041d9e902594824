/*
 * Stores one loading-image resource id and passes it, with each url and view, to the inherited
 * loadImage.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 下载网络图片到ImageView, 下载中显示setLoadingImage给出的图片
 */
public class ImageDownloadHandler extends ImageWorkerTNForMovie {
	/**
	 * Stays 0 until setLoadingImage is called; each downloadImage call reads the value current at
	 * that moment.
	 */
	private int mLoadingImageId;

	public ImageDownloadHandler(Context context) {
		super(context);
	}

	public void setLoadingImage(int resId) {
		mLoadingImageId = resId;
	}

	public void downloadImage(String url, ImageView imageView) {
		loadImage(url, imageView, mLoadingImageId);
	}
}
