/*
 * Hosts a three-page ViewPager (a recommendation page, a grid page and a personal page) under an
 * address/search bar, with bottom tabs and a pop-up "more" menu. WebViewAdapter decides each
 * page's fragment type from its PageItem entry and caches live fragments so the activity can reach
 * them through getFragment. Typing in the bar goes through mTextWatcher, which starts a
 * SearchSuggestThread; its result comes back through MyHandler to updateSugest on the UI thread. A
 * submitted query goes through searchAction and doSearch: URLs go to loadPageUrl, and keywords
 * open SearchResultActivity. The fields url, title, isInput and isSearch are shared by these paths
 * and decide what the bar shows and whether a text change starts a lookup.
 */
package com.lorririx.yeelion.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.SearchSuggestionAdapter;
import com.lorririx.yeelion.adapter.HotWordAdapter;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.domain.HistoryItem;
import com.lorririx.yeelion.fragments.BaseFragment;
import com.lorririx.yeelion.fragments.MyHomepageFragment;
import com.lorririx.yeelion.fragments.RecommendationFragment;
import com.lorririx.yeelion.fragments.WebGridFragment;
import com.lorririx.yeelion.download.DownloadManager2;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.update.UpdateView;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.FileUtils;
import com.lorririx.yeelion.util.HandlerMessenger;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.ShareUtil;
import com.lorririx.yeelion.util.SiteResolver;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.util.StormUtils;
import com.lorririx.yeelion.util.SuggestSearch;
import com.lorririx.yeelion.umeng.ConversationActivity;
import com.lorririx.yeelion.view.X5WebView;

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

/**
 * The activity is its own page-change, click and item-click listener. One onClick switch serves
 * every bar, tab and menu view registered in initView, and one onItemClick serves the suggestion
 * list.
 */
public class DetailsBrowserActivity extends BaseActivity implements OnPageChangeListener, OnClickListener, OnItemClickListener {

    private static final String TAG = "DetailsBrowserActivity";
    private ViewPager viewpager;
    private WebViewAdapter adapter;
    private ProgressBar progressBar;// 画面上部的progressbar
    private ImageView searchView;
    private ImageView collectView;
    private ImageView home;
    private ImageView discovery;
    private ImageView myInfoView;
    private View moreLayout;
    private CollectionHistoryStore dbService;// 数据库实例
    /**
     * Set true at the end of setup in onCreate and false in onDestroy. MyHandler reads it and
     * drops suggestion results that arrive after teardown.
     */
    private boolean isRunning = false;// activity是否运行
    private View input_Layout;// 地址输入框父布局

    /**
     * Filled by the getHotWord callback, which appends each word it parses. updateHistoryData
     * hands this list to the hot-word adapter whenever the bar is focused while blank.
     */
    private ArrayList<String> hotWords = new ArrayList<String>();

    /**
     * Set together with url by updateTitleAndUrl. onClickCollectView needs both to be non-empty
     * before it saves a collection entry.
     */
    private String title;// 标题
    /**
     * Cleared by onPageStart and set by updateTitleAndUrl and doSearch. The focus listener copies
     * it into the bar, and doBtnStatus uses it to choose between the collect and search buttons.
     */
    private String url;// 地址url

    private EditText editText;// 地址输入框
    private ListView mListView;// 输入框下面的热搜界面
    private RelativeLayout searchFooter;// 热搜页面的最下面那段
    /**
     * Gates suggestions: onTextChanged only reacts while this is true. The focus listener and
     * editTextFocus set it; searchAction, loadPageUrl and focus loss clear it, so text set by code
     * while not editing starts no lookup.
     */
    private boolean isInput = false;// true 编辑   false 不编辑
    private View botLayout;//底部布局
    /**
     * Written on the UI thread just before a SearchSuggestThread starts. The thread reads it in
     * run, and updateSugest reads it to pass to the suggestion adapter, so a later keystroke can
     * replace it while an older lookup is still running.
     */
    private String suggestKeyword;

    private SearchSuggestThread mSuggestThread;
    private ListView mTipListView;
    private EditText test_input;
    private Button test_button;

    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Tracks the shown page. onPageSelected updates it on swipes, and the show* methods set it on
     * tab clicks.
     */
    private int curIndex;
    /**
     * One-shot flag set by doSearch. The next onTextChanged call clears it and returns early, so a
     * setText that follows a search (as in the hot-word click handler) starts no suggestion
     * lookup.
     */
    private boolean isSearch;
    private DownloadReceiver receiver;
    private String testURL;
    private String type;

    /**
     * Registered in onCreate for the download-update action and unregistered in onDestroy. Its
     * only effect is to log downloads that report the failure state.
     */
    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early on a missing intent, missing extras or any other action, before
            // touching the bundle.
            if (intent == null || intent.getExtras() == null || !"com.lorririx.yeelion.download.update".equals(intent.getAction())) {
                return;
            }
            Bundle bundle = intent.getExtras();
            DownloadItem downloadItem = (DownloadItem) bundle.getSerializable("downloadItem");
            if (downloadItem == null) {
                return;
            }
            // 状态 5 为下载失败
            if (downloadItem.getDownloadState() == 5) {
                LogUtils.logInfo(TAG, "rb >>>>>>>>>>>下载失败");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so the layout only has to handle one orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_browser);
        initView();
        // The handler must exist before any SearchSuggestThread can start, because the thread
        // posts its results to mHandler.
        mHandler = new MyHandler(this);
        dbService = CollectionHistoryStore.getInstance(this);
        // The bar starts non-focusable, so a first tap arrives as a click (onClick →
        // editTextFocus) rather than as a focus change. editTextFocus makes it focusable again.
        editText.setFocusable(false);
        isRunning = true;
        adapter = new WebViewAdapter(getSupportFragmentManager());
        viewpager.setOnPageChangeListener(this);
        viewpager.setAdapter(adapter);
        // A limit of 6 is larger than the three pages, so swiping never destroys a page. The
        // adapter's fragment cache, and getFragment(2) in updatePersonalView, can then keep
        // finding the live fragments.
        viewpager.setOffscreenPageLimit(6);
        curIndex = DetailsBrowserActivity.HOME_WEB_PAGE_INDEX;

        //add hotword
        mSearchDropDownAdapter = new SearchSuggestionAdapter(this, new ArrayList<String>(), "");
        //初始化热搜信息
        searchHotWordAdapter = new HotWordAdapter(DetailsBrowserActivity.this);
        searchHotWordAdapter.setClickListener(mOnClickListener);

        // The header is added before setAdapter, because older Android versions only accept
        // addHeaderView before an adapter is set. Hiding the divider and showing the label turns
        // the group row into the list's caption.
        View hotwordHeader = LayoutInflater.from(this).inflate(R.layout.recommendation_group_item, null);
        hotwordHeader.findViewById(R.id.divider_txt_view).setVisibility(View.GONE);
        hotwordHeader.findViewById(R.id.group_index_txt).setVisibility(View.VISIBLE);
        ((TextView) hotwordHeader.findViewById(R.id.group_index_txt)).setText("大家都在搜");
        mListView.addHeaderView(hotwordHeader);
        mListView.setAdapter(searchHotWordAdapter);

        // Tapping the footer closes both lists and the keyboard and drops focus. If the bar holds
        // only whitespace, its text is reset and the default hint comes back.
        searchFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setVisibility(View.GONE);
                mTipListView.setVisibility(View.GONE);
                searchFooter.setVisibility(View.GONE);
                editText.setFocusable(false);
                editText.clearFocus();
                //hide input method
                hideKeyInput();
                if (editText.getText() == null || editText.getText().toString().trim().length() < 1) {
                    editText.setText("");
                    editText.setHint(R.string.input_hint);
                }
            }
        });
        mListView.setOnItemClickListener(this);
        // Returns false so the list still gets item clicks and scrolls. On finger-up it calls
        // onListViewClicked, which closes the search UI only when the list has no rows besides its
        // header.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 弹出软键盘的情况下，如果热搜页面的adapter有效则不能onListViewClicked()
                    onListViewClicked();
                }
                return false;
            }
        });
        mTipListView.setAdapter(mSearchDropDownAdapter);
        mTipListView.setOnItemClickListener(this);

        // Registered here and unregistered in onDestroy, so the receiver only lives as long as
        // this activity.
        receiver = new DownloadReceiver();
        registerReceiver(receiver, new IntentFilter("com.lorririx.yeelion.download.update"));

        // The automatic update check runs only when the current network is Wi-Fi.
        if (NetworkUtils.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
            //自动检查更新
            new UpdateView(this).checkForUpdate(true);
        }

        // 统计 X5 内核是否生效
        try {
            // A throwaway X5WebView is built only to see whether its extension loaded, and one of
            // two statistics events is counted. Any exception is printed and swallowed, so startup
            // goes on either way.
            X5WebView mWebView = new X5WebView(this);
            if (mWebView.getX5WebViewExtension() != null) {
                StatUtil.onEvent(this, "active_with_x5");
                LogUtils.logVerbose("kt", "umeng 计数 active_with_x5");
            } else {
                StatUtil.onEvent(this, "active_with_blink");
                LogUtils.logVerbose("kt", "umeng 计数 active_with_blink");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A device check picks one of two push setups. The second path initializes PushManager
        // with the application context rather than the activity, so the SDK does not hold this
        // activity.
        if (StormUtils.isXiaomiDevice()) {
            com.xiaomi.mipush.sdk.d.a(getApplicationContext(), "MIPUSH_APP_ID_PLACEHOLDER", "MIPUSH_APP_KEY_PLACEHOLDER");
            try {
                com.xiaomi.mipush.sdk.d.k(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("GetuiSdkDemo", "initializing sdk...");
            PushManager.getInstance().initialize(this.getApplicationContext());
        }

        //判断X5内核是否可用
        if (ActivityUtils.isX5KernelAvailable(this)) {
            AppPreferences.getInstance(this).putBoolean("x5_kernal available", true);
        } else {
            AppPreferences.getInstance(this).putBoolean("x5_kernal available", false);
        }
        // The request is asynchronous. hotWords stays empty until the callback fills it, so a bar
        // focused earlier shows only the header.
        getHotWord();
    }

    @Override
    protected void onResume() {
        // Any leftover focus and keyboard are dropped on return. The personal page is refreshed
        // only when the stored "is_my_personal_page_update" flag says it is stale.
        editText.clearFocus();
        hideKeyInput();
        if (isNeedToUpdatePersonalView()) {
            updatePersonalView();
        }

        super.onResume();
    }

    /**
     * Schedules a relaunch of this activity's own intent on the wall-clock alarm, then kills the
     * process. For example, a delay of 1500 fires 1.5 s after the current time, and the
     * PendingIntent starts the activity in a new process.
     */
    private void restartApplication(int delay) {
        Intent intent = new Intent(getIntent());
        PendingIntent restartIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, intent.getFlags());
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restartIntent);
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used when opening WebHistoryActivity from the more menu. A
        // non-empty "load_url" extra from it is loaded via loadPageUrl.
        if (requestCode == 0 && data != null) {
            String load_url = data.getStringExtra("load_url");

            if (TextUtils.isEmpty(load_url)) {
                return;
            }
            loadPageUrl(load_url, null);
        }
        // This check is separate from the one above and only handles successful results for codes
        // 20001 and 20002, which refresh the personal page.
        if (resultCode == RESULT_OK && adapter != null &&
                (requestCode == 20002 || requestCode == 20001)) {
            updatePersonalView();
        }
    }

    private void updatePersonalView() {
        if (adapter == null || viewpager == null) {
            return;
        }
        // Page 2 is expected to hold a MyHomepageFragment. If it is not instantiated yet, nothing
        // happens and the stored flag stays true, so the next onResume tries again.
        if (adapter.getCount() > 2 && adapter.getFragment(2) != null) {
            ((MyHomepageFragment) adapter.getFragment(2)).updateView();
            AppPreferences.getInstance(this).putBoolean("is_my_personal_page_update", false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the flag that updatePersonalView resets to false after a successful refresh.
     */
    private boolean isNeedToUpdatePersonalView() {
        return AppPreferences.getInstance(this).readBoolean("is_my_personal_page_update");
    }

    @Override
    protected void onPause() {
        hideKeyInput();
        editText.clearFocus();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before the handler is dropped, so no queued suggestion
        // result reaches handleMessage after teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        hideKeyInput();
        // The ViewPager is detached before clearAll nulls the adapter's lists; getCount returns 0
        // for a null list.
        if (adapter != null) {
            viewpager.setAdapter(null);
            adapter.clearAll();
        }
        this.unbindDrawables(this.findViewById(R.id.activity_browser_root));
        super.onDestroy();
        // isRunning is cleared after super.onDestroy. MyHandler checks it as a second guard
        // besides the weak reference.
        isRunning = false;
        unregisterReceiver(receiver);
        // 结束下载任务
        DownloadManager2.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed. clickBack decides whether to close a menu, close the search
            // lists or finish the activity, so the system never handles this key by default.
            case KeyEvent.KEYCODE_BACK:
                clickBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_textinput://地址输入框
                editTextFocus();
                break;
            case R.id.collect_btn:// 收藏
                onClickCollectView();
                break;
            case R.id.search_btn:// 搜索
                // A non-blank bar submits the search; a blank one opens editing instead.
                if (editText.getText() != null && editText.getText().toString().trim().length() >= 1) {
                    searchAction();
                } else {
                    editTextFocus();
                }
                break;
            // The home tab shows page 0 through showRecommendationWebView. Passing nulls to
            // updateTitleAndUrl first clears url, so the collect button hides.
            case R.id.browser_show_home:
                // 首页
                input_Layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                home.setSelected(true);
                discovery.setSelected(false);
                myInfoView.setSelected(false);
                moreLayout.setVisibility(View.GONE);
                updateTitleAndUrl(null, null);
                showRecommendationWebView();
                break;
            case R.id.browser_show_discovery:
                // 发现
                input_Layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                home.setSelected(false);
                discovery.setSelected(true);
                myInfoView.setSelected(false);
                moreLayout.setVisibility(View.GONE);
                showHomeWebView();
                break;
            case R.id.browser_mine:
                // 我的
                input_Layout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                home.setSelected(false);
                discovery.setSelected(false);
                myInfoView.setSelected(true);
                moreLayout.setVisibility(View.GONE);
                showPersonalInfoView();
                break;
            case R.id.browser_show_more://更多
                if (moreLayout.getVisibility() == View.VISIBLE) {
                    moreLayout.setVisibility(View.GONE);
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.more_root_Layout://更多页面的根布局
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.play_history_layout: // 播放历史
                ActivityUtils.startActivityWithLeftAnim(this, PlayHistoryActivity.class, null, false);
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.collect_history_layout: // 收藏历史
                // Request code 0 here is what onActivityResult matches to load a chosen
                // "load_url".
                ActivityUtils.startActivityForResultWithAnim(this, WebHistoryActivity.class, 0, null, false);
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.more_update_layout: // 刷新页面
                clickRefreshBrowser();
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.more_feed_layout: // 意见反馈
                ActivityUtils.startActivityWithLeftAnim(this, ConversationActivity.class, null, false);
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.more_about_layout: // 关于
                ActivityUtils.startActivityWithLeftAnim(this, AboutActivity.class, null, false);
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.more_share_layout: // 分享
                moreLayout.setVisibility(View.GONE);
                startShare();
                break;
        }
    }

    private void startShare() {
        share_function();
    }

    /**
     * The list's adapter wraps the header, so its count includes it. For example, with 8 hot
     * words, 9 > 1 and the method returns at once. Only a header-only list (hot words not loaded)
     * closes the search UI here.
     */
    private void onListViewClicked() {
        if (mListView.getAdapter().getCount() > mListView.getHeaderViewsCount()) {
            return;
        }
        hideKeyInput();
        if (mSuggestThread != null && !mSuggestThread.isCancelled()) {
            mSuggestThread.cancel();
        }
        mListView.setVisibility(View.GONE);
        searchFooter.setVisibility(View.GONE);
        editText.setHint(R.string.input_hint);
        editText.setFocusable(false);
        editText.clearFocus();
    }

    /**
     * Mirrors the first steps of clickBack: an open menu is closed, and nothing else happens;
     * otherwise the keyboard hides and any running lookup is cancelled.
     */
    private void clickForward() {
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            return;
        }
        hideKeyInput();
        if (mSuggestThread != null && !mSuggestThread.isCancelled()) {
            mSuggestThread.cancel();
        }
    }

    private MyHandler mHandler;
    /**
     * Position of the recommendation page; the three pages sit at 0, 1 and 2.
     */
    private static final int HOME_WEB_PAGE_INDEX = 0;
    /**
     * Message code for a finished lookup. The thread's error codes 1, 3, 4 and 6 fall to the
     * default case in MyHandler and are dropped.
     */
    private static final int MSG_SEARCH_SUGGEST = 800011;
    private SearchSuggestionAdapter mSearchDropDownAdapter;
    private HotWordAdapter searchHotWordAdapter;

    /**
     * Back works in three levels. An open more-menu closes and stops; otherwise editing ends, and
     * if either list is showing it closes and stops; only with no menu and no list does the
     * activity finish.
     */
    private void clickBack() {
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            return;
        }

        hideKeyInput();
        if (mSuggestThread != null && !mSuggestThread.isCancelled()) {
            mSuggestThread.cancel();
        }
        editText.setHint(R.string.input_hint);
        editText.setFocusable(false);
        editText.clearFocus();

        if (mListView.getVisibility() == View.VISIBLE || mTipListView.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.GONE);
            mTipListView.setVisibility(View.GONE);
            searchFooter.setVisibility(View.GONE);
            editText.setFocusable(false);
            editText.clearFocus();
            return;
        }
        finishActivity();
    }

    /**
     * Only the recommendation page gets a refresh. Other pages just get notifyDataSetChanged,
     * which does not rebuild them, because getItemPosition reports them unchanged.
     */
    private void clickRefreshBrowser() {
        int item = viewpager.getCurrentItem();
        switch (item) {
            case HOME_WEB_PAGE_INDEX:
                ((RecommendationFragment) adapter.getFragment(item)).updateView();
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run before anything touches the view fields, as onCreate does. It also registers the
     * activity as click listener for the bar, tabs and every more-menu row handled in onClick.
     */
    private void initView() {
        // 初始化地址输入框
        editText = (EditText) findViewById(R.id.search_textinput);
        test_input = (EditText) findViewById(R.id.test_input);
        test_button = (Button) findViewById(R.id.test_button);

        // 初始化底部按钮item
        collectView = (ImageView) findViewById(R.id.collect_btn);
        searchView = (ImageView) findViewById(R.id.search_btn);
        botLayout = findViewById(R.id.browser_bot_layout);
        input_Layout = findViewById(R.id.browser_input_bar);
        mListView = (ListView) findViewById(R.id.search_hotword_listview);
        mTipListView = (ListView) findViewById(R.id.search_tips_listview);
        searchFooter = (RelativeLayout) findViewById(R.id.search_footer);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        progressBar = (ProgressBar) findViewById(R.id.top_load_progress);
        moreLayout = findViewById(R.id.more_root_Layout);
        moreLayout.setOnClickListener(this);
        findViewById(R.id.play_history_layout).setOnClickListener(this);
        findViewById(R.id.collect_history_layout).setOnClickListener(this);
        findViewById(R.id.more_update_layout).setOnClickListener(this);
        findViewById(R.id.more_feed_layout).setOnClickListener(this);
        findViewById(R.id.more_about_layout).setOnClickListener(this);
        findViewById(R.id.more_share_layout).setOnClickListener(this);
        home = (ImageView) findViewById(R.id.browser_show_home);
        home.setOnClickListener(this);
        discovery = (ImageView) findViewById(R.id.browser_show_discovery);
        discovery.setOnClickListener(this);
        myInfoView = (ImageView) findViewById(R.id.browser_mine);
        myInfoView.setOnClickListener(this);
        findViewById(R.id.browser_show_more).setOnClickListener(this);
        collectView.setOnClickListener(this);
        home.setSelected(true);
        searchView.setOnClickListener(this);
        editText.setOnEditorActionListener(mOnEditorActionListener);
        editText.setOnFocusChangeListener(mOnFocusChangeListener);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(mTextWatcher);
        editText.setFocusable(false);

    }

    /**
     * A url/keyword pair whose shape chooses a page type in getItem. Keyword "recommendation" at
     * position 0 means recommendation, a url with a null keyword means grid, and anything else
     * means personal page.
     */
    private class PageItem implements Serializable {
        private static final long serialVersionUID = 2416723237458187320L;
        private String url;
        private String keyword;

        public PageItem(String url, String keyword) {
            super();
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

    public class WebViewAdapter extends FragmentStatePagerAdapter {
        /**
         * Live fragments keyed by position. getItem fills it, destroyItem empties a slot, and
         * getFragment lets the activity call into a page directly.
         */
        private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
        private ArrayList<PageItem> urlItems = new ArrayList<DetailsBrowserActivity.PageItem>();

        public WebViewAdapter(FragmentManager manager) {
            super(manager);

            // The three default entries give page 0 a recommendation page, page 1 a grid (its url
            // is non-null and its keyword null) and page 2 the personal page (both null).
            urlItems.add(new PageItem("http://search.videoportal.example/glance/plate/index", "recommendation"));
            urlItems.add(new PageItem("fornothing", null));
            urlItems.add(new PageItem(null, null));

        }

        @Override
        public synchronized int getCount() {
            // Returns 0 after clearAll has nulled the list, so a detached pager sees no pages.
            return null == urlItems ? 0 : urlItems.size();
        }


        public synchronized boolean addItemAndClear(String url, String keyword, int index, boolean isMatchedKey) {
            LogUtils.logVerbose(TAG, "addItemAndClear  " + url + "    keyword  " + keyword);
            // Returns false without changes when the entry at index already has this url.
            // Otherwise every entry above index is dropped, then the one at index.
            if (urlItems.size() > index && urlItems.get(index).getUrl().equals(url)) {
                return false;
            }
            int _size = urlItems.size() - 1;
            for (int i = _size; i > index; i--) {
                urlItems.remove(i);
            }

            if (urlItems.size() > index) {
                urlItems.remove(index);
            }

            // Trace from the defaults with (null, "recommendation", 0): the stored url differs
            // from null, so entries 2, 1 and 0 are removed; a new RecommendationFragment replaces
            // cached fragment 0; and one PageItem is added. The adapter then holds one page, which
            // is why showHomeWebView and showPersonalInfoView rebuild the adapter when the count
            // is too low.
            if (index == 0 && "recommendation".equals(keyword)) {
                RecommendationFragment recomFragment = new RecommendationFragment();
                if (fragments.size() > 0) {
                    fragments.remove(0);
                }
                fragments.put(0, recomFragment);

                if (urlItems.size() > 0) {
                    urlItems.remove(0);
                }
                urlItems.add(0, new PageItem(url, keyword));
                // update data
                if (recomFragment != null) {
                    recomFragment.updateView();
                }
            } else {
                // Other calls insert the new entry at slot 1 whatever index was. A WebGridFragment
                // is cached at index only when no fragment is cached there yet.
                urlItems.add(1, new PageItem(url, keyword));
                WebGridFragment gridFragment;
                if (fragments.get(index) != null) {
                    return true;
                } else {
                    gridFragment = new WebGridFragment();
                    fragments.put(index, gridFragment);
                }
            }

            return true;
        }

        @Override
        public synchronized BaseFragment getItem(int position) {
            BaseFragment fragmentItem = null;
            if (urlItems != null && urlItems.size() != 0) {
                if (position == 0 && "recommendation".equals(urlItems.get(0).keyword)) {
                    urlItems.get(position).getUrl();
                    if (fragments.get(0) != null) {
                        fragmentItem = (RecommendationFragment) fragments.get(0);
                    } else {
                        // A freshly created recommendation page is told to updateView before it is
                        // cached, so its content starts loading as soon as it exists.
                        fragmentItem = new RecommendationFragment();
                        ((RecommendationFragment) fragmentItem).updateView();
                        fragments.put(0, (RecommendationFragment) fragmentItem);
                    }
                } else if (urlItems.get(position).url != null && urlItems.get(position).keyword == null) {
                    if (fragments.get(position) != null) {
                        fragmentItem = (WebGridFragment) fragments.get(position);
                    } else {
                        fragmentItem = new WebGridFragment();
                        fragments.put(position, (WebGridFragment) fragmentItem);
                    }
                } else {
                    if (fragments.get(position) != null) {
                        fragmentItem = (MyHomepageFragment) fragments.get(position);
                    } else {
                        fragmentItem = new MyHomepageFragment();
                        fragments.put(position, (MyHomepageFragment) fragmentItem);
                    }
                }
            }
            return fragmentItem;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The cache slot is cleared, so getFragment returns null for this position until
            // getItem creates the page again.
            fragments.remove(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pager objects are fragments, while urlItems holds PageItems, so indexOf returns -1.
            // That value equals PagerAdapter.POSITION_UNCHANGED, so notifyDataSetChanged keeps
            // every existing page in place.
            return urlItems.indexOf(object);
        }

        public synchronized BaseFragment getFragment(int position) {
            return fragments.get(position);
        }

        public void clearAll() {
            // Both collections are emptied and then nulled. getCount copes with the null list; the
            // other accessors assume the adapter is no longer in use.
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

    private void loadPageUrl(String url, String keyword) {
        String httpUrl = url.startsWith("http") ? url : ("http://" + url);

        // Pages outside the portal open in a separate browser activity chosen by kernel
        // availability, with "url" and "keyword" extras. Portal pages only end editing here.
        if (!httpUrl.startsWith("http://search.videoportal.example")) {
            Intent intent = new Intent();
            if (ActivityUtils.isX5KernelAvailable(this)) {
                intent.setClass(this, BrowserModePageActivity.class);
            } else {
                intent.setClass(this, BlinkBrowserModePageActivity.class);
            }
            intent.putExtra("url", httpUrl);
            intent.putExtra("keyword", keyword);

            startActivity(intent);
        } else {
            LogUtils.logVerbose(TAG, "loadPageUrl  " + url);
            isInput = false;
            editText.setFocusable(false);
            editText.clearFocus();
        }
    }

    private void showHomeWebView() {
        if (adapter == null) {
            return;
        }
        // With at least two pages it switches to page 1. Otherwise a fresh adapter restores the
        // three default pages. curIndex becomes 1 in both cases, and the buttons follow the
        // current url.
        if (adapter.getCount() > 1) {
            viewpager.setCurrentItem(1);
            adapter.notifyDataSetChanged();
        } else {
            adapter = null;
            adapter = new WebViewAdapter(getSupportFragmentManager());
            viewpager.setAdapter(adapter);
        }
        curIndex = 1;
        doBtnStatus(url);
    }

    private void showRecommendationWebView() {
        if (adapter == null) {
            return;
        }
        // A cached page 0 is just shown. Otherwise addItemAndClear rebuilds page 0 and trims the
        // adapter to that single page.
        if (adapter.getFragment(HOME_WEB_PAGE_INDEX) != null) {
            viewpager.setCurrentItem(HOME_WEB_PAGE_INDEX);
        } else {
            adapter.addItemAndClear(null, "recommendation", HOME_WEB_PAGE_INDEX, false);
        }
        adapter.notifyDataSetChanged();

        curIndex = HOME_WEB_PAGE_INDEX;
        // Passing a null url and the default prompt as title empties the bar with the prompt as
        // hint and clears url, so doBtnStatus then shows the search button.
        updateTitleAndUrl(null, getResources().getString(R.string.input_hint));
        doBtnStatus(url);
    }

    private void showPersonalInfoView() {
        if (adapter == null) {
            return;
        }
        // curIndex becomes 2 only when page 2 exists. The rebuild branch restores the three
        // default pages without selecting one.
        if (adapter.getCount() > 2) {
            viewpager.setCurrentItem(2);
            adapter.notifyDataSetChanged();
            curIndex = 2;
        } else {
            adapter = null;
            adapter = new WebViewAdapter(getSupportFragmentManager());
            viewpager.setAdapter(adapter);
        }
        doBtnStatus(url);
    }

    private void onPageStart(String url) {
        // url is cleared first. For non-portal pages the bar shows the URL. For portal pages the
        // bar is emptied only if it is blank or holds a URL, so a typed keyword stays.
        this.url = null;
        if (!isSearchInside(url)) {
            editText.setText(url);
        } else {
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text) || text.startsWith("http")) {
                editText.setText("");
                editText.setHint(R.string.input_hint);
            }
        }
    }

    private void saveLoadUrl(String url, String title) {
        // Nothing is stored for a missing url or title, or for the portal main page. Other pages
        // become history entries tagged with the site SiteResolver detects.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title) || url.startsWith("http://search.videoportal.example/main.html")) {
            return;
        }

        String site = SiteResolver.detectSite(this, url);
        HistoryItem hisItem = new HistoryItem(title, site, url);
        dbService.saveWebHistory(hisItem);
    }

    /********************************************************************************************
     * 更新顶部导航条地址
     *******************************************************************************************/

    private void updateTitleAndUrl(String url, String title) {
        // Both fields are stored before anything else, so onClickCollectView and doBtnStatus see
        // the new pair even when the bar text is not changed.
        this.url = url;
        this.title = title;
        // With either value missing, the title wins as hint, else the url is shown as text, else
        // the default prompt comes back.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {

            if (!TextUtils.isEmpty(title)) {
                editText.setText("");
                editText.setHint(title); // 先显示网页title
            } else if (!TextUtils.isEmpty(url)) {
                editText.setHint(""); // 网页title没加载出来显示url
                editText.setText(url);
            } else {
                editText.setText("");
                editText.setHint(R.string.input_hint);
            }
        } else {
            // With both present, portal pages show the default prompt and other pages show the
            // title as hint over an empty bar. The collect icon is only refreshed for non-portal
            // pages, so it keeps its old state on portal pages.
            if (!url.startsWith("http://search.videoportal.example")) {
                if (!TextUtils.isEmpty(title)) {
                    editText.setHint(title); // 先显示网页title
                    editText.setText("");
                } else {
                    editText.setHint(url); // 网页title没加载出来显示url
                }
            } else {
                editText.setText("");
                editText.setHint(R.string.input_hint);
            }
            if (!url.startsWith("http://search.videoportal.example")) {
                if (dbService.hasCollection(url)) {
                    collectView.setImageResource(R.drawable.state_collected);
                    collectView.setSelected(true);
                } else {
                    collectView.setImageResource(R.drawable.state_collect);
                    collectView.setSelected(false);
                }
            }
        }
    }

    private void onClickCollectView() {
        // The selected state of the button decides the action. Removing uses the current url;
        // adding needs both url and title, so a click with either one empty does nothing.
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

    private void saveUrlToCollection(String url, String title) {
        // Same site lookup as saveLoadUrl, but the entry goes to the collection table; empty url
        // or title stores nothing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            return;
        }
        String site = SiteResolver.detectSite(this, url);
        HistoryItem hisItem = new HistoryItem(title, site, url);
        dbService.saveCollection(hisItem);
    }

    public void doBtnStatus(String url) {
        // The collect button shows only for a non-empty string that CommonUtils accepts as a URL
        // and that is not on the portal; every other value, null included, shows the search
        // button.
        if (!TextUtils.isEmpty(url) && CommonUtils.isUrl(url) && !url.contains("http://search.videoportal.example")) {
            collectView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        } else {
            collectView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }

    }

    private void doSearch(String url) {
        // isSearch is set first, so the next text change is skipped and the search text does not
        // start a suggestion lookup.
        isSearch = true;

        if (mSuggestThread != null && !mSuggestThread.isCancelled()) {
            mSuggestThread.cancel();
        }
        hideKeyInput();
        LogUtils.logInfo(TAG, "rb doSearch url=" + url);
        // URL input is stored in url and loaded. Keyword input is saved to search history, opens
        // SearchResultActivity with a "keyword" extra and is counted as "search_try"; url stays as
        // it was for keywords.
        if (CommonUtils.isUrl(url)) {
            this.url = url;
            loadPageUrl(url, null);
        } else {
            dbService.saveSearchHistory(url);

            Bundle bundle = new Bundle();
            bundle.putString("keyword", url);
            ActivityUtils.startActivityWithLeftAnim(this, SearchResultActivity.class, bundle, false);
            //计数
            StatUtil.onEvent(this, "search_try");
            LogUtils.logVerbose("kt", "计数  search_try");
        }
        doBtnStatus(this.url);
        mListView.setVisibility(View.GONE);
        mTipListView.setVisibility(View.GONE);
        searchFooter.setVisibility(View.GONE);
        editText.setFocusable(false);
        editText.clearFocus();

    }

    /** 搜索动作 **/
    private void searchAction() {// 点击搜索按钮的响应函数
        hideKeyInput();
        isInput = false;
        String url = editText.getText().toString();
        boolean isHint = false;
        // A blank bar falls back to its hint. For example, with empty text and a page title shown
        // as hint, that title is searched. A blank hint or the default prompt counts as nothing to
        // search, and the bar shakes instead.
        if (url.trim().equals("")) {
            url = editText.getHint().toString();
            if (url.trim().equals("") || url.trim().equals(getString(R.string.input_hint))) {
                isHint = true;
            }
        }
        if (isHint) {
            editText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        } else {
            doSearch(url.trim());
            editText.setFocusable(false);
        }
    }
    private void getHotWord() {

        AsyncHttpRequest.getAsync("http://search.videoportal.example/search_keyword.php?count=8&platf=android&ver=4.0.0&browser=1&callback=callback", new AsyncHttpRequest.ResultCallback() {

            @Override
            public void call(String json) {
                if (json == null || json.length() == 0) {
                    return;
                }
                // 取出回调括号中的 JSON
                Matcher m = Pattern.compile("(?<=\\()(.+?)(?=\\))").matcher(json);
                String data;
                // The lookbehind/lookahead regex takes the shortest run between the first "(" and
                // the next ")". For example, callback({"words":["a","b"]}) yields
                // {"words":["a","b"]}. A body with no parentheses is parsed whole.
                if (m.find()) {
                    data = m.group(0);
                } else {
                    data = json;
                }
                JSONObject jsonparser;
                try {
                    jsonparser = new JSONObject(data);
                    JSONArray hotword_array = jsonparser.getJSONArray("words");
                    for (int i = 0; i < hotword_array.length(); i++) {
                        // Words are appended to the shared list. A JSONException stops the loop
                        // but keeps the words already added.
                        hotWords.add(hotword_array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored; hotWords stays empty and the hot-word list shows only its
            // header.
            @Override
            public void fail(String error) {
            }
        });

    }

    private void updateHistoryData() {
        // Shows the hot-word list, then reinstalls the adapter with the current hotWords, so words
        // that arrived after onCreate appear.
        showHotwords(true);
        searchHotWordAdapter.setItems(hotWords);
        mListView.setAdapter(searchHotWordAdapter);
        searchHotWordAdapter.notifyDataSetChanged();
    }

    private void showHotwords(boolean hot) {

        // Exactly one of the two lists is visible after this call, and the footer is shown in both
        // cases.
        if (hot) {
            mListView.setVisibility(View.VISIBLE);
            mTipListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mTipListView.setVisibility(View.VISIBLE);
        }

        searchFooter.setVisibility(View.VISIBLE);
    }

    private boolean isSearchInside(String url) {
        // A null or empty url is treated as outside the portal; otherwise only the portal prefix
        // decides.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://search.videoportal.example")) {
            return true;
        } else {
            return false;
        }

    }

    /** 地址输入框 **/
    // 获取输入框输入的内容，按到软键盘完成键时响应函数
    private OnEditorActionListener mOnEditorActionListener = new OnEditorActionListener() {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean res = false;

            // Only the Done action submits and is consumed; other actions return false and keep
            // their default handling.
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                searchAction();
                res = true;
            }
            return res;
        }
    };
    /** 地址输入框焦点改变监听 **/
    private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus the hint is cleared and editing starts. Then a non-portal url is copied
            // into the bar, which runs mTextWatcher with isInput true. A URL containing "http"
            // hides the lists, while a null url sets empty text and shows the hot words again.
            if (hasFocus) {
                editText.setHint("");
                isInput = true;
                String text = editText.getText().toString();
                if (text.trim().equals("")) {
                    updateHistoryData();
                }
                showHotwords(true);

                if (!isSearchInside(url)) {
                    editText.setText(url);
                }
                // Selecting all lets the first keystroke replace the copied URL.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    editText.selectAll();
                }
            } else {
                isInput = false;
            }
        }
    };

    /********************************************************************************************
     * 监听输入框变化
     *******************************************************************************************/
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The isSearch check comes first, so text set right after a search only clears the
            // flag.
            if (isSearch) {
                isSearch = false;
                return;
            }
            // Any earlier lookup is cancelled on each change, so only the lookup for the latest
            // text can post its result.
            if (mSuggestThread != null && !mSuggestThread.isCancelled()) {
                mSuggestThread.cancel();
            }
            if (isInput) {
                if (s.toString().trim().equals("")) {
                    updateHistoryData();
                } else {
                    suggestKeyword = s.toString();
                    // Input containing "www" or "http", or that CommonUtils treats as a URL, hides
                    // both lists and starts no lookup; other non-blank text starts a new thread.
                    if (suggestKeyword.contains("www") || suggestKeyword.contains("http") || CommonUtils.isUrl(suggestKeyword)) {
                        mListView.setVisibility(View.GONE);
                        mTipListView.setVisibility(View.GONE);
                        searchFooter.setVisibility(View.GONE);
                    } else {
                        mSuggestThread = new SearchSuggestThread();
                        mSuggestThread.start();
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /** 热搜界面 **/
    private OnClickListener mOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            // The clicked view's tag holds the hot word. doSearch sets isSearch, so the setText
            // right after it starts no suggestion lookup.
            String url = (String) v.getTag();
            doSearch(url);
            editText.setText(url);
            mListView.setVisibility(View.GONE);
            mTipListView.setVisibility(View.GONE);
            searchFooter.setVisibility(View.GONE);
            editText.setFocusable(false);
            editText.clearFocus();
        }
    };

    /** 隐藏键盘 **/
    private void hideKeyInput() {
        // Hides the keyboard for the bar's window and sets the window mode to hidden with resize,
        // so a later focus does not reopen it by itself.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** 显示键盘 **/
    private void showKeyInput() {
        // Opens the keyboard for the bar and switches the window to pan mode, so the bar stays
        // visible above the keyboard.
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void editTextFocus() {
        // The view must be focusable before requestFocus, because a non-focusable view cannot take
        // focus. Gaining focus then runs mOnFocusChangeListener.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        showKeyInput();
        isInput = true;
    }

    private void updateSugest(ArrayList<String> qList) {// 更新热搜界面
        // A null list (failed or empty lookup) leaves the current list as it is. Otherwise the
        // suggestion list replaces the hot words with the current keyword.
        if (qList != null) {
            showHotwords(false);
            searchFooter.setVisibility(View.VISIBLE);
            searchFooter.setBackgroundResource(R.color.common_bg);
            mSearchDropDownAdapter.setItems(qList);
            mSearchDropDownAdapter.setKeyword(suggestKeyword);

            mTipListView.setAdapter(mSearchDropDownAdapter);
            mSearchDropDownAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Keeps curIndex in step with swipes as well as tab clicks.
        curIndex = index;
    }

    /** 持有 Activity 弱引用的 Handler，用于更新搜索建议 **/
    private static class MyHandler extends Handler {
        /**
         * Held weakly, so messages still queued do not keep a destroyed activity in memory.
         */
        WeakReference<DetailsBrowserActivity> thisLayout;

        MyHandler(DetailsBrowserActivity activity) {
            thisLayout = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DetailsBrowserActivity activity = thisLayout.get();
            if (activity == null || !activity.isRunning) {// 无效则直接返回
                return;
            }
            switch (msg.what) {
                case MSG_SEARCH_SUGGEST:
                    // A result from a lookup cancelled after it posted is dropped here, which
                    // covers the gap between the thread's check and delivery.
                    if (activity.mSuggestThread != null && activity.mSuggestThread.isCancelled()) {
                        break;
                    }
                    activity.updateSugest((ArrayList<String>) msg.obj);
                    break;
                default:
                    break;
            }
        }

    }

    /** 热搜线程类 **/
    class SearchSuggestThread extends Thread {
        /**
         * Volatile, because the UI thread writes it in cancel and the worker and MyHandler read
         * it.
         */
        private volatile boolean cancelled = false;

        /**
         * Interrupts the thread and sets a volatile flag so the UI thread sees the cancel at once.
         * A result already posted is dropped by the handler while the lookup stays cancelled.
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
                SuggestSearch ss = new SuggestSearch(DetailsBrowserActivity.this);
                ArrayList<String> qList = ss.getSuggestions(suggestKeyword);
                if (!cancelled) {
                    HandlerMessenger.sendMessage(mHandler, MSG_SEARCH_SUGGEST, qList);
                }
            } catch (ConnectException e) {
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
     * 热搜项目点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the suggestion list matches this check. The hot-word list's getAdapter returns the
        // header wrapper, so its rows are handled by mOnClickListener instead.
        if (parent.getAdapter() == mSearchDropDownAdapter) {
            // The suggestion list has no header, so position maps straight to an item. doSearch
            // sets isSearch first, so the setText that follows starts no lookup.
            String searchItem = mSearchDropDownAdapter.getItemAt(position);
            doSearch(searchItem);
            editText.setText(searchItem);
            editText.clearFocus();
        }
    }

    /**
     * 分享功能
     */
    public void share_function() {
        // Each call decodes the logo drawable and writes it as logo.png under the app directory,
        // then passes title, image path and text to ShareUtil.
        String title = CommonUtils.getStringById(this, R.string.share_title);
        String content = CommonUtils.getStringById(this, R.string.share_content);
        // 分享图标
        String imagePath = FileUtils.getOrCreateDir("/Android/data/com.lorririx.yeelion/") +
                File.separator + "logo.png";
        FileUtils.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo), imagePath);
        ShareUtil.share(this, title, imagePath, content);
    }

}
