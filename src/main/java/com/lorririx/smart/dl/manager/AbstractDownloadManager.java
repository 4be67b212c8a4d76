/*
 * Declares the base for a bound Android service that receives both controller task events (start,
 * error, completion) and item events (started, paused, deleted). Every callback and onBind are
 * abstract, so each subclass supplies all handling and its own binder.
 */
package com.lorririx.smart.dl.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorririx.smart.dl.controller.DownloadController;
import com.lorririx.smart.dl.controller.callback.DownloadControllerListener;
import com.lorririx.smart.dl.domain.DownloadItem;

public abstract class AbstractDownloadManager extends Service implements
		DownloadControllerListener, DownloadListener2 {

	@Override
	public abstract void onTaskError(int errorCode,
			DownloadController dc);

	@Override
	public abstract void onTaskStart(DownloadController dc);

	@Override
	public abstract void onDownloadStarted(DownloadItem item);

	@Override
	public abstract void onTaskComplete(DownloadController dc);

	@Override
	public abstract IBinder onBind(Intent intent);

	@Override
	public abstract void onDownloadPaused(DownloadItem item);

	@Override
	public abstract void onDownloadDeleted(DownloadItem item);
}
