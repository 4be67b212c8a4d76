/*
 * Static helpers that create files and folders on external storage, build a download path ending
 * in .apk, and write byte arrays or bitmaps to a given path. getDownloadPath makes sure the
 * download folder exists before returning a path inside it, and isCachedFileExists checks one
 * fixed name through that same path. Most failures are logged or printed and reported as a false
 * or null result rather than thrown.
 */
package com.lorririx.yeelion.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	private static final String TAG = "FileUtils";

	/**
	 * 根据文件路径创建文件，传入文件的绝对路径
	 * 
	 * 文件已存在时视为成功，
	 * 要先判断父目录是否存在，不存在先把所有的父目录都创建出来.
	 * 
	 * @param path 文件的绝对路径
	 */
	public static boolean createFile(String path) {
		// mkRes stays false for a null or empty path, so that input returns false without touching
		// the file system.
		boolean mkRes = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			// 是否创建了父目录（所有目录）,或者父目录已经存在   
			boolean mkParentDir = true; 
			if (!file.getParentFile().exists()) {
					mkParentDir = file.getParentFile().mkdirs();
			}
			
			if (!mkParentDir) {
				Logger.logInfo("dev", "createFile, mkdir: " + file.getParentFile().getAbsolutePath() + " --" + mkParentDir);
			}

			// 只有创建父目录成功才继续创建文件.
			if (mkParentDir) {
				// An existing path counts as success and is left as it is.
				if (file.exists()) {
					mkRes = true;
				} else {
					try {
						// If createNewFile throws, mkRes stays false and the warning below is
						// logged.
						mkRes = file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
				
				if (!mkRes) {
					Logger.logWarn("dev", "createFile, mkFile: " + file.getAbsolutePath() + " --" + mkRes);
				}
			}
		}

		return mkRes;
	}

	/**
	 * 在sd卡上创建指定名称的文件夹
	 * @param folderName
	 * @return 得到的新的文件夹的路径的值
	 */
	public static String getOrCreateDir(String folderName) {
		// The path is returned whether or not mkdirs succeeds; a folder name of videos yields the
		// external storage root followed by /videos.
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String newPath = sdcardPath + File.separator + folderName;
		new File(newPath).mkdirs();
		return newPath;
	}

	/**
	 * check existence of download path.
	 * 
	 * @return path for download, or null if external storage is not mounted.
	 */
	public static String getDownloadPath(String vid) {
		String sdStatus = Environment.getExternalStorageState();

		// Without mounted external storage, no folder is made and the caller gets null instead of
		// a path.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}

		ensureDownloadDir();

		String path = vid;
		// The extension is added only when ".apk" appears nowhere in vid, so "abc" becomes
		// <root>/appdata/download/abc.apk while "abc.apk" is kept as given.
		if(!vid.contains(".apk")){
			path = vid+".apk";
		}

		String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appdata/download/";
		downloadPath += path;

		return downloadPath;
	}

	/**
	 * Creates appdata/download under the external storage root when it is missing, and returns
	 * true whatever mkdirs reports.
	 */
	private static boolean ensureDownloadDir() {
		String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appdata/download";

		File file = new File(downloadPath);

		if (!file.exists()) {
			file.mkdirs();
		}

		return true;
	}
	public static boolean isCachedFileExists(){
		boolean isExistes = false;
		try{
		// When storage is not mounted, getDownloadPath returns null and new File(null) throws
		// NullPointerException; the catch below leaves the result false.
		File f = new File(FileUtils.getDownloadPath("快看"));
		if(!f.exists()){
			isExistes = false;
		}else{
			isExistes = true;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isExistes;
	}
	
	/**
	 * 保存数据到文件
	 * 
	 * @param date
	 * @param path
	 */
	public static boolean saveBytesToFile(byte[] date, String path) {		
		// 检测数据有效性
		if (null == date || date.length <= 0) {
			// A zero-length array is rejected like null, so no empty file is ever created here.
			Logger.logWarn(TAG, "unexcepted data length while saving file");
			return false;
		}

		// 检测文件路径有效性
		if (TextUtils.isEmpty(path)) {
			Logger.logWarn(TAG, "unexcepted file path while saving file");
			return false;
		}

		File file = new File(path);
		
		// 检测文件是否存在
		if (file.exists()) {
			// Existing files are never overwritten; callers must delete a file before saving to
			// the same path.
			Logger.logWarn(TAG, "the file is exist while saving file");
			return false;
		} else {
			try {
				// A missing parent folder makes createNewFile throw, so the save returns false;
				// createFile is the helper that creates parent folders.
				file.createNewFile();
			} catch (IOException e) {
				Logger.logWarn(TAG, "create file error while saving file");
				return false;
			}
		}

		// 检测文件是否能写
		if (!file.canWrite()) {
			Logger.logWarn(TAG, "the file can not be write while saving file");
			return false;
		}
		
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			outputStream.write(date);
			outputStream.flush();			
			return true;
		} catch (FileNotFoundException e) {
			Logger.logWarn(TAG, "the file not found while saving file");
			return false;
		} catch (IOException e) {
			Logger.logWarn(TAG, "io exception while saving file");
			return false;
		} finally {
			// Runs on success and on failure; an error while closing is only printed, so the
			// return value reflects the write itself.
			if (null != outputStream) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 保存bitmap到文件
	 * 
	 * @param mBitmap 欲保存的bitmap对象
	 * @param path 保存路径
	 */
	public static boolean saveBitmap(Bitmap mBitmap, String path) {
		File file = new File(path);
		FileOutputStream fout = null;
		try {
			// Unlike saveBytesToFile, an existing file is overwritten here, because
			// FileOutputStream truncates it after createNewFile returns false.
			file.createNewFile();
			fout = new FileOutputStream(file);
			// Always JPEG at quality 100, whatever extension the path has; a null bitmap throws
			// inside the try and makes the method return false.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.flush();
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (null != fout) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return true;
	}

}
