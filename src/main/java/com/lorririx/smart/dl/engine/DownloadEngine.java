/*
 * Common contract for a whole-file download and for one range of it.
 */
package com.lorririx.smart.dl.engine;

public interface DownloadEngine {

	void start();

	void cancel();

	long getDownloadedSize();

	long getFileLength();

	boolean isRangeSupported();
}
