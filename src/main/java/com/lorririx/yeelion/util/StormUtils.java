package com.lorririx.yeelion.util;

import android.os.Build;

/**
 * Device and app helpers shared by the screens.
 */
public class StormUtils {

    public static boolean isXiaomiDevice() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
