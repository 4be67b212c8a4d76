/*
 * Lets the user pick a nickname and an avatar, then either registers a new user or updates an
 * existing one on a remote service. The "uid" intent extra chooses the mode: "-1" means no
 * registered user, while any other value fills the form from the "username" and "userImg" extras
 * and keeps backups of both. On submit the name is validated, then the form fields are posted with
 * AsyncHttpRequest. The callbacks parse the JSON reply and post success or failure messages to
 * MyHandler, which runs on the thread that created it in onCreate and shows the result. After a
 * registration the local album collection is uploaded. The avatar is picked in
 * HeadImgSelectActivity through request code 301.
 */
package com.lorririx.yeelion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.AvatarRes;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.Logger;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.view.ContainsEmojiEditText;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModifyActivity extends SwipeBackActivity implements View.OnClickListener {

	private static final int MSG_UPDATE_USER_INFO_SUC = 33;
	private static final int MSG_UPDATE_USER_INFO_FAILED = 34;
	private ImageView backBtn;
	private TextView submitBtn;
	private ImageView userImgView;
	private TextView userImgChangeTxt;
	private ImageView rightArrowView;
	private ContainsEmojiEditText userNameInput;
	private TextView userNameExistedTips;
	private AppPreferences pref;
	private CollectionHistoryStore db;
	
	private MyHandler userHandler;
	
	/**
	 * Both the registration callback and the update callback report through these two codes.
	 */
	private static final int MSG_REGISTER_SUCCESS = 31;
	private static final int MSG_REGISTER_FAILED = 32;
	
	/**
	 * "-1" marks an unregistered user, and the submit button chooses between register and update
	 * by it. userImg holds the avatar number as a string and defaults to "1".
	 */
	private String userID = "-1";
	private String userImg = "1";
	private String userName = "";
	
	/**
	 * Taken from the intent when the screen opens. updateUserInfo compares the form against them
	 * to skip the request when nothing changed, and to leave out the name when only the avatar
	 * changed.
	 */
	private String nameBackup;
	private String userImgBackup;
	@Override
	protected void onCreate(Bundle savedBundleInstance) {
		super.onCreate(savedBundleInstance);
		setContentView(R.layout.activity_userinfo_modify);
		userHandler = new MyHandler(this);
		pref = AppPreferences.getInstance(this);
		db = CollectionHistoryStore.getInstance(this);
		// This preference value is replaced by the "uid" extra a few lines below; only the extra
		// decides the mode.
		userID = pref.readStringOr("user_id", "-1");
		initialViews();
		
		userID = getIntent().getStringExtra("uid");
		if (userID.equals("-1")) {
			initialData(false);
		} else {
			userImg = getIntent().getStringExtra("userImg");
			userName = getIntent().getStringExtra("username");
			nameBackup = userName;
			userImgBackup = userImg;
			initialData(true);
		}
		
	}
	
	private void initialViews() {
		TextView titleText = (TextView) findViewById(R.id.activity_title);
		titleText.setText(getString(R.string.userinfo_modify_title));
		backBtn = (ImageView) findViewById(R.id.activity_back_btn);
		userImgView = (ImageView) findViewById(R.id.userinfo_img_view);
		rightArrowView = (ImageView) findViewById(R.id.userinfo_right_arrow_img);
		userNameExistedTips = (TextView) findViewById(R.id.userinfo_name_existed_tips);
		userImgChangeTxt = (TextView) findViewById(R.id.userinfo_img_change_text);
		submitBtn = (TextView) findViewById(R.id.userinfo_modify_submit_btn);
		userNameInput = (ContainsEmojiEditText) findViewById(R.id.userinfo_name_input);
		// Caps the nickname at 15 characters.
		userNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		userNameInput.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		userImgView.setOnClickListener(this);
		rightArrowView.setOnClickListener(this);
		userImgChangeTxt.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	
	private void initialData(boolean isUserRegistered) {
		if (isUserRegistered) {
			userNameInput.setText(userName);
			// An avatar string longer than one character gets the default user_1 drawable. A
			// one-character string is parsed as the avatar number for AvatarRes, so "3" becomes
			// getAvatarResId(3). The background is reset to 0 before the new resource is set.
			if(userImg.length() > 1){
				userImgView.setBackgroundResource(R.drawable.user_1);
			}else{
				try {
					Integer.parseInt(userImg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				userImgView.setBackgroundResource(0);
				userImgView.setBackgroundResource(AvatarRes
						.getAvatarResId(Integer.parseInt(userImg)));
			}
		} else {
			// With no user, only a hint is shown. Avatar 1 is displayed to match the default
			// userImg of "1".
			userNameInput.setHint(getResources().getString(R.string.personalpage_noname_show_text));
			userImgView.setBackgroundResource(AvatarRes
					.getAvatarResId(1));
		}
	}
	
	/**
	 * Also stores the raw input in userName, which login then sends. Both empty input and input
	 * made only of spaces are rejected, so "   " becomes "" after the spaces are removed and the
	 * warning toast is shown. Only space characters are stripped, not other whitespace.
	 */
	private boolean checkNewUserData() {
		boolean isLegal = false;
		userName = userNameInput.getText().toString() + "";

		String trimuName = userName.replaceAll(" ","");
		if (userName.length() <= 0) {
			Toast.makeText(this, R.string.username_no_input_warning,
					Toast.LENGTH_SHORT).show();
		} else if(trimuName.length() < 1){
			Toast.makeText(this, R.string.username_no_input_warning,
					Toast.LENGTH_SHORT).show();
		}else {
			isLegal = true;
		}
		return isLegal;
	}
	
	/**
	 * Same checks as checkNewUserData, but userName is not written here; updateUserInfo reads the
	 * input again.
	 */
	private boolean checkModifiedUserData() {
		boolean isLegal = false;
		String inputName = userNameInput.getText().toString() + "";
		String trimuName = inputName.replaceAll(" ","");
		if (inputName.length() <= 0) {
			Toast.makeText(this, R.string.username_no_input_warning,
					Toast.LENGTH_SHORT).show();
		} else if(trimuName.length() < 1){
			Toast.makeText(this, R.string.username_no_input_warning,
					Toast.LENGTH_SHORT).show();
		}else {
			isLegal = true;
		}
		return isLegal;
	}
	
	/**
	 * Stops with a toast when the network level is 0. Only the name is URL-encoded, while the
	 * avatar and device id go in unchanged. The reply handling mirrors updateUserInfo: a status
	 * other than "-1" with a non-empty uid counts as success, and anything else posts the server's
	 * msg, or "error" when the JSON cannot be parsed.
	 */
	private void login () {
		if (NetworkUtils.getNetworkLevel(UserInfoModifyActivity.this) == 0) {
			Toast.makeText(this,
					R.string.net_connect_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String deviceId = CommonUtils.getDeviceUniqueId(getApplicationContext());
		String encodedUserName="";
		try {
			encodedUserName = URLEncoder.encode(userName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpRequest.postAsync("http://search.videoportal.example/glance/user/add/", "name="+encodedUserName+"&head_url="+userImg+"&device="+deviceId, new AsyncHttpRequest.ResultCallback() {
			
			@Override
			public void fail(String json) {
				
				UserInfoModifyActivity.this.userHandler.obtainMessage(MSG_REGISTER_FAILED, json)
						.sendToTarget();
			}
			
			@Override
			public void call(String json) {

				try {
					JSONObject jso = new JSONObject(json);
					String status = jso.getString("status");
					String msg = jso.getString("msg");
					if (status != null && !status.equals("-1")) {
						String uId = jso.getString("uid");
						if (!TextUtils.isEmpty(uId) ) {
							pref.putString("user_id",uId);
							UserInfoModifyActivity.this.userID = uId;
							// The collection upload is started with the new uid before the success
							// message is posted.
							updateLocalCollectionSyn(uId);
							
							UserInfoModifyActivity.this.userHandler.obtainMessage(
									MSG_REGISTER_SUCCESS, "0").sendToTarget();
						}else {
							UserInfoModifyActivity.this.userHandler.obtainMessage(
									MSG_REGISTER_FAILED, msg)
									.sendToTarget();
							
							return;
						}
					} else {
						UserInfoModifyActivity.this.userHandler.obtainMessage(
								MSG_REGISTER_FAILED, msg)
								.sendToTarget();
					}
				} catch (JSONException ex) {
					UserInfoModifyActivity.this.userHandler.obtainMessage(MSG_REGISTER_FAILED,
							"error").sendToTarget();
					ex.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Posts the id of every album in the local store as a comma-joined "aids" parameter together
	 * with the uid. Local albums are cleared only when the reply's status is 0, so a failure or
	 * another status keeps them. Example: ids 12 and 40 with uid 7 give "aids=12,40&uid=7". The
	 * method returns early, without any request, when offline (with a toast), when uid is null or
	 * "-1", or when there are no albums.
	 */
	private void updateLocalCollectionSyn(String uid) {
		if (NetworkUtils.getNetworkLevel(UserInfoModifyActivity.this) == 0) {
			Toast.makeText(UserInfoModifyActivity.this,
					R.string.net_connect_error, Toast.LENGTH_SHORT).show();
		} else {

			if (uid == null || uid.equals("-1")) {
				return;
			}
			ArrayList<Album> albums = new ArrayList<Album>();
			albums.addAll(db.getAlbums());
			if (albums == null || albums.size() < 1) {
				return;
			}
			String actionUrl = "http://search.videoportal.example/glance/user/collect/";
			// comma-separated album ids of the local collection
			String postaids = "";
			for (int i = 0; i < albums.size(); i++) {
				postaids += albums.get(i).getAid();
				// A comma follows every id except the last one.
				if (i != albums.size() - 1) {
					postaids += ",";
				}
			}
			String params = "aids=" + postaids + "&uid=" + uid;
			AsyncHttpRequest.post(actionUrl, params, new AsyncHttpRequest.ResultCallback() {

				@Override
				public void fail(String error) {
				}

				@Override
				public void call(String result) {
					try {
						if (result == null) {
							return;
						}
						JSONObject obj = new JSONObject(result);
						int stats = obj.getInt("status");
						if (stats == 0) {
							db.clearAlbums();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}
	
	/**
	 * Re-reads the name from the input, because checkModifiedUserData does not store it.
	 */
	private void updateUserInfo () {
		if (NetworkUtils.getNetworkLevel(UserInfoModifyActivity.this) == 0) {
			Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
			return;
		}

		userName = userNameInput.getText().toString() + "";
		String encodedUserName = "";
		try {
			 encodedUserName = URLEncoder.encode(userName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When neither the name nor the avatar changed, the screen finishes with RESULT_OK and no
		// request is sent. Otherwise the name is sent only if it changed: if only the avatar
		// changed to "5", the body is "head_url=5&uid=" followed by userID.
		if(userName.equals(nameBackup) && userImg.equals(userImgBackup)){
			setResult(Activity.RESULT_OK);
			ActivityUtils.finishWithRightAnim(this);
		}else{
			AsyncHttpRequest.postAsync("http://search.videoportal.example/glance/user/update/", 
					userName.equals(nameBackup)? "head_url="+userImg+"&uid="+userID : "head_url="+userImg+"&name="+encodedUserName+"&uid="+userID, new AsyncHttpRequest.ResultCallback() {

				@Override
				public void fail(String error) {
					UserInfoModifyActivity.this.userHandler.obtainMessage(
							MSG_REGISTER_FAILED, error).sendToTarget();
				}

				@Override
				public void call(String jsonStr) {
					Logger.logVerbose("xq", jsonStr);
					try {
						JSONObject jso = new JSONObject(jsonStr);
						String status = jso.getString("status");
						String msg = jso.getString("msg");
						if (status != null && !status.equals("-1")) {
							String uid = jso.getString("uid");
							if (!TextUtils.isEmpty(uid)) {
								pref.putString("user_id", uid);
								UserInfoModifyActivity.this.userID = uid;
								
								UserInfoModifyActivity.this.userHandler.obtainMessage(
										MSG_REGISTER_SUCCESS, "0").sendToTarget();
							} else {
								UserInfoModifyActivity.this.userHandler.obtainMessage(
										MSG_REGISTER_FAILED, msg)
										.sendToTarget();
							
							}
						} else {
							UserInfoModifyActivity.this.userHandler.obtainMessage(
									MSG_REGISTER_FAILED, msg).sendToTarget();

						}
					} catch (JSONException ex) {
						UserInfoModifyActivity.this.userHandler.obtainMessage(
								MSG_REGISTER_FAILED, "error").sendToTarget();
						ex.printStackTrace();
					}
					
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			setResult(Activity.RESULT_OK);
			ActivityUtils.finishWithRightAnim(this);
			break;
		case R.id.userinfo_name_input:
			// Tapping the name field makes it focusable and shows the cursor, so editing starts on
			// that tap.
			userNameInput.setFocusable(true);  
			userNameInput.setFocusableInTouchMode(true);  
			userNameInput.requestFocus();  
			userNameInput.setCursorVisible(true);
			break;
		case R.id.userinfo_img_view:
		case R.id.userinfo_right_arrow_img:
		case R.id.userinfo_img_change_text:
			// All three avatar views open the selector and pass the current userImg, so the
			// selector can mark it.
			Intent it = new Intent();
			it.putExtra("userImageID",userImg);
			it.setClass(this,HeadImgSelectActivity.class);
			startActivityForResult(it,301);
			break;
		case R.id.userinfo_modify_submit_btn:
			// "-1" means registration; any other id means an update of that user.
			if (userID.equals("-1")) {
				if (checkNewUserData()) {
					login();
				}
			} else {
				if (checkModifiedUserData()) {
					updateUserInfo();
				}
			}
			
			
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The change is applied only for request 301 with RESULT_OK. A selectNo of -1 means
		// nothing was picked. Otherwise userImg becomes the number as a string, for example 4
		// becomes "4", and that value is sent on the next submit.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 301){
				int selectNo = data.getIntExtra("selectNo",-1);
				if(selectNo != -1){
					userImg = ""+selectNo;
					userImgView.setBackgroundResource(0);
					userImgView.setBackgroundResource(AvatarRes
							.getAvatarResId(selectNo));
				}
			}
		}
		
	}
	

	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep a finished
	 * screen alive, and it drops messages once the activity is gone. A failure message whose text
	 * equals the fixed duplicate-name text shows the inline tip; any other failure hides the tip
	 * and shows a toast with the text.
	 */
	private static class MyHandler extends Handler {
		
		WeakReference<UserInfoModifyActivity> thisLayout;

		MyHandler(UserInfoModifyActivity layout) {
			thisLayout = new WeakReference<UserInfoModifyActivity>(layout);
		}
		@Override
		public void handleMessage(Message msg) {
			UserInfoModifyActivity outerThis = thisLayout.get();
			if (outerThis == null) {
				return;
			}
			switch (msg.what) {
			case MSG_REGISTER_SUCCESS:
				Toast.makeText(outerThis, "修改成功！", Toast.LENGTH_SHORT).show();
				outerThis.setResult(Activity.RESULT_OK);
				ActivityUtils.finishWithRightAnim(outerThis);
				break;
			case MSG_REGISTER_FAILED:
				// msg.obj must be non-null here; both callbacks always pass a string.
				String infoStr = msg.obj.toString();
				if ("昵称重复，请重新填写!".equals(infoStr)) {
					outerThis.userNameExistedTips.setVisibility(View.VISIBLE);
				} else {
					outerThis.userNameExistedTips.setVisibility(View.GONE);
					Toast.makeText(outerThis, "用户修改失败："+infoStr, Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_UPDATE_USER_INFO_SUC:
				Toast.makeText(outerThis, "修改成功！", Toast.LENGTH_SHORT).show();
				outerThis.setResult(Activity.RESULT_OK);
				ActivityUtils.finishWithRightAnim(outerThis);
				break;
			case MSG_UPDATE_USER_INFO_FAILED:
				String infoStr1 = msg.obj.toString();
				if ("昵称重复，请重新填写!".equals(infoStr1)) {
					outerThis.userNameExistedTips.setVisibility(View.VISIBLE);
				} else {
					outerThis.userNameExistedTips.setVisibility(View.GONE);
					Toast.makeText(outerThis, "用户修改失败："+infoStr1, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}	
	
}
