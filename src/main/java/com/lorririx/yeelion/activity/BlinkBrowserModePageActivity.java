/*
 * Hosts one in-app browser page inside a one-page ViewPager and wraps it with an address/search
 * bar, a suggestion drop-down, back and forward buttons, a collect button and a "more" menu. The
 * page fragment reports title, URL, progress, full-screen changes and video detection through the
 * PlayerViewListener built in initFragment, and the activity updates the bar and buttons from
 * those calls. Text entered in the bar is either loaded as a URL, with a per-domain parameter
 * appended by getAddCodeByDomain, or opens a search results screen, while a background
 * SearchSuggestThread fetches suggestions and hands them back through MyHandler. The flags isInput
 * and isSearchInputEnd are shared by the focus listener, text watcher and click handlers to decide
 * whether the bar is in editing mode. onCreate must run initData before initFragment because the
 * pager adapter reads url when it is built.
 */
package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.smart.play.util.MediaStringUtils;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.HotWordAdapter;
import com.lorririx.yeelion.adapter.SearchSuggestionAdapter;
import com.lorririx.yeelion.callback.PlayerViewListener;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.HistoryItem;
import com.lorririx.yeelion.fragments.BaseFragment;
import com.lorririx.yeelion.fragments.VideoPlayFragment;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.FileUtils;
import com.lorririx.yeelion.util.HandlerMessenger;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.ShareUtil;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.util.SuggestSearch;
import com.lorririx.yeelion.util.ThumbnailLoader;
import com.lorririx.yeelion.umeng.ConversationActivity;
import com.lorririx.yeelion.view.AddPopupWindow;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkActivityDelegate;
import org.xwalk.core.XWalkPreferences;

public class BlinkBrowserModePageActivity extends SwipeBackActivity implements View.OnClickListener,
                AdapterView.OnItemClickListener, AddPopupWindow.addPopWindowListener {

    private static final String TAG = "BlinkBrowserModePageActivity";

    private ViewPager viewpager;
    private VideoPlayWebAdapter adapter;
    private EditText editText;
    private ProgressBar progressBar;
    private ImageView collectView, addToAlbum;
    private ImageView searchView;
    private ImageView home;
    private View showPreView, showNextView;
    private View moreLayout;
    private CollectionHistoryStore dbService;

    /**
     * The one message code MyHandler acts on; SearchSuggestThread posts fetched lists under it,
     * and any other what value reaches the handler's empty default branch.
     */
    private static final int MSG_SEARCH_SUGGEST = 800011;
    private MyHandler mHandler;
    /**
     * Delivers suggestion lists from SearchSuggestThread to the main thread, holding the activity
     * only through a WeakReference so queued messages do not keep it alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<BlinkBrowserModePageActivity> thisLayout;

        MyHandler(BlinkBrowserModePageActivity webLayout) {
            thisLayout = new WeakReference<BlinkBrowserModePageActivity>(webLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            BlinkBrowserModePageActivity webPageActivity = thisLayout.get();
            // Messages are dropped once the activity is gone or onDestroy has cleared isRunning,
            // so updateSugest never runs after forceGC has nulled mSearchDropDownAdapter.
            if (webPageActivity != null && webPageActivity.isRunning) {
                switch (msg.what) {
                    case MSG_SEARCH_SUGGEST: {
                        // The cast relies on the thread sending an ArrayList<String> under this
                        // code; updateSugest ignores a null list.
                        ArrayList<String> sugest = (ArrayList<String>) msg.obj;
                        webPageActivity.updateSugest(sugest);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * URL of the current page as last set by updateTitleAndUrl, loadPageUrl or doSearch; a keyword
     * search leaves it null, and it is what the collect button saves or deletes.
     */
    private String url;
    /**
     * Text the suggestion thread queries and the suggestion adapter is given; set in onTextChanged
     * just before each thread starts.
     */
    private String suggestKeyword;
    /**
     * Title last written to the bar; updateTitle compares incoming titles with it to skip repeated
     * refreshes, and collecting requires it to be non-empty.
     */
    private String title;

    /**
     * Starts as the launch URL and then follows every new URL the page reports; it is the URL sent
     * to the album screen.
     */
    private String finalUrl;
    /**
     * Cover address reported by hasVideoCover, passed to the album screen as coverUrl.
     */
    private String videoUrl;
    /**
     * Latest page title from updateTitle, updated even when the bar itself is not refreshed.
     */
    private String webTitle;

    private ListView mListView;
    private SearchSuggestionAdapter mSearchDropDownAdapter;
    private HotWordAdapter searchHotWordAdapter;
    private RelativeLayout searchFooter;
    /**
     * True only from the end of onCreate until onDestroy; MyHandler checks it before touching
     * views.
     */
    private boolean isRunning = false;
    /**
     * Filled asynchronously by getHotWord and never cleared here, so it may still be empty when
     * the panel first opens.
     */
    private ArrayList<String> hotWords = new ArrayList<String>();
    private PlayerViewListener checkLsn;
    /**
     * While true, text changes in the bar count as typing and drive suggestions; text set by code
     * while it is false is ignored by the watcher.
     */
    private boolean isInput = false;
    // 标识是否创建或跳转,隐藏软键盘
    private boolean isSearchInputEnd = false;

    private XWalkActivityDelegate mActivityDelegate;
    /**
     * Most recent suggestion fetch; each new keystroke cancels it before starting another.
     */
    private SearchSuggestThread mSuggestThread;

    /**
     * XWalk preferences are set before super.onCreate and setContentView so they are in place
     * before the page view is created; any failure there is only logged and setup goes on. The
     * delegate finishes the activity on cancel and calls onXWalkReady on completion. initData must
     * precede initFragment because the VideoPlayWebAdapter constructor calls url.length().
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, true);
            XWalkPreferences.setValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW, true);
            XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, false);
            // Remote debugging of the page view is enabled only for debuggable builds.
            if (MediaStringUtils.isDebuggable(this)) {
                XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);
            }

        } catch (Exception e) {

            e.printStackTrace();

        } catch (Throwable e) {

            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_with_blink);

        Runnable cancelCommand = new Runnable() {

            @Override
            public void run() {
                finish();
            }
        };

        Runnable completeCommand = new Runnable() {

            @Override
            public void run() {
                onXWalkReady();
            }
        };

        mActivityDelegate = new XWalkActivityDelegate(this, cancelCommand, completeCommand);

        mHandler = new MyHandler(this);
        dbService = CollectionHistoryStore.getInstance(this);

        initViews();
        initData();
        initFragment();
        isRunning = true;
    }

    /**
     * Empty hook run by the delegate's complete command; a subclass may override it for work that
     * needs XWalk to be ready.
     */
    protected void onXWalkReady() {
    }

    /**
     * Both queries go to mActivityDelegate, which exists only after onCreate has built it.
     */
    public boolean isXWalkReady() {
        return mActivityDelegate.isXWalkReady();
    }

    public boolean isSharedMode() {
        return mActivityDelegate.isSharedMode();
    }

    /**
     * Builds the immersive flags by XOR against the decor view's current value, so a flag already
     * set is cleared rather than kept. Example: on API 18 with current flags 0 it returns
     * HIDE_NAVIGATION, FULLSCREEN and IMMERSIVE_STICKY together; with a permanent menu key or
     * below API 14 it returns 0.
     */
    @SuppressLint({ "NewApi", "InlinedApi" })
    private int getSystemStatusBarValue() {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= 14 && !ViewConfiguration.get(this).hasPermanentMenuKey()) {
            flags = getWindow().getDecorView().getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= 14) {
                flags ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                flags ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= 18) {
                flags ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        }
        return flags;
    }

    /**
     * Enters full-screen for video: swaps the force-not-fullscreen window flag for fullscreen,
     * applies the immersive flags (the literal 4 when getSystemStatusBarValue returns 0), and
     * hides the input bar, progress bar, bottom bar, more menu and suggestion panel.
     */
    @SuppressLint("NewApi")
    private void dismissController() {
        // 虚拟按键隐藏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = getSystemStatusBarValue();
        decorView.setSystemUiVisibility(uiOptions == 0 ? 4 : uiOptions);

        findViewById(R.id.blink_bmp_browser_input_bar).setVisibility(View.GONE);
        findViewById(R.id.blink_bmp_top_load_progress).setVisibility(View.GONE);
        findViewById(R.id.blink_bmp_browser_bot_layout).setVisibility(View.GONE);
        findViewById(R.id.blink_bmp_more_root_Layout).setVisibility(View.GONE);
        findViewById(R.id.blink_bmp_search_tips_listview).setVisibility(View.GONE);
        findViewById(R.id.blink_bmp_search_footer).setVisibility(View.GONE);

    }

    /**
     * Leaves full-screen: restores the window flags, clears all system UI visibility flags and
     * shows the input bar, progress bar and bottom bar; the more menu and suggestion panel stay
     * hidden until reopened.
     */
    @SuppressLint("NewApi")
    private void showContorllerBar() {
        // 显示状态栏虚拟按键
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        int uiOptions = 0;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);

        findViewById(R.id.blink_bmp_browser_input_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.blink_bmp_top_load_progress).setVisibility(View.VISIBLE);
        findViewById(R.id.blink_bmp_browser_bot_layout).setVisibility(View.VISIBLE);

    }

    /**
     * Binds views and listeners and seeds the drop-down with the hot-word adapter under a fixed
     * header. It also starts the hot-word request, whose result only lands in hotWords and appears
     * the next time updateHistoryData runs.
     */
    private void initViews() {

        viewpager = (ViewPager) findViewById(R.id.blink_play_webview);
        editText = (EditText) findViewById(R.id.blink_bmp_search_textinput);
        collectView = (ImageView) findViewById(R.id.blink_bmp_collect_btn);
        searchView = (ImageView) findViewById(R.id.blink_bmp_search_btn);

        showPreView = findViewById(R.id.blink_bmp_browser_show_prev);
        showNextView = findViewById(R.id.blink_bmp_browser_show_next);

        addToAlbum = (ImageView) findViewById(R.id.blink_bmp_add_to_album_btn_url);
        // The save-to-album button stays hidden until the page reports a video element.
        addToAlbum.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.blink_bmp_search_tips_listview);
        searchFooter = (RelativeLayout) findViewById(R.id.blink_bmp_search_footer);

        progressBar = (ProgressBar) findViewById(R.id.blink_bmp_top_load_progress);
        progressBar.setVisibility(View.VISIBLE);

        moreLayout = findViewById(R.id.blink_bmp_more_root_Layout);
        moreLayout.setOnClickListener(this);

        findViewById(R.id.blink_bmp_play_history_layout).setOnClickListener(this);
        findViewById(R.id.blink_bmp_collect_history_layout).setOnClickListener(this);
        findViewById(R.id.blink_bmp_more_about_layout).setOnClickListener(this);
        findViewById(R.id.blink_bmp_more_feed_layout).setOnClickListener(this);
        findViewById(R.id.blink_bmp_browser_refresh).setOnClickListener(this);
        findViewById(R.id.blink_bmp_more_share_layout).setOnClickListener(this);
        findViewById(R.id.blink_bmp_more_close_layout).setOnClickListener(this);

        showPreView.setEnabled(true);
        // Forward starts disabled; back starts enabled because clickBack either navigates back or
        // closes the activity.
        showNextView.setEnabled(false);
        showPreView.setOnClickListener(this);
        showNextView.setOnClickListener(this);
        home = (ImageView) findViewById(R.id.blink_bmp_browser_show_home);
        home.setOnClickListener(this);
        findViewById(R.id.blink_bmp_browser_show_more).setOnClickListener(this);
        collectView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        addToAlbum.setOnClickListener(this);
        editText.setOnEditorActionListener(mOnEditorActionListener);
        editText.setOnFocusChangeListener(mOnFocusChangeListener);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(mTextWatcher);

        // The bar starts non-focusable so the first tap reaches onClick, which calls editTextFocus
        // and switches into editing mode.
        editText.setFocusable(false);
        mSearchDropDownAdapter = new SearchSuggestionAdapter(BlinkBrowserModePageActivity.this,
                        new ArrayList<String>(), "");
        searchHotWordAdapter = new HotWordAdapter(this);
        searchHotWordAdapter.setClickListener(mOnClickListener);

        View headerV = LayoutInflater.from(this).inflate(R.layout.recommendation_group_item, null);
        headerV.findViewById(R.id.divider_txt_view).setVisibility(View.GONE);
        headerV.findViewById(R.id.group_index_txt).setVisibility(View.VISIBLE);
        ((TextView) (headerV.findViewById(R.id.group_index_txt))).setText("大家都在搜");

        // The header is added before setAdapter, as older ListView versions require; it stays in
        // place across adapter swaps, which is why positions are offset by getHeaderViewsCount
        // elsewhere.
        mListView.addHeaderView(headerV);
        mListView.setAdapter(searchHotWordAdapter);

        // Closes the panel and keyboard; isSearchInputEnd is set first so the focus listener
        // treats the focus loss as finished input, clearing the text instead of grabbing focus
        // again.
        searchFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                isSearchInputEnd = true;// 隐藏软键盘
                mListView.setVisibility(View.GONE);
                searchFooter.setVisibility(View.GONE);
                editText.setFocusable(false);
                editText.clearFocus();
                hideKeyInput();
                // Blank text is reset so the default hint shows again.
                if (editText.getText() == null || editText.getText().toString().trim().length() < 1) {
                    editText.setText("");
                    editText.setHint(R.string.input_hint);

                }
            }

        });

        mListView.setOnItemClickListener(this);
        // On each finger lift the list checks whether it shows only its header and closes the
        // panel if so; returning false leaves the event to the list so item clicks still fire.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    onListViewClicked();
                    break;
                }
                return false;
            }
        });

        getHotWord();

    }

    private void initData() {

        // Without a url extra, url and finalUrl stay null; a non-empty keyword extra becomes the
        // bar's hint.
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
            finalUrl = getIntent().getStringExtra("url");
            String keyword = getIntent().getStringExtra("keyword");
            if (keyword != null && keyword.length() > 0) {
                editText.setHint(keyword);
            }
        }

    }

    private void initFragment() {

        // Callbacks through which the page fragment, created in getItem with this listener,
        // reports navigation, progress, full-screen changes and video detection to the bar and
        // buttons.
        checkLsn = new PlayerViewListener() {

            // Example: with finalUrl "u1" and title "A", a call with ("u1", "A") changes only
            // webTitle, ("u1", "B") or ("u2", "A") refreshes the bar, and a null url never does.
            // The refresh stores the new title through updateTitleAndUrl, so the same pair does
            // not refresh twice.
            @Override
            public void updateTitle(String url, String ttl) {
                webTitle = ttl;
                // The bar is refreshed for a new URL or a new title of the same page (finalUrl
                // starts as the launch URL). webTitle is updated on every call.
                if (url != null && (!url.equals(finalUrl) || !TextUtils.equals(ttl, title))) {
                    LogUtils.logVerbose("xq", "url is " + url);
                    finalUrl = url;
                    updateTitleAndUrl(url, ttl);
                    doBtnStatus(url);
                    doBottomBtnStatus();
                }
            }

            // Values 1 to 95 are shown as they arrive, anything above 95 resets the bar to 0 so a
            // finished load leaves it empty, and 0 or below is ignored. Example: 40 shows 40, 96
            // shows 0.
            @Override
            public void updateProgress(int progress) {
                if (progress > 95) {
                    progressBar.setProgress(0);
                }
                if (progress > 0 && progress <= 95) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void hideTitleBar(boolean hide) {
                if (hide) {
                    dismissController();
                } else {
                    showContorllerBar();
                }

            }

            // Visibility and the click listener change together, so a hidden button also stops
            // reacting; doBtnStatus hides it again on every URL change.
            @Override
            public void hasVideoElement(boolean has) {
                if (has) {
                    addToAlbum.setVisibility(View.VISIBLE);
                    addToAlbum.setOnClickListener(BlinkBrowserModePageActivity.this);
                } else {
                    addToAlbum.setOnClickListener(null);
                    addToAlbum.setVisibility(View.GONE);

                }

            }

            // Only stores the cover; callback reads it when the album chooser is launched.
            @Override
            public void hasVideoCover(String cover) {
                videoUrl = cover;

            }

        };

        // The adapter constructor reads url, which initData has just set.
        adapter = new VideoPlayWebAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        viewpager.setAdapter(adapter);
        viewpager.setOffscreenPageLimit(6);
    }

    private void loadPageUrl(String url, String keyword) {

        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        isInput = false;
        editText.setFocusable(false);
        editText.clearFocus();
        addToAlbum.setVisibility(View.GONE);

        if (adapter != null && adapter.getFragment(0) != null) {
            this.url = url;
            LogUtils.logVerbose(TAG, "url is " + url);

            // Appends the per-domain parameter when the domain list matches; see
            // getAddCodeByDomain.
            String loadUrl = getAddCodeByDomain(url);
            VideoPlayFragment webFragment = ((VideoPlayFragment) adapter.getFragment(0));
            webFragment.loadUrl(loadUrl);
        }

    }

    /**
     * Cancels any pending suggestion fetch, then treats web URLs as navigation and anything else
     * as a keyword. A keyword is saved to search history, opens SearchResultActivity and becomes
     * the bar's hint, and updateTitleAndUrl(null, ...) also clears url.
     */
    private void doSearch(String url) {
        if (mSuggestThread != null && !mSuggestThread.isCancelled()) {
            mSuggestThread.cancel();
        }
        isSearchInputEnd = true;
        hideKeyInput();

        LogUtils.logInfo(TAG, "whb doSearch url=" + url);
        if (CommonUtils.isWebUrl(url)) {
            this.url = url;
            loadPageUrl(url, null);
        } else {
            dbService.saveSearchHistory(url);
            Bundle bundle = new Bundle();
            bundle.putString("keyword", url);
            ActivityUtils.startActivityWithLeftAnim(this, SearchResultActivity.class, bundle, false);
            updateTitleAndUrl(null, url);
            StatUtil.onEvent(this, "search_try");
            LogUtils.logVerbose("xq", "计数  search_try");
        }
        // Runs after both branches; after a keyword search this.url is null, so doBtnStatus shows
        // the search button instead of collect.
        doBtnStatus(this.url);
        mListView.setVisibility(View.GONE);
        searchFooter.setVisibility(View.GONE);
        editText.setFocusable(false);
        editText.clearFocus();

    }

    /**
     * Stores url and title first, then picks the bar text: with both present the title becomes the
     * hint, except on the built-in search host where the default hint is used; with only one
     * present that one is shown; with neither the default hint returns. Text is cleared with the
     * hint so the hint is visible. The collect icon is refreshed only when both are present and
     * the page is off the search host.
     */
    private void updateTitleAndUrl(String url, String ttl) {
        this.url = url;
        this.title = ttl;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ttl)) {

            if (!url.startsWith("http://search.vendor.example")) {
                if (!TextUtils.isEmpty(ttl)) {
                    editText.setHint(ttl);
                    editText.setText("");
                } else {
                    editText.setHint(url);
                }
            } else {
                editText.setText("");
                editText.setHint(R.string.input_hint);
            }
            if (!url.startsWith("http://search.vendor.example")) {
                if (dbService.hasCollection(url)) {
                    collectView.setImageResource(R.drawable.state_collected);
                    collectView.setSelected(true);
                } else {
                    collectView.setImageResource(R.drawable.state_collect);
                    collectView.setSelected(false);
                }

            }

        } else if (!TextUtils.isEmpty(ttl)) {
            editText.setText("");
            editText.setHint(ttl);
        } else if (!TextUtils.isEmpty(url)) {
            editText.setHint(url);
            editText.setText("");
        } else {
            editText.setText("");
            editText.setHint(R.string.input_hint);
        }

    }

    /**
     * Chooses between the collect and search buttons: collecting is offered only for web URLs
     * outside the built-in search host, and the icon shows whether the store already holds the
     * URL. It ends by asking the page fragment to check for video again, since the save-to-album
     * button was just hidden.
     */
    private void doBtnStatus(String url) {

        boolean isFavAvailable = false;

        if (!TextUtils.isEmpty(url)) {
            isFavAvailable = CommonUtils.isWebUrl(url) && !url.contains("http://search.vendor.example");
        }

        // 只要URL发生变化，就重置保存视频按钮，等待具体的视频检测
        addToAlbum.setVisibility(View.GONE);

        if (isFavAvailable) {
            collectView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            if (!dbService.isCollected(url)) {
                collectView.setSelected(false);
                collectView.setImageResource(R.drawable.state_collect);
            } else {
                collectView.setSelected(true);
                collectView.setImageResource(R.drawable.state_collected);
            }

        } else {
            collectView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }

        if (adapter != null && adapter.getFragment(0) != null) {
            final VideoPlayFragment webFragment = ((VideoPlayFragment) adapter.getFragment(0));
            webFragment.checkVideo();

        }

    }

    /**
     * Forward follows the page history both ways, while back is only ever enabled here, since
     * clickBack closes the activity when no history is left.
     */
    private void doBottomBtnStatus() {
        if (adapter != null && adapter.getFragment(0) != null) {
            VideoPlayFragment webFragment = ((VideoPlayFragment) adapter.getFragment(0));
            if (webFragment.isCanGoback()) {
                showPreView.setEnabled(true);
            }
            if (webFragment.isCanGoForward()) {
                showNextView.setEnabled(true);
            } else {
                showNextView.setEnabled(false);
            }
        }
    }

    /**
     * getAdapter returns the header-wrapping adapter, so its count includes the header: with no
     * hot words or suggestions the count is 1, equal to the header count, and a tap on the bare
     * panel closes it along with the keyboard and any pending fetch.
     */
    private void onListViewClicked() {
        if (mListView.getAdapter().getCount() <= mListView.getHeaderViewsCount()) {
            hideKeyInput();
            if (mSuggestThread != null && !mSuggestThread.isCancelled()) {
                mSuggestThread.cancel();
            }
            mListView.setVisibility(View.GONE);
            searchFooter.setVisibility(View.GONE);
            isSearchInputEnd = true;// 隐藏软键盘
            editText.setHint(R.string.input_hint);
            editText.setFocusable(false);
            editText.clearFocus();
        }
    }

    /**
     * Back works in priority order: an open suggestion list closes first, then an open more menu,
     * then the page goes back one step; only with no history left is the pager emptied and
     * finishActivity called. isSearchInputEnd is set first so clearing focus here is not undone by
     * the focus listener.
     */
    private void clickBack() {

        isSearchInputEnd = true; // 隐藏软键盘
        if (mListView.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.GONE);
            searchFooter.setVisibility(View.GONE);
            editText.setFocusable(false);
            editText.clearFocus();
            return;
        } else {
            editText.setHint(R.string.input_hint);
            editText.setFocusable(false);
            editText.clearFocus();
            hideKeyInput();

            if (moreLayout.getVisibility() == View.VISIBLE) {
                moreLayout.setVisibility(View.GONE);
            } else {
                if (mSuggestThread != null && !mSuggestThread.isCancelled()) {
                    mSuggestThread.cancel();
                }
                if (adapter != null && adapter.getFragment(0) != null
                                && ((VideoPlayFragment) adapter.getFragment(0)).isCanGoback()) {
                    ((VideoPlayFragment) adapter.getFragment(0)).goBack();
                } else {

                    // Teardown errors are only logged; if an earlier step throws, finishActivity
                    // is not reached.
                    try {
                        viewpager.removeAllViews();
                        // After clearAll the adapter's lists are null, so getCount returns 0 and
                        // getFragment returns null.
                        adapter.clearAll();
                        adapter.notifyDataSetChanged();
                        finishActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

    }

    /**
     * An open more menu only closes; otherwise the keyboard and any fetch are dismissed and the
     * page goes forward if its history allows, else nothing happens.
     */
    private void clickForward() {
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            return;
        } else {
            hideKeyInput();
            if (mSuggestThread != null && !mSuggestThread.isCancelled()) {
                mSuggestThread.cancel();
            }
            if (adapter != null && adapter.getFragment(0) != null
                            && ((VideoPlayFragment) adapter.getFragment(0)).isCanGoForward()) {
                ((VideoPlayFragment) adapter.getFragment(0)).goForward();
            }
        }

    }

    /**
     * The back key is always consumed and routed to clickBack, so leaving the activity happens
     * only through clickBack's last branch.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

        case KeyEvent.KEYCODE_BACK:
            clickBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pause and resume are forwarded to the page fragment in step with the activity, guarded
     * because the fragment may not exist yet.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null && adapter.getFragment(0) != null) {
            ((VideoPlayFragment) adapter.getFragment(0)).onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null && adapter.getFragment(0) != null) {
            ((VideoPlayFragment) adapter.getFragment(0)).onResume();
        }
    }

    /**
     * isRunning is cleared so MyHandler drops late suggestion results; the popup menu is dismissed
     * only if it is still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        if (menuWindow != null) {
            if (menuWindow.isShowing()) {
                menuWindow.dismiss();
                menuWindow = null;
            }

        }

        try {
            forceGC();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops references to the pager, adapters, store and suggestion thread; later calls that guard
     * on adapter != null then skip their fragment work.
     */
    private void forceGC() {

        viewpager = null;
        adapter = null;
        dbService = null;
        mSuggestThread = null;
        mSearchDropDownAdapter = null;
        searchHotWordAdapter = null;
    }

    /**
     * Swaps the drop-down to the suggestion adapter, which makes onItemClick accept taps, and
     * restyles it with a solid background and separator lines; a null list leaves the panel as it
     * is.
     */
    private void updateSugest(ArrayList<String> keywords) {
        if (keywords != null) {
            mListView.setVisibility(View.VISIBLE);
            searchFooter.setVisibility(View.VISIBLE);
            mListView.setBackgroundResource(R.color.common_bg);
            searchFooter.setBackgroundResource(R.color.common_bg);
            mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.common_item_separate_line_color)));

            mSearchDropDownAdapter.setItems(keywords);
            mSearchDropDownAdapter.setKeyword(suggestKeyword);
            mListView.setAdapter(mSearchDropDownAdapter);
            mSearchDropDownAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches suggestions off the main thread and posts them to mHandler; cancellation is
     * cooperative and only checked once the fetch returns.
     */
    class SearchSuggestThread extends Thread {

        private volatile boolean cancelled = false;

        /**
         * Interrupts the thread, which helps only if the fetch reacts to interrupts, and sets the
         * flag run checks before posting.
         */
        public void cancel() {
            interrupt();
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            try {
                // suggestKeyword is read when the thread runs, not when it was created, so a later
                // keystroke can change the text this fetch sends.
                ArrayList<String> list = new SuggestSearch(BlinkBrowserModePageActivity.this)
                                .getSuggestions(suggestKeyword);
                // A result that arrives after cancel is discarded so an older fetch cannot
                // overwrite newer suggestions.
                if (cancelled) {
                    return;
                }
                HandlerMessenger.sendMessage(mHandler, MSG_SEARCH_SUGGEST, list);
            } catch (ConnectException e) {
                // Failures are posted with the codes 1, 3, 4 and 6, which MyHandler passes to its
                // default branch; these are sent even after cancel.
                HandlerMessenger.sendMessage(mHandler, 1);
            } catch (SocketTimeoutException e) {
                HandlerMessenger.sendMessage(mHandler, 3);
            } catch (JSONException e) {
                HandlerMessenger.sendMessage(mHandler, 4);
            } catch (Exception e) {
                HandlerMessenger.sendMessage(mHandler, 6);
            }
        }

    }

    /**
     * True only for non-empty URLs on the built-in search host; null and empty give false.
     */
    private boolean isSearchInside(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://search.vendor.example");
    }

    /**
     * Searches the typed text, or the hint when the text is blank: empty text with the hint "News"
     * searches "News". A blank hint or the default input hint shakes the bar instead and searches
     * nothing.
     */
    private void searchAction() {

        isSearchInputEnd = true; // 隐藏软键盘
        hideKeyInput();
        isInput = false;
        String searchValue = editText.getText().toString();
        boolean needAnim = false;

        if (searchValue.trim().equals("")) {
            searchValue = editText.getHint() == null ? "" : editText.getHint().toString();
            if (searchValue.trim().equals("")
                            || searchValue.trim().equals(getString(R.string.input_hint))) {
                needAnim = true;
            }
        }

        if (needAnim) {
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
            editText.startAnimation(shakeAnim);

        } else {
            String keyValue = searchValue.trim();
            doSearch(keyValue);
            editText.setFocusable(false);

        }
    }

    /**
     * Requests the hot-word list once per onCreate; a failure is ignored and leaves hotWords as it
     * was.
     */
    private void getHotWord() {
        AsyncHttpRequest.getAsync(
                        "http://search.vendor.example/search_keyword.php?count=8&platf=android&ver=4.0.0&browser=1&callback=callback",
                        new AsyncHttpRequest.ResultCallback() {

            @Override
            public void fail(String e) {
            }

            @Override
            public void call(String result) {
                if (result == null || result.length() == 0) {
                    return;
                }
                // The look-behind and look-ahead capture the text between the first "(" and the
                // next ")" without the brackets, e.g. callback({"words":["a","b"]}) yields
                // {"words":["a","b"]}; a reply without brackets is parsed as it is.
                Pattern pattern = Pattern.compile("(?<=\\()(.+?)(?=\\))");
                Matcher matcher = pattern.matcher(result);
                String jsonStr = "";
                if (matcher.find()) {
                    jsonStr = matcher.group(0);
                } else {
                    jsonStr = result;
                }

                JSONObject obj = null;

                try {
                    obj = new JSONObject(jsonStr);
                    JSONArray jsonArray = obj.getJSONArray("words");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String word = jsonArray.getString(i);
                        // Words are appended, never replaced, and a JSON error partway keeps the
                        // words added so far.
                        hotWords.add(word);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 有定义的地址追加指定参数串
     */
    public String getAddCodeByDomain(String url) {
        String addcode = "";

        // 1、从缓存获取
        String cache = AppPreferences.getInstance(getApplicationContext()).readString("domain_ua_json");

        if (TextUtils.isEmpty(cache)) {
            // Built-in list with site, domain, addcode and ua fields per entry; only domain and
            // addcode are read here.
            cache = "{\t  \"domains\":\t[\t              {\t               \"site\"   : \"letv\",\t               "
                            + "\"domain\" : \"letv.com\",\t               \"addcode\": \"ref=vendoryd\",\t               \"ua\"     : "
                            + "\"Mozilla/5.0 (Linux; U; Android 4.1.1; zh-cn; MI 2S Build/JRO03L) AppleWebKit/534.30 (KHTML, like Gecko) "
                            + "Version/4.0 Mobile Safari/534.30 storm_browser\"\t              },     \t\t\t\t"
                            + "              {\t\t\t\t               \"site\"   : \"sohu\",\t\t\t\t              \"domain\" : \"tv.sohu.com\",\t\t\t\t"
                            + "               \"addcode\": \"src=1018|0001&from=vendor\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },"
                            + " \t\t\t\t              {\t\t\t\t               \"site\"   : \"qiyi\",\t\t\t\t               \"domain\" : \"iqiyi.com\",\t\t\t\t"
                            + "               \"addcode\": \"msrc=3_28_53\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              }, \t\t\t\t"
                            + "             {\t\t\t\t               \"site\"   : \"youku\",\t\t\t\t               \"domain\" : \"v.youku.com\",\t\t\t\t"
                            + "               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\",\t\t\t\t               \"ua\"     : "
                            + "\"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },"
                            + "\t\t\t\t             {\t\t\t\t               \"site\"   : \"tudou\",\t\t\t\t               \"domain\" : \"tudou.com\",\t\t\t\t"
                            + "               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\",\t\t\t\t               \"ua\"     : "
                            + "\"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },"
                            + "\t\t\t\t             {\t\t\t\t               \"site\"   : \"m1905\",\t\t\t\t               \"domain\" : "
                            + "\"1905.com/vod/play/\",\t\t\t\t               \"addcode\": \"__hz=605ff764c617d3cd&api_source=vendor_vodfilmadd\",\t\t\t\t"
                            + "               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               "
                            + "\"site\"   : \"pptv\",\t\t\t\t               \"domain\" : \"pptv.com\",\t\t\t\t               \"addcode\": \"rcc_id=wap_024\","
                            + "\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t"
                            + "               \"site\"   : \"tianyi\",\t\t\t\t               \"domain\" : \"tv189.com\",\t\t\t\t               \"addcode\""
                            + ": \"\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML,"
                            + " like Gecko) Mobile/12B466\"\t\t\t\t              },"
                            + "                            {                              \"site\"   : \"imgo\",                              \"domain\" :"
                            + " \"hunantv.com\",                              \"addcode\": \"\",                              "
                            + "\"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) "
                            + "Mobile/12F69\"                             },                            {                              "
                            + "\"site\"   : \"funshion\",                              \"domain\" : \"fun.tv\",                              "
                            + "\"addcode\": \"\",                              \"ua\"     : \"Mozilla/5.0 (iPad;"
                            + " CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\"                             },"
                            + "\t\t\t\t ]\t\t\t\t}";

        }

        JSONObject obj = null;
        try {
            obj = new JSONObject(cache);
            JSONArray jsonArray = obj.getJSONArray("domains");
            for (int i = 0; i < jsonArray.length(); i++) {
                if (url.contains(jsonArray.getJSONObject(i).get("domain").toString())) {
                    addcode = jsonArray.getJSONObject(i).get("addcode").toString();
                }
            }
        } catch (JSONException e) {
            // A parse error leaves addcode at the last match found before it, or empty, and the
            // URL is still returned.
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(addcode) && !url.contains(addcode)) {
            url = url.contains("?") ? url + "&" + addcode : url + "?" + addcode;
        }
        return url;
    }

    /**
     * Brings back the hot-word view by swapping the hot-word adapter in, which makes onItemClick
     * ignore taps since hot words use their own click listener. The background is solid when words
     * exist and half-transparent when none have arrived.
     */
    private void updateHistoryData() {

        if (hotWords.size() > 0) {
            mListView.setBackgroundResource(R.color.common_bg);
            searchFooter.setBackgroundResource(R.color.common_bg);
        } else {
            mListView.setBackgroundResource(R.color.half_transparent);
            searchFooter.setBackgroundResource(R.color.half_transparent);
        }

        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));

        searchHotWordAdapter.setItems(hotWords);
        mListView.setAdapter(searchHotWordAdapter);

    }

    /**
     * Hides the keyboard now and sets the window to keep it hidden with resize mode; showKeyInput
     * does the opposite and uses pan mode.
     */
    private void hideKeyInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void showKeyInput() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Only the IME Done action runs searchAction and is consumed; other actions fall through to
     * default handling.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            boolean returnVal = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                searchAction();
                returnVal = true;
            }
            return returnVal;
        }
    };

    /**
     * Picks editing mode or finished input from isSearchInputEnd. While editing, a focus loss is
     * undone by posting editTextFocus to mHandler, so it runs after the current focus change has
     * completed.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View arg0, boolean hasFocus) {

            LogUtils.logError("xq", "hasFocus  is " + hasFocus);
            if (!isSearchInputEnd) {
                LogUtils.logError("xq", "isSearchInputEnd is " + isSearchInputEnd);
                if (!hasFocus) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            editText.setFocusable(false);
                            editText.clearFocus();
                            editTextFocus();
                        }
                    });

                } else {
                    // Entering editing: hot words are shown when the text is blank, the hint
                    // becomes the current URL unless it is on the search host, and existing text
                    // is selected so typing replaces it.
                    LogUtils.logVerbose("xq", "editText.setHint()");
                    editText.setHint("");
                    isInput = true;
                    if (editText.getText().toString().trim().equals("")) {
                        updateHistoryData();
                    }
                    mListView.setVisibility(View.VISIBLE);
                    searchFooter.setVisibility(View.VISIBLE);
                    if (!isSearchInside(url)) {
                        editText.setHint(url);
                    }
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        editText.selectAll();
                    }

                }

            } else {
                // Finished input: the text is cleared and isInput dropped so later text set by
                // code no longer starts suggestions.
                LogUtils.logError("xq", "isSearchInputEnd is " + isSearchInputEnd);
                editText.setText("");
                isInput = false;
            }

        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        // Every change first cancels the running fetch. Blank text brings back hot words; text
        // containing "www" or "http", or passing isWebUrl, hides the panel; anything else starts a
        // new fetch. Example: typing "ab" starts a fetch for "a", then cancels it and starts one
        // for "ab".
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (mSuggestThread != null && !mSuggestThread.isCancelled()) {
                mSuggestThread.cancel();
            }
            LogUtils.logError("xq", "onTextChanged");
            // Skips text changes made by code while not editing, such as the setText calls in
            // updateTitleAndUrl after loadPageUrl has cleared isInput.
            if (!isInput) {
                LogUtils.logError("xq", "onTextChanged  return");
                return;
            }
            if (s.toString().trim().equals("")) {
                updateHistoryData();
                return;
            }

            suggestKeyword = s.toString();

            if (suggestKeyword.contains("www") || suggestKeyword.contains("http")
                            || CommonUtils.isWebUrl(suggestKeyword)) {
                mListView.setVisibility(View.GONE);
                searchFooter.setVisibility(View.GONE);
            } else {
                mSuggestThread = new SearchSuggestThread();
                mSuggestThread.start();
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Click handler for hot-word rows, whose tag carries the keyword. setText while editing can
     * start a suggestion fetch, which doSearch cancels straight away.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String keywords = (String) v.getTag();
            editText.setText(keywords);
            doSearch(keywords);
            isSearchInputEnd = true; // 隐藏软键盘
            mListView.setVisibility(View.GONE);
            searchFooter.setVisibility(View.GONE);
            editText.setFocusable(false);
            editText.clearFocus();

        }
    };

    private void editTextFocus() {
        LogUtils.logError("xq", "editTextFocus");
        // isSearchInputEnd is cleared before requestFocus so the focus listener takes its editing
        // branch; focusability is restored because the bar is kept non-focusable outside editing.
        isSearchInputEnd = false;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setEnabled(true);
        showKeyInput();
        isInput = true;
    }

    /**
     * Writes the bundled logo to a PNG in the app's folder so the share call can attach it by
     * path, together with the share title and text.
     */
    private void startShare() {
        String title = CommonUtils.getStringById(this, R.string.share_title);
        String content = CommonUtils.getStringById(this, R.string.share_content);
        String filePath = FileUtils.getOrCreateDir("/Android/data/com.lorririx.yeelion/") + File.separator + "logo.png";
        FileUtils.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo), filePath);
        ShareUtil.share(this, title, filePath, content);

    }

    /**
     * The button's selected state stands for "collected": a selected button removes url from the
     * store, an unselected one saves url with title, and if either is empty nothing changes.
     */
    private void onClickCollectView() {
        if (collectView.isSelected()) {
            collectView.setSelected(false);
            dbService.deleteCollection(url);
            collectView.setImageResource(R.drawable.state_collect);
            Toast.makeText(this, R.string.collect_cancel, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            collectView.setSelected(true);
            collectView.setImageResource(R.drawable.state_collected);
            saveUrlToCollection(url, title);
            Toast.makeText(this, R.string.collect_success, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The site label comes from ThumbnailLoader.detectSite; an empty url or title saves nothing.
     */
    private void saveUrlToCollection(String url, String title) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            String site = ThumbnailLoader.detectSite(this, url);
            HistoryItem item = new HistoryItem(title, site, url);
            dbService.saveCollection(item);
        }
    }

    private void clickRefreshBrowser() {

        if (adapter != null && adapter.getFragment(0) != null) {
            final VideoPlayFragment webFragment = ((VideoPlayFragment) adapter.getFragment(0));
            webFragment.reload();
        }
    }

    /**
     * Both buttons reuse the back-key and forward logic, then re-run doBtnStatus with url as it
     * stands right after the call; both methods synchronize on the activity.
     */
    private synchronized void loadPrev() {
        clickBack();
        doBtnStatus(url);
    }

    private synchronized void loadNext() {
        clickForward();
        doBtnStatus(url);
    }

    /**
     * Label for one pager page; the adapter only uses how many of these exist.
     */
    private class PageItems implements Serializable {

        private static final long serialVersionUID = 2416723237458187320L;
        private String url;
        private String keyword;

        public PageItems(String url, String keyword) {
            this.url = url;
            this.keyword = keyword;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

    }

    /**
     * Pager adapter holding one page, whose fragment is created lazily in getItem and cached by
     * position so getFragment(0) can reach it; getFragment returns null until the pager has asked
     * for the page.
     */
    private class VideoPlayWebAdapter extends FragmentStatePagerAdapter {

        private SparseArray<BaseFragment> fragments;
        private ArrayList<PageItems> urlItems;

        public VideoPlayWebAdapter(FragmentManager fm) {
            super(fm);
            fragments = new SparseArray<BaseFragment>();
            urlItems = new ArrayList<PageItems>();
            // Either branch adds one item, so getCount is 1; only the label differs.
            if (url.length() > 3) {
                urlItems.add(new PageItems("url", null));
            } else {
                urlItems.add(new PageItems("play", null));
            }
        }

        @Override
        public BaseFragment getItem(int position) {
            VideoPlayFragment fragment;
            if (fragments.get(position) != null) {
                fragment = (VideoPlayFragment) fragments.get(position);

            } else {

                // The fragment is built with the url of that moment and the shared checkLsn
                // listener; cookie sync errors are only logged.
                fragment = new VideoPlayFragment(url, checkLsn);
                try {
                    fragment.syncCookis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragments.put(position, fragment);
            }

            return fragment;

        }

        @Override
        public int getCount() {

            return urlItems == null ? 0 : urlItems.size();
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            super.destroyItem(arg0, arg1, arg2);
            // Keeps the cache in step with the pager so getFragment does not return a destroyed
            // fragment.
            fragments.remove(arg1);

        }

        public synchronized BaseFragment getFragment(int index) {

            if (fragments == null || fragments.size() == 0) {
                return null;
            }
            return fragments.get(index);
        }

        /**
         * Afterwards getCount returns 0 and getFragment returns null; nothing in this class fills
         * the lists again.
         */
        public void clearAll() {

            if (urlItems != null) {
                urlItems.clear();
                urlItems = null;
            }

            if (fragments != null) {
                fragments.clear();
                fragments = null;
            }

        }

    }

    /**
     * Acts only while the suggestion adapter is shown and the tap is below the header; the
     * position is shifted by the header count, e.g. with one header, position 3 is suggestion 2.
     * Hot-word taps go to their own listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter() == mSearchDropDownAdapter
                && position >= mListView.getHeaderViewsCount()) {
            String keywords = mSearchDropDownAdapter.getItemAt(position - mListView.getHeaderViewsCount());
            editText.setText(keywords);
            doSearch(keywords);
            editText.clearFocus();
        }

    }

    /**
     * Popup opened by the save-to-album button; a new one is made on each open and it is dismissed
     * in callback or onDestroy.
     */
    private AddPopupWindow menuWindow;

    /**
     * Popup result: "addToVideoList" opens the album chooser with the page title, the last
     * reported URL and the cover, then closes the popup.
     */
    @Override
    public void callback(String T) {
        if ("addToVideoList".equals(T)) {

            Intent intent = new Intent();

            intent.setClass(this, AlbumListChoiceActivity.class);

            intent.putExtra("videoTitle", webTitle);
            intent.putExtra("videoUrl", finalUrl);
            intent.putExtra("coverUrl", videoUrl);

            startActivity(intent);

            menuWindow.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one onClick uses for WebHistoryActivity; a returned load_url is
        // opened in the page.
        if (requestCode == 0 && data != null) {
            String toUrl = data.getStringExtra("load_url");
            if (!TextUtils.isEmpty(toUrl)) {
                loadPageUrl(toUrl, null);
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a switch to landscape is passed on to the page fragment.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (adapter != null && adapter.getFragment(0) != null) {
                final VideoPlayFragment webFragment = ((VideoPlayFragment) adapter.getFragment(0));
                webFragment.orientationChange();
            }
        }
    }

    /**
     * Routes every button of the bars and the more menu; most more-menu entries also hide the menu
     * after acting.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.blink_bmp_add_to_album_btn_url:
            menuWindow = new AddPopupWindow(this, webTitle, this);
            menuWindow.showAtLocation((View) findViewById(R.id.blink_activity_browsermode_page_root),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.blink_bmp_collect_btn:
            onClickCollectView();
            break;
        case R.id.blink_bmp_search_btn:

            // With text, the search button searches; with none, it enters editing mode.
            if (editText.getText() != null && editText.getText().toString().trim().length() >= 1) {
                searchAction();
            } else {
                isSearchInputEnd = false;
                editTextFocus(); // 获取焦点
            }

            break;
        case R.id.blink_bmp_search_textinput:
            isSearchInputEnd = false;
            editTextFocus();// 获取焦点
            break;
        case R.id.blink_bmp_browser_show_prev:
            moreLayout.setVisibility(View.GONE);
            loadPrev();
            break;
        case R.id.blink_bmp_browser_show_next:
            moreLayout.setVisibility(View.GONE);
            loadNext();
            break;
        // Home and the more menu's close entry both call finishWithRightAnim.
        case R.id.blink_bmp_browser_show_home:
            ActivityUtils.finishWithRightAnim(this);
            break;

        case R.id.blink_bmp_browser_refresh:
            clickRefreshBrowser();
            moreLayout.setVisibility(View.GONE);
            break;

        case R.id.blink_bmp_browser_show_more:
            if (moreLayout.getVisibility() == View.VISIBLE) {
                moreLayout.setVisibility(View.GONE);
            } else {
                moreLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.blink_bmp_more_root_Layout:
            moreLayout.setVisibility(View.GONE);
            break;
        case R.id.blink_bmp_play_history_layout:
            ActivityUtils.startActivityWithLeftAnim(this, PlayHistoryActivity.class, null, false);
            moreLayout.setVisibility(View.GONE);
            break;
        case R.id.blink_bmp_collect_history_layout:
            ActivityUtils.startActivityForResultWithAnim(this, WebHistoryActivity.class, 0, null, false);
            moreLayout.setVisibility(View.GONE);
            break;
        case R.id.blink_bmp_more_share_layout:
            moreLayout.setVisibility(View.GONE);
            startShare();
            break;
        case R.id.blink_bmp_more_feed_layout:
            ActivityUtils.startActivityWithLeftAnim(this, ConversationActivity.class, null, false);
            moreLayout.setVisibility(View.GONE);
            break;
        case R.id.blink_bmp_more_about_layout:
            ActivityUtils.startActivityWithLeftAnim(this, AboutActivity.class, null, false);
            moreLayout.setVisibility(View.GONE);
            break;
        case R.id.blink_bmp_more_close_layout:
            ActivityUtils.finishWithRightAnim(this);
            break;
        default:
            break;
        }

    }
}
