/*
 * Stand-in for the Xiaomi push client (obfuscated name com.xiaomi.mipush.sdk.d). There is no push
 * service here: registration is kept on this device only.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class d {

    static String appId;
    static String appKey;

    /** Registers the app with the push service. */
    public static void a(Context context, String id, String key) {
        appId = id;
        appKey = key;
        c.log("register " + context.getPackageName() + " as " + id);
    }
}
