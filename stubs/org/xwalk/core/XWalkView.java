/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkView, over android.webkit.WebView: a frame holding an
 * android WebView that does the loading, with Crosswalk's calls handed on to it and the WebView's
 * notices handed on to the XWalkResourceClient, XWalkUIClient and XWalkDownloadListener set here.
 *
 * Objects added with addJavascriptInterface mark their page methods with Crosswalk's annotation,
 * which the android WebView does not look at (it exposes only methods carrying
 * android.webkit.JavascriptInterface). So each object goes to the WebView inside a JavascriptBridge
 * (one annotated method, invoke(name, arguments as JSON)) under "__xwalk_<name>", and every script
 * the app loads ("javascript:" URLs) is preceded by a few lines that define window.<name>.<method>
 * for each annotated method, calling the bridge and decoding its JSON answer.
 */
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class XWalkView extends FrameLayout {

    public static final int RELOAD_NORMAL = 0;

    private static final String BRIDGE_PREFIX = "__xwalk_";

    private final WebView webView;
    private final XWalkNavigationHistory navigationHistory;
    private final Map<String, Object> javascriptInterfaces = new LinkedHashMap<String, Object>();
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;
    private View fullscreenView;
    private boolean loadFailed;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(
                XWalkPreferences.getValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW, false));
        settings.setAllowUniversalAccessFromFileURLs(
                XWalkPreferences.getValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, false));
        if (XWalkPreferences.getValue(XWalkPreferences.REMOTE_DEBUGGING, false)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());
        navigationHistory = new XWalkNavigationHistory(webView);
    }

    /** Loads url, or shows content (when given) as the page at url. */
    public void load(String url, String content) {
        if (content != null) {
            webView.loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
        } else if (url.startsWith("javascript:")) {
            webView.loadUrl("javascript:" + interfaceScript() + url.substring("javascript:".length()));
        } else {
            webView.loadUrl(url);
        }
    }

    public void reload(int mode) {
        webView.reload();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return navigationHistory;
    }

    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
        webView.addJavascriptInterface(new JavascriptBridge(object), BRIDGE_PREFIX + name);
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setDownloadListener(final XWalkDownloadListener listener) {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void setUserAgentString(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public boolean hasEnteredFullscreen() {
        return fullscreenView != null;
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void onHide() {
        webView.onPause();
    }

    public void onShow() {
        webView.onResume();
    }

    public void onDestroy() {
        webView.destroy();
    }

    /** Defines window.<name>.<method> for each added object's annotated methods, over its bridge. */
    private String interfaceScript() {
        StringBuilder script = new StringBuilder();
        for (Map.Entry<String, Object> entry : javascriptInterfaces.entrySet()) {
            Set<String> methodNames = new LinkedHashSet<String>();
            for (Method method : entry.getValue().getClass().getMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    methodNames.add(method.getName());
                }
            }
            script.append("(function(){var n=").append(JSONObject.quote(entry.getKey()))
                    .append(",b=window['").append(BRIDGE_PREFIX).append("'+n];if(!b)return;")
                    .append("var o=window[n]||(window[n]={});")
                    .append(new JSONArray(methodNames).toString())
                    .append(".forEach(function(m){o[m]=function(){return JSON.parse(b.invoke(m,")
                    .append("JSON.stringify(Array.prototype.slice.call(arguments))));};});})();");
        }
        return script.toString();
    }

    /** What the page reaches under "__xwalk_<name>": calls the object's annotated method by name. */
    public static final class JavascriptBridge {

        private final Object target;

        JavascriptBridge(Object target) {
            this.target = target;
        }

        /** Returns the method's result as JSON ("null" for none). */
        @android.webkit.JavascriptInterface
        public String invoke(String methodName, String argumentsJson) throws Exception {
            JSONArray arguments = new JSONArray(argumentsJson);
            for (Method method : target.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getName().equals(methodName) && types.length == arguments.length()
                        && method.isAnnotationPresent(JavascriptInterface.class)) {
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        values[i] = toJava(arguments.get(i), types[i]);
                    }
                    Object result = method.invoke(target, values);
                    if (result == null) {
                        return "null";
                    }
                    if (result instanceof String || result instanceof Character) {
                        return JSONObject.quote(result.toString());
                    }
                    return result.toString();
                }
            }
            return "null";
        }

        private static Object toJava(Object value, Class<?> type) {
            if (value == JSONObject.NULL) {
                return null;
            }
            if (type == String.class) {
                return value.toString();
            }
            if (type == boolean.class || type == Boolean.class) {
                return Boolean.valueOf(value.toString());
            }
            double number = value instanceof Number ? ((Number) value).doubleValue()
                    : Double.parseDouble(value.toString());
            if (type == int.class || type == Integer.class) {
                return (int) number;
            }
            if (type == long.class || type == Long.class) {
                return (long) number;
            }
            if (type == float.class || type == Float.class) {
                return (float) number;
            }
            return number;
        }
    }

    private class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return resourceClient != null && resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFailed = false;
            if (uiClient != null) {
                uiClient.onPageLoadStarted(XWalkView.this, url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (resourceClient != null) {
                resourceClient.onLoadStarted(XWalkView.this, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (resourceClient != null) {
                resourceClient.onLoadFinished(XWalkView.this, url);
            }
            if (uiClient != null) {
                uiClient.onPageLoadStopped(XWalkView.this, url,
                        loadFailed ? XWalkUIClient.LoadStatus.FAILED : XWalkUIClient.LoadStatus.FINISHED);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadFailed = true;
            if (resourceClient != null) {
                resourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return resourceClient == null ? null : resourceClient.shouldInterceptLoadRequest(XWalkView.this, url);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (uiClient != null) {
                uiClient.onScaleChanged(XWalkView.this, oldScale, newScale);
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return uiClient != null && uiClient.shouldOverrideKeyEvent(XWalkView.this, event);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            if (uiClient != null) {
                uiClient.onUnhandledKeyEvent(XWalkView.this, event);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (resourceClient != null) {
                resourceClient.onProgressChanged(XWalkView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (uiClient != null) {
                uiClient.onReceivedTitle(XWalkView.this, title);
            }
        }

        @Override
        public void onRequestFocus(WebView view) {
            if (uiClient != null) {
                uiClient.onRequestFocus(XWalkView.this);
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (uiClient != null) {
                uiClient.onJavascriptCloseWindow(XWalkView.this);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return dialog(XWalkUIClient.JavascriptMessageType.JAVASCRIPT_ALERT, url, message, null, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return dialog(XWalkUIClient.JavascriptMessageType.JAVASCRIPT_CONFIRM, url, message, null, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            return dialog(XWalkUIClient.JavascriptMessageType.JAVASCRIPT_PROMPT, url, message, defaultValue,
                    result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return dialog(XWalkUIClient.JavascriptMessageType.JAVASCRIPT_BEFOREUNLOAD, url, message, null,
                    result);
        }

        private boolean dialog(XWalkUIClient.JavascriptMessageType type, String url, String message,
                String defaultValue, final JsResult result) {
            return uiClient != null && uiClient.onJavascriptModalDialog(XWalkView.this, type, url, message,
                    defaultValue, new XWalkJavascriptResult() {
                        @Override
                        public void confirm() {
                            result.confirm();
                        }

                        @Override
                        public void confirmWithResult(String promptResult) {
                            if (result instanceof JsPromptResult) {
                                ((JsPromptResult) result).confirm(promptResult);
                            } else {
                                result.confirm();
                            }
                        }

                        @Override
                        public void cancel() {
                            result.cancel();
                        }
                    });
        }

        /** The page's element goes fullscreen: its view covers the page inside this frame. */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (fullscreenView != null) {
                callback.onCustomViewHidden();
                return;
            }
            fullscreenView = view;
            addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (uiClient != null) {
                uiClient.onFullscreenToggled(XWalkView.this, true);
            }
        }

        @Override
        public void onHideCustomView() {
            if (fullscreenView == null) {
                return;
            }
            removeView(fullscreenView);
            fullscreenView = null;
            if (uiClient != null) {
                uiClient.onFullscreenToggled(XWalkView.this, false);
            }
        }
    }
}
