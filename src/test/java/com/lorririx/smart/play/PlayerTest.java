package com.lorririx.smart.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorririx.smart.core.PlayerCore;
import com.lorririx.smart.play.callback.PlayerCallback;
import com.lorririx.smart.play.player.PlayerControl;
import com.lorririx.smart.play.player.PlayerFactory;
import com.lorririx.smart.play.prefs.PlayPreferences;
import com.lorririx.smart.play.util.LibraryLoader;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.yeelion.AppTestRunner;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.database.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app's own player over the native stand-in (stubs/native), driven as MainActivity and
 * VideoPlayFragment drive it.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayerTest.ShadowWindowSurfaceView.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Test
    public void installsTheNativePlayer() throws Exception {
        assertTrue(install(R.raw.libstp));
        String libPath = LibraryLoader.getLibraryDir(app);
        assertEquals(libPath, PlayPreferences.getInstance(app).getLibPath());
        assertTrue(new File(libPath, "libbfcore.so").isFile());
        assertTrue(PlayerCore.getInstance(app).isLibLoaded());

        assertFalse(install(0));
    }

    @Test
    public void playsAMediaUrlAsTheScreensDo() throws Exception {
        PlayerControl player = softPlayer(media("duration=800 width=320 height=180"), 320, 180);
        waitFor(() -> events.contains("prepared"));
        assertEquals(800, player.getDuration());
        assertEquals(320, player.getVideoWidth());
        assertEquals(180, player.getVideoHeight());

        player.start();
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        assertTrue(player.isInPlaybackState());

        player.seekTo(400);
        waitFor(() -> events.contains("seekComplete"));
        assertEquals(400, player.getCurrentPosition());
        player.start();
        waitFor(() -> events.contains("completion"));
        assertEquals(List.of(), errors());
    }

    @Test
    public void screenModesAnd3DLeftEyeAndRightEarComeBack() throws Exception {
        PlayerControl player = softPlayer(media("duration=5000 width=320 height=180"), 320, 180);
        waitFor(() -> events.contains("prepared"));

        assertTrue(player.setScreenMode(4));
        assertEquals(4, player.getScreenMode());
        assertEquals(320, surface.getSoftSurface().getLayoutParams().width);

        assertTrue(player.isPaused(1));
        assertTrue(events.contains("info 1000"));
        assertEquals(1, player.getLeftEyeMode());

        assertTrue(player.setDisplaySize(1, 9));
        assertTrue(events.contains("info 1001"));
        assertEquals(2, player.get3DLayout());
        assertTrue(player.setDisplaySize(4096, 9));
        assertEquals(0, player.get3DLayout());

        assertTrue(player.isBuffering(3));
        waitFor(() -> events.contains("info 1022"));
        assertEquals(3, player.getRightEarMode());
    }

    @Test
    public void aUrlTheCoreCannotOpenIsAnError() throws Exception {
        PlayerControl player = softPlayer(folder.getRoot() + "/missing.mp4", 320, 180);
        waitFor(() -> events.contains("error 10203"));
        events.clear();
        player.play("http://unknown-host.example/clip.mp4", 0);
        waitFor(() -> events.contains("error 10203"));
        assertFalse(events.contains("prepared"));
    }

    @Test
    public void theSystemPlayerReportsItsErrorsWhenNoSoftFallbackIsAllowed() throws Exception {
        // a normal device falls back to the soft player, but not above API 22
        AppPreferences.getInstance(app).putString("diviceType", "normal");
        PlayerControl player = PlayerFactory.getInstance(activity(), null).createPlayer(1);
        player.setPlayerCallback(callback);
        player.play(media("duration=800"), 0);
        idle();
        assertEquals(List.of("error 10000"), errors());
    }

    @Test
    public void switchingToTheSystemPlayerReplaysTheSource() throws Exception {
        assertTrue(install(R.raw.libstp));
        String url = media("duration=5000 video=0");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlayerControl player = PlayerFactory.getInstance(activity(), null).createPlayer(2);
        player.setPlayerCallback(callback);
        player.play(url, 0);
        waitFor(() -> events.contains("prepared"));

        assertTrue(player.isFormatSupported(1));
        waitFor(() -> events.contains("info 704"));
        assertTrue(events.contains("info 803"));
        assertEquals(5000, player.getDuration());
    }

    private StormSurface surface;

    /** The soft player on a screen's surface, as MainActivity and VideoPlayFragment create it. */
    private PlayerControl softPlayer(String url, int width, int height) throws Exception {
        assertTrue(install(R.raw.libstp));
        Activity activity = activity();
        surface = new StormSurface(activity);
        PlayerControl player = PlayerFactory.getInstance(activity, surface).createPlayer(2);
        player.setPlayerCallback(callback);
        SurfaceHolder holder = surface.getSoftSurface().getHolder();
        for (SurfaceHolder.Callback each : new ArrayList<>(((FakeSurfaceHolder) holder).getCallbacks())) {
            each.surfaceCreated(holder);
            each.surfaceChanged(holder, 0, width, height);
        }
        player.play(url, 0);
        return player;
    }

    private String media(String description) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), description);
        return file.getPath();
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<String> errors() {
        List<String> errors = new ArrayList<>();
        for (String event : events) {
            if (event.startsWith("error")) {
                errors.add(event);
            }
        }
        return errors;
    }

    private boolean install(int resid) throws Exception {
        boolean[] result = new boolean[1];
        CountDownLatch done = new CountDownLatch(1);
        LibraryLoader.loadLibraries(app, resid, isSuccess -> {
            result[0] = isSuccess;
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private final PlayerCallback callback = new PlayerCallback() {
        public void onPrepared(PlayerControl mediaPlayer) { events.add("prepared"); }
        public void onError(PlayerControl mediaPlayer, int err) { events.add("error " + err); }
        public void onCompletion(PlayerControl mediaPlayer) { events.add("completion"); }
        public void onSeekToComplete(PlayerControl mediaPlayer) { events.add("seekComplete"); }
        public void onInfo(PlayerControl mediaPlayer, int arg, Object obj) { events.add("info " + arg); }
        public boolean canStart() { return true; }
        public void onRawVideoDataUpdate(int w, int h, int l, int t, int r, int b, int s) { }
        public boolean isCodecLibraryInstalled() { return true; }
    };

    /**
     * A SurfaceView whose holder has a valid Surface, as the window system gives one; the test
     * reports it created and sized as the window would.
     */
    @Implements(SurfaceView.class)
    public static class ShadowWindowSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }
}
