/*
 * Pauses or resumes downloads when storage media is unmounted or mounted, but only when the
 * affected path equals the primary external storage path. Both calls pass 2 to DownloadManager2.
 */
package com.lorririx.smart.dl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.lorririx.smart.dl.util.DownloadManager2;
import com.lorririx.smart.dl.util.LogHelper;

public class SdcardChangeReceiver extends BroadcastReceiver {
	private final String TAG = "SdcardChangeReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String sdcardPath = getSdcardPathFromIntent(intent);
		String currentSdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		LogHelper.debug(TAG, "下载内存卡情况 onReceive start---------------------------");
		LogHelper.debug(TAG, "下载内存卡情况 :收到存储卡变动消息 :" + intent.getAction() + "变动的存储卡是:" + sdcardPath);
		LogHelper.debug(TAG, "下载内存卡情况 onReceive 当前使用的存储卡：" + currentSdcardPath);
		if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			// sdcard 插入
			if (sdcardPath.equals(currentSdcardPath)) {
				LogHelper.debug(TAG, "下载内存卡情况 :当前所用sdcard已插入，尝试恢复下载");
				DownloadManager2.resumeDownloads(context, 2);
			}
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
			// sdcard 卸载
			if (sdcardPath.equals(currentSdcardPath)) {
				LogHelper.debug(TAG, "下载内存卡情况 :当前所用sdcard已卸载，暂停下载");
				DownloadManager2.pauseDownloads(context, 2);
			}
		}
	}

	private String getSdcardPathFromIntent(Intent intent) {
		String result = intent.getDataString();
		if (result != null) {
			try {
				result = result.split("file://")[1];
			} catch (Exception e) {
				e.printStackTrace();
				result = "/";
			}
		}
		return result;
	}
}
