/*
 * Builds storage paths for caches, ad downloads and package files on external storage. It also
 * downloads a URL into a file, trims a directory down to a file count, and reads storage capacity
 * through StatFs. Most cache folders are subfolders of the fixed getCacheDir path on primary
 * external storage, and each ends in a slash so callers can append file names directly.
 * getAppCacheDir is different: it falls back to another writable storage path when primary storage
 * is not mounted. The capacity methods return zero values instead of propagating the StatFs errors
 * they catch.
 */
package com.lorririx.smart.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class StorageUtil {

	private static final String appFolder = "yeelion";
	
	public static String getImageCacheDir() {
		return getCacheDir() + "image/";
	}

	public static String getThumbnailCacheDir() {
		return getCacheDir() + "thumbnails/";
	}

	/**
	 * This path is built from getExternalStorageDirectory without checking whether that storage is
	 * mounted.
	 */
	public static String getCacheDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/com.lorririx.yeelion/cache/";
	}

	public static String getAppCacheDir(Context context) {
		String storagePath;
		// When primary storage is not mounted, this takes the first path from StoragePathUtil that
		// both exists and is writable.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			storagePath = null;
			// first existing and writable storage path
			for (String path : StoragePathUtil.getStoragePaths(context)) {
				if (new File(path).exists() && new File(path).canWrite()) {
					storagePath = path;
					break;
				}
			}
			
		} else {
			storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return storagePath + "/Android/data/com.lorririx.smart/cache/";
	}
	
	public static boolean isSdCardMounted() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}

	public static String getLogoCacheDir() {
		String cachePath = StorageUtil.getCacheDir();
		if (!TextUtils.isEmpty(cachePath)) {
			cachePath = cachePath + "logo/";
		} else {
			cachePath = "";
		}
		return cachePath;
	}
	
	public static String getAdDownloadDir(){
		return Environment.getExternalStorageDirectory().getPath() +  File.separator + appFolder + "/download/ad/";
	}
	
	public static String getOfflineCacheDir() {
		String cachePath = StorageUtil.getCacheDir();
		if (!TextUtils.isEmpty(cachePath)) {
			cachePath = cachePath + "offline/";
		} else {
			cachePath = "";
		}
		return cachePath;
	}
	
	public static String getExternalStorageRoot() {
		if (isSdCardMounted() ) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return "/";
		}
	}
	
	public static String getStorageParentDirWithSlash() {
		String root = getExternalStorageRoot();
		// Strips the last path segment but keeps its slash: "/mnt/sdcard" gives "/mnt/". The "/"
		// fallback and any path ending in /storage/emulated/0 come back unchanged.
		if (!"/".equals(root) && (root.lastIndexOf("/") != -1) && !root.endsWith("/storage/emulated/0")) {
			return root.substring(0, root.lastIndexOf("/") + 1);
		}
		return root;
	}
	
	public static String getStorageParentDir() {
		String root = getExternalStorageRoot();
		if (!"/".equals(root) && (root.lastIndexOf("/") != -1) && !root.endsWith("/storage/emulated/0")) {
			// Applies the same rule without the trailing slash: "/mnt/sdcard" gives "/mnt".
			return root.substring(0, root.lastIndexOf("/"));
		}
		return root;
	}
	
	public static String getPackageFilesDir(Context mContext) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + mContext.getPackageName() + "/files/";
		File file = new File(path);
		// Creates the folder when it is missing. The mkdirs result is not checked, so the path is
		// returned either way.
		if (null != file && !file.exists()) {
			file.mkdirs();
		}
		return path;
	}
	
	public static String getScreenShotDir() {
		String cachePath = StorageUtil.getCacheDir();
		if (!TextUtils.isEmpty(cachePath)) {
			cachePath = cachePath + "screen_shoot/";
		} else {
			cachePath = "";
		}
		return cachePath;
	}

	public static boolean isAdFileExists(String url) {
		boolean exists = false;
		if (url != null && url.contains("/")) {
			// The file name is the text after the last slash; for example, "a/b/c.jpg" checks for
			// c.jpg in the ad download folder. A null url, or one with no slash, reports false.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			String adDir = getAdDownloadDir();
			File file = new File(adDir + fileName);
			exists = file.exists();
		}
		return exists;
	}

	/**
	 * Returns true only after a 200 response with a non-null entity has been copied in full into
	 * destFile. Any other status, a null response, a null content stream or any exception gives
	 * false.
	 */
	public static boolean downloadFile(String url, File destFile) {
		boolean success = false;

		HttpResponse response = null;
		HttpEntity entity = null;
		InputStream downloadStream = null;
		FileOutputStream fos = null;
		try {
			HttpGet httpGet = new HttpGet(url);
			response = HttpClientUtil.getHttpClient().execute(httpGet);
			if (response == null)
				return success;

			int resultCode = response.getStatusLine().getStatusCode();
			entity = response.getEntity();
			if ((resultCode == 200) && (entity != null)) {
				downloadStream = entity.getContent();
				if (downloadStream != null) {
					destFile.createNewFile();
					fos = new FileOutputStream(destFile);
					// Copies the stream in 1024-byte chunks and flushes the file after each write.
					byte reads[] = new byte[1024];
					int read = -1;
					while ((read = downloadStream.read(reads)) != -1) {
						fos.write(reads, 0, read);
						fos.flush();
					}
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return true. It closes the input stream,
			// then consumes the entity so the connection is released, then closes the file.
			try {
				if (downloadStream != null) {
					downloadStream.close();
				}
				if (entity != null) {
					entity.consumeContent();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return success;
	}

	public static void trimFilesToCount(String filesDirPath, int maxCount) {
		// Does nothing for a null path, for maxCount of zero or less, for a missing path or one
		// that is not a directory, and when the directory holds maxCount entries or fewer.
		if (maxCount <= 0 || null == filesDirPath) {
			return;
		}
		File filesDir = new File(filesDirPath);
		if (!filesDir.exists() || !filesDir.isDirectory()) {
			return;
		}
		
		File[] files = filesDir.listFiles();
		if (null == files || files.length <= maxCount) {
			return;
		}
		
		// oldest first, so the oldest files are deleted
		Arrays.sort(files, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareByLastModified((File) o1, (File) o2);
			}

			public int compareByLastModified(File f1, File f2) {
				long diff = f1.lastModified() - f2.lastModified();
				if (diff > 0) {
					return 1;
				} else if (diff == 0) {
					return 0;
				} else {
					return -1;
				}
			}

			@Override
			public boolean equals(Object obj) {
				return true;
			}
		});
		
		// Deletes the surplus from the front of the sorted array. For example, 12 files with
		// maxCount 10 removes the 2 oldest.
		for (int i = 0; i < (files.length - maxCount); i ++) {
			files[i].delete();
		}
	}

	public static long getTotalCapacity(String filePath) {
		long totalBlocks = 0;
		try {
			StatFs stat = new StatFs(filePath);
			long blockSize = stat.getBlockSize();
			// Capacity in bytes is block count times block size, multiplied in long. The method
			// returns 0 when StatFs throws.
			totalBlocks = stat.getBlockCount()*blockSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalBlocks;
	}

	public static double[] getStorageCapacities(String filePath) {
		// The mount check reads the state of primary external storage, not the volume that
		// filePath is on.
		String status = Environment.getExternalStorageState();
		// total, available, used
		double[] capacities = new double[] { 0, 0, 0 };
		try {
			if (android.os.Environment.MEDIA_MOUNTED.equals(status)) {

				StatFs stat = new StatFs(filePath);
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				long vailaleBlocks = stat.getAvailableBlocks();

				// The products are computed in long and then widened to double, and used space is
				// total minus available. A StatFs IllegalArgumentException leaves all three values
				// at 0.
				double totalCapacity = totalBlocks * blockSize;
				double vailaleCapacity = blockSize * vailaleBlocks;
				Logger.log("SDUtil", "--------------------------------------totalCapacity :" + totalCapacity + ",vailaleCapacity:" + vailaleCapacity);

				capacities[0] = totalCapacity;
				capacities[1] = vailaleCapacity;
				capacities[2] = totalCapacity - vailaleCapacity;
			}
		} catch (java.lang.IllegalArgumentException e) {
			e.printStackTrace();
		}
		return capacities;
	}

	/**
	 * A storage location as PathSource hands out its primary and backup paths.
	 */
	public static class PathInfo {
	}

}
