/*
 * Encrypts a string under a text key and returns the ciphertext as Base64 text.
 */
package com.garronix.ygcar.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加密（CBC，密钥的前 8 字节同时作 IV），结果为 URL 安全、不换行的 Base64
 */
public class DES {

	public static String encrypt(String plain, String key) throws Exception {
		// The key's UTF-8 bytes are cut or zero-padded to exactly 8, and those same bytes also
		// serve as the IV.
		byte[] keyBytes = java.util.Arrays.copyOf(key.getBytes("UTF-8"), 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes));
		byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
		// Example: 5 plain bytes pad to 8 cipher bytes, which encode to 11 characters with no
		// trailing '='.
		return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
