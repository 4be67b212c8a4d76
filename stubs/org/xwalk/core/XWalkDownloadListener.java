/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkDownloadListener: told when a page starts a download.
 * XWalkView hands on the android WebView's download notices to it.
 */
package org.xwalk.core;

import android.content.Context;

public abstract class XWalkDownloadListener {

    public XWalkDownloadListener(Context context) {
    }

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength);
}
