/*
 * Static queries on storage space and external-storage paths, built on StatFs and Environment.
 * Byte counts are block size times block count. The query methods return defaults (zeros, 0 or
 * "/") instead of throwing when storage cannot be read.
 */
package com.lorririx.smart.dl.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
    private static final String APP_FOLDER_NAME = "baofeng";

    /**
     * 获得sd卡目录状态信息
     * @return [totalCapacity, availableCapacity, usedCapacity];
     */
    public static double[] getStorageCapacities(String rootDirPath) {
        // Stays all zero unless external storage is mounted, even when rootDirPath lies on another
        // volume.
        double[] statusInfo = { 0, 0, 0 };
        double totalCapacity = 0;
        double vailaleCapacity = 0;
        String status = Environment.getExternalStorageState();
        try {
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                StatFs fsstat = new StatFs(rootDirPath); // 获取存储器的状态类对象
                long blockSize = fsstat.getBlockSize();
                long blockCount = fsstat.getBlockCount();
                long availableBlocks = fsstat.getAvailableBlocks();
                // blockSize and blockCount are long, so the product is taken in long and only then
                // widened to double.
                totalCapacity = blockSize * blockCount;
                vailaleCapacity = availableBlocks * blockSize;
                LogHelper.debug("SDUtil", "--------------------------------------totalCapacity :" + totalCapacity
                        + ",vailaleCapacity:" + vailaleCapacity);
                statusInfo[0] = totalCapacity;
                statusInfo[1] = vailaleCapacity;
                statusInfo[2] = totalCapacity - vailaleCapacity;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return statusInfo;
    }
    
    /**
     * Returns 0 when StatFs fails.
     */
    public static long getAvailableBytes(String rootDirPath) {
        long availableBytes = 0;
        try {
            StatFs fsstat = new StatFs(rootDirPath); // 获取存储器的状态类对象
            long blockSize = fsstat.getBlockSize();
            long availableBlocks = fsstat.getAvailableBlocks();
            availableBytes = blockSize * availableBlocks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableBytes;
    }

    public static String getExternalStorageRoot() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // Fallback root when external storage is not mounted.
        return "/";
    }

    /**
     * Builds <external root>/APP_FOLDER_NAME/download and creates any missing folders. The path is
     * returned whether or not mkdirs succeeds, and unlike getExternalStorageRoot it does not check
     * whether storage is mounted.
     */
    public static String getDownloadDir() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        rootPath = rootPath + File.separator + APP_FOLDER_NAME;
        rootPath = rootPath + File.separator + "download";
        File downloadDir = new File(rootPath);
        downloadDir.mkdirs();
        return rootPath;
    }

}
