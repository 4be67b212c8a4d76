/*
 * Defines three per-item notifications: a download started, paused or deleted.
 */
package com.lorririx.smart.dl.manager;

import com.lorririx.smart.dl.domain.DownloadItem;

public interface DownloadListener2 {

    void onDownloadStarted(DownloadItem item);

    void onDownloadPaused(DownloadItem item);

    void onDownloadDeleted(DownloadItem item);

}
