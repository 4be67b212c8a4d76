package com.lorririx.yeelion.util;

import android.content.Context;

/**
 * The video site a page belongs to, by ThumbnailLoader's site list.
 */
public class SiteResolver {

    /**
     * The site key of the URL's host ("youku", "qiyi", ...), or "other".
     */
    public static String detectSite(Context context, String url) {
        return ThumbnailLoader.detectSite(context, url);
    }
}
