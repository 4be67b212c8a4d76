/*
 * Static helpers for files and external storage: deleting, sizing, reading and writing files, and
 * building app folders under the external storage root. Failures are mostly handled inside the
 * methods and reported through return values (false, 0, -1, an empty string or null) along with
 * log output or printed stack traces. The private recursive helpers deleteRecursively and
 * calculateDirSize walk a tree depth-first and are reached only through deleteFile and
 * getDirectorySize. The path builders share one folder name under the storage root; some create
 * the folder on each call and others only return the path.
 */
package com.lorririx.smart.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

public class FileUtil {
	/**
	 * Log tag passed to every Logger call in this class.
	 */
	private static final String TAG = "FileUtil";
	
	/**
	 * Folder name placed directly under the external storage root; the download, p2p and video
	 * cache paths all sit inside it.
	 */
	private static final String appDirName = "yeelion";

    /**
     * Recursively delete all files under {@code dir}; subdirectories are kept.
     */
    public static void clearDirectory(String fileName) {
        try {
			// Any exception from the walk is printed and swallowed, so callers get no signal of
			// failure.
			clearDirectory(new File(fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Recursively delete all files under {@code dir}; subdirectories are kept.
     */
    public static void clearDirectory(File dir) {
        try {
            if (dir == null || !dir.exists() || !dir.isDirectory()) {
                return;
            }
            
            File[] contents = dir.listFiles();
            for (int i = 0; i < contents.length; i++) {
                if (contents[i].isFile()) {
                    contents[i].delete();
                } else if (contents[i].isDirectory()) {
                	clearDirectory(contents[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 写ini文件
     * @param file
     * @param text
     */
    public static void writeStringToFile (File file, String text){
    	Logger.info(TAG, "setIni file=" + file.getAbsolutePath());
    	FileOutputStream fileOutputStream = null;
    	try {
			// Opening a FileOutputStream without append truncates existing content, so the file
			// ends up holding exactly the text; a missing parent directory makes this throw
			// FileNotFoundException, which is only printed.
			fileOutputStream = new FileOutputStream(file);
			// Written as UTF-8, while readFileToString reads through FileReader with the platform
			// default charset.
			fileOutputStream.write(text.getBytes("utf-8"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
    /**
     * 读取ini文件
     * @param file
     * @return
     */
    public static String readFileToString (File file){
    	StringBuffer content = new StringBuffer();
		// A null or missing file gives an empty string, the same result as an empty file.
		if (file == null || !file.exists()) {
			return content.toString();
		}
		BufferedReader buffer = null;
		try {
			buffer = new BufferedReader(new FileReader(file));
			// Lines are appended without their line breaks, so a file holding "a" and "b" on two
			// lines comes back as "ab"; on a read error the text gathered so far is returned.
			String readLine = buffer.readLine();
			while(readLine != null){
				content.append(readLine);
				readLine = buffer.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					
				}
			}
		}
		return content.toString();
	}
    /**
     * delete the file
     * @param fileName
     * @return true means delete successful,fasle --> fail
     */
    public static boolean deleteFile(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			// A missing file counts as a failure, not as already deleted.
			if (!file.exists()) {
				Logger.error(TAG, "the file is not exist while delete the file");
				return false;
			}
			return deleteRecursively(file);
		}
		return false;
	}
    /*
     * true means delete successful,false --> fail
     */
    private static boolean deleteRecursively(File file) {
		// Children go first because File.delete removes a directory only when it is empty.
		if (file.isDirectory()) {
			String[] files = file.list();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					// The first child that fails stops the walk and makes the whole call return
					// false, leaving the remaining entries and the parent in place.
					if (!deleteRecursively(new File(file, files[i]))) {
						return false;
					}
				}
			}
		}
		boolean result;
		// Each entry must be both readable and writable by this process; otherwise delete is not
		// attempted and the entry counts as a failure.
		if (file.canRead() && file.canWrite()) {
			result = file.delete();
		} else {
			result = false;
			Logger.error(TAG, "has no permission to can or write while delete the file");
		}
		return result;
	}
    /**
     * file is exist and the file'size is not 0, true means no error or fail
     * @param fileName
     * @return
     */
    public static boolean isFileNonEmpty(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			if (file.exists() && file.length() != 0) {
				return true;
			}
		}
		return false;
	}
    
    public static boolean writeBytesToFile(byte[] b, String fileName) {
		// Null or empty data is rejected first, then an empty path, then an existing file, so this
		// method never overwrites.
		if ((b != null) && (b.length > 0)) {
			if(TextUtils.isEmpty(fileName)){
				Logger.error(TAG, "unexcepted file path while saving file");
				return false;
			}
			File file = new File(fileName);
			if(file.exists()){
				Logger.error(TAG, "the file is exist while saving file");
				return false;
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				Logger.error(TAG, "create file error while saving file");
				return false;
			}
			if(file.canWrite()){
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write(b);
					fos.flush();
					// True is returned only after write and flush succeed; the finally block still
					// closes the stream.
					return true;
				} catch (FileNotFoundException e) {
					Logger.error(TAG, "the file not found while saving file");
				} catch (IOException e) {
					Logger.error(TAG, "io exception while saving file");
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				Logger.error(TAG, "the file can not be write while saving file");
			}
		} else {
			Logger.error(TAG, "unexcepted data length while saving file");
		}
		return false;
	}
    
    public static boolean renameFile(String oldPath, String newPath) {
    	boolean result = false;
        File file = new File(oldPath);
        // The parent directory is checked before the file itself; either missing case is logged
        // and returns false.
        if (!file.getParentFile().exists()) {
            Logger.error(TAG, "renameFile, directory: " + file.getParentFile().getAbsolutePath() + " is not exists.");
        } else if (!file.exists()) {
        	Logger.error(TAG, "renameFile, file: " + file.getAbsolutePath() + " is not exists.");
        } else {
	        File file2 = new File(newPath);
	        result = file.renameTo(file2);
	        Logger.debug(TAG, "renameFile, oldPath: " + oldPath + " ,newPath: " + newPath + " ,result: " + result);
        }
        return result;
    }
    
    /**
     * file is exist and the file's size , when it is not exist is equal 0,
     * @param fileName
     * @return the file's size, or 0
     */
    public static long getFileSize(String fileName){
    	long fileSize = 0;
    	if (!TextUtils.isEmpty(fileName)) {
    		File file = new File(fileName);
    		// A missing file is only logged; the isFile check below then leaves the size at 0.
    		if (!file.exists()) {
    			Logger.error(TAG, "getFileSize, fileName: " + fileName + " is not exists");
    		}
    		// Directories also give 0; getDirectorySize covers them.
    		if (file.isFile()) {
    			fileSize = file.length();
			}
		}
    	return fileSize;
    }
    /**
     * the total size of all files under the directory
     * @return 0 when it is not a directory
     */
    public static long getDirectorySize(String fileName) {
    	long fileSize = 0;
    	Logger.info(TAG, "getDownloadedFileSize, parent: " + fileName);
    	if (!TextUtils.isEmpty(fileName)) {
    		File dir = new File(fileName);
			if (!dir.exists()) {
				Logger.error(TAG, "getDownloadedFileSize, dir: " + fileName + " is not exists");
			}
			// Only directories are summed; a plain file or missing path gives 0.
			if (dir.isDirectory()) {
				fileSize = calculateDirSize(fileName);
			}
		}
    	return fileSize;
    }
    
    private static long calculateDirSize(String parentName) {
    	long dirlength = 0;
        File dir = new File(parentName);
        String[] names = dir.list();
        File downfile;
		// Plain-file lengths are added directly and subdirectories recursively, e.g. a folder with
		// a 100-byte file and a subfolder holding a 50-byte file gives 150.
		for (int i = 0; i < names.length; i++) {
			downfile = new File(parentName + File.separator + names[i]);
			if (!downfile.isDirectory()) {
				dirlength += downfile.length();
			} else {
				dirlength += calculateDirSize(parentName + File.separator
						+ names[i]);
			}
		}
		Logger.info(TAG, "getDirSize, dirlength: " + dirlength);
		return dirlength;
	}
    
    private static boolean ensureDownloadDir() {
		// Builds <storage root>/<appDirName>/download; mkdirs also creates the app folder if it is
		// missing.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
									+ File.separator + appDirName + "/download");

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return true;
	}
    
    public static String getDownloadApkPath(String apkName){
    	// Without mounted external storage no path is returned and no folder is created.
    	if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return null;
		}
		ensureDownloadDir();
		// The .apk suffix is added here, so callers pass the bare name: "update" gives <storage
		// root>/<appDirName>/download/update.apk.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + 
    				File.separator + appDirName + "/download/" + apkName + ".apk";
    }
    
    public static String getP2pDir (){
    	StringBuilder p2pDir = new StringBuilder(Environment.getExternalStorageDirectory().getPath())
    										.append(File.separator)
    										.append(appDirName)
    										.append("/p2p");
    	File file = new File(p2pDir.toString());
    	// Created on each call if absent, so the returned folder exists unless mkdirs failed.
    	if (!file.exists()){
    		file.mkdirs();
    	}
    	return p2pDir.toString();
    }
    
    public static String getFileExtension (String fileName){
    	// Lowercased and trimmed first, so "Movie.MP4 " gives "mp4".
    	fileName = fileName.toLowerCase().trim();
    	int start = fileName.lastIndexOf(".");
    	// With no dot, lastIndexOf is -1 and substring(0) returns the whole name, e.g. "readme"
    	// gives "readme"; only the last dot counts, so "a.tar.gz" gives "gz".
    	return fileName.substring(start + 1);
    }
    
    
    public static String getVideoCacheDir() {
    	// Unlike getP2pDir, this returns the path without creating the folder.
    	return Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator
    			+ appDirName + "/video/cache";
    }

    /**
     * 匹配第一个整数值，没取到时，返回1<br/>
     * 解析失败时，不抛出异常
     * @param string 含有整数值的字符串
     * @return int. 取不到时默认返回1
     */
	public static int parseFirstInt(String string) {
		int result = 1;
		if (string != null) {
			try {
				// The input must be JSON array text: "[3,4]" gives 3, "[]" or unparsable text
				// gives 1. A first element that is not an Integer also gives 1.
				JSONArray array = new JSONArray(string);
				result = array.length() == 0 ? 1 : (Integer) array.get(0);
			} catch (JSONException e) {
			} catch (ClassCastException e) {
			}
		}
        return result;
    }
   
    /**
     * 获取手机sd卡总空间
     * @param rwPath
     * @return 异常时返回-1
     */
    public static long getTotalStorageSize(String rwPath) {
    	// -1 marks a StatFs failure, which sets it apart from getTotalStorageSizeQuiet's 0.
    	long totalSize = -1;
    	try {
    		StatFs statFs = new StatFs(rwPath); 
    		// Both factors are widened to long before multiplying, so 1,000,000 blocks of 4096
    		// bytes give 4,096,000,000 without int overflow.
    		long blocks= Long.valueOf(statFs.getBlockCount());
    		long size=Long.valueOf(statFs.getBlockSize());
    		totalSize= blocks *size;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return totalSize;
    }
    
    public static long getAvailableStorageSize(String rwPath) {
    	long availableSize = -1;
    	try {
    		StatFs statFs = new StatFs(rwPath); 
    		long size=Long.valueOf(statFs.getBlockSize());
    		// Only blocks available to the app are counted, e.g. 2,000 blocks of 4096 bytes give
    		// 8,192,000 bytes.
    		long availableBlocks = Long.valueOf(statFs.getAvailableBlocks());
    		availableSize = availableBlocks * size;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return availableSize;
    }
    
    /**
     * create a file exactlly and it's father directory
     * @param fileName
     * @return true--->success false---> fail
     */
	public static boolean createFile(String fileName) {
		boolean result = false;
		if (TextUtils.isEmpty(fileName)) {
			Logger.error(TAG, "createFile, fileName: " + fileName);
		} else {
			File file = new File(fileName);
			boolean mkdir = true;
			// mkdir stays true when the parent already exists, so only a failed mkdirs blocks
			// creation.
			if (!file.getParentFile().exists()) {
				mkdir = file.getParentFile().mkdirs();
			}
			if (!mkdir) {
				Logger.info(TAG, "createFile, mkdir: " + file.getParentFile().getAbsolutePath() + " --" + mkdir);
			}
			if (mkdir) {
				if (!file.exists()) {
					try {
						result = file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// An existing path counts as success without checking whether it is a file or
					// a directory.
					result = true;
				}
				 if (!result) {
					 Logger.error(TAG, "createFile, mkFile: " + file.getAbsolutePath() + " --" + result);
				 }
			}
		}
		return result;
	}
	
	public static boolean isSdCardMounted(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static String getStorageRootPath(){
		// When external storage is not mounted the filesystem root "/" is returned instead.
		return isSdCardMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/";
	}
	
	public static void keepNewestFiles(String dirPath, int keepCount) {
		// A non-positive keepCount does nothing rather than deleting everything.
		if (keepCount <= 0 || dirPath == null) {
			return;
		}
		File dir = new File(dirPath);
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] contents = dir.listFiles();
		if (contents == null) {
			return;
		}
		// Nothing is deleted when the entry count is already within the limit.
		if (contents.length <= keepCount) {
			return;
		}
		// oldest first
		Arrays.sort(contents, new Comparator() {
			
			@Override
			public boolean equals(Object object) {
				return true;
			}

			@Override
			public int compare(Object lhs, Object rhs) {
				int result = compareByLastModified((File)lhs, (File)rhs);
				return result;
			}
			
			public int compareByLastModified(File lhs, File rhs) {
				// The long difference is mapped to -1, 0 or 1 rather than cast to int, which could
				// flip the sign for large gaps; ascending order puts the oldest entries first.
				long l =  lhs.lastModified() - rhs.lastModified();
				if (l > 0) {
					return 1;
				}
				if (l == 0) {
					return 0;
				}
				return -1;
			}
		});
		
		// Deletes the first length minus keepCount entries, e.g. 5 entries with keepCount 2
		// removes indices 0 to 2 and keeps the two newest; File.delete leaves non-empty
		// subdirectories in place.
		for (int i = 0; i < contents.length - keepCount; i++) {
			contents[i].delete();
		}
	}
    /**
     * 获取手机sd卡总空间
     * @param dirPath
     * @return 异常时返回0
     */
	public static long getTotalStorageSizeQuiet(String dirPath) {
		// Same computation as getTotalStorageSize, but a failure yields 0 instead of -1.
		long totalSize = 0;
		try {
	    	StatFs statFs = new StatFs(dirPath); 
	        long blocks= Long.valueOf(statFs.getBlockCount());
	        long size=Long.valueOf(statFs.getBlockSize());
	        totalSize= blocks *size;
		} catch (Exception e) {
			e.printStackTrace();
		} 
    	return totalSize;
	}

	public static String getAppExternalFilesDir(Context context) {
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() 
				+ "/Android/data/" + context.getPackageName() + "/files/";
		File file = new File(dirPath);
		if (file != null && !file.exists()) {
			file.mkdirs();
		}
		return dirPath;
	}

}
