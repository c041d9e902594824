/*
 * Gives the upload folder under external storage and deletes a single file; directories and
 * missing paths are left alone.
 */
package com.belmetia.mallmanagement.utils;

import android.os.Environment;

import java.io.File;

/**
 * 压缩后待上传图片的存放目录及删除
 */
public class RecommendFileUtils {
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/belmetia/upload/";

	public static void delFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}
}
