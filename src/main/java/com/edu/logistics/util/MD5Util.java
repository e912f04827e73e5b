/*
 * Hashes a UTF-8 string with MD5 and renders the 16-byte digest as hex.
 */
package com.edu.logistics.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密（密码在发送前加密）
 */
public class MD5Util {

	/**
	 * 返回32位小写十六进制的MD5值
	 */
	public static String convert(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives a value from 0 to 255 and %02x pads it to two digits, so the byte
				// 0x0a becomes 0a and 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
