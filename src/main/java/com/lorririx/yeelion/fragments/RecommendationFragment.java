/*
 * Shows a recommendation screen: a header of five website shortcuts, an expandable list of
 * recommended content fetched from a remote endpoint, and a footer. The website shortcuts come
 * from a JSON configuration stored in preferences, or from a built-in default when nothing is
 * stored. The content request runs asynchronously and posts its result to a handler on the
 * fragment's thread. That handler filters the list, copies it into the shared list held by the
 * adapter, and builds the list view on the first success. Header clicks open a browser activity,
 * and list item clicks go through an adapter callback that opens one of two album detail screens.
 */
package com.lorririx.yeelion.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.yeelion.OneBrowserApplication;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.PersonalAlbumAdapter;
import com.lorririx.yeelion.adapter.RecommendationAdapter2;
import com.lorririx.yeelion.activity.AlbumDetailActivity;
import com.lorririx.yeelion.activity.BlinkBrowserModePageActivity;
import com.lorririx.yeelion.activity.BrowserModePageActivity;
import com.lorririx.yeelion.activity.MediaAlbumDetailActivity;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.domain.RecData;
import com.lorririx.yeelion.domain.RecommendationData;
import com.lorririx.yeelion.domain.WebsiteConfiguration;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.JsonUtils;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.StatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for the five header shortcut areas. All five are routed to the one onClick
 * switch.
 */
public class RecommendationFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message codes for the handler. A success message carries the filtered-to-be ArrayList of
     * RecommendationData, and a failure message carries a text string that the handler does not
     * read.
     */
    private static final int MSG_GET_RECOMMENDATION_SUCC = 40001;
    private static final int MSG_GET_RECOMMENDATION_FAILED = 40002;
    private ExpandableListView contentListView;
    private RecommendationAdapter2 rAdapter;
    private RelativeLayout progressBar;
    /**
     * Holds the list shown by the adapter. Its getData() stays null until the first successful
     * response or an earlier load, which is why onCreateView checks it.
     */
    private RecData data = new RecData();
    /**
     * Created in onCreate, before any request is sent, because the network callbacks post their
     * results to it.
     */
    private MyHandler thisHandler;
    /**
     * Null until getWebsiteConfiguration parses successfully. Both the header and onClick read the
     * recommend entries from it.
     */
    private WebsiteConfiguration wsc;
    private View headerView;
    private View footerView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler constructor binds to the current thread's Looper. Creating it
        // here, in a lifecycle callback, makes handleMessage run on the main thread.
        thisHandler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recommendation, container, false);

        contentListView = (ExpandableListView) v.findViewById(R.id.content_listview);
        progressBar = (RelativeLayout) v.findViewById(R.id.loadingView);
        // The configuration is read before any list setup so that addHeaderView has sites to show.
        // The request is asynchronous, so on a first load data is still null here and the list is
        // built later by the handler.
        getWebsiteConfiguration();
        getRecommendationData();
        // When the view is rebuilt after an earlier successful load, the kept list is shown
        // immediately instead of waiting for the new response.
        if (this.data.getData() != null) {
            initData();
        }
        return v;
    }

    private void getWebsiteConfiguration() {
        try {
            String json = AppPreferences.getInstance(OneBrowserApplication.getInstance()).readString("website_configuration");
            // The built-in configuration is used only when nothing is stored under
            // "website_configuration" (readString gives "" then). Its five recommend entries fill the header's five slots.
            if (TextUtils.isEmpty(json)) {
                // 这个字符串是初始化备用的。
                json = "{" +
                        "\"recommend_web_site\":" +
                        "[" +
                        "{\"name\":\"baidu\",\"icon\":\"http://api.vendor.example/baidu.png\",\"site_url\":\"http://m.baidu.com/\",\"site_code\":\"baidu\"}," +
                        "{\"name\":\"新闻\",\"icon\":\"http://api.vendor.example/baidu.png\",\"site_url\":\"http://app.myzaker.com/news/app.php\",\"site_code\":\"news\"}," +
                        "{\"name\":\"笑话\",\"icon\":\"http://api.vendor.example/baidu.png\",\"site_url\":\"http://m.neihanshequ.com/?skip_guidence=1\",\"site_code\":\"fun\"}," +
                        "{\"name\":\"小说\",\"icon\":\"http://api.vendor.example/baidu.png\",\"site_url\":\"http://m.yuedu.163.com\",\"site_code\":\"book\"}," +
                        "{\"name\":\"游戏\",\"icon\":\"http://api.vendor.example/baidu.png\",\"site_url\":\"http://h.4399.com/android\",\"site_code\":\"game\"}" +
                        "]," +
                        "\"discovery_web_site\":" +
                        "[" +
                        "{\"name\":\"优酷\",\"icon\":\"http://images.vendor.example/img/new/77/f4/77f44a9ef218d20c0df3e1b65f0e988e.png\",\"site_url\":\"http://www.youku.com\",\"site_code\":\"youku\"}," +
                        "{\"name\":\"爱奇艺\",\"icon\":\"http://images.vendor.example/img/new/54/a9/54a9921db1b0b191f486557514a699a4.png\",\"site_url\":\"http://m.iqiyi.com/\",\"site_code\":\"iqiyi\"}," +
                        "{\"name\":\"bilibili\",\"icon\":\"http://images.vendor.example/img/new/b6/26/b626b33cf4fc37e489ae9f49ca30a583.png\",\"site_url\":\"http://www.bilibili.com/mobile/index.html\",\"site_code\":\"bilibili\"}," +
                        "{\"name\":\"网易新闻\",\"icon\":\"http://images.vendor.example/img/new/12/63/12639f9270115106e6343753aedc6bad.png\",\"site_url\":\"http://news.163.com/mobile/\",\"site_code\":\"163\"}," +
                        "{\"name\":\"微博头条\",\"icon\":\"http://images.vendor.example/img/new/9d/2c/9d2c163642bce8a7d51252f0381bb7c6.png\",\"site_url\":\"http://v.top.weibo.cn/h5/feeds_index\",\"site_code\":\"top.weibo\"}," +
                        "{\"name\":\"内涵段子\",\"icon\":\"http://images.vendor.example/img/new/d2/73/d273c2743fafb76a93a0fbff89fbc454.png\",\"site_url\":\"http://www.nhdz.cc/mob/\",\"site_code\":\"nhdz\"}," +
                        "{\"name\":\"搜狐搞笑\",\"icon\":\"http://images.vendor.example/img/new/92/a1/92a1130930beb004cb635bf7ece11e54.png\",\"site_url\":\"http://m.tv.sohu.com/pgc/70020002\",\"site_code\":\"fun.sohu\"}" +
                        "]" +
                        "}";
            }
            // If parsing throws, the exception is only printed and wsc keeps its previous value.
            // On a first load that value is null, so no header is added.
            wsc = JsonUtils.fromJson2(json, WebsiteConfiguration.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the fragment is detached. The handler relies on this running before it
     * calls notifyDataSetChanged on rAdapter.
     */
    private void initData() {
        if (this.isAdded()) {
            // The header and footer are attached before setAdapter because older ListView versions
            // accept header and footer views only before an adapter is set.
            addHeaderView();
            addFooterView();
            // The adapter gets the same list object that the handler later clears and refills, so
            // notifyDataSetChanged is enough to show new content.
            rAdapter = new RecommendationAdapter2(getActivity(), this.data.getData(), thisLsn);
            contentListView.setAdapter(rAdapter);
            contentListView.setGroupIndicator(null);
            // Every group starts expanded, and the group click listener below returns true to
            // consume the tap, so groups can never be collapsed by the user.
            for (int i = 0; i < rAdapter.getGroupCount(); i++) {
                contentListView.expandGroup(i);
            }
            contentListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    private void addHeaderView() {
        // With no configuration or no recommend entries, the list gets no header at all.
        if (wsc == null || wsc.getRecommend_web_site() == null) {
            return;
        }
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.rec_fragment_list_header, null);
        // Only an exact count of five fills the slots. With any other count, the inflated header
        // is still added but shows no names and has no click listeners, so onClick never receives
        // those ids.
        if (wsc.getRecommend_web_site().size() == 5) {
            ((TextView) headerView.findViewById(R.id.first_website_text)).setText(wsc.getRecommend_web_site().get(0).getName());
            ((TextView) headerView.findViewById(R.id.second_website_text)).setText(wsc.getRecommend_web_site().get(1).getName());
            ((TextView) headerView.findViewById(R.id.third_website_text)).setText(wsc.getRecommend_web_site().get(2).getName());
            ((TextView) headerView.findViewById(R.id.forth_website_text)).setText(wsc.getRecommend_web_site().get(3).getName());
            ((TextView) headerView.findViewById(R.id.fifth_website_text)).setText(wsc.getRecommend_web_site().get(4).getName());

            // Each area id maps to a fixed index in onClick, from first = 0 through fifth = 4, in
            // the same order as the names set above.
            headerView.findViewById(R.id.first_website_area).setOnClickListener(this);
            headerView.findViewById(R.id.second_website_area).setOnClickListener(this);
            headerView.findViewById(R.id.third_website_area).setOnClickListener(this);
            headerView.findViewById(R.id.forth_website_area).setOnClickListener(this);
            headerView.findViewById(R.id.fifth_website_area).setOnClickListener(this);
        }
        contentListView.addHeaderView(headerView);
    }

    @SuppressLint("InflateParams")
    private void addFooterView() {
        // Inflated with a null parent because it is attached as a list footer, not to a layout.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.rec_fragment_list_footer, null);
        contentListView.addFooterView(footerView);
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
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps the fragment behind a WeakReference so that a queued message does not keep it
     * reachable. If the fragment has already been collected, the message is ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<RecommendationFragment> thisLayout;

        MyHandler(RecommendationFragment v) {
            thisLayout = new WeakReference<RecommendationFragment>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommendationFragment des = thisLayout.get();
            if (des != null) {
                switch (msg.what) {
                    case MSG_GET_RECOMMENDATION_SUCC:
                        // The loading view is hidden on every success message, even when the
                        // fragment is detached and the data is not applied.
                        des.progressBar.setVisibility(View.GONE);
                        if (des.isAdded()) {
                            ArrayList<RecommendationData> data = new ArrayList<RecommendationData>();
                            data.clear();
                            if (msg.obj != null) {
                                // The object is the result_list built in the request callback, so
                                // the cast matches what was posted.
                                data = (ArrayList<RecommendationData>) msg.obj;
                                // The list is created once and then reused, because the adapter
                                // holds a reference to this exact instance.
                                if (des.data.getData() == null) {
                                    des.data.setData(new ArrayList<RecommendationData>());
                                }
                                // The adapter holds this list, so a refresh replaces its content.
                                des.data.getData().clear();
                                // Only entries that pass dataFilter are shown. The server's order
                                // is kept.
                                des.data.getData().addAll(dataFilter(data));
                                // On the first success the adapter does not exist yet. initData
                                // creates it, attaches it, and expands every group.
                                if (des.rAdapter == null) {
                                    des.initData();
                                }
                                des.rAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case MSG_GET_RECOMMENDATION_FAILED:
                        des.progressBar.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A field initializer, so it is already set when the constructor finishes, before initData
     * passes it to the adapter.
     */
    private PersonalAlbumAdapter.AlbumSelectionCallback thisLsn = new PersonalAlbumAdapter.AlbumSelectionCallback() {

        @Override
        public void itemSelectedCallback(int g, int c, int id) {
            // do nothing
        }

        @Override
        public void adapterCallBack(Bundle b) {
            String uid;
            if (b != null) {
                // TYPE "1" opens the user album detail for a result with request code 20001. The
                // upper-case AID and UID values are copied under the lower-case keys "aid" and
                // "uid", and "fromTag" is added.
                if (b.getString("TYPE").equals("1")) {
                    uid = b.getString("UID");
                    b.putString("aid", b.getString("AID"));
                    b.putString("uid", uid);
                    b.putString("fromTag", "Recommendation");
                    if (RecommendationFragment.this.isAdded()) {
                        StatUtil.onEventWithParam(getActivity(), "Recommend_Content_Click", "1");
                        LogUtils.logVerbose("xq", "umeng 计数" + " Recommend_Content_Click " + "1");
                        StatUtil.onEventWithParam(getActivity(), "user_album_page_display", "2");
                        LogUtils.logVerbose("xq", "计数" + " " + " user_album_page_display " + "2");
                    }
                    ActivityUtils.startActivityForResultWithAnim(getActivity(), AlbumDetailActivity.class, 20001, b, false);
                } else {
                    if (RecommendationFragment.this.isAdded()) {
                        StatUtil.onEventWithParam(getActivity(), "Recommend_Content_Click", "2");
                        LogUtils.logVerbose("xq", "umeng 计数" + " Recommend_Content_Click " + "2");
                    }
                    if (b.getString("TITLE") != null && RecommendationFragment.this.isAdded()) {
                        StatUtil.onEventWithParam(getActivity(), "baofeng_album_page_display", "2");
                        LogUtils.logVerbose("xq", "计数" + " " + " baofeng_album_page_display  " + "2");
                        Intent mediaAlbumIntent = new Intent(getActivity(), MediaAlbumDetailActivity.class);
                        mediaAlbumIntent.putExtra("mediaAlbumID", b.getString("AID"));
                        mediaAlbumIntent.putExtra("title", b.getString("TITLE"));
                        startActivity(mediaAlbumIntent);
                    }
                }
            }
        }
    };

    /**
     * Sends nothing when the fragment is detached. A network level of 0 is treated as no
     * connection: a toast is shown and the loading view stays hidden.
     */
    private void getRecommendationData() {
        if (this.isAdded()) {
            if (NetworkUtils.getNetworkLevel(getActivity()) == 0) {
                Toast.makeText(getActivity(), R.string.net_connect_error, Toast.LENGTH_SHORT).show();
            } else {
                // Shown before the request. Every outcome of the request posts either a success or
                // a failure message, and both paths in the handler hide it again.
                progressBar.setVisibility(View.VISIBLE);
                {
                    AsyncHttpRequest.getAsync("http://api.vendor.example/glance/plate/index", new AsyncHttpRequest.ResultCallback() {

                        @Override
                        public void fail(String result) {
                            // Both callbacks post to the handler rather than touching views
                            // directly, so view changes happen on the handler's thread.
                            thisHandler.obtainMessage(MSG_GET_RECOMMENDATION_FAILED, result).sendToTarget();
                        }

                        @Override
                        public void call(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A status of 0 means success, and "data" holds a JSON array. Each
                                // element is mapped to one RecommendationData in array order. Any
                                // other status posts the server's "msg" text as a failure.
                                int status = jsonObject.getInt("status");
                                if (status == 0) {
                                    String data = jsonObject.getString("data");
                                    ArrayList<RecommendationData> result_list = new ArrayList<RecommendationData>();
                                    JSONArray jArray = new JSONArray(data);
                                    int size = jArray.length();
                                    for (int i = 0; i < size; i++) {
                                        result_list.add((RecommendationData) JsonUtils.fromJson2(jArray.getJSONObject(i).toString(),
                                                RecommendationData.class));
                                    }
                                    thisHandler.obtainMessage(MSG_GET_RECOMMENDATION_SUCC, result_list).sendToTarget();
                                } else {
                                    thisHandler.obtainMessage(MSG_GET_RECOMMENDATION_FAILED, jsonObject.getString("msg")).sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                thisHandler.obtainMessage(MSG_GET_RECOMMENDATION_FAILED, "error").sendToTarget();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Refreshes only after onCreateView has set contentListView. Before that, the view creation
     * itself triggers the first request.
     */
    public void updateView() {
        if (contentListView != null) {
            getRecommendationData();
        }
    }

    /**
     * Keeps an entry only when its show_type is "1" or "2" and its first content item has type "1"
     * or "2". For example, show_type "2" with a first content type "1" is kept. Show_type "3" is
     * dropped, and so is an entry with a null or empty content list. The result is a new list, and
     * the input is not changed.
     */
    private static ArrayList<RecommendationData> dataFilter(ArrayList<RecommendationData> recommendationDatas) {
        ArrayList<RecommendationData> tmp = new ArrayList<RecommendationData>();
        tmp.clear();

        // 只保留展示类型为 1 或 2、且首个内容类型为 1 或 2 的数据
        for (int i = 0; i < recommendationDatas.size(); i++) {
            if (recommendationDatas.get(i).getShow_type().equals("1") || recommendationDatas.get(i).getShow_type().equals("2")) {
                if (recommendationDatas.get(i).getContent() != null && recommendationDatas.get(i).getContent().size() >= 1) {
                    if (recommendationDatas.get(i).getContent().get(0).getType().equals("1")
                            || recommendationDatas.get(i).getContent().get(0).getType().equals("2")) {
                        tmp.add(recommendationDatas.get(i));
                    }
                }
            }
        }
        return tmp;
    }

    @Override
    public void onClick(View v) {
        if (!this.isAdded()) {
            return;
        }
        // This preference selects which browser activity opens the site. When it is true the first
        // activity is used, otherwise the second one.
        boolean usex5 = AppPreferences.getInstance(getActivity()).readBoolean("x5_kernal available");
        switch (v.getId()) {
            // Each case opens the site URL at the area's index and records a click event named
            // after that entry's site_code. The cases differ only in that index.
            case R.id.first_website_area: {
                Intent intent = new Intent();
                if (usex5) {
                    intent.setClass(getActivity(), BrowserModePageActivity.class);
                } else {
                    intent.setClass(getActivity(), BlinkBrowserModePageActivity.class);
                }

                intent.putExtra("url", wsc.getRecommend_web_site().get(0).getSite_url());
                StatUtil.onEventWithParam(getActivity(), "Recommend_Content_Click", wsc.getRecommend_web_site().get(0).getSite_code());
                LogUtils.logVerbose("xq", "友盟计数" + "  Recommend_Content_Click" + " " + wsc.getRecommend_web_site().get(0).getSite_code());
                startActivity(intent);
                break;
            }
            // Second area, index 1 of the recommend entries.
            case R.id.second_website_area: {
                Intent intent = new Intent();
                if (usex5) {
                    intent.setClass(getActivity(), BrowserModePageActivity.class);
                } else {
                    intent.setClass(getActivity(), BlinkBrowserModePageActivity.class);
                }

                intent.putExtra("url", wsc.getRecommend_web_site().get(1).getSite_url());
                StatUtil.onEventWithParam(getActivity(), "Recommend_Content_Click", wsc.getRecommend_web_site().get(1).getSite_code());
                LogUtils.logVerbose("xq", "友盟计数" + "  Recommend_Content_Click" + " " + wsc.getRecommend_web_site().get(1).getSite_code());
                startActivity(intent);
                break;
            }
            // Third area, index 2 of the recommend entries.
            case R.id.third_website_area: {
                Intent intent = new Intent();
                if (usex5) {
                    intent.setClass(getActivity(), BrowserModePageActivity.class);
                } else {
                    intent.setClass(getActivity(), BlinkBrowserModePageActivity.class);
                }
                intent.putExtra("url", wsc.getRecommend_web_site().get(2).getSite_url());
                StatUtil.onEventWithParam(getActivity(), "Recommend_Content_Click", wsc.getRecommend_web_site().get(2).getSite_code());
                LogUtils.logVerbose("xq", "友盟计数" + "  Recommend_Content_Click" + " " + wsc.getRecommend_web_site().get(2).getSite_code());
                startActivity(intent);
                break;
            }
            // Fourth area, index 3 of the recommend entries.
            case R.id.forth_website_area: {
                Intent intent = new Intent();
                if (usex5) {
                    intent.setClass(getActivity(), BrowserModePageActivity.class);
                } else {
                    intent.setClass(getActivity(), BlinkBrowserModePageActivity.class);
                }

                intent.putExtra("url", wsc.getRecommend_web_site().get(3).getSite_url());
                StatUtil.onEventWithParam(getActivity(), "Recommend_Content_Click", wsc.getRecommend_web_site().get(3).getSite_code());
                LogUtils.logVerbose("xq", "友盟计数" + "  Recommend_Content_Click" + " " + wsc.getRecommend_web_site().get(3).getSite_code());
                startActivity(intent);
                break;
            }
            // Fifth area, index 4, the last of the five entries that addHeaderView requires.
            case R.id.fifth_website_area: {
                Intent intent = new Intent();
                if (usex5) {
                    intent.setClass(getActivity(), BrowserModePageActivity.class);
                } else {
                    intent.setClass(getActivity(), BlinkBrowserModePageActivity.class);
                }

                intent.putExtra("url", wsc.getRecommend_web_site().get(4).getSite_url());
                StatUtil.onEventWithParam(getActivity(), "Recommend_Content_Click", wsc.getRecommend_web_site().get(4).getSite_code());
                LogUtils.logVerbose("xq", "友盟计数" + "  Recommend_Content_Click" + " " + wsc.getRecommend_web_site().get(4).getSite_code());
                startActivity(intent);
                break;
            }
            // Any other view id is ignored. Only the five header areas register this listener.
            default:
                break;
        }
    }
}
