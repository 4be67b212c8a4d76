package com.lorririx.smart.dl.controller.callback;

import com.lorririx.smart.dl.controller.DownloadController;

/**
 * What a DownloadController reports about its download to whoever set it as listener (the
 * download service). Calls come from the engine's threads.
 */
public interface DownloadControllerListener {

	/** The download has begun receiving data. */
	void onTaskStart(DownloadController controller);

	/** Every range is done and the file has its final name. */
	void onTaskComplete(DownloadController controller);

	/** The download stopped; errorCode: 2 a range failed, 3 bad URL or probe failed, 4 storage full, 5 storage missing. */
	void onTaskError(int errorCode, DownloadController controller);
}
