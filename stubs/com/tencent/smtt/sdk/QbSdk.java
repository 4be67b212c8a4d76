/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk: the X5 kernel's loader. There is no X5
 * kernel here: the kernel is never initialised, and preInit reports on the main thread that
 * loading has ended without one (the web views then use the system WebView).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    /**
     * Told when the kernel load has ended. Callers written for either form of the view callback
     * override one of them; the SDK calls the one with the flag, which calls the other.
     */
    public interface PreInitCallback {

        void onCoreInitFinished();

        default void onViewInitFinished() {
        }

        /** isX5Core: whether the views use the X5 kernel. */
        default void onViewInitFinished(boolean isX5Core) {
            onViewInitFinished();
        }
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    public static void preInit(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
