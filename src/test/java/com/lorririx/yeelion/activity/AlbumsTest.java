package com.lorririx.yeelion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorririx.yeelion.AppTestRunner;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.AlbumLessParam;
import com.lorririx.yeelion.domain.Video;
import com.lorririx.yeelion.net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The album and user screens against the stand-in server's glance area. The server keeps its state
 * for the whole run, so each test makes its own users and albums (the seeded users 101 and 102 and
 * their albums are only read, or collected by new users).
 */
@RunWith(AppTestRunner.class)
public class AlbumsTest {

    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final String SERVER = "http://api.example";
    private static final String VIDEO_URL = "http://m.v.example/long-river/2.html?src=1018|0001&from=partner";
    private static final String COVER_URL = "http://img.acme.example/v/2.jpg?w=2&h=1";

    private Application app;
    private AppPreferences prefs;
    private CollectionHistoryStore db;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        db = CollectionHistoryStore.getInstance(app);
    }

    // job 1: register with a nickname and avatar, the favourites go up; then change both
    @Test
    public void registerUploadsTheLocalFavouritesThenNameAndAvatarChange() throws Exception {
        db.saveAlbum(localAlbum(204));
        UserInfoModifyActivity info = Robolectric.buildActivity(UserInfoModifyActivity.class,
                new Intent(app, UserInfoModifyActivity.class).putExtra("uid", "-1")).setup().get();
        pickAvatar(info, R.id.userinfo_img_view, R.id.headimg4);
        EditText name = (EditText) info.findViewById(R.id.userinfo_name_input);
        name.setText("片单达人");
        info.findViewById(R.id.userinfo_modify_submit_btn).performClick();
        View tip = info.findViewById(R.id.userinfo_name_existed_tips);
        waitFor(() -> tip.getVisibility() == View.VISIBLE, "the taken-nickname tip");
        assertEquals("", prefs.readString("user_id"));

        String nick = freshName();
        name.setText(nick);
        info.findViewById(R.id.userinfo_modify_submit_btn).performClick();
        waitFor(info::isFinishing, "registration");
        String uid = prefs.readString("user_id");
        JSONObject home = get("/glance/user/home/?uid=" + uid);
        assertEquals(nick, home.getString("name"));
        assertEquals("4", home.getString("head_url"));
        assertEquals(204, home.getJSONObject("data").getJSONArray("albums_collection").getJSONObject(0).getLong("aid"));
        assertTrue(db.getAlbums().isEmpty());

        UserInfoModifyActivity edit = Robolectric.buildActivity(UserInfoModifyActivity.class,
                new Intent(app, UserInfoModifyActivity.class).putExtra("uid", uid).putExtra("username", nick)
                        .putExtra("userImg", "4")).setup().get();
        assertEquals(nick, ((EditText) edit.findViewById(R.id.userinfo_name_input)).getText().toString());
        pickAvatar(edit, R.id.userinfo_right_arrow_img, R.id.headimg7);
        String nick2 = freshName();
        ((EditText) edit.findViewById(R.id.userinfo_name_input)).setText(nick2);
        edit.findViewById(R.id.userinfo_modify_submit_btn).performClick();
        waitFor(edit::isFinishing, "the change");
        home = get("/glance/user/home/?uid=" + uid);
        assertEquals(nick2, home.getString("name"));
        assertEquals("7", home.getString("head_url"));
    }

    // job 2 (and 1 from the album choice): a new user names a new album from the choice list's footer
    @Test
    public void aNewAlbumWithTheVideoOpensItsDetail() throws Exception {
        AlbumListChoiceActivity choice = startChoice();
        ((EditText) choice.findViewById(R.id.username_input_text)).setText(freshName());
        choice.findViewById(R.id.add_videolist_area).performClick();
        Intent create = waitForStarted(choice, CreateAlbumActivity.class);
        String uid = prefs.readString("user_id");
        assertFalse(uid.isEmpty());

        CreateAlbumActivity creating = Robolectric.buildActivity(CreateAlbumActivity.class, create).setup().get();
        EditText name = (EditText) creating.findViewById(R.id.videolist_name_input);
        assertEquals("长河 第2集", name.getText().toString());
        name.setText("周末追剧");
        creating.findViewById(R.id.create_done_btn).performClick();
        Intent detail = waitForStarted(creating, AlbumDetailActivity.class);
        assertEquals(uid, detail.getStringExtra("uid"));
        assertTrue(prefs.readBoolean("is_my_personal_page_update"));

        AlbumDetailActivity shown = Robolectric.buildActivity(AlbumDetailActivity.class, detail).setup().get();
        waitForText(shown, R.id.album_detail_title_txt, "周末追剧");
        assertEquals("共1个视频", text(shown, R.id.activity_album_detail_list_count));
        assertEquals("长河 第2集", videoNames(shown));
        JSONObject stored = get("/glance/album/info/?aid=" + detail.getStringExtra("aid")).getJSONObject("data");
        assertEquals(COVER_URL, stored.getString("cover_url"));
        assertEquals(VIDEO_URL, stored.getJSONArray("videos").getJSONObject(0).getString("page_url"));
    }

    // job 2: done tapped again while the album is being made still makes one album
    @Test
    public void tappingDoneTwiceMakesOneAlbum() throws Exception {
        String uid = register(freshName());
        prefs.putString("user_id", uid);
        CreateAlbumActivity creating = Robolectric.buildActivity(CreateAlbumActivity.class,
                new Intent(app, CreateAlbumActivity.class).putExtra("videoTitle", "长河 第2集")
                        .putExtra("videoUrl", VIDEO_URL).putExtra("videoCover", COVER_URL)).setup().get();
        creating.findViewById(R.id.create_done_btn).performClick();
        creating.findViewById(R.id.create_done_btn).performClick();
        waitForStarted(creating, AlbumDetailActivity.class);
        JSONArray albums = get("/glance/user/home/?uid=" + uid).getJSONObject("data").getJSONArray("albums");
        int named = 0;
        for (int i = 0; i < albums.length(); i++) {
            named += "长河 第2集".equals(albums.getJSONObject(i).getString("aname")) ? 1 : 0;
        }
        assertEquals(1, named);
    }

    // job 3: a registered user adds the video to one of their albums
    @Test
    public void theVideoGoesIntoTheChosenAlbum() throws Exception {
        String uid = register(freshName());
        long aid = post("/glance/album/add/", "uid=" + uid + "&aname=" + enc("收藏夹") + "&cover_url=&notice=").getLong("aid");
        prefs.putString("user_id", uid);
        AlbumListChoiceActivity choice = startChoice();
        assertEquals(View.GONE, choice.findViewById(R.id.username_input_area).getVisibility());
        ListView list = (ListView) choice.findViewById(R.id.videolist_listview);
        ListAdapter albums = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> albums.getCount() == 2, "the user's albums");
        int position = "收藏夹".equals(((AlbumLessParam) albums.getItem(0)).getAname()) ? 0 : 1;
        list.performItemClick(null, position, position);
        choice.findViewById(R.id.add_submit_btn).performClick();
        Intent detail = waitForStarted(choice, AlbumDetailActivity.class);
        assertEquals(String.valueOf(aid), detail.getStringExtra("aid"));
        JSONArray videos = get("/glance/album/info/?aid=" + aid).getJSONObject("data").getJSONArray("videos");
        assertEquals(VIDEO_URL, videos.getJSONObject(0).getString("page_url"));
        assertEquals("长河 第2集", videos.getJSONObject(0).getString("vname"));
    }

    // job 1 from the album choice: a new user adds the video to the default album, favourites go up
    @Test
    public void aNewUserAddsTheVideoToTheDefaultAlbum() throws Exception {
        db.saveAlbum(localAlbum(202));
        AlbumListChoiceActivity choice = startChoice();
        ListView list = (ListView) choice.findViewById(R.id.videolist_listview);
        list.performItemClick(null, 0, 0);
        ((EditText) choice.findViewById(R.id.username_input_text)).setText(freshName());
        choice.findViewById(R.id.add_submit_btn).performClick();
        Intent detail = waitForStarted(choice, AlbumDetailActivity.class);
        String uid = prefs.readString("user_id");
        JSONObject info = get("/glance/album/info/?aid=" + detail.getStringExtra("aid"));
        assertEquals(uid, info.getString("uid"));
        assertEquals("1", info.getJSONObject("data").getString("mine"));
        assertEquals(VIDEO_URL, info.getJSONObject("data").getJSONArray("videos").getJSONObject(0).getString("page_url"));
        JSONObject home = get("/glance/user/home/?uid=" + uid);
        assertEquals(202, home.getJSONObject("data").getJSONArray("albums_collection").getJSONObject(0).getLong("aid"));
        assertTrue(db.getAlbums().isEmpty());
    }

    // job 4: an album's title, author, notice and videos; play one; the author's page
    @Test
    public void anAlbumShowsItsVideosPlaysOneAndOpensItsAuthor() throws Exception {
        AlbumDetailActivity detail = startDetail(202, "101");
        waitForText(detail, R.id.album_detail_title_txt, "治愈系动画");
        assertEquals("作者：片单达人", text(detail, R.id.album_detail_author_txt));
        assertEquals("周末放松的时候看", text(detail, R.id.album_detail_desc_txt));
        assertEquals("小风筝 第1集,小风筝 第2集,灯笼城", videoNames(detail));
        assertEquals(View.GONE, detail.findViewById(R.id.activity_more).getVisibility());

        ListView list = (ListView) detail.findViewById(R.id.album_detail_list);
        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://m.v.example/little-kite/2.html", play.getStringExtra("url"));
        assertEquals("小风筝 第2集", play.getStringExtra("title"));
        assertEquals(202, ((Album) play.getBundleExtra("album").getSerializable("albumData")).getAid());

        detail.findViewById(R.id.album_detail_author_txt).performClick();
        Intent author = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("101", author.getStringExtra("uid"));
    }

    // job 5: collect and uncollect, on the device without a user, on the server with one
    @Test
    public void collectingKeepsTheAlbumOnTheDeviceOrOnTheServer() throws Exception {
        AlbumDetailActivity detail = startDetail(204, "102");
        waitForText(detail, R.id.album_detail_title_txt, "经典老电影");
        TextView collect = (TextView) detail.findViewById(R.id.album_detail_collect_txt);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        assertEquals("取消收藏", collect.getText().toString());
        assertEquals("经典老电影", db.getAlbum(204).getAname());
        collect.performClick();
        assertNull(db.getAlbum(204));

        String uid = register(freshName());
        prefs.putString("user_id", uid);
        detail = startDetail(204, "102");
        waitForText(detail, R.id.album_detail_title_txt, "经典老电影");
        TextView collectOnline = (TextView) detail.findViewById(R.id.album_detail_collect_txt);
        collectOnline.performClick();
        waitFor(() -> "取消收藏".contentEquals(collectOnline.getText()), "the collection");
        assertEquals("204", prefs.readString("album_collection_online_ids"));
        assertEquals(1, get("/glance/user/home/?uid=" + uid).getJSONObject("data").getJSONArray("albums_collection").length());
        assertNull(db.getAlbum(204));
        collectOnline.performClick();
        waitFor(() -> "收藏".contentEquals(collectOnline.getText()), "the cancel");
        assertEquals("", prefs.readString("album_collection_online_ids"));
        assertEquals(0, get("/glance/user/home/?uid=" + uid).getJSONObject("data").getJSONArray("albums_collection").length());
    }

    // job 6: the owner changes the name and notice, then deletes the album
    @Test
    public void theOwnerRenamesAndDeletesTheAlbum() throws Exception {
        String uid = register(freshName());
        long aid = newAlbumWithVideos(uid, "旧名字", 1);
        prefs.putString("user_id", uid);
        AlbumDetailActivity detail = startDetail(aid, uid);
        waitForText(detail, R.id.album_detail_title_txt, "旧名字");
        Intent modify = choose(detail, 0);
        AlbumDetailModifyActivity modifying = Robolectric.buildActivity(AlbumDetailModifyActivity.class, modify).setup().get();
        ((EditText) modifying.findViewById(R.id.videolist_name_input)).setText("新名字");
        ((EditText) modifying.findViewById(R.id.videolist_notice_input)).setText("新的说明");
        modifying.findViewById(R.id.modify_done_btn).performClick();
        waitFor(modifying::isFinishing, "the change");
        shadowOf(detail).receiveResult(modify, shadowOf(modifying).getResultCode(), shadowOf(modifying).getResultIntent());
        assertEquals("新名字", text(detail, R.id.album_detail_title_txt));
        assertEquals("新的说明", text(detail, R.id.album_detail_desc_txt));
        JSONObject data = get("/glance/album/info/?aid=" + aid).getJSONObject("data");
        assertEquals("新名字", data.getString("aname"));
        assertEquals("新的说明", data.getString("notice"));

        choose(detail, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(detail::isFinishing, "the deletion");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("no data", get("/glance/album/info/?aid=" + aid).getString("msg"));
    }

    // job 6: the owner reorders, renames and deletes videos
    @Test
    public void theOwnerReordersRenamesAndDeletesVideos() throws Exception {
        String uid = register(freshName());
        long aid = newAlbumWithVideos(uid, "三个视频", 3);
        prefs.putString("user_id", uid);
        AlbumDetailActivity detail = startDetail(aid, uid);
        waitForText(detail, R.id.album_detail_title_txt, "三个视频");
        Intent edit = choose(detail, 1);
        AlbumDetailEditVideoActivity editing = Robolectric.buildActivity(AlbumDetailEditVideoActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) editing.findViewById(R.id.album_detail_edit_video_list);
        // drag the first row by its grabber below the last one
        View first = list.getChildAt(0);
        float x = list.getWidth() - 10;
        float y = first.getTop() + first.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, list.getHeight() - 1, 0));
        assertEquals("视频2,视频3,视频1", names(list.getAdapter()));
        // rename the first, tick the second and delete it
        EditText title = (EditText) row(list, 0).findViewById(R.id.album_detail_edit_video_list_item_title);
        title.setText("第二个");
        title.getOnFocusChangeListener().onFocusChange(title, false);
        ((CheckBox) row(list, 1).findViewById(R.id.album_detail_edit_video_list_item_checkbox)).performClick();
        editing.findViewById(R.id.album_detail_edit_video_list_item_delete).performClick();
        assertEquals("第二个,视频1", names(list.getAdapter()));
        editing.findViewById(R.id.album_detail_edit_video_list_item_complete).performClick();
        waitFor(editing::isFinishing, "the edit");
        waitFor(() -> serverNames(aid).equals("第二个,视频1"), "the server's videos");

        shadowOf(detail).receiveResult(edit, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
        assertEquals("第二个,视频1", videoNames(detail));
        assertEquals("共2个视频", text(detail, R.id.activity_album_detail_list_count));
    }

    // job 6: a title still being typed when complete is pressed is the one sent
    @Test
    public void aTitleStillBeingTypedIsSentOnComplete() throws Exception {
        String uid = register(freshName());
        long aid = newAlbumWithVideos(uid, "一个视频", 1);
        prefs.putString("user_id", uid);
        AlbumDetailActivity detail = startDetail(aid, uid);
        waitForText(detail, R.id.album_detail_title_txt, "一个视频");
        AlbumDetailEditVideoActivity editing = Robolectric.buildActivity(AlbumDetailEditVideoActivity.class,
                choose(detail, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) editing.findViewById(R.id.album_detail_edit_video_list);
        EditText title = (EditText) list.getChildAt(0).findViewById(R.id.album_detail_edit_video_list_item_title);
        assertTrue(title.requestFocus());
        // Robolectric's activity reports no focus of its own; give it the window's focused view
        shadowOf(editing).setCurrentFocus(editing.getWindow().getDecorView().findFocus());
        title.setText("新标题");
        editing.findViewById(R.id.album_detail_edit_video_list_item_complete).performClick();
        waitFor(editing::isFinishing, "the edit");
        assertEquals("新标题", serverNames(aid));
    }

    // job 7: a user's page from the server, and the page of a user who is not registered
    @Test
    public void aUsersPageShowsTheirAlbumsWithAndWithoutTheServer() throws Exception {
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent(app, PersonalPageActivity.class).putExtra("uid", "101")).setup().get();
        waitForText(page, R.id.personalpage_user_name, "片单达人");
        ExpandableListAdapter groups = ((ExpandableListView) page.findViewById(R.id.personalpage_album_list)).getExpandableListAdapter();
        assertEquals("治愈系动画", ((AlbumLessParam) groups.getChild(0, 1)).getAname());
        assertEquals("经典老电影", ((Album) groups.getChild(1, 0)).getAname());
        groups.getChildView(1, 0, false, null, null).findViewById(R.id.personalalbumlist_childitem).performClick();
        Intent detail = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("204", detail.getStringExtra("aid"));
        assertEquals("102", detail.getStringExtra("uid"));

        db.saveAlbum(localAlbum(202));
        PersonalPageActivity local = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未起昵称", text(local, R.id.personalpage_user_name));
        ExpandableListAdapter localGroups = ((ExpandableListView) local.findViewById(R.id.personalpage_album_list)).getExpandableListAdapter();
        assertEquals(0, localGroups.getChildrenCount(0));
        assertEquals("治愈系动画", ((Album) localGroups.getChild(1, 0)).getAname());
        local.findViewById(R.id.personalpage_nonam_tips).performClick();
        assertEquals("-1", shadowOf(local).getNextStartedActivityForResult().intent.getStringExtra("uid"));
    }

    // rules: only the owner has the menu; the default album keeps its name, is not deleted or collected
    @Test
    public void onlyTheOwnerChangesAnAlbumAndTheDefaultAlbumStays() throws Exception {
        String uid = register(freshName());
        long aid = newAlbumWithVideos(uid, "别人的", 1);
        assertEquals(-1, post("/glance/album/del/", "aids=" + aid + "&uid=101").getInt("status"));
        assertEquals(-1, post("/glance/album/update/", "aid=" + aid + "&uid=101&notice=x").getInt("status"));

        prefs.putString("user_id", "101");
        AlbumDetailActivity other = startDetail(aid, uid);
        waitForText(other, R.id.album_detail_title_txt, "别人的");
        assertEquals(View.GONE, other.findViewById(R.id.activity_more).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.album_detail_collect_txt).getVisibility());

        AlbumDetailActivity own = startDetail(201, "101");
        waitForText(own, R.id.album_detail_title_txt, "我的片单");
        assertEquals(View.GONE, own.findViewById(R.id.album_detail_collect_txt).getVisibility());
        own.findViewById(R.id.activity_more).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals(-1, post("/glance/album/del/", "aids=201&uid=101").getInt("status"));

        Intent modify = choose(own, 0);
        AlbumDetailModifyActivity modifying = Robolectric.buildActivity(AlbumDetailModifyActivity.class, modify).setup().get();
        assertFalse(modifying.findViewById(R.id.videolist_name_input).isEnabled());
        assertEquals(-1, post("/glance/album/update/", "aid=201&uid=101&aname=x").getInt("status"));
        assertEquals("我的片单", get("/glance/album/info/?aid=201").getJSONObject("data").getString("aname"));
    }

    // rules: a change the server refuses leaves the album as it was, so done asks again
    @Test
    public void aRefusedChangeIsSentAgain() throws Exception {
        String uid = register(freshName());
        long aid = newAlbumWithVideos(uid, "将被删除", 0);
        Album album = new Album();
        album.setAid(aid);
        album.setOwner_id(Long.parseLong(uid));
        album.setAname("将被删除");
        album.setNotice("");
        assertEquals(0, post("/glance/album/del/", "aids=" + aid + "&uid=" + uid).getInt("status"));
        AlbumDetailModifyActivity modifying = Robolectric.buildActivity(AlbumDetailModifyActivity.class,
                new Intent(app, AlbumDetailModifyActivity.class).putExtra("album", album)).setup().get();
        ((EditText) modifying.findViewById(R.id.videolist_notice_input)).setText("说明");
        for (int i = 1; i <= 2; i++) {
            int toasts = i;
            modifying.findViewById(R.id.modify_done_btn).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == toasts, "the refusal");
            assertEquals("no data", ShadowToast.getTextOfLatestToast());
            assertFalse(modifying.isFinishing());
        }
    }

    // helpers

    private AlbumListChoiceActivity startChoice() {
        return Robolectric.buildActivity(AlbumListChoiceActivity.class, new Intent(app, AlbumListChoiceActivity.class)
                .putExtra("videoTitle", "长河 第2集").putExtra("videoUrl", VIDEO_URL)
                .putExtra("coverUrl", COVER_URL)).setup().get();
    }

    private AlbumDetailActivity startDetail(long aid, String owner) {
        return Robolectric.buildActivity(AlbumDetailActivity.class, new Intent(app, AlbumDetailActivity.class)
                .putExtra("aid", String.valueOf(aid)).putExtra("uid", owner).putExtra("fromTag", "Search")).setup().get();
    }

    /** Opens the owner's menu and taps its item; the screen the item starts, if any. */
    private Intent choose(AlbumDetailActivity detail, int item) {
        detail.findViewById(R.id.activity_more).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    private void pickAvatar(Activity screen, int opener, int avatar) {
        screen.findViewById(opener).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        HeadImgSelectActivity select = Robolectric.buildActivity(HeadImgSelectActivity.class, pick).setup().get();
        select.findViewById(avatar).performClick();
        select.findViewById(R.id.confirm_btn).performClick();
        assertTrue(select.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    private long newAlbumWithVideos(String uid, String name, int videos) throws Exception {
        long aid = post("/glance/album/add/", "uid=" + uid + "&aname=" + enc(name) + "&cover_url=&notice=").getLong("aid");
        for (int i = 1; i <= videos; i++) {
            post("/glance/video/add/", "uid=" + uid + "&aid=" + aid + "&name=" + enc("视频" + i)
                    + "&page_url=" + enc("http://m.v.example/" + aid + "/" + i + ".html") + "&img_url=");
        }
        return aid;
    }

    private static Album localAlbum(long aid) throws Exception {
        JSONObject data = get("/glance/album/info/?aid=" + aid).getJSONObject("data");
        Album album = new Album();
        album.setAid(aid);
        album.setAname(data.getString("aname"));
        album.setOwner_id(data.getLong("owner_id"));
        album.setOwner_name(data.getString("owner_name"));
        album.setVideo_count(data.getString("video_count"));
        album.setCover_url(data.getString("cover_url"));
        return album;
    }

    private static String register(String name) throws Exception {
        return post("/glance/user/add/", "name=" + enc(name) + "&head_url=2&device=test").getString("uid");
    }

    private static String freshName() {
        return "t" + (System.nanoTime() % 100000000L) + SEQ.incrementAndGet();
    }

    private static JSONObject get(String path) throws Exception {
        return new JSONObject(HttpRequester.fetchUrlContentWithClient(SERVER + path));
    }

    private static JSONObject post(String path, String form) throws Exception {
        return new JSONObject(HttpRequester.postUrlContent(SERVER + path, form));
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String videoNames(AlbumDetailActivity detail) {
        return names(((ListView) detail.findViewById(R.id.album_detail_list)).getAdapter());
    }

    private static String names(ListAdapter videos) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < videos.getCount(); i++) {
            names.append(i == 0 ? "" : ",").append(((Video) videos.getItem(i)).getVname());
        }
        return names.toString();
    }

    private static String serverNames(long aid) {
        try {
            JSONArray videos = get("/glance/album/info/?aid=" + aid).getJSONObject("data").getJSONArray("videos");
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < videos.length(); i++) {
                names.append(i == 0 ? "" : ",").append(videos.getJSONObject(i).getString("vname"));
            }
            return names.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void waitForText(Activity screen, int id, String expected) {
        waitFor(() -> expected.equals(text(screen, id)), expected);
    }

    private static Intent waitForStarted(Activity from, Class<?> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, screen.getSimpleName());
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Runs the main looper until the condition holds: the screens' replies arrive from pool threads. */
    private static void waitFor(BooleanSupplier condition, String what) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
