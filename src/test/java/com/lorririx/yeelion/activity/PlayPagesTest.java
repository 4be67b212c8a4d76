package com.lorririx.yeelion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.play.player.PlayerControl;
import com.lorririx.smart.play.player.PlayerFactory;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.yeelion.AppTestRunner;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.PlayHistoryItem;
import com.lorririx.yeelion.util.FileUtils;
import com.lorririx.yeelion.util.HttpUtils;
import com.lorririx.yeelion.util.PlayerLauncher;
import com.lorririx.smart.play.PlayerTest;

import org.chromium.media.MediaPlayerBridge;
import org.chromium.media.MediaPlayerListener;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.xwalk.core.XWalkView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The play pages: a page opened on the play page PlayerLauncher picks, its video handed by the
 * engine's bridge to the app's player over the page, album mode, PlayDetailsActivity on the system
 * WebView, MainActivity, and PlayerLauncher's other ways.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {PlayerTest.ShadowWindowSurfaceView.class, PlayPagesTest.ShadowRecordingWebView.class})
public class PlayPagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen the play pages are opened from, as the app's callers are. */
    private Activity caller;

    private Activity caller() {
        if (caller == null) {
            caller = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return caller;
    }

    @Test
    public void playVideoOpensTheCrosswalkPlayPageWhichLoadsThePage() {
        AppPreferences.getInstance(app).setCpuType("arm_v7_neon");
        PlayerLauncher.playVideo(caller(), "http://www.letv.com/ptv/1.html", "一集");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BlinkPlayDetailActivity.class.getName(), intent.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(BlinkPlayDetailActivity.class, intent).setup().get();
        idle();
        assertEquals("http://www.letv.com/ptv/1.html", lastPage(webView(pageView(page))));
        assertTrue(webView(pageView(page)).getSettings().getUserAgentString().endsWith("exampleapp_browser"));
        assertEquals("http://www.letv.com/ptv/1.html", text(page, R.id.blink_player_title_view));
    }

    @Test
    public void thePlayPageFollowsTheCpuAndTheYoukuRule() {
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setCpuType("arm_v7_neon");
        assertEquals(BlinkPlayDetailActivity.class, launched("http://www.iqiyi.com/v_1.html"));
        prefs.setCpuType("arm_v6");
        assertEquals(PlayDetailsActivity.class, launched("http://www.iqiyi.com/v_1.html"));
        prefs.putString("cpu_architecture", "ARM");
        assertEquals(BlinkPlayDetailActivity.class, launched("http://v.youku.com/v_show/id_1.html"));
        prefs.putString("cpu_architecture", "intel");
        assertEquals(PlayDetailsActivity.class, launched("http://v.youku.com/v_show/id_1.html"));

        prefs.setCpuType("arm_v7_neon");
        PlayerLauncher.playAlbum(caller(), "http://www.iqiyi.com/v_1.html", "t", album(), "AlbumDetailActivity");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("AlbumDetailActivity", intent.getStringExtra("fromTag"));
        assertEquals(7L, ((Album) intent.getBundleExtra("album").getSerializable("albumData")).getAid());
    }

    @Test
    public void theBridgeHandsThePagesVideoToThePlayerOverThePage() throws Exception {
        BlinkPlayDetailActivity page = readyBlinkPage("http://www.iqiyi.com/v_1.html");
        PlayerControl player = playBridgeVideo(page, media("duration=6000 width=320 height=180"));

        // fullscreen by default: the page's header hides, the layer fills the screen in landscape
        assertEquals(View.GONE, page.findViewById(R.id.blink_player_top_header).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(View.VISIBLE, page.findViewById(R.id.videoLayout).getVisibility());
        assertEquals(320, MediaPlayerListener.getVideoWidth());
        assertEquals("/00:06", text(page, R.id.video_duration));
        assertTrue(player.isPlaying());

        MediaPlayerBridge.pause();
        assertFalse(player.isPlaying());
        MediaPlayerBridge.start();
        assertTrue(player.isPlaying());
        page.findViewById(R.id.video_txt_play).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnPauseStart).getVisibility());
        page.findViewById(R.id.btnPauseStart).performClick();
        assertTrue(player.isPlaying());

        SeekBar seekBar = page.findViewById(R.id.video_seekbar);
        seekBar.setProgress(3000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(View.VISIBLE, page.findViewById(R.id.videoProgress).getVisibility());
        waitFor(() -> MediaPlayerListener.getState() == MediaPlayerListener.STATE_SEEK_COMPLETE);
        assertEquals(View.GONE, page.findViewById(R.id.videoProgress).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(text(page, R.id.video_position).startsWith("00:0"));
        assertTrue(player.getCurrentPosition() >= 3000);

        // back leaves fullscreen; the overlay script then places the layer over the page's video
        page.findViewById(R.id.videoLayout).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.blink_player_top_header).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        String script = shadowOf(webView(pageView(page))).getLastLoadedUrl();
        assertTrue(script.contains("MyJsNameSpace.VideoLayer") && script.contains("NativeInterface.Pos2"));
        js(pageView(page), "NativeInterface", "Pos2", "\"300,170,300,170,10,40,0,0\"");
        idle();
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) page.findViewById(R.id.videoLayout).getLayoutParams();
        assertEquals(300, place.width);
        assertEquals(40, place.topMargin);
        assertEquals(View.VISIBLE, page.findViewById(R.id.videoLayout).getVisibility());
    }

    @Test
    public void theBridgesStatesReachThePage() throws Exception {
        BlinkPlayDetailActivity page = readyBlinkPage("http://www.iqiyi.com/v_2.html");
        assertFalse(MediaPlayerBridge.setDataSource("", null, null));
        playBridgeVideo(page, media("duration=700 width=320 height=180"));
        waitFor(() -> MediaPlayerListener.getState() == MediaPlayerListener.STATE_COMPLETED);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnPauseStart).getVisibility());
        // play again after the end replays the last video
        page.findViewById(R.id.btnPauseStart).performClick();
        waitFor(() -> MediaPlayerListener.getState() == MediaPlayerListener.STATE_PREPARED);

        // an error is told to the page
        assertTrue(MediaPlayerBridge.setDataSource("http://unknown-host.example/clip.mp4", null, null));
        waitFor(() -> MediaPlayerListener.getState() == MediaPlayerListener.STATE_ERROR);

        // another page releases the player and the layer
        WebView view = webView(pageView(page));
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://www.iqiyi.com/other.html", null);
        idle();
        assertEquals(0, MediaPlayerBridge.getDuration());
        assertEquals(View.GONE, page.findViewById(R.id.videoLayout).getVisibility());
    }

    @Test
    public void theScreenModeButtonCyclesStretchedOriginalAndFit() throws Exception {
        BlinkPlayDetailActivity page = readyBlinkPage("http://www.iqiyi.com/v_3.html");
        PlayerControl player = playBridgeVideo(page, media("duration=6000 width=320 height=180"));
        View mode = page.findViewById(R.id.video_screen_mode);
        String[] toasts = {"全屏拉伸", "原始尺寸", "适应屏幕", "全屏拉伸"};
        int[] modes = {2, 4, 1, 2};
        for (int i = 0; i < modes.length; i++) {
            mode.performClick();
            assertEquals(modes[i], player.getScreenMode());
            assertEquals(toasts[i], text(page, R.id.full_screen_toast));
        }
    }

    @Test
    public void inAlbumModeAnotherEpisodePlaysAndTheVideoGoesToAnAlbum() throws Exception {
        AppPreferences.getInstance(app).setCpuType("arm_v7_neon");
        PlayerLauncher.playAlbum(caller(), "http://www.iqiyi.com/e1.html", "e1", album(), "AlbumDetailActivity");
        Intent intent = shadowOf(app).getNextStartedActivity();
        BlinkPlayDetailActivity page = Robolectric.buildActivity(BlinkPlayDetailActivity.class, intent).setup().get();
        idle();
        // the site script finds the page's poster and its video element
        js(pageView(page), "yeelion", "getString", "\"url(http://img.example/e1.jpg)\"");
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.blink_add_to_album_btn).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.blink_album_content_btn).getVisibility());

        page.findViewById(R.id.blink_album_content_btn).performClick();
        PopupWindow episodes = shadowOf(app).getLatestPopupWindow();
        ListView list = episodes.getContentView().findViewById(R.id.album_content_video_list);
        assertEquals("共3个视频", ((TextView) episodes.getContentView().findViewById(R.id.album_content_name)).getText());
        list.performItemClick(null, 2, 2);
        assertEquals("http://www.iqiyi.com/e3.html?msrc=3_28_53", lastPage(webView(pageView(page))));
        assertFalse(episodes.isShowing());

        WebView view = webView(pageView(page));
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "第三集");
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://www.iqiyi.com/e3.html");
        page.findViewById(R.id.blink_add_to_album_btn).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.add_to_list_btn).performClick();
        Intent choice = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumListChoiceActivity.class.getName(), choice.getComponent().getClassName());
        assertEquals("http://www.iqiyi.com/e3.html", choice.getStringExtra("videoUrl"));
        assertEquals("http://img.example/e1.jpg", choice.getStringExtra("coverUrl"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theFragmentKeepsItsPageAndListenerWhenTheActivityIsRecreated() {
        AppPreferences.getInstance(app).setCpuType("arm_v7_neon");
        PlayerLauncher.playVideo(caller(), "http://tv.sohu.com/v1.html", "v1");
        ActivityController<BlinkPlayDetailActivity> controller = Robolectric.buildActivity(
                BlinkPlayDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        controller.recreate();
        idle();
        Activity page = controller.get();
        assertEquals("http://tv.sohu.com/v1.html", lastPage(webView(pageView(page))));
        js(pageView(page), "yeelion", "getString", "\"http://img.example/v1.jpg\"");
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.blink_add_to_album_btn).getVisibility());
    }

    @Test
    public void playDetailsLoadsThePageWithItsSitesAgentAndCodeAndSavesThePlayHistory() {
        AppPreferences.getInstance(app).setCpuType("arm_v6");
        PlayerLauncher.playVideo(caller(), "http://www.letv.com/ptv/9.html", "九");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayDetailsActivity.class.getName(), intent.getComponent().getClassName());
        PlayDetailsActivity page = Robolectric.buildActivity(PlayDetailsActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) page.findViewById(R.id.browser_webview)).getChildAt(0);
        assertEquals("http://www.letv.com/ptv/9.html?ref=YOUR_LETV_REF_ID", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getUserAgentString().endsWith("videohub_browser"));

        PlayDetailsActivity.YeelionInterface yeelion =
                (PlayDetailsActivity.YeelionInterface) shadowOf(view).getJavascriptInterface("yeelion");
        // a page of another site reaches neither other apps nor the history
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://ads.example/x.html", null);
        yeelion.playByApp("android.intent.action.VIEW", "", "http://ads.example/v.mp4", "com.other.app",
                "com.other.app.Main", "ads");
        yeelion.updatePlayHistory("a8", "1", "第八集", "letv", "http://ads.example/8.html", "8", "1,8", 0);
        idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(CollectionHistoryStore.getInstance(page).getPlayHistory().isEmpty());

        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        yeelion.updatePlayHistory("a9", "1", "第九集", "letv", "http://www.letv.com/ptv/9.html", "9", "1,9", 0);
        idle();
        PlayHistoryItem saved = CollectionHistoryStore.getInstance(page).getPlayHistory().get(0);
        assertEquals("第九集", saved.getTitle());
        assertEquals("http://www.letv.com/ptv/9.html", saved.getUrl());

        // the page's video goes fullscreen over the page, in landscape, and back
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        View video = new View(page);
        boolean[] hidden = new boolean[1];
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(page.findViewById(R.id.browser_webview), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
    }

    @Test
    public void theRecommendationLayerShowsOnBackOnceADayAndOpensTheChosenAlbum() throws Exception {
        AppPreferences.getInstance(app).setCpuType("arm_v7_neon");
        Intent intent = deepLinked("http://www.iqiyi.com/v_5.html");
        assertTrue(intent.getBooleanExtra("showFloatLayer", false));
        BlinkPlayDetailActivity page = Robolectric.buildActivity(BlinkPlayDetailActivity.class, intent).setup().get();
        waitFor(() -> field(page, "recommendAlbum") != null);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow layer = shadowOf(app).getLatestPopupWindow();
        assertTrue(layer instanceof com.lorririx.yeelion.view.RecommendPopupWindow && layer.isShowing());
        String name = ((TextView) layer.getContentView().findViewById(R.id.backrec_album_name)).getText().toString();
        layer.getContentView().findViewById(R.id.first_column).performClick();
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(name, new org.json.JSONObject(HttpUtils.httpGet("http://api.example/glance/album/info/?aid="
                + album.getStringExtra("aid"))).getJSONObject("data").getString("aname"));
        assertTrue(page.isFinishing());

        // the same day: no recommendation comes (watched for 2 s), back leaves the page
        BlinkPlayDetailActivity again = Robolectric.buildActivity(BlinkPlayDetailActivity.class,
                deepLinked("http://www.iqiyi.com/v_6.html")).setup().get();
        for (int i = 0; i < 100; i++) {
            idle();
            assertNull(field(again, "recommendAlbum"));
            Thread.sleep(20);
        }
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(app).getLatestPopupWindow() == layer && again.isFinishing());
    }

    @Test
    public void playDetailsRecommendsAnAlbumOnBackAndChoosingItPlaysIt() throws Exception {
        AppPreferences.getInstance(app).setCpuType("arm_v6");
        Intent intent = deepLinked("http://www.letv.com/ptv/8.html");
        assertEquals(PlayDetailsActivity.class.getName(), intent.getComponent().getClassName());
        PlayDetailsActivity page = Robolectric.buildActivity(PlayDetailsActivity.class, intent).setup().get();
        waitFor(() -> page.recommendAlbum != null);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View layer = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("看看别人的片单", ((TextView) layer.findViewById(R.id.backrec_title)).getText().toString());
        layer.findViewById(R.id.first_column).performClick();
        Intent played = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayDetailsActivity.class.getName(), played.getComponent().getClassName());
        org.json.JSONObject recommended = new org.json.JSONObject(
                HttpUtils.httpGet("http://search.videohub.example/glance/album/getR")).getJSONObject("data");
        assertEquals(recommended.getString("play_page"), played.getStringExtra("url"));
        assertEquals(recommended.getString("title"), ((TextView) layer.findViewById(R.id.backrec_album_name)).getText());
        assertTrue(page.isFinishing());
    }

    @Test
    public void mainActivityCompletesSitesLoadsThemAndPlaysTheirVideo() throws Exception {
        assertTrue(installPlayer());
        Intent intent = new Intent(app, MainActivity.class).putExtra("playurl", "http://m.tudou.com/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        XWalkView xwalk = main.findViewById(R.id.xwalkWebView);
        assertEquals("http://m.tudou.com/", lastPage(webView(xwalk)));

        AutoCompleteTextView address = main.findViewById(R.id.editAddress);
        ((android.widget.Filterable) address.getAdapter()).getFilter().filter("m.you");
        waitFor(() -> address.getAdapter().getCount() == 1);
        assertEquals("m.youku.com", address.getAdapter().getItem(0));
        address.setText("v.qq.com");
        main.findViewById(R.id.btnGo).performClick();
        assertEquals("http://v.qq.com", lastPage(webView(xwalk)));

        StormSurface surface = main.findViewById(R.id.stormSurface);
        assertTrue(MediaPlayerBridge.setDataSource(media("duration=6000 width=320 height=180"), null, null));
        showSurface(surface, 320, 180);
        waitFor(() -> MediaPlayerListener.getState() == MediaPlayerListener.STATE_PREPARED);
        assertTrue(PlayerFactory.getPlayer().isPlaying());
        assertEquals("00:06", text(main, R.id.video_duration));
        main.findViewById(R.id.video_txt_play).performClick();
        assertFalse(PlayerFactory.getPlayer().isPlaying());
    }

    @Test
    public void anHttpsAddressTypedIntoMainActivityLoadsAsTyped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("playurl", "http://m.tudou.com/")).setup().get();
        AutoCompleteTextView address = main.findViewById(R.id.editAddress);
        address.setText("https://m.youku.com/video");
        main.findViewById(R.id.btnGo).performClick();
        assertEquals("https://m.youku.com/video", lastPage(webView(main.findViewById(R.id.xwalkWebView))));
    }

    @Test
    public void historyItemsExternalVideosAlbumsAndDownloadsGoWherePlayerLauncherSends() {
        PlayHistoryItem storm = new PlayHistoryItem("1", "2", "外部", "bf", "storm://abc", "1", "", 1);
        PlayerLauncher.playHistoryItem(caller(), storm);
        Intent external = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("storm://abc"), external.getData());
        assertEquals("video/p2p", external.getType());
        assertEquals("外部", external.getStringExtra("title"));

        PlayHistoryItem album = new PlayHistoryItem("42", "2", "剧", "qiyi", "http://www.iqiyi.com/a.html", "3", "1,2,3", 1);
        PlayerLauncher.playHistoryItem(caller(), album);
        Intent albumIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("yeelion:42"), albumIntent.getData());
        assertEquals("video/*", albumIntent.getType());
        assertEquals(3L, albumIntent.getLongExtra("seq", 0));

        AppPreferences.getInstance(app).setCpuType("arm_v7_neon");
        PlayHistoryItem web = new PlayHistoryItem("", "", "网页", "qiyi", "http://www.iqiyi.com/b.html", "", "", 0);
        PlayerLauncher.playHistoryItem(caller(), web);
        assertEquals("http://www.iqiyi.com/b.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PlayerLauncher.downloadVideo(caller(), "http://dl.example/mobile/clip.mp4", "片段");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(com.lorririx.smart.dl.manager.DownloadManager.class.getName(), service.getComponent().getClassName());
        assertEquals("http://dl.example/mobile/clip.mp4",
                ((DownloadItem) service.getSerializableExtra("downloadItem")).getUrl());
    }

    // ---- helpers ----

    /** The play page that a bf2yeelion link with the URL opens through WelcomeActivity. */
    private Intent deepLinked(String url) throws Exception {
        StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the recommendation is asked for only when the download folder holds the companion APK
        new File(FileUtils.getDownloadPath("快看")).createNewFile();
        Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bf2yeelion://open")).putExtra("url", url)).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Class<?> launched(String url) {
        PlayerLauncher.playVideo(caller(), url, "t");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(url, intent.getStringExtra("url"));
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The Crosswalk play page, once it has installed the player's libraries. */
    private BlinkPlayDetailActivity readyBlinkPage(String url) throws Exception {
        AppPreferences.getInstance(app).setCpuType("arm_v7_neon");
        PlayerLauncher.playVideo(caller(), url, "t");
        BlinkPlayDetailActivity page = Robolectric.buildActivity(BlinkPlayDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> AppPreferences.getInstance(app).isDecompressSuccess());
        idle();
        return page;
    }

    /** The engine's bridge hands the page's video over, and the window shows the player's surface. */
    private PlayerControl playBridgeVideo(Activity page, String mediaUrl) throws Exception {
        assertTrue(MediaPlayerBridge.setDataSource(mediaUrl, null, null));
        showSurface(page.findViewById(R.id.stormSurface), 320, 180);
        waitFor(() -> MediaPlayerListener.getState() == MediaPlayerListener.STATE_PREPARED);
        return PlayerFactory.getPlayer();
    }

    private static void showSurface(StormSurface surface, int width, int height) {
        SurfaceHolder holder = surface.getSoftSurface().getHolder();
        for (SurfaceHolder.Callback each : new ArrayList<>(((FakeSurfaceHolder) holder).getCallbacks())) {
            each.surfaceCreated(holder);
            each.surfaceChanged(holder, 0, width, height);
        }
    }

    private boolean installPlayer() throws Exception {
        boolean[] result = new boolean[2];
        com.lorririx.smart.play.util.LibraryLoader.loadLibraries(app, R.raw.libstp, ok -> {
            result[0] = ok;
            result[1] = true;
        });
        waitFor(() -> result[1]);
        AppPreferences.getInstance(app).setDecompressSuccess(result[0]);
        return result[0];
    }

    private String media(String description) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), description);
        return file.getPath();
    }

    private static Album album() {
        return new Gson().fromJson("{\"aid\":7,\"aname\":\"剧\",\"video_count\":\"3\",\"videos\":["
                + "{\"vid\":\"1\",\"vname\":\"第一集\",\"page_url\":\"http://www.iqiyi.com/e1.html\"},"
                + "{\"vid\":\"2\",\"vname\":\"第二集\",\"page_url\":\"http://www.iqiyi.com/e2.html\"},"
                + "{\"vid\":\"3\",\"vname\":\"第三集\",\"page_url\":\"http://www.iqiyi.com/e3.html\"}]}", Album.class);
    }

    /** The last page (not script) the web view was asked to load. */
    private static String lastPage(WebView view) {
        List<String> loads = ((ShadowRecordingWebView) Shadow.extract(view)).loads;
        for (int i = loads.size() - 1; i >= 0; i--) {
            if (!loads.get(i).startsWith("javascript:")) {
                return loads.get(i);
            }
        }
        return null;
    }

    /** A WebView that keeps every URL it was asked to load. */
    @Implements(WebView.class)
    public static class ShadowRecordingWebView extends ShadowWebView {
        final List<String> loads = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            loads.add(url);
            super.loadUrl(url, headers);
        }
    }

    private static XWalkView pageView(Activity page) {
        XWalkView view = page.findViewById(R.id.xwalkWebView);
        assertNotNull(view);
        return view;
    }

    private static WebView webView(XWalkView view) {
        return (WebView) view.getChildAt(0);
    }

    /** Calls an object the app added to the page, as the page's script does. */
    private static Object js(XWalkView view, String name, String method, String argumentsJson) {
        try {
            XWalkView.JavascriptBridge bridge =
                    (XWalkView.JavascriptBridge) shadowOf(webView(view)).getJavascriptInterface("__xwalk_" + name);
            return bridge.invoke(method, "[" + argumentsJson + "]");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
