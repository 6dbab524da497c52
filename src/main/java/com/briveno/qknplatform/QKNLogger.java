/*
 * Static helper that writes info-level messages to the Android log.
 */
package com.briveno.qknplatform;

import android.util.Log;

public class QKNLogger {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
