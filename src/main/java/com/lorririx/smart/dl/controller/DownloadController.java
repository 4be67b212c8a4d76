/*
 * Contract for driving one download: start it from an item, pause it, set threads and user agent
 * beforehand, and read sizes and range support while it runs.
 */
package com.lorririx.smart.dl.controller;

import com.lorririx.smart.dl.controller.callback.DownloadControllerListener;
import com.lorririx.smart.dl.domain.DownloadItem;

public interface DownloadController {
    DownloadItem getDownloadItem();

    int getDownloadedSize();

    String getUserAgent();

    int getThreadCount();

    int getTotalSize();

    boolean isRangeSupported();

    void pause();

    void setListener(DownloadControllerListener downloadControllerListener);

    void setThreadCount(int i);

    void setUserAgent(String str);

    boolean startDownload(DownloadItem downloadItem);
}
