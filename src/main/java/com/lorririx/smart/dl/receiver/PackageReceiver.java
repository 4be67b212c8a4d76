/*
 * On an app install broadcast, looks up the download record for the installed package and asks
 * DownloadManager2 to delete its APK.
 */
package com.lorririx.smart.dl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorririx.smart.dl.database.DownloadDao;
import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.util.DownloadManager2;
import com.lorririx.smart.dl.util.LogHelper;

/**
 * 应用安装完成监听接收器
 */
public class PackageReceiver extends BroadcastReceiver {
	private static String TAG = "PackageReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only PACKAGE_ADDED is handled. Its data string reads "package:" plus the name, and
		// substring(8) strips those eight characters, so "package:com.x" becomes "com.x".
		if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			// 去掉 "package:" 前缀
			String packageName = intent.getDataString().substring(8);
			DownloadDao dao = DownloadDao.getInstance(context);
			DownloadItem selectApkItem = dao.getItemByPackageName(packageName);
			if(selectApkItem != null){
				LogHelper.debug(TAG, "下载收到apk安装完成广播，发出删除apk文件命令"+selectApkItem);
				DownloadManager2.deleteApk(context,selectApkItem);
			}
		}
	}
}
