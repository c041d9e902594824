/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex. Any failure is
 * rethrown as an unchecked exception.
 */
package com.jalbemex.common.utils;

import java.security.MessageDigest;

public class RMD5Util {
	/**
	 * 字符串的MD5值(32位小写十六进制)
	 */
	public static String md5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
