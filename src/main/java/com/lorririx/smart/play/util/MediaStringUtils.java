/*
 * Provides static, stateless string helpers for media URLs and playback times, plus a check of the
 * app's debuggable flag.
 */
package com.lorririx.smart.play.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.Locale;

public class MediaStringUtils {

    /**
     * Any exception while reading the application info leaves the result false.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // 去除头
        int schemeEnd = url.indexOf("://");
        if (schemeEnd > 0 && url.indexOf('/') == schemeEnd + 1) {
            url = url.substring(schemeEnd + "://".length());
        }

        // 取得host
        int index = url.indexOf("/");
        // A string starting with "/" has index 0, so it is returned whole.
        if (index > 0) {
            return url.substring(0, index);
        } else {
            return url;
        }

    }

    public static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // 取出查询字符串
        int index = url.indexOf('?');
        if (index >= 0) {
            return url.substring(0, index);
        } else {
            return url;
        }
    }

    /**
     * Tests whether the query-stripped src occurs anywhere in the query-stripped dest. An empty or
     * null src becomes "", which matches any dest.
     */
    public static boolean containsHost(String src, String dest) {
        src = stripQuery(src);
        dest = stripQuery(dest);

        return dest.contains(src);
    }

    /**
     * Converts milliseconds to "mm:ss", or to "hh:mm:ss" once there is a whole hour; hours are not
     * wrapped at 24. Example: 3725000 ms is 3725 s, giving "01:02:05", and 65000 gives "01:05". A
     * negative time gives "".
     */
    public static String formatTime(long time) {
        if (time < 0) {
            return "";
        }
        long seconds = time / 1000;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = (seconds % 3600) % 60;
        String retStr;

        if (h == 0) {
            retStr = String.format(Locale.ENGLISH, "%02d:%02d", m, s);
        } else {
            retStr = String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s);
        }

        return retStr;
    }
}
