/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkJavascriptResult: the answer to a page's alert,
 * confirm or prompt dialog. XWalkView hands it on to the android WebView's JsResult.
 */
package org.xwalk.core;

public interface XWalkJavascriptResult {

    void confirm();

    void confirmWithResult(String promptResult);

    void cancel();
}
