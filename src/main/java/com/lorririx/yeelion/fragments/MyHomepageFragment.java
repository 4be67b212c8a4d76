/*
 * Shows a personal page: an avatar, a name, and an expandable list with one group of albums the
 * user created and one group the user collected. If a stored user_id or a "uid" extra in the
 * launching intent is present, the page is requested over HTTP. The callback parses the JSON and
 * posts a message to MyHandler, which saves the collected ids, rebuilds albumGroupListData and
 * redraws through initialData. With neither id, collected albums from CollectionHistoryStore fill
 * the list and a tip offers to set a name. Album taps open AlbumDetailActivity; the top menu and
 * the tip open UserInfoModifyActivity.
 */
package com.lorririx.yeelion.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.PersonalAlbumAdapter;
import com.lorririx.yeelion.activity.AlbumDetailActivity;
import com.lorririx.yeelion.activity.UserInfoModifyActivity;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.CountUtil;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.AlbumLessParam;
import com.lorririx.yeelion.domain.HomePageList;
import com.lorririx.yeelion.domain.PersonalAlbumGroupItem;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.AvatarRes;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.JsonUtils;
import com.lorririx.yeelion.util.Logger;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.view.PopMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 自己个人主页
 */
public class MyHomepageFragment extends BaseFragment implements View.OnClickListener,
        PersonalAlbumAdapter.AlbumSelectionCallback {
    private AppPreferences pref;
    private CollectionHistoryStore db;

    private TextView moreBtn, addNameTips, userName;
    private ImageView userImg;
    private ExpandableListView albumListview;
    private RelativeLayout progressBar;
    private PopMenu popMenu;

    private PersonalAlbumAdapter myAdapter;
    private MyHandler mHandler;
    /**
     * Message codes passed from the HTTP callback to MyHandler.
     */
    private static final int MSG_GET_PERSONAL_ALBUM_SUCCESS = 30001;
    private static final int MSG_GET_PERSONAL_ALBUM_FAILED = 30002;

    /**
     * Shared with PersonalAlbumAdapter; it is cleared and refilled in place so the existing
     * adapter sees the new groups.
     */
    private ArrayList<PersonalAlbumGroupItem> albumGroupListData = new ArrayList<PersonalAlbumGroupItem>();

    /**
     * "-1" means no id: uid comes from the intent and userID from preferences. userHeadImg is
     * either a single avatar digit or a longer string that falls back to the default image.
     */
    private String uid="-1", username = "", userHeadImg = "1", userID="-1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = AppPreferences.getInstance(getActivity());
        mHandler = new MyHandler(this);
        db = CollectionHistoryStore.getInstance(getActivity());
        // Read once here and again in updateView; it is "-1" when no user is stored.
        userID = pref.readStringOr("user_id", "-1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmet_my_homepage, container, false);

        // A "uid" extra replaces the "-1" default, so requests and album taps use it instead of
        // userID.
        if(getActivity().getIntent().getStringExtra("uid") != null)
            uid = getActivity().getIntent().getStringExtra("uid");
        initialViews(view);
        // Fetch when either id is known; otherwise fill the page from local data.
        if(!userID.equals("-1") || !uid.equals("-1"))
        getPersonalPageData();
        else
            showLocalInfoArea();
        return view;
    }

    private void initialViews(View view){
        userImg = (ImageView)view.findViewById(R.id.personalpage_user_img);
        userName = (TextView)view.findViewById(R.id.personalpage_user_name);
        addNameTips = (TextView)view.findViewById(R.id.personalpage_nonam_tips);
        addNameTips.setVisibility(View.GONE);
        moreBtn = (TextView)view.findViewById(R.id.activity_more);
        moreBtn.setVisibility(View.VISIBLE);
        moreBtn.setOnClickListener(this);
        TextView pageTitle = (TextView)view.findViewById(R.id.activity_title);
        pageTitle.setText("我的主页");

        popMenu = new PopMenu(getActivity());
        popMenu.addItems(new String[]{getString(R.string.personalpage_list_usermodify)});
        popMenu.setOnClickListener(mPopOnClickListener);

        albumListview = (ExpandableListView)view.findViewById(R.id.personalpage_album_list);

        progressBar = (RelativeLayout)view.findViewById(R.id.loadingView);

    }

    private void showLocalInfoArea(){
        // getLocalData shows the stored name, empty here, so the default name is set after it.
        getLocalData();
        userImg.setBackgroundResource(R.drawable.user_1);
        userName.setText(getResources().getString(R.string.personalpage_noname_show_text));
        addNameTips.setVisibility(View.VISIBLE);
        addNameTips.setOnClickListener(this);
    }

    /**
     * The created group always gets null children; the collected group takes db.getAlbums() when
     * it has entries, else null. initialData then draws the page with the current name and avatar
     * fields.
     */
    private void getLocalData(){
        albumGroupListData.clear();
        PersonalAlbumGroupItem groupItem1 = new PersonalAlbumGroupItem();
        groupItem1.setGroupName(getActivity().getResources().getString(R.string.personalpage_album_created_by_user));
        groupItem1.setChildAlbumListData(null);
        albumGroupListData.add(groupItem1);

        PersonalAlbumGroupItem groupItem2 = new PersonalAlbumGroupItem();
        groupItem2.setGroupName(getActivity().getResources().getString(R.string.personalpage_album_collected_by_user));
        if (db.getAlbums()!=null && db.getAlbums().size()>0){
            groupItem2.setCollectedChildAlbumListData(db.getAlbums());
        }else {
            groupItem2.setChildAlbumListData(null);
        }
        albumGroupListData.add(groupItem2);
        initialData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_more:
                popMenu.showAsDropDown(v);
                break;

            case R.id.personalpage_nonam_tips:
                // Opens the profile editor with uid "-1", the value used when no id is stored.
                Bundle b = new Bundle();
                b.putString("uid", "-1");
                ActivityUtils.startActivityForResultWithAnim(getActivity(), UserInfoModifyActivity.class, 20002, b, false);
                break;

            default:
                break;
        }
    }

    /**
     * Holds the fragment through a WeakReference, so a pending message does not keep it reachable,
     * and drops messages once it is gone.
     */
    private static class MyHandler extends Handler {
        WeakReference<MyHomepageFragment> thisLayout;
        MyHandler(MyHomepageFragment mActivity) {
            thisLayout = new WeakReference<MyHomepageFragment>(mActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            MyHomepageFragment mLayout = thisLayout.get();
            if (null != mLayout) {
                switch (msg.what) {
                    case MSG_GET_PERSONAL_ALBUM_SUCCESS:
                        HomePageList albumListData = (HomePageList)msg.obj;
                        if (albumListData != null) {
                            // Collected ids are saved before the groups are rebuilt, and
                            // initialData redraws afterwards, reading the name and avatar the
                            // callback already stored.
                            mLayout.saveCollection(albumListData.getAlbums_collection());
                            mLayout.resultDataToGroupData(albumListData);
                            mLayout.initialData();
                        }

                        break;

                    case MSG_GET_PERSONAL_ALBUM_FAILED:
                        String errorMsg = "";
                        if (msg != null && msg.obj != null)
                            errorMsg = msg.obj.toString();
                        Toast.makeText(mLayout.getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }

        }
    }

    private void getPersonalPageData(){
        // Network level 0 shows a toast and sends no request, leaving the page as initialViews
        // left it.
        if (NetworkUtils.getNetworkLevel(getActivity()) == 0){
            Toast.makeText(getActivity(), R.string.net_connect_error, Toast.LENGTH_SHORT).show();
            return;
        }

        requestPersonalPageData();
    }

    private void requestPersonalPageData(){
        // The intent uid takes priority over the stored one: with uid "-1" and userID "42" the
        // query is ?uid=42, and with uid "7" it is ?uid=7.
        String url = "http://so.shouji.example/glance/user/home/" + (uid.equals("-1") ? "?uid="+userID : "?uid=" + uid);
        AsyncHttpRequest.getAsync(url, new AsyncHttpRequest.ResultCallback() {
            @Override
            public void fail(String result) {
                mHandler.obtainMessage(MSG_GET_PERSONAL_ALBUM_FAILED, result).sendToTarget();
            }
            @Override
            public void call(String result) {
                // Status 0 means success: name and head_url are stored in the fields before the
                // data is posted, so the handler sees them. A non-zero status posts the server's
                // msg, and any parse error posts "error".
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 0){
                        String data = object.getString("data");
                        username = object.getString("name");
                        userHeadImg = object.getString("head_url");
                        HomePageList resultData = JsonUtils.fromJson2(data, HomePageList.class);
                        mHandler.obtainMessage(MSG_GET_PERSONAL_ALBUM_SUCCESS, resultData).sendToTarget();
                    }else {
                        mHandler.obtainMessage(MSG_GET_PERSONAL_ALBUM_FAILED, object.getString("msg")).sendToTarget();
                    }
                } catch (Exception e) {
                    mHandler.obtainMessage(MSG_GET_PERSONAL_ALBUM_FAILED, "error").sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Draws the avatar, the name and the groups. A userHeadImg longer than one character uses the
     * user_1 image; otherwise it is parsed as an avatar index, so "3" gives 3, while "" fails to
     * parse and keeps 1.
     */
    private void initialData(){
        int userHeadImgId = 1;
        if(userHeadImg.length() > 1)
            userImg.setBackgroundResource(R.drawable.user_1);
        else {
            try {
                userHeadImgId = Integer.parseInt(userHeadImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            userImg.setBackgroundResource(0);
            userImg.setBackgroundResource(AvatarRes.getAvatarResId(userHeadImgId));
        }
        userName.setText(username);

        // The adapter is created only once; later calls just notify it, since albumGroupListData
        // is the same object.
        if(myAdapter == null){
            myAdapter = new PersonalAlbumAdapter(getActivity(), albumGroupListData, this);
            albumListview.setAdapter(myAdapter);
        }else {
            myAdapter.notifyDataSetChanged();
        }

        albumListview.setGroupIndicator(null);
        // Every group is expanded, and the group click listener returns true to consume clicks, so
        // groups cannot be collapsed.
        for (int i = 0; i < myAdapter.getGroupCount(); i++) {
            albumListview.expandGroup(i);
        }
        albumListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        popMenu.setOnClickListener(mPopOnClickListener);
    }

    /**
     * Only on the user's own page (uid "-1") are the collected album ids joined and stored under
     * album_collection_online_ids.
     */
    private void saveCollection(ArrayList<Album> list) {
        if("-1".equals(uid)){
            String albumIds = CommonUtils.joinAlbumIds(list);
            pref.putString("album_collection_online_ids", albumIds);
        }
    }

    /**
     * PopupWindow的点击事件
     */
    private View.OnClickListener mPopOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tag "0" opens the editor with the current id, shown name and avatar value; any other
            // non-empty tag only closes the menu, and an empty tag leaves it open.
            String tag = v.getTag().toString();
            if (TextUtils.isEmpty(tag)){
                return;
            }
            if ("0".equals(tag)) {
                Bundle b = new Bundle();
                b.putString("uid", userID);
                b.putString("username", userName.getText().toString());
                b.putString("userImg", userHeadImg);
                ActivityUtils.startActivityForResultWithAnim(getActivity(), UserInfoModifyActivity.class, 20002, b, false);
            }
            popMenu.dismiss();
        }
    };

    /**
     * Returns without change for null data or a detached fragment, since the group names need the
     * activity's resources. Empty album lists become null children, as in getLocalData.
     */
    private void resultDataToGroupData(HomePageList resultData){
        if(resultData==null)
            return;
        if (!isAdded())
            return;
        albumGroupListData.clear();

        PersonalAlbumGroupItem groupItem1 = new PersonalAlbumGroupItem();
        groupItem1.setGroupName(getActivity().getResources().getString(R.string.personalpage_album_created_by_user));
        if(resultData.getAlbums() != null && resultData.getAlbums().size()>0){
            groupItem1.setChildAlbumListData(resultData.getAlbums());
        }else {
            groupItem1.setChildAlbumListData(null);
        }
        albumGroupListData.add(groupItem1);

        PersonalAlbumGroupItem groupItem2 = new PersonalAlbumGroupItem();
        groupItem2.setGroupName(getActivity().getResources().getString(R.string.personalpage_album_collected_by_user));
        if(resultData.getAlbums_collection()!=null && resultData.getAlbums_collection().size()>0){
            groupItem2.setCollectedChildAlbumListData(resultData.getAlbums_collection());
        }else {
            groupItem2.setChildAlbumListData(null);
        }
        albumGroupListData.add(groupItem2);
    }

    /**
     * Rereads user_id so a change since onCreate is picked up; with an id, the name tip is hidden
     * and the page is fetched again, otherwise local data is shown again.
     */
    public void updateView(){
        userID = pref.readStringOr("user_id", "-1");
        if(!uid.equals("-1") || !userID.equals("-1")){
            addNameTips.setVisibility(View.GONE);
            getPersonalPageData();
        }else {
            showLocalInfoArea();
        }
    }

    @Override
    public void adapterCallBack(Bundle data) {

    }

    /**
     * type 1 is a created album (AlbumLessParam), opened with the intent uid or else the stored
     * userID; type 2 is a collected Album, opened with its owner id. Any other type sends only
     * fromTag. Each tap is tracked before AlbumDetailActivity starts.
     */
    @Override
    public void itemSelectedCallback(int type, int groupPosition, int childPosition) {
        Bundle b = new Bundle();
        if (type == 1){
            b.putString("aid", ((AlbumLessParam) albumGroupListData.get(groupPosition).getChildAlbumListData().get(childPosition)).getAid());
            if(uid.equals("-1"))
                b.putString("uid", userID);
            else
                b.putString("uid",uid);
        }
        if (type == 2){
            b.putString("aid", "" + ((Album) albumGroupListData.get(groupPosition).getCollectedChildAlbumListData().get(childPosition)).getAid());
            b.putString("uid", "" + ((Album) albumGroupListData.get(groupPosition).getCollectedChildAlbumListData().get(childPosition)).getOwner_id());
        }

        b.putString("fromTag", "PersonalPageActivity");
        CountUtil.trackEventWithLabel(getActivity(), "user_album_page_display", "3");
        Logger.logVerbose("xq", "计数  user_album_page_display  3");
        ActivityUtils.startActivityForResultWithAnim(getActivity(), AlbumDetailActivity.class, 20001, b, false);

    }

}
