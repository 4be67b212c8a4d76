/*
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.IX5WebChromeClient: holds
 * the callback a WebChromeClient calls to leave a page element's fullscreen view, handed on to the
 * android WebView's callback.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {

        void onCustomViewHidden();
    }
}
