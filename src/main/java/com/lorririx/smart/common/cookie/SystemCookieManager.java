package com.lorririx.smart.common.cookie;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A java.net.CookieManager that manages cookies through Android's webkit CookieManager.
 */
@TargetApi(9)
public class SystemCookieManager extends CookieManager {

    private android.webkit.CookieManager webCookieManager;
  
    /**
     * Creates a new network cookie manager that stores the cookies in the Android framework CookieManager
     * @param store Ignored.
     * @param cookiePolicy See {@link java.net.CookieManager#CookieManager(CookieStore, CookiePolicy)}
     * @param context Context to pass to {@link CookieSyncManager#createInstance(Context)}
     */
    @SuppressLint("NewApi") @TargetApi(9)
    SystemCookieManager(CookieStore store, CookiePolicy cookiePolicy, Context context) {
        // The store argument is always dropped; put() and get() are overridden, so the parent's
        // own store is never read or written.
        super(null, cookiePolicy);
        
        // Start the Android cookie sync process
        try {
        	// A failure here is only printed; construction goes on and cookies still go through
        	// the webkit manager.
        	CookieSyncManager.createInstance(context).startSync();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Ask the Android Cookie manager
        webCookieManager = android.webkit.CookieManager.getInstance();

        // Remove stale cookies
        webCookieManager.removeExpiredCookie();    
    }

    /**
     * Gets the cookie store. This feature is not supported, and will always throw.
     */
    @Override
    public CookieStore getCookieStore() {
      throw new UnsupportedOperationException();
    }

    /**
     * Sets the cookies for the given URI.
     */
    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        // pre-condition check
        if (uri == null || responseHeaders == null) {
           // Null arguments are silently ignored here, whereas get() throws on them.
           return;
        }
  
        // save the cookies
        String urlString = uri.toString();
        for (String headerKey : responseHeaders.keySet()) {
            // HttpURLConnection reports the status line under a null key, so it is skipped before
            // equalsIgnoreCase; header names match case-insensitively.
            if ((headerKey == null) ||
                  !(headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie"))) {
                continue;
            }
            for (String headerValue : responseHeaders.get(headerKey)) {
                // Each value is stored against the full request URI without consulting the
                // CookiePolicy given to the constructor.
                webCookieManager.setCookie(urlString, headerValue);
            }
        }
    }

    /**
     * Get cookies for the given URI.
     */
    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        if (uri == null || requestHeaders == null) {
           throw new IllegalArgumentException("Argument is null");
        }
        String urlStirng = uri.toString();
        Map<String, List<String>> stringListMap = new HashMap<String, List<String>>();
        String cookies = webCookieManager.getCookie(urlStirng);
        // No stored cookies yields an empty map, so no Cookie header is added to the request.
        if (cookies != null) {
            stringListMap.put("Cookie", Arrays.asList(cookies));
        }
        return stringListMap;
    }
}
