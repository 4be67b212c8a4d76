/*
 * Downloads one byte range of a URL into a file on its own thread. It writes at the range's next
 * position and advances the range as bytes land, so progress survives a retry. Each of up to two
 * attempts builds a Range header from the current progress, streams the body into the file, and
 * reports preparation, progress, completion or error to the observer. pause sets a flag and
 * interrupts the thread, and each isCancelled check then stops work and suppresses the remaining
 * callbacks.
 */
package com.lorririx.smart.dl.thread;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lorririx.smart.dl.engine.DownloadEngine;
import com.lorririx.smart.dl.engine.listener.DownloadObserver;
import com.lorririx.smart.dl.domain.DownloadRange;
import com.lorririx.smart.dl.util.LogHelper;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载分段线程
 */
public class RangeDownloadThread extends Thread {

	private static final String TAG = "RangeDownloadThread";

	/**
	 * Eight kilobytes per read, and each read that does not finish the range produces one progress
	 * callback.
	 */
	private final int BUFFER_SIZE = 8 * 1024;

	private String url;
	private String userAgent;
	private DownloadObserver listener;
	private String savePath;
	private DownloadRange range;
	private DownloadEngine task;

	private RandomAccessFile file;

	private boolean paused;

	public RangeDownloadThread(DownloadEngine task,
			DownloadObserver listener, String url,
			String userAgent, String savePath, DownloadRange range) {
		this.url = url;
		this.userAgent = userAgent;
		this.listener = listener;
		this.savePath = savePath;
		this.range = range;
		this.task = task;
	}

	@Override
	public void run() {
		HttpURLConnection urlCon = null;

		LogHelper.debug(TAG, "下载 开始  range thread start " + "链接地址 = " + url);

		InputStream inputStream = null;
		int i;
		// i is kept after the loop because it reaches 2 only when both attempts end in an
		// exception.
		for (i = 0; i < 2; i++) {

			if (isCancelled()) {
				return;
			}

			try {
				urlCon = (HttpURLConnection) new URL(url).openConnection();
				urlCon.setConnectTimeout(10 * 1000);
				urlCon.setRequestMethod("GET");

				urlCon.setRequestProperty("Accept", "*/*");
				urlCon.setRequestProperty("Accept-Language", "zh-CN");
				urlCon.setRequestProperty("Referer", url);
				urlCon.setRequestProperty("Charset", "UTF-8");
				
				

				if (!TextUtils.isEmpty(userAgent)) {
					urlCon.setRequestProperty("User-Agent", userAgent);//设置或修改请求头中”UserAgent“字段
				}

				LogHelper.debug(TAG, "下载存储  RangeDownloadEngine 传过来的  range = "
						+ range);
				// Built from the range's current progress, so a retry after a partial read resumes
				// at the next unwritten byte instead of starting over.
				String rang = buildRangeHeader(range);
				if (!TextUtils.isEmpty(rang)) {
					urlCon.setRequestProperty("RANGE", rang);
					LogHelper.debug(TAG,
							Thread.currentThread().getName()
							+ "\t "
							+ "下载存储  传给服务器的分段信息" + " range = " + rang);
				}
				urlCon.setAllowUserInteraction(true);

				// A range with no known end gets no Range header, so its end is taken from the
				// reply's length minus one.
				if (range.getEndPos() < range.getStartPos()) {
					range.setEndPos(urlCon.getContentLength() - 1);
				}

				byte[] buffer = new byte[BUFFER_SIZE];
				int read = 0;

				inputStream = urlCon.getInputStream();

				if (inputStream == null) {
					throw new Exception("RangeDownloadThread inputStream is null");
				}

				if (isCancelled()) {
					return;
				}

				onPrepared();

				Log.d("RangeDownloadThread", "save path = " + savePath);
				// Mode "rwd" writes file content to storage synchronously on every write, and the
				// file is reopened on each attempt.
				file = new RandomAccessFile(savePath, "rwd");
				file.seek(range.getNextPos());
				LogHelper.debug(TAG, "下载存储  RangeDownloadThread开始写位置是: "
						+ range.getNextPos());
				while ((read = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
					file.write(buffer, 0, read);
					range.advance(read); // 下载位置前进
					// Breaking before the progress callback means the last chunk is reported
					// through onComplete rather than onItemChanged.
					if (range.isComplete()) {
						LogHelper.warn(TAG, "下载分段成功" + range);

						break;
					}

					// 回调进度改变事件
					if (listener != null) {
						listener.onItemChanged(range, task);
					}

					// 如果是下载中取消，不再继续
					if (isCancelled()) {
						return;
					}
				}
				// A normal end of stream leaves the loop here once finally has closed resources,
				// so the storage check and retry wait are skipped and i stays below 2.
				break;
			} catch (Exception e) {
				LogHelper.debug(TAG, "下载分段中发生错误 " + " error happened the "
						+ i + " time" +

						e.toString());
			} finally {
				// 关闭资源
				if (urlCon != null) {
					urlCon.disconnect();
				}
				closeFile();
				closeStream(inputStream);
			}

			// 出错后：存储卡不可用则直接报错，否则等待后重试
			if (!"mounted".equals(Environment.getExternalStorageState())) {
				onError(5);
				return;
			} else {
				SystemClock.sleep(5 * 1000);
			}

		}

		if (i == 2) {
			onError(2);
			LogHelper.debug(TAG, " 下载分段错误 range thread error happened over 3 times and break ");
		} else {
			onComplete();
			LogHelper.debug(TAG, "start range thread end ");
		}

	}

	public void pause() {
		LogHelper.debug(TAG, "下载分段暂停 pauseDownload ");
		paused = true;
		interrupt();
	}

	/**
	 * Called from run, so the interrupt flag read here belongs to this download thread.
	 */
	private boolean isCancelled() {
		if (paused || Thread.currentThread().isInterrupted()) {
			LogHelper.warn(TAG, "下载分段 cancel isCancelled");
			return true;
		} else {
			return false;
		}
	}

	private void onPrepared() {
		LogHelper.debug(TAG, "onPrepared:" + this);
		if (!isCancelled()) {
			if (listener != null)
				listener.onItemAdded(task);
		}
	}

	private void onError(int code) {
		LogHelper.debug(TAG, "onError:" + this + ",what=" + code);
		if (!isCancelled()) {
			if (listener != null) {
				listener.onItemUpdate(code, task);
			}
		}
	}

	private void onComplete() {
		LogHelper.debug(TAG, "onComplete:" + this);
		if (!isCancelled()) {
			if (listener != null)
				listener.onItemRemoved(task);
		}
	}

	private String buildRangeHeader(DownloadRange range) {

		long start = range.getStartPos();
		long end = range.getEndPos();
		long current = range.getCurrentPos();

		// 判断是否需要设置分段
		if (end <= -1 || end < start || end < current) {
			return null;
		}

		StringBuilder ret = new StringBuilder("bytes=");
		ret.append(range.getNextPos());
		ret.append("-");
		ret.append(end);

		return ret.toString();
	}

	private void closeFile() {
		if (file != null) {
			try {
				file.close();
			} catch (Exception e) {

			}
			file = null;
		}
	}

	private void closeStream(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
	}

}
