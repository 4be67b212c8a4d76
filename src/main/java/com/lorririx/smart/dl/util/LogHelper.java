/*
 * Gates Android Log calls, toasts and file logging behind three static flags, and returns a fixed
 * value in place of Log's result when console logging is off. debug and error also hand the
 * message to the file writers, which act only when a FileLogger exists and file logging is on.
 * info, verbose and warn go to the console only. The two-argument debug, error, info, verbose and
 * warn(tag, msg) put the process id in front of the message.
 */
package com.lorririx.smart.dl.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

public class LogHelper {
	/**
	 * Returned in place of Log's result whenever loggingEnabled is false.
	 */
	private static final int DEFAULT_RESULT = 99;
	private static final String NO_LOG_TEXT = "RETURN_NOLOG";
	private static boolean loggingEnabled = false;
	private static boolean toastEnabled = false;
	private static boolean fileLogEnabled = false;
	private static FileLogger fileLogger;

	static {
		// Static initializers run in text order, so this sees fileLogEnabled as its declaration
		// set it, and the logger is built only if that is true.
		try {
			if (fileLogEnabled)
				fileLogger = new FileLogger();
		} catch (RuntimeException e) {
			Log.e("LogHelper", e.toString());
		} catch (IOException e) {
			Log.e("LogHelper", e.toString());
		}
	}

	/**
	 * time is passed to Toast as its duration. With loggingEnabled and fileLogEnabled both set,
	 * the message reaches the file twice: at debug level through debug, then at error level here.
	 */
	public static void showMessage(Context context, String msg, int time) {
		if (context == null || TextUtils.isEmpty(msg))
			return;
		if (toastEnabled)
			Toast.makeText(context, msg, time).show();
		if (loggingEnabled)
			LogHelper.debug(context.getClass().getSimpleName(), msg);
		if (fileLogEnabled) {
			LogHelper.writeErrorLog(context.getClass().getSimpleName(), msg);
		}
	}

	public static int debug(String tag, String msg, Throwable tr) {
		// Null becomes "" before both the file write and the Log call.
		if (msg == null) {
			msg = "";
		}
		writeDebugLog(tag, msg);
		if (loggingEnabled) {
			return Log.d(tag, msg, tr);
		} else {
			return DEFAULT_RESULT;
		}
	}

	public static int debug(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}

		writeDebugLog(tag, msg);
		if (loggingEnabled) {
			// Example with pid 1234: msg "start" is logged as "Pid = 1234,start".
			return Log.d(tag, new StringBuilder().append("Pid = ")
					.append(android.os.Process.myPid()).append(",").append(msg)
					.toString());
		} else {
			return DEFAULT_RESULT;
		}
	}

	public static int error(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}

		writeErrorLog(tag, msg);
		if (loggingEnabled) {
			return Log.e(tag, new StringBuilder().append("Pid = ")
					.append(android.os.Process.myPid()).append(",").append(msg)
					.toString());
		} else {
			return DEFAULT_RESULT;
		}
	}

	public static int error(String tag, String msg, Throwable tr) {
		if (msg == null) {
			msg = "";
		}

		writeErrorLog(tag, msg);
		if (loggingEnabled) {
			return Log.e(tag, msg, tr);
		} else {
			return DEFAULT_RESULT;

		}
	}

	public static String getStackTraceText(Throwable tr) {
		if (loggingEnabled) {
			return Log.getStackTraceString(tr);
		} else {
			return NO_LOG_TEXT;
		}
	}

	public static int info(String tag, String msg, Throwable tr) {
		if (msg == null) {
			msg = "";
		}
		if (loggingEnabled) {
			return Log.i(tag, msg, tr);
		} else {
			return DEFAULT_RESULT;
		}
	}

	public static int info(String tag, String msg) {
		if (msg == null) {
			msg = "";
		}

		if (loggingEnabled) {
			return Log.i(tag, new StringBuilder().append("Pid = ")
					.append(android.os.Process.myPid()).append(",").append(msg)
					.toString());
		} else {
			return DEFAULT_RESULT;
		}
	}

	/**
	 * Gives false while loggingEnabled is off, whatever level the tag has.
	 */
	public static boolean isLoggable(String tag, int priority) {
		if (loggingEnabled) {
			return Log.isLoggable(tag, priority);
		} else {
			return false;
		}
	}

	public static int println(int priority, String tag, String msg) {
		if (loggingEnabled) {
			return Log.println(priority, tag, msg);
		} else {
			return DEFAULT_RESULT;
		}
	}

	/**
	 * Unlike debug and error, verbose and warn pass a null msg through as it is.
	 */
	public static int verbose(String tag, String msg, Throwable tr) {
		if (loggingEnabled) {
			return Log.v(tag, msg, tr);
		} else {
			return DEFAULT_RESULT;
		}
	}

	public static int verbose(String tag, String msg) {
		if (loggingEnabled) {
			return Log.v(tag, new StringBuilder().append("Pid = ")
					.append(android.os.Process.myPid()).append(",").append(msg)
					.toString());
		} else {
			return DEFAULT_RESULT;
		}
	}

	public static int warn(String tag, String msg) {
		if (loggingEnabled) {
			return Log.w(tag, new StringBuilder().append("Pid = ")
					.append(android.os.Process.myPid()).append(",").append(msg)
					.toString());
		} else {
			return DEFAULT_RESULT;
		}
	}

	public static int warn(String tag, Throwable tr) {
		if (loggingEnabled) {
			return Log.w(tag, tr);
		} else {
			return DEFAULT_RESULT;
		}
	}

	public static int warn(String tag, String msg, Throwable tr) {
		if (loggingEnabled) {
			return Log.w(tag, msg, tr);
		} else {
			return DEFAULT_RESULT;
		}
	}

	/**
	 * Both checks are needed, because the flag can be on while the logger failed to build and is
	 * still null.
	 */
	public static void writeErrorLog(String tag, String msg) {
		if (fileLogger != null && fileLogEnabled) {
			fileLogger.write(Log.ERROR, tag, msg);
		}
	}

	public static void writeDebugLog(String tag, String msg) {
		if (fileLogger != null && fileLogEnabled) {
			fileLogger.write(Log.DEBUG, tag, msg);
		}
	}
}
