/*
 * Launch screen that shows a splash image, records start statistics and device traits, makes sure
 * the bundled native library is unpacked, and then routes to the first real screen. onCreate reads
 * and clears the first-start flag, probes the CPU once, pre-initialises QbSdk and finally calls
 * decompressLibSo. decompressLibSo either calls jump at once or, when the stored version code
 * differs or the last unpack failed, unpacks first and calls jump through handler when
 * LibraryLoader reports. jump reads the intent's callType, url, keyword and aid extras to open a
 * player, search or album screen, and otherwise falls back to startNormal. startNormal starts the
 * two remote config fetches and opens DetailsBrowserActivity, at once on the very first start or
 * one second later through MyHandler.
 */
package com.lorririx.yeelion.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.util.DownloadManager2;
import com.lorririx.smart.play.util.LibraryLoader;
import com.lorririx.yeelion.OneBrowserApplication;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.database.AppConstants;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.CpuFreq;
import com.lorririx.yeelion.util.HttpUtils;
import com.lorririx.yeelion.util.Logger;
import com.lorririx.yeelion.util.PlayerLauncher;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.util.StormUtils;
import com.lorririx.yeelion.util.ThumbnailLoader;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    /**
     * Substrings searched for in the lowercased /proc/cpuinfo text. getCPUType tests them in the
     * order v5, v6, then v7 without neon, and anything that matches none of these, including text
     * without any v7 marker, ends in the neon result.
     */
    private static final String ISA_ARMV7 = "armv7";
    private static final String ISA_ARMV6 = "armv6";
    private static final String ISA_ARMV5 = "(v5";
    private static final String ISA_NEON = "neon";
    private static final String TAG = "WelcomeActivity";
    /**
     * Public and static, so it can be read without an instance. Set to true just before
     * LibraryLoader starts unpacking in decompressLibSo.
     */
    public static boolean isDecompressingSo = false;

    /**
     * Created in onCreate before decompressLibSo so the library callback can post to it, and
     * replaced in startNormal before the delayed message 0 is sent.
     */
    private MyHandler handler;
    /**
     * Filled only by DownloadSoTask when it builds and queues its download.
     */
    private DownloadItem downloadItem;
    /**
     * Holds the stored "first_start" value as it was before onCreate overwrote it with false. It
     * is true only on the first launch whose preferences show no earlier start, and it makes
     * startNormal skip the one-second delay.
     */
    private boolean firstStart;
    /**
     * Splash image. It shows the centred logo for a host-library launch and the full start image
     * otherwise.
     */
    private ImageView view;
    private int decompressLibSo_flag = 0;
    private boolean isBound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is locked before the layout is inflated, so the splash is never laid out in
        // landscape.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_welcome);

        StatUtil.updateOnlineConfig(getApplicationContext());
        // 启动计数
        StatUtil.onEvent(this, "start_app");
        // The start event is counted on every launch, before any routing, so it also counts
        // launches that end in a player or search screen.
        Logger.logVerbose("xq", "启动计数  start_app");

        // Reading before writing is what makes firstStart meaningful. If the two lines were
        // swapped, the read would always return false after the write, and every launch would take
        // the delayed path in startNormal.
        firstStart = AppPreferences.getInstance(this).readBooleanOr("first_start", true);
        AppPreferences.getInstance(this).putBoolean("first_start", false);

        Logger.logDebug(TAG, "NimoWelcomeActivity clearUser firstStart = " + firstStart);

        // Must exist before decompressLibSo runs, because both the unpack callback and the delayed
        // start go through this handler.
        handler = new MyHandler(this);
        view = (ImageView) findViewById(R.id.start_image);
        String path = LibraryLoader.getLibraryDir(this);

        // A library directory under the "com.lorririx.smart" package marks a launch from that host.
        // That case shows the centred logo, and jump treats it as a plugin call that skips the
        // scheme check.
        if (path != null && path.contains("com.lorririx.smart")) {
            // CENTER draws the logo at its own size without scaling. The other branch lets
            // ImageLoader fill the view from the drawable URI.
            view.setImageResource(R.drawable.loading_logo);
            view.setScaleType(ImageView.ScaleType.CENTER);

        } else {

            ImageLoader.getInstance().displayImage(
                    ThumbnailLoader.drawableUri(R.drawable.start_image), view);
        }
        // The CPU is probed only while no type is stored. Since getCpuInfo stores nothing when the
        // read fails, a failed read is repeated on every launch until it succeeds.
        if (TextUtils.isEmpty(AppPreferences.getInstance(this).getCpuType())) {
            getCpuInfo();
        }

        // X5 pre-initialisation is started only when the core is not yet initialised. Both
        // callbacks are empty, so nothing in this screen waits for it to finish.
        if (!QbSdk.isTbsCoreInited()) {
            // 需要异步预先加载x5内核
            QbSdk.preInit(this, new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished() {

                }

                @Override
                public void onCoreInitFinished() {

                }
            });
        }
        // Called last, so the splash, the CPU type and the QbSdk start are all in place before
        // routing can begin.
        decompressLibSo(getIntent());
    }

    /**
     * Back is answered with false without calling super, so the default back handling that super
     * would start is skipped and the splash stays up while unpacking and routing run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unpacks the raw library again whenever the app version changed or the last unpack failed,
     * and calls jump exactly once in every case. Example: stored version_code 5 and current
     * version 6 takes the unpack branch, while 6 and 6 with a stored success goes straight to
     * jump.
     */
    private void decompressLibSo(final Intent intent) {
        Logger.logDebug(TAG, "decompressLibSo");
        int versionCode = AppPreferences.getInstance(this).readInt("version_code");
        Logger.logVerbose("xq", "versionCode is " + versionCode + "   getVersionCode is "
                + StormUtils.getVersionCode(this));
        // Both conditions must hold for the fast path. A matching version with a failed earlier
        // unpack still unpacks again.
        if (StormUtils.getVersionCode(this) == versionCode && AppPreferences.getInstance(this).isDecompressSuccess()) {
            // 版本更新后，需要重新解压
            jump(intent);
        } else {
            // Called before unpacking starts, on every launch that takes the unpack branch.
            AppPreferences.getInstance(getBaseContext()).markFirstRun();
            isDecompressingSo = true;
            // R.raw.libstp is the packed library handed to LibraryLoader, and the result comes
            // back through the callback below.
            LibraryLoader.loadLibraries(WelcomeActivity.this, R.raw.libstp,
                    new LibraryLoader.LibraryInitCallback() {

                        @Override
                        public void onLibraryInitResult(final boolean success) {
                            // The success flag is stored before the jump is posted, so the next
                            // launch sees this result even if this screen is closed before the
                            // post runs.
                            AppPreferences.getInstance(getBaseContext()).setDecompressSuccess(success);
                            Logger.logDebug(TAG, "onLibraryInitResult result = " + success);
                            // The jump runs on the thread that owns handler, the main thread that
                            // created it in onCreate, whichever thread delivered this callback.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    // Routing happens on failure too. The version code is stored
                                    // only on success, so a failed unpack is retried on the next
                                    // launch.
                                    jump(intent);
                                    if (success) {

                                        AppPreferences.getInstance(WelcomeActivity.this).putInt(
                                                "version_code",
                                                StormUtils.getVersionCode(WelcomeActivity.this));
                                    }
                                }
                            });

                        }
                    });
        }
    }

    /**
     * Chooses the target screen from the intent. A host-library launch, or an intent whose data
     * uses the "bf2yeelion" scheme, goes on to the callType and url extras, and every other launch
     * goes to startNormal.
     */
    private void jump(Intent intent) {

        String path = LibraryLoader.getLibraryDir(this);

        // Remote config values are copied into preferences before any target screen is started, so
        // that screen reads the updated user agent, player switch and URL parameters.
        getUmengConfig();

        Uri uri = intent.getData();
        Logger.logVerbose("xq", "path is " + path);
        // Same host-library test as in onCreate. Here it counts a plugin launch and skips the
        // scheme check entirely.
        if (path != null && path.contains("com.lorririx.smart")) {
            StatUtil.onEvent(this, "callquickbroswer_by_plugin");
            Logger.logVerbose("xq", "umeng 计数 callquickbroswer_by_plugins ");
        } else {

            // A null URI or any other scheme counts as an ordinary launch. The fixed
            // recommand_status value is written only on this path.
            if (uri == null || !"bf2yeelion".equals(uri.getScheme())) {
                Logger.logVerbose(TAG, "uri == null || !bf2yeelion.equals(uri.getScheme())");
                AppPreferences.getInstance(getApplicationContext()).putInt("recommand_status", -10086);

                startNormal();
                return;
            }
        }
        {
            // A non-empty callType decides the target. An empty or missing one falls through to
            // the plain url handling in the next block.
            String callType = intent.getStringExtra("callType");
            Logger.logVerbose("xq", "callType is " + callType);
            if (!TextUtils.isEmpty(callType)) {
                if (callType.equals("url")) {

                    // Each routed branch starts both remote fetches itself, because those branches
                    // return without passing through startNormal, which is where the other
                    // launches start them.
                    LoadJson();
                    new LoadJSThread().start();
                    String gotoUrl = intent.getStringExtra("url");
                    // An empty url or one that is not http or https is treated as an ordinary
                    // launch.
                    if (TextUtils.isEmpty(gotoUrl) || !isWebUrl(gotoUrl)) {
                        startNormal();
                        return;
                    } else {
                        String urlPara = PlayerLauncher.getSiteParam(this, gotoUrl);
                        Logger.logDebug(TAG, "whb jump url=" + gotoUrl + ",urlPara=" + urlPara);
                        if (!TextUtils.isEmpty(urlPara)) {
                            if (gotoUrl.contains("?")) {
                                gotoUrl += "&" + urlPara;
                            } else {
                                gotoUrl += "?" + urlPara;
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", gotoUrl);
                        bundle.putBoolean("bf2yeelion", true);
                        StatUtil.onEventWithParam(this, "active_by_baofeng", "siteUrl");
                        Logger.logVerbose("xq", "umeng 计数 active_by_baofeng  siteUrl");

                        // On a CPU flagged as non-neon, only URLs containing the fixed host
                        // substring open BlinkPlayDetailActivity and all others open
                        // PlayDetailsActivity. On every other CPU, BlinkPlayDetailActivity is
                        // always used.
                        if (ActivityUtils.isNonNeonCpu(WelcomeActivity.this)) {
                            if (gotoUrl.contains("youku")) {
                                ActivityUtils
                                        .startActivityWithLeftAnim(WelcomeActivity.this,
                                                BlinkPlayDetailActivity.class,
                                                bundle, true);
                            } else {
                                ActivityUtils.startActivityWithLeftAnim(
                                        WelcomeActivity.this, PlayDetailsActivity.class,
                                        bundle, true);
                            }

                        } else {

                            ActivityUtils.startActivityWithLeftAnim(WelcomeActivity.this,
                                    BlinkPlayDetailActivity.class, bundle, true);
                        }
                        return;
                    }

                } else if (callType.equals("keyword")) {

                    // Keyword launches pass only the keyword to SearchResultActivity, and an empty
                    // keyword falls back to startNormal.
                    LoadJson();
                    new LoadJSThread().start();

                    String keyWord = intent.getStringExtra("keyword");
                    if (TextUtils.isEmpty(keyWord)) {
                        startNormal();
                        return;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("keyword", keyWord);
                        StatUtil.onEventWithParam(this, "active_by_baofeng", "search_keyword");

                        Logger.logVerbose("xq", "umeng 计数 active_by_baofeng  search_keyword");
                        ActivityUtils.startActivityWithLeftAnim(WelcomeActivity.this,
                                SearchResultActivity.class, bundle, true);
                        return;

                    }

                } else if (callType.equals("aid")) {
                    // Album launches pass the aid together with a fromTag of "bf2yeelion", so
                    // AlbumDetailActivity can tell this entry apart from others.
                    LoadJson(); // 加载Json
                    new LoadJSThread().start();

                    String aid = intent.getStringExtra("aid");
                    if (TextUtils.isEmpty(aid)) {
                        startNormal();
                        return;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("aid", aid);
                        bundle.putString("fromTag", "bf2yeelion");
                        StatUtil.onEventWithParam(this, "active_by_baofeng", "user_album_page_display");
                        Logger.logVerbose("xq", "umeng 计数 active_by_baofeng  user_album_page_display");
                        ActivityUtils.startActivityWithLeftAnim(WelcomeActivity.this,
                                AlbumDetailActivity.class, bundle, true);
                        return;
                    }
                } else {
                    // An unrecognised callType is treated as an ordinary launch, with no fallback
                    // to the url extra.
                    startNormal();
                    return;
                }
            }

        }

        {
            // Reached only when callType is empty. Unlike the url branch above, the fetches start
            // only after the url is accepted, and title and showFloatLayer are added to the
            // bundle.
            String gotoUrl = intent.getStringExtra("url");
            if (TextUtils.isEmpty(gotoUrl) || !isWebUrl(gotoUrl)) {
                Logger.logDebug(TAG, "whb jump url=" + gotoUrl);
                startNormal();
                return;
            } else {
                LoadJson(); // 加载Json
                new LoadJSThread().start();

                String urlPara = PlayerLauncher.getSiteParam(this, gotoUrl);
                Logger.logDebug(TAG, "whb jump url=" + gotoUrl + ",urlPara=" + urlPara);
                if (!TextUtils.isEmpty(urlPara)) {
                    if (gotoUrl.contains("?")) {
                        gotoUrl += "&" + urlPara;
                    } else {
                        gotoUrl += "?" + urlPara;
                    }
                }
                // The title may be null, and it is stored as given.
                String title = intent.getStringExtra("title");
                Bundle bundle = new Bundle();
                bundle.putString("url", gotoUrl);
                bundle.putString("title", title);
                bundle.putBoolean("bf2yeelion", true);
                // showFloatLayer is false only when "from" is exactly "3". A missing value, an
                // empty value or any other value such as "2" leaves it true.
                if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
                    if ("3".equals(intent.getStringExtra("from"))) {
                        bundle.putBoolean("showFloatLayer", false);
                    } else {

                        bundle.putBoolean("showFloatLayer", true);
                    }
                } else {

                    bundle.putBoolean("showFloatLayer", true);
                }
                StatUtil.onEventWithParam(this, "active_by_baofeng", "user_album_page_display");
                Logger.logVerbose("xq", "umeng 计数 active_by_baofeng  user_album_page_display");
                StatUtil.onEventWithParam(this, "play_by_web", "site");
                Logger.logVerbose("xq", "umeng 计数 play_by_web site");
                // Same CPU-based choice of player screen as in the url callType branch.
                if (ActivityUtils.isNonNeonCpu(WelcomeActivity.this)) {
                    if (gotoUrl.contains("youku")) {
                        ActivityUtils
                                .startActivityWithLeftAnim(WelcomeActivity.this,
                                        BlinkPlayDetailActivity.class,
                                        bundle, true);
                    } else {
                        ActivityUtils.startActivityWithLeftAnim(
                                WelcomeActivity.this, PlayDetailsActivity.class,
                                bundle, true);
                    }

                } else {

                    ActivityUtils.startActivityWithLeftAnim(WelcomeActivity.this,
                            BlinkPlayDetailActivity.class, bundle, true);
                }
                return;
            }

        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Fallback for every launch that does not route to a specific screen. It counts an icon
     * launch, starts both config fetches, runs first-run setup when needed and then opens the
     * browser screen.
     */
    private void startNormal() {
        StatUtil.onEvent(this, "active_by_icon");

        LoadJson(); // 加载Json
        new LoadJSThread().start();

        AppPreferences prefs = AppPreferences.getInstance(this);
        // First-run setup, including the tablet check, runs only while the preferences report it
        // as needed.
        boolean isFirstRun = prefs.needsFirstRunSetup();
        if (isFirstRun) {
            // 第一次启动时做的准备
            prefs.initFirstRunState();
            // 设置是否为平板设备
            judgeDeviceIsPad();
        }

        // On the very first start the browser opens at once. Otherwise message 0 is posted for one
        // second later, and MyHandler turns it into startToBrowserActivity.
        if (firstStart) {
            Logger.logVerbose(TAG, "firstStart is " + firstStart);

            startToBrowserActivity();

        } else {
            handler = new MyHandler(this);
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 根据屏幕尺寸判断设备是否为平板，并保存结果
     * */
    private void judgeDeviceIsPad() {
        // Estimates the screen diagonal in inches as the pixel diagonal divided by 160 times
        // density, and rounds it up. Example: 1080x1920 at density 3 gives 2202.9/480 = 4.59,
        // rounded to 5, so this is not a pad unless the screen layout is large. 1200x1920 at
        // density 1.5 gives 9.43, rounded to 10, so it is a pad.
        int width;
        int height;
        float density;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            density = dm.density;
            // Zero or negative sizes fall back to 480x800 but keep the reported density. An
            // exception also resets density to 1.0, which gives 932.97/160 = 5.83, rounded to 6,
            // and so is not a pad by size.
            if (width <= 0 || height <= 0) {
                height = 800;
                width = 480;
            }
        } catch (Exception e) {
            density = 1.0f;
            e.printStackTrace();
            height = 800;
            width = 480;
        }
        double x = Math.pow(width, 2);
        double y = Math.pow(height, 2);
        double diagonal = Math.sqrt(x + y);
        // Because of the ceiling, any diagonal above 6.0 inches counts as 7. A screen layout of
        // large or above also marks a pad, whatever the size estimate says.
        boolean isPad = Math.ceil(diagonal / (160 * density)) >= 7
                || (getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        AppPreferences.getInstance(this).setPadDevice(isPad);
    }

    /**
     * Returns "arm_v5", "arm_v6", "arm_v7" or "arm_v7_neon" from the text of /proc/cpuinfo, or
     * null when the file is empty or cannot be read. The lines are joined without separators and
     * lowercased, so the matches ignore case.
     */
    private String getCPUType() {
        String ret = null;
        FileReader in = null;
        BufferedReader buf = null;
        String cpuInfo = "";
        try {
            String str = null;
            in = new FileReader("/proc/cpuinfo");
            // Closing buf in the finally block also closes the FileReader it wraps.
            buf = new BufferedReader(in);
            while ((str = buf.readLine()) != null) {
                cpuInfo += str;
            }
            if (TextUtils.isEmpty(cpuInfo)) {
                return ret;
            }

            cpuInfo = cpuInfo.toLowerCase();
            if (cpuInfo.contains(ISA_ARMV5)) {
                ret = "arm_v5";
            } else if (cpuInfo.contains(ISA_ARMV6)) {
                ret = "arm_v6";
            } else if (cpuInfo.contains(ISA_ARMV7) && !cpuInfo.contains(ISA_NEON)) {
                ret = "arm_v7";
            } else {
                ret = "arm_v7_neon";
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (buf != null) {
                    buf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Stores the CPU type and derives the device tier only when a type was found. A null type
     * stores nothing and leaves the tier unset.
     */
    private void getCpuInfo() {

        String type = getCPUType();
        if (type != null) {
            AppPreferences.getInstance(getApplicationContext()).setCpuType(type);
            saveDeviceType(type);
        }
    }

    /**
     * Holds the activity weakly, so a delayed message does not keep a closed screen in memory. If
     * the activity has already been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<WelcomeActivity> thisLayout;

        MyHandler(WelcomeActivity layout) {
            thisLayout = new WeakReference<WelcomeActivity>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity welcomeLayout = thisLayout.get();
            if (welcomeLayout != null) {
                // Only what 0 is acted on, and it is the value startNormal sends after its
                // one-second delay.
                switch (msg.what) {
                    case 0:
                        welcomeLayout.startToBrowserActivity();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Inner task that queues and starts a download of the library file into the "oneBrowserSoLib"
     * folder on external storage, through DownloadManager2. It stores the item in downloadItem and
     * returns "true" without waiting for the download to finish.
     */
    class DownloadSoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            StatUtil.onEvent(WelcomeActivity.this, "download_so_try");
            String downloadUrl = "http://dl.acme.example/mobile/so/1/libstp.so";
            String downloadPath = new String(Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "oneBrowserSoLib" + "/");

            downloadItem = new DownloadItem(3);
            downloadItem.setSavePath(downloadPath);
            downloadItem.setFileType(3);
            downloadItem.setUrl(downloadUrl);
            DownloadManager2.addDownload(WelcomeActivity.this,
                    downloadItem);
            DownloadManager2.startDownload(
                    WelcomeActivity.this, downloadItem);
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Opens DetailsBrowserActivity with no extras, then blocks the calling thread for 500 ms
     * before finishing this screen. Both callers run on the main thread.
     */
    private void startToBrowserActivity() {

        ActivityUtils.startActivityWithLeftAnim(this, DetailsBrowserActivity.class, null, true);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        finish();
    }

    // 获取配置文件recommend_web_site
    private void LoadJson() {
        // Fetches the navigation JSON asynchronously and stores it under "website_configuration".
        // An empty response and a failed request both store the same built-in JSON instead, so the
        // key is filled after either outcome.
        AsyncHttpRequest
                .getAsync("http://search.acme.example/navigation.json",
                        new AsyncHttpRequest.ResultCallback() {
                            @Override
                            public void call(String result) {
                                try {
                                    if (!TextUtils.isEmpty(result)) {
                                        AppPreferences
                                                .getInstance(OneBrowserApplication.getInstance())
                                                .putString("website_configuration",
                                                        result);
                                    } else {
                                        AppPreferences
                                                .getInstance(OneBrowserApplication.getInstance())
                                                .putString("website_configuration",
                                                        "{\"recommend_web_site\":[{\"name\":\"baidu\",\"icon\":\"http://search.acme.example/baidu.png\",\"site_url\":\"http://m.baidu.com/\",\"site_code\":\"baidu\"},{\"name\":\"\u65b0\u95fb\",\"icon\":\"http://search.acme.example/baidu.png\",\"site_url\":\"http://app.myzaker.com/news/app.php\",\"site_code\":\"news\"},{\"name\":\"\u7b11\u8bdd\",\"icon\":\"http://search.acme.example/baidu.png\",\"site_url\":\"http://m.neihanshequ.com/?skip_guidence=1\",\"site_code\":\"fun\"},{\"name\":\"\u5c0f\u8bf4\",\"icon\":\"http://search.acme.example/baidu.png\",\"site_url\":\"http://m.yuedu.163.com\",\"site_code\":\"book\"},{\"name\":\"\u6e38\u620f\",\"icon\":\"http://search.acme.example/baidu.png\",\"site_url\":\"http://h.4399.com/android\",\"site_code\":\"game\"}],\"discovery_web_site\":[{\"name\":\"\u4f18\u9177\",\"icon\":\"http://img.acme.example/img/new/77/f4/77f44a9ef218d20c0df3e1b65f0e988e.png\",\"site_url\":\"http://www.youku.com\",\"site_code\":\"youku\"},{\"name\":\"\u7231\u5947\u827a\",\"icon\":\"http://img.acme.example/img/new/54/a9/54a9921db1b0b191f486557514a699a4.png\",\"site_url\":\"http://m.iqiyi.com/\",\"site_code\":\"iqiyi\"},{\"name\":\"bilibili\",\"icon\":\"http://img.acme.example/img/new/b6/26/b626b33cf4fc37e489ae9f49ca30a583.png\",\"site_url\":\"http://www.bilibili.com/mobile/index.html\",\"site_code\":\"bilibili\"},{\"name\":\"\u7f51\u6613\u65b0\u95fb\",\"icon\":\"http://img.acme.example/img/new/12/63/12639f9270115106e6343753aedc6bad.png\",\"site_url\":\"http://news.163.com/mobile/\",\"site_code\":\"163\"},{\"name\":\"\u5fae\u535a\u5934\u6761\",\"icon\":\"http://img.acme.example/img/new/9d/2c/9d2c163642bce8a7d51252f0381bb7c6.png\",\"site_url\":\"http://v.top.weibo.cn/h5/feeds_index\",\"site_code\":\"top.weibo\"},{\"name\":\"\u5185\u6db5\u6bb5\u5b50\",\"icon\":\"http://img.acme.example/img/new/d2/73/d273c2743fafb76a93a0fbff89fbc454.png\",\"site_url\":\"http://www.nhdz.cc/mob/\",\"site_code\":\"nhdz\"},{\"name\":\"\u641c\u72d0\u641e\u7b11\",\"icon\":\"http://img.acme.example/img/new/92/a1/92a1130930beb004cb635bf7ece11e54.png\",\"site_url\":\"http://m.tv.sohu.com/pgc/70020002\",\"site_code\":\"fun.sohu\"}]}");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void fail(String result) {
                                AppPreferences
                                        .getInstance(OneBrowserApplication.getInstance())
                                        .putString("website_configuration",
                                                "{\"recommend_web_site\":[{\"name\":\"baidu\",\"icon\":\"http://search.acme.example/baidu.png\",\"site_url\":\"http://m.baidu.com/\",\"site_code\":\"baidu\"},{\"name\":\"\u65b0\u95fb\",\"icon\":\"http://search.acme.example/baidu.png\",\"site_url\":\"http://app.myzaker.com/news/app.php\",\"site_code\":\"news\"},{\"name\":\"\u7b11\u8bdd\",\"icon\":\"http://search.acme.example/baidu.png\",\"site_url\":\"http://m.neihanshequ.com/?skip_guidence=1\",\"site_code\":\"fun\"},{\"name\":\"\u5c0f\u8bf4\",\"icon\":\"http://search.acme.example/baidu.png\",\"site_url\":\"http://m.yuedu.163.com\",\"site_code\":\"book\"},{\"name\":\"\u6e38\u620f\",\"icon\":\"http://search.acme.example/baidu.png\",\"site_url\":\"http://h.4399.com/android\",\"site_code\":\"game\"}],\"discovery_web_site\":[{\"name\":\"\u4f18\u9177\",\"icon\":\"http://img.acme.example/img/new/77/f4/77f44a9ef218d20c0df3e1b65f0e988e.png\",\"site_url\":\"http://www.youku.com\",\"site_code\":\"youku\"},{\"name\":\"\u7231\u5947\u827a\",\"icon\":\"http://img.acme.example/img/new/54/a9/54a9921db1b0b191f486557514a699a4.png\",\"site_url\":\"http://m.iqiyi.com/\",\"site_code\":\"iqiyi\"},{\"name\":\"bilibili\",\"icon\":\"http://img.acme.example/img/new/b6/26/b626b33cf4fc37e489ae9f49ca30a583.png\",\"site_url\":\"http://www.bilibili.com/mobile/index.html\",\"site_code\":\"bilibili\"},{\"name\":\"\u7f51\u6613\u65b0\u95fb\",\"icon\":\"http://img.acme.example/img/new/12/63/12639f9270115106e6343753aedc6bad.png\",\"site_url\":\"http://news.163.com/mobile/\",\"site_code\":\"163\"},{\"name\":\"\u5fae\u535a\u5934\u6761\",\"icon\":\"http://img.acme.example/img/new/9d/2c/9d2c163642bce8a7d51252f0381bb7c6.png\",\"site_url\":\"http://v.top.weibo.cn/h5/feeds_index\",\"site_code\":\"top.weibo\"},{\"name\":\"\u5185\u6db5\u6bb5\u5b50\",\"icon\":\"http://img.acme.example/img/new/d2/73/d273c2743fafb76a93a0fbff89fbc454.png\",\"site_url\":\"http://www.nhdz.cc/mob/\",\"site_code\":\"nhdz\"},{\"name\":\"\u641c\u72d0\u641e\u7b11\",\"icon\":\"http://img.acme.example/img/new/92/a1/92a1130930beb004cb635bf7ece11e54.png\",\"site_url\":\"http://m.tv.sohu.com/pgc/70020002\",\"site_code\":\"fun.sohu\"}]}");
                            }
                        });
    }

    /**
     * 判断一个文件路径是否存在
     */
    private boolean filepathExist(String filepath) {
        // Returns whether the file or directory exists.
        File fp = new File(filepath);
        return fp.exists();
    }

    /**
     * 创建一个路径
     */
    private void createFilepath(String filepath) {
        // Creates the directory together with any missing parents. The boolean result of mkdirs is
        // not checked.
        File fp = new File(filepath);
        fp.mkdirs();
    }

    // 设置设备类型
    private void saveDeviceType(String cpuType) {
        // Maps the CPU type and core count to a tier. More than one core with neon gives normal. A
        // single-core v7 or v7 neon gives middle when the maximum frequency is at least 1.0 and
        // lowend below that. v5 and v6 give lowend. Example: 4 cores with arm_v7_neon gives
        // normal, while 2 cores with arm_v7 at 0.8 gives lowend.
        AppPreferences prefs = AppPreferences.getInstance(this);
        AppConstants.DeviceType type = null;

        int cores = getNumCores();
        if (cores > 1 && "arm_v7_neon".equalsIgnoreCase(cpuType)) {
            prefs.setDeviceType(AppConstants.DeviceType.normal);
        } else if ("arm_v7".equalsIgnoreCase(cpuType)
                || "arm_v7_neon".equalsIgnoreCase(cpuType)) {
            double cpuFreq = CpuFreq.getMaxCpuFreq();
            if (cpuFreq >= 1.0) {
                type = AppConstants.DeviceType.middle;
            } else {
                type = AppConstants.DeviceType.lowend;
            }
            prefs.setDeviceType(type);
        } else {
            type = AppConstants.DeviceType.lowend;
            prefs.setDeviceType(type);
        }
    }

    /**
     * Counts the entries in /sys/devices/system/cpu whose names are exactly "cpu" followed by one
     * digit, which leaves out names such as cpufreq and cpuidle. Any exception, including the one
     * raised when listFiles returns null, gives 1.
     */
    private int getNumCores() {
        // 过滤出CPU的文件
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit
                // number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            return files.length;
        } catch (Exception e) {
            // Default to return 1 core
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Static thread that uses the application instance rather than the activity, so it never holds
     * this screen. It does a blocking GET and stores the body under "domain_ua_json", or a
     * built-in default when the body is empty. If the request throws, nothing is stored and the
     * earlier value stays.
     */
    static class LoadJSThread extends Thread {
        public LoadJSThread() {
        }

        @Override
        public void run() {
            super.run();
            try {
                String result = HttpUtils.httpGet("http://search.acme.example/domain.json");

                if (!TextUtils.isEmpty(result)) {

                    AppPreferences.getInstance(OneBrowserApplication.getInstance()).putString(
                            "domain_ua_json", result);
                } else {
                    AppPreferences
                            .getInstance(OneBrowserApplication.getInstance())
                            .putString(
                                    "domain_ua_json",
                                    "{\t  \"domains\":\t[\t              {\t               \"site\"   : \"letv\",\t               \"domain\" : \"letv.com\",\t               \"addcode\": \"ref=acmeyd\",\t               \"ua\"     : \"Mozilla/5.0 (Linux; U; Android 4.1.1; zh-cn; MI 2S Build/JRO03L) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 storm_browser\"\t              },     \t\t\t\t              {\t\t\t\t               \"site\"   : \"sohu\",\t\t\t\t              \"domain\" : \"tv.sohu.com\",\t\t\t\t               \"addcode\": \"src=1018|0001&from=acme\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              }, \t\t\t\t              {\t\t\t\t               \"site\"   : \"qiyi\",\t\t\t\t               \"domain\" : \"iqiyi.com\",\t\t\t\t               \"addcode\": \"msrc=3_28_53\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              }, \t\t\t\t             {\t\t\t\t               \"site\"   : \"youku\",\t\t\t\t               \"domain\" : \"v.youku.com\",\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"tudou\",\t\t\t\t               \"domain\" : \"tudou.com\",\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"m1905\",\t\t\t\t               \"domain\" : \"1905.com/vod/play/\",\t\t\t\t               \"addcode\": \"__hz=PARTNER_ID&api_source=acme_vodfilmadd\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"pptv\",\t\t\t\t               \"domain\" : \"pptv.com\",\t\t\t\t               \"addcode\": \"rcc_id=wap_024\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"tianyi\",\t\t\t\t               \"domain\" : \"tv189.com\",\t\t\t\t               \"addcode\": \"\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },                            {                              \"site\"   : \"imgo\",                              \"domain\" : \"hunantv.com\",                              \"addcode\": \"\",                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\"                             },                            {                              \"site\"   : \"funshion\",                              \"domain\" : \"fun.tv\",                              \"addcode\": \"\",                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\"                             },\t\t\t\t ]\t\t\t\t}");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies three remote config values into preferences. The "ua" value is parsed as JSON and its
     * browser_ua is stored when present, and a parse failure is caught inside so the later values
     * are still handled. playerswitch falls back to a fixed default when empty, while addcode is
     * stored only when non-empty and otherwise keeps its earlier value.
     */
    private void getUmengConfig() {
        try {

            String conString = StatUtil.getConfigParam(OneBrowserApplication.getInstance(), "ua");
            if (!TextUtils.isEmpty(conString)) {
                try {
                    JSONObject result;

                    result = new JSONObject(conString);
                    if (result.has("browser_ua")) {

                        String browserUa = result.getString("browser_ua");

                        AppPreferences.getInstance(OneBrowserApplication.getInstance())
                                .setBrowserUserAgent(browserUa);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String playerswitchConString = StatUtil.getConfigParam(
                    OneBrowserApplication.getInstance(), "playerswitch");
            if (!TextUtils.isEmpty(playerswitchConString)) {
                AppPreferences.getInstance(OneBrowserApplication.getInstance()).setPlayerSwitch(
                        playerswitchConString);
            } else {

                AppPreferences.getInstance(OneBrowserApplication.getInstance()).setPlayerSwitch(
                        "qiyi_init");
            }
            String addcode = StatUtil.getConfigParam(OneBrowserApplication.getInstance(), "addcode");
            if (!TextUtils.isEmpty(addcode)) {

                AppPreferences.getInstance(OneBrowserApplication.getInstance()).setUrlParams(
                        addcode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
