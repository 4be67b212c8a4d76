/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkUIClient: told about what a view shows (title, page
 * load start and stop, fullscreen, scale, focus, window close, key events) and asked about script
 * dialogs. XWalkView hands on the android WebView's notices to it. A dialog the client does not
 * take (false) is left to the android WebView.
 */
package org.xwalk.core;

import android.view.KeyEvent;

public class XWalkUIClient {

    public enum JavascriptMessageType {
        JAVASCRIPT_ALERT,
        JAVASCRIPT_CONFIRM,
        JAVASCRIPT_PROMPT,
        JAVASCRIPT_BEFOREUNLOAD
    }

    public enum LoadStatus {
        FINISHED,
        FAILED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onRequestFocus(XWalkView view) {
    }

    public void onJavascriptCloseWindow(XWalkView view) {
    }

    public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url,
            String message, String defaultValue, XWalkJavascriptResult result) {
        return false;
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
    }

    public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return false;
    }

    public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
    }

    public void onReceivedTitle(XWalkView view, String title) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}
