package com.lorririx.smart.dl.util;

/**
 * 下载引擎的全局设置
 */
public class DownloadConfig {

	/** 为 false 时每个下载只用一个分段线程，不论条目要求几个 */
	private static final boolean MULTI_THREAD_SUPPORTED = true;

	public static boolean isMultiThreadSupported() {
		return MULTI_THREAD_SUPPORTED;
	}
}
