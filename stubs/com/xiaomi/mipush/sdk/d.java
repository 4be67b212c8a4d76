/*
 * Stand-in for the Xiaomi push client (obfuscated name com.xiaomi.mipush.sdk.d). There is no push
 * service here: registration is kept on this device only (the registration id and the subscribed
 * topics in the "mipush" preferences).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class d {

    static String appId;
    static String appKey;

    private static final String PREFS_NAME = "mipush";

    /** Registers the app with the push service. */
    public static void a(Context context, String id, String key) {
        appId = id;
        appKey = key;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getString("regId", null) == null) {
            prefs.edit().putString("regId", UUID.randomUUID().toString()).apply();
        }
        c.log("register " + context.getPackageName() + " as " + id);
    }

    /** The registration id that a() gave this device, or null before registration. */
    public static String k(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("regId", null);
    }

    /** Subscribes to topic (category may be null). */
    public static void f(Context context, String topic, String category) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> topics = new HashSet<String>(prefs.getStringSet("topics", new HashSet<String>()));
        topics.add(topic);
        prefs.edit().putStringSet("topics", topics).apply();
        c.log("subscribe " + topic);
    }
}
