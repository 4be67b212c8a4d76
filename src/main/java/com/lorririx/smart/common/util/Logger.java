package com.lorririx.smart.common.util;

import android.util.Log;

/**
 * Logging for the smart.* packages over android.util.Log. The short names (d, i, e) and the long
 * ones (debug, info, error) log at the same level; warn and warning are one level, log is debug,
 * and fatal is the top (ASSERT) level.
 */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public static void fatal(String tag, String msg) {
		Log.println(Log.ASSERT, tag, msg);
	}

	public static void warning(String tag, String msg) {
		warn(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}
}
