/*
 * Probes a URL on a background thread to learn the file's length and whether the server honours
 * byte ranges. It makes up to two GET attempts asking for bytes from 0 onward. A 206 reply marks
 * range support, and a positive length with a non-error code is passed to the callback's onResult,
 * which ends the thread. If both attempts fail, onFinished is called instead.
 */
package com.lorririx.smart.dl.thread;

import android.os.SystemClock;

import com.lorririx.smart.dl.engine.listener.TaskCallback;
import com.lorririx.smart.dl.util.LogHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取下载项信息的线程类
 */
public class FileInfoThread extends Thread {
	private static final String TAG = "GetFileInfoThread";

	private TaskCallback listener;

	private int contentLength;
	private boolean supportsRange = true;
	private String userAgent;
	private String url;

	/**
	 * The supportsRange argument is overwritten by the reply code of each attempt.
	 */
	public FileInfoThread(boolean supportsRange,
			String url, String userAgent,
			TaskCallback listener) {
		this.supportsRange = supportsRange;
		this.userAgent = userAgent;
		this.listener = listener;
		this.url = url;
	}

	@Override
	public void run() {
		long getFileInfo = System.currentTimeMillis();

		HttpURLConnection urlCon = null;
		for (int i = 0; i < 2; i++) {
			try {
				LogHelper.debug(TAG, "下载 第 " + i + " 次进行文件信息解析  ，" + " httpUrl = "
						+ url);
				URL getUrl = new URL(url);
				urlCon = (HttpURLConnection) getUrl.openConnection();

				urlCon.setConnectTimeout(20 * 1000);
				urlCon.setRequestMethod("GET");
				urlCon.setReadTimeout(20 * 1000);

				// 设置用户代理
				urlCon.setRequestProperty("User-Agent", userAgent);
				
				// Asking for the whole file as a range lets the reply code alone show range
				// support, with no second request.
				urlCon.setRequestProperty("RANGE", "bytes=" + 0 + "-");

				urlCon.setInstanceFollowRedirects(true);
				urlCon.setRequestProperty("Connection", "Keep-Alive");

				// Identity encoding keeps the reported length equal to the number of bytes a later
				// download will write.
				urlCon.setRequestProperty("Accept-Encoding", "identity");

				urlCon.connect();

				int code = urlCon.getResponseCode();

				// 返回 206 表示服务器支持断点续传
				if (code == HttpURLConnection.HTTP_PARTIAL ) {
					supportsRange = true;
				} else {
					supportsRange = false;
				}

				LogHelper.debug(TAG, " 下载  解析文件属性 支持断点续传： " + supportsRange);

				// getContentLength() gives -1 when the length is unknown or above
				// Integer.MAX_VALUE. That case, 0 and an error reply all fail this attempt.
				contentLength = urlCon.getContentLength();
				if (contentLength <= 0 || code >= HttpURLConnection.HTTP_BAD_REQUEST) {
					throw new IOException("file size is 0");
				}

				LogHelper.debug(TAG, "下载  解析文件属性 支持断点续传： " + supportsRange
						+ "文件长度：" + contentLength);

				// Success ends the thread only through the listener; with no listener the loop
				// goes on to the next attempt.
				if (listener != null) {
					listener.onResult(contentLength, url, supportsRange);
					LogHelper.debug(TAG, "下载  解析文件属性 耗时 "
							+ (System.currentTimeMillis() - getFileInfo));
					return;
				}
			} catch (Exception e) {
				LogHelper.debug(TAG, "下载  第 " + i + " 次进行文件信息解析 失败" +

				e.toString());
				e.printStackTrace();
			} finally {
				if (urlCon != null) {
					urlCon.disconnect();
				}
				// Runs on every path, including the successful return, so each attempt adds a
				// five-second wait.
				SystemClock.sleep(5 * 1000);
			}
		}

		if (null != listener) {
			listener.onFinished();
		}
		LogHelper.debug(TAG, "下载解析文件属性耗时总计 "
				+ (System.currentTimeMillis() - getFileInfo));

	}

}
