package com.lorririx.smart.dl.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends LogHelper's lines to a log file beside the downloads, one line per write:
 * "time priority/tag: msg". The file is opened once, by the constructor.
 */
public class FileLogger {

	private static final String LOG_FILE_NAME = "download_log.txt";

	private final Writer writer;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public FileLogger() throws IOException {
		File dir = new File(StorageUtil.getDownloadDir());
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create log folder " + dir);
		}
		writer = new FileWriter(new File(dir, LOG_FILE_NAME), true);
	}

	public synchronized void write(int priority, String tag, String msg) {
		try {
			writer.write(timeFormat.format(new Date()) + " " + priorityName(priority) + "/" + tag + ": " + msg + "\n");
			writer.flush();
		} catch (IOException e) {
			Log.e("FileLogger", e.toString());
		}
	}

	private static String priorityName(int priority) {
		switch (priority) {
		case Log.VERBOSE:
			return "V";
		case Log.DEBUG:
			return "D";
		case Log.INFO:
			return "I";
		case Log.WARN:
			return "W";
		case Log.ERROR:
			return "E";
		default:
			return "A";
		}
	}
}
