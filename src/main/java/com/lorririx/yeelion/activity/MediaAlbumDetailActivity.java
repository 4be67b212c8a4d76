/*
 * Loads one album's details over HTTP and shows them as a header, an episode list and a
 * description footer. It then resolves a chosen episode to a page URL and hands that URL to a
 * player. Network callbacks post results to MyHandler, and only its handler code fills mediaData
 * and redraws the screen. The site dialog sets chosenSiteIndex, which later requests and
 * statistics use. onCreate must run initData before getMediaAlbumDetail, because the request needs
 * mediaAlbumID. It must run initViews first, because the callbacks touch the progress view, header
 * views and episodeSelectListener.
 */
package com.lorririx.yeelion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.smart.common.util.SiteUtil;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.MediaAlbumAdapter;
import com.lorririx.yeelion.domain.MediaAlbumDetail;
import com.lorririx.yeelion.domain.MediaEpisodeItems;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.callback.ItemClickListener;
import com.lorririx.yeelion.util.PlayerLauncher;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.util.ThumbnailLoader;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.JsonUtils;
import com.lorririx.yeelion.util.StormUtils;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.view.CustomDialog;
import com.lorririx.yeelion.view.SearchSiteDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The close button and the hardware back key both go through doback, so leaving the page behaves
 * the same either way.
 */
public class MediaAlbumDetailActivity extends SwipeBackActivity implements
		OnClickListener {

	/**
	 * These are the Message.what codes for MyHandler: SUCC carries a MediaAlbumDetail, FAILED
	 * carries a text the handler never shows, and PLAY carries a page URL string.
	 */
	private static final int GET_MEDIA_ALBUM_DATA_SUCC = 60001;
	private static final int GET_MEDIA_ALBUM_DATA_FAILED = 60002;
	private static final int PLAY_MEDIA_VIDEO_BY_URL = 60003;

	/**
	 * It is built on the main thread in onCreate, so messages sent from the request callbacks are
	 * handled on that thread's looper.
	 */
	private MyHandler mHandler;
	/**
	 * This stays null until a success message arrives, which is why every click path checks it
	 * first.
	 */
	private MediaAlbumDetail mediaData;

	private ImageView closeBtn;
	private TextView titleTxt;
	private RelativeLayout playArea;
	private View progress;
	private ExpandableListView contentListView;

	private View headerView;
	private View footerView;

	private ImageView albumThumbnail;
	private TextView albumTitle;
	private TextView albumDirectors;
	private TextView albumActors;
	private TextView albumType;
	private TextView albumSource;

	private TextView albumDescription;

	private ImageView albumSourceIcon;

	private MediaAlbumAdapter adapter;
	private MediaAlbumAdapter.EpisodeSelectedListener episodeSelectListener;

	/**
	 * The preset is used only when the intent has no extras; when extras exist it is replaced,
	 * even by null if the key is missing.
	 */
	private String mediaAlbumID = "10072546";
	private String from;
	private String title = "10973852";
	/**
	 * This is an index into mediaData.getSites(). It starts at 0 to match the first site shown in
	 * the header and changes only in the site dialog's listener.
	 */
	private int chosenSiteIndex = 0;

	/**
	 * This list always holds exactly one group, rebuilt by showEpisodeList. The adapter keeps the
	 * same list, so setExpandable changes show after notifyDataSetChanged.
	 */
	private ArrayList<MediaEpisodeItems> episodeDataToShow = new ArrayList<MediaEpisodeItems>();
	private SearchSiteDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_album_detail);
		// The flag keeps the display awake while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mHandler = new MyHandler(MediaAlbumDetailActivity.this);
		// initData must run before getMediaAlbumDetail reads mediaAlbumID, and initViews must run
		// before any callback uses progress or the header views.
		initData();
		initViews();
		getMediaAlbumDetail();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			mediaAlbumID = bundle.getString("mediaAlbumID");
			// from reads the same "fromTag" extra as tag below; doback later compares it with
			// "push" ignoring case.
			from = getIntent().getStringExtra("fromTag");
			title = bundle.getString("title");
			/** 统计推送打开观看次数 */
			String tag = bundle.getString("fromTag");
			// The statistics event fires only when fromTag equals "push" exactly, with matching
			// case.
			if (tag != null && tag.length() > 2 && tag.equals("push")) {
				StatUtil.onEventWithParam(MediaAlbumDetailActivity.this,
						"baofeng_album_page_display", "7");
				LogUtils.logVerbose("xq",
						"计数  baofeng_album_page_display  " + "7");
			}
		}
	}

	private void initViews() {
		closeBtn = (ImageView) findViewById(R.id.media_album_detail_close_btn);
		titleTxt = (TextView) findViewById(R.id.media_album_detail_title_view);
		progress = (View) MediaAlbumDetailActivity.this
				.findViewById(R.id.loading_view);
		titleTxt.setText("专辑详情页");
		contentListView = (ExpandableListView) findViewById(R.id.media_album_content_list);
		initHeaderView();
		initFooterView();
		// On older Android versions, ListView needs headers and footers added before setAdapter,
		// and setAdapter happens later in showEpisodeList.
		if (headerView != null) {
			contentListView.addHeaderView(headerView);
		}

		if (footerView != null) {
			contentListView.addFooterView(footerView);
		}

		closeBtn.setOnClickListener(this);

		episodeSelectListener = new MediaAlbumAdapter.EpisodeSelectedListener() {

			@Override
			public void episodeSelectedCallback(int episodeIndex) {
				// Any value other than -1 is passed to goPlay, which sends it as the seq request
				// parameter.
				if (episodeIndex != -1) {
					goPlay(mediaData, episodeIndex);
				} else {
					// none, change state of first group to expanded
					if (adapter != null) {
						if (episodeDataToShow != null) {
							// The list has a single group, so index 0 is the only entry to update.
							episodeDataToShow.get(0).setExpandable(false);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
	}

	private void initHeaderView() {
		headerView = LayoutInflater.from(MediaAlbumDetailActivity.this)
				.inflate(R.layout.media_album_content_list_header, null);
		albumThumbnail = (ImageView) headerView
				.findViewById(R.id.media_album_detail_cover);
		albumTitle = (TextView) headerView
				.findViewById(R.id.media_album_detail_title);
		albumDirectors = (TextView) headerView
				.findViewById(R.id.media_album_detail_director);
		albumActors = (TextView) headerView
				.findViewById(R.id.media_album_detail_actor);
		albumType = (TextView) headerView
				.findViewById(R.id.media_album_detail_other_info);
		albumSource = (TextView) headerView
				.findViewById(R.id.mad_resource_name);
		albumSourceIcon = (ImageView) headerView
				.findViewById(R.id.mad_resource_icon);
		playArea = (RelativeLayout) headerView
				.findViewById(R.id.media_album_detail_paly_btn);
		// The whole resource row, plus the name and icon set in showDetailData, lead to onClick,
		// which opens the site dialog.
		headerView.findViewById(R.id.media_album_detail_resource)
				.setOnClickListener(this);
		playArea.setOnClickListener(this);
	}

	private void initFooterView() {
		footerView = LayoutInflater.from(MediaAlbumDetailActivity.this)
				.inflate(R.layout.media_album_content_list_footer, null);
		albumDescription = (TextView) footerView
				.findViewById(R.id.media_album_description);
	}

	private void showDetailData(MediaAlbumDetail data, boolean isLoadedFromFile) {

		ThumbnailLoader.displayPoster(data.getCover_url(), albumThumbnail);

		albumTitle.setText("" + data.getTitle());
		// Type 4 hides the director line; every other type shows it with names built by
		// constructDrectors.
		if (data.getType() == 4) {
			albumDirectors.setVisibility(View.GONE);
		} else {
			albumDirectors.setVisibility(View.VISIBLE);
			albumDirectors.setText(constructDrectors(data));
		}

		albumActors.setText(constructActors(data));
		// Every comma becomes a slash. For example, type_l "a,b" and style_l "c" give "a,b,c",
		// which is shown as "a/b/c".
		String typeString = data.getType_l() + "," + data.getStyle_l();
		albumType.setText(typeString.replace(",", "/"));
		// The first site is shown by default, matching chosenSiteIndex 0. Click listeners are
		// attached only when at least one site exists.
		if (data.getSites() != null && data.getSites().size() > 0) {
			albumSource.setText(SiteUtil.getSiteName(data.getSites().get(0)));
			ThumbnailLoader.displayPoster(
					SiteUtil.getSiteIconUri(data.getSites().get(0)),
					albumSourceIcon);
			albumSource.setOnClickListener(this);
			albumSourceIcon.setOnClickListener(this);
		} else {
			albumSource.setOnClickListener(null);
			albumSourceIcon.setOnClickListener(null);
		}
		LogUtils.logVerbose("xq", "mediaData.getSites().size() is "
				+ (mediaData.getSites() == null ? 0 : mediaData.getSites().size()));
		// When called from the handler, mediaData is the same object as data. With no sites a
		// toast reports the album offline; the selector arrow shows only when there are two or
		// more sites.
		if (mediaData == null || mediaData.getSites() == null
				|| mediaData.getSites().size() <= 0) {
			Toast.makeText(MediaAlbumDetailActivity.this, "该专辑已下线，换个片看吧",
					Toast.LENGTH_SHORT).show();
			headerView.findViewById(R.id.mad_resource_select_icon)
					.setVisibility(View.GONE);
		} else {
			headerView.findViewById(R.id.mad_resource_select_icon)
					.setVisibility(View.VISIBLE);
			if (mediaData.getSites().size() == 1) {
				headerView.findViewById(R.id.mad_resource_select_icon)
						.setVisibility(View.GONE);
			} else {
				headerView.findViewById(R.id.mad_resource_select_icon)
						.setVisibility(View.VISIBLE);
			}
		}
		albumDescription.setText("" + data.getDesc());
		showEpisodeList(data);
	}

	/**
	 * Names are joined with "/", so ["A","B"] becomes the prefix plus "A/B". A null or empty list
	 * gives the prefix plus the "unknown" text.
	 */
	private String constructDrectors(MediaAlbumDetail data) {
		String directorsString = "";
		if (data.getDirectors_name() != null
				&& data.getDirectors_name().size() != 0) {
			for (int index = 0; index < data.getDirectors_name().size(); index++) {
				if (index != 0) {
					directorsString = directorsString + "/";
				}
				directorsString = directorsString
						+ data.getDirectors_name().get(index);
			}
			return getResources().getString(
					R.string.media_album_detail_director_prefix)
					+ directorsString;
		} else {
			return getResources().getString(
					R.string.media_album_detail_director_prefix)
					+ "未知";
		}
	}

	private String constructActors(MediaAlbumDetail data) {
		String actorsString = "";
		if (data.getActors_name() != null
				&& data.getActors_name().size() != 0) {

			for (int index = 0; index < data.getActors_name().size(); index++) {
				if (index != 0) {
					actorsString = actorsString + "/";
				}
				actorsString = actorsString + data.getActors_name().get(index);
			}
			// This covers names that join to nothing, for example a list holding one empty string.
			if (actorsString.length() < 1) {
				actorsString = "未知";
			}
			return getResources().getString(
					R.string.media_album_detail_actors_prefix)
					+ actorsString;
		} else {
			return getResources().getString(
					R.string.media_album_detail_actors_prefix)
					+ "未知";
		}
	}

	/**
	 * A finished album (finish 1) gives the number of entries in has plus "all episodes".
	 * Otherwise type 3 gives "updated to last_seq", and an unfinished type 2 also adds the total.
	 * Any other type gives an empty string.
	 */
	private String constructSerieInfo(MediaAlbumDetail data) {
		String seriesInfo = "";

		if (data.getFinish() == 1) {
			seriesInfo = data.getHas().size() + "集全";
		} else {
			if (data.getType() == 3) {
				seriesInfo = "已更新至" + data.getLast_seq() + "集";
			} else if (data.getType() == 2 && data.getFinish() == 0) {
				seriesInfo = "已更新至" + data.getLast_seq() + "集/共"
						+ data.getTotal() + "集";
			}
		}
		return seriesInfo;

	}

	/**
	 * This builds a new reversed list and leaves the input unchanged; for example [1,2,3] becomes
	 * [3,2,1].
	 */
	private ArrayList<Integer> ascToDescConvert(ArrayList<Integer> asc) {
		ArrayList<Integer> descData = new ArrayList<Integer>();
		descData.clear();
		for (int index = asc.size(); index > 0; index--) {
			descData.add(asc.get(index - 1));
		}

		return descData;
	}

	private void showEpisodeList(MediaAlbumDetail data) {
		episodeDataToShow.clear();
		MediaEpisodeItems groudData = new MediaEpisodeItems();
		groudData.setType(data.getType_l());
		groudData.setSeriesIndex("" + data.getLast_seq());
		groudData.setTotalCount(constructSerieInfo(data));
		groudData.setName(data.getTitle());
		// Finished albums keep has in its given order, while unfinished ones are reversed so the
		// last entry comes first.
		if (data.getFinish() == 1) {
			groudData.setEpisodes(data.getHas());
		} else {
			groudData.setEpisodes(ascToDescConvert(data.getHas()));
		}
		// More than ten episodes marks the group expandable, so 11 gives true and 10 gives false.
		if (groudData.getEpisodes().size() > 10) {
			groudData.setExpandable(true);
		} else {
			groudData.setExpandable(false);
		}
		episodeDataToShow.add(groudData);
		// A new adapter is made on each load and shares episodeDataToShow and
		// episodeSelectListener.
		adapter = new MediaAlbumAdapter(MediaAlbumDetailActivity.this,
				episodeDataToShow, data.getType(), episodeSelectListener);
		contentListView.setAdapter(adapter);
		contentListView.setGroupIndicator(null);

		// Every group is expanded right away; in practice that is the single group.
		for (int index = 0; index < episodeDataToShow.size(); index++) {
			contentListView.expandGroup(index);
		}

		contentListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the click, so tapping the group row never
						// collapses the list.
						return true;
					}
				});

	}

	/**
	 * play video from episode chosen
	 * 
	 * @param gotoast
	 * @param selectedIndex
	 */
	private void goPlay(MediaAlbumDetail gotoast, int selectedIndex) {
		// A network level of 0 is taken as no connection; only a toast appears and nothing is
		// requested.
		if (NetworkUtils.getNetworkLevel(MediaAlbumDetailActivity.this) == 0) {
			Toast.makeText(MediaAlbumDetailActivity.this,
					R.string.net_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			// Without episodes or sites nothing happens. Otherwise the request names the album id,
			// the site at chosenSiteIndex and selectedIndex as the sequence number.
			if (gotoast.getHas() != null && gotoast.getHas().size() > 0
					&& gotoast.getSites() != null && gotoast.getSites().size() > 0) {
				AsyncHttpRequest
						.getAsync(
								"http://search.example/get_seq_videos.php?aid="
										+ gotoast.getId()
										+ "&site="
										+ gotoast.getSites().get(
												chosenSiteIndex) + "&seq="
										+ selectedIndex,
								new AsyncHttpRequest.ResultCallback() {

									@Override
									public void fail(String result) {
										// A transport failure and a parse failure both end in the
										// same FAILED toast.
										mHandler.obtainMessage(
												GET_MEDIA_ALBUM_DATA_FAILED,
												result).sendToTarget();

									}

									@Override
									public void call(String result) {
										try {
											JSONObject resultJson = new JSONObject(
													result);
											JSONArray resultArray = resultJson
													.getJSONArray("result");
											// Only the first entry of the result array is used,
											// and its page_url goes to playVideoByUrl through the
											// handler.
											JSONObject videoInfo = resultArray
													.getJSONObject(0);
											String pageUrl = videoInfo
													.getString("page_url");
											mHandler.obtainMessage(
													PLAY_MEDIA_VIDEO_BY_URL,
													pageUrl).sendToTarget();
										} catch (Exception e) {
											mHandler.obtainMessage(
													GET_MEDIA_ALBUM_DATA_FAILED,
													"视频播放错误")
													.sendToTarget();
											e.printStackTrace();
										}

									}
								});
			}
		}

	}

	private void getMediaAlbumDetail() {
		if (NetworkUtils.getNetworkLevel(MediaAlbumDetailActivity.this) == 0) {
			Toast.makeText(MediaAlbumDetailActivity.this,
					R.string.net_connect_error, Toast.LENGTH_SHORT).show();

		} else {
			// A null or empty id sends no request, and the progress view stays hidden.
			if (mediaAlbumID != null && mediaAlbumID.length() >= 1) {
				progress.setVisibility(View.VISIBLE);
				AsyncHttpRequest.getAsync(
						"http://search.example/detail.php?id="
								+ mediaAlbumID + "&browser=1",
						new AsyncHttpRequest.ResultCallback() {

							@Override
							public void fail(String result) {
								mHandler.obtainMessage(
										GET_MEDIA_ALBUM_DATA_FAILED, result)
										.sendToTarget();

							}

							@Override
							public void call(String result) {
								// Any response shorter than three characters is treated as a
								// failure without being parsed.
								if (result.length() < 3) {
									mHandler.obtainMessage(
											GET_MEDIA_ALBUM_DATA_FAILED,
											"" + result).sendToTarget();
								} else {
									// Only the first character is removed, so "({...}" is parsed
									// as "{...}".
									if (result.startsWith("(")) {
										result = result.substring(1,
												result.length());
									}
									try {
										JSONObject response = new JSONObject(
												result);
										int status = response.getInt("status");
										// Status 1 maps the result field into a MediaAlbumDetail.
										// Any other status sends the result text as a failure, and
										// a missing field or bad JSON falls into the catch.
										if (status == 1) {
											MediaAlbumDetail mediaDetailObj = JsonUtils
													.fromJson2(
															response.getString("result"),
															MediaAlbumDetail.class);
											mHandler.obtainMessage(
													GET_MEDIA_ALBUM_DATA_SUCC,
													mediaDetailObj)
													.sendToTarget();
										} else {
											mHandler.obtainMessage(
													GET_MEDIA_ALBUM_DATA_FAILED,
													response.getString("result"))
													.sendToTarget();
										}
									} catch (Exception e) {
										e.printStackTrace();
										mHandler.obtainMessage(
												GET_MEDIA_ALBUM_DATA_FAILED,
												"请求结果返回错误")
												.sendToTarget();
									}
								}
							}
						});
			}
		}
	}

	/**
	 * click spinner to show list of resource
	 */
	private void clickSpinner(ArrayList<String> sitesData) {
		// A new dialog is made on each open and kept in a field so the item listener can dismiss
		// it.
		dialog = new SearchSiteDialog(this);
		dialog.setParam(sitesData, StormUtils.getScreenShortSide(this));
		dialog.setListener(new ItemClickListener() {

			@Override
			public void OnItemClick(int which) {
				// The chosen site updates the header label and icon and is used by the next goPlay
				// request and by the playback statistics.
				chosenSiteIndex = which;
				albumSource.setText(SiteUtil.getSiteName(mediaData.getSites()
						.get(chosenSiteIndex)));
				ThumbnailLoader.displayPoster(
						SiteUtil.getSiteIconUri(mediaData.getSites().get(
								chosenSiteIndex)), albumSourceIcon);
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void showNoContentView() {
	}

	/**
	 * OK starts the player download and closes the dialog; Cancel only closes it.
	 */
	private void showDownloadDialog() {
		new CustomDialog(MediaAlbumDetailActivity.this, "下载暴风影音后才能播放该视频，是否下载？") {
			@Override
			public void clickOk() {
				PlayerLauncher.downloadVideo(MediaAlbumDetailActivity.this,
						"http://download.example/mobile/player.apk", "暴风影音");
				dismiss();
			}

			@Override
			public void clickCancel() {
				dismiss();
			}
		}.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The handler is static and holds the activity only weakly, so a pending message does not keep
	 * a destroyed activity alive. Messages that arrive after the activity is collected are
	 * dropped.
	 */
	private static class MyHandler extends Handler {

		WeakReference<MediaAlbumDetailActivity> thisLayout;

		MyHandler(MediaAlbumDetailActivity layout) {
			thisLayout = new WeakReference<MediaAlbumDetailActivity>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			MediaAlbumDetailActivity layout = thisLayout.get();
			if (layout != null) {
				switch (msg.what) {
				case GET_MEDIA_ALBUM_DATA_SUCC:
					layout.progress.setVisibility(View.GONE);
					// A null object happens when JsonUtils.fromJson2 returns null for the result
					// field.
					if (msg.obj == null) {
						Toast.makeText(layout, "未能获取专辑信息", Toast.LENGTH_SHORT)
								.show();
					} else {
						layout.mediaData = (MediaAlbumDetail) msg.obj;
						if (layout.mediaData != null) {
							layout.showDetailData(layout.mediaData, false);
						}
					}
					break;
				case GET_MEDIA_ALBUM_DATA_FAILED:
					layout.progress.setVisibility(View.GONE);
					// The text carried in msg.obj is ignored, and the same fixed message is always
					// shown.
					Toast.makeText(layout, "获取信息失败", Toast.LENGTH_SHORT).show();
					break;
				case PLAY_MEDIA_VIDEO_BY_URL:
					if (msg.obj != null) {
						layout.playVideoByUrl(msg.obj.toString());
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * play video with view url
	 */
	private void playVideoByUrl(String url) {
		if (url.startsWith("storm://")) {
			if (CommonUtils.getPackageVersionCode(
					(Context) MediaAlbumDetailActivity.this, "com.lorririx.smart") < 5) {
				showDownloadDialog();
			} else {
				PlayerLauncher.openExternalVideo(MediaAlbumDetailActivity.this,
						url, mediaData.getTitle());

				LogUtils.logVerbose("xq", "umeng 计数 play_by_app   "
						+ mediaData.getSites().get(chosenSiteIndex));
				StatUtil.onEventWithParam(MediaAlbumDetailActivity.this,
						"play_by_app", mediaData.getSites()
								.get(chosenSiteIndex));
			}

		} else {
			LogUtils.logVerbose("xq", "umeng 计数 play_by_web   "
					+ mediaData.getSites().get(chosenSiteIndex));
			StatUtil.onEventWithParam(MediaAlbumDetailActivity.this,
					"play_by_web",
					mediaData.getSites().get(chosenSiteIndex));
			// When the CPU check returns true, PlayerLauncher plays with the album title.
			// Otherwise BlinkPlayDetailActivity opens with the title field taken from the intent
			// extras, not from mediaData.
			if (ActivityUtils.isNonNeonCpu((Context) MediaAlbumDetailActivity.this)) {
				PlayerLauncher.playVideo(MediaAlbumDetailActivity.this, url,
						mediaData.getTitle());
			} else {
				Intent intent = new Intent(MediaAlbumDetailActivity.this,
						BlinkPlayDetailActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				startActivity(intent);
			}

		}
	}

	private void doback() {
		// Pages opened from a push go to DetailsBrowserActivity through the helper; all others
		// just finish.
		if ("push".equalsIgnoreCase(from)) {
			ActivityUtils.startActivityWithLeftAnim(
					MediaAlbumDetailActivity.this, DetailsBrowserActivity.class,
					null, true);
		} else {
			finishActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed after doback, and every other key falls through to the
		// default handling.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			doback();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.media_album_detail_close_btn:
			doback();
			break;
		case R.id.mad_resource_name:
		case R.id.mad_resource_icon:
		case R.id.media_album_detail_resource:
			// The dialog opens only when there is more than one site, so with a single site these
			// taps do nothing.
			if (mediaData != null && mediaData.getSites() != null
					&& mediaData.getSites().size() > 1) {
				clickSpinner(mediaData.getSites());
			}
			break;
		case R.id.media_album_detail_paly_btn:
			// The play area starts the latest sequence. last_seq must be all digits, so "12" calls
			// goPlay with 12, while a value such as "12a" is ignored.
			if (mediaData != null && mediaData.getLast_seq() != null
					&& StormUtils.isDigitsOnly(mediaData.getLast_seq())) {
				goPlay(mediaData, Integer.valueOf(mediaData.getLast_seq()));
			}
			break;
		default:
			break;
		}
	}

}
