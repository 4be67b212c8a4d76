package com.lorririx.yeelion.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.smart.play.callback.BridgeCallback;
import com.lorririx.smart.play.callback.PlayerCallback;
import com.lorririx.smart.play.player.PlayerControl;
import com.lorririx.smart.play.player.PlayerFactory;
import com.lorririx.smart.play.util.MediaStringUtils;
import com.lorririx.smart.play.view.StormSurface;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.callback.PlayerViewListener;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.HttpUtils;
import com.lorririx.yeelion.util.Logger;
import com.lorririx.yeelion.util.SiteScripts;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.activity.BrowserModePageActivity;
import com.tencent.smtt.sdk.CookieManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.chromium.media.MediaPlayerBridge;
import org.chromium.media.MediaPlayerListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/***
 * 视频播放Fragment
 * 使用Xwalkview 
 * 使用万能播放器
 *
 */
public class VideoPlayFragment extends BaseFragment implements OnClickListener, PlayerCallback,
		BridgeCallback{

	public static final String TAG = "VideoPlayFragment";
	
	private String videoUrl; //实际播放地址
	
	private PlayerViewListener checkLsn;
	
	private String videoCoverUrl;
	
	private String videoPageUrl;
	private String pageUrl;//要打开的页面地址
	private String youkuVid; //优酷视频id
	private String compUrl;//playCompletion里面置空videoUrl，但是为了可以在主界面点击播放，这里需要记住最近一次的完整视频地址
	private String finalUrl;//页面加载完成后的地址
	private String titleGot;//页面的标题
	private String cookies;//页面的cookie
	private String videoTitle;
	
	private static final String YoukuUserAgent = "Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466";

	/*显示播放相关 UI*/
	private RelativeLayout bottomLayoutBar;
	private RelativeLayout topLayoutBar;
	private ImageView btnFullScreen,tvScreenMode,videoPlayImageView;
	private TextView btnPauseStart,durationTextView,positionTextView,systemTimeText,videoTitleTextView,liveTextView,videoEmpty;
	private SimpleDateFormat dateFormat;
	private RelativeLayout videoLayout;
	private SeekBar seekBar,smallSeekBar;
	private ProgressBar progressBar;
	private ProgressBar videoProgress;
	private TextView fullScreenToast;
	
	/*播放器相关*/
	protected PlayerFactory factory;
	protected PlayerControl player;
	private StormSurface stormSurface;

	private boolean enableBfSmallScreen=true;
	private boolean isBfFullScreenDefault=true;
	private boolean isBfFullScreen;//黑屏大屏播放
	private boolean isPrepared;
	private boolean isOnPause;
	private boolean ku6AdFinished;
	private Handler handler=new Handler();
	private String lastPageUrl="";
	private float curScale=1;
	private Boolean isM3u8=false;
	private Boolean isM3u8Live=false;
	private static final String m3u8Pre="m3u8:"; 
	private static final String m3u8LivePre="m3u8live:"; 
	private BatteryReceiver batteryReceiver = new BatteryReceiver();
	protected int batteryLevel=100;
	protected int orignalBatteryLevel;
	private boolean posKown;
	
	/*xwalkview*/
	private XWalkView mXwalkView;
	private int redirectState=0;
	private HashMap<String, String> map=new HashMap<String, String>();
	
	private Runnable exitBfFullScreenRunnable = new Runnable() {
		@Override
		public void run() {
			exitBfFullScreen();
		}
	};

	private Runnable refreshSeekbarPosition = new Runnable() {
		@Override
		public void run() {
			updatePosition();
		}
	};

	private Runnable hideVideoLayoutCtrl = new Runnable() {
		@Override
		public void run() {
			setVideoLayoutCtrlsVisibility(4);
		}
	};
	
	private int retryTimes=0;

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			seek(bar.getProgress());
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		}
	};

	public VideoPlayFragment() {
	}
	
	public VideoPlayFragment(String vedioUrl,PlayerViewListener listener) {
		Bundle args = new Bundle();
		args.putString("url", vedioUrl);
		setArguments(args);
		checkLsn=listener;
	}

	/** The listener again, for a fragment that the fragment manager re-created from its arguments. */
	public void setPlayerViewListener(PlayerViewListener listener) {
		checkLsn = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			pageUrl = getArguments().getString("url");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_web_play_video, container, false);
		dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
		initViews(contentView);
		return contentView;
	}

	public void loadUrl(String url) {
		if (null != mXwalkView) {
			String ua = getUaByDomain(url);
			if (!TextUtils.isEmpty(ua)) {
				Logger.logDebug(TAG, "browser_ua = " + ua);
				mXwalkView.setUserAgentString(ua);
			} else {
				mXwalkView.setUserAgentString("");
			}
			String finalUrl = getAddCodeByDomain(url);
			Logger.logVerbose("BlinkBrowserModePageActivity", "url  "
					+ finalUrl);
			mXwalkView.load(finalUrl, null);
		}
	}
	
	public void reload() {
		if(null != mXwalkView) {
			mXwalkView.reload(XWalkView.RELOAD_NORMAL);
		}
	}

	public void checkVideo() {
		if (null != mXwalkView) {
			if (handler == null) {
				handler = new Handler();
			}
			handler.post(checkRun);
		}
	}

	public void syncCookis() {
		if (null != mXwalkView && isAdded()) {
			BrowserModePageActivity.synCookies(getActivity(), videoUrl, cookies);
		}
	}
	
	public boolean isCanGoback() {
		return null != mXwalkView && mXwalkView.getNavigationHistory().canGoBack();
	}
	
	public void goBack() {
		if(null != mXwalkView) {
			mXwalkView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
		}
	}
	
	public boolean isCanGoForward() {
		return null != mXwalkView && mXwalkView.getNavigationHistory().canGoForward();
	}
	
	public void goForward() {
		if(null != mXwalkView) {
			mXwalkView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
		}
	}
	
	public void orientationChange() {
		videoLayout.requestFocus();
		if (null != player  && player.isInPlaybackState()) {
			player.setScreenMode(player.getScreenMode());
		}
	}
	
	@SuppressLint("NewApi")
	private void initViews(View contentView) {
		if (!isAdded()) {
			return;
		}
		videoLayout = (RelativeLayout) contentView
				.findViewById(R.id.videoLayout);
		videoLayout.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handle=false;
				if(keyCode==KeyEvent.KEYCODE_BACK){
					Logger.logError("focus", "back");
					handler.removeCallbacks(exitBfFullScreenRunnable);
					handler.postDelayed(exitBfFullScreenRunnable, 200);
					handle=true;
				}
				return handle;
			}
		});
		videoLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Logger.logDebug("focus", "hasFocus:"+hasFocus);
				if(hasFocus==false && isBfFullScreen){
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							videoLayout.requestFocus();
						}
					});
				}
				
			}
		});
		videoLayout.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(MotionEvent.ACTION_UP==event.getAction()){
					handler.removeCallbacks(hideVideoLayoutCtrl);
					if(bottomLayoutBar.getVisibility()==View.VISIBLE) {
						setVideoLayoutCtrlsVisibility(View.INVISIBLE);
					}else {
						setVideoLayoutCtrlsVisibility(View.VISIBLE);
						handler.postDelayed(hideVideoLayoutCtrl, 3000);
					}
					
				}				
				return true;
			}
		});
		bottomLayoutBar = (RelativeLayout) contentView
				.findViewById(R.id.video_layout_position_info);
		topLayoutBar = (RelativeLayout) contentView.findViewById(R.id.video_layout_top_bar);
		progressBar = (ProgressBar) contentView.findViewById(R.id.videoPlayer_ctrlbar_batteryBar_lowMobile);
		systemTimeText = (TextView) contentView.findViewById(R.id.videoPlayer_ctrlbar_text_systime);

		btnFullScreen = (ImageView) contentView
				.findViewById(R.id.btnFullScreen);
		btnPauseStart=(TextView) contentView.findViewById(R.id.btnPauseStart);
		((ImageView) contentView.findViewById(R.id.video_play_back)).setOnClickListener(this);
		videoPlayImageView = (ImageView) contentView.findViewById(R.id.video_txt_play);
		videoPlayImageView.setOnClickListener(this);
		videoEmpty = (TextView) contentView.findViewById(R.id.video_empty);
		tvScreenMode = (ImageView) contentView.findViewById(R.id.video_screen_mode);
		fullScreenToast = (TextView) contentView.findViewById(R.id.full_screen_toast);
		tvScreenMode.setOnClickListener(this);
		
		btnFullScreen.setOnClickListener(this);
		btnPauseStart.setOnClickListener(this);
		videoTitleTextView=(TextView) contentView.findViewById(R.id.video_title);
		stormSurface=(StormSurface) contentView.findViewById(R.id.stormSurface);
		
		smallSeekBar = (SeekBar) contentView.findViewById(R.id.video_small_seekbar);
		smallSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		seekBar = (SeekBar) contentView.findViewById(R.id.video_seekbar);
		seekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		positionTextView = (TextView) contentView.findViewById(R.id.video_position);
		durationTextView = (TextView) contentView.findViewById(R.id.video_duration);
		liveTextView = (TextView) contentView.findViewById(R.id.video_live_textView);
		videoProgress = (ProgressBar) contentView.findViewById(R.id.videoProgress);
		
		MediaPlayerBridge.a(this);
		mXwalkView = (XWalkView) contentView.findViewById(R.id.xwalkWebView);
		mXwalkView.addJavascriptInterface(new JsInterface(), "NativeInterface");
		mXwalkView.addJavascriptInterface(new YeelionInterface(), "yeelion");
		mXwalkView.setResourceClient(new ResourceClient(mXwalkView));
		mXwalkView.setUIClient(new UIClient(mXwalkView));
		mXwalkView.clearCache(true);
		if(isAdded()) {
			mXwalkView.setDownloadListener(new XWalkDownloadListener(getActivity()) {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
				}
			});
			
			if (null != pageUrl) {
				String browser_ua = getUaByDomain(pageUrl);
				if (!TextUtils.isEmpty(browser_ua)) {
					Logger.logDebug(TAG, "browser_ua = " + browser_ua);
					mXwalkView.setUserAgentString(browser_ua);
				} else {
					mXwalkView.setUserAgentString("");
				}
			}
		}
		
		mXwalkView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if(left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom){
					Logger.logDebug(TAG, "onLayoutChange:" + left + "," + top + "," + right + "," + bottom);
					refreshBfSmallScreenVideo();
				}
			}
		});
		
		if (null != pageUrl && pageUrl.length()>2) {
			mXwalkView.load(pageUrl, null);
		} else {
			mXwalkView.load("about:blank", null);
		}
		updatePosition();
		setVideoLayoutCtrlsVisibility(4);
	}
	
	public void onKeyDown(int keyCode, KeyEvent event){
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			videoBack();
			return;
		}
		
	}
	
	private void videoBack() {
		if (!videoLayout.isShown()) {
			return;
		}
		
		handler.postDelayed(exitBfFullScreenRunnable, 200);
		if (!isAdded()) {
			return;
		}
	}

	private String getYoukuStr() {
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:function getUCSecret(vid){ var dict = { ");
		for (String key : map.keySet()) {
			sb.append(JSONObject.quote(key) + ":" + JSONObject.quote(map.get(key)) + ",");
		}
		if (map.size() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("}; var secret = dict[vid]; if(secret){return secret;}else{var id = \"youku:\" + vid; document.location=id;} }");
		Logger.logDebug(TAG, sb.toString());
		return sb.toString();
	}
	
	@SuppressWarnings("deprecation")
	private String getUaByDomain(String url) {
		String ua = "";
		String domainJSON = AppPreferences.getInstance(
				getActivity().getApplicationContext()).readString(
				"domain_ua_json");
		String backConfigString = "{"
				+ "\t  \"domains\":"
				+ "\t["
				+ "\t              {"
				+ "\t               \"site\"   : \"letv\","
				+ "\t               \"domain\" : \"letv.com\","
				+ "\t               \"addcode\": \"ref=exampleappyd\","
				+ "\t               \"ua\"     : \"Mozilla/5.0 (Linux; U; Android 4.1.1; zh-cn; MI 2S Build/JRO03L) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 exampleapp_browser\""
				+ "\t              },     "
				+ "\t\t\t\t              {"
				+ "\t\t\t\t               \"site\"   : \"sohu\","
				+ "\t\t\t\t              \"domain\" : \"tv.sohu.com\","
				+ "\t\t\t\t               \"addcode\": \"src=1018|0001&from=exampleapp\","
				+ "\t\t\t\t               \"ua\"     : \"\""
				+ "\t\t\t\t              }, "
				+ "\t\t\t\t              {"
				+ "\t\t\t\t               \"site\"   : \"qiyi\","
				+ "\t\t\t\t               \"domain\" : \"iqiyi.com\","
				+ "\t\t\t\t               \"addcode\": \"msrc=3_28_53\","
				+ "\t\t\t\t               \"ua\"     : \"\""
				+ "\t\t\t\t              }, "
				+ "\t\t\t\t             {"
				+ "\t\t\t\t               \"site\"   : \"youku\","
				+ "\t\t\t\t               \"domain\" : \"v.youku.com\","
				+ "\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\","
				+ "\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\""
				+ "\t\t\t\t              },"
				+ "\t\t\t\t             {"
				+ "\t\t\t\t               \"site\"   : \"tudou\","
				+ "\t\t\t\t               \"domain\" : \"tudou.com\","
				+ "\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\","
				+ "\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\""
				+ "\t\t\t\t              },"
				+ "\t\t\t\t             {"
				+ "\t\t\t\t               \"site\"   : \"m1905\","
				+ "\t\t\t\t               \"domain\" : \"1905.com/vod/play/\","
				+ "\t\t\t\t               \"addcode\": \"__hz=605ff764c617d3cd&api_source=exampleapp_vodfilmadd\","
				+ "\t\t\t\t               \"ua\"     : \"\""
				+ "\t\t\t\t              },"
				+ "\t\t\t\t             {"
				+ "\t\t\t\t               \"site\"   : \"pptv\","
				+ "\t\t\t\t               \"domain\" : \"pptv.com\","
				+ "\t\t\t\t               \"addcode\": \"rcc_id=wap_024\","
				+ "\t\t\t\t               \"ua\"     : \"\""
				+ "\t\t\t\t              },"
				+ "\t\t\t\t             {"
				+ "\t\t\t\t               \"site\"   : \"tianyi\","
				+ "\t\t\t\t               \"domain\" : \"tv189.com\","
				+ "\t\t\t\t               \"addcode\": \"\","
				+ "\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\""
				+ "\t\t\t\t              },"
				+ "                            {"
				+ "                              \"site\"   : \"imgo\","
				+ "                              \"domain\" : \"hunantv.com\","
				+ "                              \"addcode\": \"\","
				+ "                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\""
				+ "                             },"
				+ "                            {"
				+ "                              \"site\"   : \"funshion\","
				+ "                              \"domain\" : \"fun.tv\","
				+ "                              \"addcode\": \"\","
				+ "                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\""
				+ "                             },"
				+ "\t\t\t\t ]" + "\t\t\t\t}";
		try {
			JSONArray jArray = new JSONObject(domainJSON)
					.getJSONArray("domains");
			for (int i = 0; i < jArray.length(); i++) {
				if (url.contains(jArray.getJSONObject(i).get("domain")
						.toString())) {
					ua = jArray.getJSONObject(i).get("ua").toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(ua)) {// 增加使用默认配置的情况
			try {
				JSONArray jArray = new JSONObject(backConfigString)
						.getJSONArray("domains");
				for (int i = 0; i < jArray.length(); i++) {
					if (url.contains(jArray.getJSONObject(i).get("domain")
							.toString())) {
						ua = jArray.getJSONObject(i).get("ua").toString();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ua;
	}
	
	@SuppressWarnings("deprecation")
	private String getAddCodeByDomain(String url) {
		String addCode = "";
		String domainJSON = AppPreferences.getInstance(
				getActivity().getApplicationContext()).readString(
				"domain_ua_json");
		String backConfigString = "{"
				+ "\t  \"domains\":"
				+ "\t["
				+ "\t              {"
				+ "\t               \"site\"   : \"letv\","
				+ "\t               \"domain\" : \"letv.com\","
				+ "\t               \"addcode\": \"ref=exampleappyd\","
				+ "\t               \"ua\"     : \"Mozilla/5.0 (Linux; U; Android 4.1.1; zh-cn; MI 2S Build/JRO03L) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 exampleapp_browser\""
				+ "\t              },     "
				+ "\t\t\t\t              {"
				+ "\t\t\t\t               \"site\"   : \"sohu\","
				+ "\t\t\t\t              \"domain\" : \"tv.sohu.com\","
				+ "\t\t\t\t               \"addcode\": \"src=1018|0001&from=exampleapp\","
				+ "\t\t\t\t               \"ua\"     : \"\""
				+ "\t\t\t\t              }, "
				+ "\t\t\t\t              {"
				+ "\t\t\t\t               \"site\"   : \"qiyi\","
				+ "\t\t\t\t               \"domain\" : \"iqiyi.com\","
				+ "\t\t\t\t               \"addcode\": \"msrc=3_28_53\","
				+ "\t\t\t\t               \"ua\"     : \"\""
				+ "\t\t\t\t              }, "
				+ "\t\t\t\t             {"
				+ "\t\t\t\t               \"site\"   : \"youku\","
				+ "\t\t\t\t               \"domain\" : \"v.youku.com\","
				+ "\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\","
				+ "\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\""
				+ "\t\t\t\t              },"
				+ "\t\t\t\t             {"
				+ "\t\t\t\t               \"site\"   : \"tudou\","
				+ "\t\t\t\t               \"domain\" : \"tudou.com\","
				+ "\t\t\t\t               \"addcode\": \"tpa=dW5pb25faWQ9MTAyNzM0XzEwMDAwMl8wMV8wMQ\","
				+ "\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\""
				+ "\t\t\t\t              },"
				+ "\t\t\t\t             {"
				+ "\t\t\t\t               \"site\"   : \"m1905\","
				+ "\t\t\t\t               \"domain\" : \"1905.com/vod/play/\","
				+ "\t\t\t\t               \"addcode\": \"__hz=605ff764c617d3cd&api_source=exampleapp_vodfilmadd\","
				+ "\t\t\t\t               \"ua\"     : \"\""
				+ "\t\t\t\t              },"
				+ "\t\t\t\t             {"
				+ "\t\t\t\t               \"site\"   : \"pptv\","
				+ "\t\t\t\t               \"domain\" : \"pptv.com\","
				+ "\t\t\t\t               \"addcode\": \"rcc_id=wap_024\","
				+ "\t\t\t\t               \"ua\"     : \"\""
				+ "\t\t\t\t              },"
				+ "\t\t\t\t             {"
				+ "\t\t\t\t               \"site\"   : \"tianyi\","
				+ "\t\t\t\t               \"domain\" : \"tv189.com\","
				+ "\t\t\t\t               \"addcode\": \"\","
				+ "\t\t\t\t               \"ua\"     : \"Mozilla/5.0 (iPhone; CPU iPhone OS 8_1_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12B466\""
				+ "\t\t\t\t              },"
				+ "                            {"
				+ "                              \"site\"   : \"imgo\","
				+ "                              \"domain\" : \"hunantv.com\","
				+ "                              \"addcode\": \"\","
				+ "                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\""
				+ "                             },"
				+ "                            {"
				+ "                              \"site\"   : \"funshion\","
				+ "                              \"domain\" : \"fun.tv\","
				+ "                              \"addcode\": \"\","
				+ "                              \"ua\"     : \"Mozilla/5.0 (iPad; CPU OS 8_3 like Mac OS X) AppleWebKit/600.1.4 (KHTML, like Gecko) Mobile/12F69\""
				+ "                             },"
				+ "\t\t\t\t ]" + "\t\t\t\t}";

		if (TextUtils.isEmpty(domainJSON)) {
			domainJSON = backConfigString;
		}

		try {
			JSONArray jArray = new JSONObject(domainJSON)
					.getJSONArray("domains");
			for (int i = 0; i < jArray.length(); i++) {
				if (url.contains(jArray.getJSONObject(i).get("domain")
						.toString())) {
					addCode = jArray.getJSONObject(i).get("addcode").toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(addCode)) {
			return url;
		}
		if (url.contains(addCode)) {
			return url;
		}
		if (url.contains("?")) {
			url += "&" + addCode;
		} else {
			url += "?" + addCode;
		}

		return url;
	}
	
	private void updatePosition() {
		if (videoLayout.isShown()) {
			try {
				if (null != player && player.isPlaying()) {
					updateCurrentPosition(player.getCurrentPosition());
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		handler.postDelayed(refreshSeekbarPosition, 1000);
	}
	
	private void refreshBfSmallScreenVideo() {
		mXwalkView.load("javascript:if (typeof MyJsNameSpace != 'undefined' && typeof MyJsNameSpace.VideoLayer != 'undefined')" +
				"{MyJsNameSpace.VideoLayer.getLayoutSize();MyJsNameSpace.VideoLayer.onRefresh();}",null);
	}


	protected void updateCurrentPosition(int currentDuration) {
		if(currentDuration>=0){
			seekBar.setProgress(currentDuration);
			smallSeekBar.setProgress(currentDuration);
			positionTextView.setText(MediaStringUtils
					.formatTime(currentDuration));
		}
	}

	//页面开始加载、页面loadstop
	private void checkNewPage(String url, boolean b) {
		if(!url.equals(lastPageUrl)){
			lastPageUrl=url;
		}
		Logger.logVerbose("cm", "url1 = " + url);
		Logger.logVerbose("cm", "lastPageUrl = " + lastPageUrl);
		if (null == videoPageUrl) {
			return;
		}
		boolean match = url.startsWith(videoPageUrl);
		if (!match || (b && match)) {
			releasePlayer();
			videoPageUrl = "";
		}
	}

	private void releasePlayer() {
		if (null != player) {
			player.stop();
			player.release();
			player = null;
			MediaPlayerBridge.a((PlayerControl) null);
			mXwalkView.load("javascript:MyJsNameSpace.reset();",null);
		}
		if (null != factory) {
			factory.destroy();
			factory = null;
		}
		resetVideoLayout();
		if (isAdded()) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		posKown=false;
	}

	private void resetVideoLayout() {
		seekBar.setProgress(0);
		smallSeekBar.setProgress(0);
		positionTextView.setText("");
		durationTextView.setText("");
		videoTitleTextView.setText("");
		stormSurface.resetDisplayChild();
		videoLayout.setVisibility(View.GONE);
	}

	private void jsVideoCommand(final String cmd){
		mXwalkView.load("javascript:var videos = document.getElementsByTagName('video'); videos[0]."
						+ cmd + "();", null);
	}
	
	public void showBfFullScreen() {
		if (null != player) {
			checkLsn.hideTitleBar(true);
			mXwalkView.load("javascript:MyJsNameSpace.reset();",null);
			player.setOffsetX(0);
			player.setOffsetY(0);
			isBfFullScreen=true;

			btnFullScreen.setVisibility(View.GONE);
			tvScreenMode.setVisibility(View.VISIBLE);
			smallSeekBar.setVisibility(View.GONE);
			videoEmpty.setVisibility(View.VISIBLE);
			seekBar.setVisibility(View.VISIBLE);
			
			positionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			durationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			
			if (isM3u8Live) {
				positionTextView.setVisibility(View.GONE);
				durationTextView.setVisibility(View.GONE);
			}
			setBfFullScreenPlayStub();
			player.setScreenMode(player.getScreenMode());
			if (isAdded()) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}
	
	public void showOrigSmallScreen() {
		checkLsn.hideTitleBar(false);
		topLayoutBar.setVisibility(View.GONE);
		btnFullScreen.setVisibility(View.VISIBLE);
		tvScreenMode.setVisibility(View.GONE);
		smallSeekBar.setVisibility(View.VISIBLE);
		if (!isM3u8Live) {
			videoEmpty.setVisibility(View.GONE);
		}
		seekBar.setVisibility(View.GONE);

		positionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		durationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		setOrigSmallPlayStub();
		if (isAdded()) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void exitBfFullScreen() {
		checkLsn.hideTitleBar(false);
		isBfFullScreen = false;
		mXwalkView.requestFocus();
		fullScreenToast.setVisibility(View.GONE);
		if(enableBfSmallScreen){
			videoLayout.setVisibility(View.INVISIBLE);
			setVideoLayoutCtrlsVisibility(View.INVISIBLE);
			showOrigSmallScreen();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					jsVideoMove();
				}
				
			}, 500);
		}else {
			if (mXwalkView.hasEnteredFullscreen()) {
				setOrigSmallPlayStub();
			} else {
				showOrigSmallScreen();
			}
			if (null != player && player.isInPlaybackState()) {
				player.pause();
			}
			jsVideoCommand("pause");
		}
	}
	
	private void setBfFullScreenPlayStub() {
		videoTitleTextView.setText(videoTitle);
		videoLayout.setVisibility(View.VISIBLE);
		videoLayout.requestFocus();
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(-1, -1);
		videoLayout.setLayoutParams(lp);
		setVideoLayoutCtrlsVisibility(View.VISIBLE);
		handler.postDelayed(hideVideoLayoutCtrl, 3000);
	}

	public void seek(int position) {
		videoProgress.setVisibility(View.VISIBLE);
		player.seekTo(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPauseStart:
		case R.id.video_txt_play:
			if (player != null) {
				if (player.isPlaying()) {
					player.pause();
					btnPauseStart.setVisibility(View.VISIBLE);
					videoPlayImageView.setImageResource(R.drawable.play_control_start);
					return;
				}
				if(TextUtils.isEmpty(videoUrl)) {
					videoUrl = compUrl;
					player.play(videoUrl, 0);					
				}else {
					player.start();					
				}
				btnPauseStart.setVisibility(View.INVISIBLE);
				videoPlayImageView.setImageResource(R.drawable.play_control_pause);
			}
			break;
		case R.id.video_screen_mode:
			if (player != null) {
				int flag = player.getScreenMode();
				final ImageView imageView = (ImageView)v;
				if (flag == 1 || flag == 0) {
					player.setScreenMode(2);
					imageView.setImageResource(R.drawable.video_screen_full);
					fullScreenToast.setVisibility(View.VISIBLE);
					fullScreenToast.setText("全屏拉伸");
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							fullScreenToast.setVisibility(View.GONE);
						}
					}, 2000);
				}else if (flag == 2) {
					player.setScreenMode(4);
					imageView.setImageResource(R.drawable.video_screen_original);
					fullScreenToast.setVisibility(View.VISIBLE);
					fullScreenToast.setText("原始尺寸");
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							fullScreenToast.setVisibility(View.GONE);
						}
					}, 2000);

				}else if (flag == 4) {
					player.setScreenMode(1);
					imageView.setImageResource(R.drawable.video_screen_fit);
					fullScreenToast.setVisibility(View.VISIBLE);
					fullScreenToast.setText("适应屏幕");
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							fullScreenToast.setVisibility(View.GONE);
						}
					}, 2000);
				}
			}
			break;
		case R.id.btnFullScreen:
			if (isBfFullScreen==false) {
				showBfFullScreen();
			} else {
				exitBfFullScreen();
			}
			break;
		case R.id.video_play_back:
			videoBack();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onPause() {
		isOnPause = true;
		super.onPause();
		try {
			getActivity().unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(videoUrl)) {
			MediaPlayerBridge.a();
			if (null != player && player.isInPlaybackState()) {
				setOrigSmallPlayStub();
				jsVideoCommand("pause");
				player.pause();
			}
			if (mXwalkView != null) {
				mXwalkView.pauseTimers();
				mXwalkView.onHide();
			}
		}
	}

	@Override
	public void onResume() {
		isOnPause = false;
		super.onResume();
		getActivity().registerReceiver(batteryReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (!TextUtils.isEmpty(videoUrl)) {
			if (null != player && player.isInPlaybackState()) {
				jsVideoCommand("play");
				videoLayout.setVisibility(View.VISIBLE);
				player.start();
				btnPauseStart.setVisibility(View.INVISIBLE);
				videoPlayImageView.setImageResource(R.drawable.play_control_pause);
			}
			if (mXwalkView != null) {
				mXwalkView.resumeTimers();
				mXwalkView.onShow();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		MediaPlayerBridge.a((BridgeCallback) null);
		if (mXwalkView != null) {
			mXwalkView.removeAllViews();
			mXwalkView.clearCache(true);
			mXwalkView.onDestroy();
			mXwalkView = null;
		}
		try {
			cleanMemory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
		
	private void cleanMemory() {
		releasePlayer();
		stormSurface=null;
		factory=null;
		map=null;
		handler=null;
		try {
			getActivity().unregisterReceiver(batteryReceiver);
			batteryReceiver=null;
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	private boolean initPlayer() {
		boolean created = false;
		if (null == factory || null == player) {
			if (isAdded()) {
				factory = PlayerFactory.getInstance(getActivity(), stormSurface);
			}
			player = factory.createPlayer(2);
			MediaPlayerBridge.a(player);
			player.setPlayerCallback(this);
			posKown = false;
			if (isAdded()) {
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			created = true;
		}
		return created;
	}

	@Override
	public boolean onBridgeSetDataSource(String url, String httpHeaders,String proxyPath) {
		Logger.logVerbose("cm", "onBridgeSetDataSource url is " + url);
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		boolean isMusic=false;
		if (isAdded()) {
			isMusic=CommonUtils.isAudioFile(getActivity(), url);
		}
		Logger.logVerbose("xq", "isMusic is " + isMusic);
		videoTitle = mXwalkView.getTitle();
		videoPageUrl = mXwalkView.getUrl();
		if (initPlayer()) {
			if(url.contains("ku6")){
				ku6AdFinished=false;
			}
			if(enableBfSmallScreen && !isBfFullScreenDefault || isMusic){
				jsVideoMove();
			}else{
				setBfFullScreenPlayStub();
				showBfFullScreen();			
			}

		}else{
			if(enableBfSmallScreen){
				refreshBfSmallScreenVideo();
			}
		}
		if (MediaStringUtils.containsHost(url,videoUrl)&& player != null && player.isInPlaybackState()) {
			if (isPrepared) {
				notifyWebListenerPrepared();
			} 
			return true;
		} else {
			if (url.contains(".m3u8") || url.contains("/m3u8")) {
				isM3u8 = true;
			} else {
				isM3u8 = false;
			}
			isPrepared = false;
			videoUrl = url;
			if (isM3u8) {
				videoUrl = m3u8Pre + videoUrl;
			}
			player.setProxyPath(proxyPath);
			player.play(videoUrl, 0);
			if (isAdded()) {
				if (isM3u8Live) {
					StatUtil.onEventWithParam(getActivity(),
							"play_by_player_success", "2");
					Logger.logVerbose("xq",
							"umeng 计数 play_by_player_success  2");
				} else {
					StatUtil.onEventWithParam(getActivity(),
							"play_by_player_success", "1");
					Logger.logVerbose("xq",
							"umeng 计数 play_by_player_success  1");
				}
			}
			return true;
		}
	}
	
	private void jsVideoMove() {
		String jsString="";
		try {
			if (!isAdded()) {
				return;
			}
			jsString = readAssetFile(getActivity(), "a.txt");
			jsString = "javascript:"+jsString.replace("\r", "").replace("\n", "");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		mXwalkView.load(jsString,null);
	}

	private static String readAssetFile(Context context, String strFileName)
			throws IOException {
		String result = "";
		InputStream inStrm = null;
		try {
			inStrm = context.getAssets().open(strFileName);
			byte[] bytes = new byte[8092];
			int numRead = 0;
			while ((numRead = inStrm.read(bytes)) > 0) {
				result+=new String(bytes, 0, numRead);
			}
		} finally {
			if (inStrm != null) {
				inStrm.close();
			}
		}
		return result;
	}

	@Override
	public void onBridgeStart() {
		Logger.logDebug(TAG, "onBridgeStart");
		if(enableBfSmallScreen){
			refreshBfSmallScreenVideo();
		}else{
			showBfFullScreen();
		}
		if(posKown && videoLayout.getVisibility()!=View.VISIBLE){
			if(TextUtils.isEmpty(videoUrl)==false){
				videoLayout.setVisibility(View.VISIBLE);
			}
		}
		if(!ku6AdFinished && videoUrl.contains("ku6") ){
			ku6AdFinished=true;
		}
	}
	
	private void setOrigSmallPlayStub() {
		if(videoLayout.getVisibility()==View.VISIBLE){
			videoLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setVideoLayoutCtrlsVisibility(int visibility) {
		bottomLayoutBar.setVisibility(visibility);
		if (isBfFullScreen) {
			seekBar.setVisibility(visibility);			
			topLayoutBar.setVisibility(visibility);
			systemTimeText.setText(dateFormat.format(System.currentTimeMillis()));
		}else {
			smallSeekBar.setVisibility(visibility);
		}
		positionTextView.setVisibility(visibility);
		durationTextView.setVisibility(visibility);
		videoTitleTextView.setVisibility(visibility);
		if (isM3u8Live) {
			smallSeekBar.setVisibility(View.GONE);
			seekBar.setVisibility(View.GONE);
			durationTextView.setVisibility(View.GONE);
			positionTextView.setVisibility(View.GONE);
			liveTextView.setVisibility(visibility);
		}
	}
	
	@Override
	public void onBridgePause() {
		Logger.logDebug(TAG, "onBridgeStart");
	}

	@Override
	public void onBridgeRelease() {
		Logger.logDebug(TAG, "onBridgeRelease");
	}

	@Override
	public boolean isCodecLibraryInstalled() {
		return !isAdded() ? false : AppPreferences.getInstance(getActivity()).isDecompressSuccess();
	}

	/**
	 * 加载站点的封面脚本与视频标签脚本
	 */
	Runnable checkRun = new Runnable() {

		@Override
		public void run() {
			if (mXwalkView!=null) {
				try {
					if (!SiteScripts.getPosterScript(finalUrl).equals("posterisnotneeded")) {						
						mXwalkView.load(SiteScripts.getPosterScript(finalUrl), null);
						mXwalkView.load(SiteScripts.getVideoTagScript(finalUrl), null);
					}else {
						mXwalkView.load(SiteScripts.getVideoTagScript(finalUrl), null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	public boolean canStart() {
		return !isOnPause ? true : false;
	}

	@Override
	public void onRawVideoDataUpdate(int i1, int i2, int i3, int i4, int i5,
			int i6, int i7) {
	}

	@Override
	public void onPrepared(PlayerControl p) {
		videoProgress.setVisibility(View.GONE);
		isPrepared = true;
		int duration = player.getDuration();
		
		if (duration <= 0 && null != videoUrl && isM3u8 && videoUrl.startsWith(m3u8Pre)) {
			player.stop();
			videoUrl=m3u8LivePre+videoUrl.substring(m3u8Pre.length());
			isM3u8Live=true;
			player.play(videoUrl, 0);
		} else {
			updateDuration(duration);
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
			videoPlayImageView.setImageResource(R.drawable.play_control_pause);

		}
	}
	
	private void onInfoRightEarUpdate(Object rawData) {
		int mode = player.getRightEarMode();
		if (!isAdded()) {
			return;
		}
		if (mode == 0) {
			Toast.makeText(getActivity(), "右耳关闭",  Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "右耳开启", Toast.LENGTH_SHORT).show();
		}
	}

	private void onInfo3DLayoutUpdate(Object rawData) {
		int mode = player.get3DLayout();
		if (!isAdded()) {
			return;
		}
		if (isAdded()) {
			if (mode == 2) {
				Toast.makeText(getActivity(),"魔镜开启",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "魔镜关闭", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void onInfoLeftEyeModeUpdate(Object rawData) {
		int mode = player.getLeftEyeMode();
		if (!isAdded()) {
			return;
		}
		if (mode == 0) {
			Toast.makeText(getActivity(), "左眼关闭",Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "左眼开启", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onInfo(PlayerControl p, int status, Object rawData) {
		switch(status){
		case 701:
		case 703:
		case 711:
			videoProgress.setVisibility(View.VISIBLE);
			break;
		case 702:
		case 704:
		case 712:
			videoProgress.setVisibility(View.GONE);
			break;
			
		case 1000:
			onInfoLeftEyeModeUpdate(rawData);
			break;
		case 1001:
			onInfo3DLayoutUpdate(rawData);
			break;
		case 1022:
			onInfoRightEarUpdate(rawData);
			break;
		default:
			break;
		}
	}

	private void updateBatteryBar(int percent) {
		if(progressBar!=null){
			progressBar.setProgress(percent);
		}
	}

	protected void updateDuration(int duration) {
		if(duration>=0){
			seekBar.setMax(duration);
			smallSeekBar.setMax(duration);
			durationTextView.setText("/" + MediaStringUtils.formatTime(duration));
		}
	}

	private boolean isAd() {
		if (isPrepared && null != player && player.isInPlaybackState()) {
			int duration = player.getDuration();
			if (duration <= 0)
				return false;
			int second = duration / 1000;
			if (duration - second * 1000 > 500) 
				second++;//四舍五入
			return second % 5 == 0 && second <= 60;
		}
		return false;
	}
	
	@Override
	public void onCompletion(PlayerControl p) {
		compUrl=videoUrl;
		videoUrl="";
		updateCurrentPosition(seekBar.getMax());
		if (isAd()) {
			videoProgress.setVisibility(View.VISIBLE);
		} else {
			btnPauseStart.setVisibility(View.VISIBLE);
			videoPlayImageView.setImageResource(R.drawable.play_control_start);
		}
		seekBar.setEnabled(false);
		smallSeekBar.setEnabled(false);
		MediaPlayerListener.e();
	}
	
	@Override
	public void onError(PlayerControl p, int errorCode) {
		if (null != videoUrl && isM3u8 && videoUrl.startsWith(m3u8Pre)) {
			videoUrl=m3u8LivePre+videoUrl.substring(m3u8Pre.length());
			isM3u8Live=true;
			player.play(videoUrl, 0);
		} else {
			videoUrl="";
			if(isAd()){
				videoProgress.setVisibility(View.VISIBLE);
			}
			MediaPlayerListener.d();
			if (isAdded()) {
				if (isM3u8Live) {
					StatUtil.onEventWithParam(getActivity(),
							"play_by_player_failed", "2");
					Logger.logVerbose("xq",
							"umeng 计数 play_by_player_failed  2");
				} else {
					StatUtil.onEventWithParam(getActivity(),
							"play_by_player_failed", "1");
					Logger.logVerbose("xq",
							"umeng 计数 play_by_player_failed  1");
				}
			}
		}
	}

	@Override
	public void onSeekToComplete(PlayerControl p) {
		videoProgress.setVisibility(View.GONE);
		player.start();
		btnPauseStart.setVisibility(View.INVISIBLE);
		videoPlayImageView.setImageResource(R.drawable.play_control_pause);
		MediaPlayerListener.c();
	}

	public class JsInterface {
	    @JavascriptInterface
	    public void sayStr(String idname, String text) {
	    	Logger.logError(TAG, idname+",sayStr"+":"+text);
	    }
	    @JavascriptInterface
	    public String getLayoutSize() {
	    	String result=mXwalkView.getLeft()+","+mXwalkView.getTop()+","+mXwalkView.getRight()+","+mXwalkView.getBottom();
	    	Logger.logError("cmcmcm", result);
	    	return result;
	    }
	    @JavascriptInterface
	    public float getCurScale() {
	    	return curScale;
	    }
	    @JavascriptInterface
		public void PageChanged(String url) {
	    	Logger.logError(TAG, "say,PageChanged:"+url);
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (!isAdded()) {
						return;
					}
				}
			});
		}
	    
	    @JavascriptInterface
	    public void setVisible(final boolean visible) {
	    	handler.post(new Runnable() {
				
				@Override
				public void run() {
					videoLayout.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
				}
			});
	    }
	    
		@JavascriptInterface
		public void Pos2(String postr) {
			Logger.logError(TAG, postr);
			String[] posArray = postr.split(",");
			final Integer[] positions = new Integer[posArray.length];
			for (int i = 0; i < posArray.length; i++) {
				positions[i] = Integer.valueOf(posArray[i]);
			}
			final long currentTimeMillis = System.currentTimeMillis();
			handler.post(new Runnable() {

				@Override
				public void run() {
					RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
							positions[2], positions[3]);
					lParams.setMargins(positions[4], positions[5], positions[6],
							positions[7]);
					videoLayout.setLayoutParams(lParams);
					posKown=true;
					if (null != player) {
						player.setOffsetX(positions[0]);
						player.setOffsetY(positions[1]);
						player.setScreenMode(player.getScreenMode());
					}
					if (videoUrl != null && videoUrl.contains("ku6")
							&& !ku6AdFinished) {
						return;
					}
					if (videoLayout.getVisibility() != View.VISIBLE) {
						videoLayout.setVisibility(View.VISIBLE);
						handler.removeCallbacks(hideVideoLayoutCtrl);
						handler.postDelayed(hideVideoLayoutCtrl, 3000);
					}
					Logger.logDebug("ffff", "time2:" + (System.currentTimeMillis() - currentTimeMillis));
				}
			});
		}
		
	}
	
	class ResourceClient extends XWalkResourceClient {
		ResourceClient(XWalkView view) {
			super(view);
		}

		@Override
		public void onLoadStarted(XWalkView view, String url) {
			view.load(getYoukuStr(), null);
		}

		@Override
		public void onLoadFinished(XWalkView view, String url) {
			Logger.logError("cm", "onLoadFinished youkuVid "+youkuVid);
			view.load(getYoukuStr(), null);
			if(!TextUtils.isEmpty(youkuVid)) {
				final String vid =youkuVid;
				youkuVid = null;
				Logger.logError("cm", "youkuVid  "+vid);
				new YoukuThread(vid).start();
			}
		}

		@Override
		public void onProgressChanged(XWalkView view, int newProgress) {
			checkLsn.updateProgress(newProgress);
			if (newProgress==100) {
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						redirectState=0;
					}
				}, 2000);
			}
		}

		@Override
		public WebResourceResponse shouldInterceptLoadRequest(XWalkView view,
				String url) {
			return null;
		}

		@Override
		public void onReceivedLoadError(XWalkView view, int errorCode, String description,
				String failingUrl) {
			switch (errorCode) {
			case XWalkResourceClient.ERROR_UNKNOWN:
				if (retryTimes<3) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mXwalkView.reload(XWalkView.RELOAD_NORMAL);
						}
					}, 1000);
					retryTimes++;
				}
				break;

			default:
				break;

			}

			if (isAdded()) {

			}
			Log.e(TAG, "say:load error " + errorCode + ":" + description+","+failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final XWalkView view, String url) {
			Logger.logError("cm", "shouldOverrideUrlLoading  "+url);
			if (url.startsWith("http://")||url.startsWith("https://")||url.startsWith("youku:")) {
			}else {
				Logger.logError("say,badurl", url);
				return true;
			}
			if (url.contains(".apk")) {
				Logger.logError("say,download apk", url);
				return true;
			}
			if (url.contains("hunantv.com")||url.contains("mgtv.com")) {
				enableBfSmallScreen=false;
			}else {
				enableBfSmallScreen=true;
			}
			final String edittextUrl=getAddCodeByDomain(url);
			Logger.logError("cm", "getAddCodeByDomain(url); "+url);
			if (redirectState==0) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						view.stopLoading();
						if (!edittextUrl.contains("youku:")) {
							mXwalkView.load(edittextUrl, null);							
							Logger.logVerbose("xq", "mXwalkView.load(urlWithDomainCode, null);"+edittextUrl);
						}
						redirectState=1;
					}
				});
			}
			Logger.logVerbose("xq", "getAddCodeByDomain(url);   "+edittextUrl);
			if (edittextUrl.trim().startsWith("youku:")) {
				youkuVid =edittextUrl.split(":")[1];
				Logger.logError("cm", "shouldOverrideUrlLoading youkuVid  is "+youkuVid);
			}else {
				view.load(getYoukuStr(), null);
				return false;
			}
			return true;
		}
	}

	class UIClient extends XWalkUIClient {
		protected final String TAG = "UIClient";

		UIClient(XWalkView view) {
			super(view);
		}

		@Override
		public void onRequestFocus(XWalkView view) {
			Logger.logDebug(TAG, "onRequestFocus:" + view);
		}

		@Override
		public void onJavascriptCloseWindow(XWalkView view) {
			Logger.logDebug(TAG, "onJavascriptCloseWindow");
		}

		/* 拦截js弹框 */
		@Override
		public boolean onJavascriptModalDialog(XWalkView view,
				JavascriptMessageType type, String url, String message,
				String defaultValue, XWalkJavascriptResult listener) {
			Logger.logDebug("cm", "onJavascriptModalDialog," + message);
			return true;
		}

		@Override
		public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
			Logger.logDebug("fff", "onFullscreenToggled:" + enterFullscreen);
			if (!enterFullscreen) {			
				showOrigSmallScreen();
			}
		}

		@Override
		public void onScaleChanged(XWalkView view, float oldScale,
				float newScale) {
			Logger.logDebug(TAG, "onScaleChanged:" + oldScale + "->" + newScale);
			curScale=newScale;
		}

		@Override
		public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
			Logger.logDebug(TAG, "shouldOverrideKeyEvent");
			return false;
		}

		@Override
		public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
			Logger.logDebug("cm", "onUnhandledKeyEvent");
		}

		@Override
		public void onReceivedTitle(XWalkView view, String title) {
			Logger.logDebug("cm", "onReceivedTitle:" + title);
			titleGot = title;
		}
		
		@Override
		public void onPageLoadStarted(XWalkView view, String url) {
			Logger.logDebug("cm", "onPageLoadStarted:" + url);
			checkNewPage(url, true);
			handler.removeCallbacks(checkRun);//连接切换，不管什么首先去除刷新
			checkLsn.hasVideoElement(false);
		}

		@Override
		public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
			Logger.logDebug("cm", "onPageLoadStopped:" + url);
			checkNewPage(url, false);
			titleGot = view.getTitle();
			finalUrl=url;
			CookieManager cm=CookieManager.getInstance();
			if(cm.getCookie(url)!=null && cm.getCookie(url).length()>0){
				cookies=cm.getCookie(url);
				BrowserModePageActivity.synCookies(getActivity(), url, cookies);
			}
			retryTimes=0;
			
			checkLsn.updateTitle(finalUrl,titleGot);
			if (!"about:blank".equals(url)) {
				if (!TextUtils.isEmpty(view.getTitle())) {
					Log.v("cm", "view.getTitle() is " + view.getTitle());
					if (mXwalkView != null && view != null) {
						handler.postDelayed(checkRun, 1500);
					}
				}
			}
		}
		
	}
	
	public class YeelionInterface {

		@JavascriptInterface
		public void getString(String str) {
			videoCoverUrl = str;
			if (videoCoverUrl != null && videoCoverUrl.length() > 3) {
				if (videoCoverUrl.startsWith("url(")) {
					videoCoverUrl = videoCoverUrl.substring(4, videoCoverUrl.length()-1);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						checkLsn.hasVideoElement(true);
						checkLsn.hasVideoCover(videoCoverUrl);
						checkLsn.updateTitle(finalUrl, titleGot);
					}
				});
			}
		}
		
		@JavascriptInterface
		public void hasVideoTag() {
			if (SiteScripts.getPosterScript(finalUrl).equals("posterisnotneeded") || videoCoverUrl != null && videoCoverUrl.length() > 3) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						checkLsn.hasVideoElement(true);
						checkLsn.hasVideoCover(videoCoverUrl);
						checkLsn.updateTitle(finalUrl, titleGot);
					}
				});
			}
		}

	}
	
	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			batteryLevel = intent.getIntExtra("level", 100);
			if (orignalBatteryLevel <= 0) {
				orignalBatteryLevel = batteryLevel;
			}
			updateBatteryBar(batteryLevel);
		}
	}
	
	private void notifyWebListenerPrepared() {
		MediaPlayerListener.a(player.getVideoWidth(), player.getVideoHeight()); 
		MediaPlayerListener.b();
	}

	class YoukuThread extends Thread {
		private String vid;

		public YoukuThread(String id) {
			vid = id;
		}

		@Override
		public void run() {
			String urlString = "http://api.videoapp.example/s/v1/?site=youku&data="
					+ vid;
			try {
				String str = HttpUtils.httpGet(urlString);
				Logger.logInfo(TAG, "dev YoukuThread str=" + str);
				JSONObject obj = new JSONObject(str);

				int status = obj.getInt("status");
				if (status == 0) {
					final String secret = obj.getString("s");
					handler.post(new Runnable() {

						@Override
						public void run() {
							map.put(vid, secret);
							if(null != mXwalkView) {
								mXwalkView.reload(XWalkView.RELOAD_NORMAL);
							}
						}
					});
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}
}
