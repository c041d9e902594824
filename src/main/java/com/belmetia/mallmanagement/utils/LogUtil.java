/*
 * Thin wrappers over android.util.Log, one per level, that pass the tag unchanged and only convert
 * the message with String.valueOf before logging.
 */
package com.belmetia.mallmanagement.utils;

import android.util.Log;

/**
 * 日志工具；消息为 null 时输出 "null"（android.util.Log 不接受 null 消息）
 */
public class LogUtil {

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
