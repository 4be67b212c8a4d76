/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.DownloadListener: told when a page starts a
 * download; com.tencent.smtt.sdk.WebView hands on the android WebView's notices to it.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
