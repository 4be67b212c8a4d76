package com.lorririx.smart.dl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorririx.smart.dl.database.DownloadDao;
import com.lorririx.smart.dl.dialog.DialogActivity;
import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.manager.DownloadManager;
import com.lorririx.smart.dl.util.DownloadManager2;
import com.lorririx.yeelion.AppTestRunner;
import com.lorririx.yeelion.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.DownloadFiles;
import standin.StandInServer;

/**
 * The download service as the app joins it: the facade starts it with an Intent, which the test hands
 * to the service (as Android would), and the engine fetches from the stand-in server.
 */
@RunWith(AppTestRunner.class)
public class DownloadServiceTest {

	private Application app;
	private ServiceController<DownloadManager> service;
	private int startId;
	private final List<DownloadItem> updates = new ArrayList<DownloadItem>();

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_WIFI);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updates.add((DownloadItem) intent.getSerializableExtra("downloadItem"));
			}
		}, new IntentFilter("com.lorririx.yeelion.download.update"));
	}

	@After
	public void tearDown() {
		stopService();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void aFileIsProbedSplitIntoRangesDownloadedAndRenamed() throws Exception {
		DownloadFiles.Served file = slowFile("/t/job1.apk", 3 * 65536);
		DownloadManager2.setDownloadMode(app, 3);
		DownloadManager2.startDownload(app, apk("/t/job1.apk", "job1"));
		File target = new File(dir(), "job1.apk");
		File working = new File(dir(), "job1.apk.download");

		waitFor("the three range requests", () -> file.requests.size() == 4);
		assertEquals("bytes=0-", file.requests.get(0));
		assertEquals(new HashSet<String>(Arrays.asList("bytes=0-65535", "bytes=65536-131071", "bytes=131072-196607")),
				new HashSet<String>(file.requests.subList(1, 4)));
		assertTrue(working.isFile());
		assertEquals(2, stored().getDownloadState());
		waitFor("progress in the notification", () -> progress(notification())[0] > 0);
		assertEquals(196608, progress(notification())[1]);
		assertEquals(2, updates.get(0).getDownloadState());

		waitFor("the finished file", () -> updates.get(updates.size() - 1).getDownloadState() == 3);
		assertArrayEquals(file.content, Files.readAllBytes(target.toPath()));
		assertFalse(working.exists());
		assertFalse(new File(dir(), "job1.apk.ranges").exists());
		DownloadItem done = updates.get(updates.size() - 1);
		assertEquals(196608, done.getFileSize());
		assertEquals(196608, done.getBytesDone());
		DownloadItem row = stored();
		assertEquals(3, row.getDownloadState());
		assertEquals(196608, row.getFileSize());
		assertEquals(196608, row.getBytesDone());
		assertEquals("job1下载完成", text(notification(), R.id.notification_title_text));
		assertEquals("安装", text(notification(), R.id.notification_retry_text));
	}

	// ---------------------------------------------------------------- helpers

	private DownloadFiles.Served slowFile(String path, int length) {
		DownloadFiles.Served file = DownloadFiles.serve(path, DownloadFiles.generated(path, length));
		file.blockDelayMillis = 300;
		return file;
	}

	private DownloadItem apk(String path, String title) {
		DownloadItem item = new DownloadItem(1);
		item.setUrl("http://dl.example" + path);
		item.setTitle(title);
		item.setAppName(title);
		item.setSavePath(dir().getPath());
		item.setFileType(1);
		return item;
	}

	private File dir() {
		return new File(app.getExternalFilesDir(null), "download");
	}

	private DownloadItem stored() {
		List<DownloadItem> items = DownloadDao.getInstance(app).getAllDownloadItems();
		assertEquals(1, items.size());
		return items.get(0);
	}

	private void network(int type) {
		ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
		if (type < 0) {
			connectivity.setActiveNetworkInfo(null);
			return;
		}
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		connectivity.setNetworkInfo(type, info);
		connectivity.setActiveNetworkInfo(info);
	}

	/** Hands each Intent the app started to the service, creating it first as Android would. */
	private void deliver() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(DownloadManager.class.getName(), intent.getComponent().getClassName());
			if (service == null) {
				service = Robolectric.buildService(DownloadManager.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void stopService() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			deliver();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("waited in vain for " + what);
			}
			Thread.sleep(20);
		}
	}

	private Notification notification() {
		List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, all.size());
		return all.get(0);
	}

	private View shown(Notification notification) {
		return notification.contentView.apply(app, new FrameLayout(app));
	}

	private String text(Notification notification, int id) {
		return ((TextView) shown(notification).findViewById(id)).getText().toString();
	}

	private int[] progress(Notification notification) {
		ProgressBar bar = shown(notification).findViewById(R.id.notification_progress_bar);
		return new int[] { bar.getProgress(), bar.getMax() };
	}
}
