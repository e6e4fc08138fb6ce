/*
 * Writes error, info and debug lines to the Android log, and only while LoggerConfig.DEBUG is
 * true.
 */
package com.talsaria.util;

import android.util.Log;

import com.talsaria.util.log.LoggerConfig;

/**
 * Logs to logcat while LoggerConfig.DEBUG is on.
 */
public class LoggerUtil {

	public static void e(String tag, String msg) {
		println(Log.ERROR, tag, msg);
	}

	/**
	 * Error under a numeric tag.
	 */
	public static void e(int tag, String msg) {
		// The numeric tag becomes its decimal text, so 404 is logged under the tag "404".
		println(Log.ERROR, String.valueOf(tag), msg);
	}

	public static void i(String tag, String msg) {
		println(Log.INFO, tag, msg);
	}

	public static void d(String tag, String msg) {
		println(Log.DEBUG, tag, msg);
	}

	private static void println(int level, String tag, String msg) {
		// When DEBUG is false, every method here does nothing.
		if (LoggerConfig.DEBUG) {
			// A null tag or message is printed as the text "null".
			Log.println(level, String.valueOf(tag), String.valueOf(msg));
		}
	}
}
