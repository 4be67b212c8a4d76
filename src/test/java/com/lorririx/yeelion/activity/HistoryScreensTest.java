package com.lorririx.yeelion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorririx.yeelion.AppTestRunner;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.HistoryItem;
import com.lorririx.yeelion.domain.PlayHistoryItem;
import com.lorririx.yeelion.util.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** WebHistoryActivity (bookmarks and history), PlayHistoryActivity, the favicons, and the store's rules. */
@RunWith(AppTestRunner.class)
public class HistoryScreensTest {

    private Application app;
    private CollectionHistoryStore store;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        store = CollectionHistoryStore.getInstance(app);
    }

    @Test
    public void bookmarksAndHistoryTabsOpenDeleteAndClear() throws Exception {
        store.saveCollection(new HistoryItem("Kitchen", "other", "http://api.partner.example/kitchen"));
        later();
        store.saveCollection(new HistoryItem("Garden", "other", "http://api.partner.example/garden"));
        visit("River", "http://api.partner.example/river");
        visit("Town", "http://api.partner.example/town");
        WebHistoryActivity screen = Robolectric.buildActivity(WebHistoryActivity.class).setup().get();

        ListView bookmarks = screen.findViewById(R.id.collection_listview);
        assertEquals(2, bookmarks.getAdapter().getCount());
        assertEquals("Garden", text(bookmarks, 0, R.id.title_view));
        row(bookmarks, 0).findViewById(R.id.del_view).performClick();
        assertEquals(1, store.getCollections().size());
        assertEquals("Kitchen", text(bookmarks, 0, R.id.title_view));

        ((ViewPager) screen.findViewById(R.id.history_pager)).setCurrentItem(1);
        idle();
        View clear = screen.findViewById(R.id.history_clear_btn);
        assertEquals(View.VISIBLE, clear.getVisibility());
        ListView visits = screen.findViewById(R.id.history_listview);
        assertEquals("Town", text(visits, 0, R.id.title_view));
        row(visits, 0).findViewById(R.id.del_view).performClick();
        assertEquals(1, store.getWebHistory(0).size());

        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
        assertTrue(store.getWebHistory(0).isEmpty());
        assertEquals(0, visits.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.history_empty_page).getVisibility());
        assertEquals(View.GONE, clear.getVisibility());

        bookmarks.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals("http://api.partner.example/kitchen", shadowOf(screen).getResultIntent().getStringExtra("load_url"));
    }

    @Test
    public void playHistoryListsReplaysDeletesAndClears() throws Exception {
        store.savePlayHistory(new PlayHistoryItem("7", "1", "Little Kite", "youku", "storm://kite", "2", "", 1));
        later();
        store.savePlayHistory(new PlayHistoryItem("8", "1", "Long River", "qiyi", "http://m.iqiyi.com/r.html", "1", "", 0));
        PlayHistoryActivity screen = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.history_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Long River", text(list, 0, R.id.title_view));

        list.performItemClick(null, 1, 1);
        Intent replay = shadowOf(screen).getNextStartedActivity();
        assertEquals("video/p2p", replay.getType());
        assertEquals("storm://kite", replay.getDataString());
        list.performItemClick(null, 0, 0);
        assertEquals("http://m.iqiyi.com/r.html", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));

        row(list, 0).findViewById(R.id.del_view).performClick();
        assertEquals(1, store.getPlayHistory().size());
        assertEquals("Little Kite", store.getPlayHistory().get(0).getTitle());

        screen.findViewById(R.id.history_clear_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
        assertTrue(store.getPlayHistory().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.history_empty_page).getVisibility());
    }

    @Test
    public void historyRowsShowTheBundledIconOrFetchTheFaviconAndRefreshWhenItArrives() throws Exception {
        visit("Long River", "http://v.youku.com/v_show/id_1.html");
        visit("Partner", "http://api.partner.example/p/1.html");
        String cached = FileUtils.getOrCreateDir("/Android/data/com.lorririx.yeelion/.image/")
                + new Md5FileNameGenerator().generate("http://api.partner.example/favicon.ico");
        WebHistoryActivity screen = Robolectric.buildActivity(WebHistoryActivity.class).setup().get();
        ListView visits = screen.findViewById(R.id.history_listview);
        AtomicInteger refreshed = new AtomicInteger();
        visits.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed.incrementAndGet();
            }
        });

        ImageView youku = row(visits, 1).findViewById(R.id.site_icon);
        assertEquals(R.drawable.site_youku, shadowOf(youku.getDrawable()).getCreatedFromResId());
        // the rows drawn so far may have fetched it already: drawn again without it, it comes again
        new File(cached).delete();
        row(visits, 0);
        BrowserPagesTest.waitFor(() -> refreshed.get() > 0 && new File(cached).exists());
        byte[] png = java.nio.file.Files.readAllBytes(new File(cached).toPath());
        assertEquals('P', png[1]);
        assertFalse(new File(cached + ".tmp").exists());
    }

    @Test
    public void webHistoryKeepsTheNewestThirtyVisitsNewestFirstAndAVisitAgainMovesUp() throws Exception {
        store.saveSearchHistory("river");
        for (int i = 0; i < 31; i++) {
            visit("page " + i, "http://api.partner.example/" + i);
        }
        List<HistoryItem> visits = store.getWebHistory(0);
        assertEquals(30, visits.size());
        assertEquals("http://api.partner.example/30", visits.get(0).getUrl());
        assertEquals("http://api.partner.example/1", visits.get(29).getUrl());
        assertFalse(urls(visits).contains("http://api.partner.example/0"));
        visit("page 5 again", "http://api.partner.example/5");
        assertEquals("page 5 again", store.getWebHistory(0).get(0).getTitle());
    }

    @Test
    public void aSearchTrimmingTheOldestVisitKeepsARecentVisitOfTheSameTitle() throws Exception {
        visit("Home", "http://api.partner.example/old-home");
        for (int i = 0; i < 28; i++) {
            visit("page " + i, "http://api.partner.example/" + i);
        }
        visit("Home", "http://api.partner.example/new-home");
        later();
        store.saveSearchHistory("river");
        List<String> visits = urls(store.getWebHistory(0));
        assertEquals(29, visits.size());
        assertEquals("http://api.partner.example/new-home", visits.get(0));
        assertFalse(visits.contains("http://api.partner.example/old-home"));
    }

    @Test
    public void aBookmarkIsSavedOncePerAddressWithItsLatestTitleFirst() throws Exception {
        store.saveCollection(new HistoryItem("Old", null, "http://api.partner.example/a"));
        later();
        store.saveCollection(new HistoryItem("Other", "other", "http://api.partner.example/b"));
        later();
        store.saveCollection(new HistoryItem("New", "other", "http://api.partner.example/a"));
        List<HistoryItem> bookmarks = store.getCollections();
        assertEquals(2, bookmarks.size());
        assertEquals("New", bookmarks.get(0).getTitle());
        assertTrue(store.isCollected("http://api.partner.example/a"));
        store.deleteCollection("http://api.partner.example/a");
        assertFalse(store.hasCollection("http://api.partner.example/a"));
    }

    @Test
    public void playHistoryKeepsTheNewestFiftyAndAReplayedEpisodeOnce() throws Exception {
        store.savePlayHistory(new PlayHistoryItem("1", "1", "Album 1 ep 1", "", "http://api.partner.example/1/1", "1", "", 0));
        for (int i = 2; i <= 50; i++) {
            later();
            store.savePlayHistory(new PlayHistoryItem("" + i, "1", "Album " + i, "", "http://api.partner.example/" + i, "1", "", 0));
        }
        later();
        store.savePlayHistory(new PlayHistoryItem("1", "1", "Album 1 ep 2", "", "http://api.partner.example/1/2", "2", "", 0));
        List<PlayHistoryItem> played = store.getPlayHistory();
        assertEquals(50, played.size());
        assertEquals("Album 1 ep 2", played.get(0).getTitle());
        assertEquals("Album 2", played.get(49).getTitle());
        later();
        store.savePlayHistory(new PlayHistoryItem("2", "1", "Album 2", "", "http://api.partner.example/2", "1", "", 0));
        assertEquals(50, store.getPlayHistory().size());
        assertEquals("Album 2", store.getPlayHistory().get(0).getTitle());
    }

    // ---------------------------------------------------------------------------------------------

    private void visit(String title, String url) throws InterruptedException {
        later();
        store.saveWebHistory(new HistoryItem(title, url.contains("youku") ? "youku" : "other", url));
    }

    /** The store orders by the save time in milliseconds: the next save comes later. */
    private static void later() throws InterruptedException {
        Thread.sleep(3);
    }

    private static List<String> urls(List<HistoryItem> items) {
        List<String> urls = new ArrayList<String>();
        for (HistoryItem item : items) {
            urls.add(item.getUrl());
        }
        return urls;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
