/*
 * Builds a fresh DownloadControllerImpl on each call for the accepted types, so callers must
 * null-check the result for any other type.
 */
package com.lorririx.smart.dl.factory;

import android.content.Context;

import com.lorririx.smart.dl.controller.DownloadController;
import com.lorririx.smart.dl.controller.DownloadControllerImpl;

/**
 * 工厂
 */

public class DownloaderFactory {
	public static final DownloadController create(Context context, int type){
		DownloadController controller = null;
		switch(type){
		// 类型1和3使用同一实现，其余类型返回null
		case 1:
		case 3:
			controller = new DownloadControllerImpl(context);
			break;
		default:break;
		}
		return controller;
	}
}
