/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): the served 6.x lacks the online
 * configuration calls this code makes. Nothing is sent anywhere: events and page sessions are kept in
 * memory, and the online parameters are those held here ("" for a key that has none, as Umeng answers).
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** Events as "event" or "event:label", in the order they were reported. */
    public static final List<String> EVENTS = new ArrayList<String>();
    /** The online parameters that updateOnlineConfig has brought; empty with no analytics server. */
    public static final Map<String, String> CONFIG_PARAMS = new HashMap<String, String>();

    private static boolean debugMode;
    private static int resumedPages;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onEvent(Context context, String event) {
        EVENTS.add(event);
    }

    public static void onEvent(Context context, String event, String label) {
        EVENTS.add(event + ":" + label);
    }

    public static void onResume(Context context) {
        resumedPages++;
    }

    public static void onPause(Context context) {
        resumedPages--;
    }

    public static void updateOnlineConfig(Context context) {
        // No analytics server here: the parameters held stay as they are.
    }

    public static String getConfigParams(Context context, String key) {
        String value = CONFIG_PARAMS.get(key);
        return value == null ? "" : value;
    }
}
