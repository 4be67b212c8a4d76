/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebChromeClient: told about a page's progress, title
 * and fullscreen element view; com.tencent.smtt.sdk.WebView hands on the android WebView's calls.
 */
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public View getVideoLoadingProgressView() {
        return null;
    }
}
