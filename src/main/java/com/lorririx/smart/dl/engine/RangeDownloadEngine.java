/*
 * Downloads one DownloadRange of a shared file by running a RangeDownloadThread that is given this
 * engine, the observer, the URL, the user agent, the file path and the range. start creates the
 * thread only when none is held, and cancel pauses and drops it, so a later start creates a fresh
 * one. Sizes are read from the same DownloadRange object the caller passed in, and a null range is
 * replaced by an empty DownloadRange.
 */
package com.lorririx.smart.dl.engine;

import com.lorririx.smart.dl.domain.DownloadRange;
import com.lorririx.smart.dl.engine.listener.DownloadObserver;
import com.lorririx.smart.dl.thread.RangeDownloadThread;
import com.lorririx.smart.dl.util.LogHelper;

public class RangeDownloadEngine implements DownloadEngine {

	private static final String TAG = "RangeDownloadEngine";

	private String redirectedUrl;
	private String filePath;
	private DownloadRange range;
	private RangeDownloadThread downloadThread;
	private String userAgent;
	private DownloadObserver listener;
	/**
	 * Never changed, so this engine always reports true.
	 */
	private boolean rangeSupported = true;

	public RangeDownloadEngine(String redirectedUrl, String filePath, DownloadRange range,
			String userAgent, DownloadObserver listener) {

		this.redirectedUrl = redirectedUrl;
		this.filePath = filePath;
		if (null == range) {
			this.range = new DownloadRange();
		} else {
			this.range = range;
		}

		LogHelper.debug(
			"RangeDownloadEngine","redirectedUrl:" + redirectedUrl + "RangeDownloadEngine 下载存储  分段:" + this.range);

		this.userAgent = userAgent;
		this.listener = listener;
	}

	public void start() {
		if (downloadThread == null) {
			LogHelper.debug("RangeDownloadEngine", "RangeDownloadEngine 下载存储  分段:" + this.range);
			downloadThread = new RangeDownloadThread(this, listener, redirectedUrl, userAgent, filePath,
					range);
			downloadThread.start();
		}
	}

	public void cancel() {
		if (downloadThread != null) {
			downloadThread.pause();
			downloadThread = null;
		}
	}

	public boolean isRangeSupported() {
		return rangeSupported;
	}

	public long getDownloadedSize() {
		return range.getDownloadedLength();
	}

	public long getFileLength() {
		return range.getTotalLength();
	}

}
