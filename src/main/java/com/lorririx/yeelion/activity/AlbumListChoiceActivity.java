/*
 * Lets a user pick one of their albums and add to it a video passed in by Intent extras,
 * registering a new account first when no user id is stored. onCreate reads the extras and the
 * stored id. It then either fills the list with one local placeholder album or fetches the user's
 * albums from the server. Every network callback posts a message to MyHandler, which updates
 * views, shows toasts and opens the next screen. A registration stores the new uid in preferences
 * and in userID, which then decides which path later clicks take, and uploads locally saved
 * collection ids.
 */
package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.VideoChecklistAdapter;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.AlbumLessParam;
import com.lorririx.yeelion.domain.HomePageList;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.net.AsyncHttpRequest.ResultCallback;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.AvatarRes;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.JsonUtils;
import com.lorririx.yeelion.util.Logger;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.view.ContainsEmojiEditText;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumListChoiceActivity extends SwipeBackActivity implements OnClickListener{
	private ListView 		albumList;
	private ArrayList<AlbumLessParam> albumListData = new ArrayList<AlbumLessParam>();
	private VideoChecklistAdapter vlAdapter;
	private ImageView		backBtn,headImgSelect;
	private View 			addBtn; 
	private ContainsEmojiEditText 		usernameInput;
	/**
	 * Index of the chosen row, or -1 while nothing is chosen; only the item click listener sets
	 * it, and checkSubmitData refuses to submit while it is -1.
	 */
	private int 			selectPosition = -1;
	private AppPreferences	 pref;
	/**
	 * Avatar number sent as head_url when registering; starts at 1 and is replaced by the avatar
	 * picker's result in onActivityResult.
	 */
	private int  			headImgIndex = 1;
	private View 			footerView;
	private View 			createView;
	private String 			videoTitle="",videoUrl="",coverUrl = "";
	private CollectionHistoryStore db;
	/**
	 * "-1" is the not-logged-in sentinel; onClick, isUserLogin and updateLocalCollectionSyn all
	 * branch on it, and a successful registration overwrites it.
	 */
	private String userID = "-1";
	private View nameInputView,addToTipsView;//用户未登录时，显示的起昵称输入框
	
	private TextView		userNameExitedTip,secondDivider;
	private RelativeLayout 	progressBar;
	private MyHandler mHandler;
	/**
	 * Values for Message.what; each callback sends one of these, with obj holding a HomePageList,
	 * an error text or an album id.
	 */
	private static final int GET_USER_ALBUM_SUCCESS  = 10001;
	private static final int GET_USER_ALBUM_FAILED	 = 10002;
	private static final int NEW_REGISTER_USER_SUCCESS = 10003;
	private static final int NEW_REGISTER_USER_FAILED = 10004;
	private static final int ADD_VIDEO_TO_ALBUM_SUCCESS = 10005;
	private static final int ADD_VIDEO_TO_ALBUM_FAILED = 10006;
  
	private String nameInput = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_videolist);
	    videoTitle = getIntent().getStringExtra("videoTitle");
	    videoUrl = getIntent().getStringExtra("videoUrl");
	    coverUrl = getIntent().getStringExtra("coverUrl");
	    // Caps the title at 25 characters before any request encodes it, so a 30-character title
	    // keeps its first 25.
	    if(videoTitle.length() > 25){
			videoTitle = videoTitle.substring(0,25);
		}
	    pref = AppPreferences.getInstance(this);
	    // The Handler is created here, so handleMessage runs on this thread; it must exist before
	    // getalbumListData because every callback posts to it.
	    mHandler = new MyHandler(this);
	    db = CollectionHistoryStore.getInstance(this);
	    userID = pref.readStringOr("user_id", "-1");
	    initialViews();
	    // With no stored id, the list holds one local placeholder album; otherwise the user's
	    // albums are fetched from the server.
	    if(userID.equals("-1")){
	    	initialAlbumListData();
	    }else{
	    	//加载片单数据
	    	getalbumListData();
	    }
	}
	
	private void initialViews(){
		nameInputView = findViewById(R.id.username_input_area);
		addToTipsView = findViewById(R.id.add_to_tips_area);
		usernameInput = (ContainsEmojiEditText) findViewById(R.id.username_input_text);
		// Caps the typed nickname at 30 characters.
		usernameInput.setFilters(new InputFilter[]{
			new LengthFilter(30)					
		});
		//设置标题
		TextView title = (TextView) findViewById(R.id.activity_title);
		title.setText(getString(R.string.videolist_choice_page_title));
		
		progressBar	= (RelativeLayout) findViewById(R.id.loadingView);  
		progressBar.setVisibility(View.GONE);
		//文字提示
		userNameExitedTip = (TextView) findViewById(R.id.username_existed_tips);
		secondDivider = (TextView)findViewById(R.id.second_divider);
		albumList   = (ListView)findViewById(R.id.videolist_listview);
		backBtn     = (ImageView)findViewById(R.id.activity_back_btn);
		headImgSelect    = (ImageView)findViewById(R.id.headImg_select_btn);
		addBtn     = (TextView)findViewById(R.id.add_submit_btn);
	  
		// Must run after the input, tips and divider views are looked up, because it toggles their
		// visibility.
		isUserLogin();
		
		vlAdapter   = new VideoChecklistAdapter(this,albumListData);
		// The footer is added before setAdapter, which older ListView versions require.
		addFooterView();
		albumList.setAdapter(vlAdapter);
		albumListSelect();
	  
		backBtn.setOnClickListener(this);
		headImgSelect.setOnClickListener(this);
		addBtn.setOnClickListener(this);
	}
	/**
	 * 判断用户是否已经登录
	 */
	private void isUserLogin(){
		//从SharedPreferences中读取user_id
		userID = pref.readStringOr("user_id", "-1");
		if(userID == null || userID.equals("-1")){
			//没有登录时，显示昵称和头像选择；
			nameInputView.setVisibility(View.VISIBLE);
			addToTipsView.setVisibility(View.VISIBLE);
			secondDivider.setVisibility(View.VISIBLE);
		}else{
			//用户已登录，有user_id,不显示
			nameInputView.setVisibility(View.GONE);
			addToTipsView.setVisibility(View.GONE);
			secondDivider.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("InflateParams")
	private void addFooterView(){
		footerView = LayoutInflater.from(this).inflate(R.layout.videolist_add_footerview, null);
		albumList.addFooterView(footerView);
		createView = footerView.findViewById(R.id.add_videolist_area);
		createView.setOnClickListener(this);
	}
	
	private void albumListSelect(){
		albumList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at position size(), so this check ignores it. Tapping row 2
				// of 3 clears every flag, sets row 2 and stores 2 in selectPosition.
				if(position < albumListData.size()){
					for(int i = 0;i < albumListData.size();i++){
						albumListData.get(i).setSelected(false);
					}
					albumListData.get(position).setSelected(true);
					selectPosition = position;
					vlAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	//获取用户的片单数据
	private void getalbumListData(){
		// A network level of 0 is treated as offline, and no request is sent.
		if(NetworkUtils.getNetworkLevel(this) == 0){
			Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
		}else{
			String param = "?uid="+userID;
			AsyncHttpRequest.getAsync("http://api.videoapp.example/glance/user/home/"+param, new ResultCallback() {
				@Override
				public void fail(String arg0) {
					
					mHandler.obtainMessage(GET_USER_ALBUM_FAILED, arg0).sendToTarget();
				}
				
				@Override
				public void call(String arg0) {
					try {
						
						JSONObject res = new JSONObject(arg0);
						// Only status 0 counts as success; then the data field is parsed into a
						// HomePageList, otherwise the server's msg is forwarded.
						if(res.getInt("status") == 0){
							HomePageList  userData = JsonUtils.fromJson2(res.getString("data"), HomePageList.class);
							
							mHandler.obtainMessage(GET_USER_ALBUM_SUCCESS, userData).sendToTarget();
						}else{
							mHandler.obtainMessage(GET_USER_ALBUM_FAILED, res.getString("msg")).sendToTarget();
						}
						
					} catch (Exception e) {
						// Any parse or field error is reported as the plain text "error".
						mHandler.obtainMessage(GET_USER_ALBUM_FAILED, "error").sendToTarget();
						e.printStackTrace();
					}
				}
			});
		}
	}
	/** 未登录时，注册新用户并加入视频 */
	private void registerAndAddVideo(String userName,String headUrl){
		// The progress view stays up until MyHandler handles the final success or failure message.
		progressBar.setVisibility(View.VISIBLE);
		String encodeName = "";
		try {
			// The one-argument encode uses the platform default charset.
			encodeName = URLEncoder.encode(userName);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String params = "name="+encodeName+"&head_url="+headUrl+"&device="+CommonUtils.getDeviceUniqueId(getApplicationContext());
		AsyncHttpRequest.postAsync("http://api.videoapp.example/glance/user/add/", params, new ResultCallback() {
			@Override
			public void fail(String message) {
				
				
				mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED, message).sendToTarget();
			}
			@Override
			public void call(String arg0) {
				try {
					JSONObject response = new JSONObject(arg0);
					String code = response.getString("status");
					String msg = response.getString("msg");
					// A status of "-1" means failure; any other value is treated as success and a
					// uid is expected.
					if(code == null || code.equals("-1")){
					
						mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED, msg).sendToTarget();
					}else {
						String uid = response.getString("uid");
						if(!TextUtils.isEmpty(uid)){
							//存下来user_id
							pref.putString("user_id", uid);
							userID = uid;
							//上传本地收藏
							updateLocalCollectionSyn(uid);
							//提交任务到后台
							synTaskAddVideo(uid);
						}else{
							
							mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED, msg).sendToTarget();
						}
					}	
				} catch (JSONException e) {
					mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED, "error").sendToTarget();
					e.printStackTrace();
				}
			
			}
		});
		
	}
	
	/** 注册完用户后，提交任务到后台 */
	private void synTaskAddVideo(String uid) {
		// Sends aid "0", the same id the placeholder album from initialAlbumListData carries.
		String aid = "0";
		String encodeTitle = "";
		try {
			encodeTitle = URLEncoder.encode(videoTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// String.valueOf passes text, not null, to encode.
		String synParam = "uid="+uid+"&name="+encodeTitle+"&page_url="+URLEncoder.encode(String.valueOf(videoUrl))+"&aid="+aid+"&img_url="+URLEncoder.encode(String.valueOf(coverUrl));
		AsyncHttpRequest.post("http://api.videoapp.example/glance/video/add/", synParam, new ResultCallback() {
			@Override
			public void fail(String message) {
			
				mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED, message).sendToTarget();
			}
			@Override
			public void call(String arg0) {
				try {
					JSONObject response = new JSONObject(arg0);
					String code = response.getString("status");
					String msg= response.getString("msg");
					// The server's aid becomes the success payload, which MyHandler uses to open
					// the album detail screen.
					String aid = response.getString("aid");
					// Here any status other than "-1" counts as success, while addVideoDirectly
					// requires exactly "0".
					if(code == null || code.equals("-1")){
						
						mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED, msg).sendToTarget();
					}else {
						
						mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_SUCCESS, aid).sendToTarget();
					}
				} catch (Exception e) {
					mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED, "error").sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * 注册完新用户后，同步本地保存的收藏片单id; 如果uid不为-1,发送请求
	 */
	private void updateLocalCollectionSyn(String uid){
		// Nothing is uploaded without a real uid.
		if(uid == null || uid.equals("-1"))
			return;
		// Copies the stored albums so the join below works on a fixed snapshot.
		ArrayList<Album> albums = new ArrayList<Album>();
		albums.addAll(db.getAlbums());
		if(albums != null && albums.size() >= 1){
			String aids = "";
			//拼接id
			for(int i = 0;i < albums.size();i++){
				aids+=albums.get(i).getAid();
				if(i != albums.size() - 1){
					aids+=",";
				}
			}
			String params = "aids="+aids+"&uid="+uid;
			
			AsyncHttpRequest.post("http://api.videoapp.example/glance/user/collect/", params, new ResultCallback() {
				
				@Override
				public void fail(String message) {}
				
				@Override
				public void call(String arg0) {
					try {
						if(arg0 != null){
							JSONObject res = new JSONObject(arg0);
							int code = res.getInt("status");
							// Only status 0 clears the stored albums; any other result or a failed
							// request leaves them stored.
							if(code == 0){
								//提交成功,本地清空收藏片单id数据
								db.clearAlbums();
							}else{
								//提交失败;
							}
						}else{
							//提交失败
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		}else{
			return;
		}
	}
	
	//用户已登录，直接把视频加入片单
	private void addVideoDirectly(){
		// Uses the existing userID and the chosen row's aid, so it is only reached after
		// checkSubmitData has confirmed a selection.
		progressBar.setVisibility(View.VISIBLE);
		String encodeTitle="";
		try {
			encodeTitle = URLEncoder.encode(videoTitle);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Valid only because onClick calls this method after checkSubmitData(true), which ensures
		// selectPosition is not -1.
		String aid = ""+albumListData.get(selectPosition).getAid();
		String synParam = "uid="+userID+"&name="+encodeTitle+"&page_url="+URLEncoder.encode(String.valueOf(videoUrl))+"&aid="+aid+"&img_url="+URLEncoder.encode(String.valueOf(coverUrl));
		AsyncHttpRequest.postAsync("http://api.videoapp.example/glance/video/add/", synParam, new ResultCallback() {
			
			@Override
			public void fail(String message) {
				
				// A transport failure always shows "error", not the callback message.
				mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED, "error").sendToTarget();
			}
			@Override
			public void call(String arg0) {
				try {
					JSONObject response = new JSONObject(arg0);
					String code = response.getString("status");
					String msg= response.getString("msg");
					// Success only when status is exactly "0"; the selected aid, not a server
					// value, is forwarded.
					if(code != null && code.equals("0")){
						
						mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_SUCCESS, aid).sendToTarget();
					}else {
						
						mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED, msg).sendToTarget();
					}
				} catch (Exception e) {
					mHandler.obtainMessage(ADD_VIDEO_TO_ALBUM_FAILED, "error").sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}
	/** 注册新用户,之后跳转到创建片单页面 */
	private void registerUserOnly(String userName,String headUrl){
		// Sends the same registration request as registerAndAddVideo, but success leads to the
		// album creation screen instead of adding the video.
		progressBar.setVisibility(View.VISIBLE);
		String encodeName = "";
		try {
			encodeName = URLEncoder.encode(userName);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		String params = "name="+encodeName+"&head_url="+headUrl+"&device="+CommonUtils.getDeviceUniqueId(getApplicationContext());
		AsyncHttpRequest.postAsync("http://api.videoapp.example/glance/user/add/", params, new ResultCallback() {
			@Override
			public void fail(String message) {
				mHandler.obtainMessage(NEW_REGISTER_USER_FAILED, "error").sendToTarget();
			}
			@Override
			public void call(String arg0) {
				try {
					JSONObject response = new JSONObject(arg0);
					String code = response.getString("status");
					String msg = response.getString("msg");
					if(code == null || code.equals("-1")){
						//注册失败
						//如果	return值为-1：昵称重复或者处理失败
						mHandler.obtainMessage(NEW_REGISTER_USER_FAILED, msg).sendToTarget();
					}else {
						//注册成功
						String uid = response.getString("uid");
						if(!TextUtils.isEmpty(uid)){
							//存下来user_id
							pref.putString("user_id", uid);
							userID = uid;
							//上传本地收藏
							updateLocalCollectionSyn(uid);
							//页面跳转
							mHandler.obtainMessage(NEW_REGISTER_USER_SUCCESS, "0").sendToTarget();
						}else{
							// An empty uid counts as a failed registration even though the status
							// was not "-1".
							mHandler.obtainMessage(NEW_REGISTER_USER_FAILED, "user id error").sendToTarget();
							//处理失败
						}
					}	
				} catch (JSONException e) {
					mHandler.obtainMessage(NEW_REGISTER_USER_FAILED, "error").sendToTarget();
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
	 * arriving after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		
		WeakReference<AlbumListChoiceActivity> thisLayout;
		MyHandler(AlbumListChoiceActivity layout){
			thisLayout = new WeakReference<AlbumListChoiceActivity>(layout);
		}		
		
		@Override
		public void handleMessage(Message msg) {
			AlbumListChoiceActivity layout = thisLayout.get();
			if (layout == null) {
				return;
			}
			switch (msg.what) {
			case GET_USER_ALBUM_SUCCESS:
				HomePageList persionData = (HomePageList) msg.obj;
				// Stores the ids of the user's collected albums before the own-album list is
				// replaced.
				layout.saveCollection(persionData.getAlbums_collection());
				// The list is cleared and refilled in place, since the adapter was built on this
				// same list object.
				layout.albumListData.clear();
				for(int i = 0 ;i <persionData.getAlbums().size();i++){
					layout.albumListData.add(persionData.getAlbums().get(i));
				}
				
				if(layout.vlAdapter != null){
					layout.vlAdapter.notifyDataSetChanged();
				}
				
				layout.progressBar.setVisibility(View.GONE);
				break;
			case GET_USER_ALBUM_FAILED:
				layout.progressBar.setVisibility(View.GONE);
				Toast.makeText(layout, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case NEW_REGISTER_USER_SUCCESS:
				layout.progressBar.setVisibility(View.GONE);
				layout.userNameExitedTip.setVisibility(View.GONE);
				
				//页面跳转;
				Intent intent = new Intent();
				intent.setClass(layout, CreateAlbumActivity.class);
				intent.putExtra("videoTitle", layout.videoTitle);
				intent.putExtra("videoUrl", layout.videoUrl);
				intent.putExtra("videoCover", layout.coverUrl);
				layout.startActivity(intent);
				ActivityUtils.finishWithRightAnim(layout);
				
				break;
			case NEW_REGISTER_USER_FAILED:
				layout.progressBar.setVisibility(View.GONE);
				// Only this exact server message shows the inline name-taken tip; any other
				// failure text goes to a toast.
				if("昵称重复，请重新填写!".equals(msg.obj.toString())){
					layout.userNameExitedTip.setVisibility(View.VISIBLE);
				}else{
					layout.userNameExitedTip.setVisibility(View.GONE);
					Toast.makeText(layout, "用户登录失败："+msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case ADD_VIDEO_TO_ALBUM_SUCCESS:
				layout.progressBar.setVisibility(View.GONE);
				layout.userNameExitedTip.setVisibility(View.GONE);
				Toast.makeText(layout, "加入片单成功", Toast.LENGTH_SHORT).show();
				
				StatUtil.onEvent(layout, "user_video_page_add");
				Logger.logVerbose("xq", "计数  user_video_page_add");
				// Re-reads the stored id, because a registration may just have saved one, and
				// hides the nickname area before the list is refetched.
				layout.isUserLogin();
				layout.getalbumListData();
				String aid = msg.obj.toString();
				String uid = layout.pref.readStringOr("user_id", "-1");
				//通知我的片单页面更新数据
				layout.pref.putBoolean("is_my_personal_page_update", true);
				
				
				Bundle b = new Bundle();
				b.putString("aid", aid);
				b.putString("uid",uid);
				
				//标识来源页面
				b.putString("fromTag", "AlbumListChoiceActivity");
				StatUtil.onEventWithParam(layout,"user_album_page_display",  "4");
				Logger.logVerbose("xq", "计数  user_album_page_display  4");
				// Opens album detail with the album id, user id and a tag naming this screen as
				// the source.
				ActivityUtils.startActivityWithLeftAnim(layout, AlbumDetailActivity.class, b, true);
				break;
			case ADD_VIDEO_TO_ALBUM_FAILED:
				layout.progressBar.setVisibility(View.GONE);
				Toast.makeText(layout, "加入片单失败："+msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}	
		}
	}
	
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImg_select_btn://选择头像
			Intent intent1 = new Intent();
			// The current avatar number goes as a string so the picker can mark it; request code
			// 10001 is matched in onActivityResult.
			intent1.putExtra("userImageID",""+headImgIndex);//识别用户当前选中的头像id
			intent1.setClass(this, HeadImgSelectActivity.class);
			startActivityForResult(intent1, 10001);
			break;
		case R.id.add_submit_btn:
			if(NetworkUtils.getNetworkLevel(this) == 0){
				Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
			}else{
				
				// A logged-in user only needs a selected album. Otherwise a non-empty nickname is
				// also required, and the account is registered before the video is added.
				if(userID != null && !userID.equals("-1")){
					if(checkSubmitData(true))
					addVideoDirectly();
				}else{
					if(checkSubmitData(false)){
						String userName	= usernameInput.getText().toString()+"";
						String headIcon	= headImgIndex+"";
						registerAndAddVideo(userName, headIcon);
					}		
				}
			}
			break;
		case R.id.activity_back_btn:
			ActivityUtils.finishWithRightAnim(this);
			break;
		case R.id.add_videolist_area://到新建片单页面
			if(NetworkUtils.getNetworkLevel(this) == 0){
				Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
			}else{
				// Logged-in users go straight to album creation. Others must register first, and
				// the jump happens in MyHandler after success.
				if(userID != null && !userID.equals("-1")){
					Intent intent = new Intent();
					intent.setClass(this, CreateAlbumActivity.class);
					intent.putExtra("videoTitle", videoTitle);
					intent.putExtra("videoUrl", videoUrl);
					intent.putExtra("videoCover", coverUrl);
					startActivity(intent);
					finish();
				}else{
					if(checkNewUserData()){//如果是未登录用户,先注册,跳转到创建片单页面去创建
						String userName	= usernameInput.getText().toString()+"";
						String headIcon	= headImgIndex+"";
						registerUserOnly(userName, headIcon);
					}
				}
			}
			break;
		default:break;
		}		
	}
	
	
	/**
	 * The nickname is checked only when not logged in, and only for length, so a name of just
	 * spaces passes here but not in checkNewUserData.
	 */
	private boolean checkSubmitData(boolean isLogin){
		boolean result = false;
		if(!isLogin){//用户未登录，需要对昵称做验证
			nameInput= usernameInput.getText().toString()+"";
			if(nameInput.length() > 0){
			}else{
				Toast.makeText(AlbumListChoiceActivity.this,
						R.string.username_no_input_warning, Toast.LENGTH_SHORT).show();
				return result;
			}
		}
		
		if(selectPosition == -1){
			Toast.makeText(this, R.string.album_not_chosen_warning, Toast.LENGTH_SHORT).show();
		}else {
			result = true;
		}
		return result;
	}
	
	
	private boolean checkNewUserData(){
		boolean result = false;
		nameInput= usernameInput.getText().toString()+"";
		// Removes only space characters, so "  " becomes "" and is rejected, while " a " becomes
		// "a" and passes.
		String afterTrim  = nameInput.replaceAll(" ", "");
		if(nameInput.length() > 0){
			if(TextUtils.isEmpty(afterTrim) || afterTrim.length() < 1){
				Toast.makeText(AlbumListChoiceActivity.this,
						R.string.username_no_input_warning, Toast.LENGTH_SHORT).show();
			}else{
				result = true;
			}
		}else{
			Toast.makeText(AlbumListChoiceActivity.this,
					R.string.username_no_input_warning, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * 初始化添片单列表数据
	 */
	private ArrayList<AlbumLessParam> initialAlbumListData() {
		// Replaces the list with one placeholder album: aid "0", zero videos, marked as the user's
		// own and not selected.
		albumListData.clear();
		AlbumLessParam data = new AlbumLessParam();
		
		data.setAid("0");
		data.setAname("我的片单");
		data.setVideo_count("0");
		data.setSelected(false);
		data.setMine("1");
		albumListData.add(data);
		// The adapter is notified only if it already exists, so this method also works before
		// initialViews has built it.
		if(vlAdapter != null){
			vlAdapter.notifyDataSetChanged();
		}
		return albumListData;
	}
	
	/**
	 * 按UTF-8字节长度截断字符串；一个汉字为三个字节
	 */
	public static String getLimitLengthString(String s){
		// Limit in UTF-8 bytes; strings of 29 bytes or fewer are returned unchanged.
		int maxLen = 29;
		byte[] b = null;
		try {
			b = s.getBytes("utf-8");
			if(b.length > maxLen){
				// Backs up while the first dropped byte is a continuation byte (10xxxxxx), so no
				// character is split. For ten 3-byte characters (30 bytes), bytes 29 and 28 are
				// continuation bytes and byte 27 is a lead byte, so maxLen ends at 27 and nine
				// characters are kept.
				while(maxLen > 0 && (b[maxLen] & 0xC0) == 0x80){
					maxLen--;
				}
				s = new String(b,0,maxLen,"utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An unsupported-encoding error yields an empty string.
			s = "";
		}
		return s;
	}
	
	private void saveCollection(ArrayList<Album> collections_){
		// Stores the collected album ids as one joined string under a preference key.
		String value = CommonUtils.joinAlbumIds(collections_);
		pref.putString("album_collection_online_ids", value);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 10001) {
			// A missing extra yields -1, which is passed to AvatarRes unchanged.
			headImgIndex = data.getIntExtra("selectNo",-1);
			// Clears the old background before setting the new avatar image.
			headImgSelect.setBackgroundResource(0);//先清除旧背景
			headImgSelect.setBackgroundResource(AvatarRes.getHeadImageResId(headImgIndex));
		}
	}
	
	
}
