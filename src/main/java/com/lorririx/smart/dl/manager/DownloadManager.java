/*
 * Runs the download service: it keeps the download list loaded from the DAO and starts or pauses
 * one controller per item. Ordinary downloads are capped at MAX_CONCURRENT running at once, and
 * pre-downloads start one after another from their own queue. Requests arrive as start-command
 * intents carrying an int command and a serialized item, or through the binder, which posts each
 * call to the main handler; controller callbacks are posted there too. A one-second timer copies
 * controller progress into the items, refreshes notifications, writes to the database every fifth
 * tick and pushes the list to a registered callback.
 */
package com.lorririx.smart.dl.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorririx.smart.dl.controller.DownloadController;
import com.lorririx.smart.dl.controller.callback.DownloadServiceCallback;
import com.lorririx.smart.dl.database.DownloadDao;
import com.lorririx.smart.dl.dialog.DialogActivity;
import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.factory.DownloaderFactory;
import com.lorririx.smart.dl.notification.NotificationHelper;
import com.lorririx.smart.dl.util.ApkInstaller;
import com.lorririx.smart.dl.util.DownloadManager2;
import com.lorririx.smart.dl.util.LogHelper;
import com.lorririx.smart.dl.util.NetworkUtils;
import com.lorririx.smart.dl.util.StorageUtil;
import com.lorririx.smart.dl.util.StorageUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadManager extends AbstractDownloadManager{
	
	private static final String LOG_TAG = "DownloadManager";
	
	/**
	 * Active controllers, at most one per item; an item's controller is found by comparing
	 * getDownloadItem() with equals.
	 */
	private ArrayList<DownloadController> tasks;
	
	private DownloadDao database;
	/**
	 * Static and replaced with the database contents on each onCreate; new items are prepended, so
	 * the list runs newest first.
	 */
	private static ArrayList<DownloadItem> downloadItems;
	/**
	 * Ordered pre-download queue; its head is the next pre-download to start whenever one
	 * completes, pauses or is deleted.
	 */
	private ArrayList<DownloadItem> preDownloadItems;
	/**
	 * Created in onCreate and shared with the static RemoteBinder, which posts every binder call
	 * through it.
	 */
	private static Handler mainHandler;
	private NotificationHelper notifier;
	/**
	 * Counts running ordinary downloads only; callers of launchDownload increment it, and pause,
	 * delete, completion and pause-all decrement it.
	 */
	private int runningCount = 0;

	/**
	 * Used when an intent carries no reason and on destroy; restoreAllDownloads treats it like
	 * reasons 0 to 2.
	 */
	private static final int DEFAULT_REASON = 1000;	//默认原因

	private static int MAX_CONCURRENT = 3;		//最大同时下载数目
	
	/**
	 * Built during construction, so it holds a weak reference to this instance from the start.
	 */
	private final IBinder binder = new RemoteBinder(this);
	
	private DownloadServiceCallback callback;
	/**
	 * Timer ticks since the last database write; reset to 0 at every fifth tick.
	 */
	private int updateCounter = 0;
	private Timer timer;

	private static final String APP_DIR_NAME = "yeelion";		//sdcard上的应用默认下载目录名称

	/**
	 * 开始下载
	 * @param items
	 */
	protected void startDownloads(List<DownloadItem> items) {
		// Each item passes through onDownloadStarted, so the network and storage checks and the
		// concurrency cap apply per item; items beyond the cap end up queued in state 4.
		for (DownloadItem item : items) {
			onDownloadStarted(item);
		}
	}
	
	
	/**
	 * 暂停下载
	 * @param items
	 */
	protected void pauseDownloads(List<DownloadItem> items) {

		// Matching stored items are made non-notifiable before pausing, because each pause of a
		// running item calls startNextDownload, which would otherwise start a queued member of
		// this same batch.
		for (DownloadItem download : items) {
			for (DownloadItem item : downloadItems) {
				if (download.equals(item)) {
					item.setNotifiable(false);
					break;
				}
			}
		}
		
		for (DownloadItem item : items) {
			onDownloadPaused(item);
		}
		
		// Restores notifiability once the whole batch is paused, so these items can be picked from
		// the queue again later.
		for (DownloadItem download : items) {
			for (DownloadItem item : downloadItems) {
				if (download.equals(item)) {
					item.setNotifiable(true);
					break;
				}
			}
		}
	}


	/**
	 * 删除下载
	 * @param items
	 */
	protected void deleteDownloads(List<DownloadItem> items) {
		// Pausing first releases the running slots with the batch guard in place, so
		// onDownloadDeleted then finds state 1 and only drops the controller.
		pauseDownloads(items);
		for (DownloadItem item : items) {
			onDownloadDeleted(item);
		}
	}
	
	
	/**
	 * 定义IBinder的实现
	 */
	static class RemoteBinder extends DownloadService.Stub {
		
		/**
		 * Weak so the binder object does not keep the service reachable; once it is cleared,
		 * incoming calls are dropped without error.
		 */
		WeakReference<DownloadManager> managerRef;
		
		RemoteBinder(DownloadManager m) {
			managerRef = new WeakReference<DownloadManager>(m);
		}

		/**
		 * Binder calls arrive on binder threads; every method here posts to mainHandler so list
		 * and counter changes run on one thread in arrival order.
		 */
		@Override
		public void onDownloadStarted(final DownloadItem item) throws RemoteException {
			final DownloadManager manager = managerRef.get();
			if (manager != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						manager.onDownloadStarted(item);
					}
				});
			}
		}

		@Override
		public void onDownloadPaused(final DownloadItem item) throws RemoteException {
			final DownloadManager manager = managerRef.get();
			if (manager != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						manager.onDownloadPaused(item);
					}
				});
			}
		}

		@Override
		public void onDownloadDeleted(final DownloadItem item) throws RemoteException {
			final DownloadManager manager = managerRef.get();
			if (manager != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						manager.onDownloadDeleted(item);
					}
				});
			}
		}

		@Override
		public List<DownloadItem> queryDownloads(String status) throws RemoteException {
			return null;
		}

		@Override
		public void startDownloads(final List<DownloadItem> items) throws RemoteException {
			final DownloadManager manager = managerRef.get();
			if (manager != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						manager.startDownloads(items);
					}
				});
			}
		}

		@Override
		public void pauseDownloads(final List<DownloadItem> items) throws RemoteException {
			final DownloadManager manager = managerRef.get();
			if (manager != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						manager.pauseDownloads(items);
					}
				});
			}
		}

		@Override
		public void deleteDownloads(final List<DownloadItem> items) throws RemoteException {
			final DownloadManager manager = managerRef.get();
			if (manager != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						manager.deleteDownloads(items);
					}
				});
			}
		}

		@Override
		public void registerCallback(final DownloadServiceCallback cb) throws RemoteException {
			final DownloadManager manager = managerRef.get();
			if (manager != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						manager.setCallback(cb);
					}
				});
			}
		}

		/**
		 * Clears the stored callback without comparing it to cb.
		 */
		@Override
		public void unregisterCallback(DownloadServiceCallback cb)
				throws RemoteException {
			final DownloadManager manager = managerRef.get();
			if (manager != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						manager.setCallback(null);
					}
				});
			}
		}
	}
	

	@Override
	public void onCreate() {
		LogHelper.debug(LOG_TAG, "下载服务启动 onCreate");
		super.onCreate();
		
		// Lists and handler must exist before startTimer, because the first timer tick runs after
		// 1 ms and reads tasks.
		tasks = new ArrayList<DownloadController>();
		preDownloadItems = new ArrayList<DownloadItem>();
		mainHandler = new Handler();
		
		database = DownloadDao.getInstance(this); 		//创建数据库
		
		// Item states are restored from the database here, so a state of 2 now means the previous
		// run stopped while downloading.
		downloadItems = database.getAllDownloadItems();

		notifier = NotificationHelper.getInstance(this, this); 	//创建更新通知栏的对象
		
		startTimer();

		// Runs last so the database, notifier and handler it uses are ready.
		resumeInterruptedDownloads();
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		
		// A missing command reads as 0, which matches no case, so the intent only reaches the
		// superclass.
		int command = bundle.getInt("download_command");
		
		switch (command) {
			case 1: {
				DownloadItem item = (DownloadItem) bundle.getSerializable("downloadItem");
				LogHelper.debug(LOG_TAG, "onStartCommand 下载服务收到开始下载任务" + item);
				prepareDownload(item);
			} break;
			case 2: {
				DownloadItem item = (DownloadItem) bundle.getSerializable("downloadItem");
				LogHelper.debug(LOG_TAG, "onStartCommand 下载服务收到暂停下载任务" + item);
				onDownloadPaused(item);
			} break;
			case 3: {
				DownloadItem item = (DownloadItem) bundle.getSerializable("downloadItem");
				LogHelper.debug(LOG_TAG, "onStartCommand 下载服务收到删除下载任务" + item);
				onDownloadDeleted(item);
			} break;
			case 4: {
				int reason = bundle.getInt("reason", DEFAULT_REASON);
				LogHelper.debug(LOG_TAG, "onStartCommand 下载服务收到暂停全部下载任务" + reason);
				pauseAllDownloads(reason);
			} break;
			case 7: {
				int reason = bundle.getInt("reason", DEFAULT_REASON);
				LogHelper.debug(LOG_TAG, "onStartCommand 下载服务收到恢复全部下载任务" + reason);
				restoreAllDownloads(reason);
			} break;
			case 8: {
				DownloadItem item = (DownloadItem) bundle.getSerializable("downloadItem");
				LogHelper.debug(LOG_TAG, "onStartCommand 下载服务收到安装APK任务" + item);
				ApkInstaller.install(this, item);
			} break;
			case 15: {
				LogHelper.debug(LOG_TAG, "onStartCommand 下载服务收到开始预下载任务");
				// Command 15 expects an ArrayList under the same key that other commands use for a
				// single item.
				queuePreDownloadApks((ArrayList<DownloadItem>)bundle.getSerializable("downloadItem"));
			} break;
			case 16: {
				LogHelper.debug(LOG_TAG, "onStartCommand 下载服务收到删除未完成预下载apk文件任务");
				deleteUnfinishedPreDownloads();
			} break;
			case 17: {
				LogHelper.debug(LOG_TAG, "onStartCommand 下载服务收到添加网络等待任务");
				addWaitingForNetwork((DownloadItem)bundle.getSerializable("downloadItem"));
			} break;
			case 18: {
				LogHelper.debug(LOG_TAG, "onStartCommand 下载服务收到3G下进行恢复下载任务");
				resumeOn3G();
			} break;
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// 取消所有通知
		notifier.cancelAll();
		if (mainHandler != null) {
			// Drops queued binder requests and controller callbacks so none runs after the
			// teardown below.
			mainHandler.removeCallbacksAndMessages(null);
		}
		// 暂停所有下载, 状态保持
		pauseAllDownloads(DEFAULT_REASON);
		// 停止定时器
		stopTimer();
		
		super.onDestroy();
	}


	@Override
	public synchronized void onDownloadStarted(DownloadItem item) {
		// The start is dropped silently without network, or when free bytes on the external
		// storage root are below the item's getSortIndex() value.
		if (item == null) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			return;
		}
		if (StorageUtil.getAvailableBytes(StorageUtil.getExternalStorageRoot()) < item
				.getSortIndex()) {
			return;
		}
		
		// 普通下载时，删除已有的同一预下载任务
		if(item.getApkDownloadType() == 0) {
			for(DownloadItem download : downloadItems) {
				if(item.equals(download)) {
					if(item.getApkDownloadType() == 0
							&& download.getApkDownloadType() == 1) {
						onDownloadDeleted(download);
					}
					break;
				}
			}
		}
		
		// Returns the stored instance when one is equal and copies this request's apk type onto
		// it; otherwise returns the argument itself.
		DownloadItem download = findExistingItem(item);
		
		if (!downloadItems.contains(download)) {
			if (download.getApkDownloadType() == 0) {
				// 普通下载，从预下载列表中移除
				preDownloadItems.remove(download);
			}
			download.setCreateTime(System.currentTimeMillis());
			
			// 设置下载路径
			try {
				ArrayList<String> storagePaths = StorageUtils2.getStoragePaths(this);
				// With no usable storage path the item is neither added nor started.
				if (storagePaths.size() == 0) {//SD卡均不可用
					if (download.getApkDownloadType() == 0) {
						Toast.makeText(getApplicationContext(), "当前存储卡均不可用，请稍候重试", Toast.LENGTH_LONG).show();
					}
					return;
				}
				// The save directory is the first storage path, replaced by the first path
				// containing "mnt/sdcard", plus APP_DIR_NAME and ".download", created if absent.
				if (TextUtils.isEmpty(download.getSavePath())) {
					String appSdcardPath = StorageUtils2.getStoragePaths(this).get(0);
					for(String path : storagePaths) {
						if(path.contains("mnt/sdcard")) {
							appSdcardPath = path;//只存储在默认的sdcard上
							break;
						}
					}
					String yeelionPath = appSdcardPath + File.separator + APP_DIR_NAME;
					String usedPath = yeelionPath + File.separator + ".download";
					File usedFolder = new File(usedPath);
					usedFolder.mkdirs();
					download.setSavePath(usedPath);
				}
				LogHelper.debug(LOG_TAG, "下载startDownload 初始化时设置下载路径为：" + download.getSavePath());
			} catch (Exception e) {
				LogHelper.error(LOG_TAG, "下载startDownload 初始化时设置下载路径失败："+e);
				e.printStackTrace();
			}
			
			addDownloadItem(download);
			database.insertItem(download);
		}

		// States 0, 1, 4 and 5 start or queue; state 2 (already running) and state 3 (completed)
		// are left unchanged.
		switch (download.getDownloadState()) {
		case 0:
		case 1:
		case 4:
		case 5:

			if (download.getApkDownloadType() == 1) {
				// 预下载
				launchDownload(download);
			} else {
				// 非预下载
				if (runningCount < MAX_CONCURRENT) {
					launchDownload(download);
					runningCount++;
				} else {
					// 同时下载数已满，排队
					download.setDownloadState(4);
					broadcastUpdate(download);
					database.updateItem(download);
				}
			}

			break;
		}
	}
	
	
	@Override
	public synchronized void onDownloadPaused(DownloadItem download) {
		
		if (download == null) {
			return;
		}
		
		DownloadItem item = findExistingItem(download);

		// A queued item has no running controller; flag 4 records that it was queued so a restore
		// can requeue it.
		if (item.getDownloadState() == 4) {
			item.setFlag(4);
			item.setDownloadState(1);
			database.updateItem(item);
		} else if (item.getDownloadState() == 2) {
			LogHelper.debug(LOG_TAG, "暂停下载pauseDownload " + item);
			
			item.setFlag(2);
			item.setDownloadState(1);

			// Progress is copied from the controller before pause so the saved item reflects the
			// bytes already written.
			for (DownloadController h : tasks) {
				if (h.getDownloadItem().equals(item)) {
					
					item.setBytesDone(h.getDownloadedSize());
					item.setFileSize(h.getTotalSize());
					
					h.pause();
					item.setDownloadState(1);
					if (item.getApkDownloadType() != 1) {
						// 非预下载
						broadcastUpdate(item);
						// Frees the slot, then startNextDownload may launch the oldest queued
						// ordinary item.
						runningCount--;
						startNextDownload();
					} else {
						// 预下载暂停，开始下一个预下载
						preDownloadItems.remove(item);
						if (preDownloadItems.size() > 0) {
							onDownloadStarted(preDownloadItems.get(0));
						}
					}
					break;
				}
			}
			
			// States other than 2 and 4 never reach this point, so pausing an idle, completed or
			// failed item changes nothing.
			notifier.showPaused(item);

			database.updateItem(item);
		}
	}
		
	

	@Override
	public synchronized void onDownloadDeleted(DownloadItem download) {
		
		// An item not in the list is ignored, so a repeated delete is harmless.
		if (download == null || !downloadItems.contains(download)) {
			return;
		}
		
		DownloadItem item = findExistingItem(download);
		
		LogHelper.debug(LOG_TAG, "下载删除 deleteDownload  item = " + item);
		// Removal happens before the controller loop, but the item's state is still unchanged, so
		// the running check below still sees state 2.
		removeDownloadItem(item);
		
		database.deleteItem(item);
		
		for (DownloadController h : tasks) {
			if (h.getDownloadItem().equals(item)) {
				if (item.getDownloadState() == 2) {
					h.pause();
					if (item.getApkDownloadType() != 1) {
						runningCount--;
						startNextDownload();
					} else {
						// 预下载删除任务，从预下载列表删除
						preDownloadItems.remove(item);
						if (preDownloadItems.size() > 0) {
							onDownloadStarted(preDownloadItems.get(0));		// 依次开始一个任务
						}
					}
				}
				// Removing from tasks inside the for-each is followed at once by break, so
				// iteration never continues over the modified list.
				removeTask(h);
				break;
			}
		}
		
		notifier.cancelItem(item);
		
		// Files are deleted for every state, including completed downloads.
		StorageUtils2.deleteDownloadFile(item);
		
	}
	
	
	// 真正开始下载
	private synchronized void launchDownload(DownloadItem download) {
		if (download == null) {
			return;
		}

		// 下载中
		download.setDownloadState(2);
		database.updateItem(download);
		
		DownloadController t = null;
		// A controller kept from an earlier pause is reused for the same item instead of creating
		// a second one.
		for (DownloadController h : tasks) {
			if (h.getDownloadItem().equals(download)) {
				t = h;
				
				t.startDownload(download);
				LogHelper.debug(LOG_TAG, "下载服务开始继续下载该任务 " + download);
				
				break;
			}
		}
		
		if (t == null) {
			// A new controller is chosen by the item's status, reports back to this manager, and
			// uses the item's download mode as its thread count.
			t = DownloaderFactory.create(this, download.getStatus());
			t.setListener(this);
			//设置下载线程数
			t.setThreadCount(download.getDownloadMode());
			t.startDownload(download);
			addTask(t);
			LogHelper.debug(LOG_TAG, "下载服务新建下载器，开始下载该任务 " + download);
		}
		
		// Pre-downloads stay silent: no notification and no broadcast.
		if (download.getApkDownloadType() != 1) {
			notifier.showDownloading(download);
			broadcastUpdate(download);
		}
	}


	@Override
	public void onTaskStart(final DownloadController h) {
		// Posted so controller events are handled on the same thread as binder requests.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onTaskStartInMainThread(h);
			}
			
		});
	}
	
	private void onTaskStartInMainThread(DownloadController h) {
	}


	@Override
	public void onTaskComplete(final DownloadController h) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleCompletion(h);
			}
		});
	}
	
	
	// 在主线程更新数据
	private void handleCompletion(DownloadController h) {
		
		DownloadItem download = h.getDownloadItem();
		
		LogHelper.debug(LOG_TAG, "下载完成 onCompleteInMainThread  " + download);
		
		// 已完成
		download.setDownloadState(3);
		download.setBytesDone(h.getDownloadedSize());
		download.setFileSize(h.getTotalSize());
		database.updateItem(download);

		removeTask(h);

		if (download.getApkDownloadType() == 1) {
			// 预下载完成
			preDownloadItems.remove(download);

			broadcastUpdate(download);

			// 预下载列表中依次下载下一个
			int i = -1;
			DownloadItem d = null;
			for (DownloadItem p : preDownloadItems) {
				i++;
				d = findExistingItem(p);
				if (d.getDownloadState() == 0) {
					LogHelper.debug(LOG_TAG, "下载完成后自动下载下一个" + d);
					onDownloadStarted(d);
					break;
				}
			}
			// 移除排在其前面的条目
			for (int j = 0; j < i; j++) {
				preDownloadItems.remove(0);
			}

		} else {
			// 普通下载
			notifier.showInstallReady(download);
			broadcastUpdate(download);
			// Only ordinary completions release a slot and pull the next queued item.
			runningCount--;
			startNextDownload();
		}

		// Applies to both ordinary downloads and pre-downloads.
		if (download.getApkInstallType() == 1) {
			// 直接安装
			ApkInstaller.install(this, download);
		}

	}


	@Override
	public void onTaskError(final int errorCode, final DownloadController h) {
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				handleError(errorCode, h);
			}
			
		});
	}
	
	private void handleError(int errorCode, DownloadController h) {
		
		if (h == null || h.getDownloadItem() == null) {
			return;
		}
		
		DownloadItem download = h.getDownloadItem();

		// 无网络、存储卡不可用不计入错误次数
		if (!NetworkUtils.isNetworkAvailable(this)) {
			onDownloadPaused(download);
		} else if (errorCode == 5) {
			// SD卡不可用，暂停下载
			if (download.getApkDownloadType() == 0) {
				Toast.makeText(getApplicationContext(),
						"当前存储卡均不可用，请稍候重试", Toast.LENGTH_LONG).show();
			}
			onDownloadPaused(download);
		} else if (download.getSourceType() < 3) {
			// 计数加一后重新下载
			download.setSourceType(download.getSourceType() + 1);
			database.updateItem(download);
			final DownloadController failed = h;
			final DownloadItem retry = download;
			// Waits off the main thread, then retries unless the download was paused or deleted
			// meanwhile.
			new Thread() {
				@Override
				public void run() {
					// The 10-second wait runs on its own thread so the main thread is not blocked.
					SystemClock.sleep(10000);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (retry.getDownloadState() != 2 || !downloadItems.contains(retry)) {
								return;
							}
							// The failed controller is stopped and dropped so launchDownload
							// builds a fresh one; the running slot stays held throughout.
							failed.pause();
							removeTask(failed);
							
							if (retry.getApkDownloadType() != 1) {
								notifier.cancelItem(retry);
							}
							
							launchDownload(retry);
						}
					});
				}
			}.start();
		} else {
			LogHelper.error(LOG_TAG, "下载失败 onErrorInMainThread： " + download);
			// Pausing first releases the slot and may start the next item; state 5 then overwrites
			// the state 1 that pausing set.
			onDownloadPaused(download);
			removeTask(h);
			// 下载失败
			download.setDownloadState(5);
			
			database.updateItem(download);
			if (download.getApkDownloadType() != 1) {
				notifier.showFailed(download);
				broadcastUpdate(download);
			}
		}
		
	}
	
	
	
	private void restoreAllDownloads(int reason) {
		LogHelper.debug(LOG_TAG, "下载收到全部恢复消息，并开始执行\t" + reason);
		// Without any network nothing is restored, whatever the reason.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			return;
		}
		switch (reason) {
		case 0:
		case 1:
		case 2:
		case 1000:
			// Reasons 0, 1, 2 and 1000 resume only on Wi-Fi.
			if (!NetworkUtils.isWifiConnected(this)) {
				return;
			}

			// Items paused while running (flag 2) restart directly; items paused while queued
			// (flag 4) go back to state 4 in memory only.
			for (DownloadItem download : downloadItems) {
				if (download.getDownloadState() == 1) {
					if (download.getFlag() == 2) {
						onDownloadStarted(download);
					}
					if (download.getFlag() == 4) {
						download.setDownloadState(4);
					}
				}
			}

			// Each startNextDownload call starts at most one queued item, so three calls can fill
			// every free slot.
			for (int i = 0; i < MAX_CONCURRENT; i++) {
				// 自动恢复
				startNextDownload();
			}
			break;
		case 4:
			// 仅在3G网络下执行
			if (!NetworkUtils.is3GConnected(this)) {
				return;
			}
			boolean hasHighDownloading = false;
			for (DownloadItem download : downloadItems) {
				if (download.getDownloadState() == 1
						&& download.getFlag() == 2
						&& download.getApkDownloadType() != 1) {
					hasHighDownloading = true;
					break;
				}
			}
			if (hasHighDownloading) {
				showNetworkDialog();
			}
			break;

		default:
			break;
		}
	}
	private synchronized void pauseAllDownloads(int reason) {
		LogHelper.debug(LOG_TAG, "下载收到全部暂停消息，并开始执行\t" + reason);
		// Running items are stopped, and ordinary ones free their slot, but startNextDownload is
		// not called, so nothing new starts.
		for (DownloadItem download : downloadItems) {
			if (download.getDownloadState() == 2) {
				for (DownloadController h : tasks) {
					if (h.getDownloadItem().equals(download)) {
						h.pause();
						if(h.getDownloadItem().getApkDownloadType() != 1) {
							notifier.cancelItem(h.getDownloadItem());
							// 清除通知栏正在下载的显示
							runningCount--;
						}
						h.getDownloadItem().setFlag(2);
						h.getDownloadItem().setDownloadState(1);
						DownloadItem item = h.getDownloadItem();
						// The reason is stored as the error code; resumeOn3G later selects items
						// whose code is 4.
						item.setErrorCode(reason);
						database.updateItem(item);
						break;
					}
				}
			} else if (download.getDownloadState() == 4) {
				download.setErrorCode(reason);
				download.setFlag(4);
				download.setDownloadState(1);
				database.updateItem(download);
			}
		}
	}
	
	
	private void setCallback(DownloadServiceCallback callback) {
		this.callback = callback;
		// A newly set callback receives the whole current list at once.
		if (this.callback != null) {
			try {
				callback.onDownloadsChanged(downloadItems);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	

	private synchronized void startTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Ticks every 1000 ms on the Timer's own thread; updateProgress is synchronized on this
		// manager, like the list methods.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				updateProgress();
			}
			
		}, 1, 1000);
		
	}
	
	// 在后台线程更新进度
	private synchronized void updateProgress() {
		ArrayList<DownloadItem> downloadings = new ArrayList<DownloadItem>();
		for (DownloadController h : tasks) {
			DownloadItem download = h.getDownloadItem();
			if (download.getDownloadState() == 2) {

				download.setBytesDone(h.getDownloadedSize());
				int totalSize = h.getTotalSize();
				// A total of 0 keeps the previously known file size.
				if (totalSize != 0) {
					download.setFileSize(totalSize);
				}
				// The speed-limit field becomes 0 when the controller reports range support and 1
				// otherwise.
				download.setSpeedLimit(h.isRangeSupported() ? 0 : 1);

				download.updateSpeed();
				downloadings.add(download);
				notifier.updateProgress(download);

			}
		}
		updateCounter++;
		// 每5次写一次数据库
		if (updateCounter % 5 == 0) {
			updateCounter = 0;
			if (downloadings.size() > 0) {
				database.updateItems(downloadings);
			}
		}
		// The callback receives the full list on every tick, even when nothing is running.
		if (callback != null) {
			try {
				callback.onDownloadsAdded(downloadItems);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	
	
	/**************************以下方法为操作列表的同步方法***********************/
	private synchronized void addDownloadItem(DownloadItem item) {
		// Prepends, so list order is newest first and cannot be used for queue order.
		downloadItems.add(0, item);
	}
	
	private synchronized void removeDownloadItem(DownloadItem item) {
		downloadItems.remove(item);
	}
	
	private synchronized void removeTask(DownloadController h) {
		tasks.remove(h);
	}
	
	private synchronized void addTask(DownloadController h) {
		tasks.add(h);
	}
	
	
	// 开始排队中最早创建的任务
	private synchronized boolean startNextDownload() {
		
		// Picks the notifiable queued item (state 4) with the smallest create time: queued times
		// 300, 100 and 200 start the 100 one. Returns true once an item is handed to
		// onDownloadStarted, even if that call returns early.
		if (runningCount < MAX_CONCURRENT) {
			DownloadItem next = null;
			for (DownloadItem download : downloadItems) {
				if (download.isNotifiable() &&
						download.getDownloadState() == 4) {
					if (next == null) {
						next = download;
					} else if (download.getCreateTime() < next
							.getCreateTime()) {
						next = download;
					}
				}
			}
			if (next != null) {
				onDownloadStarted(next);
				return true;
			}
		}
		return false;
	}
	
	
	
	/**
	 * wifi下恢复上次意外停止时正在下载的非预下载任务
	 */
	private void resumeInterruptedDownloads() {
		LogHelper.debug(LOG_TAG, "下载服务恢复上次因意外停止的任务");

		// Only on Wi-Fi; otherwise items left in state 2 keep that state until started again.
		if (NetworkUtils.isWifiConnected(this)) {
			for (DownloadItem download : downloadItems) {
				if (download.getApkDownloadType() == 1){
					//预下载
					continue;
				}
				if (download.getDownloadState() == 2) {
					if (runningCount < MAX_CONCURRENT) {
						LogHelper.debug(LOG_TAG, "resumeDownloading item = " + download);
						launchDownload(download);
						runningCount++;
					} else {
						// Items beyond the cap are queued in memory only; the state change is not
						// written to the database here.
						download.setDownloadState(4);
					}
				}
			}
		}
	}
	
	
	/**
	 * 加入预下载列表
	 */
	private void queuePreDownloadApks(ArrayList<DownloadItem> items) {
		
		if (items == null || items.size() == 0) {
			return;
		}
		
		if (!NetworkUtils.isWifiConnected(this)) {
			return;
		}
		
		// Replaces the queue; already installed apps and completed items are skipped, and only the
		// head starts now.
		preDownloadItems.clear();
		
		for (DownloadItem item : items) {
			if (!ApkInstaller.isInstalled(this, item)) {
				item = findExistingItem(item);
				if (item.getDownloadState() != 3) {
					preDownloadItems.add(item);
				}
			}
		}
		
		LogHelper.debug(LOG_TAG, "预下载apk列表：" + preDownloadItems);
		
		if (preDownloadItems.size() > 0) {
			onDownloadStarted(preDownloadItems.get(0));
		}
	}
	
	
	// 删除未完成预下载文件
	private void deleteUnfinishedPreDownloads() {
		// Iterates over a copy because onDownloadDeleted removes running pre-downloads from this
		// queue.
		preDownloadItems = DownloadManager2
				.getUnfinishedPreDownloads(downloadItems);
		LogHelper.debug(LOG_TAG, "待删除的未完成预下载apk列表：" + preDownloadItems);
		for (DownloadItem item : new ArrayList<DownloadItem>(preDownloadItems)) {
			onDownloadDeleted(item);
		}
	}
	
	
	// 添加到网络等待列表
	private void addWaitingForNetwork(DownloadItem item) {
		// Adds and persists the item without launching it; no network or storage check is made
		// here.
		if (!downloadItems.contains(item)) {
			if(item.getApkDownloadType() == 0) {
				preDownloadItems.remove(item);
			}
			
			item.setCreateTime(System.currentTimeMillis());
			
			addDownloadItem(item);
			LogHelper.debug(LOG_TAG, "下载加入网络等待列表:" + item);
			database.insertItem(item);
		}
	}
	
	
	//获得下载明细列表中的条目，没有则返回自身
	private DownloadItem findExistingItem(DownloadItem download) {
		if (download == null) {
			return download;
		}
		DownloadItem item = download;
		for (DownloadItem download_item : downloadItems) {
			if (download_item.equals(download)) {
				item = download_item;
				// The requester's apk type overwrites the stored one, so each request decides
				// whether the item is handled as a pre-download from then on.
				item.setApkDownloadType(download.getApkDownloadType());
				break;
			}
		}
		return item;
	}


	private void broadcastUpdate(DownloadItem item) {
		// Pre-downloads are broadcast only once completed (state 3).
		if (item.getApkDownloadType() == 1
				&& item.getDownloadState() != 3) {
			return;
		}
		Intent broadcast = new Intent();
		broadcast.setAction("com.lorririx.yeelion.download.update");
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadItem", item);
		broadcast.putExtras(bundle);
		sendBroadcast(broadcast);

	}
	
	// 下载操作优化，通过弹框提示恢复下载
	private void prepareDownload(DownloadItem item) {
		// wifi下或文件类型为1时直接下载
		if (NetworkUtils.isWifiConnected(this)
				|| item.getFileType() == 1) {
			onDownloadStarted(item);
			return;
		}
		
		// 需要确认后再继续下载
		Intent intent = new Intent(this, DialogActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("item", item);
		intent.putExtras(extras);
		// Needed because the activity is started from a service context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (NetworkUtils.is3GConnected(this)) {
			intent.putExtra("type", 2);
			intent.putExtra("isList", 0);
		} else {
			intent.putExtra("type", 1);
			intent.putExtra("isList", 0);
		}
		startActivity(intent);
	}
	
	/** 显示2g/3g网络提示框 */
	private void showNetworkDialog() {
		// Carries no item; isList 1 marks the prompt as covering the paused list.
		Intent intent = new Intent(this, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", 2);
		intent.putExtra("isList", 1);

		startActivity(intent);
	}
	
	private void resumeOn3G() {
		// Only ordinary items paused with reason 4 are restored: flag 2 restarts and flag 4
		// requeues. Unlike restoreAllDownloads, there is no network check here.
		for (DownloadItem download : downloadItems) {
			if (download.getDownloadState() == 1
					&& download.getErrorCode() == 4
					&& download.getApkDownloadType() != 1) {
				if (download.getFlag() == 2) {
					onDownloadStarted(download);
				}
				if (download.getFlag() == 4) {
					download.setDownloadState(4);
				}
			}
		}
		
		for (int i = 0; i < MAX_CONCURRENT; i++) {
			startNextDownload();
		}
		
	}
	
}
