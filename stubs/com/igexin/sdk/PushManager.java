/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager. There is no push service here:
 * initialize registers this device locally (a client id kept in the "getui" preferences), and the
 * receipts the app sends for delivered messages are kept in memory. A message arrives only when a
 * caller broadcasts it to the app's receiver as the service would (extras "action" 10001,
 * "payload" bytes, "taskid", "messageid").
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

    /** Receipts as "taskid:messageid:actionid", in the order they were sent. */
    public static final List<String> FEEDBACK = new ArrayList<String>();

    private static final String PREFS_NAME = "getui";
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        if (clientId(context) == null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString("clientId", UUID.randomUUID().toString()).apply();
        }
    }

    /** Sends the receipt for a delivered message; false when this device is not registered. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (clientId(context) == null || taskId == null || messageId == null) {
            return false;
        }
        synchronized (FEEDBACK) {
            FEEDBACK.add(taskId + ":" + messageId + ":" + actionId);
        }
        return true;
    }

    private static String clientId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("clientId", null);
    }
}
