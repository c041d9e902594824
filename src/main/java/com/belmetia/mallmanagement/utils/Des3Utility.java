/*
 * Encrypts text with triple DES under a string key and returns the ciphertext as one line of
 * Base64, building a new Cipher on every call.
 */
package com.belmetia.mallmanagement.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES 加密：扫码参数 param 用它加密后再 URL 编码。
 * 调用方只给 24 字节密钥，不给向量，所以用 ECB 模式、PKCS5 填充，结果为 Base64（不换行）。
 */
public class Des3Utility {

	public static String encode(String key, String plainText) throws Exception {
		// DESedeKeySpec takes the first 24 bytes of the key's UTF-8 encoding and throws
		// InvalidKeyException when there are fewer.
		DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
