/*
 * Keeps the last seen network type and network status in a private shared-preferences file,
 * reached through one lazily created instance. Each setter ignores values outside -1 to 1 and
 * writes at once with commit, and each getter falls back to a default when nothing is stored.
 */
package com.lorririx.smart.dl.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadPrefs {
    private static final String PREFS_NAME = "download_prefs";

    private static DownloadPrefs instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore the
     * context passed in.
     */
    public static synchronized DownloadPrefs getInstance(Context context) {
        if (instance == null)
            instance = new DownloadPrefs(context);

        return instance;
    }

    private Context          context;
    private SharedPreferences prefs;

    private DownloadPrefs(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    }

    public int getNetworkType() {
        // Returns -2 when no type has been saved, a value the setter itself would reject.
        return (prefs != null ? prefs.getInt("LastNetworkType", -2) : -2);
    }

    public void setNetworkType(int networkType) {
        if (networkType < -1 || networkType > 1) {
            return;
        }

        if (prefs != null)
            prefs.edit().putInt("LastNetworkType", networkType).commit();
    }

    public int getNetworkStatus() {
        return (prefs != null ? prefs.getInt("LastNetworkStatus", -1) : -1);
    }

    public void setNetworkStatus(int networkStatus) {
        if (networkStatus < -1 || networkStatus > 1) {
            return;
        }

        if (prefs != null)
            prefs.edit().putInt("LastNetworkStatus", networkStatus).commit();
    }

}
