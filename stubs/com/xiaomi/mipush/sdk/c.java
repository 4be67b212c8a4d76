/*
 * Stand-in for the Xiaomi push SDK's logging entry (obfuscated name com.xiaomi.mipush.sdk.c): keeps the
 * logger the app sets and logs the stand-in push client's work through it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.a.a.c.a_2;

public class c {

    static a_2 logger;

    public static void a(Context context, a_2 newLogger) {
        logger = newLogger;
    }

    static void log(String message) {
        if (logger != null) {
            logger.b(message);
        }
    }
}
