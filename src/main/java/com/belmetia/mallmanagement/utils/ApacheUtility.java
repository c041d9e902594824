/*
 * Downloads an image over HTTP with a fresh Apache client per call and turns the body into a
 * Drawable. Returns null on a non-200 status or any exception.
 */
package com.belmetia.mallmanagement.utils;

import android.graphics.drawable.Drawable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 用 Apache HttpClient 下载网络图片
 */
public class ApacheUtility {

	// 下载失败返回 null
	public static Drawable GetDrawableByUrl(String url) {
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			// The stream is decoded here, before the finally block closes the client. The url is
			// passed as the drawable's source name.
			return Drawable.createFromStream(response.getEntity().getContent(), url);
		} catch (Exception e) {
			LogUtil.w("ApacheUtility", url + " " + e);
			return null;
		} finally {
			try {
				// Close errors are ignored, so they cannot replace the returned result.
				client.close();
			} catch (Exception e) {
			}
		}
	}
}
