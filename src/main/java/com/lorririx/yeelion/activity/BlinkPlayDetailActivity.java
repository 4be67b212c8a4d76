/*
 * Hosts a web-page video player in a one-page ViewPager, with Crosswalk web-view settings,
 * native-library extraction, a header bar and several popups around a VideoPlayFragment. onCreate
 * sets the XWalk preferences first, then extracts libraries, binds views and builds the
 * PlayerViewListener, reads the intent extras (which may start a recommended-album fetch), and
 * only then creates the adapter, which reads url and hands checkLsn to the fragment. The fragment
 * reports title, load progress, video presence and fullscreen requests through that listener, and
 * those reports drive the header. Back presses go through doBack, which shows the recommendation
 * popup at most once, then lets the page go back, and otherwise tears the pager down and finishes.
 */
package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.smart.play.util.LibraryLoader;
import com.lorririx.smart.play.util.MediaStringUtils;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.callback.PlayerViewListener;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.fragments.BaseFragment;
import com.lorririx.yeelion.fragments.VideoPlayFragment;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.FileUtils;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.view.AddPopupWindow;
import com.lorririx.yeelion.view.AlbumContentPopupWindow;
import com.lorririx.yeelion.view.RecommendPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xwalk.core.XWalkActivityDelegate;
import org.xwalk.core.XWalkPreferences;

/**
 * 视频播放页面
 * 
 */
public class BlinkPlayDetailActivity extends SwipeBackActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, AddPopupWindow.addPopWindowListener,
		AlbumContentPopupWindow.AlbumContentPopupWindowListener {
	
	private final static String TAG = "BlinkPlayDetailActivity";
	private ViewPager viewpager;
	private String url;
	private String title;
	private PlayerViewListener checkLsn;
	private VideoPlayWebAdapter adapter;
	private ProgressBar progressBar;
	private RelativeLayout headerLayout;
	private ImageView closeBtn ;
	private ImageView closeDirectlyBtn;
	private ImageView addToAlbumBtn;
	private ImageView showAlbumContentBtn;
	private TextView titleView;
	private AddPopupWindow menuWindow;						// 加入片单弹出窗口
	private AlbumContentPopupWindow albumContentWindow;		// 点击片单内容弹出窗口
	private String webTitle = "";
	/**
	 * Last page URL reported by the fragment; it is shown as the title and passed on as "videoUrl"
	 * when adding to a list.
	 */
	private String finalUrl = "";
	/**
	 * Holds the cover URL from hasVideoCover, not the page URL, and is sent on as "coverUrl".
	 */
	private String videoUrl = "";
	private XWalkActivityDelegate mActivityDelegate;
	/**
	 * When true, doBack skips in-page back navigation and closes straight away.
	 */
	private boolean bf2yeelion = false;
	/**
	 * Keeps "null" unless the extras carry fromTag; the value "AlbumDetailActivity" turns on the
	 * album-content button.
	 */
	private String fromTag = "null";						//标志从何而来
	/**
	 * Stays null unless the recommendation request succeeds; doBack shows the popup only when this
	 * list is non-empty.
	 */
	private ArrayList<Album> recommendAlbum;
	private Album albumData = new Album();
	private AppPreferences preferences = AppPreferences.getInstance(this);
	/**
	 * Static, so it outlives this instance; it becomes true when an extraction starts.
	 */
	public static boolean isDecompressingSo = false;
	/**
	 * Main-thread handler for extraction retries; onDestroy sets it to null so that late library
	 * callbacks schedule nothing.
	 */
	private Handler handler;
	/**
	 * Counts finished extraction attempts; retries stop once it reaches 3.
	 */
	public int decompressTimes = 0;
	/**
	 * Gates the recommendation fetch in getRecommand.
	 */
	private boolean showFloatLayer = false;
	
	/**
	 * Dismissing the recommendation popup runs doBack again; isShow is true by then, so this goes
	 * to page back or closing instead of showing the popup a second time.
	 */
	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			doBack();
		}
	};
	
	/**
	 * Set once the recommendation popup has been shown, so that it appears at most once per
	 * activity.
	 */
	private boolean isShow = false;
	
	/**
	 * "close" finishes, "second_column" opens the album at index 1, and any other action opens
	 * index 0; each opening sends aid as a string plus fromTag, so the list must hold as many
	 * entries as the chosen index needs.
	 */
	private RecommendPopupWindow.RecommendPopWindowListener mRecommendPopWindowListener = 
			new RecommendPopupWindow.RecommendPopWindowListener() {
		
		@Override
		public void callback(String action) {
			Bundle bundle = new Bundle();
			if("close".equals(action)) {
				ActivityUtils.finishWithRightAnim(BlinkPlayDetailActivity.this);
			} else if("second_column".equals(action)) {
				bundle.putString("aid", recommendAlbum.get(1).getAid() + "");				
				bundle.putString("fromTag", "PlayDetailsActivity");
				StatUtil.onEventWithParam(BlinkPlayDetailActivity.this, "user_album_page_display", "6");
				LogUtils.logVerbose("xq", "计数  user_album_page_display  6");
				ActivityUtils.startActivityWithLeftAnim(BlinkPlayDetailActivity.this, AlbumDetailActivity.class,bundle, true);
			} else {
				bundle.putString("aid", recommendAlbum.get(0).getAid() + "");
				bundle.putString("fromTag", "PlayDetailsActivity");
				StatUtil.onEventWithParam(BlinkPlayDetailActivity.this, "user_album_page_display", "6");
				LogUtils.logVerbose("xq", "计数  user_album_page_display  6");
				ActivityUtils.startActivityWithLeftAnim(BlinkPlayDetailActivity.this, AlbumDetailActivity.class,bundle, true);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These preferences are set before super.onCreate and setContentView, so they are in place
		// before the layout inflates any view; any failure is printed and startup goes on.
		try {
			XWalkPreferences.setValue("animatable-xwalk-view", true);
			/**
			 * 支持window.open
			 */
			XWalkPreferences.setValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW, true);
			/**
			 * 不允许file://协议页面的通用访问
			 */
			XWalkPreferences.setValue("allow-universal-access-from-file", false);
			
			
			if(MediaStringUtils.isDebuggable(this)) {// 允许远程调试
				XWalkPreferences.setValue("remote-debugging", true);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_with_blink);
		
		handler = new Handler();
		
		Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
            	finish();
            }
        };
		
        Runnable xWalkReadyRunnable = new Runnable() {
		     @Override
		     public void run() {
		    	 onXWalkReady();
		     }
		};
				
		// The delegate gets finishRunnable to close the activity and xWalkReadyRunnable, which
		// calls the empty onXWalkReady hook.
		mActivityDelegate = new XWalkActivityDelegate(this, finishRunnable, xWalkReadyRunnable);
        
		decompressLibSo();
		
		// The order matters: initData writes to titleView, which initViews binds, and the adapter
		// built in initPlayFragment reads the url that initData sets.
		initViews();
		initData();
		initPlayFragment();
	}
	
	/**
	 * Extracts the native libraries from the raw resource unless the preferences already record a
	 * success. Each result is saved; on failure a retry is posted to the main thread.
	 * decompressTimes rises before the post, so three failures in a row go 1 (retry), 2 (retry), 3
	 * (stop): at most three attempts.
	 */
	private void decompressLibSo() {
		LogUtils.logDebug(TAG, "decompressLibSo");
		
		if(!AppPreferences.getInstance(this).isDecompressSuccess()) {
			// 标记首次启动
			AppPreferences.getInstance(getBaseContext()).markFirstRun();
			
			isDecompressingSo = true;
			LibraryLoader.loadLibraries(this, R.raw.libstp, new LibraryLoader.LibraryInitCallback() {
				
				@Override
				public void onLibraryInitResult(final boolean result) {
					// 保存返回结果
					AppPreferences.
						getInstance(getBaseContext()).setDecompressSuccess(result);
					LogUtils.logDebug(TAG, "onLibraryInitResult result = " + result);
					
					// Reads the field into a local once, so the null check and the post use the
					// same reference even if onDestroy clears the field in between.
					final Handler currentHandler = handler;
					if(currentHandler != null) {
						decompressTimes++;
						
						currentHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// 如果解压失败，多解几次，最多三次
								if(!result && (decompressTimes < 3)) {
									decompressLibSo();
								}
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * Whenever extras exist, "url" must be present, since contains is called on it; without
	 * extras, url stays null.
	 */
	private void initData() {
		Bundle b = getIntent().getExtras();
		if(null != b){
			url = b.getString("url");
			title = b.getString("title");
			bf2yeelion = b.getBoolean("bf2yeelion", false);
			showFloatLayer = b.getBoolean("showFloatLayer", false);
			
			// The title shows the raw URL unless it belongs to the app's album service, in which
			// case a fixed album-page label is used.
			if(!url.contains("so.video-app.example")) {
				titleView.setText(url);
			} else {
				titleView.setText("专辑详情页");
			}
			
			// A fromTag extra requires an "album" bundle that holds an Album under "albumData".
			if(null != b.getString("fromTag")) {
				fromTag = b.getString("fromTag");
				albumData = (Album) b.getBundle("album").get("albumData");
			}
		}
		
		/*获取推荐的专辑*/
		getRecommand();
	}
	
	/**
	 * The add and album-content buttons start hidden and get click handling only when the listener
	 * or setFromAlbumMode reveals them.
	 */
	private void initViews() {
		viewpager = (ViewPager)findViewById(R.id.blink_play_webview);
		headerLayout = (RelativeLayout)findViewById(R.id.blink_player_top_header);
		closeBtn = (ImageView)findViewById(R.id.blink_player_close_btn);
		closeDirectlyBtn = (ImageView)findViewById(R.id.blink_player_close_directly_btn);
		addToAlbumBtn = (ImageView)findViewById(R.id.blink_add_to_album_btn);
		addToAlbumBtn.setVisibility(View.GONE);
		showAlbumContentBtn = (ImageView)findViewById(R.id.blink_album_content_btn);
		showAlbumContentBtn.setVisibility(View.GONE);
		titleView = (TextView)findViewById(R.id.blink_player_title_view);
		progressBar = (ProgressBar)findViewById(R.id.blink_top_load_progress);
		progressBar.setVisibility(View.VISIBLE);
		
		closeBtn.setOnClickListener(this);
		closeDirectlyBtn.setOnClickListener(this);
		
		// The listener the fragment uses to push page state back into this header.
		checkLsn = new PlayerViewListener() {

			@Override
			public void updateTitle(String url, String title) {
				// webTitle is updated on every call, but the title text changes only when a new
				// non-null URL arrives.
				webTitle = title;
				if(url != null && !url.equals(finalUrl)) {
					finalUrl = url;
					titleView.setText(finalUrl);
				}
			}

			@Override
			public void hasVideoElement(boolean flag) {
				if(flag){
					//显示加入片单按钮	
					addToAlbumBtn.setVisibility(View.VISIBLE);
					addToAlbumBtn.setOnClickListener(BlinkPlayDetailActivity.this);
				} else {
					addToAlbumBtn.setOnClickListener(null);
					addToAlbumBtn.setVisibility(View.GONE);
				}
				
				// Album mode is applied again on each video-presence report, so the content button
				// shows once any page has been checked.
				if(fromTag.equals("AlbumDetailActivity")) {
					setFromAlbumMode();
				}
			}

			@Override
			public void hasVideoCover(String coverUrl) {
				videoUrl = coverUrl;
			}

			@Override
			public void updateProgress(int progress) {
				// Values above 95 reset the bar to 0, 1 to 95 are shown as they are, and 0 or less
				// is ignored; for example, 96 gives 0 and 50 gives 50.
				if(progress > 95) {
					progressBar.setProgress(0);
				}
				
				if(progress > 0 && progress <= 95){
					progressBar.setProgress(progress);
				} 
			}

			@Override
			public void hideTitleBar(boolean hide) {
				if(hide) {
					dismissController();
				} else {
					showContorllerBar();
				}
			}
			
		};
	}
	
	protected void onXWalkReady() {
    }
	
	public boolean isXWalkReady() {
		return mActivityDelegate.isXWalkReady();
	}
	public boolean isSharedMode() {
		return mActivityDelegate.isSharedMode();
	}
	
	/**
	 * Fetches recommendations only when the float layer is requested, the network is up and the
	 * cached file exists. "recommand_status" holds the epoch seconds of the last popup; both it
	 * and now are rounded down to a multiple of 86400 (seconds in a day), so the request runs once
	 * per UTC day. Example: status 100000 gives 86400; now 170000 also gives 86400, so there is no
	 * fetch; now 180000 gives 172800, so it fetches.
	 */
	private void getRecommand() {
		if (showFloatLayer && ActivityUtils.isNetworkAvailable((Context) this) && FileUtils.isCachedFileExists()) {
			int status = preferences.readInt("recommand_status");

			if (status != -10086 ) {
				
				LogUtils.logVerbose("xq", "status is " + status);
				
				int current = (int) (System.currentTimeMillis() / 1000);
				
				LogUtils.logVerbose("xq", "status sss is " + (status - status % 86400));
				LogUtils.logVerbose("xq", "current sss is " + (current - current % 86400));
				
				if ((status - status  % 86400) != (current  - current % 86400)) {
					StringBuilder sb = new StringBuilder("http://so.video-app.example/glance/album/getR");
					
					AsyncHttpRequest.getAsync(sb.toString(), new AsyncHttpRequest.ResultCallback() {
						
						@Override
						public void fail(String result) {
							
						}

						@Override		
						public void call(String result) {
							LogUtils.logVerbose("xq", result);
							
							try {
								JSONObject jo = new JSONObject(result);
								JSONArray ja = jo.getJSONArray("data");
								
								// A fresh list replaces any earlier one; an empty "data" array
								// leaves it empty, so doBack shows no popup.
								recommendAlbum = new ArrayList<Album>();
								// With more than two entries, two indices are drawn from
								// 0..length-1; with exactly two or one, they are taken in order. A
								// parse error part way through leaves whatever was already added.
								if (ja.length() > 2) {
									int[] random = CommonUtils.randomIntArray(0, ja.length() - 1, 2);
									
									JSONObject b = ja.getJSONObject(random[0]);
									Album ab = new Album();
									ab.setAid(b.getLong("id"));
									ab.setAname(b.getString("name"));
									ab.setCover_url(b.getString("cover_url"));
									ab.setVideo_count(b.getString("video_count"));
									
									recommendAlbum.add(ab);
									
									JSONObject c = ja.getJSONObject(random[1]);
									Album abc = new Album();
									abc.setAid(c.getLong("id"));
									abc.setAname(c.getString("name"));
									abc.setCover_url(c.getString("cover_url"));
									abc.setVideo_count(c.getString("video_count"));
									
									recommendAlbum.add(abc);
								} else if (ja.length() == 2) {
									JSONObject b = ja.getJSONObject(0);
									Album ab = new Album();
									ab.setAid(b.getLong("id"));
									ab.setAname(b.getString("name"));
									ab.setCover_url(b.getString("cover_url"));
									ab.setVideo_count(b.getString("video_count"));
									
									recommendAlbum.add(ab);
									
									JSONObject c = ja.getJSONObject(1);
									Album abc = new Album();
									abc.setAid(c.getLong("id"));
									abc.setAname(c.getString("name"));
									abc.setCover_url(c.getString("cover_url"));
									abc.setVideo_count(c.getString("video_count"));
									
									recommendAlbum.add(abc);
								} else if (ja.length() == 1) {
									JSONObject b = ja.getJSONObject(0);
									Album ab = new Album();
									ab.setAid(b.getLong("id"));
									ab.setAname(b.getString("name"));
									ab.setCover_url(b.getString("cover_url"));
									ab.setVideo_count(b.getString("video_count"));
									
									recommendAlbum.add(ab);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only a switch to landscape is forwarded to the fragment.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(adapter != null && adapter.getFragment(0) != null) {
				((VideoPlayFragment)adapter.getFragment(0)).orientationChange();
			}
		}
	}
	
	private void setFromAlbumMode() {
		showAlbumContentBtn.setVisibility(View.VISIBLE);
		showAlbumContentBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Lifecycle calls are forwarded by hand to the fragment at page 0, when it exists.
		if(adapter != null && adapter.getFragment(0) != null) {
			((VideoPlayFragment)adapter.getFragment(0)).onPause();
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The Crosswalk delegate needs onResume to carry on its setup.
		mActivityDelegate.onResume();
		
		if(adapter != null && adapter.getFragment(0) != null) {
			((VideoPlayFragment)adapter.getFragment(0)).onResume();
		} 
	}
	
	/**
	 * Clears pending retry posts, closes any open popups, destroys the fragment, then drops the
	 * held references.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		handler.removeCallbacksAndMessages(null);
		handler = null;
		
		if(menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
			menuWindow = null;
		}
		
		if(albumContentWindow != null && albumContentWindow.isShowing()) {
			albumContentWindow.dismiss();
			albumContentWindow = null;
		}
		
		try {
			
			if(adapter != null && adapter.getFragment(0) != null) {
				((VideoPlayFragment)adapter.getFragment(0)).onDestroy();
			} 
			
			forceGC();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void forceGC() {
		viewpager = null;
		adapter = null;
		albumData = null;
		preferences = null;
		recommendAlbum = null;
	}
	
	private void initPlayFragment() {
		adapter = new VideoPlayWebAdapter(getSupportFragmentManager());
		viewpager.setOnPageChangeListener(this);
		viewpager.setAdapter(adapter);
		// Only one page exists, so this limit keeps that page alive.
		viewpager.setOffscreenPageLimit(6);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and handled by doBack; other keys go to the default
		// handling.
		boolean result = true;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			doBack();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}
	
	/**
	 * Three branches in order: show the recommendation popup once if there is data, else go back
	 * inside the page when it can and bf2yeelion is false, else close.
	 */
	public void doBack() {
		if(recommendAlbum != null && recommendAlbum.size() > 0 && !isShow) {
			StatUtil.onEvent(this, "Floatinglayer_display"); 
			LogUtils.logVerbose("xq", "计数  Floatinglayer_display");
			
			StatUtil.onEvent(this, "quickbroswerinstalldisplay_by_plugin");
			LogUtils.logVerbose("xq", "计数  quickbroswerinstalldisplay_by_plugins");
			RecommendPopupWindow window = new RecommendPopupWindow(this, recommendAlbum, mRecommendPopWindowListener);
			window.showAtLocation((View) findViewById(R.id.blink_player_rootlayout),
					Gravity.CENTER | Gravity.BOTTOM, 0, 0);
			
			window.setOnDismissListener(mOnDismissListener);
			
			// Stores now in epoch seconds; getRecommand compares it by day.
			preferences.putInt("recommand_status", (int)(System.currentTimeMillis() / 1000));
			
			LogUtils.logVerbose("xq", "pref   " + preferences.readInt("recommand_status"));
			isShow = true;
		} else if(adapter != null && adapter.getFragment(0) != null && !bf2yeelion){
			if(((VideoPlayFragment) adapter.getFragment(0)).isCanGoback()) {
				((VideoPlayFragment) adapter.getFragment(0)).goBack();
			} else {
				clickBack();
			}
		} else {
			clickBack();
		}
	}
	
	/**
	 * Empties the pager and adapter before finishing; clearAll makes getCount return 0, so
	 * notifyDataSetChanged removes the page.
	 */
	public void clickBack() {
		try {
			LogUtils.logDebug(TAG, "cleaResources javascript:stopPlay();");

			viewpager.removeAllViews();
			adapter.clearAll();
			adapter.notifyDataSetChanged();

			ActivityUtils.finishWithRightAnim(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint({ "NewApi", "InlinedApi" })
	private int getSystemStatusBarValue() {
		int systemUiVisibility = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
				!ViewConfiguration.get(this).hasPermanentMenuKey()) {
			
			systemUiVisibility = getWindow().getDecorView()
				.getSystemUiVisibility();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
				systemUiVisibility ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				systemUiVisibility ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) 
				systemUiVisibility ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		return systemUiVisibility;
	}

	@SuppressLint("NewApi")
	private void dismissController() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		View decorView = getWindow().getDecorView();
		int systemStatusBarValue = getSystemStatusBarValue();
		
		// A result of 0 falls back to plain SYSTEM_UI_FLAG_FULLSCREEN.
		decorView.setSystemUiVisibility(systemStatusBarValue == 0 ? 
				View.SYSTEM_UI_FLAG_FULLSCREEN : systemStatusBarValue);
		
		headerLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	private void showContorllerBar() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Passing 0 clears every system UI flag set by dismissController.
		getWindow().getDecorView().setSystemUiVisibility(0);
		headerLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blink_player_close_btn:
			// The close button may show the popup or go back in the page; the close-directly
			// button always finishes.
			doBack();
			break;
		case R.id.blink_player_close_directly_btn:
			ActivityUtils.finishWithRightAnim(this);
			break;
		case R.id.blink_add_to_album_btn:
			Toast.makeText(getApplicationContext(), "加入片单", Toast.LENGTH_LONG).show();
			// This activity is the popup's listener; its result comes back through
			// callback(String).
			menuWindow = new AddPopupWindow(this, webTitle, this);
			menuWindow.showAtLocation((View) findViewById(R.id.blink_player_rootlayout),
					Gravity.CENTER | Gravity.BOTTOM, 0, 0);
			break;
		case R.id.blink_album_content_btn:
			// The popup gets the album and current url, and reports back through callback(String,
			// String).
			albumContentWindow = new AlbumContentPopupWindow(this, albumData, url, this);
			albumContentWindow.showAtLocation((View) findViewById(R.id.blink_player_rootlayout),
					Gravity.CENTER | Gravity.BOTTOM, 0, 0);
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void callback(String param, String param_v) {
		// param_v is a decimal index into albumData's videos; that video's page URL becomes url
		// and loads in the current fragment.
		if("onitemclick".equals(param)) {
			albumContentWindow.dismiss();
			if(adapter != null && adapter.getFragment(0) != null){
				url = albumData.getVideos().get(Integer.parseInt(param_v)).getPage_url();
				((VideoPlayFragment) adapter.getFragment(0)).loadUrl(url);
			}
			
			StatUtil.onEventWithParam(this, "user_video_page_display", "2");
			LogUtils.logVerbose("xq", "计数  user_video_page_display 2");
			StatUtil.onEventWithParam(this, "play_by_web", "user_album");
			LogUtils.logVerbose("xq", "计数  play_by_web  user_album");
		}
		
		// Closes this page, clearing the pager first.
		if("toAlbumDetailPage".equals(param)) {
			StatUtil.onEventWithParam(this, "user_album_page_display", "5");
			LogUtils.logVerbose("xq", "计数  user_album_page_display  5");
			clickBack();
		}
	}

	@Override
	public void callback(String params) {
		// Hands the title, page URL and cover URL to the list-choice screen, then closes this one.
		if("addToVideoList".equals(params)) {
			Intent intent = new Intent();
			intent.setClass(this, AlbumListChoiceActivity.class);
			intent.putExtra("videoTitle", webTitle);
			intent.putExtra("videoUrl", finalUrl);
			intent.putExtra("coverUrl", videoUrl);
			startActivity(intent);
			
			menuWindow.dismiss();
			finish();
		}
	}

	/**
	 * One-page adapter that caches its fragments by position so that the activity can reach the
	 * live VideoPlayFragment through getFragment. The single PageItems entry only sets the page
	 * count; its kind depends on whether url is longer than 3 characters.
	 */
	private class VideoPlayWebAdapter extends FragmentStatePagerAdapter {
		private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
		private ArrayList<PageItems> urlItems = new ArrayList<PageItems>();
		
		public VideoPlayWebAdapter(FragmentManager fm) {
			super(fm);
			
			
			if(url.length() > 3) {
				urlItems.add(new PageItems("url", null));
			} else {
				urlItems.add(new PageItems("play", null));
			}
		}

		@Override
		public BaseFragment getItem(int position) {
			BaseFragment mainFragment;
			if (fragments.get(position) != null) {
				mainFragment = fragments.get(position);
			} else {
				// A new fragment gets the current url and the shared listener.
				mainFragment = new VideoPlayFragment(url, checkLsn);
				fragments.put(position, mainFragment);
			}
			return mainFragment;
		}

		/**
		 * A fragment the fragment manager re-created (the activity was re-created) is kept here
		 * too, and gets this page's listener again.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			if (fragments.get(position) == null) {
				fragments.put(position, fragment);
				((VideoPlayFragment) fragment).setPlayerViewListener(checkLsn);
			}
			return fragment;
		}

		@Override
		public int getCount() {
				return urlItems == null ? 0 : urlItems.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Drops the cache entry so that a later getItem builds a new fragment.
			fragments.remove(position);
		}

		public synchronized BaseFragment getFragment(int position) {
			// Returns null when nothing is cached, including after clearAll has set the cache to
			// null.
			if (fragments == null || fragments.size() == 0) {
				return null;
			} else {
				return fragments.get(position);
			}
		}

		/**
		 * Sets both lists to null, so getCount returns 0 and getFragment returns null from then
		 * on.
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
	 * Holds a page kind string and a keyword; here only the number of entries is used.
	 */
	private class PageItems implements Serializable{
		private static final long serialVersionUID = 2416723237458187320L;
		private String url;
		private String keyword;

		public PageItems(String url,String keyword) {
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

}
