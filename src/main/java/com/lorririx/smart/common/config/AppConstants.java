/*
 * Holds fixed app-wide settings: state codes, the package name, a mobile browser user agent,
 * connection timeouts, thumbnail and file-name suffixes, and ARM variant names with their library
 * directories. Every member except thumbSize and cacheDir is a compile-time constant, so classes
 * that read one keep their own copy of its value.
 */
package com.lorririx.smart.common.config;

public class AppConstants {

	/** 一些常类 */
	// 状态：闲忙准备
	public static final int stateIdle = 0;
	public static final int stateBusy = 1;
	public static final int stateReady = 2;
	public static final int stateFailed  = 3;
	
	public static final String packageName = "com.lorririx.smart";
	public static final String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

	public static final String secretToken = "YOUR_SECRET_KEY";
	/** connection related */
	public static final int connectTimeout = 30000;
	public static final int readTimeout = 20000;

	public static final int specialCode = 555;
	
	/**
	 * 缩列图相关的参数
	 */
	public static int thumbSize = (int) (200 * 2f);
	public static final String bfImageSuffix = ".bfimg";
	public static final String thumbsDirName = "thumbs";	
	public static final String shootDirName = "shoot";
	
	/**
	 * 通过推送下载的封面名称
	 */
	public static final String pushCoverFileName = "download_push_message_cover.jpg";

	/** 通用常量 */
	public static final boolean enableLogging = true;

	// 图片格式后缀
	public static final String bmpSuffix = ".bmp";
	public static final String jpgSuffix = ".jpg";
	public static final String flagOn = "1";
	public static final int versionCode = 22;
	/**
	 * Not final, so any code may reassign it, and readers see whatever value was last stored.
	 */
	public static String cacheDir = "";

	public interface ArchNames {
		public static final String armV5 = "arm_v5";
		public static final String armV6 = "arm_v6";
		public static final String armV7 = "arm_v7";
		public static final String armV7Neon = "arm_v7_neon";
	}

	public interface NativeLibPaths {
		/**
		 * Each path ends with a slash, so a library file name can be appended directly.
		 */
		public static final String v5aLibPath = "/data/data/com.lorririx.smart.libso.v5a/lib/";
		public static final String v6aLibPath = "/data/data/com.lorririx.smart.libso.v6a/lib/";
		public static final String v7aLibPath = "/data/data/com.lorririx.smart.libso.v7a/lib/";
	}
}
