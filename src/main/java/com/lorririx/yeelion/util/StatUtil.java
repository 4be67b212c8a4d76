package com.lorririx.yeelion.util;

import android.content.Context;

import com.lorririx.yeelion.CountUtil;

/**
 * The statistics calls of the screens, made through CountUtil's Umeng integration.
 */
public class StatUtil {

    public static void onEvent(Context context, String event) {
        CountUtil.trackEvent(context, event);
    }

    public static void onEvent(Context context, String event, String param) {
        CountUtil.trackEventWithLabel(context, event, param);
    }

    public static void onEventWithParam(Context context, String event, String param) {
        CountUtil.trackEventWithLabel(context, event, param);
    }

    public static String getConfigParam(Context context, String key) {
        return CountUtil.getOnlineConfig(context, key);
    }

    public static void updateOnlineConfig(Context context) {
        CountUtil.refreshOnlineConfig(context);
    }
}
