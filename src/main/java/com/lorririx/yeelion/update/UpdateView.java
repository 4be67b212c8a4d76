/*
 * Drives the update flow for one activity: checkForUpdate shows an optional progress dialog,
 * prepares the update dialog and starts CheckVersionTask, whose result comes back through
 * onUpdateFound, onNoUpdate or onCheckFailed. When an update is found, showUpdateDialog decides
 * whether to show it, using counters kept in AppPreferences, and fills the normal or forced page
 * of a ViewFlipper. Button clicks start, pause or resume the download through DownloadManager2;
 * for a forced update the view also binds the download service, whose callback copies progress
 * into downloadItem and redraws the dialog on the UI thread. checkForUpdate must run first, since
 * every later step uses the dialog and pause button it creates.
 */
package com.lorririx.yeelion.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lorririx.smart.common.util.FileUtil;
import com.lorririx.smart.dl.controller.callback.DownloadServiceCallback;
import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.manager.DownloadManager;
import com.lorririx.smart.dl.manager.DownloadService;
import com.lorririx.smart.dl.util.DownloadManager2;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.UpdateDialogAdapter;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.download.CheckVersionTask;
import com.lorririx.yeelion.ui.WidthFitDialog;
import com.lorririx.yeelion.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UpdateView implements View.OnClickListener, CheckVersionTask.UpdateListener {

	private static final String TAG = "UpdateView";
	private WidthFitDialog dialog;
	private Activity activity;
	private UpdateInfo updateInfo;
	private boolean silentCheck;
	private ProgressDialog progressDialog;

	private boolean bound;
	private DownloadServiceConnection serviceConnection;
	private ProgressBar progressBar;
	private TextView progressText;
	private View pauseButton;
	private boolean paused = false;
	private DownloadItem downloadItem;
	/**
	 * Each event copies the state of the service item whose URL equals downloadItem's into
	 * downloadItem, stopping at the first match, then redraws; with no match the redraw uses the
	 * state already held. All three events take this same path.
	 */
	private DownloadServiceCallback downloadCallback = new DownloadServiceCallback.Stub() {

		@Override
		public void onDownloadsRemoved(List<DownloadItem> ids)
				throws RemoteException {
			for (DownloadItem downloadItem2 : ids) {
				if (downloadItem.getUrl().equals(downloadItem2.getUrl())) {
					downloadItem.setBytesDone(downloadItem2.getBytesDone());
					downloadItem.setFileSize(downloadItem2.getFileSize());
					downloadItem.setDownloadState(downloadItem2
							.getDownloadState());
					downloadItem.setApkPath(downloadItem2.getApkPath());
					downloadItem.setPriority(downloadItem2.getPriority());
					downloadItem.setSourceType(downloadItem2.getSourceType());
					downloadItem.setFileType(downloadItem2.getFileType());
					break;
				}
			}
			// Binder callbacks run off the UI thread, so the view update is posted to it.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateDownloadState(downloadItem);
				}
			});
		}

		@Override
		public void onDownloadsChanged(List<DownloadItem> ids)
				throws RemoteException {
			onDownloadsRemoved(ids);
		}

		@Override
		public void onDownloadsAdded(List<DownloadItem> ids)
				throws RemoteException {
			// The service reports its items' progress here, once a second.
			onDownloadsRemoved(ids);
		}

	};

	public UpdateView(Activity activity) {
		this.activity = activity;
	}

	/**
	 * silentCheck is kept for the later callbacks: true skips the progress dialog and the
	 * no-update toast, and lets shouldShowDialog limit how often the dialog appears.
	 */
	public void checkForUpdate(boolean silentCheck) {
		this.silentCheck = silentCheck;
		if (!silentCheck) {
			progressDialog = new ProgressDialog(activity);
			progressDialog
					.setMessage(activity.getString(R.string.common_checking));
			progressDialog.show();
		}
		// The dialog and pause button are built before the task starts, so the result callbacks
		// and the click handler find them in place.
		serviceConnection = new DownloadServiceConnection(this, downloadCallback);
		dialog = new WidthFitDialog(activity, R.style.CommonDialogStyle);
		dialog.setContentView(R.layout.update_dialog);
		dialog.resizeToScreen(activity);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_border);
		pauseButton = dialog.findViewById(R.id.update_dialog_title_pause);
		pauseButton.setOnClickListener(this);
		new CheckVersionTask(activity, this, silentCheck).execute("");
	}

	@Override
	public void onUpdateFound(UpdateInfo update) {
		this.updateInfo = update;
		dismissProgressDialog();
		showUpdateDialog(this.silentCheck);
	}

	@Override
	public void onCheckFailed() {
		dismissProgressDialog();
		showErrorView();
	}

	@Override
	public void onNoUpdate() {
		dismissProgressDialog();
		if (!silentCheck) {
			Toast.makeText(activity, R.string.common_has_been_newsest,
					Toast.LENGTH_LONG).show();
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Type 1 always gives true and type 0 is rate-limited; any other type, or no update, gives
	 * false. In the first-run year, type 0 needs today to differ from the stored check day, be
	 * more than 6 days after the first-run day, and fewer than 3 earlier shows: first run day 10,
	 * today day 20, last check day 15, count 2 gives true.
	 */
	private boolean shouldShowDialog(AppPreferences appPreferences) {
		boolean showDialog = false;
		if (updateInfo != null) {
			Logger.logDebug("NormalUpdate", "updateItem.getType():"
					+ updateInfo.getType());
			if (updateInfo.getType() == 0) {
				long firstRunTime = appPreferences.getFirstRunTime();
				Date date = new Date(firstRunTime);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int firstYear = calendar.get(Calendar.YEAR);
				int firstDay = calendar.get(Calendar.DAY_OF_YEAR);

				int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
				int checkUpdateDay = appPreferences.getCheckUpdateDay();
				Logger.logDebug("NormalUpdate", "firstYear:" + firstYear
						+ "-firstDay:" + firstDay);
				Logger.logDebug("NormalUpdate", "currentYear:" + currentYear
						+ "-currentDay:" + currentDay);
				Logger.logDebug("NormalUpdate", "checkUpdateDay:"
						+ checkUpdateDay);
				if (currentYear == firstYear) {
					if (currentDay != checkUpdateDay) {
						if (currentDay - firstDay > 6) {
							if (appPreferences.getCheckUpdateCount() < 3) {
								showDialog = true;
								Logger.logDebug("NormalUpdate",
										"currentYear == firstYear:dialog will show");
							}
						}
					}
				} else if (currentYear > firstYear) {
					// Counts every year as 365 days and skips the check-day test: first run day
					// 362 and today day 3 gives 6, too few; today day 4 gives 7 and shows if the
					// count is under 3.
					if (365 - firstDay + currentDay > 6) {
						if (appPreferences.getCheckUpdateCount() < 3) {
							showDialog = true;
							Logger.logDebug("NormalUpdate",
									"currentYear > firstYear:dialog will show");
						}
					}
				}
			} else if (updateInfo.getType() == 1) {
				showDialog = true;
				Logger.logDebug("NormalUpdate", "force update dialog will show");
			}
		}
		return showDialog;
	}

	private void showErrorView() {
		// Flipper child 4 is the error page; while paused the pause page stays in front, so errors
		// are not drawn over it.
		if (this.dialog == null || paused)
			return;
		ViewFlipper viewFlipper = (ViewFlipper) dialog
				.findViewById(R.id.update_dialog_flipper);
		viewFlipper.setDisplayedChild(4);
		pauseButton.setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.update_dialog_error_centerBtn)
				.setOnClickListener(this);
	}

	private void updateDownloadState(DownloadItem downloadItem) {
		// State 2 draws progress, 3 returns to the forced description page, 5 shows the error
		// page; other states change nothing.
		switch (downloadItem.getDownloadState()) {
		case 2:
			// progressBar and progressText are set only by the forced-update button, so progress
			// events before that click are ignored.
			if (progressBar != null && progressText != null && dialog != null) {
				int bytesDone = downloadItem.getBytesDone();
				int fileSize = downloadItem.getFileSize();
				// A zero size is skipped to avoid dividing by zero; the 100L makes the product
				// long, so 30,000,000 of 60,000,000 bytes gives 50% instead of overflowing int.
				if (fileSize != 0) {
					int percent = (int) (bytesDone * 100L / fileSize);
					progressText.setText(new StringBuilder().append(percent)
							.append("%").toString());
					progressBar.setProgress(bytesDone);
					progressBar.setMax(fileSize);
				}
				if (pauseButton.getVisibility() == View.GONE) {
					pauseButton.setVisibility(View.VISIBLE);
				}
			}
			break;
		// Shows the forced description page and its list again and hides the pause button.
		case 3:
			ViewFlipper viewFlipper = (ViewFlipper) dialog
					.findViewById(R.id.update_dialog_flipper);
			viewFlipper.setDisplayedChild(1);
			dialog.findViewById(R.id.update_dialog_force_desc_listview)
					.setVisibility(View.VISIBLE);
			if (pauseButton.getVisibility() == View.VISIBLE) {
				pauseButton.setVisibility(View.GONE);
			}
			break;
		case 5:
			showErrorView();
			break;
		default:
			break;
		}
	}

	/**
	 * A non-silent check always shows the dialog; each shown dialog stores today's day of year and
	 * raises the show count, the two values shouldShowDialog tests.
	 */
	private void showUpdateDialog(boolean silentCheck) {
		AppPreferences appPreferences = AppPreferences.getInstance(activity);
		if (!silentCheck || shouldShowDialog(appPreferences)) {
			appPreferences.setCheckUpdateDay(Calendar.getInstance().get(
					Calendar.DAY_OF_YEAR));
			appPreferences.setCheckUpdateCount(appPreferences
					.getCheckUpdateCount() + 1);
			showDescriptionLayout();
			dialog.show();
		}
	}

	private void showDescriptionLayout() {
		int type = updateInfo.getType();
		// Any type other than 0, 1 or 3 leaves the flipper unfilled while the dialog is still
		// shown.
		if (type == 0 || type == 3)
			setupNormalLayout();
		else if (type == 1)
			setupForceLayout();
	}

	private void setupForceLayout() {
		ViewFlipper viewFlipper = (ViewFlipper) dialog
				.findViewById(R.id.update_dialog_flipper);
		UpdateDialogAdapter updateDialogAdapter = new UpdateDialogAdapter(
				activity, updateInfo.getDescContentList());
		// Not cancelable, so back or an outside tap cannot dismiss a forced update.
		dialog.setCancelable(false);
		viewFlipper.setDisplayedChild(1);
		ListView listView = (ListView) dialog
				.findViewById(R.id.update_dialog_force_desc_listview);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
		// With more than 8 entries the list height is capped at 225 pixels; otherwise it keeps its
		// layout height.
		if (updateInfo.getDescContentList().size() > 8) {
			layoutParams.height = 225;
		}
		listView.setLayoutParams(layoutParams);
		listView.setAdapter(updateDialogAdapter);
		TextView textView = (TextView) dialog
				.findViewById(R.id.update_dialog_force_desc_title);
		textView.setText(updateInfo.getDescTitle());
		textView = (TextView) dialog
				.findViewById(R.id.update_dialog_force_desc_header);
		textView.setText(updateInfo.getDescHeader());
		dialog.findViewById(R.id.update_dialog_force_centerBtn)
				.setOnClickListener(this);
	}

	private void setupNormalLayout() {
		ViewFlipper viewFlipper = (ViewFlipper) dialog
				.findViewById(R.id.update_dialog_flipper);
		UpdateDialogAdapter updateDialogAdapter = new UpdateDialogAdapter(
				activity, updateInfo.getDescContentList());
		viewFlipper.setDisplayedChild(0);
		ListView listView = (ListView) dialog
				.findViewById(R.id.update_dialog_normal_desc_listview);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
		if (updateInfo.getDescContentList().size() > 8) {
			layoutParams.height = 225;
		}
		listView.setLayoutParams(layoutParams);
		listView.setAdapter(updateDialogAdapter);
		TextView textView = (TextView) dialog
				.findViewById(R.id.update_dialog_normal_desc_title);
		textView.setText(updateInfo.getDescTitle());
		textView = (TextView) dialog
				.findViewById(R.id.update_dialog_normal_desc_header);
		textView.setText(updateInfo.getDescHeader());
		dialog.findViewById(R.id.update_dialog_normal_leftBtn)
				.setOnClickListener(this);
		dialog.findViewById(R.id.update_dialog_normal_rightBtn)
				.setOnClickListener(this);
		// Type 3 hides the title bar and its divider, leaving only the description page.
		if (updateInfo.getType() == 3) {
			dialog.findViewById(R.id.update_dialog_title_layout).setVisibility(
					View.GONE);
			dialog.findViewById(R.id.update_dialog_title_divider)
					.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before an update has been found are ignored.
		if (dialog == null || updateInfo == null) {
			return;
		}
		ViewFlipper viewFlipper = null;
		switch (v.getId()) {
		// Flipper children used here: 0 normal page, 1 forced description, 2 progress, 3 pause, 4
		// error.
		case R.id.update_dialog_normal_leftBtn:
			Logger.logDebug(TAG, "onClick update_dialog_normal_leftBtn");
			closeDialog();
			break;
		case R.id.update_dialog_normal_rightBtn:
			Logger.logDebug(TAG, "onClick update_dialog_normal_rightBtn");
			// The normal update downloads after the dialog closes and binds no service, so its
			// progress is not shown in this dialog.
			dialog.dismiss();
			startDownload(false);
			break;
		case R.id.update_dialog_force_centerBtn:
			Logger.logDebug(TAG, "onClick update_dialog_force_centerBtn");
			viewFlipper = (ViewFlipper) dialog
					.findViewById(R.id.update_dialog_flipper);
			viewFlipper.setDisplayedChild(2);
			dialog.findViewById(R.id.update_dialog_force_desc_listview)
					.setVisibility(View.GONE);
			((TextView) dialog.findViewById(R.id.update_dialog_title))
					.setText(R.string.update_dialog_title_updating);
			pauseButton.setVisibility(View.VISIBLE);
			progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
			progressText = (TextView) dialog
					.findViewById(R.id.progress_textview);
			// The service is bound after the download starts; progress then reaches
			// updateDownloadState through downloadCallback.
			DownloadManager2.setDownloadMode(activity, 0);
			startDownload(true);
			bindDownloadService();
			break;
		case R.id.update_dialog_pause_leftBtn:
			Logger.logDebug(TAG, "onClick update_dialog_pause_leftBtn");
			// Leaving from the pause page pauses the download and then ends the whole process.
			DownloadManager2.pauseDownload(activity, downloadItem);
			System.exit(0);// 暂停时退出应用
			break;
		case R.id.update_dialog_pause_rightBtn:
			// Clearing paused lets later errors show the error page again.
			paused = false;
			Logger.logDebug(TAG, "onClick update_dialog_pause_rightBtn");
			pauseButton.setVisibility(View.VISIBLE);
			viewFlipper = (ViewFlipper) dialog
					.findViewById(R.id.update_dialog_flipper);
			viewFlipper.setDisplayedChild(2);
			DownloadManager2.startDownload(activity, downloadItem);
			break;
		case R.id.update_dialog_error_centerBtn:
			Logger.logDebug(TAG, "onClick update_dialog_error_centerBtn");
			viewFlipper = (ViewFlipper) dialog
					.findViewById(R.id.update_dialog_flipper);
			viewFlipper.setDisplayedChild(2);
			DownloadManager2.startDownload(activity, downloadItem);
			break;
		case R.id.update_dialog_title_pause:
			Logger.logDebug(TAG, "onClick update_dialog_title_pause");
			// paused blocks showErrorView until resume; the pause page's buttons are wired here
			// because this is where that page is shown.
			paused = true;
			pauseButton.setVisibility(View.GONE);
			viewFlipper = (ViewFlipper) dialog
					.findViewById(R.id.update_dialog_flipper);
			viewFlipper.setDisplayedChild(3);
			dialog.findViewById(R.id.update_dialog_pause_leftBtn)
					.setOnClickListener(this);
			dialog.findViewById(R.id.update_dialog_pause_rightBtn)
					.setOnClickListener(this);
			DownloadManager2.pauseDownload(activity, downloadItem);
			break;
		default:
			break;
		}
	}

	private void startDownload(boolean forceUpdate) {
		// A fresh item replaces any earlier one; its URL is what downloadCallback matches service
		// items against. The item is added before it is started.
		downloadItem = new DownloadItem(1);
		String savePath = FileUtil.getAppExternalFilesDir(activity);
		downloadItem.setSavePath(savePath);
		downloadItem.setApkDownloadType(0);
		downloadItem.setApkInstallType(1);
		downloadItem.setTitle(updateInfo.getDescTitle());
		downloadItem.setUrl(getUpdateUrl());
		downloadItem.setFileType(1);
		DownloadManager2.addDownload(activity, downloadItem);
		DownloadManager2.startDownload(activity, downloadItem);
	}

	private String getUpdateUrl() {
		return updateInfo.getUrl();
	}

	private void bindDownloadService() {
		// bound keeps the service from being bound twice and tells unbindDownloadService whether
		// there is a binding to release.
		if (!bound) {
			Logger.logDebug(TAG, "bind");
			Intent intent = new Intent(activity, DownloadManager.class);
			activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			this.bound = true;
		}
	}

	private void unbindDownloadService() {
		if (this.bound) {
			Logger.logDebug(TAG, "unbind");
			activity.unbindService(serviceConnection);
			this.bound = false;
		}
	}

	private void closeDialog() {
		// Releases the service binding, if any, before dismissing the dialog.
		unbindDownloadService();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Registers the given callback with the download service once connected; the view itself is
	 * held only through a weak reference.
	 */
	private static class DownloadServiceConnection implements ServiceConnection {

		WeakReference<UpdateView> viewRef;
		DownloadServiceCallback listener;

		public DownloadServiceConnection(UpdateView view,
				DownloadServiceCallback listener) {
			super();
			this.viewRef = new WeakReference<UpdateView>(view);
			this.listener = listener;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			DownloadService downloadService = DownloadService.Stub
					.asInterface(service);
			// A failed registration is only printed, so no progress events will arrive for this
			// dialog.
			try {
				downloadService.registerCallback(listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Logger.logDebug(TAG, "remote download service connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			UpdateView innerView = this.viewRef.get();
			if (innerView == null) {
				return;
			}
		}

	}

}
