package com.lorririx.yeelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.manager.DownloadManager;
import com.lorririx.yeelion.activity.AlbumDetailActivity;
import com.lorririx.yeelion.activity.MediaAlbumDetailActivity;
import com.lorririx.yeelion.activity.PlayDetailsActivity;
import com.lorririx.yeelion.activity.SearchResultActivity;
import com.lorririx.yeelion.callback.SearchListener;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.domain.ContentSearchItem;
import com.lorririx.yeelion.domain.SearchBaseItem;
import com.lorririx.yeelion.domain.SearchChildMainItem;
import com.lorririx.yeelion.domain.SearchChildOtherItem;
import com.lorririx.yeelion.domain.SearchNormalItem;
import com.lorririx.yeelion.download.SearchTask;
import com.lorririx.yeelion.fragments.SearchResultFragment;
import com.lorririx.yeelion.util.HttpUtils;
import com.lorririx.yeelion.view.CustomDialog;
import com.lorririx.yeelion.view.SearchSiteDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SearchApi;
import standin.StandInServer;

/**
 * The search screen and the media album screen, against the stand-in's catalogue.
 */
@RunWith(AppTestRunner.class)
public class SearchTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // a CPU without NEON: PlayerLauncher plays pages in PlayDetailsActivity
        AppPreferences.getInstance(app).setCpuType("arm_v6");
    }

    @After
    public void tearDown() {
        SearchApi.failStatus = 0;
    }

    @Test
    public void aKeywordIsSearchedFromTheExtraTheButtonAndTheDoneKey() {
        SearchResultActivity activity = start("kitchen");
        waitUntil("tabs", () -> tabs(activity).size() > 0);
        assertEquals(Arrays.asList("全部 24", "综艺 1", "专辑 3", "其他 23"), tabs(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());

        EditText field = activity.findViewById(R.id.search_textinput);
        field.setText("river");
        activity.findViewById(R.id.search_search).performClick();
        waitUntil("river tabs", () -> tabs(activity).contains("系列"));
        assertEquals(Arrays.asList("系列", "全部 4", "电影 1", "电视剧 1", "专辑 1", "其他 2"), tabs(activity));

        field.setText("little kite");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("kite tabs", () -> tabs(activity).contains("动漫 1"));
        assertEquals(Arrays.asList("全部 1", "动漫 1"), tabs(activity));
    }

    @Test
    public void anEmptyFieldShakesNoResultShowsItsTipAndAFailureItsMessage() {
        SearchResultActivity activity = start("");
        EditText field = activity.findViewById(R.id.search_textinput);
        activity.findViewById(R.id.search_search).performClick();
        assertNotNull(field.getAnimation());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertNull(pager(activity).getAdapter());

        field.setText("no such title");
        activity.findViewById(R.id.search_search).performClick();
        waitUntil("no result tip", () -> app.getString(R.string.no_data_tips).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, pager(activity).getAdapter().getCount());

        SearchApi.failStatus = 503;
        field.setText("river");
        activity.findViewById(R.id.search_search).performClick();
        waitUntil("failure message",
                () -> app.getString(R.string.net_status_server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void typingSuggestsTitlesAndTappingOneSearchesIt() {
        SearchResultActivity activity = start("");
        EditText field = activity.findViewById(R.id.search_textinput);
        field.setText("lant");
        ListView dropdown = activity.findViewById(R.id.search_result_dropdown_listview);
        waitUntil("suggestions", () -> dropdown.getAdapter().getCount() > 0);
        assertEquals("City of Lanterns", dropdown.getAdapter().getItem(0));

        View row = dropdown.getAdapter().getView(0, null, dropdown);
        dropdown.performItemClick(row, 0, 0);
        assertEquals("City of Lanterns", field.getText().toString());
        waitUntil("tabs", () -> tabs(activity).size() > 0);
        assertEquals(Arrays.asList("全部 1", "电视剧 1"), tabs(activity));
    }

    @Test
    public void backWithTheSuggestionsShownReturnsToTheResults() {
        SearchResultActivity activity = start("kitchen");
        waitUntil("tabs", () -> tabs(activity).size() > 0);
        EditText field = activity.findViewById(R.id.search_textinput);
        field.setText("lant");
        ListView dropdown = activity.findViewById(R.id.search_result_dropdown_listview);
        waitUntil("suggestions", () -> dropdown.getAdapter().getCount() > 0);
        ViewFlipper flipper = activity.findViewById(R.id.search_result_flipper);
        assertEquals(1, flipper.getDisplayedChild());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(Arrays.asList("全部 24", "综艺 1", "专辑 3", "其他 23"), tabs(activity));
    }

    @Test
    public void aTabPagesThroughItsResultsAndTabsSwitch() throws Exception {
        SearchResultActivity activity = start("kitchen");
        waitUntil("tabs", () -> tabs(activity).size() > 0);
        // all: the variety show, two of the three user albums, then 19 clips two to a row
        BaseAdapter all = rows(activity, 0);
        assertEquals(1 + 2 + 10, all.getCount());
        scrollToEnd(activity, 0);
        waitUntil("second page of all", () -> all.getCount() == 13 + 2);

        pager(activity).setCurrentItem(3);
        waitUntil("others", () -> rows(activity, 3).getCount() == 10);
        SearchChildOtherItem first = (SearchChildOtherItem) rows(activity, 3).getItem(0);
        assertEquals("Kitchen Tips: Dumplings", first.getFirstItem().getTitle());
        scrollToEnd(activity, 3);
        waitUntil("second page of others", () -> rows(activity, 3).getCount() == 12);
        SearchChildOtherItem last = (SearchChildOtherItem) rows(activity, 3).getItem(11);
        assertEquals("Kitchen Tips: Tomato Eggs", last.getFirstItem().getTitle());
        assertNull(last.getSecondItem());
        scrollToEnd(activity, 3);
        assertEquals(app.getString(R.string.no_new_data_tips), ShadowToast.getTextOfLatestToast());

        pager(activity).setCurrentItem(2);
        assertEquals(3, rows(activity, 2).getCount());
        pager(activity).setCurrentItem(1);
        waitUntil("variety", () -> rows(activity, 1).getCount() == 1);
    }

    @Test
    public void aFailedPageCanBeLoadedAgainOnTheNextScroll() throws Exception {
        SearchResultActivity activity = start("kitchen");
        waitUntil("tabs", () -> tabs(activity).size() > 0);
        BaseAdapter all = rows(activity, 0);
        assertEquals(13, all.getCount());
        SearchApi.failStatus = 503;
        scrollToEnd(activity, 0);
        waitUntil("failure message",
                () -> app.getString(R.string.net_status_server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, all.getCount());

        SearchApi.failStatus = 0;
        scrollToEnd(activity, 0);
        waitUntil("second page of all", () -> all.getCount() == 13 + 2);
    }

    @Test
    public void aResultOpensItsAlbumPlaysAnEpisodeOnTheChosenSiteOrOpensAUserAlbum() {
        SearchResultActivity activity = start("lanterns");
        waitUntil("tabs", () -> tabs(activity).size() > 0);
        BaseAdapter rows = rows(activity, 0);
        ListView list = list(activity, 0);

        View show = rows.getView(0, null, list);
        assertEquals("City of Lanterns", text(show, R.id.search_result_item_name));
        assertEquals("爱奇艺", text(show, R.id.search_result_item_sites_text));
        show.findViewById(R.id.search_result_item_main_layout).performClick();
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("1002", album.getStringExtra("mediaAlbumID"));

        // the newest of the twelve episodes comes first
        LinearLayout episodes = show.findViewById(R.id.search_result_item_episode);
        assertEquals("12", ((TextView) episodes.getChildAt(0).findViewById(R.id.search_result_tv_episode_item)).getText());
        episodes.getChildAt(0).performClick();
        assertPlays("http://m.qiyi.example/v_1002_12.html");

        show.findViewById(R.id.search_result_item_sites_layout).performClick();
        SearchSiteDialog sites = (SearchSiteDialog) ShadowDialog.getLatestDialog();
        ListView siteList = sites.findViewById(R.id.nimo_study_spinner_listview);
        assertEquals(3, siteList.getAdapter().getCount());
        siteList.performItemClick(null, 1, 0);
        assertTrue(!sites.isShowing());
        show = rows.getView(0, show, list);
        assertEquals("搜狐", text(show, R.id.search_result_item_sites_text));
        ((LinearLayout) show.findViewById(R.id.search_result_item_episode)).getChildAt(1).performClick();
        assertPlays("http://m.tv.sohu.example/1002/11.shtml");

        View userAlbum = rows.getView(1, null, list);
        assertEquals("Lanterns After Dark", text(userAlbum, R.id.childitem_video_list_name));
        assertEquals("mia", text(userAlbum, R.id.childitem_video_list_creator_name));
        userAlbum.findViewById(R.id.personalalbumlist_childitem).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3004", opened.getStringExtra("aid"));
        assertEquals("501", opened.getStringExtra("uid"));
    }

    @Test
    public void starAndTagResultsShowOneTabUnderTheirTips() {
        SearchResultActivity activity = start("Tom Hale");
        waitUntil("star tab", () -> tabs(activity).size() > 0);
        assertEquals(Arrays.asList("全部 2"), tabs(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.search_activity_tabs).getVisibility());
        ListView list = list(activity, 0);
        assertEquals("Titles starring Tom Hale", text(list, R.id.search_result_top_tips_text));
        // not on the white list: no introduction
        assertEquals(View.GONE, list.findViewById(R.id.search_activity_actor_introduct).getVisibility());
        BaseAdapter rows = rows(activity, 0);
        assertEquals("On air", text(rows.getView(0, null, list), R.id.search_result_item_title));
        assertEquals("Classics", text(rows.getView(1, null, list), R.id.search_result_item_title));

        EditText field = activity.findViewById(R.id.search_textinput);
        field.setText("comedy");
        activity.findViewById(R.id.search_search).performClick();
        waitUntil("tag tab", () -> tabs(activity).equals(Arrays.asList("全部 2"))
                && list(activity, 0) != list && list(activity, 0).findViewById(R.id.search_result_top_tips_text) != null
                && text(list(activity, 0), R.id.search_result_top_tips_text).length() > 0);
        ListView tagList = list(activity, 0);
        assertEquals("Titles tagged Comedy", text(tagList, R.id.search_result_top_tips_text));
        assertEquals(app.getString(R.string.search_result_tag_intent), text(tagList, R.id.search_result_top_tips_intent));
        // searching the word itself instead: no title has it
        tagList.findViewById(R.id.search_result_top_tips_intent).performClick();
        waitUntil("plain search", () -> app.getString(R.string.no_data_tips).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMediaAlbumShowsItsDetailPlaysAnEpisodeAndOffersThePlayerForAClientLink() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, MediaAlbumDetailActivity.class);
        intent.putExtra("mediaAlbumID", "1002");
        intent.putExtra("title", "City of Lanterns");
        MediaAlbumDetailActivity activity = Robolectric.buildActivity(MediaAlbumDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.media_album_detail_title);
        waitUntil("detail", () -> title.getText().length() > 0);
        assertEquals("City of Lanterns", title.getText().toString());
        assertEquals("导演：Mei Chou", text(activity, R.id.media_album_detail_director));
        assertEquals("主演：Tom Hale/June Park", text(activity, R.id.media_album_detail_actor));
        assertEquals("TV/Romance/Drama", text(activity, R.id.media_album_detail_other_info));
        assertEquals("爱奇艺", text(activity, R.id.mad_resource_name));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());

        // the episodes, newest first: nine and the more button
        ExpandableListView content = activity.findViewById(R.id.media_album_content_list);
        View child = content.getExpandableListAdapter().getChildView(0, 0, true, null, content);
        AdapterView<?> grid = child.findViewById(R.id.media_album_child_content_grid);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(10, grid.getAdapter().getItem(2));
        grid.performItemClick(null, 2, 2);
        assertPlays("http://m.qiyi.example/v_1002_10.html");

        activity.findViewById(R.id.mad_resource_name).performClick();
        SearchSiteDialog sites = (SearchSiteDialog) ShadowDialog.getLatestDialog();
        ((ListView) sites.findViewById(R.id.nimo_study_spinner_listview)).performItemClick(null, 2, 0);
        assertEquals("暴风", text(activity, R.id.mad_resource_name));

        // the latest, on the client's site: a storm:// link, and no player installed to take it
        activity.findViewById(R.id.media_album_detail_paly_btn).performClick();
        waitUntil("download offer", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(text(offer.findViewById(R.id.dialog_msg), R.id.dialog_msg).contains("下载"));
        offer.findViewById(R.id.dialog_ok).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadManager.class.getName(), service.getComponent().getClassName());
        DownloadItem item = (DownloadItem) service.getSerializableExtra("downloadItem");
        assertEquals("http://download.example/mobile/player.apk", item.getUrl());
        assertTrue(!offer.isShowing());
    }

    @Test
    public void searchTaskParsesPairsOfOtherEntriesSeriesAndUserAlbums() throws Exception {
        SearchBaseItem river = search("river", "0", 0);
        SearchNormalItem normal = (SearchNormalItem) river;
        // two albums, then two clips paired in one row; the scroll count counts entries
        assertEquals(3, river.getResult().size());
        assertEquals(4, river.getScrollCount());
        assertEquals(Arrays.asList(1, 2, 99), types(river.getResult()));
        ContentSearchItem longRiver = ((SearchChildMainItem) river.getResult().get(0)).getContentItem();
        assertEquals("youku", longRiver.getCurStie());
        assertEquals(Arrays.asList("Ana Reyes", "Kai Lin"), longRiver.getActors());
        assertEquals("River Town: Behind the Scenes",
                ((SearchChildOtherItem) river.getResult().get(2)).getSecondItem().getTitle());
        assertEquals(Arrays.asList(1, 2), types(normal.getLucks()));
        // the user album: its video count, owner name and owner id in the content's fields
        ContentSearchItem walks = ((SearchChildMainItem) river.getAlbumList().get(0)).getContentItem();
        assertEquals(6, river.getAlbumList().get(0).getType());
        assertEquals(Arrays.asList(3001, "River Walks", "6", "mia", 501),
                Arrays.asList(walks.getId(), walks.getTitle(), walks.getLastSeq(), walks.getAreaL(), walks.getTotal()));

        // a type and an offset: the last three clips, the odd one alone
        SearchBaseItem lastClips = search("kitchen", "99", 20);
        assertEquals(3, lastClips.getScrollCount());
        assertEquals(2, lastClips.getResult().size());
        assertNull(((SearchChildOtherItem) lastClips.getResult().get(1)).getSecondItem());
        assertEquals(24, lastClips.getCount());

        // no user album found: none attached
        assertNull(search("little kite", "0", 0).getAlbumList());

        // an album a user creates is found by its name
        String uid = new org.json.JSONObject(HttpUtils.httpGet("http://api.example/glance/user/add/?name=finder"
                + System.nanoTime() % 100000000L + "&head_url=1&device=t")).getString("uid");
        HttpUtils.httpGet("http://api.example/glance/album/add/?uid=" + uid + "&aname=Quince+Orchard&cover_url=&notice=");
        assertEquals("Quince Orchard",
                ((SearchChildMainItem) search("quince", "0", 0).getAlbumList().get(0)).getContentItem().getTitle());
    }

    // --- helpers

    private SearchResultActivity start(String keyword) {
        Intent intent = new Intent(app, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.search_activity_pager);
    }

    private static List<String> tabs(Activity activity) {
        List<String> titles = new ArrayList<String>();
        ViewPager pager = pager(activity);
        if (pager.getAdapter() != null) {
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
            }
        }
        return titles;
    }

    private static ListView list(Activity activity, int tab) {
        SearchResultFragment fragment = (SearchResultFragment) ((com.lorririx.yeelion.adapter.FragmentTabAdapter)
                pager(activity).getAdapter()).getItem(tab);
        return fragment.getView().findViewById(R.id.search_result_listview);
    }

    private static BaseAdapter rows(Activity activity, int tab) {
        return (BaseAdapter) ((HeaderViewListAdapter) list(activity, tab).getAdapter()).getWrappedAdapter();
    }

    /** Scrolls a tab's list to its last row and lets it come to rest, as a finger would. */
    private static void scrollToEnd(Activity activity, int tab) throws Exception {
        ListView list = list(activity, tab);
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int count = list.getAdapter().getCount();
        listener.onScroll(list, 0, 1, count);
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void assertPlays(String url) {
        Intent[] started = new Intent[1];
        waitUntil("player for " + url, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PlayDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(url, started[0].getStringExtra("url"));
    }

    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static List<Integer> types(List<? extends com.lorririx.yeelion.domain.SearchChildBaseItem> items) {
        List<Integer> types = new ArrayList<Integer>();
        for (com.lorririx.yeelion.domain.SearchChildBaseItem item : items) {
            types.add(item.getType());
        }
        return types;
    }

    private SearchBaseItem search(String keyword, String type, int offset) {
        Object[] outcome = run(keyword, type, offset);
        if (!(outcome[0] instanceof SearchBaseItem)) {
            fail("search failed with " + outcome[0]);
        }
        return (SearchBaseItem) outcome[0];
    }

    private Object[] run(String keyword, String type, int offset) {
        Object[] outcome = new Object[1];
        SearchListener listener = new SearchListener() {
            public void onSearchSuccess(SearchBaseItem data, long costTime) {
                outcome[0] = data;
            }

            public void onSearchFailed(int errType, int errCode) {
                outcome[0] = errType;
            }

            public void clickTop(String keyword) {
            }

            public void clickHotWordsToSearch(String word) {
            }

            public void showPop() {
            }

            public void hidePop() {
            }

            public void clickMoreAlbum() {
            }
        };
        new SearchTask(app, keyword, type, offset, listener, 0, false).start();
        waitUntil("search " + keyword, () -> outcome[0] != null);
        return outcome;
    }

    private static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
