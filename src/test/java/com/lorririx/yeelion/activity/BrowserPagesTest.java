package com.lorririx.yeelion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorririx.yeelion.AppTestRunner;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.HotWordAdapter;
import com.lorririx.yeelion.adapter.SearchSuggestionAdapter;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.HistoryItem;
import com.lorririx.yeelion.domain.PlayHistoryItem;
import com.lorririx.yeelion.umeng.ContactActivity;
import com.lorririx.yeelion.umeng.ConversationActivity;
import com.lorririx.yeelion.util.ActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The browser screens: BrowserModePageActivity (X5 stand-in) and BlinkBrowserModePageActivity (Crosswalk). */
@RunWith(AppTestRunner.class)
@Config(shadows = BrowserPagesTest.RecordingWebView.class)
public class BrowserPagesTest {

    /** Robolectric's WebView, keeping every URL handed to it (pages and the scripts run in them). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> loads = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loads.add(url);
            super.loadUrl(url);
        }
    }

    private static final String PAGE = "http://api.partner.example/news/1.html";
    private Application app;
    private CollectionHistoryStore store;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        store = CollectionHistoryStore.getInstance(app);
    }

    @Test
    public void opensTheSiteWithItsCodeAndGoesBackForwardRefreshesAndCloses() throws Exception {
        BrowserModePageActivity page = x5("http://m.iqiyi.com/v_19.html");
        WebView web = inner(page);
        assertEquals("http://m.iqiyi.com/v_19.html?msrc=PARTNER_SRC", lastPage(web));
        // a link to a site with a code is loaded again with it; one without loads as it is
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://tv.sohu.com/v1.html"));
        assertEquals("http://tv.sohu.com/v1.html?src=PARTNER_SRC&from=PARTNER_NAME", lastPage(web));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE));

        shadowOf(web).pushEntryToHistory("http://m.iqiyi.com/v_19.html");
        shadowOf(web).pushEntryToHistory(PAGE);
        click(page, R.id.bmp_browser_show_prev);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        click(page, R.id.bmp_browser_show_next);
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        click(page, R.id.bmp_browser_show_more);
        click(page, R.id.bmp_browser_refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        click(page, R.id.bmp_more_close_layout);
        assertTrue(page.isFinishing());
    }

    @Test
    public void blinkOpensTheSiteWithItsAgentAndLoadsTypedAddressesWithTheirCode() throws Exception {
        BlinkBrowserModePageActivity page = blink("http://v.youku.com/v_show/id_7.html");
        WebView web = blinkInner(page);
        assertEquals("http://v.youku.com/v_show/id_7.html", lastPage(web));
        assertTrue(web.getSettings().getUserAgentString().contains("iPhone"));

        typeAndSearch(page, R.id.blink_bmp_search_textinput, "m.iqiyi.com/a.html");
        assertEquals("http://m.iqiyi.com/a.html?msrc=3_28_53", lastPage(web));
        assertFalse(web.getSettings().getUserAgentString().contains("iPhone"));

        shadowOf(web).pushEntryToHistory("http://v.youku.com/v_show/id_7.html");
        shadowOf(web).pushEntryToHistory("http://m.iqiyi.com/a.html");
        click(page, R.id.blink_bmp_browser_show_prev);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        click(page, R.id.blink_bmp_browser_show_next);
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        click(page, R.id.blink_bmp_browser_refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        click(page, R.id.blink_bmp_more_close_layout);
        assertTrue(page.isFinishing());
    }

    @Test
    public void addressBarSuggestsShowsHotWordsLoadsAUrlAndSearchesAKeyword() throws Exception {
        BrowserModePageActivity page = x5(PAGE);
        List<?> hotWords = (List<?>) field(page, "hotWords");
        waitFor(() -> hotWords.size() == 6);
        click(page, R.id.bmp_search_textinput);
        ListView list = page.findViewById(R.id.bmp_search_tips_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(wrapped(list) instanceof HotWordAdapter);
        assertEquals("Long River", hotWords.get(0));

        EditText input = page.findViewById(R.id.bmp_search_textinput);
        input.setText("river");
        waitFor(() -> wrapped(list) instanceof SearchSuggestionAdapter && list.getAdapter().getCount() > 2);
        SearchSuggestionAdapter suggestions = (SearchSuggestionAdapter) wrapped(list);
        assertEquals("Long River", suggestions.getItemAt(0));
        list.performItemClick(null, 1, 0);
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Long River", search.getStringExtra("keyword"));
        assertEquals(1, store.getWebHistory(1).size());
        assertEquals("Long River", store.getWebHistory(1).get(0).getTitle());

        typeAndSearch(page, R.id.bmp_search_textinput, "tv.sohu.com/s/2.html");
        assertEquals("http://tv.sohu.com/s/2.html?src=PARTNER_SRC&from=PARTNER_NAME",
                lastPage(inner(page)));
    }

    @Test
    public void bookmarksThePageAndSavesTheVisitWhenItsTitleArrives() throws Exception {
        BrowserModePageActivity page = x5(PAGE);
        WebView web = inner(page);
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Morning news");
        idle();
        HistoryItem visit = store.getWebHistory(0).get(0);
        assertEquals("Morning news", visit.getTitle());
        assertEquals(PAGE, visit.getUrl());
        assertEquals("other", visit.getSite());

        click(page, R.id.bmp_collect_btn);
        assertTrue(store.hasCollection(PAGE));
        assertEquals("Morning news", store.getCollections().get(0).getTitle());
        assertTrue(page.findViewById(R.id.bmp_collect_btn).isSelected());
        click(page, R.id.bmp_collect_btn);
        assertFalse(store.hasCollection(PAGE));

        // Crosswalk: the page it opened, once its title arrives
        BlinkBrowserModePageActivity blink = blink(PAGE);
        WebView blinkWeb = blinkInner(blink);
        shadowOf(blinkWeb).getWebChromeClient().onReceivedTitle(blinkWeb, "Morning news");
        shadowOf(blinkWeb).getWebViewClient().onPageFinished(blinkWeb, PAGE);
        idle();
        click(blink, R.id.blink_bmp_collect_btn);
        assertTrue(store.hasCollection(PAGE));
    }

    @Test
    public void aTitleArrivingBeforeTheNextPageFinishesIsSavedWithThatPage() throws Exception {
        BrowserModePageActivity page = x5(PAGE);
        WebView web = inner(page);
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Morning news");
        idle();
        String next = "http://api.partner.example/news/2.html";
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Evening news");
        idle();
        for (HistoryItem visit : store.getWebHistory(0)) {
            assertEquals(visit.getUrl().equals(next) ? "Evening news" : "Morning news", visit.getTitle());
        }
        assertEquals(2, store.getWebHistory(0).size());
    }

    @Test
    public void thePagesJsInterfaceReachesItsScreensAndStores() throws Exception {
        BrowserModePageActivity page = x5(PAGE);
        WebView web = inner(page);
        Object yeelion = shadowOf(web).getJavascriptInterface("yeelion");

        call(yeelion, "getString", "url(http://img.example.org/c.jpg)");
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bmp_add_to_album_btn_url).getVisibility());

        // a site's page reaches none of its screens, players or stores
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        call(yeelion, "updatePlayHistory", "101", "2", "Long River", "", "http://v.youku.com/v_show/id_9.html",
                "3", "http://img.example.org/c.jpg", 1);
        call(yeelion, "album_detail", "7", "42");
        call(yeelion, "playUrl", "http://v.youku.com/v_show/id_9.html", "Long River");
        idle();
        assertTrue(store.getPlayHistory().isEmpty());
        assertNull(shadowOf(page).getNextStartedActivity());

        // the app's own search page reaches them
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://search.example/main.html", null);
        call(yeelion, "updatePlayHistory", "101", "2", "Long River", "", "http://v.youku.com/v_show/id_9.html",
                "3", "http://img.example.org/c.jpg", 1);
        idle();
        PlayHistoryItem played = store.getPlayHistory().get(0);
        assertEquals("101", played.getAlbumId());
        assertEquals("youku", played.getSite());
        assertEquals("3", played.getSeq());

        call(yeelion, "album_detail", "7", "42");
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("42", album.getStringExtra("aid"));
        assertEquals("7", album.getStringExtra("uid"));

        PackageInfo player = new PackageInfo();
        player.packageName = "com.lorririx.smart";
        player.applicationInfo = new android.content.pm.ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        player.versionCode = 7;
        shadowOf(app.getPackageManager()).installPackage(player);
        call(yeelion, "hasAppInstalled", "com.lorririx.smart");
        idle();
        assertTrue(loads(web).contains("javascript:appCheck(7);"));

        call(yeelion, "playUrl", "storm://abc", "Clip");
        idle();
        Intent external = shadowOf(page).getNextStartedActivity();
        assertEquals("video/p2p", external.getType());
        assertEquals("storm://abc", external.getDataString());
        call(yeelion, "playUrl", "http://v.qq.com/x/1.html", "Clip");
        idle();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityUtils.isNonNeonCpu(app) ? PlayDetailsActivity.class.getName()
                : BlinkPlayDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://v.qq.com/x/1.html", play.getStringExtra("url"));

        call(yeelion, "playByApp", "55", "2", "youku", "3", "1", "Long River");
        idle();
        Intent byApp = shadowOf(page).getNextStartedActivity();
        assertEquals("yeelion:55", byApp.getDataString());
        assertEquals(3L, byApp.getLongExtra("seq", 0));

        call(yeelion, "loadUrl", "api.partner.example/b.html", "b");
        idle();
        assertEquals("http://api.partner.example/b.html", lastPage(web));
    }

    @Test
    public void addsThePagesVideoToAnAlbum() throws Exception {
        BrowserModePageActivity page = x5(PAGE);
        WebView web = inner(page);
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        call(shadowOf(web).getJavascriptInterface("yeelion"), "getString", "url(http://img.example.org/c.jpg)");
        idle();
        click(page, R.id.bmp_add_to_album_btn_url);
        PopupWindow popup = (PopupWindow) field(page, "menuWindow");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.add_to_list_btn).performClick();
        Intent choose = shadowOf(page).getNextStartedActivity();
        assertEquals(AlbumListChoiceActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(PAGE, choose.getStringExtra("videoUrl"));
        assertEquals("http://img.example.org/c.jpg", choose.getStringExtra("coverUrl"));
        TextView name = popup.getContentView().findViewById(R.id.add_content_name);
        assertEquals(name.getText().toString(), choose.getStringExtra("videoTitle"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void blinkShowsTheAddButtonForAPageVideoAndAddsItToAnAlbum() throws Exception {
        BlinkBrowserModePageActivity page = blink("http://api.partner.example/v.html");
        WebView web = blinkInner(page);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://api.partner.example/v.html");
        Object yeelion = xwalkObject(page, "yeelion");
        call(yeelion, "getString", "http://img.example.org/p.jpg");
        call(yeelion, "hasVideoTag");
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.blink_bmp_add_to_album_btn_url).getVisibility());
        click(page, R.id.blink_bmp_add_to_album_btn_url);
        ((PopupWindow) field(page, "menuWindow")).getContentView().findViewById(R.id.add_to_list_btn).performClick();
        Intent choose = shadowOf(page).getNextStartedActivity();
        assertEquals(AlbumListChoiceActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("http://api.partner.example/v.html", choose.getStringExtra("videoUrl"));
        assertEquals("http://img.example.org/p.jpg", choose.getStringExtra("coverUrl"));
    }

    @Test
    public void moreMenuOpensHistoriesShareFeedbackAndAbout() throws Exception {
        BrowserModePageActivity page = x5(PAGE);
        click(page, R.id.bmp_browser_show_more);
        assertEquals(View.VISIBLE, page.findViewById(R.id.bmp_more_root_Layout).getVisibility());
        click(page, R.id.bmp_play_history_layout);
        assertEquals(PlayHistoryActivity.class.getName(), next(page).getComponent().getClassName());
        assertEquals(View.GONE, page.findViewById(R.id.bmp_more_root_Layout).getVisibility());
        click(page, R.id.bmp_collect_history_layout);
        assertEquals(0, shadowOf(page).getNextStartedActivityForResult().requestCode);
        click(page, R.id.bmp_more_share_layout);
        Intent chooser = next(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new java.io.File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        click(page, R.id.bmp_more_feed_layout);
        Intent feedback = next(page);
        assertEquals(ConversationActivity.class.getName(), feedback.getComponent().getClassName());
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, feedback).setup().get();
        click(conversation, R.id.umeng_fb_conversation_contact_entry);
        assertEquals(ContactActivity.class.getName(), next(conversation).getComponent().getClassName());
        click(page, R.id.bmp_more_about_layout);
        assertEquals(AboutActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void aBookmarkChosenInTheHistoryScreenLoadsInTheBrowserThatAskedForIt() throws Exception {
        store.saveCollection(new HistoryItem("Kitchen", "other", "http://api.partner.example/kitchen.html"));
        for (Activity page : new Activity[] {x5(PAGE), blink(PAGE)}) {
            boolean x5 = page instanceof BrowserModePageActivity;
            click(page, x5 ? R.id.bmp_collect_history_layout : R.id.blink_bmp_collect_history_layout);
            Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
            WebHistoryActivity history = Robolectric.buildActivity(WebHistoryActivity.class, asked).setup().get();
            ListView bookmarks = history.findViewById(R.id.collection_listview);
            bookmarks.performItemClick(null, 0, 0);
            assertTrue(history.isFinishing());
            shadowOf(page).receiveResult(asked, Activity.RESULT_CANCELED, shadowOf(history).getResultIntent());
            idle();
            WebView web = x5 ? inner((BrowserModePageActivity) page) : blinkInner((BlinkBrowserModePageActivity) page);
            assertEquals("http://api.partner.example/kitchen.html", lastPage(web));
        }
    }

    @Test
    public void aYoukuAddressOpensThePlayPageThatTheCpuRulePicksOthersLoadInTheBrowser() throws Exception {
        BrowserModePageActivity page = x5(PAGE);
        AppPreferences prefs = AppPreferences.getInstance(app);
        for (String cpu : new String[] {"", "intel", "ARM"}) {
            prefs.putString("cpu_architecture", cpu);
            typeAndSearch(page, R.id.bmp_search_textinput, "v.youku.com/v_show/id_3.html");
            Intent play = next(page);
            assertEquals(cpu.equals("ARM") ? BlinkPlayDetailActivity.class.getName() : PlayDetailsActivity.class.getName(),
                    play.getComponent().getClassName());
            assertEquals("http://v.youku.com/v_show/id_3.html", play.getStringExtra("url"));
        }
        BlinkBrowserModePageActivity blink = blink(PAGE);
        typeAndSearch(blink, R.id.blink_bmp_search_textinput, "v.youku.com/v_show/id_3.html");
        assertEquals(null, shadowOf(blink).getNextStartedActivity());
        assertTrue(lastPage(blinkInner(blink)).startsWith("http://v.youku.com/v_show/id_3.html?tpa="));
    }

    // ---------------------------------------------------------------------------------------------

    private BrowserModePageActivity x5(String url) {
        Intent intent = new Intent(app, BrowserModePageActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(BrowserModePageActivity.class, intent).setup().get();
    }

    private BlinkBrowserModePageActivity blink(String url) {
        Intent intent = new Intent(app, BlinkBrowserModePageActivity.class).putExtra("url", url);
        BlinkBrowserModePageActivity page = Robolectric.buildActivity(BlinkBrowserModePageActivity.class, intent)
                .setup().get();
        idle();
        return page;
    }

    /** The android WebView inside the X5 stand-in. */
    private static WebView inner(BrowserModePageActivity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.bmp_webview_only)).getChildAt(0);
    }

    /** The android WebView inside the Crosswalk stand-in of the page's fragment. */
    private static WebView blinkInner(BlinkBrowserModePageActivity page) {
        ViewPager pager = page.findViewById(R.id.blink_play_webview);
        ViewGroup xwalk = pager.findViewById(R.id.xwalkWebView);
        assertNotNull(xwalk);
        return (WebView) xwalk.getChildAt(0);
    }

    /** The object that a page reaches under name in the fragment's Crosswalk view. */
    private static Object xwalkObject(BlinkBrowserModePageActivity page, String name) throws Exception {
        Object bridge = ((ShadowWebView) shadowOf(blinkInner(page))).getJavascriptInterface("__xwalk_" + name);
        Field target = bridge.getClass().getDeclaredField("target");
        target.setAccessible(true);
        return target.get(bridge);
    }

    private static void typeAndSearch(Activity page, int inputId, String text) {
        page.findViewById(inputId).performClick();
        EditText input = page.findViewById(inputId);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private static Object wrapped(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.invoke(target, args);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last page (not script) handed to the web view. */
    private static String lastPage(WebView web) {
        List<String> loads = ((RecordingWebView) shadowOf(web)).loads;
        for (int i = loads.size() - 1; i >= 0; i--) {
            if (!loads.get(i).startsWith("javascript:")) {
                return loads.get(i);
            }
        }
        return null;
    }

    private static List<String> loads(WebView web) {
        return ((RecordingWebView) shadowOf(web)).loads;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
