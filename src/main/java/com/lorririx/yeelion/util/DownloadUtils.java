package com.lorririx.yeelion.util;

import android.content.Context;

/**
 * The app facts the site grid and the suggestion request use; CommonUtils does the work.
 */
public class DownloadUtils {

    public static String getVersionName(Context context) {
        return CommonUtils.getVersionName(context);
    }

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dpToPx(context, dp);
    }
}
