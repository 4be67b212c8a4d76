/*
 * Shows one browser page inside a fragment. It configures a MyWebView, loads url into it, and
 * passes page starts, finishes, progress and control-bar changes to an OnWebViewListener, tagging
 * each call with pageIndex. When updateData changes the target it first loads about:blank, and the
 * blank page's onPageFinished posts loadUrl, so the new url loads only after the old page is
 * cleared. Script in a page whose current pageUrl is plain http on host search.example can call
 * the "yeelion" JavaScript object, whose methods post work to the main thread through MyHandler.
 * onDestroy clears the listener and the handler, after which bridge calls and listener
 * notifications do nothing.
 */
package com.lorririx.yeelion.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.c.a_2;
import com.lorririx.yeelion.domain.PlayHistoryItem;
import com.lorririx.yeelion.i.d;
import com.lorririx.yeelion.i.g;
import com.lorririx.yeelion.i.m;
import com.lorririx.yeelion.i.n;
import com.lorririx.yeelion.i.v;
import com.lorririx.yeelion.view.MyWebView;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.ref.WeakReference;

/**
 * Most fields are written on the main thread; pageUrl is also read by JavaScript bridge methods,
 * which the WebView calls on its own thread.
 */
@SuppressLint("JavascriptInterface")
public class WebViewFragment extends BaseFragment implements View.OnClickListener,
		MyWebView.OnControllBarChange {
	private static final String TAG = "WebViewFragment";
	/**
	 * Created in onCreate and nulled in onDestroy; every bridge method that does work checks it
	 * for null first.
	 */
	MyHandler mHandler;
	String url;
	String title;
	/**
	 * When non-empty, reported to the listener in place of url. Cleared when a page outside
	 * search.example finishes with a title.
	 */
	String keyword;
	int pageIndex;
	private RelativeLayout webLayout;
	/** 视频播放webview */
	private MyWebView webView;
	Activity activity;
	/**
	 * Set by m.a in loadUrl and passed to v.a for each intercepted request.
	 */
	String curSite;
	/**
	 * The last URL from onPageStarted; volatile because bridge threads read it in isTrustedPage.
	 */
	private volatile String pageUrl;

	private boolean isTrustedPage() {
		String page = pageUrl;
		if (page == null) {
			return false;
		}
		Uri uri = Uri.parse(page);
		return "http".equals(uri.getScheme())
				&& "search.example".equals(uri.getHost());
	}

	/**
	 * Each call carries pageIndex so the host can tell which page sent it.
	 */
	public interface OnWebViewListener {

		public void showHeadView(boolean show);

		public void updateLoadingState(int progress, int index);

		public void showFullScreen(boolean isFull, int index);

		public void showLoadingView(boolean show, int index);

		public void showControlBar(boolean show, int index);

		public void onJumpUrl(String url, String title, int index);

		public void onPageStart(String url, int index);

		public void saveLoadUrl(String title, String site, int index);

		public void updateUrlAndtitle(String url, String title, int index);

	}

	OnWebViewListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		mHandler = new MyHandler(this);
	}

	/**
	 * Loads about:blank instead of url; the blank page's onPageFinished then calls loadUrl. If the
	 * view is not yet created, onCreateView loads the new url itself.
	 */
	public void updateData(String url, int pageIndex, String keyword) {
		this.url = url;
		this.pageIndex = pageIndex;
		this.keyword = keyword;
		if (webView != null)
			webView.loadUrl("about:blank");
	}

	public void updateUrlAndtitle() {
		if (listener != null) {
			// A keyword takes priority and is sent with a null title.
			if (!TextUtils.isEmpty(keyword)) {
				listener.updateUrlAndtitle(keyword, null, pageIndex);
			} else {
				listener.updateUrlAndtitle(url, title, pageIndex);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container,
				false);
		webLayout = (RelativeLayout) view.findViewById(R.id.web_root_layout);
		webView = (MyWebView) view.findViewById(R.id.webview);
		// Settings, clients and the JavaScript object must be in place before the first load
		// below.
		configWebView(webView);
		webView.setOnControllBarChange(this);
		loadUrl();
		n.c(TAG, "whb onCreateView() ");
		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * curSite is computed before the load starts so that shouldInterceptRequest sees the value for
	 * this url.
	 */
	@SuppressWarnings("deprecation")
	final void loadUrl() {
		curSite = m.a(getActivity(), url);
		webView.loadUrl(url);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// WebView.onResume and onPause exist only from API 11.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			webView.onResume();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			webView.onPause();
		}
	}

	@Override
	public void onDestroyView() {
		destroyWebView(webView);
		unbindDrawables(getView());
		super.onDestroyView();
	}

	@SuppressLint("NewApi")
	public void updateState(boolean isCurrentFragment) {
		if (url != null && !url.startsWith("http://search.example")
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (isCurrentFragment) {
				webView.onResume();
			} else {
				webView.onPause();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		n.c(TAG, "whb onCreateView() ");
		
		// With mHandler null, bridge methods stop posting work. Removing callbacks drops pending
		// runnables, including a posted loadUrl.
		listener = null;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void onClickRefresh() {
		// Reload is skipped while no url is set.
		if (!TextUtils.isEmpty(url))
			webView.reload();
	}

	/**
	 * Relies on activity, which onCreate sets before onCreateView calls this method.
	 */
	@JavascriptInterface
	private void configWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8388608 bytes.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8); // 8MB
		String appCachePath = activity.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		String path = activity.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(path);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);

		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(mChromeClient);
		// Page script reaches YeelionInterface as window.yeelion.
		webView.addJavascriptInterface(new YeelionInterface(), "yeelion");
		if (android.os.Build.VERSION.SDK_INT >= 8) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.clearHistory();
	}

	/**
	 * A field initializer, so it exists before configWebView installs it.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {

		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			if (!TextUtils.isEmpty(url)) {
				n.c(TAG, "whb shouldInterceptRequest url=" + url);

				if (url.startsWith("http://search.example") && url.contains(".php?")) {
					// The write end goes to v.a and the read end becomes the response body. If
					// creating the pipe or v.a throws, the request falls through to default
					// loading.
					PipedOutputStream pipos = new PipedOutputStream();
					try {
						PipedInputStream pipis = new PipedInputStream(pipos);
						v.a(url, pipos);
						return new WebResourceResponse("text/plain", "utf-8",
								pipis);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (v.a(url, curSite)) {
					if (listener != null) {
						listener.showFullScreen(true, pageIndex);
					}
				}
			}
			return super.shouldInterceptRequest(view, url);
		};

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		};

		// Always returns true, so the WebView never navigates on its own. Non-http schemes are
		// dropped, search.example links load in place, and for other links v.b on the current and
		// new URL decides between a listener jump and loading in place.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http://search.example")) {
				view.loadUrl(url);
			} else if (url.startsWith("http")) {
				n.a(TAG, "whb shouldOverrideUrlLoading url=" + url
						+ ",pageindex=" + pageIndex);
				if (v.b(WebViewFragment.this.url, url) && listener != null) {
					listener.onJumpUrl(url, null, pageIndex);
				} else {
					view.loadUrl(url);
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
			super.onPageStarted(webview, url, bitmap);
			// Updated before page script runs, so bridge checks follow the page being shown.
			pageUrl = url;
			n.a(TAG, "whb >>>>>>>>>....onPageStarted url=" + url);
			if (listener != null
					&& !"about:blank".equals(url)) {
				listener.onPageStart(url, pageIndex);
			}
			// Cleared so that a title from the previous page is never saved for this one.
			title = null;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String url) {
			n.a(TAG, "whb >>>>>>>>>....onReceivedError url=" + url);
		}

		@Override
		public void onPageFinished(WebView webview, String url) {
			super.onPageFinished(webview, url);
			n.a(TAG, "whb >>>>>>>>>....onPageFinished title="
					+ webview.getTitle() + ",url2=" + url + ",pageIndex = "
					+ pageIndex);
			if (listener != null) {
				listener.showLoadingView(false, pageIndex);
			}
			if (!"about:blank".equals(url)) {
				// A title is taken only when the WebView reports a non-empty one; without it
				// nothing is saved below.
				if (!TextUtils.isEmpty(webview.getTitle())) {
					title = webview.getTitle();
					if (!WebViewFragment.this.url
							.startsWith("http://search.example")) {
						WebViewFragment.this.url = url;
						keyword = null;
					}
				}
				// The keyword takes priority over url and title, matching updateUrlAndtitle.
				if (listener != null && !TextUtils.isEmpty(title)) {
					if (!TextUtils.isEmpty(keyword)) {
						listener.saveLoadUrl(keyword, null, pageIndex);
					} else {
						listener.saveLoadUrl(WebViewFragment.this.url,
								WebViewFragment.this.title, pageIndex);
					}
				}
				// about:blank 加载完成后再加载当前 url
			} else if (mHandler != null) {
				// Posted so that the real load starts after this callback returns instead of
				// inside it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						WebViewFragment.this.loadUrl();
					}
				});
			}
		}
	};

	private WebChromeClient mChromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			// 95 and above hides the loading view; for example 96 and 100 hide it, and 94 updates
			// the progress.
			if (newProgress >= 95) {
				if (listener != null) {
					listener.showLoadingView(false, pageIndex);
				}
			} else {
				if (listener != null) {
					listener.updateLoadingState(newProgress, pageIndex);
				}
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			n.a(TAG, ">>>>>>>>>....onReceivedTitle  title=" + title);
		}

		@Override
		public void onHideCustomView() {
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example an estimate of 5 MB raises the quota to
            // 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
		}
		
		
	};

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment.
	 */
	public WebViewFragment() {

	}

	/**
	 * Each working method checks mHandler and pageUrl on the caller's thread, then runs the action
	 * on the main thread. The parameters are final so the runnables can capture them.
	 */
	public class YeelionInterface {
		@JavascriptInterface
		public void loadUrl(final String url, final String keyword) {
			if (mHandler != null && isTrustedPage()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onJsLoadPageUrl(url, keyword);
					}
				});
			}
		}

		@JavascriptInterface
		public void hasAppInstalled(final String packageName) {
			if (mHandler != null && isTrustedPage()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						checkAppInstall(packageName);
					}
				});
			}
		}

		@JavascriptInterface
		public void showHeader(final boolean show) {
		}

		@JavascriptInterface
		public void playUrl(final String url, final String title) {
			if (mHandler != null && isTrustedPage()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.startsWith("storm://")) {
							v.c(activity, url, title);
						} else {
							v.b(activity, url, title);
						}
					}
				});
			}
		}

		@JavascriptInterface
		public void playByApp(final String itemId,
				final String channelId, final String site, final String vid,
				final String title, final String bftitle) {
			if (mHandler != null && isTrustedPage()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						v.a(activity, itemId, channelId, site, vid, title, bftitle);
					}
				});
			}
		}

		@JavascriptInterface
		public void updatePlayHistory(final String itemId,
				final String channelId, final String title, final String site,
				final String vid, final String picUrl, final String bftitle,
				final int type) {
			if (mHandler != null && isTrustedPage()) {
				// This log is written before posting, on the bridge thread.
				n.c(TAG, "whb JS updatePlayHistory url=" + vid + ",seq="
						+ picUrl + ",site=" + site);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onUpdatePlayHistory(itemId, channelId, title, site,
								vid, picUrl, bftitle, type);
					}
				});
			}
		}

		@JavascriptInterface
		public void onPlayCount(final String site, final boolean appPlay) {
			if (mHandler != null && isTrustedPage()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onJSPlayCount(site, appPlay);
					}
				});
			}
		}

		@JavascriptInterface
		public void download(final String data, final String title) {
			if (mHandler != null && isTrustedPage()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						v.a(activity, data, title);
					}
				});
			}
		}
	}

	/**
	 * Builds a PlayHistoryItem and passes it to a_2.a(activity).a.
	 */
	final void onUpdatePlayHistory(String itemId, String channelId,
			String title, String site, String vid, String picUrl,
			String bftitle, int type) {
		if (getActivity() == null && !isAdded()) {
			return;
		}
		// An empty site is replaced by m.a applied to vid.
		if (TextUtils.isEmpty(site)) {
			site = m.a(activity, vid);
		}
		PlayHistoryItem ph = new PlayHistoryItem(itemId, channelId, title,
				site, vid, picUrl, bftitle, type);
		a_2.a(activity).a(ph);
	}

	final void onJSPlayCount(String site, boolean appPlay) {
		// appPlay picks the event name: "play_by_app" or "play_by_web".
		if (appPlay) {
			g.a(activity, "play_by_app", site);
		} else {
			g.a(activity, "play_by_web", site);
		}
	}

	/**
	 * The keyword from script arrives here as title and is sent to onJumpUrl as the title.
	 */
	final void onJsLoadPageUrl(String url, String title) {
		n.c(TAG, "whb onJsLoadPageUrl url=" + url + ",keyword=" + title);

		if (listener != null) {
			listener.onJumpUrl(url, title, pageIndex);
		}
	}

	/**
	 * Returns early if the fragment has no activity or is not added.
	 */
	final void checkAppInstall(String packageName) {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		// Loading a javascript: URL runs appCheck in the current page with the value from d.a as
		// its argument.
		String jsMethod = "javascript:appCheck(" + d.a(getActivity(), packageName) + ");";
		webView.loadUrl(jsMethod);
	}

	/**
	 * Removes the view from its layout before destroying it. destroy is wrapped in a Throwable
	 * catch so that onDestroyView still goes on to unbindDrawables.
	 */
	private void destroyWebView(WebView sysWebView) {
		if (sysWebView != null) {
			if (webLayout != null) {
				webLayout.removeView(sysWebView);
			}
			sysWebView.setVisibility(View.GONE);
			sysWebView.removeAllViews();
			try {
				sysWebView.destroy();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Passes MyWebView's control-bar change on to the listener with this page's index.
	 */
	@Override
	public void onShowControllBar(boolean show) {
		if (listener != null) {
			listener.showControlBar(show, pageIndex);
		}
	}

	public OnWebViewListener getWebViewListener() {
		return listener;
	}

	public void setWebViewListener(OnWebViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds the fragment weakly so queued work does not keep it alive. handleMessage only looks
	 * the fragment up; posted runnables are run by Handler itself.
	 */
	static class MyHandler extends Handler {
		WeakReference<WebViewFragment> fragment;

		MyHandler(WebViewFragment frag) {
			fragment = new WeakReference<WebViewFragment>(frag);
		}

		@Override
		public void handleMessage(Message msg) {
			WebViewFragment frag = fragment.get();
			if (frag == null) {
				return;
			}
		}
	}
}
