/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver: the app's receiver
 * for what the push service delivers. There is no push service here; a message arrives only when a
 * caller broadcasts it as the service would: action ACTION_RECEIVE_MESSAGE, the int extra
 * EXTRA_TYPE (one of the TYPE_ values) and EXTRA_MESSAGE (an f, or an e for TYPE_COMMAND_RESULT).
 * onReceive hands it to the callback for its type, which the app overrides.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MESSAGE = "message";

    public static final int TYPE_PASS_THROUGH = 1;
    public static final int TYPE_NOTIFICATION_ARRIVED = 2;
    public static final int TYPE_NOTIFICATION_CLICKED = 3;
    public static final int TYPE_COMMAND_RESULT = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_PASS_THROUGH:
                onReceivePassThroughMessage(context, (f) message);
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, (f) message);
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, (f) message);
                break;
            case TYPE_COMMAND_RESULT:
                onCommandResult(context, (e) message);
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, f message) {
    }

    public void onNotificationMessageArrived(Context context, f message) {
    }

    public void onNotificationMessageClicked(Context context, f message) {
    }

    public void onCommandResult(Context context, e commandResult) {
    }
}
