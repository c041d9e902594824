/*
 * Digests the string's UTF-8 bytes with MessageDigest and writes the 16 resulting bytes as hex
 * text.
 */
package com.belmetia.mallmanagement.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Utils {

	// UTF-8 字节的 MD5，32 位小写十六进制
	public static String getMd5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads, so
				// 0x0a prints as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null str, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
