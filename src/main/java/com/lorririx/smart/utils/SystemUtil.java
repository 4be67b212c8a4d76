package com.lorririx.smart.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * System and display facts.
 */
public class SystemUtil {

    /**
     * The shorter side of the display in pixels, the same in portrait and landscape.
     */
    public static int getScreenDisplayMinWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
