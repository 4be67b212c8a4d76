/*
 * Captures the current activity window as a bitmap with the status bar cut off and writes it as
 * PNG. The target is either a fixed file named shoot in StorageUtil.getScreenShotDir() or a file
 * the caller gives. After a successful write, and also in setLeftShootPath, the path is published
 * through the static AppConstants.cacheDir.
 */
package com.lorririx.smart.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.lorririx.smart.common.config.AppConstants;
import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.common.util.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ScreenShot {

    private static final String TAG = "ScreenShot";

    private static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is the status bar height. For example, a 1080x1920
        // cache with top 72 yields a 1080x1848 copy starting at y 72.
        int statusBarHeight = frame.top;
        Logger.debug("TAG", statusBarHeight + "");

        if (null == bitmap) {
            return null;
        }
        Bitmap screen = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight);
        view.destroyDrawingCache();

        return screen;
    }

    private static void savePic(Bitmap bitmap, File url) {
        if (bitmap != null) {
            try {
                FileOutputStream os = new FileOutputStream(url);
                if (null != os) {
                    try {
                        // PNG is lossless, so the quality value 90 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                        os.flush();
                    } finally {
                        os.close();
                    }
                    // Reached only when compressing, flushing and closing all succeed. A null
                    // bitmap or any exception leaves cacheDir unchanged.
                    AppConstants.cacheDir = url.getAbsolutePath();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void shoot(Activity a) {
        File outDir = new File(StorageUtil.getScreenShotDir());
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        File outFile = new File(outDir, "shoot");
        Logger.debug(TAG, "图片保存地址=" + outFile.getAbsolutePath());
        // Deleting first means each call replaces the previous shot, because the file name is
        // fixed.
        if (outFile.exists()) {
            outFile.delete();
        }
        savePic(takeScreenShot(a), outFile);
    }
    
    public static void shoot(Activity a,File url) {
        if (url.exists()) {
            url.delete();
        }
        savePic(takeScreenShot(a), url);
    }
    
    public static void shoot(Activity a,Bitmap bitmap) {
    	File outDir = new File(StorageUtil.getScreenShotDir());
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        File outFile = new File(outDir, "shoot");
        Logger.debug(TAG, "图片保存地址=" + outFile.getAbsolutePath());
        if (outFile.exists()) {
            outFile.delete();
        }
    	savePic(bitmap, outFile);
    }
    
    public static void setLeftShootPath(Activity a) {
        File outDir = new File(StorageUtil.getScreenShotDir());
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        File outFile = new File(outDir, "shoot");
        if (outFile.exists()) {
            outFile.delete();
        }
        // Points cacheDir at the fixed path after deleting any file there, so nothing exists at
        // that path until a later shoot call writes one.
        AppConstants.cacheDir = outFile.getAbsolutePath();
    }
}
