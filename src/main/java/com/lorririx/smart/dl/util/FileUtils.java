/*
 * Static helpers for whole-file text I/O, reversible file-name escaping, and readable sizes and
 * disk space. escapeFileName and unescapeFileName are a pair, and unescape puts back what escape
 * replaced. getStorageSpaceText joins the two StatFs queries with formatCapacity after turning
 * their -1 failure value into 0. Most failures are printed and become a fallback return value
 * instead of being thrown.
 */
package com.lorririx.smart.dl.util;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * 文件工具类，用于读取和写入文件
 * 
 */
public class FileUtils {

	private static final String BACKSLASH = "\\";
	private static final String SLASH = "/";
	private static final String COLON = ":";
	private static final String ASTERISK = "*";
	private static final String QUESTION_MARK = "?";
	private static final String QUOTE = "\"";
	private static final String LESS_THAN = "<";
	private static final String GREATER_THAN = ">";
	private static final String PIPE = "|";
	private static final String HYPHEN = "-";
	private static final String HTTP_SCHEME = "http";

	/**
	 * unescapeFileName turns each marker back into its character, so a name that already holds one
	 * changes: "a①b" unescapes to a\b.
	 */
	private static final String ESCAPED_BACKSLASH = "①";
	private static final String ESCAPED_SLASH = "②";
	private static final String ESCAPED_COLON = "③";
	private static final String ESCAPED_ASTERISK = "④";
	private static final String ESCAPED_QUESTION_MARK = "⑤";
	private static final String ESCAPED_QUOTE = "⑥";
	private static final String ESCAPED_LESS_THAN = "⑦";
	private static final String ESCAPED_GREATER_THAN = "⑧";
	private static final String ESCAPED_PIPE = "⑨";
	private static final String ESCAPED_HYPHEN = "⑩";
	private static final String ESCAPED_HTTP = "⑪";

    /**
	 * 把一个字串写入到一个文件里
	 * 
	 * @param f
	 *            要写入的文件
	 * @param str
	 *            要写入的字串
	 */
	public static void writeStringToFile(File f, String str) {
		// Exactly "[]" is skipped, and any existing file is left as it was instead of being
		// overwritten.
		if ("[]".equals(str)) {
			return;
		}
		FileOutputStream fos = null;
		try {
			// Opening without append empties the file first. If str is null, getBytes then fails
			// and leaves an empty file.
			fos = new FileOutputStream(f);
			fos.write(str.getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把一个文件内容读取到字串里
	 * 
	 * @param f
	 *            要读取的文件
	 * @return 读取的字串
	 */
	public static String readFileToString(File f) {
		// Lines are joined without separators, so lines "a" and "b" read back as "ab". A null or
		// missing file gives "", and a read error returns whatever was read before it.
		StringBuffer sb = new StringBuffer();
		if (f != null && f.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(f));
				String strReadLine = br.readLine();
				while (strReadLine != null) { // 循环读取
					sb.append(strReadLine);
					strReadLine = br.readLine();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (br != null)
						br.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 获取转义后的文件名（需要反转义，使用unescape函数）
	 * 
	 * @param fileName
	 *            需要转义的文件名
	 * @return 转义后的文件名
	 */
	public static String escapeFileName(String fileName) {
		String rs = fileName;
		try {
			// Backslash goes first, and the patterns are regexes, hence the escaped \, *, ? and |.
			// Example: "a/b:c-http" becomes "a②b③c⑩⑪". "HTTP" stays, since matching is
			// case-sensitive.
			rs = rs.replaceAll("\\\\", ESCAPED_BACKSLASH);
			rs = rs.replaceAll(SLASH, ESCAPED_SLASH);
			rs = rs.replaceAll(COLON, ESCAPED_COLON);
			rs = rs.replaceAll("\\*", ESCAPED_ASTERISK);
			rs = rs.replaceAll("\\?", ESCAPED_QUESTION_MARK);
			rs = rs.replaceAll(QUOTE, ESCAPED_QUOTE);
			rs = rs.replaceAll(LESS_THAN, ESCAPED_LESS_THAN);
			rs = rs.replaceAll(GREATER_THAN, ESCAPED_GREATER_THAN);
			rs = rs.replaceAll("\\|", ESCAPED_PIPE);
			rs = rs.replaceAll(HYPHEN, ESCAPED_HYPHEN);
			rs = rs.replaceAll(HTTP_SCHEME, ESCAPED_HTTP);
		} catch (Exception e) {
			// A null name makes replaceAll throw, so null comes back unchanged.
			rs = fileName;
		}
		return rs;
	}

	/**
	 * 反转义文件名
	 * 
	 * @param escapedFileName
	 *            转义过的文件名
	 * @return 原始的文件名
	 */
	public static String unescapeFileName(String escapedFileName) {
		String rs = escapedFileName;
		try {
			// In a replaceAll replacement a backslash escapes the next character, so these
			// literals give a plain backslash, asterisk, question mark and pipe.
			rs = rs.replaceAll(ESCAPED_BACKSLASH, "\\\\");
			rs = rs.replaceAll(ESCAPED_SLASH, SLASH);
			rs = rs.replaceAll(ESCAPED_COLON, COLON);
			rs = rs.replaceAll(ESCAPED_ASTERISK, "\\*");
			rs = rs.replaceAll(ESCAPED_QUESTION_MARK, "\\?");
			rs = rs.replaceAll(ESCAPED_QUOTE, QUOTE);
			rs = rs.replaceAll(ESCAPED_LESS_THAN, LESS_THAN);
			rs = rs.replaceAll(ESCAPED_GREATER_THAN, GREATER_THAN);
			rs = rs.replaceAll(ESCAPED_PIPE, "\\|");
			rs = rs.replaceAll(ESCAPED_HYPHEN, HYPHEN);
			rs = rs.replaceAll(ESCAPED_HTTP, HTTP_SCHEME);
		} catch (Exception e) {
			rs = escapedFileName;
		}
		return rs;
	}

	/**
	 * Integer division cuts down to the largest unit below 1024, so 1536 gives "1K" and 3,000,000
	 * gives "2M". Negative input takes the first branch, for example "-5byte".
	 */
	public static String formatSize(int bytes) {
		String result = null;
		int unit = 1024;
		if (bytes < unit) {
			result = bytes + "byte";
		} else if (bytes < unit * unit) {
			result = (bytes / unit) + "K";
		} else if (bytes < unit * unit * unit) {
			result = bytes / (unit * unit) + "M";
		} else if (bytes < (long) unit * unit * unit * unit) {
			result = bytes / (unit * unit * unit) + "G";
		}
		return result;
	}
	
	/**
	 * Cuts at the last dot anywhere in the string. "a.tar.gz" gives "a.tar" and ".nomedia" gives
	 * "". A name with no dot comes back unchanged, and null or empty gives null.
	 */
	public static String stripExtension(String name) {
	    if (TextUtils.isEmpty(name)) return null;
	    int index = name.lastIndexOf('.');
	    return (index < 0) ?  name : name.substring(0, index);
	}
	/** @return Total space in bytes, or -1 on failure */
    public static long getTotalStorageBytes(String storagePath) {
        long total = -1;
        try {
            // StatFs throws on a path it cannot use, which leaves the -1 result.
            StatFs sf = new StatFs(storagePath);

            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            total = blockCount * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    public static long getAvailableStorageBytes(String storagePath) {
        long available = -1;
        try {
            StatFs sf = new StatFs(storagePath);

            long blockSize = sf.getBlockSize();
            long availableBlocks = sf.getAvailableBlocks();
            available = availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return available;
    }
    
    public static String getStorageSpaceText(String storagePath) {
        long total = getTotalStorageBytes(storagePath);
        long available = getAvailableStorageBytes(storagePath);
        if (total == -1) {
            total= 0;
        }
        if (available == -1) {
            available = 0;
        }
        String text = "剩余" + formatCapacity(available) +
               "/总共" + formatCapacity(total);
           return text;
       }
       
       /**
        * Takes bytes and works in whole KB. Below 1024 KB it gives KB, below 1 GB MB, and above
        * that GB. Example: 1,572,864 bytes is 1536 KB, giving "1.5MB". String.format uses the
        * default locale's decimal mark.
        */
       private static String formatCapacity(long size) {
           int K_1024 = 1024;
           int MB = K_1024*K_1024;
           long sizeKb = size / K_1024;
           String result = null;
           if (sizeKb < 0) {
               result = "0KB";
           } else if (sizeKb < K_1024) {
               result = sizeKb + "KB";
           } else if (sizeKb < MB) {
               double sizeMb = Math.round(1.0 * sizeKb / K_1024 * 1000) / 1000.0;
               result = String.format("%.1f", sizeMb) + "MB";
           } else {
               // Dividing by 1024 in long first drops the KB left over below a whole MB. For
               // example, 3,145,728 KB becomes 3072, giving "3.0GB".
               double sizeGb = Math.round(1.0 * (sizeKb / K_1024) / K_1024 * 1000) / 1000.0;
               result = String.format("%.1f", sizeGb) + "GB";
           }
           return result;
       }
}
