package com.lorririx.yeelion.util;

import android.os.Handler;

/**
 * Posts a message to a handler, typically from a worker thread to the screen that owns it.
 */
public class HandlerMessenger {

    public static void sendMessage(Handler handler, int what) {
        handler.sendEmptyMessage(what);
    }

    public static void sendMessage(Handler handler, int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }
}
