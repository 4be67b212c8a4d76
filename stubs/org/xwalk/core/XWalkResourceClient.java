/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkResourceClient: told about a view's loads (each
 * resource started, the page finished, progress, errors) and asked about URL loading and requests.
 * XWalkView hands on the android WebView's notices to it; the error codes are android's.
 */
package org.xwalk.core;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

public class XWalkResourceClient {

    public static final int ERROR_UNKNOWN = WebViewClient.ERROR_UNKNOWN;
    public static final int ERROR_HOST_LOOKUP = WebViewClient.ERROR_HOST_LOOKUP;
    public static final int ERROR_UNSUPPORTED_AUTH_SCHEME = WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME;
    public static final int ERROR_AUTHENTICATION = WebViewClient.ERROR_AUTHENTICATION;
    public static final int ERROR_PROXY_AUTHENTICATION = WebViewClient.ERROR_PROXY_AUTHENTICATION;
    public static final int ERROR_CONNECT = WebViewClient.ERROR_CONNECT;
    public static final int ERROR_IO = WebViewClient.ERROR_IO;
    public static final int ERROR_TIMEOUT = WebViewClient.ERROR_TIMEOUT;
    public static final int ERROR_REDIRECT_LOOP = WebViewClient.ERROR_REDIRECT_LOOP;
    public static final int ERROR_BAD_URL = WebViewClient.ERROR_BAD_URL;
    public static final int ERROR_FAILED_SSL_HANDSHAKE = WebViewClient.ERROR_FAILED_SSL_HANDSHAKE;
    public static final int ERROR_FILE = WebViewClient.ERROR_FILE;
    public static final int ERROR_FILE_NOT_FOUND = WebViewClient.ERROR_FILE_NOT_FOUND;
    public static final int ERROR_TOO_MANY_REQUESTS = WebViewClient.ERROR_TOO_MANY_REQUESTS;

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return null;
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }
}
