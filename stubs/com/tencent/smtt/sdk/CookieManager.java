/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.CookieManager: the web views' cookie store, handed
 * on to android.webkit.CookieManager.
 */
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager instance;

    private final android.webkit.CookieManager cookieManager;

    private CookieManager(android.webkit.CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager(android.webkit.CookieManager.getInstance());
        }
        return instance;
    }

    public String getCookie(String url) {
        return cookieManager.getCookie(url);
    }

    public void setCookie(String url, String value) {
        cookieManager.setCookie(url, value);
    }

    public void setAcceptCookie(boolean accept) {
        cookieManager.setAcceptCookie(accept);
    }

    public void removeSessionCookie() {
        cookieManager.removeSessionCookies(null);
    }
}
