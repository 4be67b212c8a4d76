package com.lorririx.yeelion;

import com.lorririx.smart.core.PlayerCore;
import com.lorririx.smart.play.baseplayer.BasePlayerFactory;
import com.lorririx.smart.play.player.PlayerFactory;
import com.lorririx.smart.play.player.StormPlayer;
import com.lorririx.smart.play.prefs.PlayPreferences;
import com.lorririx.smart.play.prefs.SettingPrefs;
import com.lorririx.yeelion.database.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;

/**
 * What the tests share: the app's singletons outlive a Robolectric test, as they would a process.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Drops the singletons that hold the previous start's context, as a new process would. */
    public static void resetSingletons() {
        setStatic(AppPreferences.class, "instance", null);
        setStatic(com.lorririx.yeelion.database.CollectionHistoryStore.class, "instance", null);
        setStatic(com.lorririx.smart.common.util.ToastUtil.class, "toast", null);
        MobclickAgent.EVENTS.clear();
        MobclickAgent.CONFIG_PARAMS.clear();
        setStatic(com.lorririx.smart.dl.database.DownloadDao.class, "instance", null);
        setStatic(com.lorririx.smart.dl.database.DownloadDbHelper.class, "instance", null);
        setStatic(com.lorririx.smart.dl.prefs.DownloadPrefs.class, "instance", null);
        setStatic(com.lorririx.smart.dl.notification.NotificationHelper.class, "instance", null);
        setStatic(com.lorririx.smart.dl.util.DownloadManager2.class, "downloadMode", 1);
        setStatic(com.lorririx.yeelion.database.CollectionHistoryStore.class, "instance", null);
        setStatic(com.lorririx.yeelion.download.DownloadManager2.class, "instance", null);
        resetPlayerSingletons();
        org.chromium.media.MediaPlayerBridge.a((com.lorririx.smart.play.callback.BridgeCallback) null);
        org.chromium.media.MediaPlayerBridge.a((com.lorririx.smart.play.player.PlayerControl) null);
        setStatic(org.chromium.media.MediaPlayerListener.class, "state", org.chromium.media.MediaPlayerListener.STATE_IDLE);
        org.chromium.media.MediaPlayerListener.a(0, 0);
        resetHomeSingletons();
    }

    /** The start's and the home screen's: stores, caches, the push receipts and the stand-in's data. */
    private static void resetHomeSingletons() {
        setStatic(com.lorririx.yeelion.database.CollectionHistoryStore.class, "instance", null);
        setStatic(com.lorririx.yeelion.download.DownloadManager2.class, "instance", null);
        setStatic(com.lorririx.yeelion.util.PlayerLauncher.class, "siteParams", null);
        setStatic(com.lorririx.yeelion.util.ThumbnailLoader.class, "siteIcons", null);
        setStatic(com.lorririx.yeelion.util.UrlSigner.class, "hmacSalt", null);
        for (String cache : new String[] { "cachedUserAgent", "cachedSpare", "cachedPlayerSwitch", "cachedUrlParams" }) {
            setStatic(AppPreferences.class, cache, null);
        }
        com.igexin.sdk.PushManager.FEEDBACK.clear();
        standin.HomeApi.reset();
    }

    /**
     * The player's singletons. The native libraries stay loaded, as in a process that installed
     * them, and so does ProtocolSystem's native context: a new one would load the libraries again
     * from the next test's data directory, a second copy beside the one PlayerCore uses.
     */
    private static void resetPlayerSingletons() {
        if (PlayerFactory.getPlayer() != null) {
            PlayerFactory.getPlayer().release();
        }
        setStatic(PlayerFactory.class, "instance", null);
        setStatic(BasePlayerFactory.class, "instance", null);
        StormPlayer.reset2();
        PlayerCore.instance = null;
        PlayerCore.resetX3d();
        PlayerCore.resetLeftEyeState();
        setStatic(PlayPreferences.class, "instance", null);
        setStatic(SettingPrefs.class, "instance", null);
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static int cpuCoreDirs() {
        File[] dirs = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu[0-9]"));
        return dirs == null ? 1 : dirs.length;
    }
}
