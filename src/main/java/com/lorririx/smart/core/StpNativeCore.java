/*
 * Loads the stpinit JNI library once, when the class is first used, and uses it to set up a native
 * library shipped as a raw resource. initForArch turns an architecture name into one bit flag, and
 * copyRawResource writes the resource to the library directory as libstp.so. InitNativeLibs then
 * receives that file, the library directory and the flag, and the copy is deleted afterwards. On a
 * native result of 0, prepareLibDir caches the package name and reports whether the library
 * directory exists.
 */
package com.lorririx.smart.core;

import android.content.Context;
import android.util.Log;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.play.util.LibraryLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class StpNativeCore {

    private boolean loaded = false;

    private static final String TAG = "StpNativeCore";

    private static String libDir;
    private static String packageName;

    public static final String ARCH_ARM_V7_NEON = "arm_v7_neon";
    public static final String ARCH_ARM_V7 = "arm_v7";
    public static final String ARCH_ARM_V6 = "arm_v6";
    public static final String ARCH_ARM_V5 = "arm_v5";

    /**
     * Single-bit flags; initForArch stores exactly one of them, never a combination.
     */
    private static final int FLAG_NONE = 0;
    private static final int FLAG_ARM_V5 = 1; // contains ARMv5
    private static final int FLAG_ARM_V6 = 1 << 1; // contains ARMv6
    private static final int FLAG_ARM_V7 = 1 << 2; // contains ARMv7
    private static final int FLAG_ARM_V7_NEON = 1 << 3; // contains ARMv7-NEON

    private static int cpuFlags;
    private static String cachedNativeVersion;

    /**
     * Guard the static initializer below, which runs on the first use of the class, so the load is
     * tried before any static method body runs; a failed load is only printed and leaves loaded
     * false.
     */
    private static Object lock = new Object();
    private static StpNativeCore instance;
    static {
        synchronized (lock) {
            if (instance == null) {
                instance = new StpNativeCore();
            }
            instance.loadLibrary();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadLibrary() {
        if (!loaded) {
            try {
                System.loadLibrary("stpinit");
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                loaded = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Unknown or null names fall back to ARMv7-NEON. For example, "arm_v6" sets cpuFlags to 2 and
     * any other string sets 8. Returns the result of copyAndInit.
     */
    public static boolean initForArch(Context context, String arch, int resid) {

        if (ARCH_ARM_V7_NEON.equals(arch)) {
            cpuFlags = FLAG_ARM_V7_NEON;
        } else if (ARCH_ARM_V7.equals(arch)) {
            cpuFlags = FLAG_ARM_V7;
        } else if (ARCH_ARM_V6.equals(arch)) {
            cpuFlags = FLAG_ARM_V6;
        } else if (ARCH_ARM_V5.equals(arch)) {
            cpuFlags = FLAG_ARM_V5;
        } else {
            cpuFlags = FLAG_ARM_V7_NEON;
        }

        return copyAndInit(context, resid);
    }

    public static String getCachedPackageName() {
        return packageName;
    }

    private native static int InitNativeLibs(String pathOfStp, String libDir, int archFlag);

    public native String GetNativeVersion();

    /**
     * Returns false if the copy fails. InitNativeLibs runs only when stpinit loaded, otherwise the
     * result counts as -1. The copied file is deleted whatever the native result, so the native
     * call is its only use.
     */
    private static boolean copyAndInit(Context context, int rawid) {
        long start = System.currentTimeMillis();
        String pathOfStp = copyRawResource(context, rawid, "libstp.so");
        if (null == pathOfStp) {
            return false;
        }
        // Elapsed copy time is logged in seconds; 250 ms shows as 0.25.
        Logger.d(TAG, "copyCompressedLib time: " + ((System.currentTimeMillis() - start) / 1000.0) + ":" + pathOfStp);

        final int ret = instance.isLoaded() ?
                InitNativeLibs(pathOfStp, LibraryLoader.getLibraryDir(context), cpuFlags) : -1;
        File stpLib = new File(pathOfStp);
        stpLib.delete();
        return ret == 0 ? prepareLibDir(context) : false;
    }

    /**
     * Caches the package name for getCachedPackageName even when the directory turns out to be
     * missing.
     */
    public static boolean prepareLibDir(Context context) {
        packageName = context.getPackageName();
        File untarDir = new File(LibraryLoader.getLibraryDir(context));
        return untarDir.exists() && untarDir.isDirectory();
    }

    /**
     * Copies the raw resource in 1 KB chunks. It first removes a non-directory at the directory
     * path and a non-file at the target path. Returns the path, or null when any step throws; the
     * finally block closes whichever streams were opened.
     */
    private static String copyRawResource(Context context, int resid, String dstName) {
        String dstPath = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        InputStream is = null;

        try {
            // The do-while(false) only groups the steps; the return inside it still passes through
            // the finally block.
            do {

                String dstDir = LibraryLoader.getLibraryDir(context);
                // Joined directly, so the library directory string needs a trailing separator for
                // the file to land inside it.
                dstPath = dstDir + dstName;
                byte[] buffer = new byte[1024];

                File fd = null;
                fd = new File(dstDir);
                if (fd.exists() && !fd.isDirectory()) {
                    fd.delete();
                }
                if (!fd.exists()) {
                    fd.mkdirs();
                }
                fd = null;

                fd = new File(dstPath);
                if (fd.exists() && !fd.isFile()) {
                    fd.delete();
                }
                if (!fd.exists())
                    fd.createNewFile();
                fd = null;
                is = context.getResources().openRawResource(resid);
                bis = new BufferedInputStream(is);
                // Opening the stream truncates any existing file, so an old copy is fully
                // overwritten.
                fos = new FileOutputStream(dstPath);

                int readBytesCount = 0;
                while ((readBytesCount = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, readBytesCount);
                }

                return dstPath;
            } while (false);

        } catch (Exception e) {
            dstPath = null;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Throwable e) {
                    Log.w(TAG, "fail to close", e);
                }
            }
            if (null != bis) {
                try {
                    bis.close();
                } catch (Throwable e) {
                    Log.w(TAG, "fail to close", e);
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (Throwable e) {
                    Log.w(TAG, "fail to close", e);
                }
            }
        }

        return dstPath;
    }
}
