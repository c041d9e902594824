/*
 * Small string checks and measures: emptiness tests, phone and email patterns checked after
 * trimming, a weighted length, a byte-based cut, and two-decimal price text.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	// null 或长度为 0
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// null 或只有空白
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	// 11 位手机号，以 1 开头
	public static boolean isPhoneNumber(String str) {
		return str != null && PHONE.matcher(str.trim()).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	// 按微博方式计字数：ASCII 字符算半个，其余算一个，结果四舍五入
	public static long calculateLength(CharSequence c) {
		double len = 0;
		if (c != null) {
			for (int i = 0; i < c.length(); i++) {
				// For example, "ab中" counts 0.5+0.5+1 = 2, and "a" alone is 0.5, which Math.round
				// turns into 1.
				len += c.charAt(i) < 128 ? 0.5 : 1;
			}
		}
		return Math.round(len);
	}

	// 按字节截取（中文等非 ASCII 字符算 2 个字节），不超过 maxBytes
	public static String subTextString(String str, int maxBytes) {
		if (str == null) {
			return null;
		}
		int bytes = 0;
		for (int i = 0; i < str.length(); i++) {
			bytes += str.charAt(i) < 128 ? 1 : 2;
			if (bytes > maxBytes) {
				// The cut falls before the character that overflows. For example, "ab中" with
				// maxBytes 3 gives "ab", because 中 would bring the total to 4. A maxBytes of 0 or
				// less gives an empty string for any non-empty input.
				return str.substring(0, i);
			}
		}
		return str;
	}

	// 价格显示，保留两位小数，避免科学计数法
	public static String convertDoubleToString(double d) {
		// Uses the default locale's number symbols; 3 becomes "3.00".
		return new DecimalFormat("0.00").format(d);
	}
}
