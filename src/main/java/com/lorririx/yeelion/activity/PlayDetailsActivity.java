package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lorririx.smart.domain.FileListItem;
import com.lorririx.smart.play.baseplayer.PlayerListener;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.PlayHistoryItem;
import com.lorririx.yeelion.net.RemoteApiClient;
import com.lorririx.yeelion.sensor.OrientationSensor;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.HttpUtils;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.PlayerLauncher;
import com.lorririx.yeelion.util.SiteScripts;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.util.ThumbnailLoader;
import com.lorririx.yeelion.view.AddPopupWindow;
import com.lorririx.yeelion.view.AlbumContentPopupWindow;
import com.lorririx.yeelion.view.RecommendPopupWindow;
import com.tencent.smtt.sdk.QbSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PlayDetailsActivity extends SwipeBackActivity implements View.OnClickListener,
		OrientationSensor.OrientationCallback, AddPopupWindow.addPopWindowListener,
		AlbumContentPopupWindow.AlbumContentPopupWindowListener {

	private static final String TAG = "PlayDetailsActivity";
	private int back_flag = 0;
	private View history_activity_root;
	private RelativeLayout loadig_layout;
	public static final int LOADING_ERROR_TOAST_HINT = 30000;
	public static final int MSG_ID_RELOAD_YOUKU_URL = 40000;
	private static final int MSG_ID_DISMISS_CONTROLLER = 2306;
	private ImageView closeView;
	private ImageView closeDirectlyView;
	ImageView addToAlbumBtn;
	private ImageView showAlbumContentBtn;
	public static final int LOADING_LAYOUT_GONE = 1243;
	private RelativeLayout headerLayout;
	private String url;
	String title;
	TextView titleView;
	TextView jump_website_hint;

	String curSite;
	private volatile String pageUrl;

	private String imgoURL;

	String imgo_last_url = "";
	private LinearLayout relativeLayout;
	private FileListItem fileItem = new FileListItem();
	private int player_switch_flag = 0;
	private int check_do_flag = 0;
	private int hanging_appear = 0;
	private int checkCount = 0;
	private float touchStartY = 0;
	private float touchEndY = 0;

	private int previousValue = 0;

	boolean is_compress_seccess = false;
	private int timerCount = 30;
	int hualong = 0;
	int fengyun = 0;
	static int nowProgress = 0;
	static int success_close_flag = 0;
	int fffState = 0;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private SensorManager sm;
	private PlayerListener listener;
	private String adverURL = "null";
	private String posiURL = "null";
	
	private int curOrientation = -1;
	private int orientation = -1;
    private OrientationSensor sensorListener;
    int flag=0;
    final AppPreferences preferences = AppPreferences.getInstance(this);
    private int angleOffset = 10;//偏移角度
    
	MyHandler handler;
	WebView webView;
	private ViewGroup mViewParent;
    private View initRootLayout;
    
    private final int IQIYI_LOADING = 1;
    public final static int MSG_ID_START_JUDGING_CLOSE_HANGING_WINDOW = 2000;
    private HashMap<String, String> map = new HashMap<String, String>();
    private int flagProgress = 0;
    boolean isShowOneTime = false;
	private AddPopupWindow menuWindow;
	String webTitle = "";
	String finalUrl = "";
	private String videoUrl = "";
	Album recommendAlbum;
	private boolean bf2yeelion = false;
	String fromTag = "null";
	private Album albumData = new Album();
	RelativeLayout loadingView;
	Runnable run1 = new Runnable() {

		@Override
		public void run() {
			dismissController();
		}
	};
	private String autoPlayJs;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		// 屏幕不休眠
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 初始化各布局
		initView();
		configWebView(webView);
		PlayerLauncher.init(getApplicationContext());

		initData();
		autoPlayJs =  AppPreferences.getInstance(getApplicationContext()).readString("auto_play_js_test");
		handler = new MyHandler(this);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		registerSensorListener();
		compressDone();
		playerSwitch();

	}
	
	private RecommendPopupWindow.RecommendPopWindowListener mRecommendPopWindowListener = new RecommendPopupWindow.RecommendPopWindowListener() {
		
		@Override
		public void onWantItemClick(Album album) {
			PlayerLauncher.playAlbum(PlayDetailsActivity.this, album.getMain_url(), 
					album.getTitle(), album, "PlayDetailsActivity");
				finish();
		}
	};
	
	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			if(isShow){
				finish();
				isShow = true;
			}
			
		}
	};

	public class YeelionInterface {

		@JavascriptInterface
		public void album_detail(String uid, String aid) {
			if (!isOpenedSitePage()) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("aid", aid);
			bundle.putString("uid", uid);
			bundle.putString("fromTag", "PlayDetailsActivity");
			StatUtil.onEvent(PlayDetailsActivity.this, "user_album_page_display", "1");
			LogUtils.debug("kt", "计数  user_album_page_display 1");
			ActivityUtils.startActivityWithLeftAnim(PlayDetailsActivity.this,
					AlbumDetailActivity.class, bundle, false);

		}
		
		@JavascriptInterface
		public void hasAppInstalled(final String pkgName){
			if(handler != null && isOpenedSitePage()){
				handler.post(new Runnable(){

					@Override
					public void run() {
						checkAppInstall(pkgName);
					}
				});
			}
		}
		@JavascriptInterface
		public void showHeader(boolean isShow) {
		}
		
		@JavascriptInterface
		public void onPlayCount(final String pkg, final boolean isLocal) {
			if(handler != null){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						onJSPlayCount(pkg, isLocal);
					}
				});
			}

		}
		
		@JavascriptInterface
		public void playUrl(final String url, final String cookie) {
			LogUtils.debug("kt", "playUrl in palydeailsys");
			if(handler != null && isOpenedSitePage()){
				handler.post(new Runnable() {

					@Override
					public void run() {
					
						PlayerLauncher.playAlbum(PlayDetailsActivity.this, url, url, albumData, fromTag);
						StatUtil.onEvent(PlayDetailsActivity.this, "user_video_page_display", "6");
						LogUtils.debug("kt", "计数    user_video_page_display   6");
						
						StatUtil.onEvent(PlayDetailsActivity.this, "play_by_web", "urlbar_click");
						LogUtils.debug("kt", "计数    play_by_web   urlbar_click");
						finish();
						
					}
				});
			}
			

		}
		@JavascriptInterface
		public void playByApp(final String action, final String categories,
				final String dataUrl, final String cmpPkg, final String cmpCls,
				final String invoker) {

			if (handler != null && isOpenedSitePage()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						StatUtil.onEvent(PlayDetailsActivity.this,
								"appstore_update_status", "play");
						LogUtils.debug("kt", "计数    appstore_update_status   play");
						if (TextUtils.isEmpty(cmpPkg) || TextUtils.isEmpty(cmpCls)) {
							return;
						}
						if (!isLaunchableComponent(cmpPkg, cmpCls)) {
							return;
						}
						String jsonStr = String
								.format("{action:'%s', categories:[%s], cmpPkg:'%s', cmpCls:'%s', invoker:'%s'}",
											action, categories, cmpPkg, cmpCls, invoker);
						Intent intent = new Intent();
						intent.setClassName(cmpPkg, cmpCls);
						if (categories != null && categories.length() > 0
								&& !"null".equalsIgnoreCase(categories)) {
							String[] cates = categories.split(",");
							for (String cate : cates) {
								intent.addCategory(cate.replace("\"", "").trim());
							}
						}

						if (dataUrl != null && dataUrl.length() > 0
								&& !"null".equalsIgnoreCase(dataUrl)) {
							intent.setData(Uri.parse(dataUrl));
						}
						intent.putExtra("JSONSTR", jsonStr); //传入播放URL
						try {
							intent.putExtra("playUrl", dataUrl);
							intent.putExtra("invoker", invoker);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							intent.putExtra("notify", true);
							intent.putExtra("playUrl", dataUrl);
							intent.putExtra("invoker", invoker);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e2) {
								e2.printStackTrace();
							}
							StatUtil.onEvent(PlayDetailsActivity.this, "download_to_bfplayer", "2");
							LogUtils.debug("kt", "计数    PlayDetailsActivity   download_to_bfplayer   2");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		}

		@JavascriptInterface
		public void getString(String url) {
			videoUrl = url;
			if (!isShowOneTime) {
				if (videoUrl != null && videoUrl.length() > 3) {
					 if(videoUrl.startsWith("url(")){
		                	videoUrl = videoUrl.substring(4, videoUrl.length() - 1);
		                }
					handler.post(new Runnable() {

						@Override
						public void run() {
							isShowOneTime = true;
							addToAlbumBtn.setVisibility(View.VISIBLE);
							addToAlbumBtn.setOnClickListener(PlayDetailsActivity.this);
						}
					});

				}
			}
		}

		@JavascriptInterface
		public void hasVideoTag() {
			if (SiteScripts.getPosterScript(finalUrl).equals("posterisnotneeded") || ((videoUrl != null && videoUrl.length() > 3))){
				handler.post(new Runnable() {
					@Override
					public void run() {
	
						addToAlbumBtn.setVisibility(View.VISIBLE);
						addToAlbumBtn.setOnClickListener(PlayDetailsActivity.this);
					
						if(fromTag != null && fromTag.equals("AlbumDetailActivity")){
							setFromAlbumMode();
						}
					}
				});
			
			}

		}
		
		
		@JavascriptInterface
		public void updatePlayHistory(String vid, String site,
				 String pic, String source, String url,
				 String seq, final String title, int timestamp){
			if (handler != null && isOpenedSitePage()) {
			LogUtils.verbose(TAG, "pmr JS updatePlayHistory url=" + url + ',' 
						+ "seq=" + seq + ',' + "site=" + source);
			final String rvid = vid;
			final String rsite = site;
			final String rpic = pic;
			final String rsource = source;
			final String rurl = url;
			final String rseq = seq;
			final String rtitle = title;
			final int rtimestamp = timestamp;
			handler.post(new Runnable() {
				@Override
				public void run() {
					onUpdatePlayHistory(rvid, rsite, rpic, rsource,rurl,rseq,rtitle,rtimestamp);
				}
			});
		    }
		}
	}

	final void onUpdatePlayHistory(final String vid, final String site, final String pic, 
		String source, String url,String seq, String title, int timestamp){
		String vsource;
		if (TextUtils.isEmpty(source)) {
			vsource = ThumbnailLoader.detectSite(this, url);
		}else{
			vsource = source;
		}
		PlayHistoryItem item = new PlayHistoryItem(vid, site, pic, vsource, url, seq, title, timestamp);
		CollectionHistoryStore.getInstance(this).savePlayHistory(item);
	}
	
	/** The bridge answers only pages of the site this screen was opened for. */
	private boolean isOpenedSitePage() {
		String site = ThumbnailLoader.detectSite(this, pageUrl);
		return !"other".equals(site) && site.equals(curSite);
	}

	private boolean isLaunchableComponent(String pkg, String cls) {
		if (!getPackageName().equals(pkg)) {
			return true;
		}
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(new ComponentName(pkg, cls), 0);
			return info.exported;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	final void checkAppInstall(String pkgName){
		String js = "javascript:appCheck(" + CommonUtils.getPackageVersionCode(this, pkgName) + ");";
		webView.loadUrl(js);
	}
	
	final void onJSPlayCount(String pkgName, boolean isLocal){
		if(isLocal){
			StatUtil.onEvent(PlayDetailsActivity.this, "play_by_app", pkgName);
		}else{
			LogUtils.debug("kt", "umeng 计数" + " play_by_web " + " 专辑内播放   " + pkgName);
			StatUtil.onEvent(PlayDetailsActivity.this, "play_by_web", pkgName);
					
		}
	}

	private void initView() {
		if(!QbSdk.isTbsCoreInited()){
			QbSdk.preInit(this, new QbSdk.PreInitCallback() {
				
				@Override
				public void onViewInitFinished(boolean arg0) {
				}
				@Override
				public void onCoreInitFinished() {
				}
			});
		}
		relativeLayout = (LinearLayout) findViewById(R.id.player_rootlayout);
		loadig_layout = (RelativeLayout) findViewById(R.id.videoPlayer_loadinglayout_1);
		headerLayout = (RelativeLayout) findViewById(R.id.player_top_header);
		closeView = (ImageView) findViewById(R.id.player_close_btn);
		closeDirectlyView = (ImageView) findViewById(R.id.player_close_directly_btn);
		addToAlbumBtn = (ImageView) findViewById(R.id.add_to_album_btn);
		addToAlbumBtn.setVisibility(View.GONE);
		showAlbumContentBtn = (ImageView) findViewById(R.id.album_content_btn);
		showAlbumContentBtn.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.player_title_view);
		jump_website_hint = (TextView) findViewById(R.id.jump_website_hint);
		loadingView = (RelativeLayout) findViewById(R.id.loadingView);
		progressBar = (ProgressBar) findViewById(R.id.top_load_progress);

		closeView.setOnClickListener(this);
		closeDirectlyView.setOnClickListener(this);
		if(titleView.getText().equals("专辑详情页")){
			closeDirectlyView.setVisibility(View.GONE);
		}
		addToAlbumBtn.setOnClickListener(this);
		history_activity_root = (View) findViewById(R.id.history_activity_root);
		mViewParent = (ViewGroup) findViewById(R.id.browser_webview);
		
		try {
			webView = new WebView(this);
		} catch (Exception e) {
			e.printStackTrace();
			ActivityUtils.finishWithRightAnim(this);
			return;
		}
		mViewParent.addView(webView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.clearHistory();
		webView.clearCache(true);
	}

	@SuppressWarnings("deprecation")
	@JavascriptInterface
	private void configWebView(WebView mWebview) {
		if (mWebview == null) {
			ActivityUtils.finishWithRightAnim(this);
			return;
		}
		// 设置可以支持缩放
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setAllowFileAccess(true);
		mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebview.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		mWebview.getSettings().setBuiltInZoomControls(true);

		try {

			mWebview.getSettings().setDisplayZoomControls(false); 

		} catch (Throwable e) {
			e.printStackTrace();
		}
		// 扩大比例的缩放
		mWebview.getSettings().setUseWideViewPort(true);
		// 不支持多视图窗口
		mWebview.getSettings().setSupportMultipleWindows(false);
		// 设置webview推荐使用的窗口
		mWebview.getSettings().setLoadWithOverviewMode(true);
		// 设置webview加载的页面的缓存模式
		mWebview.getSettings().setAppCacheEnabled(true);
		// 开启database storage API功能
		mWebview.getSettings().setDatabaseEnabled(true);
		// 开启DOM storage API功能
		mWebview.getSettings().setDomStorageEnabled(true);
		// 打开地理定位
		mWebview.getSettings().setGeolocationEnabled(true);
		// 配置h5 缓存空间信息
		mWebview.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);

		 mWebview.getSettings().setAppCachePath(getDir("appcache", 0).getPath());
		 mWebview.getSettings().setDatabasePath(getDir("databases", 0).getPath());
		 mWebview.getSettings().setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
		 mWebview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		 mWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		 
		 mWebview.setWebViewClient(mWebViewClient);
		 mWebview.setWebChromeClient(mChromeClient);

		// 绑定下载监听
		 mWebview.setDownloadListener(new DownloadListener(){
			 
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if(url.endsWith(".apk")){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "application/vnd.android.package-archive");
					startActivity(intent);
					} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			}
		});
		 
		// Js桥梁
		mWebview.addJavascriptInterface(new YeelionInterface(), "yeelion");

		if (android.os.Build.VERSION.SDK_INT >= 8) {
			mWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		mWebview.clearHistory();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initData();
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			title = extras.getString("title");
			bf2yeelion = extras.getBoolean("bf2yeelion",false);
			if (url.contains("search.videohub.example")) {
				titleView.setText("专辑详情页");
				closeDirectlyView.setOnClickListener(null);
				closeDirectlyView.setVisibility(View.GONE);
				
			} else {
				titleView.setText(url);
			}
			if(extras.getString("fromTag") != null){
				fromTag = extras.getString("fromTag");
				albumData = (Album) extras.getBundle("album").get("albumData");
			}
			loadPageUrl(url);
			
		}
		getRecommand();
	
		
	}

	private void getRecommand() {
		if(bf2yeelion){
			int recommandStatus = preferences.readInt("recommand_status");
			if(recommandStatus != -1){
				int curTime = (int) (System.currentTimeMillis() / 1000);
				if(recommandStatus - recommandStatus % (60 * 60 * 24)
						!= curTime - curTime % (60 * 60 * 24)){
					RemoteApiClient.get("http://search.videohub.example/glance/album/getR",
							new JsonHttpResponseHandler(){
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									try {
										recommendAlbum = new Album();
										recommendAlbum.setTitle(response.getJSONObject("data").getString("title"));
										recommendAlbum.setMain_url(response.getJSONObject("data").getString("play_page"));
										recommendAlbum.setCover(response.getJSONObject("data").getString("cover_img"));
										recommendAlbum.setDesc(response.getJSONObject("data").getString("description"));
										recommendAlbum.setTotal_episode(response.getJSONObject("data").getString("video_count"));
										recommendAlbum.setType(response.getJSONObject("data").getString("type"));
										recommendAlbum.setRecommendTitle(response.getString("new_fu_title"));
									} catch (JSONException e) {
										e.printStackTrace();
										recommendAlbum = null;
									}
								}
							});
					
				}
			}
			
		}
	}

	final void setFromAlbumMode(){
		showAlbumContentBtn.setVisibility(View.VISIBLE);
		showAlbumContentBtn.setOnClickListener(this);
	}
	
	private String getVid(String completeUrl) {
			String vid = "error";
			if (completeUrl.contains("bfvid=")) {
				String[] parts = completeUrl.split("bfvid=");
				if (!parts[1].contains("&") && parts[1] != "") {
					vid = parts[1];
					if (parts[1].contains("&")) {
						String[] parts1 = parts[1].split("&");
						if (parts1[0] != "") {
							vid = parts1[0];
						} else {
							vid = "error";
						}

					}
				} 
			}
			return vid;

	}


	private void loadPageUrl(String url) {
		if(webView != null){
			if (NetworkUtils.getNetworkLevel(this) == 0) {
				Toast.makeText(this, R.string.net_connect_error,
						Toast.LENGTH_SHORT).show();
			} else {
				showLoadingView(true);
				loadingView.setVisibility(View.VISIBLE);
				String browser_ua = getUaByDomain(url);
				
				String finalUrl = url;
				
				if (!url.startsWith("http")) {
					finalUrl = "http://" + url;

				}

				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				
				curSite = ThumbnailLoader.detectSite(this, url);
				
				if (isHtml5Video(curSite)) {
					if (mHtml5ChromeClient != null){
						webView.setWebChromeClient(mHtml5ChromeClient);
					}
				} else {
					if (mChromeClient != null){
						webView.setWebChromeClient(mChromeClient);
					}
				}
								
				if (!TextUtils.isEmpty(browser_ua)) {
					LogUtils.info(TAG, "browser_ua = " + browser_ua);
					webView.getSettings().setUserAgentString(browser_ua);
				} else {
					webView.getSettings().setUserAgentString(
							webView.getSettings().getUserAgentString());
				}
				if (isFullScreen) {
					mChromeClient.onHideCustomView();
					isFullScreen = false;
				}
			    String lastUrl = getAddCodeByDomain(finalUrl);
				webView.loadUrl(lastUrl);
			}
		
		}

	}

	private void registerSensorListener() {
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensorListener == null) {
			sensorListener = new OrientationSensor(this);
		}
		sm.registerListener(sensorListener, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);

	}
	
	private void unregisterSensorListener() {
		if (sensorListener != null) {
			sm.unregisterListener(sensorListener);
		}
		curOrientation = 0;
	}

	final void changeToFullScreen(boolean isFullscreen){
		if(isFullscreen){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onResume() {
		Log.e("PlayDetailsActivity..........", "onResume");
		super.onResume();
		if (webView != null) {
			try {
				webView.onResume();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("PlayDetailsActivity..........", "onPause");
		if (webView != null) {
			try {
				webView.onPause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				webView.loadUrl("javascript:stopPlay();");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onDestroy() {
		back_flag = 1;
		if(isFullScreen){
			mChromeClient.onHideCustomView();
		}
		if (mCustomView != null) {
			hideCustomView();
		}
		if ((menuWindow != null) && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
		if ((albumContentWindow != null) && albumContentWindow.isShowing()) {
			albumContentWindow.dismiss();
		}
		if (webView != null) {
			if (relativeLayout != null) {
				relativeLayout.removeView(webView);
			}
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			try {
				webView.destroy();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		handler.removeCallbacks(run1);
		unbindDrawables(relativeLayout);
		super.onDestroy();
		unregisterSensorListener();
	}

	private AlbumContentPopupWindow albumContentWindow;
	class MyHandler extends Handler {

		WeakReference<PlayDetailsActivity> thisLayout;

		MyHandler(PlayDetailsActivity activity) {
			thisLayout = new WeakReference<PlayDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PlayDetailsActivity cactivity = thisLayout.get();
			if (cactivity != null) {
				switch (msg.what) {
				case MSG_ID_START_JUDGING_CLOSE_HANGING_WINDOW:
					setHangingWindowGone();
					break;
				case LOADING_LAYOUT_GONE:

					loadig_layout.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case LOADING_ERROR_TOAST_HINT:
					Toast.makeText(PlayDetailsActivity.this, "视频加载失败...",
							Toast.LENGTH_LONG).show();
					break;
				case MSG_ID_RELOAD_YOUKU_URL:
					if (cactivity.webView != null) {
						cactivity.webView.reload();
					}
					
					break;
				case MSG_ID_DISMISS_CONTROLLER:
					cactivity.dismissController();
					break;
				}
			}

		}
	}

	boolean isFullScreen = false; // 是否全屏
	private View mCustomView = null;

	private void hideCustomView() {
		LogUtils.verbose("onHideCustomView", "onHideCustomView URL..........>>>>>>>>>>>>>");
		if (mCustomView != null) {
			mCustomView.setVisibility(View.GONE);
			mCustomView = null;
			mCustomViewCallback.onCustomViewHidden();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoPlayer_ctrlbar_init_back:
			back_flag = 1;
			loadig_layout.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.player_close_btn:
			doBack();
			break;
		case R.id.player_close_directly_btn:
			ActivityUtils.finishWithRightAnim(this);
			break;
		case R.id.add_to_album_btn:
			menuWindow = new AddPopupWindow(this,webTitle,this);
			menuWindow.showAtLocation((View) findViewById(R.id.player_rootlayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.album_content_btn:
			albumContentWindow = new AlbumContentPopupWindow(this,albumData,url,this);
			albumContentWindow.showAtLocation((View) findViewById(R.id.player_rootlayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			doBack();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void showLoadingView(boolean enable) {
		if (!enable) {
			progressBar.setProgress(0);
		}
	}

	private ProgressBar progressBar;
	private boolean isShow;

	final void updateLoadingState(final int progress) {
		progressBar.setProgress(progress);
		webView.loadUrl(getYoukuStr());
		if(progress == 100){
			String vid = youkuVid;
			if(!TextUtils.isEmpty(vid)){
				youkuVid = null;
				new YoukuThread(vid).start();
			}
		}
	}
	
	String youkuVid;

	/**
	 * 返回
	 */
	public void doBack() {
		if((recommendAlbum != null) && !isShow){
			StatUtil.onEvent(this, "Floatinglayer_display");
			LogUtils.debug("kt", "计数" + "  Floatinglayer_display");
			RecommendPopupWindow recommendPopWindow = new RecommendPopupWindow(this,recommendAlbum
					,mRecommendPopWindowListener);
			recommendPopWindow.showAtLocation((View) findViewById(R.id.player_rootlayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			recommendPopWindow.setOnDismissListener(mOnDismissListener);
			preferences.putInt("recommand_status", (int) (System.currentTimeMillis() / 1000));
			isShow = true;
			return;
		}
		
	
		if (webView.canGoBack() && !bf2yeelion) {
			webView.goBack();
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			return;
		}
		clickBack();
	
	}

	public void clickBack() {
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == 2) {
			if(isFullScreen){
				try{
					mChromeClient.onHideCustomView();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			isFullScreen = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 1
			
			
		} else {
			showLoadingView(false);
			try {
				LogUtils.info(TAG, "cleaResources javascript:stopPlay();");
				webView.loadUrl("javascript:stopPlay();");
				webView.clearHistory();
				webView.loadUrl("about:blank");
				addToAlbumBtn.setVisibility(View.GONE);
				isShowOneTime = false;
				mViewParent.removeView(webView);
				webView.removeAllViews();
				webView.destroy();
				ActivityUtils.finishWithRightAnim(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void checkControllBar(long delay){
		if(getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_LANDSCAPE){
			if(handler != null){
				handler.removeMessages(MSG_ID_DISMISS_CONTROLLER);
				handler.sendEmptyMessageDelayed(MSG_ID_DISMISS_CONTROLLER, delay);
			}
		
		}
	}
	
	private void dismissController(){
		headerLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
	
	private void showContorllerBar(){
		headerLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 开始检测悬浮窗是否可以去掉 进度大于80 悬浮窗关掉
	 */
	protected void startHangingWindowTimerTask() {

		TimerTask getTaskTask = new TimerTask() {
			@Override
			public void run() {

				handler.sendEmptyMessage(MSG_ID_START_JUDGING_CLOSE_HANGING_WINDOW);

			}
		};
		Timer timer = new Timer();
		timer.scheduleAtFixedRate(getTaskTask, 2000, 1000);
	}

	// 进度大于80 悬浮窗全关闭
	private void setHangingWindowGone() {
		if (nowProgress > 80) {
			jump_website_hint.setVisibility(View.GONE);
			success_close_flag = 1;
		}
	}

	private boolean isHtml5Video(String curSite) {
		if("xunlei".equals(curSite) || "fun".equals(curSite) || "funshion".equals(curSite)){
			return true;
		}
		return false;
	}
	
	private boolean isAlbumVideo(String url){
		
		if(albumData != null && albumData.getVideos() != null){
			for(int i = 0; i < albumData.getVideos().size(); i++){
				if(url.equals(albumData.getVideos().get(i).getPage_url())){
					fromTag = "AlbumDetailActivity";
					return true;
				}
			}
		}
		fromTag = "null";
		return false;
	}

	private static String getDataWithUA(String url) throws IOException {
		InputStream is = null;
		StringBuilder jsonString = new StringBuilder();
		try {
			HttpURLConnection urlConn = (HttpURLConnection) new URL(url)
					.openConnection();
			urlConn.setConnectTimeout(30 * 1000);
			urlConn.setReadTimeout(30 * 1000);
			urlConn.setRequestMethod("GET");
			urlConn.setRequestProperty("User-Agent", "Mozilla/5.0");
			urlConn.setRequestProperty("Content-Type", "application/json");
			LogUtils.verbose("Caller", "doGet url = " + url);
			byte[] buf = new byte[8192];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			urlConn.connect();
			is = urlConn.getInputStream();
			while (true) {
				int readed = is.read(buf);
				if (readed == -1) {
					break;
				}
				if (Thread.currentThread().isInterrupted()) {
					return null;
				}
				bytes.write(buf, 0, readed);

			}
			jsonString.append(bytes.toString());
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return jsonString.toString();
	}
	
	 class VidGetTask extends AsyncTask<Void, Void, String>{

		private String url;
		 
		public VidGetTask(String url){
			 this.url = url;
		 }
		@Override
		protected String doInBackground(Void... arg0) {
			String imgo_url = "error";
			try {
				String str_id = HttpUtils.httpGet(url);
				if (null == str_id) {
					imgo_url = "error";
				} else {
					JSONObject resultJsonObject = new JSONObject(str_id).getJSONObject("result");
					JSONArray jsonArray = new JSONObject(resultJsonObject.toString())
							.getJSONArray("media_mp4");
					JSONObject jobj = jsonArray.getJSONObject(0);
					String file_str = jobj.getString("file");
					imgo_url = file_str.split("\"")[1];
				}
			} catch (Exception e) {
				e.printStackTrace();
				imgo_url = "error";
			}
			return imgo_url;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
			
				if(!result.equals("error") && result != null){
					String realUrl = URLDecoder.decode(result, "UTF-8").replace("\\", "");
					PlayerLauncher.openExternalVideo(PlayDetailsActivity.this, realUrl, title);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	 }
	
	class YoukuThread extends Thread{
		private String vid;
		
		public YoukuThread(String vid){
			this.vid = vid;
		}
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			String url = "http://gateway.videohub.example/s/v1/?site=youku&data=" + vid;
			try {
				String tempStr = null;
				tempStr = HttpUtils.httpGet(url);
				LogUtils.verbose(TAG, "pmr YoukuThread str=" + tempStr);
				JSONObject jsonObject = new JSONObject(tempStr);
				if(jsonObject.getInt("status") == 0){
					final String secret = jsonObject.getString("s");
					handler.post(new Runnable() {
						@Override
						public void run() {
							map.put(vid, secret);
						}
					});
					handler.sendEmptyMessage(MSG_ID_RELOAD_YOUKU_URL);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		
	}

	private WebChromeClient mHtml5ChromeClient = new WebChromeClient(){
		int progress = 0;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress < 100){
				progress++;
				if(progress % 2 != 0){
					return;
				}
			}else{
				progress = 0;
			}
			updateLoadingState(newProgress);
		}
	};


	public String getUaByDomain(String webUrl) {
		
		String json_url = AppPreferences.getInstance(getApplicationContext()).readString("domain_ua_json");
		JSONArray jsonArray ;
		String browserUA = "";
		try {
			jsonArray = new JSONObject(json_url).getJSONArray("domains");
			for(int i = 0; i < jsonArray.length(); i++){
				if(webUrl.contains(jsonArray.getJSONObject(i).get("domain").toString())){
					browserUA = jsonArray.getJSONObject(i).get("ua").toString(); 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(TextUtils.isEmpty(browserUA)){
			String json = "{\t  \"domains\":\t[\t              {\t               \"site\"   : \"letv\",\t               \"domain\" : \"letv.com\",\t               \"addcode\": \"ref=YOUR_LETV_REF_ID\",\t               \"ua\"     : \"Mozilla/5.0 (Linux; U; Android 4.1.1; zh-cn; MI 2S Build/JRO03L) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 videohub_browser\"\t              },     \t\t\t\t              {\t\t\t\t               \"site\"   : \"sohu\",\t\t\t\t              \"domain\" : \"tv.sohu.com\",\t\t\t\t               \"addcode\": \"src=YOUR_SOHU_SRC_ID&from=videohub\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              }, \t\t\t\t              {\t\t\t\t               \"site\"   : \"qiyi\",\t\t\t\t               \"domain\" : \"iqiyi.com\",\t\t\t\t               \"addcode\": \"msrc=YOUR_IQIYI_MSRC_ID\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              }, \t\t\t\t             {\t\t\t\t               \"site\"   : \"youku\",\t\t\t\t               \"domain\" : \"v.youku.com\",\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"tudou\",\t\t\t\t               \"domain\" : \"tudou.com\",\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"m1905\",\t\t\t\t               \"domain\" : \"1905.com/vod/play/\",\t\t\t\t               \"addcode\": \"__hz=YOUR_M1905_HZ_ID&api_source=videohub_vodfilmadd\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"pptv\",\t\t\t\t               \"domain\" : \"pptv.com\",\t\t\t\t               \"addcode\": \"rcc_id=YOUR_PPTV_RCC_ID\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"tianyi\",\t\t\t\t               \"domain\" : \"tv189.com\",\t\t\t\t               \"addcode\": \"\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },                            {                              \"site\"   : \"imgo\",                              \"domain\" : \"hunantv.com\",                              \"addcode\": \"\",                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\"                             },                            {                              \"site\"   : \"funshion\",                              \"domain\" : \"fun.tv\",                              \"addcode\": \"\",                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\"                             },\t\t\t\t ]\t\t\t\t}";
			try {
				jsonArray = new JSONObject(json).getJSONArray("domains");
				for(int i = 0; i < jsonArray.length(); i++){
					if(webUrl.contains(jsonArray.getJSONObject(i).get("domain").toString())){
						browserUA = jsonArray.getJSONObject(i).get("ua").toString(); 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		
		return browserUA;
	}

	public String getAddCodeByDomain(String webUrl) {
		
		String json_url = AppPreferences.getInstance(getApplicationContext()).readString("domain_ua_json");
		JSONArray jsonArray = null;
		String browserUA = "";
		String json = json_url;
		if(TextUtils.isEmpty(json_url)){
			json = "{\t  \"domains\":\t[\t              {\t               \"site\"   : \"letv\",\t               \"domain\" : \"letv.com\",\t               \"addcode\": \"ref=YOUR_LETV_REF_ID\",\t               \"ua\"     : \"Mozilla/5.0 (Linux; U; Android 4.1.1; zh-cn; MI 2S Build/JRO03L) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 videohub_browser\"\t              },     \t\t\t\t              {\t\t\t\t               \"site\"   : \"sohu\",\t\t\t\t              \"domain\" : \"tv.sohu.com\",\t\t\t\t               \"addcode\": \"src=YOUR_SOHU_SRC_ID&from=videohub\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              }, \t\t\t\t              {\t\t\t\t               \"site\"   : \"qiyi\",\t\t\t\t               \"domain\" : \"iqiyi.com\",\t\t\t\t               \"addcode\": \"msrc=YOUR_IQIYI_MSRC_ID\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              }, \t\t\t\t             {\t\t\t\t               \"site\"   : \"youku\",\t\t\t\t               \"domain\" : \"v.youku.com\",\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"tudou\",\t\t\t\t               \"domain\" : \"tudou.com\",\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"m1905\",\t\t\t\t               \"domain\" : \"1905.com/vod/play/\",\t\t\t\t               \"addcode\": \"__hz=YOUR_M1905_HZ_ID&api_source=videohub_vodfilmadd\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"pptv\",\t\t\t\t               \"domain\" : \"pptv.com\",\t\t\t\t               \"addcode\": \"rcc_id=YOUR_PPTV_RCC_ID\",\t\t\t\t               \"ua\"     : \"\"\t\t\t\t              },\t\t\t\t             {\t\t\t\t               \"site\"   : \"tianyi\",\t\t\t\t               \"domain\" : \"tv189.com\",\t\t\t\t               \"addcode\": \"\",\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\"\t\t\t\t              },                            {                              \"site\"   : \"imgo\",                              \"domain\" : \"hunantv.com\",                              \"addcode\": \"\",                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\"                             },                            {                              \"site\"   : \"funshion\",                              \"domain\" : \"fun.tv\",                              \"addcode\": \"\",                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\"                             },\t\t\t\t ]\t\t\t\t}";
		}
		
		try {
			jsonArray = new JSONObject(json).getJSONArray("domains");
			for(int i = 0; i < jsonArray.length(); i++){
				if(webUrl.contains(jsonArray.getJSONObject(i).get("domain").toString())){
					browserUA = jsonArray.getJSONObject(i).get("addcode").toString(); 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(TextUtils.isEmpty(browserUA) || webUrl.contains(browserUA)){
			return webUrl;
		}
		
		if(webUrl.contains("?")){
			webUrl = webUrl + "&" + browserUA;
		}else{
			webUrl = webUrl + "?" + browserUA;
		}
		
		return webUrl;
	}

	WebChromeClient mChromeClient = new WebChromeClient() {
		
		@Override
		public void onReceivedTitle(WebView view,String title) {
			webTitle = view.getTitle();
			finalUrl = view.getUrl();
		}
		
		@SuppressLint("InlinedApi")
		@Override
		public void onShowCustomView(View mView, CustomViewCallback callback) {
			
			if(isFullScreen){
				onHideCustomView();
			}
			changeToFullScreen(true);
			if (mCustomView != null) {
				onHideCustomView();
				return;
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			mCustomView = mView;
			mViewParent.addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			mViewParent.bringChildToFront(mCustomView);
			mCustomViewCallback = callback;
			isFullScreen = true;
			isAlbumVideo(PlayDetailsActivity.this.url);
			checkControllBar(3000);
			if(bf2yeelion){
				webView.goBack();
				webView.clearHistory();
			}
			super.onShowCustomView(mCustomView, mCustomViewCallback);

		}

		@Override
		public void onHideCustomView() {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//取消保持屏幕点亮状态 
			int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			int newUiOptions = uiOptions;
			if (Build.VERSION.SDK_INT >= 14) {
				newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
			handler.removeCallbacks(run1);
			if (mCustomView == null) {
				return;
			}
			mViewParent.removeView(mCustomView);
			mCustomView = null;
			mViewParent.setVisibility(View.VISIBLE);
			mCustomViewCallback.onCustomViewHidden();
			changeToFullScreen(false);
			isFullScreen = false;
			dismissController();
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			changeToFullScreen(true);
			dismissController();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			changeToFullScreen(false);
			showContorllerBar();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	
	private WebViewClient mWebViewClient = new WebViewClient(){

		@Override
		public void onPageStarted(WebView view, String url, 
				Bitmap favicon) {
			pageUrl = url;
			nowProgress = 0;
			success_close_flag = 0;
			showLoadingView(true);

			if (!url.equals("about:blank")) {
				webView.clearHistory();
			}
			videoUrl = "";
			isShowOneTime = false;
			if (SiteScripts.getPosterScript(url).equals("posterisnotneeded") && !"null".equals(fromTag))
			{  
				 handler.post(new Runnable() {
				 @Override
				 public void run() {
					 addToAlbumBtn.setVisibility(View.VISIBLE);
					 addToAlbumBtn.setOnClickListener(PlayDetailsActivity.this);
				 	}
				 });
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String finalUrl) {
			if(view == null){
				return false;
			}
			// getUCSecret 找不到密钥时跳转到 "youku:" + vid，记下 vid 待加载完成后请求
			if(finalUrl.startsWith("youku:")){
				youkuVid = finalUrl.split("youku:")[1];
				return true;
			}
			return false;
		}

	};
	
	private String getYoukuStr(){
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:function getUCSecret(vid){ var dict = { ");
		Set<String> keySet = map.keySet();

		for(String s:keySet){
			sb.append("\"" + s + "\":\"" + map.get(s) + "\",");
		}
		if(map.size() > 0){
			sb.deleteCharAt(sb.length()-1);
		}
		sb.append("}; var secret = dict[vid]; if ( secret ) return secret; else {var id = \"youku:\" + vid; document.location=id;} }");
		LogUtils.info(TAG, sb.toString());
		return sb.toString();

	}
	
	public void compressDone() {
		final AppPreferences sharedpre = AppPreferences.getInstance(this);
		final Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// 轮询压缩状态，成功或计数用完后停止
				is_compress_seccess = sharedpre.isDecompressSuccess();
				timerCount--;
				if (is_compress_seccess || timerCount <= 0) {
					timer.cancel();
				}
			}
		}, 10000, 2000);
	}

	public void playerSwitch() {

		AppPreferences sharedpre = AppPreferences
				.getInstance(PlayDetailsActivity.this);
		String player_name = sharedpre.getPlayerSwitch();
		if (url.contains("iqiyi.com")
				&& player_name.contains("qiyi")) {
			player_switch_flag = 1;
		}
		if (url.contains("hunantv.com")
				&& player_name.contains("imgo")) {
			player_switch_flag = 1;
		}

	}

	public class RedirectHandler extends DefaultRedirectHandler {
		@Override
		public boolean isRedirectRequested(HttpResponse response,
				HttpContext context) {
			return false;
		}
	}

	public String getLocation(String url) {
		String location = "error";

		HttpPost httpPost = new HttpPost(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.setRedirectHandler(new RedirectHandler());
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			String result = "" + httpResponse.getFirstHeader("Location");
			String[] parts = result.split("Location: ");
			Log.e("vvvvvvvvvvvvvvvv", parts[1]);
			location = parts[1];

		} catch (IOException e) {
			e.printStackTrace();
			location = "error";
		}

		return location;
	}

	class GetLocation extends AsyncTask<Void, Void, String> {

		private String url;

		public GetLocation(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			getLocation(url);
			return "true";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

	@Override
	public void checkSensorScreen(int orientation) {
		if (orientation >= 0) {
			int newDirection = getOrientation(orientation);
			if (curOrientation != newDirection && newDirection >= 0) {
				if(curOrientation < 0){
					curOrientation = newDirection;
				} else {
					curOrientation = newDirection;
					updateConfigChange();
				}
			}
		}
	}

	private void updateConfigChange() {
				
		if (curOrientation == Surface.ROTATION_90) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else if (curOrientation == Surface.ROTATION_180) {
			// no action
		} else if (curOrientation == Surface.ROTATION_270) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (curOrientation == Surface.ROTATION_0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	private int getOrientation(int sensorAngle) {
		int direction = -1;

		if (sensorAngle > (90 - angleOffset) && sensorAngle < (90 + angleOffset)) {
			direction = Surface.ROTATION_90;
		} else if (sensorAngle > (180 - angleOffset) && sensorAngle < (180 + angleOffset)) {
			direction = Surface.ROTATION_180;
		} else if (sensorAngle > (270 - angleOffset) && sensorAngle < (270 + angleOffset)) {
			direction = Surface.ROTATION_270;
		} else if ((sensorAngle > (360 - angleOffset) && sensorAngle < 360) || (sensorAngle > 0 && sensorAngle < (0 + angleOffset))) {
			direction = Surface.ROTATION_0;
		}

		return direction;
	}

	@Override
	public void callback(String result) {
		/** 保存至合集 */
		if("addToVideoList".equals(result)){
			Intent intent = new Intent();
			intent.setClass(PlayDetailsActivity.this, AlbumListChoiceActivity.class);
			intent.putExtra("videoTitle", webTitle);
			intent.putExtra("videoUrl", finalUrl);
			intent.putExtra("coverUrl", videoUrl);
			startActivity(intent);
			menuWindow.dismiss();
		}
		/** 取消 */
		if("dismissWindow".equals(result)){
		}
	}
	

	@Override
	public void callback(String function, String pos) {
		if("onitemclick".equals(function)){
			albumContentWindow.dismiss();
			PlayerLauncher.playAlbum(this,albumData.getVideos().get(Integer.parseInt(pos)).getPage_url(),
					albumData.getVideos().get(Integer.parseInt(pos)).getPage_url(), albumData,"AlbumDetailActivity");
			StatUtil.onEvent(this, "user_video_page_display", "2");
			LogUtils.debug("kt", "计数  user_video_page_display  2");
			
			StatUtil.onEvent(this, "play_by_web", "user_album");
			LogUtils.debug("kt", "计数  play_by_web  user_album");
			finish();
		}
		
		if("toAlbumDetailPage".equals(function)){
			StatUtil.onEvent(this, "user_album_page_display", "5");
			LogUtils.debug("kt", "计数  user_album_page_display  5");
			clickBack();
		}
		
	}
}
