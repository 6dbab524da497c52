/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * digits.
 */
package com.briveno.qknplatform.util;

import java.security.MessageDigest;

public class MD5 {
	public static String toMD5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff maps a negative byte to 0..255, so %02x prints two digits; for
			// example, -1 becomes "ff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
