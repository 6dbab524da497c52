/*
 * Null-safe emptiness test: true for null or a zero-length string.
 */
package com.briveno.qknplatform.util;

public class Strings {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
