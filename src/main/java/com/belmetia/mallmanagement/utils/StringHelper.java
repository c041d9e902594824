/*
 * Turns Chinese text into pinyin one character at a time. A lazily built ICU transliterator
 * handles Han characters, and other characters pass through unchanged. The output is either the
 * full pinyin joined together or the upper-case initials.
 */
package com.belmetia.mallmanagement.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用系统 ICU 的 Han-Latin 转写），供商场列表按字母索引
 */
public class StringHelper {

	private static Transliterator sHanToLatin;

	// 逐字转写，去掉声调，小写；非汉字原样返回
	private static String toPinYin(char c) {
		if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
			return String.valueOf(c);
		}
		if (sHanToLatin == null) {
			// Built on first use only. The chain strips tone marks down to plain ASCII and then
			// lower-cases the result.
			sHanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return sHanToLatin.transliterate(String.valueOf(c)).trim();
	}

	// 全拼，如 "福州" -> "fuzhou"
	public static String getPingYin(String src) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			sb.append(toPinYin(src.charAt(i)));
		}
		return sb.toString();
	}

	// 每个汉字取拼音首字母(大写，与字母索引 A-Z 对应)，如 "福州" -> "FZ"；非汉字原样保留
	public static String getPinYinHeadChar(String src) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			String py = toPinYin(src.charAt(i));
			// A character that transliterates to nothing adds nothing to the initials.
			if (py.length() > 0) {
				sb.append(Character.toUpperCase(py.charAt(0)));
			}
		}
		return sb.toString();
	}
}
