/*
 * Prepares the player's native libraries and asset files on a background thread, then stores the
 * library directory in PlayPreferences and reports the outcome through LibraryInitCallback. Assets
 * are copied into the app data directory first, whatever the arch. For "arm_v7_neon", the files
 * already in the library directory are deleted and StpNativeCore.initForArch does the extraction;
 * any other arch skips extraction. The callback runs on the worker thread, and the preferences are
 * saved after it returns.
 */
package com.lorririx.smart.play.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.core.StpNativeCore;
import com.lorririx.smart.play.prefs.PlayPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("SdCardPath")
public class LibraryLoader {

    private static final String TAG = "LibraryUtils";

    /**
     * The arch is fixed here, so calls from this entry point always take the extraction branch of
     * loadLibraryAsync.
     */
    public static void loadLibraries(Context context, int tryTimes,
                                     LibraryInitCallback listener) {
        loadLibraryAsync(context, "arm_v7_neon", tryTimes, listener);
    }

    /**
     * Returns at once and does the work on a new thread. For "arm_v7_neon", success needs both the
     * asset copy and the extraction; for any other arch only the asset copy counts. A null
     * listener just means no result is reported.
     */
    public static void loadLibraryAsync(final Context context,
                                        final String arch, final int tryTimes,
                                        final LibraryInitCallback listener) {

        new Thread() {
            @Override
            public void run() {
                super.run();

                boolean extractResult;
                // A failed copy does not stop the load; it is only folded into the result given to
                // the callback.
                boolean assetFileResult = copyAssetFiles(context);

                if ("arm_v7_neon".equals(arch)) {
                    extractResult = extractLibrary(context, arch, tryTimes);

                    String libsDir = "/data/data/" + context.getPackageName()
                            + "/libs/";

                    // The path stored is getLibraryDir's result, and it is stored whether or not
                    // extraction succeeded.
                    PlayPreferences.getInstance(context).setLibPath(
                            getLibraryDir(context));
                    if (listener != null) {
                        listener.onLibraryInitResult(assetFileResult
                                && extractResult);
                    }
                } else { // arm_v7_neon以外的情况
                    String libsDir = "/data/data/" + getAppPackage(context, arch)
                            + "/lib/";
                    PlayPreferences.getInstance(context).setLibPath(
                            getLibraryDir(context));
                    if (listener != null) {
                        listener.onLibraryInitResult(assetFileResult);
                    }
                }

                // Runs after the listener has been told the result, so the preferences are
                // persisted later than the callback.
                PlayPreferences.getInstance(context).savePrefs();

            }

        }.start();

    }

    /**
     * Null context gives null. Example: code path "/data/app/com.x-1.apk" becomes
     * "/data/data/com.x-1.apk". That contains the data directory "/data/data/com.x", so
     * "/data/data/com.x/libs/" is returned, as it is for a code path without the package name.
     * Otherwise the path up to the package name is kept and "<package>/libs/" is appended.
     */
    public static String getLibraryDir(Context context) {
        if (context == null) {
            return null;
        }

        String fileDir = context.getApplicationInfo().dataDir;
        String codePath = context.getPackageCodePath();
        // 重新计算libdir路径
        codePath = codePath.replace("data/app", "data/data");

        // Both branches give a path ending in "/libs/". The second test sends code paths without
        // the package name here, since indexOf would return -1 for them.
        if (codePath.contains(fileDir) || !codePath.contains(context.getPackageName())) // data/data/package/libs/
        {
            return fileDir + "/libs/";
        } else {

             // Only the first occurrence of the package name counts. Example: code path
             // "/mnt/asec/com.x-1/pkg.apk" is unchanged by the replace and does not contain
             // "/data/data/com.x". The name is found at index 10, giving "/mnt/asec/com.x/libs/".
             int index = codePath.indexOf(context.getPackageName()); return
             codePath.substring(0, index) + context.getPackageName() + "/libs/";

        }

    }

    private static String getAppPackage(Context context, String arch) {
        return context.getPackageName();
    }

    /**
     * 将assets中的语言文件和player.ini拷贝到私有目录 /data/data/包名/
     */
    private static boolean copyAssetFiles(Context context) {
        // All five copies share one try, so the first IOException skips the remaining assets and
        // makes the result false.
        boolean copyResult = true;
        // Files are written straight into the data directory; FileOutputStream without append
        // truncates any existing file of the same name.
        String outFileName = context.getApplicationInfo().dataDir + File.separator;

        try {
            copyAsset(context, "language.tgz",
                    outFileName + "language.tgz");
            copyAsset(context, "lang_en.txt",
                    outFileName + "lang_en.txt");
            copyAsset(context, "lang_chs.txt",
                    outFileName + "lang_chs.txt");
            copyAsset(context, "lang_std.txt",
                    outFileName + "lang_std.txt");
            copyAsset(context, "player.ini",
                    outFileName + "player.ini");

        } catch (IOException e) {
            e.printStackTrace();
            copyResult = false;
        }

        return copyResult;
    }

    /**
     * Copies one asset byte for byte. Both streams are closed in finally whether or not the copy
     * throws, and any IOException goes to the caller.
     */
    private static void copyAsset(Context context, String srcName, String desName)
            throws IOException {
        OutputStream os = null;
        InputStream is = null;

        try {
            AssetManager am = context.getAssets();
            is = am.open(srcName);
            os = new FileOutputStream(desName);

            byte[] buf = new byte[8092];
            int len = 0;
            // read returns -1 at end of stream, which ends the loop; a zero-length read would also
            // stop it.
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        } finally {
            if (os != null)
                os.close();
            if (is != null)
                is.close();
        }
    }

    /**
     * Deletes the plain files in the target directory, then hands extraction to
     * StpNativeCore.initForArch with the same arch and retry count. Its returned flag is the
     * result; the timing is only logged.
     */
    private static boolean extractLibrary(Context context, String arch,
                                          int tryTimes) {
        boolean result = true;

        // 删除目标路径下已经存在的JNI库和bin文件
        File libTargetDir = null;
        String libDir = getLibraryDir(context);
        libTargetDir = new File(libDir);
        // Deletion runs only when the directory already exists; a missing directory is not created
        // here.
        if (libTargetDir.exists() && libTargetDir.isDirectory()) {
            for (File file : libTargetDir.listFiles()) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        long libStartTime = System.currentTimeMillis();
        Logger.d(TAG, "start time:" + libStartTime);
        result = StpNativeCore.initForArch(context, arch, tryTimes);
        Logger.d(TAG, "compressLibrary result:" + result);
        long libEndTime = System.currentTimeMillis();
        Logger.d(TAG, "use time:" + (libEndTime - libStartTime));
        return result;
    }

    /**
     * Returns the API level as a decimal string, except that level 22 is reported as "21". For
     * example, API 23 gives "23" and API 22 gives "21".
     */
    public static String getSdkVersion() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt == 22) {
            sdkInt = 21;
        }
        return String.valueOf(sdkInt);
    }

    /**
     * Called at most once per load, on the worker thread, and only when a listener was passed.
     */
    public interface LibraryInitCallback {
        public void onLibraryInitResult(boolean isSuccess);
    }
}
