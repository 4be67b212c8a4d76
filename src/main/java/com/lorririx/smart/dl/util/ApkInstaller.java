package com.lorririx.smart.dl.util;

import android.content.Context;

import com.lorririx.smart.common.util.DeviceInfo;
import com.lorririx.smart.dl.domain.DownloadItem;

/**
 * 安装下载完成的apk，查询条目的应用是否已安装
 */
public class ApkInstaller {

	/** 打开系统安装界面安装条目下载好的apk */
	public static void install(Context context, DownloadItem item) {
		context.startActivity(DeviceInfo.getInstallIntent(StorageUtils2.getDownloadFile(item)));
	}

	public static boolean isInstalled(Context context, DownloadItem item) {
		return DeviceInfo.isPackageInstalled(context, item.getPackageName());
	}
}
