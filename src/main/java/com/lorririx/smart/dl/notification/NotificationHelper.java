/*
 * Shows one status-bar notification per download and changes it as the download moves on.
 * showDownloading builds the notification and keeps it in a map keyed by an id derived from the
 * item's app name and URL. showInstallReady, showFailed, showPaused and updateProgress look that
 * object up, change its view and post it again. They return silently if showDownloading has not
 * run for that id. Taps on its views fire PendingIntents that start the service class last passed
 * to getInstance, carrying the item and an int command as extras.
 */
package com.lorririx.smart.dl.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.util.ResUtil;

import java.util.HashMap;

/**
 * 负责显示下载过程中的通知栏。
 */

public class NotificationHelper {

	/**
	 * Built on the first getInstance call, which also fixes the context used for every resource
	 * lookup and intent.
	 */
	private static NotificationHelper instance;
	private Context context;
	private static NotificationManager notificationManager;
	/**
	 * Keyed by notificationId(item); entries are never removed, not even by the cancel methods.
	 */
	private HashMap<Integer, Notification> notifications;
	/**
	 * Only its class is used, as the target of every action intent, and each getInstance call
	 * replaces it.
	 */
	private static Service taskListener;

	public static NotificationHelper getInstance(Context context, Service listener) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		taskListener = listener;
		return instance;
	}

	private NotificationHelper(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = new HashMap<Integer, Notification>();
	}

	/**
	 * 新的下载任务开始、继续下载通知显示
	 */
	public void showDownloading(DownloadItem item) {
		if (item != null) {
			buildDownloadingNotification(item);
		}
	}

	/**
	 * 创建下载通知
	 */
	private void buildDownloadingNotification(DownloadItem item) {
		Notification notification = new Notification();
		notification.icon = ResUtil.getResId(context, "R.drawable.lib_notification_download");
		// The notification is marked ongoing on API 11 and up and no-clear on older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		} else {
			notification.flags |= Notification.FLAG_NO_CLEAR;
		}

		RemoteViews contentView = new RemoteViews(
				context.getPackageName(),
				ResUtil.getResId(context, "R.layout.lib_layout_notification"));
		contentView.setTextViewText(
				ResUtil.getResId(context, "R.id.notification_title_text"),
				context.getString(ResUtil.getResId(context,
						"R.string.notification_downloading"))
						+ item.getTitle());
		contentView.setImageViewResource(
				ResUtil.getResId(context, "R.id.notification_appIcon"),
				ResUtil.getResId(context, "R.drawable.lib_push"));
		contentView.setViewVisibility(
				ResUtil.getResId(context, "R.id.notification_progress_bar"),
				View.VISIBLE);
		contentView.setViewVisibility(
				ResUtil.getResId(context, "R.id.notification_cancel"),
				View.GONE);
		// A max and progress of zero leave the bar empty until updateProgress supplies real
		// numbers.
		contentView.setProgressBar(
				ResUtil.getResId(context, "R.id.notification_progress_bar"), 0,
				0, false);
		contentView.setTextViewText(
				ResUtil.getResId(context, "R.id.notification_retry_text"),
				context.getString(ResUtil.getResId(context,
						"R.string.notification_download_click_pause")));
		notification.contentView = contentView;
		// On API 11 and up only the retry_text view reacts to a tap; on older releases the whole
		// notification carries the same command 2 intent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notification.contentView
					.setOnClickPendingIntent(
							ResUtil.getResId(context,
									"R.id.notification_retry_text"),
							createActionIntent(item, 2));
		} else {
			notification.contentIntent = createActionIntent(item, 2);
		}
		// Stored before posting so every later show or update call finds and changes this same
		// object; a second showDownloading for the same id replaces it.
		int notificationId = notificationId(item);
		notifications.put(notificationId, notification);
		notificationManager.notify(notificationId, notification);
	}

	public void showInstallReady(DownloadItem item) {
		if (item == null || notifications == null) {
			return;
		}
		int notificationId = notificationId(item);
		Notification notification = notifications.get(notificationId);
		if (notification == null || notification.contentView == null) {
			return;
		}
		// Plain assignment drops the ongoing or no-clear flag set at build time and leaves only
		// auto-cancel, so the finished notification can be dismissed.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setViewVisibility(
				ResUtil.getResId(context, "R.id.notification_progress_bar"),
				View.GONE);
		notification.contentView.setViewVisibility(
				ResUtil.getResId(context, "R.id.notification_retry_text"),
				View.VISIBLE);
		notification.contentView.setTextViewText(
				ResUtil.getResId(context, "R.id.notification_retry_text"),
				context.getString(ResUtil.getResId(context,
						"R.string.notification_download_click_install")));
		notification.contentView.setTextViewText(
				ResUtil.getResId(context, "R.id.notification_title_text"),
				item.getTitle()
						+ context.getString(ResUtil.getResId(context,
								"R.string.notification_download_complete")));
		// Command 8 replaces the command 2 intent that was set at build time on the same view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notification.contentView
					.setOnClickPendingIntent(
							ResUtil.getResId(context,
									"R.id.notification_retry_text"),
							createActionIntent(item, 8));
		} else {
			notification.contentIntent = createActionIntent(item, 8);
		}
		notificationManager.notify(notificationId, notification);
		notifications.put(notificationId, notification);
	}

	public void showFailed(DownloadItem item) {
		if (item == null || notifications == null) {
			return;
		}
		int notificationId = notificationId(item);
		Notification notification = notifications.get(notificationId);
		if (notification == null || notification.contentView == null) {
			return;
		}
		// Unlike showInstallReady, this leaves the flags and the progress bar visibility as they
		// were.
		notification.contentView.setTextViewText(
				ResUtil.getResId(context, "R.id.notification_retry_text"),
				context.getString(ResUtil.getResId(context,
						"R.string.notification_download_retry_text")));

		// The older-release branch below hides this view again, so the cancel view only stays
		// visible on API 11 and up.
		notification.contentView.setViewVisibility(
				ResUtil.getResId(context, "R.id.notification_cancel"),
				View.VISIBLE);

		notification.contentView.setTextViewText(
				ResUtil.getResId(context, "R.id.notification_title_text"),
				item.getTitle()
						+ context.getString(ResUtil.getResId(context,
								"R.string.notification_download_fail")));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notification.contentView.setViewVisibility(
					ResUtil.getResId(context, "R.id.notification_cancel"),
					View.VISIBLE);
			notification.contentView
					.setOnClickPendingIntent(
							ResUtil.getResId(context,
									"R.id.notification_retry_text"),
							createActionIntent(item, 1));
			notification.contentView
					.setOnClickPendingIntent(
							ResUtil.getResId(context, "R.id.notification_cancel"),
							createActionIntent(item, 3));
		} else {
			notification.contentView.setViewVisibility(
					ResUtil.getResId(context, "R.id.notification_cancel"),
					View.GONE);
			notification.contentIntent = createActionIntent(item, 1);
		}

		notificationManager.notify(notificationId, notification);
		notifications.put(notificationId, notification);
	}

	public void showPaused(DownloadItem item) {
		if (item == null || notifications == null) {
			return;
		}

		int notificationId = notificationId(item);
		Notification notification = notifications.get(notificationId);
		if (notification == null || notification.contentView == null) {
			return;
		}

		// Flags stay as set at build time, so the paused notification remains ongoing or no-clear.
		notification.contentView.setViewVisibility(
				ResUtil.getResId(context, "R.id.notification_progress_bar"),
				View.GONE);
		notification.contentView.setViewVisibility(
				ResUtil.getResId(context, "R.id.notification_retry_text"),
				View.VISIBLE);
		notification.contentView.setTextViewText(
				ResUtil.getResId(context, "R.id.notification_retry_text"),
				context.getString(ResUtil.getResId(context,
						"R.string.notification_download_click_resume")));
		notification.contentView.setTextViewText(
				ResUtil.getResId(context, "R.id.notification_title_text"),
				item.getTitle()
						+ context.getString(ResUtil.getResId(context,
								"R.string.notification_download_pause")));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notification.contentView.setViewVisibility(
					ResUtil.getResId(context, "R.id.notification_cancel"),
					View.VISIBLE);
			notification.contentView
					.setOnClickPendingIntent(
							ResUtil.getResId(context, "R.id.notification_cancel"),
							createActionIntent(item, 3));
			notification.contentView
					.setOnClickPendingIntent(
							ResUtil.getResId(context,
									"R.id.notification_retry_text"),
							createActionIntent(item, 1));
		} else {
			notification.contentIntent = createActionIntent(item, 1);
		}
		notificationManager.notify(notificationId, notification);
		notifications.put(notificationId, notification);
	}

	/**
	 * Removes it from the status bar only. The map keeps the object, so a later showPaused,
	 * showFailed or showInstallReady for the same item posts it again.
	 */
	public void cancelItem(DownloadItem item) {
		notificationManager.cancel(notificationId(item));
	}

	public void cancelById(int id) {
		notificationManager.cancel(id);
	}

	/**
	 * Cancels every notification this app posted and leaves the map untouched.
	 */
	public void cancelAll() {
		notificationManager.cancelAll();
	}

	public void updateProgress(DownloadItem item) {
		if (item == null || notifications == null) {
			return;
		}
		int notificationId = notificationId(item);
		Notification notification = notifications.get(notificationId);
		if (notification == null) {
			return;
		}
		// The bar shows bytesDone over fileSize, e.g. 512 of 2048 fills a quarter. The changed
		// object is already in the map, so it only needs to be reposted.
		int progress = item.getBytesDone();
		int max = item.getFileSize();
		notification.contentView
				.setProgressBar(
						ResUtil.getResId(context,
								"R.id.notification_progress_bar"), max,
						progress, false);
		notificationManager.notify(notificationId(item), notification);
	}

	private int notificationId(DownloadItem item) {
		return item == null ? 0 : computeNotificationId(item);
	}

	/**
	 * Items with the same app name and URL get the same id and share one notification.
	 */
	private int computeNotificationId(DownloadItem item) {
		if (item == null) {
			return 0;
		}
		// The decimal lengths of app name and URL are joined, e.g. name length 6 and URL length
		// 120 give "6120", and then mixed with the hash of both texts.
		String idStr = "";
		// An empty or null part adds no digits. If both parts are absent, idStr stays empty,
		// parseInt throws and the id falls back to getAttemptCount.
		if (item.getAppName() != null && item.getAppName().length() != 0) {
			idStr += item.getAppName().length();
		}
		if (item.getUrl() != null && item.getUrl().length() != 0) {
			idStr += item.getUrl().length();
		}
		// Keeps the first seven digits. For example, name length 12 and URL length 123456 give
		// 12123456, which is cut to 1212345. Seven digits keep both the parse and 31 * id (at most
		// 309999969) inside the int range.
		if (idStr.length() >= 8) {
			idStr = idStr.substring(0, 7);
		}
		int id;

		try {
			id = Integer.parseInt(idStr);
			// A null app name or URL enters the hash as the text null.
			id = 31 * id + (item.getAppName() + "|" + item.getUrl()).hashCode();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			id = item.getAttemptCount();
		}
		// abs keeps the id non-negative except for Integer.MIN_VALUE.
		return Math.abs(id);
	}

	/**
	 * 生成通知栏按钮点击所用的PendingIntent，命令随Intent传给下载服务。
	 */
	private PendingIntent createActionIntent(DownloadItem item, int command) {
		// getInstance must have received a non-null service before this runs, since the service's
		// class names the target.
		Intent intent = new Intent(context, taskListener.getClass());
		Bundle bundle = new Bundle();
		// The whole item travels as a Serializable extra under downloadItem, with the command
		// under download_command.
		bundle.putSerializable("downloadItem", item);
		bundle.putInt("download_command", command);
		intent.putExtras(bundle);
		// The request code is id times 31 plus command, so each button of one item keeps its own
		// intent; FLAG_UPDATE_CURRENT refreshes its extras.
		return PendingIntent.getService(context, notificationId(item) * 31 + command,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

	}

}
