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
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorririx.smart.dl.database.DownloadDao;
import com.lorririx.smart.dl.dialog.DialogActivity;
import com.google.gson.Gson;
import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.domain.DownloadRange;
import com.lorririx.smart.dl.engine.DownloadEngine;
import com.lorririx.smart.dl.engine.FileDownloadEngine;
import com.lorririx.smart.dl.engine.listener.DownloadListener2;
import com.lorririx.smart.dl.manager.DownloadManager;
import com.lorririx.smart.dl.util.DownloadManager2;
import com.lorririx.yeelion.AppTestRunner;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.util.CommonUtils;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
				updates.add((DownloadItem) carried(intent).getSerializableExtra("downloadItem"));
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


	@Test
	public void aPausedDownloadGoesOnFromEachRangesStopAlsoAfterARestartAndIsDeleted() throws Exception {
		DownloadFiles.Served file = slowFile("/t/job2.apk", 3 * 65536);
		DownloadManager2.setDownloadMode(app, 3);
		DownloadManager2.startDownload(app, apk("/t/job2.apk", "job2"));
		waitFor("the ranges under way", () -> file.requests.size() == 4 && file.bytesSent.get() > 8 * 8192);

		DownloadManager2.pauseDownload(app, apk("/t/job2.apk", "job2"));
		waitFor("the range requests to end", () -> file.open.get() == 0);
		assertEquals(1, stored().getDownloadState());
		assertEquals("继续", text(notification(), R.id.notification_retry_text));
		DownloadRange[] saved = new Gson().fromJson(new String(Files.readAllBytes(
				new File(dir(), "job2.apk.ranges").toPath())), DownloadRange[].class);
		HashSet<String> expected = new HashSet<String>();
		long done = 0;
		for (DownloadRange range : saved) {
			expected.add("bytes=" + range.getNextPos() + "-" + range.getEndPos());
			done += range.getDownloadedLength();
		}
		assertEquals(3, saved.length);
		assertTrue(done > 0 && done < 3 * 65536);

		stopService();
		int before = file.requests.size();
		DownloadManager2.startDownload(app, apk("/t/job2.apk", "job2"));
		waitFor("the finished file", () -> lastUpdate().getDownloadState() == 3);
		assertEquals("bytes=0-", file.requests.get(before));
		assertEquals(expected, new HashSet<String>(file.requests.subList(before + 1, file.requests.size())));
		File target = new File(dir(), "job2.apk");
		assertArrayEquals(file.content, Files.readAllBytes(target.toPath()));

		DownloadManager2.deleteApk(app, apk("/t/job2.apk", "job2"));
		deliver();
		assertFalse(target.exists());
		assertTrue(DownloadDao.getInstance(app).getAllDownloadItems().isEmpty());
	}

	@Test
	public void on3GOrWithoutNetworkTheDialogAsksAndItsButtonsStartOrDefer() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		DownloadItem lib = new DownloadItem(3);
		lib.setUrl("http://dl.acme.example/mobile/so/1/libstp.so");
		lib.setSavePath(dir().getPath());
		lib.setFileType(3);
		DownloadManager2.startDownload(app, lib);
		deliver();
		DialogActivity dialog = dialog(2);
		assertEquals("您当前使用3G网络，请选择", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		dialog.findViewById(R.id.btn_first).performClick();
		assertTrue(dialog.isFinishing());
		waitFor("the library", () -> !updates.isEmpty() && lastUpdate().getDownloadState() == 3);
		assertArrayEquals(DownloadFiles.get("/mobile/so/1/libstp.so").content,
				Files.readAllBytes(new File(dir(), "libstp.so").toPath()));

		network(-1);
		DownloadItem later = apk("/mobile/player.apk", "later");
		later.setFileType(3);
		DownloadManager2.startDownload(app, later);
		deliver();
		dialog = dialog(1);
		assertEquals("您当前未联网，请选择", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		dialog.findViewById(R.id.btn_second).performClick();
		deliver();
		DownloadItem waiting = stored(later.getUrl());
		assertEquals(1, waiting.getDownloadState());
		assertEquals(4, waiting.getFlag());
		assertEquals(1, waiting.getErrorCode());

		network(ConnectivityManager.TYPE_WIFI);
		DownloadManager2.resumeDownloads(app, 1);
		// the engine renames the file before the service hears of it, so this waits for the service's
		// state (else its completion could land in the next test)
		waitFor("the deferred file", () -> stored(later.getUrl()).getDownloadState() == 3);
		assertTrue(new File(dir(), "later.apk").isFile());
	}

	@Test
	public void networkLossAndCardRemovalPauseEveryDownloadAndTheirReturnResumesIt() throws Exception {
		DownloadFiles.Served file = slowFile("/t/job4.mp4", 2 * 65536);
		DownloadItem video = new DownloadItem(3);
		video.setUrl("http://dl.videoapp.example/t/job4.mp4");
		video.setTitle("job4.mp4");
		video.setSavePath(dir().getPath());
		DownloadManager2.startDownload(app, video);
		waitFor("the download under way", () -> file.requests.size() == 2);

		network(-1);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the pause for the network", () -> stored().getDownloadState() == 1);
		assertEquals(4, stored().getErrorCode());
		network(ConnectivityManager.TYPE_WIFI);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the download to go on", () -> stored().getDownloadState() == 2 && file.requests.size() == 4);
		network(ConnectivityManager.TYPE_MOBILE);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the pause for 3G", () -> stored().getDownloadState() == 1);
		assertEquals(1, stored().getErrorCode());
		network(ConnectivityManager.TYPE_WIFI);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the download to go on over Wi-Fi", () -> stored().getDownloadState() == 2 && file.requests.size() == 6);

		Uri card = Uri.fromFile(Environment.getExternalStorageDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		broadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, card));
		waitFor("the pause for the card", () -> stored().getDownloadState() == 1);
		assertEquals(2, stored().getErrorCode());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));
		waitFor("the finished file", () -> stored().getDownloadState() == 3);
		assertArrayEquals(file.content, Files.readAllBytes(new File(dir(), "job4.mp4").toPath()));
	}

	@Test
	public void aFinishedApkGoesToTheInstallerAndIsDeletedOnceItsPackageIsInstalled() throws Exception {
		// as PlayerLauncher.downloadVideo asks for the player
		DownloadItem item = CommonUtils.createDownloadItem(app, "http://dl.example/mobile/player.apk", "星云播放器", true);
		item.setPackageName("com.example.player");
		DownloadManager2.prepareDownload(app, item);
		DownloadManager2.startDownload(app, item);
		File apk = new File(item.getSavePath(), "星云播放器.apk");
		Intent[] installer = new Intent[1];
		waitFor("the installer", () -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		assertEquals(Uri.fromFile(apk), installer[0].getData());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		assertArrayEquals(DownloadFiles.get("/mobile/player.apk").content, Files.readAllBytes(apk.toPath()));

		broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.player")));
		waitFor("the APK deleted", () -> !apk.exists());
		assertTrue(DownloadDao.getInstance(app).getAllDownloadItems().isEmpty());
	}

	@Test
	public void theNotificationsButtonsPauseResumeInstallAndRetry() throws Exception {
		DownloadFiles.Served file = slowFile("/t/job6.apk", 65536);
		DownloadManager2.startDownload(app, apk("/t/job6.apk", "job6"));
		waitFor("the download under way", () -> file.requests.size() == 2);
		assertEquals("暂停", text(notification(), R.id.notification_retry_text));
		click(R.id.notification_retry_text);
		waitFor("the pause", () -> stored().getDownloadState() == 1);
		assertEquals("job6已暂停", text(notification(), R.id.notification_title_text));
		click(R.id.notification_retry_text);
		waitFor("the finished file", () -> stored().getDownloadState() == 3);
		click(R.id.notification_retry_text);
		deliver();
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File(dir(), "job6.apk")), installer.getData());

		DownloadManager2.deleteApk(app, apk("/t/job6.apk", "job6"));
		file.status = 503;
		DownloadManager2.startDownload(app, apk("/t/job6.apk", "job6"));
		waitFor("the failure", () -> stored().getDownloadState() == 5);
		assertEquals("重试", text(notification(), R.id.notification_retry_text));
		file.status = 0;
		click(R.id.notification_retry_text);
		waitFor("the finished file", () -> stored().getDownloadState() == 3);
		assertArrayEquals(file.content, Files.readAllBytes(new File(dir(), "job6.apk").toPath()));
	}

	@Test
	public void twoDownloadsWithNamesAndAddressesOfEqualLengthEachKeepTheirOwnNotification() throws Exception {
		slowFile("/t/twinA.apk", 65536);
		slowFile("/t/twinB.apk", 65536);
		DownloadManager2.startDownload(app, apk("/t/twinA.apk", "twinA"));
		DownloadManager2.startDownload(app, apk("/t/twinB.apk", "twinB"));
		waitFor("both finished", () -> DownloadDao.getInstance(app).getAllDownloadItems().size() == 2
				&& DownloadDao.getInstance(app).getAllDownloadItems().stream()
				.allMatch(item -> item.getDownloadState() == 3));

		List<String> titles = new ArrayList<String>();
		for (Notification each : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			titles.add(text(each, R.id.notification_title_text));
		}
		titles.sort(null);
		assertEquals(Arrays.asList("twinA下载完成", "twinB下载完成"), titles);
	}

	@Test
	public void aFileWhoseNameIsTakenByAFolderIsPausedNotReportedFinished() throws Exception {
		File target = new File(dir(), "taken.apk");
		assertTrue(new File(target, "keep.txt").getParentFile().mkdirs());
		Files.write(new File(target, "keep.txt").toPath(), "mine".getBytes());
		DownloadFiles.Served file = DownloadFiles.serve("/t/taken.apk", DownloadFiles.generated("/t/taken.apk", 1000));
		DownloadManager2.startDownload(app, apk("/t/taken.apk", "taken"));
		waitFor("the download to end", () -> stored().getDownloadState() != 2);

		assertEquals(1, stored().getDownloadState());
		assertEquals("taken已暂停", text(notification(), R.id.notification_title_text));
		assertTrue(target.isDirectory());
		assertArrayEquals(file.content, Files.readAllBytes(new File(dir(), "taken.apk.download").toPath()));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void rangesAreNoSmallerThan16KbAndASingleSavedRangeIsSplitAgainFromItsStop() throws Exception {
		DownloadFiles.Served small = DownloadFiles.serve("/t/split.bin", DownloadFiles.generated("/t/split.bin", 40000));
		engine("/t/split.bin", 4);
		assertEquals(new HashSet<String>(Arrays.asList("bytes=0-19999", "bytes=20000-39999")),
				new HashSet<String>(small.requests.subList(1, small.requests.size())));

		DownloadFiles.Served big = DownloadFiles.serve("/t/resume.bin", DownloadFiles.generated("/t/resume.bin", 100000));
		dir().mkdirs();
		byte[] part = new byte[100000];
		System.arraycopy(big.content, 0, part, 0, 30000);
		Files.write(new File(dir(), "resume.bin.download").toPath(), part);
		Files.write(new File(dir(), "resume.bin.ranges").toPath(),
				"[{\"startPos\":0,\"endPos\":99999,\"currentPos\":29999}]".getBytes());
		engine("/t/resume.bin", 3);
		assertEquals(new HashSet<String>(Arrays.asList("bytes=30000-53332", "bytes=53333-76665", "bytes=76666-99999")),
				new HashSet<String>(big.requests.subList(1, big.requests.size())));
		assertArrayEquals(big.content, Files.readAllBytes(new File(dir(), "resume.bin").toPath()));
		assertFalse(new File(dir(), "resume.bin.ranges").exists());
	}

	@Test
	public void withoutRangeSupportTheWholeFileComesInOneRequest() throws Exception {
		DownloadFiles.Served file = DownloadFiles.serve("/t/plain.apk", DownloadFiles.generated("/t/plain.apk", 100000));
		file.ranges = false;
		DownloadManager2.setDownloadMode(app, 3);
		DownloadManager2.startDownload(app, apk("/t/plain.apk", "plain"));
		waitFor("the finished file", () -> stored().getDownloadState() == 3);
		assertEquals(2, file.requests.size());
		assertArrayEquals(file.content, Files.readAllBytes(new File(dir(), "plain.apk").toPath()));
	}

	@Test
	public void aServerErrorIsRetriedThreeTimesThenTheDownloadFails() throws Exception {
		DownloadFiles.Served file = DownloadFiles.serve("/t/broken.apk", DownloadFiles.generated("/t/broken.apk", 1000));
		file.status = 500;
		DownloadManager2.startDownload(app, apk("/t/broken.apk", "broken"));
		waitFor("the failure", () -> stored().getDownloadState() == 5);
		assertEquals(8, file.requests.size()); // the first try and 3 retries, each probing twice
		assertEquals(3, stored().getSourceType());
		assertEquals(5, lastUpdate().getDownloadState());
		assertEquals("broken下载失败", text(notification(), R.id.notification_title_text));
	}

	@Test
	public void atMostThreeRunAtOnceAndTheNextWaitsForAFreeSlot() throws Exception {
		List<DownloadItem> items = new ArrayList<DownloadItem>();
		for (int i = 0; i < 4; i++) {
			slowFile("/t/queue" + i + ".apk", 65536);
			items.add(apk("/t/queue" + i + ".apk", "queue" + i));
			DownloadManager2.startDownload(app, items.get(i));
		}
		deliver();
		assertEquals(4, stored(items.get(3).getUrl()).getDownloadState());
		assertEquals(2, stored(items.get(0).getUrl()).getDownloadState());
		DownloadManager2.pauseDownload(app, items.get(0));
		waitFor("the waiting one to start", () -> stored(items.get(3).getUrl()).getDownloadState() == 2);
		assertEquals(1, stored(items.get(0).getUrl()).getDownloadState());
	}

	// ---------------------------------------------------------------- helpers

	private DownloadFiles.Served slowFile(String path, int length) {
		DownloadFiles.Served file = DownloadFiles.serve(path, DownloadFiles.generated(path, length));
		file.blockDelayMillis = 300;
		return file;
	}

	/**
	 * Delivers a system broadcast to the receivers the manifest declares for it (Robolectric's own
	 * sendBroadcast registers manifest receivers without their data schemes, so it would miss the
	 * package and card receivers).
	 */
	private void broadcast(Intent intent) throws Exception {
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
				.onReceive(app, intent);
	}

	private DownloadItem lastUpdate() {
		return updates.get(updates.size() - 1);
	}

	private DownloadItem stored(String url) {
		for (DownloadItem item : DownloadDao.getInstance(app).getAllDownloadItems()) {
			if (item.getUrl().equals(url)) {
				return item;
			}
		}
		throw new AssertionError("no row for " + url);
	}

	/** The Intent as it arrives after the system has carried it (parcelled, so its extras are serialized). */
	private static Intent carried(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	private DialogActivity dialog(int type) {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(type, started.getIntExtra("type", 0));
		return Robolectric.buildActivity(DialogActivity.class, carried(started)).setup().get();
	}

	/** Taps a view of the one notification shown. */
	private void click(int id) {
		shown(notification()).findViewById(id).performClick();
	}

	/** Runs the engine alone until the file is complete. */
	private void engine(String path, int threads) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		new FileDownloadEngine("http://dl.example" + path, dir().getPath(), new File(path).getName(), threads, null,
				new DownloadListener2() {
					public void onItemAdded(DownloadEngine engine) {
					}

					public void onItemRemoved(DownloadEngine engine) {
						done.countDown();
					}

					public void onItemUpdate(int state, DownloadEngine engine) {
					}
				}).start();
		assertTrue(done.await(30, TimeUnit.SECONDS));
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
			service.withIntent(carried(intent)).startCommand(0, ++startId);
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
