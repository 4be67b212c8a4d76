package com.lorririx.yeelion.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lorririx.yeelion.R;

/**
 * Network state over ConnectivityManager, and the messages for failed requests.
 */
public class NetworkUtils {

    private static final int LEVEL_NONE = 0;
    private static final int LEVEL_MOBILE = 1;
    private static final int LEVEL_WIFI = 2;

    /**
     * The type of the connected network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), or -1
     * when there is none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /**
     * LEVEL_NONE (0) when offline, LEVEL_WIFI on Wi-Fi, LEVEL_MOBILE on any other network.
     */
    public static int getNetworkLevel(Context context) {
        int type = getNetworkType(context);
        if (type == -1) {
            return LEVEL_NONE;
        }
        return type == ConnectivityManager.TYPE_WIFI ? LEVEL_WIFI : LEVEL_MOBILE;
    }

    /**
     * Tells the user why a request failed. The flags are SearchTask's: 1 no connection, 3 timeout,
     * 4 unreadable reply, 5 server error, 6 anything else.
     */
    public static void showNetError(Context context, int flag) {
        int resId;
        switch (flag) {
        case 1:
            resId = R.string.net_connect_error;
            break;
        case 3:
            resId = R.string.network_connect_fail;
            break;
        case 4:
        case 5:
            resId = R.string.net_status_server_error;
            break;
        default:
            resId = R.string.load_fail;
            break;
        }
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
