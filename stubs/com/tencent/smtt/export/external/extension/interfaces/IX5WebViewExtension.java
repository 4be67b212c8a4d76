/*
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension:
 * the X5 kernel's extra calls on a view. There is no X5 kernel here, so
 * com.tencent.smtt.sdk.WebView.getX5WebViewExtension() gives null and nothing implements this.
 */
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {

    Object invokeMiscMethod(String method, Bundle data);
}
