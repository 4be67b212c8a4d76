/*
 * Shows a user's profile page: an avatar, a name, and an expandable list with two groups, the
 * albums the user created and the albums the user collected. The profile belongs either to the uid
 * passed in the intent or to the logged-in user id read from preferences. When both are "-1", a
 * local view is built from the offline collection store; otherwise the profile is fetched remotely
 * and MyHandler turns the reply into the two groups and rebinds the list. The menu item and the
 * no-name tip open the user info editor with request code 20002, and album clicks open the album
 * detail with 20001. onActivityResult rereads the stored user id and reloads by the same rules.
 */
package com.lorririx.yeelion.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.yeelion.CountUtil;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.PersonalAlbumAdapter;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.HomePageList;
import com.lorririx.yeelion.domain.PersonalAlbumGroupItem;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.AvatarRes;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.JsonUtils;
import com.lorririx.yeelion.view.PopMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class PersonalPageActivity extends SwipeBackActivity implements View.OnClickListener,PersonalAlbumAdapter.AlbumSelectionCallback {
	private ImageView userImg;
	private TextView userName;
	private ImageView backBtn;
	private TextView addNameTips;
	private TextView moreBtn;
	private ExpandableListView albumListview;
	private PersonalAlbumAdapter myAdapter;
	private AppPreferences pref;
	private CollectionHistoryStore db;//离线本地数据
	private PopMenu popMenu;
	/**
	 * Logged-in user id from preferences, "-1" when none; uid below is the visited user from the
	 * intent, "-1" meaning the page is the viewer's own.
	 */
	private String userID = "-1";
	private static final int MSG_GET_PERSONAL_ALBUM_SUCCESS = 30001;
	private static final int MSG_GET_PERSONAL_ALBUM_FAILED = 30002;
	
	private ArrayList<PersonalAlbumGroupItem> albumGroupListData = new ArrayList<PersonalAlbumGroupItem>();
	private MyHandler mHandler;
	private RelativeLayout progressBar;
	private String uid = "-1";
	private String username = "";
	/**
	 * Avatar value: a single character is parsed as an avatar index, and anything longer falls
	 * back to the default drawable.
	 */
	private String userHeadImg = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_personal_page);
		pref = AppPreferences.getInstance(this);
		mHandler = new MyHandler(this);
		db=CollectionHistoryStore.getInstance(this);
		userID =pref.readStringOr("user_id", "-1");
		if(getIntent().getStringExtra("uid")!=null){
			uid = getIntent().getStringExtra("uid");
		}
		initialViews();
		// The local view is only for a viewer with no stored id who did not ask for a particular
		// user.
		if(userID.equals("-1")&&uid.equals("-1")){
			showLocalInfoArea();
		}else{
			getPersonalPageData();
		}
	}
	
	private void initialViews(){
		userImg = (ImageView) findViewById(R.id.personalpage_user_img);
		userName = (TextView) findViewById(R.id.personalpage_user_name);
		backBtn = (ImageView) findViewById(R.id.activity_back_btn);
		addNameTips = (TextView) findViewById(R.id.personalpage_nonam_tips);
		addNameTips.setVisibility(View.GONE);
		moreBtn = (TextView) findViewById(R.id.activity_more);
		moreBtn.setVisibility(View.VISIBLE);
		moreBtn.setOnClickListener(this);
		TextView titleTxt = (TextView) findViewById(R.id.activity_title);
		titleTxt.setText(getString(R.string.personalpage_title_text));
		popMenu = new PopMenu(this);
		popMenu.addItems(new String[] { getString(R.string.personalpage_list_usermodify)});
		popMenu.setOnClickListener(mPopOnClickListener);
		albumListview = (ExpandableListView) findViewById(R.id.personalpage_album_list);
		progressBar = (RelativeLayout) findViewById(R.id.loadingView);
		backBtn.setOnClickListener(this);
	}
	
	private void initialData() {
		// Example: "3" selects avatar index 3; "x" fails to parse, so rid stays 1; a two-character
		// value uses user_1.
		if (userHeadImg.length() > 1) {
			userImg.setBackgroundResource(R.drawable.user_1);
		} else {
			int rid = 1;
			try {
				rid = Integer.parseInt(userHeadImg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			userImg.setBackgroundResource(0);
			userImg.setBackgroundResource(AvatarRes.getAvatarResId(rid));
		}
		userName.setText(username);
		// The adapter is created on the first call; later calls only notify it, because
		// albumGroupListData is changed in place.
		if(myAdapter == null){
			myAdapter = new PersonalAlbumAdapter(this,albumGroupListData,this);
			albumListview.setAdapter(myAdapter);
		}else{
			myAdapter.notifyDataSetChanged();
		}
		albumListview.setGroupIndicator(null);
		// Every group is expanded each time; because the group click handler returns true, they
		// stay expanded.
		for (int i = 0; i < myAdapter.getGroupCount(); i++) {
			albumListview.expandGroup(i);// 设置初始化就展开列表
		}
		albumListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return true;// 设置分组点击监听事件之后返回true是设置无论分组是否展开，点击之后都只展开不收缩
			}
		});
		popMenu.setOnClickListener(mPopOnClickListener);
	}
	
	private void showLocalInfoArea(){
		userImg.setBackgroundResource(R.drawable.user_1);
		// initialData shows username
		username = this.getResources().getString(R.string.personalpage_noname_show_text);
		addNameTips.setVisibility(View.VISIBLE);
		addNameTips.setOnClickListener(this);
		getLocalData();
	}
	
	//获取离线缓存的本地数据
	private void getLocalData(){
		albumGroupListData.clear();
		// In local mode the created group is always empty; only the collected group can carry
		// albums from the store.
		PersonalAlbumGroupItem childItem = new PersonalAlbumGroupItem();
		childItem.setGroupName(this.getResources().getString(R.string.personalpage_album_created_by_user));
		childItem.setChildAlbumListData(null);
		albumGroupListData.add(childItem);
		PersonalAlbumGroupItem childItem1 = new PersonalAlbumGroupItem();
		childItem1.setGroupName(this.getResources().getString(R.string.personalpage_album_collected_by_user));
		if(db.getAlbums()!=null&&db.getAlbums().size()>0){
			childItem1.setCollectedChildAlbumListData(db.getAlbums());
		}else{
			childItem1.setChildAlbumListData(null);
		}
		albumGroupListData.add(childItem1);
		initialData();
	}
	
	private void getPersonalPageData(){
		if (NetworkUtils.getNetworkLevel(this) == 0) {
			Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
		} else {
			// The query uses the logged-in userID when no uid was given, and the visited uid
			// otherwise.
			AsyncHttpRequest.getAsync("http://api.example/glance/user/home/" +(uid.equals("-1")?"?uid="+this.userID:"?uid="+this.uid), new AsyncHttpRequest.ResultCallback() {
				
				@Override
				public void fail(String errMsg) {
					PersonalPageActivity.this.mHandler.obtainMessage(MSG_GET_PERSONAL_ALBUM_FAILED,errMsg).sendToTarget();
				}
				
				@Override
				public void call(String result) {
					try {
						JSONObject resultObj=new JSONObject(result);
						int status=resultObj.getInt("status");
						if(status==0){
							String data=resultObj.getString("data");
							// name and head_url are read at the top level, beside data, and stored
							// in fields before the message is posted, so initialData sees them
							// when the handler runs.
							username = resultObj.getString("name");
							userHeadImg = resultObj.getString("head_url");
							HomePageList homePageItem = (HomePageList)JsonUtils.fromJson2(data, HomePageList.class);
							PersonalPageActivity.this.mHandler.obtainMessage(MSG_GET_PERSONAL_ALBUM_SUCCESS, homePageItem).sendToTarget();
						} else{
							PersonalPageActivity.this.mHandler.obtainMessage(MSG_GET_PERSONAL_ALBUM_FAILED, resultObj.getString("msg")).sendToTarget();
						}
					} catch (Exception e) {
						PersonalPageActivity.this.mHandler.obtainMessage(MSG_GET_PERSONAL_ALBUM_FAILED, "error").sendToTarget();
						e.printStackTrace();
					}
				}
			}); 
		}
	}
	
	//判定修改的用户信息是否为自己的
	private boolean isUserSelf(){
		// Example: userID "5" and uid "5" gives true; userID "-1" and uid "7" gives false with a
		// toast; both "-1" gives true, so an anonymous viewer can edit the local profile.
		boolean result = true;
		if (!(userID.equals("-1")&&uid.equals("-1"))) {
			if (userID.equals("-1") && !uid.equals("-1")) {
				Toast.makeText(this, "只能修改自己的信息", Toast.LENGTH_SHORT).show();
				result = false;
			} else if (!((userID.equals("-1") && !uid.equals("-1")))) {
				if (!userID.equals("-1") && !uid.equals("-1")) {
					if (!uid.equals(userID)) {
						Toast.makeText(this, "只能修改自己的信息", Toast.LENGTH_SHORT).show();
						result = false;
					}
				}
			}
		}
		return result;
	}
	
	private View.OnClickListener mPopOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu has one item, tagged "0" for modifying user info; any non-empty tag closes
			// the menu.
			String tag = v.getTag().toString();
			if (!TextUtils.isEmpty(tag)) {
				if ("0".equals(tag)) {
					if(isUserSelf()){
						Bundle bundle = new Bundle();
						// The editor receives the name currently on screen and the raw avatar
						// value.
						bundle.putString("uid", PersonalPageActivity.this.userID);
						bundle.putString("username", PersonalPageActivity.this.userName.getText().toString());
						bundle.putString("userImg", userHeadImg);
						ActivityUtils
								.startActivityForResultWithAnim(
										PersonalPageActivity.this,
										UserInfoModifyActivity.class,
										20002, bundle,
										false);
					}
				}
				popMenu.dismiss();
			}
		}
	};
	
	private void saveCollection(ArrayList<Album> albums) {
		// Collected album ids are saved only when viewing one's own page, under the key
		// album_collection_online_ids.
		if ("-1".equals(uid)) {
			String ids = CommonUtils.joinAlbumIds(albums);
			this.pref.putString("album_collection_online_ids", ids);
		}
	}
	
	private void resultDataToGroupData(HomePageList resultData){
		// A null result leaves the previous groups unchanged; initialData still runs after this.
		if(resultData!=null){
			albumGroupListData.clear();
			PersonalAlbumGroupItem childItem = new PersonalAlbumGroupItem();
			childItem.setGroupName(this.getResources().getString(R.string.personalpage_album_created_by_user));
			// Group 0 always holds the created albums and group 1 the collected ones; they are
			// filled through different setters, which itemSelectedCallback reads by adType.
			if(resultData.getAlbums()!=null&&resultData.getAlbums().size()>0){
				childItem.setChildAlbumListData(resultData.getAlbums());
			}else{
				childItem.setChildAlbumListData(null);
			}
			albumGroupListData.add(childItem);
			PersonalAlbumGroupItem childItem1 = new PersonalAlbumGroupItem();
			childItem1.setGroupName(this.getResources().getString(R.string.personalpage_album_collected_by_user));
			if(resultData.getAlbums_collection()!=null&&resultData.getAlbums_collection().size()>0){
				childItem1.setCollectedChildAlbumListData(resultData.getAlbums_collection());
			}else{
				childItem1.setChildAlbumListData(null);
			}
			albumGroupListData.add(childItem1);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_back_btn:
				ActivityUtils.finishWithRightAnim(this);
				break;
			case R.id.activity_more://打开菜单项
				popMenu.showAsDropDown(v);
				break;
			case R.id.personalpage_nonam_tips:
				Bundle bundle = new Bundle();
				// The no-name tip always opens the editor with uid "-1".
				bundle.putString("uid", "-1");
				ActivityUtils
						.startActivityForResultWithAnim(
								PersonalPageActivity.this,
								UserInfoModifyActivity.class,
								20002, bundle,
								false);
				break;
			default:
				break;
		}
	}

	@Override
	public void adapterCallBack(Bundle bundle) {
	
	}

	@Override
	public void itemSelectedCallback(int adType, int parentPosition, int childPosition) {
		Bundle bundle = new Bundle();
		// For created albums the uid is the profile owner: the visited uid, or userID on one's own
		// page. For collected albums it is each album's owner_id. Any other adType leaves only
		// fromTag in the bundle.
		if(adType==1){//自己上传的专辑
			bundle.putString("aid", albumGroupListData.get(parentPosition).getChildAlbumListData().get(childPosition).getAid());
			if(uid.equals("-1")){
				bundle.putString("uid",userID);
			}else{
				bundle.putString("uid",uid);
			}
		}
		if(adType==2){//用户收藏的专辑
			 bundle.putString("aid", ""+albumGroupListData.get(parentPosition).getCollectedChildAlbumListData().get(childPosition).getAid());
			 bundle.putString("uid",""+albumGroupListData.get(parentPosition).getCollectedChildAlbumListData().get(childPosition).getOwner_id());
		}
		bundle.putString("fromTag", "PersonalPageActivity");
		CountUtil.trackEventWithLabel(this, "user_album_page_display", "3");
		LogUtils.logVerbose("xq", "计数  user_album_page_display  3");
		ActivityUtils
				.startActivityForResultWithAnim(
						PersonalPageActivity.this,
						AlbumDetailActivity.class,
						20001, bundle,
						false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == 20002||requestCode == 20001)) {//用户修改名字后返回
			// The user id is reread because the editor may have stored a new one; a viewer still
			// without an id gets the local view again.
			userID = pref.readStringOr("user_id", "-1");
			if (uid.equals("-1")) {// 访问本人
				if (userID.equals("-1")) {
					showLocalInfoArea();
				} else {
					addNameTips.setVisibility(View.GONE);
					getPersonalPageData();
				}
			} else {// 指定用户id方式访问
				addNameTips.setVisibility(View.GONE);
				getPersonalPageData();
			}
		}
	}
	
	/**
	 * Holds the activity weakly, so a reply that arrives after the activity is gone is ignored.
	 */
	private static class MyHandler extends Handler {
		WeakReference<PersonalPageActivity> thisLayout;

		MyHandler(PersonalPageActivity ppActivity) {
			this.thisLayout = new WeakReference<PersonalPageActivity>(ppActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			PersonalPageActivity thisActivity = (PersonalPageActivity) this.thisLayout.get();
			if(thisActivity != null){
				 switch(msg.what){
				 case MSG_GET_PERSONAL_ALBUM_SUCCESS:
					 HomePageList homePageItem = (HomePageList) msg.obj;
					 // The collection is saved before the groups are rebuilt and the list is
					 // rebound.
					 thisActivity.saveCollection(homePageItem.getAlbums_collection());
					 thisActivity.resultDataToGroupData(homePageItem);
					 thisActivity.initialData();
					 break;
				 case MSG_GET_PERSONAL_ALBUM_FAILED:
					 // A failure only shows a toast; the list keeps whatever it showed before.
					 Toast.makeText(thisActivity, "获取信息失败",Toast.LENGTH_SHORT).show();
					 break;
				 }
			}
		}
	}
}
