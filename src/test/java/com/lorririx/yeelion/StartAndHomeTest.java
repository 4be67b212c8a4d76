package com.lorririx.yeelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorririx.yeelion.activity.AboutActivity;
import com.lorririx.yeelion.activity.AlbumDetailActivity;
import com.lorririx.yeelion.activity.BlinkBrowserModePageActivity;
import com.lorririx.yeelion.activity.BlinkPlayDetailActivity;
import com.lorririx.yeelion.activity.BrowserModePageActivity;
import com.lorririx.yeelion.activity.DetailsBrowserActivity;
import com.lorririx.yeelion.activity.GuideActivity;
import com.lorririx.yeelion.activity.MediaAlbumDetailActivity;
import com.lorririx.yeelion.activity.MoreRecommendationActivity;
import com.lorririx.yeelion.activity.PlayDetailsActivity;
import com.lorririx.yeelion.activity.PlayHistoryActivity;
import com.lorririx.yeelion.activity.SearchResultActivity;
import com.lorririx.yeelion.activity.UserInfoModifyActivity;
import com.lorririx.yeelion.activity.WebHistoryActivity;
import com.lorririx.yeelion.activity.WelcomeActivity;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.umeng.ConversationActivity;
import com.lorririx.yeelion.util.HttpUtils;
import com.lorririx.yeelion.view.GuideScrollView;
import com.lorririx.yeelion.view.MyGridView;
import com.lorririx.yeelion.view.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import standin.HomeApi;

@RunWith(AppTestRunner.class)
public class StartAndHomeTest extends HomeTestBase {

    private Activity welcome(Intent intent) {
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void theFirstStartConfiguresAndOpensTheHomeAtOnceALaterStartAfterTheDelay() throws Exception {
        MobclickAgent.CONFIG_PARAMS.put("playerswitch", "sys_player");
        MobclickAgent.CONFIG_PARAMS.put("addcode", "{\"youku\":\"from=home\"}");
        assertStarted(WelcomeActivity.class, launcher());
        welcome(launcher());
        assertStarted(DetailsBrowserActivity.class, next());
        waitFor("the configuration", () -> !prefs().readString("website_configuration").isEmpty()
                && !prefs().readString("domain_ua_json").isEmpty());
        assertTrue(prefs().readString("website_configuration").contains("华数"));
        assertTrue(prefs().readString("domain_ua_json").contains("ref=home"));
        assertTrue(prefs().isDecompressSuccess());
        assertFalse(prefs().readBoolean("isPadDevice"));
        assertEquals("sys_player", prefs().getPlayerSwitch());
        assertEquals("{\"youku\":\"from=home\"}", prefs().getUrlParams());

        MobclickAgent.CONFIG_PARAMS.clear();
        welcome(launcher());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertStarted(DetailsBrowserActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("qiyi_init", prefs().getPlayerSwitch());
    }

    @Test
    public void writesFromSeveralThreadsAtOnceAreAllKept() throws Exception {
        // as the first start's configuration fetches store what they get
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            String key = "config" + t + "_";
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 200; i++) {
                    prefs().putString(key + i, "v" + i);
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        for (int t = 0; t < threads.length; t++) {
            for (int i = 0; i < 200; i++) {
                assertEquals("v" + i, prefs().readString("config" + t + "_" + i));
            }
        }
    }

    @Test
    public void withoutTheServerTheBuiltInSiteListIsStoredAndAnEarlierDomainTableKept() throws Exception {
        HomeApi.configStatus = 503;
        prefs().putString("domain_ua_json", "{\"domains\":[]}");
        welcome(launcher());
        assertStarted(DetailsBrowserActivity.class, next());
        waitFor("the built-in site list", () -> !prefs().readString("website_configuration").isEmpty());
        assertTrue(prefs().readString("website_configuration").contains("搜狐搞笑"));
        Thread.sleep(500);
        assertEquals("{\"domains\":[]}", prefs().readString("domain_ua_json"));
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        prefs().setCpuType("arm_v6");
        Intent url = new Intent(Intent.ACTION_VIEW, Uri.parse("bf2yeelion://open"))
                .putExtra("url", "http://m.iqiyi.com/v_1.html").putExtra("title", "One").putExtra("from", "3");
        welcome(url);
        Intent play = next();
        assertStarted(PlayDetailsActivity.class, play);
        assertEquals("http://m.iqiyi.com/v_1.html?msrc=3_28_53", play.getStringExtra("url"));
        assertEquals("One", play.getStringExtra("title"));
        assertFalse(play.getBooleanExtra("showFloatLayer", true));

        welcome(new Intent(Intent.ACTION_VIEW, Uri.parse("bf2yeelion://open")).putExtra("callType", "url")
                .putExtra("url", "http://v.youku.com/v_show/id_1.html"));
        assertStarted(BlinkPlayDetailActivity.class, next());
        welcome(new Intent(Intent.ACTION_VIEW, Uri.parse("bf2yeelion://open")).putExtra("callType", "keyword")
                .putExtra("keyword", "river"));
        Intent search = next();
        assertStarted(SearchResultActivity.class, search);
        assertEquals("river", search.getStringExtra("keyword"));
        welcome(new Intent(Intent.ACTION_VIEW, Uri.parse("bf2yeelion://open")).putExtra("callType", "aid")
                .putExtra("aid", "3101"));
        Intent album = next();
        assertStarted(AlbumDetailActivity.class, album);
        assertEquals("3101", album.getStringExtra("aid"));
        assertEquals("bf2yeelion", album.getStringExtra("fromTag"));
        // another scheme is a plain start
        welcome(new Intent(Intent.ACTION_VIEW, Uri.parse("http://open")).putExtra("callType", "keyword")
                .putExtra("keyword", "river"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertStarted(DetailsBrowserActivity.class, next());
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void theRecommendationTabShowsPlatesAndSitesAndMorePagesThroughAPlate() throws Exception {
        DetailsBrowserActivity home = home();
        List<String> texts = texts(home);
        assertTrue(texts.containsAll(List.of("百度", "新闻", "笑话", "小说", "游戏", "影视推荐", "Long River")));
        assertFalse(texts.contains("专题"));
        waitFor("the grids", () -> find(home.findViewById(R.id.content_listview), MyGridView.class).size() == 2);
        List<MyGridView> grids = find(home.findViewById(R.id.content_listview), MyGridView.class);
        grids.get(0).performItemClick(grids.get(0).getChildAt(1), 1, 1);
        Intent album = next();
        assertStarted(AlbumDetailActivity.class, album);
        assertEquals("3102", album.getStringExtra("aid"));
        assertEquals("502", album.getStringExtra("uid"));
        assertEquals("Recommendation", album.getStringExtra("fromTag"));
        ListView videos = Robolectric.buildActivity(AlbumDetailActivity.class, album).setup().get()
                .findViewById(R.id.album_detail_list);
        waitFor("the album's videos", () -> videos.getAdapter() != null && videos.getAdapter().getCount() == 3);
        grids.get(1).performItemClick(grids.get(1).getChildAt(0), 0, 0);
        Intent media = next();
        assertStarted(MediaAlbumDetailActivity.class, media);
        assertEquals("1001", media.getStringExtra("mediaAlbumID"));
        assertEquals("Long River", media.getStringExtra("title"));

        home.findViewById(R.id.more_content_btn).performClick();
        Intent more = next();
        assertStarted(MoreRecommendationActivity.class, more);
        assertEquals("101", more.getStringExtra("RecommendationID"));
        assertEquals(4, more.getIntExtra("RecommendationOffset", 0));
        MoreRecommendationActivity page = Robolectric.buildActivity(MoreRecommendationActivity.class, more).setup().get();
        ListView list = page.findViewById(R.id.more_recommendation_list_view);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("更多热门片单", ((TextView) page.findViewById(R.id.more_recommendation_title_view)).getText().toString());
        PullToRefreshLayout pull = page.findViewById(R.id.refresh_view);
        page.onLoadMore(pull);
        waitFor("the short last page", () -> list.getAdapter().getCount() == 13);
        int asked = HomeApi.REQUESTS.size();
        page.onLoadMore(pull);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, HomeApi.REQUESTS.size());
        assertTrue(HomeApi.REQUESTS.contains("/glance/plate/more?pid=101&offset=14&num=10"));
        list.performItemClick(null, 0, 0);
        Intent fifth = next();
        assertStarted(AlbumDetailActivity.class, fifth);
        assertEquals("3105", fifth.getStringExtra("aid"));
    }

    @Test
    public void theSitesTabShowsPagesOf16AndTheMineTabTheOfflineViewRefreshedOnReturn() throws Exception {
        Album saved = new Album();
        saved.setAid(77);
        saved.setAname("Saved One");
        saved.setOwner_id(9);
        saved.setVideo_count("3");
        CollectionHistoryStore.getInstance(app).saveAlbum(saved);
        prefs().setCpuType("arm_v7_neon");
        DetailsBrowserActivity home = home();

        home.findViewById(R.id.browser_show_discovery).performClick();
        View sites = home.findViewById(R.id.viewpager_scroll_index);
        assertEquals(2, ((android.view.ViewGroup) sites).getChildCount());
        MyGridView grid = find((View) sites.getParent(), MyGridView.class).get(0);
        assertEquals(16, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent site = next();
        assertStarted(BlinkBrowserModePageActivity.class, site);
        assertEquals("http://m.iqiyi.com/", site.getStringExtra("url"));

        home.findViewById(R.id.browser_mine).performClick();
        waitFor("the offline view", () -> texts(home).contains("Saved One"));
        assertTrue(texts(home).containsAll(List.of(app.getString(R.string.personalpage_noname_show_text), "还没有创建片单")));
        home.findViewById(R.id.personalpage_nonam_tips).performClick();
        Intent edit = next();
        assertStarted(UserInfoModifyActivity.class, edit);
        assertEquals("-1", edit.getStringExtra("uid"));
        saved.setAid(78);
        saved.setAname("Saved Two");
        CollectionHistoryStore.getInstance(app).saveAlbum(saved);
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor("the refreshed view", () -> texts(home).contains("Saved Two"));
    }

    @Test
    public void theMineTabOfARegisteredUserShowsTheServersPageOpensAnAlbumAndEditsTheProfile() throws Exception {
        String nick = "mine" + System.nanoTime() % 100000000L;
        String uid = new JSONObject(HttpUtils.httpGet("http://api.example/glance/user/add/?name=" + nick
                + "&head_url=5&device=t")).getString("uid");
        String aid = new JSONObject(HttpUtils.httpGet("http://api.example/glance/album/add/?uid=" + uid
                + "&aname=Trips&cover_url=&notice=")).getString("aid");
        prefs().putString("user_id", uid);
        DetailsBrowserActivity home = home();
        home.findViewById(R.id.browser_mine).performClick();
        waitFor("the user's page", () -> texts(home).containsAll(List.of(nick, "我的片单", "Trips")));
        assertEquals(View.GONE, home.findViewById(R.id.personalpage_nonam_tips).getVisibility());

        ExpandableListView albums = home.findViewById(R.id.personalpage_album_list);
        albums.getExpandableListAdapter().getChildView(0, 1, false, null, albums)
                .findViewById(R.id.personalalbumlist_childitem).performClick();
        Intent album = shadowOf(home).getNextStartedActivityForResult().intent;
        assertStarted(AlbumDetailActivity.class, album);
        assertEquals(List.of(aid, uid), List.of(album.getStringExtra("aid"), album.getStringExtra("uid")));

        home.findViewById(R.id.activity_more).performClick();
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertStarted(UserInfoModifyActivity.class, edit);
        assertEquals(List.of(uid, nick, "5"), List.of(edit.getStringExtra("uid"), edit.getStringExtra("username"),
                edit.getStringExtra("userImg")));
        Activity editor = Robolectric.buildActivity(UserInfoModifyActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.userinfo_name_input)).setText(nick + "b");
        editor.findViewById(R.id.userinfo_modify_submit_btn).performClick();
        waitFor("the change", editor::isFinishing);
        shadowOf(home).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor("the refreshed page", () -> texts(home).contains(nick + "b"));
    }

    @Test
    public void theBrowserScreenASiteOpensInFollowsItsRule() throws Exception {
        DetailsBrowserActivity home = home();
        home.findViewById(R.id.browser_show_discovery).performClick();
        MyGridView grid = find(home.findViewById(R.id.viewpager_scroll_index).getRootView(), MyGridView.class).stream()
                .filter(g -> g.getId() == R.id.web_gridview).findFirst().get();
        Object[][] cases = {
                // cpu type, cpu vendor, site (0 youku, 1 iqiyi), screen
                { "arm_v7_neon", "ARM", 0, BlinkBrowserModePageActivity.class },
                { "arm_v7", "ARM", 1, BrowserModePageActivity.class },
                { "arm_v7", "ARM", 0, BlinkBrowserModePageActivity.class },
                { "arm_v7", "intel", 0, BrowserModePageActivity.class } };
        for (Object[] rule : cases) {
            prefs().setCpuType((String) rule[0]);
            prefs().putString("cpu_architecture", (String) rule[1]);
            grid.performItemClick(null, (Integer) rule[2], 0);
            assertStarted((Class<?>) rule[3], next());
        }
        // the recommendation header: the X5 kernel's browser when the kernel is there
        for (boolean x5 : new boolean[] { true, false }) {
            prefs().putBoolean("x5_kernal available", x5);
            home.findViewById(R.id.third_website_area).performClick();
            Intent site = next();
            assertStarted(x5 ? BrowserModePageActivity.class : BlinkBrowserModePageActivity.class, site);
            assertEquals("http://m.neihanshequ.com/", site.getStringExtra("url"));
        }
    }

    @Test
    public void theAddressBarSuggestsAndOpensAnAddressOrASearch() throws Exception {
        DetailsBrowserActivity home = home();
        EditText address = home.findViewById(R.id.search_textinput);
        ListView hotWords = home.findViewById(R.id.search_hotword_listview);
        ListView tips = home.findViewById(R.id.search_tips_listview);
        address.performClick();
        waitFor("the hot words", () -> {
            address.setText("");
            return hotWords.getVisibility() == View.VISIBLE && hotWords.getAdapter().getCount() == 4;
        });
        View row = hotWords.getAdapter().getView(1, null, hotWords);
        assertEquals("Long River", ((TextView) row.findViewById(R.id.search_hot_word_left)).getText().toString());
        assertEquals("Saturday Kitchen", ((TextView) row.findViewById(R.id.search_hot_word_right)).getText().toString());

        address.setText("river");
        waitFor("the suggestions", () -> tips.getVisibility() == View.VISIBLE && tips.getAdapter().getCount() == 2);
        assertEquals("Long River", tips.getAdapter().getItem(0));
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent search = next();
        assertStarted(SearchResultActivity.class, search);
        assertEquals("river", search.getStringExtra("keyword"));

        address.performClick();
        address.setText("www.example.com/a");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent page = next();
        assertStarted(BlinkBrowserModePageActivity.class, page);
        assertEquals("http://www.example.com/a", page.getStringExtra("url"));
    }

    @Test
    public void theMoreMenuOpensItsScreensLoadsTheChosenPageAndRefreshes() throws Exception {
        DetailsBrowserActivity home = home();
        int[] items = { R.id.play_history_layout, R.id.more_feed_layout, R.id.more_about_layout };
        Class<?>[] screens = { PlayHistoryActivity.class, ConversationActivity.class, AboutActivity.class };
        for (int i = 0; i < items.length; i++) {
            home.findViewById(R.id.browser_show_more).performClick();
            assertEquals(View.VISIBLE, home.findViewById(R.id.more_root_Layout).getVisibility());
            home.findViewById(items[i]).performClick();
            assertStarted(screens[i], next());
            assertEquals(View.GONE, home.findViewById(R.id.more_root_Layout).getVisibility());
        }
        home.findViewById(R.id.collect_history_layout).performClick();
        Intent history = next();
        assertStarted(WebHistoryActivity.class, history);
        shadowOf(home).receiveResult(history, Activity.RESULT_CANCELED,
                new Intent().putExtra("load_url", "http://m.tv.sohu.com/v1.html"));
        Intent page = next();
        assertStarted(BlinkBrowserModePageActivity.class, page);
        assertEquals("http://m.tv.sohu.com/v1.html", page.getStringExtra("url"));

        int indexes = (int) HomeApi.REQUESTS.stream().filter(r -> r.startsWith("/glance/plate/index")).count();
        home.findViewById(R.id.more_update_layout).performClick();
        waitFor("the plates again", () -> HomeApi.REQUESTS.stream().filter(r -> r.startsWith("/glance/plate/index")).count() == indexes + 1);
    }

    @Test
    public void theGuideShowsItsPagesThenTheHome() throws Exception {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        GuideScrollView pages = guide.findViewById(R.id.yeelion_guide_scroll);
        assertEquals(3, pages.getChildCount());
        pages.snapToScreen(2);
        long now = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        assertStarted(DetailsBrowserActivity.class, next());
        assertTrue(prefs().readBoolean("first_start"));
        assertTrue(guide.isFinishing());
    }
}
