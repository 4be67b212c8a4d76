/*
 * Hosts a Crosswalk web view for browsing video pages and hands their video sources to a native
 * player drawn on a separate layer over the page. Page script requests playback through the
 * BridgeCallback methods, whose data source call creates or reuses the player and starts
 * preparing, while PlayerCallback methods report prepare, seek, completion, error and info events
 * back to the UI. The native layer is either stretched full screen in landscape or placed over the
 * page's video rectangle using coordinates sent through JsInterface.Pos2. Shared fields such as
 * player, videoUrl, videoPageUrl, isPrepared and the full-screen flags tie these paths together,
 * and page navigation releases the player through checkNewPage.
 */
package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.play.callback.BridgeCallback;
import com.lorririx.smart.play.callback.PlayerCallback;
import com.lorririx.smart.play.player.PlayerControl;
import com.lorririx.smart.play.player.PlayerFactory;
import com.lorririx.smart.play.util.MediaStringUtils;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.database.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.chromium.media.MediaPlayerBridge;
import org.chromium.media.MediaPlayerListener;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Activity that is at once the click listener for its controls, the native player's callback
 * target and the bridge callback for page-driven playback; most methods assume the views bound in
 * onCreate exist.
 */
@SuppressLint("DefaultLocale")
public class MainActivity extends XWalkActivity implements
        View.OnClickListener, PlayerCallback, BridgeCallback {

    public static final String TAG = "MainActivity";
    private Button btnGo;
    /**
     * Created with the activity, so posted runnables run on the main thread; it drives the
     * one-second position loop, the control auto-hide, delayed exits and every UI change requested
     * from page script.
     */
    private Handler handler = new Handler();
    private RelativeLayout bottomLayoutBar, topLayoutBar;
    private TextView btnFullScreen, btnPauseStart, videoEmpty, tvScreenMode;
    private StormSurface stormSurface;
    private SeekBar seekBar, smallSeekBar;
    private TextView positionTextView, durationTextView, videoTitleTextView;
    private ProgressBar videoProgress;
    private String videoUrl, videoPageUrl, videoTitle;
    /**
     * Null whenever no video is loaded; created lazily by initPlayer and nulled by releasePlayer
     * and onDestroy, so most uses check it first.
     */
    protected PlayerControl player;
    protected PlayerFactory factory;
    private AutoCompleteTextView editAddress;
    private XWalkView mXwalkView;
    private ProgressBar progressLoadUrl;
    private RelativeLayout videoLayout;
    /**
     * posKown becomes true once Pos2 has placed the video layer and is reset whenever a player is
     * created or released; isPrepared tracks whether the current source finished preparing;
     * isBfFullScreen selects which seek bar control toggling affects; isOnPause is read by
     * canStart.
     */
    private boolean posKown, isPrepared, ku6AdFinished, isBfFullScreen,
            isOnPause;
    /**
     * Both flags are fixed at true here, so onBridgeSetDataSource always takes its full-screen
     * branch for a new player, while exitBfFullScreen always returns to the small overlay.
     */
    private boolean enableBfSmallScreen = true, isBfFullScreenDefault = true;
    /**
     * Last URL written into the address bar, so checkNewPage only rewrites the field when the page
     * actually changes.
     */
    private String lastPageUrl = "";
    /**
     * Page zoom last reported by onScaleChanged, handed back to script by JsInterface.getCurScale.
     */
    private float curScale = 1.0f;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Crosswalk preferences are set ahead of super.onCreate and setContentView so they are in
        // place when the layout inflates the XWalkView; remote debugging is switched on only for
        // debuggable builds.
        XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, true);
        XWalkPreferences.setValue(
                "javascript-can-open-window", true);
        XWalkPreferences.setValue(
                XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, true);

        if (MediaStringUtils.isDebuggable(this)) {
            XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        editAddress = (AutoCompleteTextView) findViewById(R.id.editAddress);

        Intent intent = getIntent();
        String playurl = intent.getStringExtra("playurl");

        // Fills defaultSites before the adapter is built on it, giving the address field its
        // autocomplete list.
        initDefaultSite();
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, defaultSites);
        editAddress.setAdapter(adapter);
        editAddress.setThreshold(1); // 设置输入一个字符 提示，默认为2

        btnGo = (Button) findViewById(R.id.btnGo);
        btnGo.setOnClickListener(this);
        progressLoadUrl = (ProgressBar) findViewById(R.id.progressLoadUrl);

        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);

        // The back key while the video layer has focus is consumed and turned into a delayed exit
        // from full screen; removing the pending runnable first keeps repeated presses down to a
        // single exit.
        videoLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Logger.info("focus", "back");
                    consumed = true;
                    handler.removeCallbacks(exitBfFullScreenRunnable);
                    handler.postDelayed(exitBfFullScreenRunnable, 200);
                }
                return consumed;
            }
        });
        // In full screen the layer must keep focus so the back key listener above still receives
        // keys; losing focus posts a request to take it back once the current focus change has
        // settled.
        videoLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                Logger.debug("focus", "hasFocus:" + hasFocus);
                if (!hasFocus && isBfFullScreen) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            videoLayout.requestFocus();
                        }
                    });
                }
            }
        });
        // Every touch is consumed. On finger up the controls toggle: visible controls hide at
        // once, hidden ones show and are scheduled to hide after 3000 ms, and the pending hide is
        // cleared first so an older timer cannot hide them early.
        videoLayout.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                final boolean handled = true;
                if (MotionEvent.ACTION_UP == action) {
                    handler.removeCallbacks(hideVideoLayoutCtrl);
                    if (bottomLayoutBar.getVisibility() == View.VISIBLE) {
                        setVideoLayoutCtrlsVisibility(View.INVISIBLE);
                    } else {
                        setVideoLayoutCtrlsVisibility(View.VISIBLE);
                        handler.postDelayed(hideVideoLayoutCtrl, 3000);
                    }

                }
                return handled;
            }
        });

        bottomLayoutBar = (RelativeLayout) findViewById(R.id.video_layout_position_info);
        topLayoutBar = (RelativeLayout) findViewById(R.id.video_layout_top_bar);

        btnFullScreen = (TextView) findViewById(R.id.btnFullScreen);
        btnPauseStart = (TextView) findViewById(R.id.btnPauseStart);
        TextView btnPlay = (TextView) findViewById(R.id.video_txt_play);
        btnPlay.setOnClickListener(this);
        videoEmpty = (TextView) findViewById(R.id.video_empty);
        tvScreenMode = (TextView) findViewById(R.id.video_screen_mode);
        tvScreenMode.setOnClickListener(this);
        btnFullScreen.setOnClickListener(this);
        btnPauseStart.setOnClickListener(this);

        videoTitleTextView = (TextView) findViewById(R.id.video_title);
        stormSurface = (StormSurface) this.findViewById(R.id.stormSurface);
        seekBar = (SeekBar) findViewById(R.id.video_seekbar);
        seekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        smallSeekBar = (SeekBar) findViewById(R.id.video_small_seekbar);
        smallSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        positionTextView = (TextView) findViewById(R.id.video_position);
        durationTextView = (TextView) findViewById(R.id.video_duration);
        videoProgress = (ProgressBar) this.findViewById(R.id.videoProgress);

        // Registers this activity through MediaPlayerBridge.a, the same call onDestroy makes with
        // null as a BridgeCallback.
        MediaPlayerBridge.a(this);

        mXwalkView = (XWalkView) findViewById(R.id.xwalkWebView);
        // Exposes JsInterface to page script under the name NativeInterface; the injected script
        // uses it to read layout and scale and to report the video rectangle.
        mXwalkView.addJavascriptInterface(new JsInterface(),
                "NativeInterface");
        mXwalkView.setResourceClient(new ResourceClient(mXwalkView));
        mXwalkView.setUIClient(new UIClient(mXwalkView));
        mXwalkView.clearCache(true);
        // Downloads started by pages are ignored; the listener body is empty.
        mXwalkView.setDownloadListener(new XWalkDownloadListener(this) {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

            }
        });
        // Whenever the web view's bounds change, page script is asked to re-measure and refresh
        // the overlay so the native layer follows the page video.
        mXwalkView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top,
                                       int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                if (left != oldLeft || top != oldTop || right != oldRight
                        || bottom != oldBottom) {
                    Logger.debug(TAG, "onLayoutChange:" + left + "," + top + ","
                            + right + "," + bottom);
                    refreshBfSmallScreenVideo();
                }
            }
        });

        // Anything that is not an http or https URL, including null or empty input, falls back to
        // the default page.
        if (playurl != null && playurl.length() > 0 && isWebUrl(playurl)) {
            mXwalkView.load(playurl, null);
        } else {
            String url = "http://video.m.baidu.com";
            mXwalkView.load(url, null);
        }

        // Starts the self-rescheduling one-second position refresh, which keeps running until
        // onDestroy clears the handler.
        updatePosition();
        setVideoLayoutCtrlsVisibility(View.INVISIBLE);
    }

    private static boolean isWebUrl(String url) {
        return url.regionMatches(true, 0, "http://", 0, 7)
                || url.regionMatches(true, 0, "https://", 0, 8);
    }

    ArrayAdapter<String> adapter;
    private ArrayList<String> defaultSites = new ArrayList<String>();

    /**
     * Shorthand for the common ".com" suffix.
     */
    private void addDefaultSite(String site) {
        addDefaultSite(site, ".com");
    }

    private void addDefaultSite(String site, String postfix) {
        if (site.contains(".")) {
            defaultSites.add(site);
            defaultSites.add("http://" + site);
        } else {
            defaultSites.add(site + postfix);
            defaultSites.add("m." + site + postfix);
            defaultSites.add("www." + site + postfix);
            defaultSites.add("http://" + site + postfix);
            defaultSites.add("http://m." + site + postfix);
            defaultSites.add("http://www." + site + postfix);
        }
    }

    /**
     * Builds the suggestion list; each call adds two or six entries depending on whether the name
     * contains a dot.
     */
    private void initDefaultSite() {
        addDefaultSite("youku");
        addDefaultSite("tudou");
        addDefaultSite("iqiyi");
        addDefaultSite("letv");
        addDefaultSite("pptv");
        addDefaultSite("baofeng");
        addDefaultSite("hunantv");
        addDefaultSite("v.baidu.com");
        addDefaultSite("v.qq.com");
        addDefaultSite("fun", ".tv");
        addDefaultSite("tv.sohu.com");
        addDefaultSite("video.sina.com.cn");
        addDefaultSite("v.ifeng.com");
        addDefaultSite("tv.ifeng.com");
        addDefaultSite("ku6");
        addDefaultSite("acfun", ".tv");
        addDefaultSite("bilibili");

        addDefaultSite("dyued");
        addDefaultSite("tzmp4");
        addDefaultSite("m.hanjucc.com");
        addDefaultSite("58dm");
        addDefaultSite("tv.uc.cn");
        addDefaultSite("m.cmvideo.cn");
        addDefaultSite("news.163.com");
        addDefaultSite("v.top.weibo.cn");
        addDefaultSite("nhdz.cc/mob/");
        addDefaultSite("zhuangbi", ".me");
        addDefaultSite("jiecao", ".fm");
        addDefaultSite("qiushibaike");
        addDefaultSite("dmzj");
        addDefaultSite("budejie");
        addDefaultSite("baozoumanhua");
        addDefaultSite("baozouribao");
        addDefaultSite("bijiji.net");
        addDefaultSite("xiachufang");

        // 游戏
        addDefaultSite("app.goopins.com");
        addDefaultSite("static.egret-labs.org");
        addDefaultSite("flash.7k7k.com");

        // 育儿
        addDefaultSite("baby.ci123.com");
    }

    /**
     * On rotation to landscape the video layer takes focus and, if media is in a playback state,
     * the player's current screen mode is applied again after the size change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoLayout.requestFocus();
            if (player != null && player.isInPlaybackState()) {
                int mode = player.getScreenMode();
                player.setScreenMode(mode);
            }
        }
    }

    /**
     * Advert heuristic on the duration: it is rounded to whole seconds, rounding up only when the
     * remainder exceeds 500 ms, and must be a multiple of 5 no longer than 60 s. So 14600 ms
     * becomes 15 s and returns true, 14500 ms stays 14 s and returns false, 65000 ms fails the
     * limit. Before prepare or with a non-positive duration it returns false.
     */
    private boolean isAd() {
        if (isPrepared && player != null && player.isInPlaybackState()) {
            int curPos = player.getDuration();
            if (curPos <= 0) {
                return false;
            }
            int curPosInSec = curPos / 1000;
            if (curPos - curPosInSec * 1000 > 500) {
                curPosInSec++;
            }
            if (curPosInSec % 5 == 0 && curPosInSec <= 60) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears time and title text and detaches the surface child so the next player starts on a
     * fresh surface, then removes the layer from layout.
     */
    private void resetVideoLayout() {
        // Reset seekbars and time info
        seekBar.setProgress(0);
        smallSeekBar.setProgress(0);
        positionTextView.setText("");
        durationTextView.setText("");

        videoTitleTextView.setText("");

        // Remove SurfaceView from parent (for re-initialization of the
        // SurfaceView)
        stormSurface.resetDisplayChild();
        videoLayout.setVisibility(View.GONE);
    }

    /**
     * Posted with a delay by the back key paths so the exit runs after the key event has finished.
     */
    private Runnable exitBfFullScreenRunnable = new Runnable() {
        @Override
        public void run() {
            exitBfFullScreen();
        }
    };

    /**
     * Re-entry point for the one-second position loop; updatePosition reposts it on every run.
     */
    private Runnable refreshSeekbarPosition = new Runnable() {
        @Override
        public void run() {
            updatePosition();
        }
    };
    private Runnable hideVideoLayoutCtrl = new Runnable() {
        @Override
        public void run() {
            setVideoLayoutCtrlsVisibility(View.INVISIBLE);
        }
    };

    /**
     * Only the seek bar for the current mode is touched, so the hidden bar of the other mode keeps
     * its state.
     */
    private void setVideoLayoutCtrlsVisibility(int visibility) {
        topLayoutBar.setVisibility(visibility);
        bottomLayoutBar.setVisibility(visibility);
        if (isBfFullScreen) {
            seekBar.setVisibility(visibility);
        } else {
            smallSeekBar.setVisibility(visibility);
        }
        positionTextView.setVisibility(visibility);
        durationTextView.setVisibility(visibility);
        videoTitleTextView.setVisibility(visibility);
    }

    /**
     * Stretches the video layer to fill its parent, shows it with focus, and shows the controls
     * for 3000 ms.
     */
    private void setBfFullScreenPlayStub() {
        videoTitleTextView.setText(videoTitle);
        videoLayout.setVisibility(View.VISIBLE);
        videoLayout.requestFocus();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoLayout.setLayoutParams(lp);
        setVideoLayoutCtrlsVisibility(View.VISIBLE);
        handler.postDelayed(hideVideoLayoutCtrl, 3000);
    }

    private void setOrigSmallPlayStub() {
        // 如果播放界面可见,则隐藏
        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing without a player. Resets page-side state through script, zeroes the player
     * offsets used by the small overlay, swaps the small seek bar for the large one with 20 sp
     * time text, and forces landscape.
     */
    public void showBfFullScreen() {
        if (player != null) {
            mXwalkView.load("javascript:MyJsNameSpace.reset();", null);
            player.setOffsetX(0);
            player.setOffsetY(0);
            isBfFullScreen = true;
            btnFullScreen.setText("小屏");
            btnFullScreen.setVisibility(View.GONE);
            tvScreenMode.setVisibility(View.VISIBLE);
            smallSeekBar.setVisibility(View.GONE);
            videoEmpty.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            positionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            durationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            setBfFullScreenPlayStub();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Reverse of showBfFullScreen for the controls: small seek bar, 12 sp text, portrait. The
     * layer is only hidden here; its placement comes later from page script via Pos2.
     */
    public void showOrigSmallScreen() {
        btnFullScreen.setVisibility(View.VISIBLE);
        tvScreenMode.setVisibility(View.GONE);
        smallSeekBar.setVisibility(View.VISIBLE);
        videoEmpty.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        positionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        durationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setOrigSmallPlayStub();
    }

    /**
     * With the small overlay enabled the layer is hidden and the asset script is re-run after one
     * second so the page reports its video position again through Pos2. Otherwise playback is
     * paused both natively and in the page's first video element, and the small controls are
     * restored only when the web view is not in its own fullscreen.
     */
    private void exitBfFullScreen() {
        isBfFullScreen = false;
        mXwalkView.requestFocus();
        if (enableBfSmallScreen) {
            btnFullScreen.setText("全屏");
            videoLayout.setVisibility(View.INVISIBLE);
            setVideoLayoutCtrlsVisibility(View.INVISIBLE);
            showOrigSmallScreen();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jsVideoMove();
                }
            }, 1000);
        } else {
            if (mXwalkView.hasEnteredFullscreen()) {
                setOrigSmallPlayStub();
            } else {
                showOrigSmallScreen();
            }
            if (player != null) {
                if (player.isInPlaybackState()) {
                    player.pause();
                    btnPauseStart.setVisibility(View.VISIBLE);
                }
            }
            jsVideoCommand("pause");
        }
    }

    /**
     * Returns true only when a new player was created, which tells onBridgeSetDataSource to set up
     * the layer; an existing player is reused and false is returned. Creating one keeps the screen
     * on and resets posKown so the layer waits for a fresh position.
     */
    private boolean initPlayer() {
        // Decide which player to use
        if (factory == null || player == null) {
            factory = PlayerFactory.getInstance(MainActivity.this,
                    stormSurface);
            player = factory
                    .createPlayer(2);
            // Passes the player to MediaPlayerBridge.a before registering this activity for player
            // callbacks; releasePlayer and onDestroy pass null here.
            MediaPlayerBridge.a(player);
            player.onPrepare(MainActivity.this);
            posKown = false;
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return true;
        }
        return false;
    }

    /**
     * Each step checks for null, so it can run with no player or factory. It releases the player,
     * clears the bridge reference and resets page script, destroys the factory, then resets the
     * layer and drops the keep-screen-on flag set in initPlayer.
     */
    private void releasePlayer() {
        // Release the current player
        if (player != null) {
            player.release();
            player = null;
            MediaPlayerBridge.a((PlayerControl) null);

            mXwalkView
                    .load("javascript:MyJsNameSpace.reset();", null);
            Toast.makeText(this, "releasePlayer", Toast.LENGTH_SHORT).show();
        }
        if (factory != null) {
            factory.destroy();
            factory = null;
        }

        resetVideoLayout();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        posKown = false;
    }

    /**
     * isOnPause is set first so canStart already reports false while the player is being paused.
     * Native and page video are both paused, the pause button shown, and web view timers stopped.
     */
    @Override
    protected void onPause() {
        isOnPause = true;
        super.onPause();
        MediaPlayerBridge.a();
        if (player != null) {
            if (player.isInPlaybackState()) {
                setOrigSmallPlayStub();
                jsVideoCommand("pause");
                player.pause();
                btnPauseStart.setVisibility(View.VISIBLE);
            }
        }
        if (mXwalkView != null) {
            mXwalkView.pauseTimers();
            mXwalkView.onHide();
        }
    }

    /**
     * Mirrors onPause: playback resumes only if the player is still in a playback state, and the
     * layer is made visible again because onPause may have hidden it.
     */
    @Override
    protected void onResume() {
        isOnPause = false;
        super.onResume();
        if (player != null) {
            if (player.isInPlaybackState()) {
                jsVideoCommand("play");
                videoLayout.setVisibility(View.VISIBLE);
                player.start();
                btnPauseStart.setVisibility(View.INVISIBLE);
            }
        }

        if (mXwalkView != null) {
            mXwalkView.resumeTimers();
            mXwalkView.onShow();
        }
    }

    /**
     * Clearing every handler message stops the position loop and any pending hide, exit or reload
     * runnables; the player, factory, bridge callback and web view are then released in that
     * order.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
            MediaPlayerBridge.a((PlayerControl) null);
        }
        if (factory != null) {
            factory.destroy();
            factory = null;
        }
        MediaPlayerBridge.a((BridgeCallback) null);
        if (mXwalkView != null) {
            mXwalkView.onDestroy();
            mXwalkView = null;
        }
    }

    /**
     * Reports the native video size through MediaPlayerListener.a and then calls
     * MediaPlayerListener.b; it needs a non-null player.
     */
    private void notifyWebListenerPrepared() {
        MediaPlayerListener.a(player.getVideoWidth(),
                player.getVideoHeight());
        MediaPlayerListener.b();
    }

    /**
     * Duration is set before the advert check so both seek bars get their maximum; items judged to
     * be adverts get disabled seek bars. Playback then starts without waiting for the user.
     */
    @Override
    public void onPrepared(PlayerControl mp) {
        Logger.info("cm", "onPrepared:" + this);
        videoProgress.setVisibility(View.GONE);
        isPrepared = true;

        updateDuration(player.getDuration());
        notifyWebListenerPrepared();

        if (isAd()) {
            seekBar.setEnabled(false);
            smallSeekBar.setEnabled(false);
        } else {
            seekBar.setEnabled(true);
            smallSeekBar.setEnabled(true);
        }
        player.start();
        btnPauseStart.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the loading spinner after completion or error only when the finished item passes the
     * isAd test.
     */
    private void checkAd() {
        if (isAd()) {
            videoProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCompletion(PlayerControl mp) {
        Logger.info("cm", "onCompletion:" + this);
        // Clearing videoUrl means the next data source request is compared against an empty value
        // in onBridgeSetDataSource.
        videoUrl = "";
        // Moves the displayed position to the bar maximum so both bars read full.
        updateCurrentPosition(this.seekBar.getMax());
        checkAd();
        MediaPlayerListener.e();
    }

    @Override
    public void onError(PlayerControl mp, int error) {
        Logger.info("cm", "onError:" + this);
        videoUrl = "";
        checkAd();
        MediaPlayerListener.d();
    }

    /**
     * Ends a seek started by seek(): hides the spinner and resumes playback even if it was paused
     * before the seek.
     */
    @Override
    public void onSeekToComplete(PlayerControl item) {
        videoProgress.setVisibility(View.GONE);
        Logger.info(TAG, "onSeekToComplete:" + this);
        player.start();
        btnPauseStart.setVisibility(View.INVISIBLE);
        MediaPlayerListener.c();
    }

    /**
     * Loading-state codes only toggle the spinner; the remaining three codes each show a toast
     * built from the player's current setting, not from extra. Unlisted codes are ignored.
     */
    @Override
    public void onInfo(PlayerControl item, int what, Object extra) {
        switch (what) {
            // loading started
            case 701:
            case 703:
            case 711:
                videoProgress.setVisibility(View.VISIBLE);
                break;
            // loading finished
            case 702:
            case 704:
            case 712:
                videoProgress.setVisibility(View.GONE);
                break;
            case 1000:
                onInfoLeftEyeModeUpdate(extra);
                break;
            case 1001:
                onInfo3DLayoutUpdate(extra);
                break;
            case 1022:
                onInfoRightEarUpdate(extra);
                break;
        }
    }

    private void onInfoRightEarUpdate(Object extra) {
        if (player.getRightEarMode()==0){
            Toast.makeText(this,"右耳关闭", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this,"右耳开启", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a layout value of 2 counts as enabled; any other value shows the off message.
     */
    private void onInfo3DLayoutUpdate(Object extra) {
        if (player.get3DLayout()==2){
            Toast.makeText(this,"魔镜开启", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this,"魔镜关闭", Toast.LENGTH_SHORT).show();
        }
    }

    private void onInfoLeftEyeModeUpdate(Object extra) {
        if (player.getLeftEyeMode()==0){
            Toast.makeText(this,"左眼关闭", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this,"左眼开启", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the player ask whether starting is allowed; false between onPause and onResume.
     */
    @Override
    public boolean canStart() {
        return !isOnPause;
    }

    @Override
    public void onRawVideoDataUpdate(int videoType, int requestWidth,
                                     int requestHeight, int width, int height, int w, int h) {

    }

    /**
     * Shows the spinner until onSeekToComplete hides it; msec is in milliseconds, the same scale
     * as the seek bar maximum.
     */
    public void seek(int msec) {
        videoProgress.setVisibility(View.VISIBLE);
        player.seekTo((int) msec);
    }

    /**
     * Position is refreshed only while the layer is on screen and playing; any exception from the
     * player is printed and the loop still reposts itself every 1000 ms.
     */
    private void updatePosition() {
        if (videoLayout.isShown()) {
            try {
                if (player != null && player.isPlaying()) {
                    updateCurrentPosition(player.getCurrentPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler.postDelayed(refreshSeekbarPosition, 1000);
    }

    /**
     * Negative durations are ignored; both bars share one maximum in milliseconds, so 125000 sets
     * a max of 125000 with the text from MediaStringUtils.formatTime.
     */
    protected void updateDuration(int duration) {
        if (duration >= 0) {
            seekBar.setMax(duration);
            smallSeekBar.setMax(duration);
            durationTextView.setText(MediaStringUtils.formatTime(duration));
        }
    }

    /**
     * Negative positions are ignored; both bars are kept in step.
     */
    protected void updateCurrentPosition(int position) {
        if (position >= 0) {
            seekBar.setProgress(position);
            smallSeekBar.setProgress(position);
            positionTextView.setText(MediaStringUtils.formatTime(position));
        }
    }

    /**
     * Shared by both seek bars; seeking happens only when the finger lifts, so dragging does not
     * issue a seek for every progress change.
     */
    OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            seek(seekbar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

        }
    };
    /**
     * Starts empty, so an early request to set the empty agent is skipped.
     */
    private String curSiteUserAgent = "";

    /**
     * Pushes the agent to the web view only when it differs from the last one set.
     */
    private void setUserAgent(String newUserAgent) {
        if (!curSiteUserAgent.equals(newUserAgent)) {
            curSiteUserAgent = newUserAgent;
            mXwalkView.setUserAgentString(newUserAgent);
        }
    }

    /**
     * Hosts containing the literal in the check keep the current agent; any other host gets the
     * empty agent.
     */
    private void setUserAgentForNewUrl(String url) {
        String host = MediaStringUtils.extractHost(url)
                .toLowerCase();
        if (!host.contains("youku")) {
            setUserAgent("");
        }

    }

    int mode = 0;

    /**
     * Fallback for the back key when the layer is showing but did not have focus to catch it
     * itself; the exit is still delayed by 200 ms.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoLayout.isShown()) {
                Toast.makeText(this,
                        "VideoLayer lost focus and fail to hook back key",
                        Toast.LENGTH_SHORT).show();
                handler.postDelayed(exitBfFullScreenRunnable, 200);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkNewPage(String url, boolean started) {
        if (!url.equals(lastPageUrl)) {
            editAddress.setText(url);

            lastPageUrl = url;
        }
        if (videoPageUrl != null) {
            boolean urlChanged = !url.startsWith(videoPageUrl);
            if (urlChanged || (started && !urlChanged)) {
                releasePlayer();
                videoPageUrl = "";
            }
        }
    }

    /**
     * Runs the command on the page's first video element; "pause" becomes videos[0].pause().
     */
    private void jsVideoCommand(String cmd) {
        mXwalkView.load("javascript:" +
                "var videos = document.getElementsByTagName('video'); videos[0]." + cmd + "();", null);
    }

    /**
     * Reads the whole asset into a string in chunks of up to 8092 bytes, closing the stream even
     * when reading throws.
     */
    private static String readAssetFile(Context context, String filename)
            throws IOException {

        InputStream input = null;
        String text = "";
        try {
            input = context.getAssets().open(filename);
            byte[] data = new byte[8092];
            int len = 0;
            while ((len = input.read(data)) > 0) {
                text += new String(data, 0, len);
            }
        } finally {
            if (input != null) {
                input.close();
            }
        }
        return text;
    }

    /**
     * Loads the asset script that positions the overlay, flattened to one line because it is sent
     * as a javascript: URL; if the asset cannot be read nothing is loaded.
     */
    private void jsVideoMove() {
        String jsMoveVideo = "";
        try {
            jsMoveVideo = readAssetFile(this, "a.txt");
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        jsMoveVideo = jsMoveVideo.replace("\r", "").replace("\n", "");

        jsMoveVideo = "javascript:" + jsMoveVideo;

        mXwalkView.load(jsMoveVideo, null);
    }

    /**
     * Tells the player whether its codec library is ready, from the flag stored in AppPreferences.
     */
    @Override
    public boolean isCodecLibraryInstalled() {
        return AppPreferences.getInstance(MainActivity.this).isDecompressSuccess();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.btnGo):
                String newUrl = editAddress.getText().toString();
                if (!isWebUrl(newUrl)) {
                    newUrl = "http://" + newUrl;
                }
                // Stops any load in progress and sets the user agent before starting the new one.
                mXwalkView.stopLoading();
                setUserAgentForNewUrl(newUrl);
                mXwalkView.load(newUrl, null);
                break;
            // Toggles playback and swaps the button image to show the next action; btnPauseStart
            // is visible only while paused.
            case R.id.video_txt_play:
                TextView tv = (TextView) v;
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        btnPauseStart.setVisibility(View.VISIBLE);
                        tv.setBackgroundResource(R.drawable.play_control_start);
                    } else {
                        player.start();
                        btnPauseStart.setVisibility(View.INVISIBLE);
                        tv.setBackgroundResource(R.drawable.play_control_pause);
                    }
                }
                break;
            // Cycles 0 or 1 to 2, 2 to 4, and 4 to 1; any other mode is left unchanged.
            case R.id.video_screen_mode:
                // cycle through the screen modes
                if (player != null) {
                    int oldMode = player.getScreenMode();
                    if (oldMode == 0
                            || oldMode == 1) {
                        player.setScreenMode(2);
                    } else if (oldMode == 2) {
                        player.setScreenMode(4);
                    } else if (oldMode == 4) {
                        player.setScreenMode(1);
                    }
                }
                break;
            case R.id.btnFullScreen:
                if (!isBfFullScreen) {
                    showBfFullScreen();
                } else {
                    exitBfFullScreen();
                }
                break;
            case R.id.btnPauseStart:
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        btnPauseStart.setVisibility(View.VISIBLE);
                    } else {
                        {
                            player.start();
                            btnPauseStart.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called when the page asks for a source; an empty url returns false. Title and page URL are
     * captured so checkNewPage can tell when the user leaves. A new player gets full-screen setup,
     * a reused one only an overlay refresh. If the player is already playing this source, the
     * prepared notice is re-sent when ready; otherwise isPrepared is cleared and the URL prepared
     * from 0 with the page's headers.
     */
    @Override
    public boolean onBridgeSetDataSource(String url, String userAgent,
                                         String headers) {
        if (!TextUtils.isEmpty(url)) {
            videoTitle = mXwalkView.getTitle();
            videoPageUrl = mXwalkView.getUrl();
            if (initPlayer()) {
                // 新建Player才需要刷新
                if (url.contains("ku6")) {
                    ku6AdFinished = false;
                }
                if (enableBfSmallScreen && !isBfFullScreenDefault) {
                    jsVideoMove();
                } else {
                    setBfFullScreenPlayStub();
                    showBfFullScreen();
                }

            } else {
                if (enableBfSmallScreen) {
                    refreshBfSmallScreenVideo();
                }
            }
            if (MediaStringUtils.containsHost(url, videoUrl) && player != null && player.isInPlaybackState()) {
                if (isPrepared) {
                    notifyWebListenerPrepared();
                }
            } else {
                isPrepared = false;
                videoUrl = url;
                player.setHeaders(headers);
                player.prepare(videoUrl, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * The typeof checks make this a no-op on pages where the injected namespace or its VideoLayer
     * is absent.
     */
    private void refreshBfSmallScreenVideo() {
        mXwalkView
                .load("javascript:if (typeof MyJsNameSpace != 'undefined' && typeof MyJsNameSpace.VideoLayer != 'undefined'){MyJsNameSpace.VideoLayer.getLayoutSize();MyJsNameSpace.VideoLayer.onRefresh();}",
                        null);
    }

    /**
     * Page script started playback: the overlay is refreshed, or full screen shown when small
     * screen is off. The layer is made visible only once Pos2 has placed it and a source is set,
     * and a start for a source containing the marker sets ku6AdFinished so Pos2 shows the layer
     * from then on.
     */
    @Override
    public void onBridgeStart() {
        Logger.debug(TAG, "onBridgeStart");
        if (enableBfSmallScreen) {
            refreshBfSmallScreenVideo();
        } else {
            showBfFullScreen();
        }
        if (posKown && videoLayout.getVisibility() != View.VISIBLE
                && !TextUtils.isEmpty(videoUrl)) {
            videoLayout.setVisibility(View.VISIBLE);
        }

        if (!ku6AdFinished && videoUrl.contains("ku6")) {
            ku6AdFinished = true;

        }
    }

    @Override
    public void onBridgePause() {
        Logger.debug(TAG, "onBridgeStart");
    }

    /**
     * The page released its video; the native player only pauses here, while full release happens
     * in releasePlayer.
     */
    @Override
    public void onBridgeRelease() {
        Logger.debug(TAG, "onBridgeRelease");
        if (player != null) {
            if (player.isInPlaybackState()) {
                player.pause();
                btnPauseStart.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Web view resource events: feeds load progress to the address bar's progress bar, turns load
     * errors into messages and filters navigations.
     */
    class ResourceClient extends XWalkResourceClient {
        ResourceClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onLoadStarted(XWalkView view, String url) {

        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {

        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {
            progressLoadUrl.setProgress(progressInPercent);
        }

        @Override
        public WebResourceResponse shouldInterceptLoadRequest(
                XWalkView view, String url) {
            return null;
        }

        /**
         * Known error codes map to fixed messages and any other code falls back to the
         * description; after the toast and log the page reloads after 1000 ms, and each further
         * error schedules another reload.
         */
        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode,
                                        String description, String failingUrl) {
            String errorMsg = null;
            switch (errorCode) {
                case XWalkResourceClient.ERROR_BAD_URL:
                    errorMsg = "网址写错了";
                    break;
                case XWalkResourceClient.ERROR_CONNECT:
                    errorMsg = "连不上";
                    break;
                case XWalkResourceClient.ERROR_FAILED_SSL_HANDSHAKE:
                    errorMsg = "身份验证握手错误";
                    break;
                case XWalkResourceClient.ERROR_FILE:
                    errorMsg = "文件错误";
                    break;
                case XWalkResourceClient.ERROR_FILE_NOT_FOUND:
                    errorMsg = "文件不存在";
                    break;
                case XWalkResourceClient.ERROR_IO:
                    errorMsg = "网络数据读写异常";
                    break;
                case XWalkResourceClient.ERROR_PROXY_AUTHENTICATION:
                    errorMsg = "代理验证失败";
                    break;
                case XWalkResourceClient.ERROR_AUTHENTICATION:
                    errorMsg = "验证失败";
                    break;
                case XWalkResourceClient.ERROR_REDIRECT_LOOP:
                    errorMsg = "重定向没完没了";
                    break;
                case XWalkResourceClient.ERROR_TIMEOUT:
                    errorMsg = "超时了";
                    break;
                case XWalkResourceClient.ERROR_TOO_MANY_REQUESTS:
                    errorMsg = "连接数过多";
                    break;
                case XWalkResourceClient.ERROR_UNKNOWN:
                    errorMsg = "未知错误";
                    break;
                case XWalkResourceClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                    errorMsg = "不支持的验证方式";
                    break;
                case XWalkResourceClient.ERROR_HOST_LOOKUP:
                    errorMsg = "没网了";
                    break;
                default:
                    errorMsg = description;
                    break;
            }
            // ERROR_AUTHENTICATION The server could not authenticate the request.
            // ERROR_FAILED_SSL_HANDSHAKE The SSL handshake failed.
            // ERROR_FILE_NOT_FOUND The requested file was not found.
            // ERROR_HOST_LOOKUP The host name is invalid, such as the host could not be found.
            // ERROR_IO The server or proxy closed the connection unexpectedly.
            // ERROR_PROXY_AUTHENTICATION Unable to authenticate the proxy server.
            // ERROR_REDIRECT_LOOP Too many redirects.
            // ERROR_TIMEOUT The connection to the server timed out.
            // ERROR_TOO_MANY_REQUESTS Too many requests were made recently.
            // ERROR_UNKNOWN Generic error.
            // ERROR_UNSUPPORTED_AUTH_SCHEME The server's authentication scheme isn't supported.
            Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_LONG).show();

            Log.e(TAG, "say" + ":load error " + errorCode + ":"
                    + description + "," + failingUrl);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mXwalkView.reload(XWalkView.RELOAD_NORMAL);
                }
            }, 1000);
        }

        /**
         * Returning true stops the navigation: URLs without an http or https scheme and http(s)
         * URLs containing ".apk" are only logged. All other URLs return false and load normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view,
                                                String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (url.contains(".apk")) {
                    Logger.info("say,download apk", url);
                    return true;
                }
            } else {
                Logger.info("say,badurl", url);
                return true;
            }
            return false;
        }
    }

    /**
     * Web view UI events: page load start and stop feed checkNewPage, zoom changes feed curScale,
     * and leaving web fullscreen restores the small controls.
     */
    class UIClient extends XWalkUIClient {
        protected final String TAG = "UIClient";

        UIClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onRequestFocus(XWalkView view) {
            Logger.debug(TAG, "onRequestFocus:" + view);
        }

        @Override
        public void onJavascriptCloseWindow(XWalkView view) {
            Logger.debug(TAG, "onJavascriptCloseWindow");
        }

        /**
         * Every script dialog is reported as handled without being shown; only its message is
         * logged.
         */
        @Override
        public boolean onJavascriptModalDialog(XWalkView view,
                                               JavascriptMessageType type, String url, String message,
                                               String defaultValue, XWalkJavascriptResult result) {
            Logger.debug("cm", "onJavascriptModalDialog," + message);
            return true;
        }

        /**
         * Only leaving web fullscreen changes the native UI; entering it just logs and toasts.
         */
        @Override
        public void onFullscreenToggled(XWalkView view,
                                        boolean enterFullscreen) {
            Logger.debug("fff", "onFullscreenToggled:" + enterFullscreen);
            Toast.makeText(MainActivity.this,
                    "onFullscreenToggled:" + enterFullscreen,
                    Toast.LENGTH_SHORT).show();
            if (!enterFullscreen) {
                showOrigSmallScreen();
            }
        }

        @Override
        public void onScaleChanged(XWalkView view, float oldScale,
                                   float newScale) {
            Logger.debug(TAG, "onScaleChanged:" + oldScale + "->"
                    + newScale);
            curScale = newScale;
        }

        @Override
        public boolean shouldOverrideKeyEvent(XWalkView view,
                                              KeyEvent event) {
            Logger.debug(TAG, "shouldOverrideKeyEvent");
            return false;
        }

        @Override
        public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
            Logger.debug(TAG, "onUnhandledKeyEvent");
        }

        @Override
        public void onReceivedTitle(XWalkView view, java.lang.String title) {
            Logger.debug("cm", "onReceivedTitle:" + title);
        }

        /**
         * A load start passes started=true, which releases any player tied to a page; a stop
         * passes false and releases only when the URL has left the video page.
         */
        @Override
        public void onPageLoadStarted(XWalkView view, java.lang.String url) {
            Logger.debug("cm", "onPageLoadStarted:" + url);
            checkNewPage(url, true);
        }

        @Override
        public void onPageLoadStopped(XWalkView view, java.lang.String url,
                                      XWalkUIClient.LoadStatus status) {
            Logger.debug("cm", "onPageLoadStopped:" + url);
            checkNewPage(url, false);
        }
    }

    @Override
    protected void onXWalkReady() {
    }

    /**
     * Methods page script calls as NativeInterface. They may run off the main thread, so anything
     * that touches views is posted to handler, while getLayoutSize and getCurScale read values
     * directly.
     */
    public class JsInterface {
        @JavascriptInterface
        public void sayStr(
                String api,
                String str) {
            Logger.info(
                    TAG,
                    api + ",sayStr:" + str);
        }

        /**
         * Returns the web view bounds as "left,top,right,bottom", for example "0,0,1080,1920".
         */
        @JavascriptInterface
        public String getLayoutSize() {
            String layoutSize = mXwalkView.getLeft() + "," + mXwalkView.getTop() + ","
                    + mXwalkView.getRight() + "," + mXwalkView.getBottom();
            Logger.info("cmcmcm", layoutSize);
            return layoutSize;
        }

        @JavascriptInterface
        public float getCurScale() {
            return curScale;
        }

        @JavascriptInterface
        public void PageChanged(
                final String api) {
            Logger.info(
                    TAG,
                    "say,PageChanged:" + api);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "PageChanged:" + api,
                            Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Shows or hides the layer on the main thread at the page's request.
         */
        @JavascriptInterface
        public void setVisible(
                final boolean visible) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoLayout.setVisibility((visible ? View.VISIBLE
                            : View.INVISIBLE));
                }
            });
        }

        /**
         * Expects at least eight comma-separated integers: player x and y offsets, layer width and
         * height, then left, top, right and bottom margins. "10,20,640,360,0,100,0,0" gives a 640
         * by 360 layer 100 px from the top with offsets 10 and 20. A non-numeric value throws
         * while parsing, before anything is posted.
         */
        @JavascriptInterface
        public void Pos2(String api) {
            Logger.info(TAG, api);
            String[] values = api.split(",");
            final Integer[] params = new Integer[values.length];
            for (int i = 0; i < values.length; i++) {
                params[i] = Integer.valueOf(values[i]);
            }
            final long time1 = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            params[2], params[3]);
                    lp.setMargins(params[4], params[5], params[6], params[7]);
                    videoLayout.setLayoutParams(lp);
                    posKown = true;
                    if (player != null) {
                        player.setOffsetX(params[0]);
                        player.setOffsetY(params[1]);
                        // Reapplies the current screen mode right after the offsets change.
                        player.setScreenMode(player.getScreenMode());
                    }

                    // For a source containing the marker the layer stays hidden until
                    // onBridgeStart sets ku6AdFinished; when the layer is newly shown, the 3000 ms
                    // hide of the controls is re-armed.
                    if (!videoUrl.contains("ku6") || ku6AdFinished) {

                        if (videoLayout.getVisibility() != View.VISIBLE) {
                            videoLayout.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(hideVideoLayoutCtrl);
                            handler.postDelayed(hideVideoLayoutCtrl, 3000);
                        }
                        Logger.debug("ffff",
                                "time2:" + (System.currentTimeMillis() - time1));
                    }
                }
            });
        }
    }

}
