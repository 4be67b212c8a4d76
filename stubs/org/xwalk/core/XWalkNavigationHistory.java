/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkNavigationHistory: a view's back/forward list, handed
 * on to the android WebView that the XWalkView wraps.
 */
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD,
        FORWARD
    }

    private final WebView webView;

    XWalkNavigationHistory(WebView webView) {
        this.webView = webView;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void navigate(Direction direction, int steps) {
        webView.goBackOrForward(direction == Direction.BACKWARD ? -steps : steps);
    }
}
