/*
 * Adds nothing to ImageWorkerTNForMovie and only hands the context to its constructor.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;

/**
 * 图片加载器。与ImageWorkerTNForMovie是同一个加载器(内存缓存、本地文件、网络)，
 * loadImage/setSaveSD均由其提供。
 */
public class ImageWorkerTN extends ImageWorkerTNForMovie {

	public ImageWorkerTN(Context context) {
		super(context);
	}
}
