package com.lorririx.smart.dl.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.manager.DownloadManager;

import java.util.ArrayList;

/**
 * 下载服务的静态入口：每个操作以下载服务(manager.DownloadManager)给它的命令号
 * ("download_command")启动服务，条目放在"downloadItem"，全部暂停/恢复带上原因"reason"。
 */
public class DownloadManager2 {

	private static final int COMMAND_START = 1;			// 准备/开始下载（3G或无网络时服务先弹框询问）
	private static final int COMMAND_PAUSE = 2;
	private static final int COMMAND_DELETE = 3;		// 删除条目及其文件
	private static final int COMMAND_PAUSE_ALL = 4;
	private static final int COMMAND_RESTORE_ALL = 7;
	private static final int COMMAND_ADD_WAITING = 17;	// 加入下载列表（网络等待），不开始
	private static final int COMMAND_RESUME_ON_3G = 18;

	/** 之后交给服务的条目的下载线程数，条目默认为1 */
	private static int downloadMode = 1;

	public static void addDownload(Context context, DownloadItem item) {
		sendItem(context, COMMAND_ADD_WAITING, item);
	}

	public static void prepareDownload(Context context, DownloadItem item) {
		sendItem(context, COMMAND_START, item);
	}

	public static void startDownload(Context context, DownloadItem item) {
		sendItem(context, COMMAND_START, item);
	}

	public static void pauseDownload(Context context, DownloadItem item) {
		sendItem(context, COMMAND_PAUSE, item);
	}

	/** 条目状态已由调用方设好（暂停、标志、原因），服务按此存入列表和数据库 */
	public static void updateDownloadItem(Context context, DownloadItem item) {
		sendItem(context, COMMAND_ADD_WAITING, item);
	}

	public static void deleteApk(Context context, DownloadItem item) {
		sendItem(context, COMMAND_DELETE, item);
	}

	public static void setDownloadMode(Context context, int mode) {
		downloadMode = mode;
	}

	public static void startAllDownloads(Context context) {
		send(context, COMMAND_RESUME_ON_3G, new Bundle());
	}

	public static void pauseDownloads(Context context, int reason) {
		Bundle extras = new Bundle();
		extras.putInt("reason", reason);
		send(context, COMMAND_PAUSE_ALL, extras);
	}

	public static void resumeDownloads(Context context, int reason) {
		Bundle extras = new Bundle();
		extras.putInt("reason", reason);
		send(context, COMMAND_RESTORE_ALL, extras);
	}

	/** 预下载(apkDownloadType 1)且未完成的条目 */
	public static ArrayList<DownloadItem> getUnfinishedPreDownloads(ArrayList<DownloadItem> items) {
		ArrayList<DownloadItem> unfinished = new ArrayList<DownloadItem>();
		for (DownloadItem item : items) {
			if (item.getApkDownloadType() == 1 && item.getDownloadState() != 3) {
				unfinished.add(item);
			}
		}
		return unfinished;
	}

	private static void sendItem(Context context, int command, DownloadItem item) {
		item.setDownloadMode(downloadMode);
		Bundle extras = new Bundle();
		extras.putSerializable("downloadItem", item);
		send(context, command, extras);
	}

	private static void send(Context context, int command, Bundle extras) {
		Intent intent = new Intent(context, DownloadManager.class);
		extras.putInt("download_command", command);
		intent.putExtras(extras);
		context.startService(intent);
	}
}
