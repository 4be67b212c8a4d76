package com.lorririx.smart.common.cookie;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * This CookieInstaller installs a cookie manager for
 * java.net.HttpURLConnection that is backed by the Android webkit cookie store.
 * Supported Android platforms are API level >= 9. The installed manager always
 * replaces the current default java.net.CookieHandler.
 */
@TargetApi(9)
public class CookieInstaller {

	private static CookieManager cookieManager = null;
	
	public static boolean install(Context context) {
		// Below API 9 nothing is installed and the existing default handler stays in place.
		if (!isSupported()) {
			return false;
		}
		
		// The store argument is null because SystemCookieManager always drops it; every cookie is
		// accepted.
		cookieManager = new SystemCookieManager(null, CookiePolicy.ACCEPT_ALL, context);
		// Process-wide: replaces any previous handler, including one from an earlier install()
		// call.
		CookieHandler.setDefault(cookieManager);

		return true;
	}

	private static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
