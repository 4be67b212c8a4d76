/*
 * Builds an album from the video passed in by the caller, then adds that video to the new album,
 * and opens the album's page when both steps succeed. A tap on the done button starts createAlbum,
 * whose network callback calls synTaskAddVideoToAlbum with the album id from the reply. Each
 * outcome is posted as a message to MyHandler, which runs the UI updates. The loading view is
 * shown for the whole chain and is hidden by every handled message, so it doubles as a busy flag
 * shared by both requests.
 */
package com.lorririx.yeelion.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.util.ThumbnailLoader;
import com.lorririx.yeelion.view.ContainsEmojiEditText;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONObject;

public class CreateAlbumActivity extends SwipeBackActivity implements
		View.OnClickListener {
	/**
	 * Message codes posted from the network callbacks to MyHandler; msg.obj carries either an
	 * error text or, on final success, the album id.
	 */
	private final static int CREATE_NEW_ALBUM_SUCCESS = 20001;
	private final static int CREATE_NEW_ALBUM_FAILED = 20002;
	private final static int ADD_VIDEO_TO_ALBUM_FAILED = 20003;
	private final static int ADD_VIDEO_TO_ALBUM_SUCCESS = 20004;
	private RelativeLayout progressBar;
	private ImageView backBtn;
	private ImageView albumImg;
	private ContainsEmojiEditText vlListNameInput;
	private TextView creatDoneBtn;
	private String videoTitle = "";
	private String videoUrl = "";
	private String coverUrl = "";
	/**
	 * "-1" marks that no user is logged in; onClick refuses to create an album while it keeps this
	 * value.
	 */
	private String userID = "-1";
	private MyHandler mHandler;
	private AppPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_new_videolist);
		pref = AppPreferences.getInstance(this);
		mHandler = new MyHandler(this);
		userID = pref.readStringOr("user_id", "-1");
		// Missing extras leave these fields null rather than empty.
		videoTitle = getIntent().getStringExtra("videoTitle");
		videoUrl = getIntent().getStringExtra("videoUrl");
		coverUrl = getIntent().getStringExtra("videoCover");
		initialViews();
	}

	private void initialViews() {

		((TextView) findViewById(R.id.activity_title))
				.setText(getString(R.string.videolist_create_title));
		vlListNameInput = (ContainsEmojiEditText) findViewById(R.id.videolist_name_input);
		creatDoneBtn = (TextView) findViewById(R.id.create_done_btn);
		// The filter is set before setText, so a prefilled title longer than 50 characters is cut
		// to 50.
		vlListNameInput
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		vlListNameInput.setText(videoTitle);
		progressBar = (RelativeLayout) findViewById(R.id.loadingView);
		progressBar.setVisibility(View.GONE);
		backBtn = (ImageView) findViewById(R.id.activity_back_btn);
		albumImg = (ImageView) findViewById(R.id.videolist_thumbnail_pic);
		ThumbnailLoader.displayPoster(coverUrl, albumImg);
		backBtn.setOnClickListener(this);
		creatDoneBtn.setOnClickListener(this);
	}

	private boolean isAllInputLegal() {
		String name = vlListNameInput.getText().toString() + "";
		if (name == null)
			return false;
		// An empty name is rejected, but a name made only of spaces passes.
		if (name.length() <= 0)
			return false;
		return true;
	}

	private void createAlbum() {
		// A visible loading view means a request chain is still running, so a second tap is
		// ignored until MyHandler hides it.
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		// Level 0 is treated as offline: no request is sent and the loading view stays hidden.
		if (NetworkUtils.getNetworkLevel(this) == 0) {
			Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		String url = "http://search.videoapp.example/glance/album/add/";
		String name = vlListNameInput.getText().toString() + "";
		try {
			// Encoding keeps characters such as & or = in the name from splitting the form fields;
			// for example, A&B is sent as A%26B.
			name = URLEncoder.encode(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String params = "uid=" + userID + "&aname=" + name + "&cover_url="
				+ URLEncoder.encode(String.valueOf(coverUrl)) + "&notice=";
		AsyncHttpRequest.postAsync(url, params,
				new AsyncHttpRequest.ResultCallback() {

					@Override
					public void fail(String errorMsg) {
						mHandler.obtainMessage(CREATE_NEW_ALBUM_FAILED,
								errorMsg).sendToTarget();
					}

					@Override
					public void call(String result) {
						try {
							// JSONObject.getString throws when a key is missing, so a reply
							// without msg lands in the catch and is reported as a failure with the
							// text error, even when status is 0.
							JSONObject json = new JSONObject(result);
							String status = json.getString("status");
							String msg = json.getString("msg");
							if (status != null && status.equals("0")) {
								String aid = json.getString("aid");
								// The loading view stays visible here, because only the second
								// request's result reaches the handler on this path.
								synTaskAddVideoToAlbum(aid);
							} else {
								mHandler.obtainMessage(CREATE_NEW_ALBUM_FAILED,
										msg).sendToTarget();
							}
						} catch (Exception e) {
							mHandler.obtainMessage(CREATE_NEW_ALBUM_FAILED,
									"error").sendToTarget();
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 将当前视频加入指定片单
	 */
	public void synTaskAddVideoToAlbum(final String aid) {
		String url = "http://search.videoapp.example/glance/video/add/";
		String name = "";
		try {
			name = URLEncoder.encode(videoTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The album id from the create reply links the video to the new album; if encoding the
		// title fails, the name is sent empty.
		String params = "uid=" + userID + "&name=" + name + "&page_url="
				+ URLEncoder.encode(String.valueOf(videoUrl)) + "&aid=" + aid + "&img_url=" + URLEncoder.encode(String.valueOf(coverUrl));
		AsyncHttpRequest.post(url, params,
				new AsyncHttpRequest.ResultCallback() {

					@Override
					public void fail(String errorMsg) {
						mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED,
								errorMsg).sendToTarget();
					}

					@Override
					public void call(String result) {
						try {
							JSONObject json = new JSONObject(result);
							String status = json.getString("status");
							String msg = json.getString("msg");
							if (status != null && status.equals("0")) {
								// The album id rides in msg.obj so the success branch can open
								// that album.
								mHandler.obtainMessage(
										ADD_VIDEO_TO_ALBUM_SUCCESS, aid)
										.sendToTarget();
							} else {
								mHandler.obtainMessage(
										ADD_VIDEO_TO_ALBUM_FAILED, msg)
										.sendToTarget();
							}
						} catch (Exception e) {
							mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED,
									"error").sendToTarget();
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_done_btn:
			if (userID.equals("-1")) {
				Toast.makeText(this, "没有任何用户登录", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isAllInputLegal()) {
				createAlbum();
			}
			break;
		case R.id.activity_back_btn:
			ActivityUtils.finishWithRightAnim(this);
			break;
		default:
			break;
		}
	}

	private static class MyHandler extends Handler {
		/**
		 * A weak reference lets the activity be collected while a request is pending; messages
		 * that arrive after that are dropped.
		 */
		WeakReference<CreateAlbumActivity> thisLayout;

		MyHandler(CreateAlbumActivity thisLayout) {
			this.thisLayout = new WeakReference<CreateAlbumActivity>(thisLayout);
		}

		@Override
		public void handleMessage(Message msg) {
			CreateAlbumActivity activity = thisLayout.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case CREATE_NEW_ALBUM_SUCCESS:
				activity.progressBar.setVisibility(View.GONE);
				break;
			case CREATE_NEW_ALBUM_FAILED:
				activity.progressBar.setVisibility(View.GONE);
				Toast.makeText(activity,
						"加入片单失败：" + msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case ADD_VIDEO_TO_ALBUM_FAILED:
				activity.progressBar.setVisibility(View.GONE);
				Toast.makeText(activity,
						"加入片单失败：" + msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case ADD_VIDEO_TO_ALBUM_SUCCESS:
				activity.progressBar.setVisibility(View.GONE);
				Toast.makeText(activity, "加入片单成功", Toast.LENGTH_SHORT).show();
				StatUtil.onEvent(activity, "user_video_page_add");
				LogUtils.logVerbose("xq", "计数  user_video_page_add" );
				activity.pref.putBoolean("is_my_personal_page_update", true);
				String aid = msg.obj.toString();
				// The uid is read again from preferences instead of the userID field, with the
				// same -1 default.
				String uid = activity.pref.readStringOr("user_id", "-1");
				Bundle extras = new Bundle();
				extras.putString("aid", aid);
				extras.putString("uid", uid);
				extras.putString("fromTag", "CreateAlbumActivity");
				StatUtil.onEventWithParam(activity, "user_album_page_display",
						"4");
				LogUtils.logVerbose("xq", "计数  user_album_page_display  4");
				// The new screen gets the album id, the user id and a tag naming this screen as
				// its origin.
				ActivityUtils.startActivityWithLeftAnim(activity,
						AlbumDetailActivity.class, extras, true);
				break;
			default:
				break;
			}
		}
	}
}
