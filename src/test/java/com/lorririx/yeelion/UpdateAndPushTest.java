package com.lorririx.yeelion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.lorririx.smart.dl.manager.DownloadManager;
import com.lorririx.yeelion.activity.AlbumDetailActivity;
import com.lorririx.yeelion.activity.DetailsBrowserActivity;
import com.lorririx.yeelion.activity.MediaAlbumDetailActivity;
import com.lorririx.yeelion.download.CheckVersionTask;
import com.lorririx.yeelion.update.UpdateInfo;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.DownloadFiles;
import standin.HomeApi;

@RunWith(AppTestRunner.class)
public class UpdateAndPushTest extends HomeTestBase {

    @Test
    public void onWifiAForcedUpdateDownloadsWithProgressAndGoesToTheInstaller() throws Exception {
        wifi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadFiles.get("/mobile/update/yeelion.apk").blockDelayMillis = 100;
        ServiceController<DownloadManager> service = Robolectric.buildService(DownloadManager.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManager.class),
                service.get().onBind(new Intent(app, DownloadManager.class)));
        try {
            home();
            waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ViewFlipper pages = dialog.findViewById(R.id.update_dialog_flipper);
            assertEquals(1, pages.getDisplayedChild());
            assertEquals("Yeelion 2.0", text(dialog, R.id.update_dialog_force_desc_title));
            assertEquals(3, ((ListView) dialog.findViewById(R.id.update_dialog_force_desc_listview)).getAdapter().getCount());
            assertFalse(shadowOf(dialog).isCancelable());

            dialog.findViewById(R.id.update_dialog_force_centerBtn).performClick();
            assertEquals(2, pages.getDisplayedChild());
            assertEquals("正在更新", text(dialog, R.id.update_dialog_title));
            int[] startId = { 0 };
            Intent[] installer = new Intent[1];
            waitFor("progress", () -> {
                deliver(service, startId);
                String percent = text(dialog, R.id.progress_textview);
                return !percent.equals("0%") && !percent.equals("100%");
            });
            waitFor("the installer", () -> {
                deliver(service, startId);
                installer[0] = shadowOf(app).getNextStartedActivity();
                return installer[0] != null;
            });
            assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
            assertEquals("application/vnd.android.package-archive", installer[0].getType());
            assertArrayEquals(DownloadFiles.get("/mobile/update/yeelion.apk").content,
                    java.nio.file.Files.readAllBytes(new java.io.File(installer[0].getData().getPath()).toPath()));
            waitFor("the finished page", () -> pages.getDisplayedChild() == 1);
        } finally {
            service.destroy();
        }
    }

    private static void deliver(ServiceController<DownloadManager> service, int[] startId) {
        Intent intent;
        while ((intent = shadowOf(service.get().getApplication()).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, ++startId[0]);
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void anUpdateMatchesTheVersionRangeAndTheChannel() throws Exception {
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(1, check(true));
        wifi();
        assertEquals(0, check(true));
        JsonObject update = HomeApi.updates().get(0);
        update.addProperty("channel", "market2");
        assertEquals(2, check(true));
        update.addProperty("channel", "all");
        assertEquals(0, check(true));
        update.addProperty("maxVersion", 0);
        assertEquals(2, check(true));
        // the other form: any version below toVersion, shown as type 3
        UpdateInfo[] found = new UpdateInfo[1];
        assertEquals(0, new CheckVersionTask(app, listener(found), false).checkUpdate());
        update.addProperty("toVersion", 1);
        assertEquals(2, check(false));
        HomeApi.updates().clear();
        assertEquals(2, check(true));
    }

    private int check(boolean manual) {
        return new CheckVersionTask(app, listener(new UpdateInfo[1]), manual).checkUpdate();
    }

    private static CheckVersionTask.UpdateListener listener(UpdateInfo[] found) {
        return new CheckVersionTask.UpdateListener() {
            public void onUpdateFound(UpdateInfo info) {
                found[0] = info;
            }

            public void onCheckFailed() {
            }

            public void onNoUpdate() {
            }
        };
    }

    @Test
    public void theHomeRegistersWithGetuiOrOnXiaomiWithItsPush() throws Exception {
        home();
        assertNotNull(app.getSharedPreferences("getui", 0).getString("clientId", null));
        assertNull(com.xiaomi.mipush.sdk.d.k(app));
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        home();
        assertNotNull(com.xiaomi.mipush.sdk.d.k(app));
    }

    @Test
    public void aPushMessageOpensTheAlbumOrMediaAlbumItNames() throws Exception {
        PushManager.getInstance().initialize(app);
        getui("{\"type\":\"1\",\"aid\":\"3101\"}", "m1");
        Intent album = next();
        assertStarted(AlbumDetailActivity.class, album);
        assertEquals("3101", album.getStringExtra("aid"));
        assertEquals("push", album.getStringExtra("fromTag"));
        assertTrue((album.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(Arrays.asList("t1:m1:90001"), PushManager.FEEDBACK);
        getui("{\"type\":\"2\",\"aid\":\"1002\"}", "m2");
        assertEquals("1002", next().getStringExtra("mediaAlbumID"));
        MobclickAgent.EVENTS.clear();
        getui("{\"type\":\"3\",\"aid\":\"1\"}", "m3");
        getui("not json", "m4");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, MobclickAgent.EVENTS.stream().filter(e -> e.contains("getuipush_click")).count());

        mi(PushMessageReceiver.TYPE_NOTIFICATION_ARRIVED, "{\"type\":\"2\",\"aid\":\"1003\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        mi(PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, "{\"type\":\"2\",\"aid\":\"1003\"}");
        Intent media = next();
        assertStarted(MediaAlbumDetailActivity.class, media);
        assertEquals("1003", media.getStringExtra("mediaAlbumID"));
        assertTrue(MobclickAgent.EVENTS.stream().anyMatch(e -> e.contains("xiaomipush_arrive")));
        assertTrue(MobclickAgent.EVENTS.stream().anyMatch(e -> e.contains("xiaomipush_click")));
    }

    private void getui(String payload, String messageId) {
        app.sendBroadcast(new Intent("com.igexin.sdk.action.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes())
                .putExtra("taskid", "t1").putExtra("messageid", messageId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void mi(int type, String content) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, type)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new com.xiaomi.mipush.sdk.f(content)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
