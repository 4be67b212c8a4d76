/*
 * Loads two native libraries once per process and exposes a synchronized native call that returns
 * a thumbnail result as a string. getInstance keeps one shared instance under a static lock and
 * retries the load on every call until it succeeds. Callers should check isLoaded before calling
 * GetThumbnail.
 */
package com.lorririx.smart.core;

import android.content.Context;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.play.config.StorageConfig;

public class MediaInfoCore {
    private static final String TAG = "MediaInfoCore";

    private boolean libraryLoaded = false;
    private static Object LOCK = new Object();
    private static MediaInfoCore instance;
    private String libDir;

    private MediaInfoCore(Context context) {
        libDir = StorageConfig.getInstance(context).getLibPath();
    }

    public static MediaInfoCore getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new MediaInfoCore(context);
            }
            // Repeated on every call, so a failed load is retried next time.
            instance.loadLibraries();
            return instance;
        }
    }

    public boolean isLoaded() {
        return libraryLoaded;
    }

    private void loadLibraries() {
        if (!libraryLoaded) {
            Logger.info(TAG, "loadLibrary:" + libDir);
            try {
                System.load(libDir + "libbfcore.so");
                // Both loads are in one try block, so a failure in either one leaves libraryLoaded
                // false.
                System.load(libDir + "libmediainfo.so");
                libraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                Logger.error(TAG, "Could not load library!", e);
            }
        }
    }

    /**
     * Synchronized on the instance, so only one native thumbnail call runs at a time.
     */
    public synchronized native String GetThumbnail(String filePath, int width, int height,
      int pos, int flags, String reset_thumb_path);
}
