/*
 * File helpers rooted in the context saved by XunluMap.init. One locates the map data directory
 * under the app's files directory; the other copies an asset into it.
 */
package com.jalbemex.common.utils;

import com.jalbemex.frm.map.XunluMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RMFileUtil {
	/**
	 * 地图数据目录(应用files目录下的mapdata/)，以"/"结尾，不存在时创建
	 */
	public static String getMapDataDir() {
		File dir = new File(XunluMap.getContext().getFilesDir(), "mapdata");
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 把assets中的文件复制到path，先写临时文件，完整写完才改名
	 */
	public static void copyAsset(String asset, String path) throws IOException {
		// Writing to path + ".tmp" first means a copy cut short by an exception never leaves a
		// partial file under the final name.
		File tmp = new File(path + ".tmp");
		InputStream in = XunluMap.getContext().getAssets().open(asset);
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			in.close();
			out.close();
		}
		if (!tmp.renameTo(new File(path)))
			throw new IOException("rename " + tmp + " failed");
	}
}
