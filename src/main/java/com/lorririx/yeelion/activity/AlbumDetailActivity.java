/*
 * Shows one album (a list of videos) fetched from the server by its id, and lets the viewer
 * collect or uncollect it. The album's owner can also rename it, edit its videos or delete it from
 * a pop-up menu. Network callbacks never touch views: they post messages to MyHandler, which
 * applies them on the thread that created it. Collection state lives in CollectionHistoryStore for
 * a logged-out user and in an id list in AppPreferences for a logged-in one. onCreate runs init
 * before loadDate, and popMenu, album and adapter exist only after a successful load reaches
 * initView.
 */
package com.lorririx.yeelion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.VideoListAdapter;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.Video;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.HandlerMessenger;
import com.lorririx.yeelion.util.JsonUtils;
import com.lorririx.yeelion.util.Logger;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.PlayerLauncher;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.util.ThumbnailLoader;
import com.lorririx.yeelion.util.ToastUtils;
import com.lorririx.yeelion.view.CustomDialog;
import com.lorririx.yeelion.view.PopMenu;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailActivity extends SwipeBackActivity {

	/**
	 * Message codes posted by the network callbacks; each one selects a single branch in
	 * MyHandler.handleMessage.
	 */
	private static final int MSG_LOAD_DATE_SUCCESS = 10000;
	private static final int MSG_LOAD_DATE_FAILED = 10010;
	private static final int MSG_DELETE_SUCCESS = 10020;
	private static final int MSG_DELETE_FAILED = 10030;
	private static final int MSG_COLLECT_SUCCESS = 10040;

	/**
	 * Request codes for the sub-screens; onActivityResult uses them to tell a rename result from a
	 * video-edit result.
	 */
	private static final int ACTIVITY_REQUEST_CODE_MODIFY = 1000;
	private static final int ACTIVITY_REQUEST_CODE_VIDEO_EDIT = 1001;

	private PopMenu popMenu;

	private AppPreferences preferences;
	private CollectionHistoryStore dBService;

	private String from;
	/**
	 * Collected-album ids for a logged-in user, read from preferences in init and rewritten by
	 * collectSucc through the CommonUtils item helpers.
	 */
	private String ids;
	private String uid; // 当前登录ID
	/**
	 * Starts as the intent's "uid" extra and is replaced by the "uid" field of the album info
	 * response.
	 */
	private String oid; // 片单所属ID
	private String aid; // 片单ID

	private boolean isCollect = false;
	/**
	 * Set after any rename, video edit or collect change; doback returns RESULT_OK only when it is
	 * true.
	 */
	private boolean shouldUpdatePersonalPage = false;

	private MyHandler mHandler;

	private Album album;
	private VideoListAdapter adapter;

	private RelativeLayout loadingView;
	private TextView collectTxt;

	/**
	 * True from onCreate until onDestroy; MyHandler drops every message while it is false.
	 */
	private boolean isRunning = false;

	/**
	 * Static and holding only a weak reference, so queued messages do not keep a destroyed
	 * activity alive; created in onCreate, so it dispatches on the main thread.
	 */
	private static class MyHandler extends Handler {
		WeakReference<AlbumDetailActivity> thisLayout;

		MyHandler(AlbumDetailActivity activity) {
			this.thisLayout = new WeakReference<AlbumDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final AlbumDetailActivity activity = thisLayout.get();
			if (activity == null || !activity.isRunning) {
				return;
			}
			switch (msg.what) {
			case MSG_LOAD_DATE_SUCCESS:
				activity.initView((Album) msg.obj);
				break;
			case MSG_LOAD_DATE_FAILED:
				if (msg.obj != null) {
					// The "no data" text returns RESULT_OK (-1) so the caller can refresh; in
					// every failure branch the loading view is hidden.
					if (((String) msg.obj).equals("no data")) {
						ToastUtils.showShortToast(activity, "未获取片单数据");
						activity.setResult(-1);
					} else {
						ToastUtils.showShortToast(activity, "获取数据失败");
					}
				} else {
					ToastUtils.showShortToast(activity, "获取数据失败");
				}
				activity.loadingView.setVisibility(View.GONE);
				break;
			case MSG_DELETE_SUCCESS:
				activity.setResult(-1);
				activity.finish();
				break;
			// Also reached from collect when the server returns error text, which is shown as the
			// toast.
			case MSG_DELETE_FAILED:
				ToastUtils.showShortToast(activity, (String) msg.obj);
				activity.loadingView.setVisibility(View.GONE);
				break;
			case MSG_COLLECT_SUCCESS:
				activity.collectSucc();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_detail);
		mHandler = new MyHandler(this);
		// Must be set before loadDate, or the load result would be dropped by the handler.
		isRunning = true;
		preferences = AppPreferences.getInstance(getApplicationContext());
		dBService = CollectionHistoryStore.getInstance(getApplicationContext());
		init();
		loadDate();
	}

	private void init() {
		uid = preferences.readStringOr("user_id",
				"");
		oid = getIntent().getStringExtra("uid");
		aid = getIntent().getStringExtra("aid");
		from = getIntent().getStringExtra("fromTag");
		if (from != null && from.equals("push")) {
			StatUtil.onEventWithParam(AlbumDetailActivity.this, "user_album_page_display", "7");
			Logger.logVerbose("xq", "计数  user_album_page_display 7");
		}
		// An empty user_id means nobody is logged in; aid must then parse as a decimal long, or
		// parseLong throws.
		if (TextUtils.isEmpty(uid)) {
			if (dBService.getAlbum(Long.parseLong(aid)) != null) {
				isCollect = true;
			}
		} else {
			ids = preferences.readString("album_collection_online_ids");
			isCollect = CommonUtils.containsItem(ids, aid);
		}
		findViewById(R.id.activity_back_btn).setOnClickListener(mOnClickListener);
		((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.album_detail_title));
		findViewById(R.id.album_detail_author_txt).setOnClickListener(mOnClickListener);
		collectTxt = (TextView) findViewById(R.id.album_detail_collect_txt);
		loadingView = (RelativeLayout) findViewById(R.id.loadingView);
		// Stays visible until MyHandler hides it on success or failure.
		loadingView.setVisibility(View.VISIBLE);
		collectTxt.setOnClickListener(mOnClickListener);
		if (isCollect) {
			collectTxt.setText(getString(R.string.album_detail_un_collection));
		} else {
			collectTxt.setText(getString(R.string.album_detail_collection));
		}
	}

	/**
	 * Branches on the clicked item's tag: "0" opens the modify screen, "1" the video editor, "2" a
	 * delete confirmation; initView adds items in the order modify, edit, delete.
	 */
	private View.OnClickListener mPopOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String value = v.getTag().toString();
			if (TextUtils.isEmpty(value)) {
				return;
			}
			if ("0".equals(value)) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("album", album);
				ActivityUtils.startActivityForResultWithAnim(AlbumDetailActivity.this, AlbumDetailModifyActivity.class,
						ACTIVITY_REQUEST_CODE_MODIFY, bundle, false);
			} else if ("1".equals(value)) {
				// Returns before popMenu.dismiss, so with no videos the toast shows and the menu
				// stays open.
				if (album.getVideos() == null || album.getVideos().size() < 1) {
					ToastUtils.showShortToast(AlbumDetailActivity.this,
							getString(R.string.album_detail_no_videos));
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("album", album);
				ActivityUtils.startActivityForResultWithAnim(AlbumDetailActivity.this,
						AlbumDetailEditVideoActivity.class, ACTIVITY_REQUEST_CODE_VIDEO_EDIT, bundle, false);
			} else if ("2".equals(value)) {
				CustomDialog dialog = new CustomDialog(AlbumDetailActivity.this) {

					@Override
					public void clickOk() {
						deleteAlbum();
					}

					@Override
					public void clickCancel() {
						dismiss();
					}

				};
				dialog.show();
			}
			popMenu.dismiss();
		}
	};

	/**
	 * Shared by the back, collect, author and more views; the more view is wired only in initView,
	 * and only for the owner.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.activity_more) {
				popMenu.showAsDropDown(view);
			} else if (view.getId() == R.id.activity_back_btn) {
				doback();
			} else if (view.getId() == R.id.album_detail_collect_txt) {
				collect();
			} else if (view.getId() == R.id.album_detail_author_txt) {
				// Opens the personal page of oid, which by now may be the owner id returned by the
				// server.
				Bundle bundle = new Bundle();
				bundle.putSerializable("uid", oid);
				ActivityUtils.startActivityWithLeftAnim(AlbumDetailActivity.this, PersonalPageActivity.class, bundle,
						false);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent is ignored; both branches assume album is loaded, since the
		// sub-screens open only from the menu built in initView.
		if (data != null) {
			if (requestCode == ACTIVITY_REQUEST_CODE_MODIFY) {
				Album album = (Album) data.getSerializableExtra("album");
				// Copies only the name and notice into the current album, so its videos and other
				// fields are kept.
				this.album.setAname(album.getAname());
				this.album.setNotice(album.getNotice());
				((TextView) findViewById(R.id.album_detail_title_txt)).setText(this.album.getAname());
				if (!TextUtils.isEmpty(this.album.getNotice())) {
					((TextView) findViewById(R.id.album_detail_desc_txt)).setVisibility(View.VISIBLE);
				} else {
					((TextView) findViewById(R.id.album_detail_desc_txt)).setVisibility(View.GONE);
				}
				((TextView) findViewById(R.id.album_detail_desc_txt)).setText(this.album.getNotice());
				shouldUpdatePersonalPage = true;
			} else if (requestCode == ACTIVITY_REQUEST_CODE_VIDEO_EDIT) {
				Album album = (Album) data.getSerializableExtra("album");
				// The adapter receives the new list and is refreshed; the count text then uses the
				// list size, not video_count.
				this.album.setVideos(album.getVideos());
				adapter.setVideos(this.album.getVideos());
				adapter.notifyDataSetChanged();
				shouldUpdatePersonalPage = true;
				((TextView) findViewById(R.id.activity_album_detail_list_count)).setText(getString(
						R.string.album_detail_video_count, this.album.getVideos().size()));
			}
		}
	};

	/**
	 * Applies one confirmed collect toggle locally; e.g. logged in with isCollect false,
	 * appendItem adds aid to ids, ids is saved, isCollect becomes true and the label shows the
	 * un-collect text.
	 */
	private void collectSucc() {
		if (TextUtils.isEmpty(uid)) {
			if (isCollect) {
				dBService.deleteAlbum(Long.parseLong(aid));
			} else {
				dBService.saveAlbum(album);
			}
			// 让“我的”页面刷新
			AppPreferences.getInstance(AlbumDetailActivity.this).putBoolean("is_my_personal_page_update", true);
		} else {
			if (isCollect) {
				ids = CommonUtils.removeItem(ids, aid);
			} else {
				ids = CommonUtils.appendItem(ids, aid);
			}
			preferences.putString("album_collection_online_ids", ids);
		}
		// Flipped only after storage, because the branches above read the old value.
		isCollect = !isCollect;
		if (isCollect) {
			collectTxt.setText(getString(R.string.album_detail_un_collection));
			StatUtil.onEvent(AlbumDetailActivity.this, "user_album_collect");
			Logger.logVerbose("xq", "计数  user_album_collect");// 片单的收藏
		} else {
			collectTxt.setText(getString(R.string.album_detail_collection));
		}
		shouldUpdatePersonalPage = true;

	}

	/**
	 * Checks the network even for a logged-out user, who toggles at once without any request; a
	 * logged-in user waits for the server before collectSucc runs.
	 */
	private void collect() {
		if (NetworkUtils.getNetworkLevel(this) == 0) {
			Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// 非登录
		if (TextUtils.isEmpty(uid)) {
			collectSucc();
		} else {
			// 收藏接口
			String url;
			String content;
			if (!isCollect) {
				url = "http://search.example/glance/user/collect/";
				// Collecting sends the id as "aids", while cancelling sends it as "aid".
				content = "aids=" + aid + "&uid=" + uid;
			} else {
				url = "http://search.example/glance/user/collect_cancel/";
				content = "aid=" + aid + "&uid=" + uid;
			}
			AsyncHttpRequest.postAsync(url, content, new AsyncHttpRequest.ResultCallback() {

				@Override
				public void fail(String result) {
					// A transport failure goes through the load-failed branch, which shows a
					// generic toast and hides the loading view.
					HandlerMessenger.sendMessage(mHandler, MSG_LOAD_DATE_FAILED, result);
				}

				@Override
				public void call(String result) {
					// A null result from parseErrorMsg is treated as success.
					String errorMsg = CommonUtils.parseErrorMsg(result);
					if (errorMsg == null) {
						HandlerMessenger.sendMessage(mHandler, MSG_COLLECT_SUCCESS, result);
					} else {
						HandlerMessenger.sendMessage(mHandler, MSG_DELETE_FAILED, errorMsg);
					}
				}
			});

		}
	}

	/**
	 * Fetches the album with the owner id and album id; on success the JSON "data" field is parsed
	 * into an Album and handed to initView through the handler.
	 */
	private void loadDate() {
		if (NetworkUtils.getNetworkLevel(this) == 0) {
			Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
			loadingView.setVisibility(View.GONE);
			return;
		}
		String url = "http://search.example/glance/album/info/?uid=" + oid + "&aid=" + aid;
		AsyncHttpRequest.getAsync(url, new AsyncHttpRequest.ResultCallback() {
			@Override
			public void fail(String result) {
				HandlerMessenger.sendMessage(mHandler, MSG_LOAD_DATE_FAILED, result);
			}

			@Override
			public void call(String result) {
				try {
					String errorMsg = CommonUtils.parseErrorMsg(result);
					if (errorMsg == null) {
						JSONObject re = new JSONObject(result);
						// Written on the callback's thread before the message is sent, so initView
						// and the author click see the server's owner id.
						oid = re.getString("uid");
						Album album = JsonUtils.fromJson2(re.getString("data"), Album.class);
						HandlerMessenger.sendMessage(mHandler, MSG_LOAD_DATE_SUCCESS, album);
					} else {
						HandlerMessenger.sendMessage(mHandler, MSG_LOAD_DATE_FAILED, errorMsg);
					}
				} catch (JSONException e) {
					// Malformed JSON is reported through the same failure branch, using the
					// exception message as the toast text.
					HandlerMessenger.sendMessage(mHandler, MSG_LOAD_DATE_FAILED, e.getMessage());
				}
			}
		});
	}

	/**
	 * Sends the owner id oid as the uid; on success the handler sets RESULT_OK and finishes.
	 */
	private void deleteAlbum() {
		if (NetworkUtils.getNetworkLevel(this) == 0) {
			Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "http://search.example/glance/album/del/";
		String content = "aids=" + aid + "&uid=" + oid;
		AsyncHttpRequest.postAsync(url, content, new AsyncHttpRequest.ResultCallback() {

			@Override
			public void fail(String result) {
				HandlerMessenger.sendMessage(mHandler, MSG_DELETE_FAILED, result);
			}

			@Override
			public void call(String result) {
				String errorMsg = CommonUtils.parseErrorMsg(result);
				if (errorMsg == null) {
					HandlerMessenger.sendMessage(mHandler, MSG_DELETE_SUCCESS, result);
				} else {
					HandlerMessenger.sendMessage(mHandler, MSG_DELETE_FAILED, errorMsg);
				}
			}
		});
	}

	/**
	 * Runs only from MSG_LOAD_DATE_SUCCESS; it stores the album, builds the menu and list, and
	 * stamps the intent's aid onto the album.
	 */
	private void initView(Album album) {
		loadingView.setVisibility(View.GONE);
		this.album = album;
		this.album.setAid(Long.parseLong(aid));
		popMenu = new PopMenu(this);
		popMenu.addItems(new String[] { getString(R.string.album_detail_pop_item_modify),
				getString(R.string.album_detail_pop_item_edit) });

		// 比较片单作者ID判断登录用户是否是片单拥有者
		if (uid.equalsIgnoreCase(new StringBuilder(String.valueOf(album.getOwner_id())).toString())) {
			collectTxt.setVisibility(View.GONE);
		}
		// The delete item, tag "2", is added only when mine is not "1"; when mine is "1" the
		// collect view is hidden instead.
		if (!"1".equals(album.getMine())) {
			popMenu.addItems(new String[] { getString(R.string.album_detail_pop_item_delete) });
		} else {
			// 我的片单不显示收藏
			collectTxt.setVisibility(View.GONE);
		}
		popMenu.setOnClickListener(mPopOnClickListener);
		// With a null oid the more view keeps its layout visibility; otherwise it shows only when
		// oid and uid match after trimming, ignoring case.
		if (oid != null) {
			if (oid.trim().equalsIgnoreCase(uid.trim())) {
				findViewById(R.id.activity_more).setVisibility(View.VISIBLE);
				findViewById(R.id.activity_more).setOnClickListener(mOnClickListener);
			} else {
				findViewById(R.id.activity_more).setVisibility(View.GONE);
			}
		}

		((TextView) findViewById(R.id.album_detail_title_txt)).setText(album.getAname());
		((TextView) findViewById(R.id.album_detail_author_txt)).setText(getString(R.string.album_detail_author,
				album.getOwner_name()));
		// A non-empty notice only sets the text, so the view keeps its layout visibility;
		// onActivityResult toggles it explicitly.
		if (TextUtils.isEmpty(album.getNotice())) {
			((TextView) findViewById(R.id.album_detail_desc_txt)).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.album_detail_desc_txt)).setText(album.getNotice());
		}
		((TextView) findViewById(R.id.activity_album_detail_list_count)).setText(getString(
				R.string.album_detail_video_count, album.getVideo_count()));
		ImageView img = (ImageView) findViewById(R.id.album_detail_img);
		ThumbnailLoader.displayPoster(album.getCover_url(), img);

		// Created here only; the video-edit branch of onActivityResult depends on it.
		adapter = new VideoListAdapter(getApplicationContext(), album.getVideos());
		ListView listView = (ListView) findViewById(R.id.album_detail_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mOnItemClickListener);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the Video through the parent's adapter at the clicked position, then launches
			// the player with its page url, its name, the whole album and a source tag.
			final Video videoDetail = (Video) parent.getAdapter().getItem(position);

			StatUtil.onEventWithParam(AlbumDetailActivity.this, "play_by_web", "user_album");

			Logger.logVerbose("xq", "计数  play_by_web  user_album");// 点击片单列表中的影片

			String playUrl = videoDetail.getPage_url();
			PlayerLauncher.playAlbum(AlbumDetailActivity.this, playUrl, videoDetail.getVname(), album, "AlbumDetailActivity");


			StatUtil.onEventWithParam(AlbumDetailActivity.this, "user_video_page_display", "1");

			Logger.logVerbose("xq", "计数  user_video_page_display  1");// 通过片单详情进入播放
		}

	};

	/**
	 * From PlayDetailsActivity or a push, back opens DetailsBrowserActivity instead of returning
	 * to a caller.
	 */
	private void doback() {
		if ("PlayDetailsActivity".equalsIgnoreCase(from)||"push".equalsIgnoreCase(from)) {
			ActivityUtils.startActivityWithLeftAnim(this, DetailsBrowserActivity.class, null, true);
		} else {
			// Without a change the result stays unset, so the caller is not told to refresh.
			if (shouldUpdatePersonalPage) {
				setResult(RESULT_OK);
			}
			ActivityUtils.finishWithRightAnim(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is routed to doback and consumed, so the result and animation rules there always
		// apply.
		case KeyEvent.KEYCODE_BACK:
			doback();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Clears queued messages; any later arrival is still dropped by the isRunning check in
			// handleMessage.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		isRunning = false;
	}

}
