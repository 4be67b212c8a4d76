/*
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceResponse: the
 * answer a WebViewClient may give for a request in place of the network. It is android's own
 * WebResourceResponse, so com.tencent.smtt.sdk.WebView hands it to the android WebView as it is.
 */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
