/*
 * Runs an in-app web browser on an X5WebView, with a search and URL bar, a drop-down of hot words
 * or live suggestions, back and forward buttons, and an overflow menu. URLs loaded by initData,
 * loadPageUrl and shouldOverrideUrlLoading pass through getAddCodeByDomain, which appends a
 * per-domain query parameter taken from a JSON table. Callbacks in mWebViewClient and
 * MyWebChromeClient keep the shared fields url, finalUrl, title and webTitle up to date, and the
 * bar, the collection star and the history writes read those fields. After each finished page,
 * run1 injects SiteScripts into the page, and page code talks back through YeelionInterface,
 * registered as "yeelion". Suggestions are fetched on a SearchSuggestThread and handed to the UI
 * through MyHandler. onCreate must create the handler and views before configWebView and initData
 * run, because both use webView and the web callbacks post to mHandler.
 */
package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.HotWordAdapter;
import com.lorririx.yeelion.adapter.SearchSuggestionAdapter;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.HistoryItem;
import com.lorririx.yeelion.domain.PlayHistoryItem;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.FileUtils;
import com.lorririx.yeelion.util.HandlerMessenger;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.PlayerLauncher;
import com.lorririx.yeelion.util.ShareUtil;
import com.lorririx.yeelion.util.SiteScripts;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.util.SuggestSearch;
import com.lorririx.yeelion.util.ThumbnailLoader;
import com.lorririx.yeelion.umeng.ConversationActivity;
import com.lorririx.yeelion.view.AddPopupWindow;
import com.lorririx.yeelion.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowserModePageActivity extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AddPopupWindow.addPopWindowListener {

	private static final String TAG = "BrowserModePageActivity";
	/** 标题 */
	private EditText editText;
	/**
	 * collectView and searchView are swapped by doBtnStatus so that only one of them shows at a
	 * time; addToAlbum is hidden on every page start and is shown only by the bridge methods
	 * getString and hasVideoTag.
	 */
	private ImageView collectView, searchView, addToAlbum;
	/**
	 * initView starts with back enabled and forward disabled; doBottomBtnStatus then updates them
	 * from the web view's history after each finished page.
	 */
	private View showPreView, showNextView;
	/**
	 * Overflow menu panel; most menu clicks close it, and clickBack and clickForward close it
	 * instead of navigating when it is open.
	 */
	private View moreLayout;
	private ImageView home;
	/** footer */
	private RelativeLayout searchFooter;
	/**
	 * Shows either the hot-word adapter or the suggestion adapter below one fixed header row;
	 * updateHistoryData and updateSugest swap which adapter is attached.
	 */
	private ListView mListView;
	/**
	 * The most recent suggestion fetch; it is cancelled before a new one starts, and its flag
	 * decides whether its result is still posted.
	 */
	private SearchSuggestThread mSuggestThread;
	/**
	 * Written on the UI thread in onTextChanged, read by the worker in SearchSuggestThread.run,
	 * and passed to the suggestion adapter by updateSugest.
	 */
	private String suggestKeyword;
	private MyHandler mHandler;
	private SearchSuggestionAdapter mSearchDropDownAdapter;
	private HotWordAdapter searchHotWordAdapter;
	/** 加载中 */
	private RelativeLayout loadingView;
	/** 进度条 */
	private ProgressBar progressBar;
	/** web页面 */
	private X5WebView webView;
	/** 标记当前是否为全屏 */
	private boolean isFullScreen = false;
	/**
	 * The message code for suggestion results, and the only what value that
	 * MyHandler.handleMessage acts on.
	 */
	private final static int MSG_SEARCH_SUGGEST = 80001 * 10 + 1;// 搜索建议
	/**
	 * Set to true at the end of onCreate and to false in onDestroy; MyHandler drops every message
	 * while it is false.
	 */
	private boolean isRunning = false;
	/** 数据库 */
	private CollectionHistoryStore dbService;
	/** 记录url */
	private String title, url;
	/** 外搜热词 */
	private ArrayList<String> hotWords = new ArrayList<String>();
	/**
	 * Created anew on each add-to-album click; callback and onDestroy dismiss it.
	 */
	private AddPopupWindow menuWindow;
	/**
	 * finalUrl is the URL of the last finished page, read by run1, the bridge and callback;
	 * videoUrl is the value reported by YeelionInterface.getString; webTitle is cleared when a
	 * page starts and set when it finishes.
	 */
	private String finalUrl, videoUrl, webTitle;
	/**
	 * Cookie string of the last finished page that had cookies; synCookies re-applies it before
	 * later loads.
	 */
	private String cookies;
	private ViewGroup mViewParent;
	/** 是否输入，显示搜索结果，推荐词等 */
	private boolean isInput = false;

	/** 当前正在播放的视频站点 */
	private String curSite;
	private static int nowProgress = 0;
	private int flag;
	private int hualong;
	private int fengyun;

    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Page-load callbacks that keep url, finalUrl and title in step with the page, reset the
     * toolbar on each start and schedule run1 after each finish.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any fullscreen video is dismissed first, so the web view is back in its parent
            // before the next page loads.
            if (isFullScreen) {
                mChromeClient.onHideCustomView();
                isFullScreen = false;
            }
			// The URL is reloaded only when getAddCodeByDomain changes it. For example, a URL with
			// no query whose domain entry has addcode "k=v" is loaded again as url?k=v, and
			// returning true cancels the original load. The rewritten URL already contains its
			// code, so on the next pass the two strings are equal, false is returned and the load
			// goes ahead without looping.
			if (!"about:blank".equals(url) && !getAddCodeByDomain(url).equals(url)) {
				view.loadUrl(getAddCodeByDomain(url));
				return true;
			}

            return false;
        }
		
        @Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
			LogUtils.logDebug(TAG, ">>>>>>>>>....onPageStarted url="+url);
			addToAlbum.setVisibility(View.GONE);
			//清除上一次收藏状态
			collectView.setSelected(false);
            collectView.setImageResource(R.drawable.state_collect);
            webTitle = "";
            // The starting URL is recorded at once, so isTrustedPage and the bridge checks judge
            // the page being loaded rather than the previous one.
            BrowserModePageActivity.this.url = url;
			showLoadingView(true);
		}


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.logDebug(TAG, ">>>>>>>>>....onPageFinished title="+view.getTitle());
            finalUrl = url;
			CookieManager cookieManager = CookieManager.getInstance();
			// Only non-empty cookies are stored and re-synced; otherwise the field keeps the
			// cookies of an earlier page.
			if (cookieManager.getCookie(url) != null && cookieManager.getCookie(url).length() > 0)
            {
                cookies = cookieManager.getCookie(url);
                synCookies(BrowserModePageActivity.this, url , cookies);
            }
            LogUtils.logError("trace", "Cookies aaaaaa= "+ cookies);

			BrowserModePageActivity.this.url = url;
			mHandler.post(new Runnable() {
				public void run() {
					loadingView.setVisibility(View.GONE);
				}
			});

			webTitle = view.getTitle();
			showLoadingView(false);
			// Blank and untitled pages stop here, so title, the buttons and the script injection
			// keep their earlier state.
			if("about:blank".equals(url) || TextUtils.isEmpty(view.getTitle())){
				return;
			}
			title = view.getTitle();

			if (webView != null) {
				if (view != null) {
					// Any run1 still queued from an earlier page is removed first. The posted
					// block calls doBtnStatus, which queues run1 straight away, and the delayed
					// post then runs run1 a second time 1500 ms later.
					mHandler.removeCallbacks(run1);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							doBtnStatus(finalUrl);
							doBottomBtnStatus();
						}
					});
					mHandler.postDelayed(run1, 1500);
				}
			}
		}

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView arg0, String url) {
        	// url是当前的地址
        	if(TextUtils.isEmpty(url)){
        		return null;
        	}
			
			LogUtils.logError(TAG, ">>>>>>>>>....shouldInterceptRequest curSite="+curSite);
        	
			if (url.contains("http://www.wasu.cn/wap/live/show")) {
				flag = 0;
			}
			if (url.contains("hlyy.cc")) {
				hualong = 1;
			}
			if (url.contains("fengyunzhibo.com")) {
				fengyun = 1;
			}

			if (url.contains("http://sm.7410.cc/yhc") || url.contains("http://m.fengyunzhibo.com")) {
				flag = 0;
			}
			if (url.contains("d.pcs.baidu.com/file")) {
				new GetLocation("http://ws.cdn.baidupcs.com/file/FILE_HASH?bkt=p2-nj-29&xcode=XCODE&fid=FILE_ID&time=1440666755&sign=SIGNATURE&to=cb&fm=Qin,B,U,nc&sta_dx=367&sta_cs=77&sta_ft=mkv&sta_ct=5&fm2=Qingdao,B,U,nc&newver=1&newfm=1&secfm=1&flow_ver=3&sl=81395790&expires=1h&rt=sh&r=955588034&mlogid=LOG_ID&vuk=USER_ID&vbdid=DEVICE_ID&fin=FILE_NAME.mkv&slt=hlpm&uta=0&rtype=1&iv=0&isw=0").execute();
			}
			return null;
        }
        
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView activity, WebResourceRequest request) {        	
        	String url = request.getUrl().toString();
        	if (TextUtils.isEmpty(url)) {
        		return null;
        	}

			LogUtils.logDebug(TAG,
					">>>>>>>>>....shouldInterceptRequest  shouldInterceptRequest  request curSite=" + curSite);

			if (url.contains("http://www.wasu.cn/wap/live/show")) {
				flag = 0;
			}
			if (url.contains("hlyy.cc")) {
				hualong = 1;
			}
			if (url.contains("fengyunzhibo.com")) {
				fengyun = 1;
			}

			if (url.contains("http://sm.7410.cc/yhc") || url.contains("http://m.fengyunzhibo.com")) {
				flag = 0;
			}
			if (url.contains("d.pcs.baidu.com/file")) {
				new GetLocation("http://ws.cdn.baidupcs.com/file/FILE_HASH?bkt=p2-nj-29&xcode=XCODE&fid=FILE_ID&time=1440666755&sign=SIGNATURE&to=cb&fm=Qin,B,U,nc&sta_dx=367&sta_cs=77&sta_ft=mkv&sta_ct=5&fm2=Qingdao,B,U,nc&newver=1&newfm=1&secfm=1&flow_ver=3&sl=81395790&expires=1h&rt=sh&r=955588034&mlogid=LOG_ID&vuk=USER_ID&vbdid=DEVICE_ID&fin=FILE_NAME.mkv&slt=hlpm&uta=0&rtype=1&iv=0&isw=0").execute();
			}
			return null;
		}
    };

    /**
     * onShowCustomView assigns this field its own instance. shouldOverrideUrlLoading, clickBack
     * and onDestroy call onHideCustomView through this field.
     */
    private WebChromeClient mChromeClient = new MyWebChromeClient();

    /**
     * Runs getLocation on an AsyncTask worker thread, because the blocking HTTP call cannot run on
     * the UI thread.
     */
    class GetLocation extends AsyncTask<Void, Void, String> {
        private String url;

        public GetLocation(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(Void...params) {
            getLocation(url);
            return "true";
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
        }
    }

    /**
     * Returning false turns off automatic redirect following, so a 3xx response reaches
     * getLocation with its Location header still in place.
     */
    public class RedirectHandler extends DefaultRedirectHandler {
        @Override
        public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
            return false;
        }
    }

    /**
     * Sends a POST that does not follow redirects and returns the value of the Location header, or
     * "error".
     */
    public String getLocation(String url) {
        HttpPost post = new HttpPost(url);
        DefaultHttpClient client = new DefaultHttpClient();
        client.setRedirectHandler(new RedirectHandler());
        String location = "";
        try {
            HttpResponse execute = client.execute(post);
            Header header = execute.getFirstHeader("Location");
            location = location + header;
            String[] split = location.split("Location: ");
            // 没有Location头时按失败处理
            location = split.length > 1 ? split[1] : "error";
        } catch (IOException e) {
            e.printStackTrace();
            location = "error";
        } finally {
            // The connection manager of this per-call client is shut down on every path, including
            // after an IOException.
            client.getConnectionManager().shutdown();
        }
        return location;
    }

    /**
     * Tracks load progress, titles and the fullscreen video view; myView and myCallback hold the
     * view that replaces webView while fullscreen and the engine's callback for it.
     */
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Shadows the activity's webTitle, so onReceivedTitle writes this copy and not the field
         * that callback reads.
         */
        private String    webTitle;

        private View      myView     = null;
        private IX5WebChromeClient.CustomViewCallback myCallback = null;
        /**
         * Serialises onHideCustomView, so two hides cannot both take myView out of its parent.
         */
        private Object    lock       = new Object();

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Once progress passes 80, showLoadingView(false) resets the bar to 0. For example, 60
            // shows 60, but 90 is set and then cleared at once, so the bar empties near the end of
            // a load.
            nowProgress = progress;
            updateLoadingState(progress);
            if (progress > 80) {
                showLoadingView(false);
            }
        }

        @Override
		public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {	
        	LogUtils.logDebug(TAG, "trace >>>>>>onShowCustomView");
        	// When a custom view is already active, this call only tells the engine it was hidden
        	// and clears the callback; the new view is not added and isFullScreen is left as it
        	// is.
        	if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            } else {
                // Takes webView out of its parent and adds the video view to that same parent;
                // onHideCustomView reverses this.
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                parent.addView(view);
                myView = view;
                myCallback = callback;
                mChromeClient = this;
                isFullScreen = true;
            }
		}
        
        @Override
        public void onHideCustomView() {
        	try {
    			// Each early return leaves the layout unchanged: no view is showing, the video
    			// view is already detached, or its parent is not a ViewGroup.
    			synchronized (lock) {
    				LogUtils.logDebug(TAG, "trace >>>>>>onHideCustomView");
    	        	if (myView == null) {
    					return;
    				}
    				// The engine is told the view is gone before the layout is swapped back, and
    				// the callback is cleared so a later show starts fresh.
    				if (myCallback != null) {
    					myCallback.onCustomViewHidden();
    					myCallback = null;
    				}
    				if (myView.getParent() == null) {
    					return;
    				}
    				
    				if (myView.getParent() instanceof ViewGroup) {
    					ViewGroup parent = (ViewGroup) myView.getParent();
    	                parent.removeView(myView);
    	                parent.addView(webView);
    				} else {
    					return;
    				}
    				// Cleared only once webView is back in place, so a repeated hide stops at the
    				// null check.
    				myView = null;
    			}
    		} catch (Exception e) {
				e.printStackTrace();
    		}
    	}
        
        @Override
        public void onReceivedTitle(WebView view, final String title) {
        	LogUtils.logDebug(TAG, ">>>>>>>>>....onReceivedTitle  title="+title);
        	webTitle = title;
        	// url is captured now because the posted block runs later, when the next navigation
        	// may already have changed the field.
        	final String pageUrl = url;
        	mHandler.post(new Runnable() {
				public void run() {
					saveLoadUrl(pageUrl, webTitle);
					// A page whose title equals this literal is still saved to history but does
					// not change the bar or the star.
					if(!webTitle.equals("快看浏览器")){
						updateTitleAndUrl(pageUrl, webTitle);
					}
                	loadingView.setVisibility(View.GONE);
				}
			});
        }

		@Override
		public View getVideoLoadingProgressView() {
			// Supplies an empty full-size frame as the video loading view, so nothing extra is
			// drawn while a video buffers.
			FrameLayout loadingView = new FrameLayout(BrowserModePageActivity.this);
			loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return loadingView;
		}
    }

    //获取当前被点击的播放源，并保存到数据库
    private void onUpdatePlayHistory(final String aid, final String catalog, final String subject,
											   final String detectedSite, final String vid, final String viewpoint,
											   final String cover_url, final int cover_version) {
		// When the page sends an empty site, the site is worked out from vid with
		// ThumbnailLoader.detectSite before the item is saved.
		String site = detectedSite;
		if (TextUtils.isEmpty(site)) {
			site = ThumbnailLoader.detectSite(this, vid);
		}
		PlayHistoryItem item = new PlayHistoryItem(aid, catalog, subject, site, vid, viewpoint, cover_url, cover_version);

		CollectionHistoryStore.getInstance(this).savePlayHistory(item);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configuration.ORIENTATION_PORTRAIT has the value 1, the same as
        // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so this requests portrait.
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_browsermode_page);
        // The handler must exist before any web callback or suggestion thread posts to it.
        mHandler = new MyHandler(this);
        dbService = CollectionHistoryStore.getInstance(this);
        initView();
        configWebView(webView);
        // initView leaves webView null and finishes the activity if an X5WebView cannot be built,
        // so in that case no URL is loaded.
        if (webView != null) {
            initData();
        }
        isRunning = true;
    }

    @SuppressWarnings("deprecation")
	private void initView() {
        editText = (EditText)findViewById(R.id.bmp_search_textinput);
        collectView = (ImageView)findViewById(R.id.bmp_collect_btn);
        searchView = (ImageView)findViewById(R.id.bmp_search_btn);
        showPreView = findViewById(R.id.bmp_browser_show_prev);
        showNextView = findViewById(R.id.bmp_browser_show_next);
        addToAlbum = (ImageView)findViewById(R.id.bmp_add_to_album_btn_url);
        addToAlbum.setVisibility(View.GONE);
        mListView = (ListView)findViewById(R.id.bmp_search_tips_listview);
        searchFooter = (RelativeLayout)findViewById(R.id.bmp_search_footer);
        progressBar = (ProgressBar)findViewById(R.id.bmp_top_load_progress);
        moreLayout = findViewById(R.id.bmp_more_root_Layout);
        moreLayout.setOnClickListener(this);
        findViewById(R.id.bmp_play_history_layout).setOnClickListener(this);
        findViewById(R.id.bmp_collect_history_layout).setOnClickListener(this);
        findViewById(R.id.bmp_more_about_layout).setOnClickListener(this);
        findViewById(R.id.bmp_more_feed_layout).setOnClickListener(this);
        findViewById(R.id.bmp_browser_refresh).setOnClickListener(this);
        findViewById(R.id.bmp_more_share_layout).setOnClickListener(this);
        findViewById(R.id.bmp_more_close_layout).setOnClickListener(this);

        showPreView.setEnabled(true);
        showNextView.setEnabled(false);
        showPreView.setOnClickListener(this);
        showNextView.setOnClickListener(this);
        home = (ImageView)findViewById(R.id.bmp_browser_show_home);
        home.setOnClickListener(this);
        findViewById(R.id.bmp_browser_show_more).setOnClickListener(this);
        loadingView = (RelativeLayout)findViewById(R.id.loadingView);
        // 监听
        collectView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        addToAlbum.setOnClickListener(this);
        editText.setOnEditorActionListener(mOnEditorActionListener);
        editText.setOnFocusChangeListener(mOnFocusChangeListener);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(mTextWatcher);
        // The bar starts out not focusable, so the first tap reaches onClick, where
        // tryToPauseVideo and editTextFocus make it focusable and open the keyboard.
        editText.setFocusable(false);
        // 监听
        mSearchDropDownAdapter = new SearchSuggestionAdapter(BrowserModePageActivity.this, new ArrayList<String>(), "");
        searchHotWordAdapter = new HotWordAdapter(BrowserModePageActivity.this);
        searchHotWordAdapter.setClickListener(mOnClickListener);
        View header = LayoutInflater.from(BrowserModePageActivity.this).inflate(R.layout.recommendation_group_item, null);
        header.findViewById(R.id.divider_txt_view).setVisibility(View.GONE);
        header.findViewById(R.id.group_index_txt).setVisibility(View.VISIBLE);
        ((TextView)header.findViewById(R.id.group_index_txt)).setText("大家都在搜");
        // With a header added, the ListView wraps every adapter in a HeaderViewListAdapter, which
        // onItemClick casts to. Every row position is offset by getHeaderViewsCount().
        mListView.addHeaderView(header);
        mListView.setAdapter(searchHotWordAdapter);
        searchFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setVisibility(View.GONE);
                searchFooter.setVisibility(View.GONE);
                editText.setFocusable(false);
                editText.clearFocus();
                hideKeyInput();
                // An empty or whitespace-only entry resets the bar to the default hint when the
                // drop-down is dismissed.
                if (editText.getText() == null || editText.getText().toString().trim().length() < 1) {
                    editText.setText("");
                    editText.setHint(R.string.input_hint);
                }

            }
        });
        mListView.setOnItemClickListener(BrowserModePageActivity.this);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below lets the list still handle the touch; on finger-up,
                // onListViewClicked closes a drop-down that has no rows.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onListViewClicked();
                }
                return false;
            }
        });
        // Starts the asynchronous hot-word fetch; its words go into hotWords and appear the next
        // time updateHistoryData runs.
        getHotWord(); //网络获取外搜 热词

        // If an X5WebView cannot be constructed, the activity finishes with webView still null. On
        // success the field is then pointed at the web view inflated from the layout, which is the
        // one configured and shown.
        try {
            webView = new X5WebView(this);
        } catch (Exception e) {
            e.printStackTrace();
            ActivityUtils.finishWithRightAnim(this);
            return;
        }
        webView = (X5WebView)findViewById(R.id.bmp_webview_only);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.clearHistory();
        webView.clearCache(true);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	@JavascriptInterface
    private void configWebView(X5WebView webView) {
        // Finishes the activity when initView left no web view or when its settings cannot be
        // read.
        if (webView == null) {
            ActivityUtils.finishWithRightAnim(this);
            return;
        }
        WebSettings webSetting = null;
        try {
            webSetting = webView.getSettings();
        } catch (Exception e) {
            e.printStackTrace();
            ActivityUtils.finishWithRightAnim(this);
        }
        if (webSetting == null) {
            ActivityUtils.finishWithRightAnim(this);
            return;
        }
        // JavaScript has to be on for run1's injected scripts, the onPause video pause and the
        // "yeelion" bridge.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        try {
            webSetting.setDisplayZoomControls(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        // ON_DEMAND is set here, then replaced with ON below on API 8 and later.
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        try {
            webView.setWebViewClient(mWebViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            webView.setWebChromeClient(mChromeClient);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Downloads go to the system: the URL is opened with ACTION_VIEW, and if no app handles it
        // the exception is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Exposes YeelionInterface to page scripts as the global object "yeelion"; only its
        // @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(new YeelionInterface(), "yeelion");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // A non-null X5 extension means the X5 core is in use; the event records which engine is
        // active, and only then are X5 fullscreen video options applied.
        if (webView.getX5WebViewExtension() != null) {
            StatUtil.onEvent(this, "active_with_x5");
            LogUtils.logVerbose("trace", "umeng 计数 active_with_x5");
            enableX5FullscreenFunc();
        } else {
            StatUtil.onEvent(this, "active_with_blink");
            LogUtils.logVerbose("trace", "umeng 计数 active_with_blink");
        }
        webView.clearHistory();
    }
		
    
    private void enableX5FullscreenFunc(){
    	
    	if(webView.getX5WebViewExtension() == null){
    		return;
    	}
    	
    	// The options go to the extension's setVideoParams call as a Bundle.
    	Bundle data = new Bundle();
    	  
    	data.putBoolean("standardFullScreen", false);//true表示标准全屏，false表示X5全屏
    	  
    	data.putBoolean("supportLiteWnd", false);//false：关闭小窗；true：开启小窗
    	  
    	data.putInt("DefaultVideoScreen", 2);//1：以页面内开始，2：以全屏开始
    	  
    	webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);    	  
    }
    
    /**
     * Rewrites the cookies for url from a "k=v; k2=v2" string: session cookies are removed first,
     * then each pair is set on its own.
     */
    public static void synCookies(Context context, String url, String cookies) {
    	CookieSyncManager.createInstance(context);
    	CookieManager cookieManager = CookieManager.getInstance();
    	cookieManager.setAcceptCookie(true);
    	cookieManager.removeSessionCookie();
    	if (cookies == null) {
            LogUtils.logVerbose("trace", "cookies is null");
        } else {
    	// Each part is split on the first "=" only, so a value containing "=" stays whole. For
    	// example, "a=1; b=x=y; c" gives a→"1" and " b"→"x=y", and "c" is dropped. Keys are
    	// trimmed only when set, and a later duplicate key replaces an earlier one in the map.
    	String[] strCookies = cookies.split(";");
    	LogUtils.logVerbose("trace", "cookies is "+cookies);
    	String[] strCookie = null;
    	HashMap<String, String> map = new HashMap<String,String>();
    	for (String cookie : strCookies) {
    		strCookie = cookie.split("=", 2);
    		if(strCookie.length > 1) {
    			map.put(strCookie[0], strCookie[1]);
    		}
		}
		for (String key : map.keySet()) {
			cookieManager.setCookie(url, key.trim() + "=" + map.get(key));
		}
		}
    	// Flushes the cookie store; the createInstance call above makes sure the sync manager
    	// exists before getInstance is called.
    	CookieSyncManager.getInstance().sync();
    }

    private void initData() {
        // Without a "url" extra nothing happens, so an onNewIntent that carries no URL keeps the
        // current page.
        if (getIntent().getStringExtra("url") != null) {
            loadingView.setVisibility(View.VISIBLE);
            url = getIntent().getStringExtra("url");
            finalUrl = getIntent().getStringExtra("url");
            String keyword = getIntent().getStringExtra("keyword");
            if (keyword != null && keyword.length() > 0){
                editText.setHint(keyword);
            }
            // On first launch cookies is still null, so this call only clears session cookies.
            synCookies(this, finalUrl, cookies);
            webView.loadUrl(getAddCodeByDomain(finalUrl));
        }
    }

    private void checkAppInstall(String packageName) {
        // Answers the page by calling its global appCheck with the version code that CommonUtils
        // reports for the package, for example javascript:appCheck(42);.
        String loadUrl = "javascript:appCheck(" + CommonUtils.getPackageVersionCode(this, packageName) + ");";
        webView.loadUrl(loadUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because initData reads getIntent().
        setIntent(intent);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        hideKeyInput();
        editText.clearFocus();
        if (webView != null) {
            try {
                webView.onPause();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                // Besides pausing the view, the script pauses the first <video> element on the
                // page; any others are left alone.
                webView.loadUrl("javascript:(function(){var videos = document.querySelectorAll('video');if(videos.length > 0){videos[0].pause();}})();");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-checks the star against the store each time the activity returns to the foreground.
        doBtnStatus(url);
        hideKeyInput();
        if (webView != null) {
            try {
                webView.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onResume();
        }
    }

    @Override
	protected void onDestroy() {
			// Puts the web view back into the layout before it is destroyed.
			if(isFullScreen){
				mChromeClient.onHideCustomView();
			}

			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			if (webView != null) {
				if (mViewParent != null) {
					mViewParent.removeView(webView);
				}
				webView.setVisibility(android.view.View.GONE);
				webView.removeAllViews();
				try {
					webView.destroy();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		// Removes any queued run1, so it cannot load scripts into the destroyed view; after
		// isRunning is cleared, MyHandler also drops late suggestion results.
		mHandler.removeCallbacks(run1);
		isRunning = false;
		super.onDestroy();
	}

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.bmp_add_to_album_btn_url:
			try {
			      // Pauses the web view through reflection before showing the album popup; every
			      // reflection failure is only logged.
			      webView.getClass().getMethod("onPause").invoke(webView);
			  } catch (IllegalAccessException e) {
			      e.printStackTrace();
			  } catch (IllegalArgumentException e) {
			      e.printStackTrace();
			  } catch (InvocationTargetException e) {
			      e.printStackTrace();
			  } catch (NoSuchMethodException e) {
			      e.printStackTrace();
			  }
			// The popup reports back through callback, because this activity is passed to it as
			// the listener.
			menuWindow = new AddPopupWindow(BrowserModePageActivity.this, webTitle,
					BrowserModePageActivity.this);
			menuWindow.showAtLocation((View) findViewById(R.id.activity_browsermode_page_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.bmp_collect_btn:
			onClickCollectView();
			break;
		case R.id.bmp_search_btn:
			// With empty text the button only focuses the bar; with text it runs searchAction.
			if (editText.getText() == null
					|| editText.getText().toString().trim().length() < 1) {
				editTextFocus();
			} else {
				searchAction();
			}
			break;
		case R.id.bmp_search_textinput:
			tryToPauseVideo();
			editTextFocus();
			break;
		case R.id.bmp_browser_show_prev:
			moreLayout.setVisibility(View.GONE);
			loadPrev();
			break;
		case R.id.bmp_browser_show_next:
			moreLayout.setVisibility(View.GONE);
			loadNext();
			break;
		case R.id.bmp_browser_show_home:
			ActivityUtils.finishWithRightAnim(this);
			break;
		case R.id.bmp_browser_refresh:
			clickRefreshBrowser();
			moreLayout.setVisibility(View.GONE);
			break;
			case R.id.bmp_browser_show_more:
				if (moreLayout.getVisibility() == View.VISIBLE) {
					moreLayout.setVisibility(View.GONE);
				} else {
					moreLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.bmp_more_root_Layout:
				moreLayout.setVisibility(View.GONE);
				break;
			case R.id.bmp_play_history_layout:
				ActivityUtils.startActivityWithLeftAnim(this, PlayHistoryActivity.class, null, false);
				moreLayout.setVisibility(View.GONE);
				break;
			case R.id.bmp_collect_history_layout:
				// The result arrives in onActivityResult under REQ_CODE_WEB_HISTORY with a
				// "load_url" extra.
				ActivityUtils.startActivityForResultWithAnim(this, WebHistoryActivity.class,REQ_CODE_WEB_HISTORY, null, false);
				moreLayout.setVisibility(View.GONE);
				break;
			case R.id.bmp_more_share_layout:
				moreLayout.setVisibility(View.GONE);
				startShare();
				break;
			case R.id.bmp_more_feed_layout:
				ActivityUtils.startActivityWithLeftAnim(this, ConversationActivity.class, null, false);
				moreLayout.setVisibility(View.GONE);
				break;
			case R.id.bmp_more_about_layout:
				ActivityUtils.startActivityWithLeftAnim(this, AboutActivity.class, null, false);
				moreLayout.setVisibility(View.GONE);
				break;
			case R.id.bmp_more_close_layout:
				ActivityUtils.finishWithRightAnim(this);
				break;
		default:
			break;
		}
	}
    
	/**
	 * The same pause that onPause performs, run before the keyboard opens for the search bar.
	 */
	private void tryToPauseVideo() {
		if (webView != null) {
            try {
                webView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                webView.loadUrl("javascript:(function(){var videos = document.querySelectorAll('video');if(videos.length > 0){videos[0].pause();}})();");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	private void startShare() {
        String shareTitle = CommonUtils.getStringById(BrowserModePageActivity.this, R.string.share_title);
        String content = CommonUtils.getStringById(BrowserModePageActivity.this, R.string.share_content);
        // The logo drawable is written to a file on every share, because ShareUtil.share takes a
        // file path.
        String shareLogoPath = FileUtils.getOrCreateDir("/Android/data/com.lorririx.yeelion/") + File.separator + "logo.png";
        Bitmap logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo);
        FileUtils.saveBitmap(logoBitmap, shareLogoPath);
        ShareUtil.share(this, shareTitle, shareLogoPath, content);
    }

	/**
	 * Stores url and title, then sets the bar's hint and the star. Normal pages hint their title
	 * and look up the star with hasCollection; pages under the search host get the default hint.
	 * When one value is missing, whichever is present is shown, so doSearch's call (null, "cats")
	 * hints "cats".
	 */
	private void updateTitleAndUrl(String url, String title) {
		this.url = url ;
		this.title = title;

		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
			if (!url.startsWith("http://search.example")) {
				if (!TextUtils.isEmpty(title)) {
					editText.setHint(title);
					editText.setText("");
				} else {
					editText.setHint(url);
				}
			} else {
				editText.setText("");
				editText.setHint(R.string.input_hint);
			}

			if (!url.startsWith("http://search.example")) {
				if (dbService.hasCollection(url)) {
					collectView.setImageResource(R.drawable.state_collected);
					collectView.setSelected(true);
				} else {
					collectView.setImageResource(R.drawable.state_collect);
					collectView.setSelected(false);
				}
			}
		} else {
			if (!TextUtils.isEmpty(title)) {
				editText.setText("");
				editText.setHint(title);
			} else if (!TextUtils.isEmpty(url)) {
				editText.setHint(url);
				editText.setText("");
			} else {
				editText.setText("");
				editText.setHint(R.string.input_hint);
			}
		}
	}

	private synchronized void loadNext() {
		// goForward loads asynchronously, so doBtnStatus sees the old url here; onPageFinished
		// updates the buttons again.
		clickForward();
		doBtnStatus(url);
	}

	private synchronized void loadPrev() {
		clickBack();
		doBtnStatus(url);
	}

	private void editTextFocus() {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		showKeyInput();
		isInput = true;
	}

	private void onClickCollectView() {
		// Toggles on the star's selected state. Removing needs only url, but adding needs both url
		// and title, so a tap before the page has a title does nothing.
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

	/** 保存 */
	private void saveUrlToCollection(String url, String title) {
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
			String site = ThumbnailLoader.detectSite(this, url);
			HistoryItem item = new HistoryItem(title, site, url);
			dbService.saveCollection(item);
		}
	}

	/** listView数量为零时 隐藏listview */
	private void onListViewClicked() {
		// The header counts as a row, so a count equal to getHeaderViewsCount(), for example 1 and
		// 1, means there are no hot words or suggestions; only then is the drop-down closed.
		if (mListView.getAdapter().getCount() <= mListView.getHeaderViewsCount()) {
			hideKeyInput();
			if (mSuggestThread != null && mSuggestThread.isCancelled() == false) {
				mSuggestThread.cancel();
			}
			mListView.setVisibility(View.GONE);
			searchFooter.setVisibility(View.GONE);
			editText.setHint(R.string.input_hint);
			editText.setFocusable(false);
			editText.clearFocus();
		}
	}

	/** 网页前进 */
	private void clickForward() {
		// An open menu absorbs the press: the menu closes and no navigation happens.
		if (moreLayout.getVisibility() == View.VISIBLE) {
			moreLayout.setVisibility(View.GONE);
		} else {
			hideKeyInput();
			if (mSuggestThread != null && mSuggestThread.isCancelled() == false) {
				mSuggestThread.cancel();
			}
			if (webView.canGoForward()) {
				webView.goForward();
			}
		}
	}

	/**
	 * Request code for the web history screen, matched in onActivityResult.
	 */
	private static final int REQ_CODE_WEB_HISTORY = 0;
	/** 点击返回 */
	private void clickBack() {
		// In landscape, back only leaves fullscreen video and returns to portrait; no navigation
		// happens.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			if (isFullScreen) {
				try {
					mChromeClient.onHideCustomView();
				} catch (Exception e){
					e.printStackTrace();
					}
					
			}
			isFullScreen = false;
			setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
			return;
		}

		// Back closes one layer at a time: first the suggestion list, then the menu, then the web
		// history; only when there is no history does it call finishActivity.
		showLoadingView(false);
		if (mListView.getVisibility() == View.VISIBLE) {
			mListView.setVisibility(View.GONE);
			searchFooter.setVisibility(View.GONE);
			editText.setFocusable(false);
			editText.clearFocus();
		} else {
			editText.setHint(R.string.input_hint);
			editText.setFocusable(false);
			editText.clearFocus();
			hideKeyInput();
			if (moreLayout.getVisibility() == View.VISIBLE) {
				moreLayout.setVisibility(View.GONE);
			} else {
				if (mSuggestThread != null && mSuggestThread.isCancelled() == false) {
					mSuggestThread.cancel();
				}
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finishActivity();
				}
			}
		}
	}

	private void clickRefreshBrowser() {
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * 打开网页
	 * @param pUrl
	 * @param keyword 搜索关键词
	 */
	private void loadPageUrl(String pUrl, String keyword) {
		if (!pUrl.startsWith("http")) {
			pUrl = "http://" + pUrl;
		}
		showLoadingView(true);
		isInput = false;
		editText.setFocusable(false);
		editText.clearFocus();
		addToAlbum.setVisibility(View.GONE);

		if (webView != null) {
			// The field url keeps the URL without the add code; the local variable of the same
			// name declared below holds the rewritten URL that is loaded.
			url = pUrl;
			LogUtils.logVerbose(TAG, "url is " + url);
			// 处理addcode
			String url = getAddCodeByDomain(pUrl);
			synCookies(this, finalUrl, cookies);
			webView.loadUrl(url);
		}
	}

	private void showLoadingView(boolean isShow) {
		// Only the hide case does anything: it empties the progress bar, and showing changes
		// nothing.
		if (!isShow) {
			progressBar.setProgress(0);
		}
	}

	private void updateLoadingState(int progress) {
		progressBar.setProgress(progress);
	}

	private void doSearch(String keyword) {
		if (mSuggestThread != null && mSuggestThread.isCancelled() == false) {
			mSuggestThread.cancel();
		}
		hideKeyInput();
		LogUtils.logInfo(TAG, "trace doSearch url=" + keyword);

		// Web URLs containing the host named in the check open a play-details screen, other web
		// URLs load here, and any other text is saved to search history and opens
		// SearchResultActivity.
		if (CommonUtils.isWebUrl(keyword)) {
            url = keyword;
			if(keyword.contains("youku.com")){
				if(CommonUtils.isWebUrl(keyword) && !keyword.startsWith("http")){
					keyword = "http://" + keyword;
				}
				Bundle bundle = new Bundle();
				bundle.putString("url", keyword);
				bundle.putString("title", "");
				String cpuType = AppPreferences.getInstance(BrowserModePageActivity.this).readString(
						"cpu_architecture");
				LogUtils.logError("trace", "cpuType is "+cpuType);
				// A missing, one-character or "intel" value of cpu_architecture picks
				// PlayDetailsActivity; any other value, for example "arm", picks
				// BlinkPlayDetailActivity.
				if(cpuType == null || cpuType.length() < 2 || "intel".equals(cpuType)){
					ActivityUtils.startActivityWithLeftAnim(this, PlayDetailsActivity.class,
							bundle, false);
				} else {
					ActivityUtils.startActivityWithLeftAnim(this, BlinkPlayDetailActivity.class,
							bundle, false);
				}
			} else {
				loadPageUrl(keyword, null);
			}
		} else {
			dbService.saveSearchHistory(keyword);
				Bundle bundle = new Bundle();
				bundle.putString("keyword", keyword);
				ActivityUtils.startActivityWithLeftAnim(this, SearchResultActivity.class,
						bundle, false);
				updateTitleAndUrl(null, keyword);
				StatUtil.onEvent(this, "search_try");
				LogUtils.logVerbose("trace", "计数  search_try");
		}
		// Runs on every branch; after a keyword search, updateTitleAndUrl has set url to null, so
		// the search button shows in place of the star.
		doBtnStatus(url);
		mListView.setVisibility(View.GONE);
		searchFooter.setVisibility(View.GONE);
		editText.setFocusable(false);
		editText.clearFocus();
	}

	/** view 显示与隐藏 逻辑 */
	private void doBtnStatus(String url) {
		boolean isShowCollect = false;

		if (!TextUtils.isEmpty(url)) {
			if (CommonUtils.isWebUrl(url)) {
				isShowCollect = true;
			}
			if (url.contains("http://search.example")) {
				isShowCollect = false;
			}
		}

		addToAlbum.setVisibility(View.GONE);
		if (isShowCollect) {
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
		// Always queues run1, so every call to this method also injects the site scripts.
		mHandler.post(run1);

	}

	Runnable run1 = new Runnable() {
		@Override
		public void run() {
			if(webView != null) {
				try {
					// Loads the poster script first unless SiteScripts returns the
					// "posterisnotneeded" marker, then always loads the video-tag script; any
					// exception is only logged.
					if(!SiteScripts.getPosterScript(finalUrl).equals("posterisnotneeded")) {
						webView.loadUrl(SiteScripts.getPosterScript(finalUrl));
						webView.loadUrl(SiteScripts.getVideoTagScript(finalUrl));
					} else {
						webView.loadUrl(SiteScripts.getVideoTagScript(finalUrl));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void doBottomBtnStatus() {
		if (webView != null) {
			// Forward follows canGoForward in both directions, while back is only ever set to
			// enabled here.
			if (webView.canGoBack()) {
				showPreView.setEnabled(true);
			}
			if (webView.canGoForward()) {
				showNextView.setEnabled(true);
			} else {
				showNextView.setEnabled(false);
			}
		}
	}

	/** 切换横竖屏 */
	private void changeToFullScreen(boolean fullScreen) {
		if (fullScreen) {
			// Uses the ActivityInfo constants, which, unlike the Configuration constants used
			// elsewhere, are request values.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void hideKeyInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		// Switches the window to resize-and-hidden, undoing the pan-and-visible mode that
		// showKeyInput sets.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private void showKeyInput() {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

    /** 点击了搜索 */
    private void searchAction() {
        hideKeyInput();
        isInput = false;
        boolean isNoContent = false;
        String keyword = editText.getText().toString();
        // Blank text falls back to the hint, so when the hint shows a page title, that title is
        // searched. An empty hint or the default input hint counts as no content, and the bar
        // shakes instead.
        if (keyword.trim().equals("")) {
            keyword = editText.getHint() == null ? "" : editText.getHint().toString();
            if (keyword.trim().equals("") || keyword.trim().equals(getString(R.string.input_hint))) {
                isNoContent = true;
            }
        }
        if (isNoContent) {
            editText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        } else {
            doSearch(keyword.trim());
            editText.setFocusable(false);
        }
    }

    /**
     * 历史记录
     * 仅在onReceivedTitle()里面调用一次
     */
    private void saveLoadUrl(final String url, final String title) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            // The search host's main page is never saved; any other page with both a url and a
            // title goes into web history with its detected site.
            if (url.startsWith("http://search.example/main.html")) {
                return;
            }
            String site = ThumbnailLoader.detectSite(this, url);
            HistoryItem item = new HistoryItem(title, site, url);
            dbService.saveWebHistory(item);
        }
    }

    /** The bridge's screens, players and stores answer only the app's own search pages. */
    private boolean isTrustedPage() {
        String page = url;
        if (page == null) {
            return false;
        }
        Uri uri = Uri.parse(page);
        return "http".equals(uri.getScheme()) && "search.example".equals(uri.getHost());
    }

    /** 当前打开网页属于站内搜索 */
    private boolean isSearchInside(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://search.example")) {
            return true;
        }
        return false;
    }

    // ================================footer==================================
    // 被点击 热词
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hot-word rows carry their word as the view tag. setText fires mTextWatcher, which
            // may start a suggestion thread, and doSearch then cancels it.
            String hotword = (String)v.getTag();
            editText.setText(hotword);
            doSearch(hotword);
            mListView.setVisibility(View.GONE);
            searchFooter.setVisibility(View.GONE);
            editText.setFocusable(false);
            editText.clearFocus();
        }
    };

    /** 热词【刷新】 */
    private void updateHistoryData() {
        // The background is opaque when hot words exist and half-transparent when there are none;
        // setting the adapter again re-wraps it with the header.
        if (hotWords.size() > 0) {
            mListView.setBackgroundResource(R.color.common_bg);
            searchFooter.setBackgroundResource(R.color.common_bg);
        } else {
            mListView.setBackgroundResource(R.color.half_transparent);
            searchFooter.setBackgroundResource(R.color.half_transparent);
        }
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent))); // 去除分隔线
        searchHotWordAdapter.setItems(hotWords);

        mListView.setAdapter(searchHotWordAdapter);
    }

    /** 搜索建议【刷新】 */
    private void updateSugest(ArrayList<String> suggestions) {
        // A null list leaves the drop-down as it was.
        if (suggestions != null) {
            mListView.setVisibility(View.VISIBLE);
            searchFooter.setVisibility(View.VISIBLE);
            mListView.setBackgroundResource(R.color.common_bg);
            searchFooter.setBackgroundResource(R.color.common_bg);
            mListView.setDivider(new ColorDrawable(getResources().getColor(
                    R.color.common_item_separate_line_color)));
            mSearchDropDownAdapter.setItems(suggestions);
            mSearchDropDownAdapter.setKeyword(suggestKeyword);
            mListView.setAdapter(mSearchDropDownAdapter);
            mSearchDropDownAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取外搜 热词
     */
    private void getHotWord() {
        String url = "http://search.example/search_keyword.php?count=8&platf=android&ver=4.0.0&browser=1&callback=callback";
        AsyncHttpRequest.getAsync(url, new AsyncHttpRequest.ResultCallback() {
            @Override
            public void call(String result) {
                String response = result;
                if (response == null || response.length() == 0) {
                    return;
                }
                // The reply is JSONP; the lookarounds take the text between the first "(" and the
                // next ")", so callback({"words":["a","b"]}) yields {"words":["a","b"]}. With no
                // match, the whole response is parsed as JSON.
                Matcher matcher = Pattern.compile("(?<=\\()(.+?)(?=\\))").matcher(response);
                String json = matcher.find() ? matcher.group(0) : response;
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonArr = jsonObj.getJSONArray("words");
                    for (int index = 0; index < jsonArr.length(); index++) {
                        String word = jsonArr.getString(index);
                        // Appends to hotWords, so each successful fetch adds to any words already
                        // there; a JSON error keeps the words added before it.
                        hotWords.add(word);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String errorMsg) {
            }
        });
    }

	public String getAddCodeByDomain(String url) {
		// A stored "domain_ua_json" preference takes priority; the built-in table below is used
		// only when none is stored. Each entry has site, domain, addcode and ua, and this method
		// reads only domain and addcode.
		String jsonObject = AppPreferences.getInstance(getApplicationContext()).readString("domain_ua_json");
		if (TextUtils.isEmpty(jsonObject)) {
			jsonObject = "{\t  \"domains\":\t[\t              {\t               \"site\"   : \"letv\",\t               \"domain\" : \"letv.com\",\t               \"addcode\": \"ref=PARTNER_REF\",\t               \"ua\"     : \"Mozilla/5.0 (Linux; U; Android 4.1.1; zh-cn; MI 2S Build/JRO03L) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 storm_browser\"\t              },     \t\t\t\t              {\t\t\t\t               \"site\"   : \"sohu\",\t\t\t\t              \"domain\" : \"tv.sohu.com\",\t\t\t\t               \"addcode\": \"src=PARTNER_SRC&from=PARTNER_NAME\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              }, \t\t\t\t              {\t\t\t\t               \"site\"   : \"qiyi\",\t\t\t\t               \"domain\" : \"iqiyi.com\",\t\t\t\t               \"addcode\": \"msrc=PARTNER_SRC\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              }, \t\t\t\t             {\t\t\t\t               \"site\"   : \"youku\",\t\t\t\t               \"domain\" : \"v.youku.com\",\t\t\t\t               \"addcode\": \"tpa=PARTNER_TPA\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"tudou\",\t\t\t\t               \"domain\" : \"tudou.com\",\t\t\t\t               \"addcode\": \"tpa=PARTNER_TPA\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"m1905\",\t\t\t\t               \"domain\" : \"1905.com/vod/play/\",\t\t\t\t               \"addcode\": \"__hz=PARTNER_KEY&api_source=PARTNER_SOURCE\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"pptv\",\t\t\t\t               \"domain\" : \"pptv.com\",\t\t\t\t               \"addcode\": \"rcc_id=PARTNER_ID\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"tianyi\",\t\t\t\t               \"domain\" : \"tv189.com\",\t\t\t\t               \"addcode\": \"\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },                            {                              \"site\"   : \"imgo\",                              \"domain\" : \"hunantv.com\",                              \"addcode\": \"\",                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\"                             },                            {                              \"site\"   : \"funshion\",                              \"domain\" : \"fun.tv\",                              \"addcode\": \"\",                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\"                             },\t\t\t\t ]\t\t\t\t}";
		}
		String addCode = "";
		JSONObject jsonResult = null;
		try {
			jsonResult = new JSONObject(jsonObject);
			JSONArray jarray = jsonResult.getJSONArray("domains");
			for (int i = 0; i < jarray.length(); i++) {
				// A plain substring test, so the domain may match anywhere in url, including its
				// query. When several entries match, the last one wins.
				if (url.contains(jarray.getJSONObject(i).get("domain").toString())) {
					addCode = jarray.getJSONObject(i).get("addcode").toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(addCode) && !url.contains(addCode)) {
			if (url.contains("?")) {
				url = url + "&" + addCode;
			} else {
				url = url + "?" + addCode;
			}

		}
		return url;
	}

    /*
     * 横竖屏切换时调整全屏状态
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape requests landscape orientation and hides the status bar, portrait reverses
        // both, and both keep the screen on.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeToFullScreen(true);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        } else {
            changeToFullScreen(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Acts only while the suggestion adapter is attached and the tapped row is below the
        // header. The header count is subtracted, so position 3 with one header reads suggestion
        // 2.
        if (((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter() == mSearchDropDownAdapter
                && position >= mListView.getHeaderViewsCount()) {
            {
                String keyword = mSearchDropDownAdapter.getItemAt(position - mListView.getHeaderViewsCount());
                editText.setText(keyword);
                doSearch(keyword);
                editText.clearFocus();
            }
        }
    }

    // 完成 回车
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean isConsume = false;
            // Only IME_ACTION_DONE starts a search; any other action returns false and falls
            // through to the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                searchAction();
                isConsume = true;
            }
            return isConsume;
        }
    };

    // 失去 焦点
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The text is cleared both on gaining and on losing focus. Because the text is then
            // empty, gaining focus always refreshes the hot-word list, and the bar is then hinted
            // with the current url unless that url is on the search host.
            editText.setText("");
            if (hasFocus) {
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
            } else {
                isInput = false;
            }
        }

    };

    // 监听 内容
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change cancels the running fetch. Only while isInput is true does blank text
            // show hot words, URL-like text (containing "www" or "http", or passing isWebUrl) hide
            // the drop-down, and any other text start a new SearchSuggestThread.
            if (mSuggestThread != null && mSuggestThread.isCancelled() == false) {
                mSuggestThread.cancel();
            }
            if (isInput) {
                if (s.toString().trim().equals("")) {
                    updateHistoryData();
                } else {
                    suggestKeyword = s.toString();
                    if (suggestKeyword.contains("www") || suggestKeyword.contains("http") || CommonUtils.isWebUrl(suggestKeyword)) {
                    	mListView.setVisibility(View.GONE);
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

    /** 在线搜索建议 */
    class SearchSuggestThread extends Thread {
        private volatile boolean isCancelled = false;

        /**
         * interrupt() stops a blocked call where possible, but run() decides by the volatile flag,
         * so a result that arrives after cancel is dropped.
         */
        public void cancel() {
            interrupt();
            isCancelled = true;
        }

        public boolean isCancelled() {
            return isCancelled;
        }

        @Override
        public void run() {
            // 搜索建议
            try {
                SuggestSearch search = new SuggestSearch(BrowserModePageActivity.this);
                ArrayList<String> suggestions;
                // Reads the shared suggestKeyword when the call is made, which may already be
                // newer text than when the thread started.
                suggestions = search.getSuggestions(suggestKeyword);
                if (!isCancelled) {
                    HandlerMessenger.sendMessage(mHandler, MSG_SEARCH_SUGGEST, suggestions);
                }
            } catch (ConnectException e) {
                // Failure codes 1, 3, 4 and 6 are sent as the what value; MyHandler has no case
                // for them, so they end in its default branch.
                HandlerMessenger.sendMessage(mHandler, 1);
            } catch (SocketTimeoutException e) {
                HandlerMessenger.sendMessage(mHandler, 3);// 网络质量差
            } catch (JSONException e) {
                HandlerMessenger.sendMessage(mHandler, 4);
            } catch (Exception e) {
                HandlerMessenger.sendMessage(mHandler, 6);
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity in memory; it returns early once the activity is gone or isRunning is false.
     */
    private static class MyHandler extends Handler {
        WeakReference<BrowserModePageActivity> thisLayout;

        MyHandler(BrowserModePageActivity layout) {
            thisLayout = new WeakReference<BrowserModePageActivity>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            BrowserModePageActivity theLayout = null;
            if ((theLayout = thisLayout.get()) == null || theLayout.isRunning == false) {
                return;
            }
            switch (msg.what) {
                case MSG_SEARCH_SUGGEST:
                    // msg.obj is the list sent by SearchSuggestThread; it may be null, which
                    // updateSugest ignores.
                    theLayout.updateSugest((ArrayList<String>)msg.obj);
                    break;
				default:
					break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handled by clickBack; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                clickBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void callback(String yjmj) {
		// Only "addToVideoList" is handled. It opens AlbumListChoiceActivity with the activity's
		// webTitle, finalUrl as the video URL and the cover value reported by the bridge, then
		// closes the popup.
		if ("addToVideoList".equals(yjmj)) {
			String videoTitle = webTitle;
			String videoUrl1 = finalUrl;
			String coverUrl = videoUrl;

			Intent intent = new Intent();
			intent.setClass(BrowserModePageActivity.this, AlbumListChoiceActivity.class);
			intent.putExtra("videoTitle", videoTitle);
			intent.putExtra("videoUrl", videoUrl1);
			intent.putExtra("coverUrl", coverUrl);
			startActivity(intent);
			menuWindow.dismiss();
		}
	}

	/**
	 * Most methods post their work to mHandler so that it runs on the main looper; methods that
	 * open screens, players or stores first require isTrustedPage to pass for the current url.
	 */
	public class YeelionInterface {
		@JavascriptInterface
		public void getString(String value) {
			videoUrl = value;
			if (videoUrl != null && videoUrl.length() > 3) {
				if (videoUrl.startsWith("url(")) {
					videoUrl = videoUrl.substring(4, videoUrl.length() - 1);
				}
				mHandler.post(new Runnable() {
					public void run() {
							addToAlbum.setVisibility(View.VISIBLE);
					}
				});
			}
		}
		@JavascriptInterface
		public void hasVideoTag() {
			// Shows the button when the site needs no poster, or when a value longer than 3
			// characters has already come in through getString.
			if(SiteScripts.getPosterScript(finalUrl).equals("posterisnotneeded") || videoUrl != null && videoUrl.length() > 3) {
				mHandler.post(new Runnable() {
					public void run() {
							addToAlbum.setVisibility(View.VISIBLE);
					}
				});
			}
		}
		@JavascriptInterface
		public int getApkVersionCode() {
			return CommonUtils.getVersionCode(BrowserModePageActivity.this);
		}

		/** 返回播放源，供h5页面更新历史记录视频  */
		@JavascriptInterface
		public void updatePlayHistory(final String aid,
				final String catalog, final String subject,
				final String detectedSite, final String vid,
				final String viewpoint, final String cover_url, final int cover_version) {
			// Ignored unless isTrustedPage passes; the store write then runs on the main looper.
			if (mHandler != null && isTrustedPage()) {
				LogUtils.logInfo(TAG, "trace JS updatePlayHistory url="+vid+","+"seq="+viewpoint+",site="+detectedSite);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onUpdatePlayHistory(aid, catalog, subject, detectedSite, vid, viewpoint, cover_url, cover_version);
					}
				});
			}
		}

		// 专辑
		@JavascriptInterface
		public void album_detail(String aid, String channel) {
			if (!isTrustedPage()) {
				return;
			}
			Bundle bundle = new Bundle();
			// The bundle stores channel under "aid" and aid under "uid", and AlbumDetailActivity
			// starts directly, without going through the handler.
			bundle.putString("aid", channel);
			bundle.putString("uid", aid);
			bundle.putString("fromTag", TAG);
			ActivityUtils.startActivityWithLeftAnim(BrowserModePageActivity.this, AlbumDetailActivity.class, bundle,
					false);
		}

		@JavascriptInterface
		public void hasAppInstalled(final String packageName) {
			// The answer comes back to the page later, through checkAppInstall's call to the
			// page's appCheck function.
			if(mHandler != null && isTrustedPage()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						checkAppInstall(packageName);
					}
				});
			}
		}
		
		@JavascriptInterface
		public void loadUrl(final String url2, final String keyword) {
			if (mHandler != null && isTrustedPage()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						loadPageUrl(url2, keyword);
					}
				});
			}
		}
		
		// 播放：storm:// 地址走外部播放，其余直接播放
		@JavascriptInterface
		public void playUrl(final String url,final String title) {
			if (mHandler != null && isTrustedPage()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(url.startsWith("storm://")) {
							PlayerLauncher.openExternalVideo(BrowserModePageActivity.this, url, title);
						} else {
							PlayerLauncher.playVideo(BrowserModePageActivity.this, url, title);
						}
					}
				});
			}
		}
		
		// 播放：第三方应用播放
		@JavascriptInterface
		public void playByApp(final String aid, final String catalog, final String siteType, final String sequence, final String onlyPlayLocalString, final String subject) {
			// All six strings are passed unchanged to PlayerLauncher.openAlbumIntent on the main
			// looper.
			if (mHandler != null && isTrustedPage()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						PlayerLauncher.openAlbumIntent(BrowserModePageActivity.this, aid, catalog, siteType, sequence, onlyPlayLocalString, subject);
					}
				});
			}
		}
	}

	/** 跳转 */
    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Loads a page only for REQ_CODE_WEB_HISTORY with a non-empty "load_url" extra; a
			// cancelled or empty result keeps the current page.
			if (requestCode == REQ_CODE_WEB_HISTORY) {
				if(data != null) {
					String url = data.getStringExtra("load_url");
					if (!TextUtils.isEmpty(url)) {
						loadPageUrl(url, null);
					}
				}
			}
		}
}
