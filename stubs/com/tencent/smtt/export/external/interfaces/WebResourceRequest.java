/*
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceRequest: a
 * request the page makes, as com.tencent.smtt.sdk.WebView hands it on from the android WebView.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {

    Uri getUrl();
}
