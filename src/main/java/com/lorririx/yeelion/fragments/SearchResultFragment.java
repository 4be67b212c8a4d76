/*
 * Shows one tab of search results for a keyword and channel, taken from the fragment arguments.
 * For the "all", "album", "series" and "starOrTag" channels the list is built at view creation
 * from the preloaded result; mixed lists also get up to two album entries inserted. Other channels
 * start empty and fetch their first page when onSlidePagerSelected is called. Reaching the list
 * end while idle fetches further pages from the running offset, with isRequest, isScroll and
 * isComplete guarding overlap and the end of data. Results arrive through onSearchSuccess and
 * onSearchFailed, and item clicks open an album screen or resolve a play URL and launch a player.
 */
package com.lorririx.yeelion.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.SearchResultAdapter;
import com.lorririx.yeelion.activity.BlinkPlayDetailActivity;
import com.lorririx.yeelion.activity.MediaAlbumDetailActivity;
import com.lorririx.yeelion.activity.PlayDetailsActivity;
import com.lorririx.yeelion.callback.SearchItemClickListener;
import com.lorririx.yeelion.callback.SearchListener;
import com.lorririx.yeelion.domain.ContentSearchItem;
import com.lorririx.yeelion.domain.PageChannel;
import com.lorririx.yeelion.domain.SearchBaseItem;
import com.lorririx.yeelion.domain.SearchChildBaseItem;
import com.lorririx.yeelion.domain.SearchNormalItem;
import com.lorririx.yeelion.domain.SearchStarItem;
import com.lorririx.yeelion.domain.SearchTagItem;
import com.lorririx.yeelion.download.SearchTask;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.PlayerLauncher;
import com.lorririx.yeelion.util.ScrollListenerUtil;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.util.StormUtils;
import com.lorririx.yeelion.util.ThreadPoolManager;
import com.lorririx.yeelion.util.ToastUtils;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.view.CircularImage;
import com.lorririx.yeelion.view.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener, SearchItemClickListener, SearchListener {

    /**
     * Its type name chooses how the list is built and whether paging applies; its numeric type is
     * sent as a string with every request.
     */
    private PageChannel channel;
    private String keyword;
    /**
     * Visible while a page request runs; hidden again on success or failure.
     */
    public LinearLayout listBottomLoading;
    /**
     * True only for channels without a preloaded result; cleared in onSlidePagerSelected so the
     * first fetch happens once.
     */
    private boolean isFirstLoading;
    private ListView list;
    private SearchResultAdapter adapter;
    /**
     * Set when a scroll-triggered request starts; while true, further scroll-end events start
     * nothing. Cleared on failure and after an appended page arrives.
     */
    private boolean isRequest = false;
    /**
     * Once set it stays true, so every later result is appended to the adapter instead of
     * replacing its items.
     */
    private boolean isScroll = false;
    // 列表头部
    private LinearLayout mListHeader;
    private RelativeLayout topsLayout;
    private TextView topTips;
    private TextView topTipsIntent;
    private RelativeLayout actorIntroductLayout;
    private CircularImage actorPhotoImg;
    
    private TextView actorName;
    private TextView actorHomeTown;
    private TextView actorConstellatory;
    private TextView actorBirthday;
    private TextView goBaiduSearchActor;


    public long searchCostTime = 0;
    /**
     * Passed unchanged to every SearchTask.
     */
    private boolean isNormalSearch;
    /**
     * Set when a page returns fewer than 10 items; after that, reaching the end only shows a
     * toast.
     */
    private boolean isComplete = false;

    // 当前滑动的位置
    private int lastItem;
    // 当前请求的起始
    private int offset = 0;

    /**
     * Preloaded result from the arguments; the header and the actor link read it, and later pages
     * do not replace it.
     */
    private SearchBaseItem data;
    /**
     * Most recent task; cancelled before a new one starts and in onDestroyView.
     */
    private SearchTask searchThread;
    
    private View rootLayout;
    private View loadingView;
    // 是否应该显示Toast，用来guard放回弹跳时多次显示Toast
    private boolean isShouldShowToast = false;
    
    /**
     * The host activity, cast in onAttach, which throws ClassCastException if the activity does
     * not implement SearchListener; null after onDetach.
     */
    private SearchListener listener;
    /**
     * Normalized in onCreate so it is not null afterwards.
     */
    private String fromTag;
    
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 如果是专辑列表的话不做加载更多的处理
            if ("album".equals(channel.getChannelTypeName())) return;
            if (getActivity() == null) return;
            
            // Hides the soft keyboard as soon as the user starts dragging the list.
            if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                StormUtils.hideSoftInput(getActivity());
            }
            // lastItem comes from onScroll and counts the header row. With 20 adapter items,
            // positions run 0 to 20, so this fires once position 19 is visible.
            if (SCROLL_STATE_IDLE == scrollState && lastItem >= adapter.getCount() - 1) {
                // Channel type 5 does not page; it only shows the no-more-data toast once per
                // arrival at the end.
                if (5 == channel.getChannelType()) {
                    if (isShouldShowToast) {
                        ToastUtils.showShortToast(getActivity(), getActivity().getResources()
                                .getString(R.string.no_new_data_tips));
                        isShouldShowToast = false;
                    }
                } else {
                    // Marks that results from now on are appended.
                    isScroll = true;
                    if (!isRequest) {
                        if (isComplete) {
                            if (isShouldShowToast) {
                                ToastUtils.showShortToast(getActivity(), getActivity().getResources()
                                        .getString(R.string.no_new_data_tips));
                                isShouldShowToast = false;
                            }
                        } else {
                            // Set before the task starts, so a second idle event cannot queue a
                            // duplicate request.
                            isRequest = true;
                            listBottomLoading.setVisibility(View.VISIBLE);
                            if (searchThread != null) {
                                searchThread.cancel();
                            }
                            // Requests the next page from the current offset; the result returns
                            // through this fragment's SearchListener callbacks.
                            searchThread = new SearchTask(getActivity(),
                                    keyword, channel.getChannelType() + "",
                                    offset,
                                    SearchResultFragment.this, 0, isNormalSearch);
                            ThreadPoolManager.execute(searchThread);
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Position of the last visible row; e.g. first visible 3 with 8 visible rows gives 10.
            lastItem = firstVisibleItem + visibleItemCount - 1;
            if (adapter != null && lastItem < adapter.getCount() - 1) {
                // Re-arms the toast when the user scrolls back away from the end, so it shows once
                // per return to the bottom.
                isShouldShowToast = true;
            }
        }
    };
    /**
     * Created with the fragment, so posted runnables run on that thread's looper; goPlay uses it
     * to return HTTP results to the UI.
     */
    private Handler mHandler = new Handler();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must contain channel and data; onCreateView calls data.getType() for every
        // channel, so data must not be null.
        Bundle args = getArguments();
        channel = (PageChannel) args.getSerializable("channel");
        data = (SearchBaseItem) args.getSerializable("data");
        keyword = args.getString("keyword");
        isNormalSearch = args.getBoolean("isNormalSearch");
        fromTag = args.getString("fromTag");
        if(fromTag == null || TextUtils.isEmpty(fromTag)){
            fromTag = "";
        }
        
        // Same four channel names as in onCreateView; both checks must stay in sync or a preloaded
        // channel would also fetch, or a fetching one would read absent data.
        if (!"all".equals(channel.getChannelTypeName()) && !"album".equals(channel.getChannelTypeName()) && !"series".equals(channel.getChannelTypeName()) && !"starOrTag".equals(channel.getChannelTypeName())) {
            isFirstLoading = true;
        } else {
            isFirstLoading = false;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootLayout = inflater.inflate(R.layout.search_result, container, false);
        listBottomLoading = (LinearLayout) rootLayout.findViewById(R.id.loadSerarchDataLoaidngId);
        list = (ListView) rootLayout.findViewById(R.id.search_result_listview);
        loadingView = (View) rootLayout.findViewById(R.id.loadingView);
        
        // The full-area spinner covers the tab until the first fetch reports back.
        if (isFirstLoading) {
            showFragmentLoading(true);
        }
        // The scroll listener is wrapped by ScrollListenerUtil before being set on the list.
        list.setOnScrollListener(ScrollListenerUtil.wrapScrollListener(mOnScrollListener));
        // 列表头部
        mListHeader = (LinearLayout) inflater.inflate(R.layout.search_header, null);
        topsLayout = (RelativeLayout) mListHeader.findViewById(R.id.search_activity_top_tips_layout);
        topTips = (TextView) mListHeader.findViewById(R.id.search_result_top_tips_text);
        topTipsIntent = (TextView) mListHeader.findViewById(R.id.search_result_top_tips_intent);
        // The tip row and the actor intro stay hidden unless setHeaderLayoutUI shows them.
        topsLayout.setVisibility(View.GONE);
        topTipsIntent.setOnClickListener(this);
        
        actorIntroductLayout = (RelativeLayout) mListHeader.findViewById(R.id.search_activity_actor_introduct);
        actorPhotoImg = (CircularImage) mListHeader.findViewById(R.id.search_result_actor_photo);
        actorName = (TextView) mListHeader.findViewById(R.id.search_result_actor_name);
        actorHomeTown = (TextView) mListHeader.findViewById(R.id.search_result_actor_hometown);
        actorConstellatory = (TextView) mListHeader.findViewById(R.id.search_result_actor_constellatory);
        actorBirthday = (TextView) mListHeader.findViewById(R.id.search_result_actor_birthday);
        goBaiduSearchActor = (TextView) mListHeader.findViewById(R.id.search_result_actor_baidu);
        // Underlines the actor link text; anti-aliasing is set on the same paint below.
        goBaiduSearchActor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        actorIntroductLayout.setVisibility(View.GONE);
        goBaiduSearchActor.getPaint().setAntiAlias(true);
        goBaiduSearchActor.setOnClickListener(this);
        
        // Added before setAdapter, which ListView requires on older platform versions.
        list.addHeaderView(mListHeader);

        // Stays false for fetched channels and "album"; only "series" and "all" make it true.
        boolean isMixingList = false;
        if (!"all".equals(channel.getChannelTypeName()) && !"album".equals(channel.getChannelTypeName()) && !"series".equals(channel.getChannelTypeName()) && !"starOrTag".equals(channel.getChannelTypeName())) {
            // Starts empty; the first page arrives through initList.
            adapter = new SearchResultAdapter(getActivity(), this, new ArrayList<SearchChildBaseItem>(), data.getType(), isMixingList);
            list.setAdapter(adapter);
        } else {
            // With no results the list gets a "no data" empty view without its refresh button;
            // ListView shows it in place of the list while the adapter is empty.
            if (channel.getCount() < 1) {
                View homeProPage = inflater.inflate(R.layout.network_cant_use, null);
                homeProPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView nn = (TextView) homeProPage.findViewById(R.id.saying_bg_textview);
                nn.setText(homeProPage.getContext().getResources().getString(R.string.web_more_sort_nodata));
                Button ss = (Button) homeProPage.findViewById(R.id.saying_refresh_btn);
                ss.setVisibility(View.GONE);
                homeProPage.setVisibility(View.GONE);
                ((ViewGroup) list.getParent()).addView(homeProPage);
                list.setEmptyView(homeProPage);
            }
            
            ArrayList<SearchChildBaseItem> items = null;
            if ("series".equals(channel.getChannelTypeName())) {
                // "series" results are cast to SearchNormalItem; any other result type throws
                // ClassCastException here.
                items = ((SearchNormalItem) data).getLucks();
                insertAlbum(items);
                isMixingList = true;
            } else if ("all".equals(channel.getChannelTypeName())) {
                items = data.getResult();
                // Paging continues after the preloaded items, so offset starts from their scroll
                // count.
                offset = data.getScrollCount();
                insertAlbum(items);
                isMixingList = true;
            } else if ("album".equals(channel.getChannelTypeName())) {
                // Album lists are shown as they are; the scroll listener skips paging for this
                // channel.
                items = data.getAlbumList();
            } else {
                items = data.getResult();
                offset = data.getScrollCount();
            }
            adapter = new SearchResultAdapter(getActivity(), this, items, data.getType(), isMixingList);
            list.setAdapter(adapter);
        }   
        // Only the "starOrTag" channel shows the tag or star header.
        if ("starOrTag".equals(channel.getChannelTypeName())) {
            setHeaderLayoutUI();
        }
        return rootLayout;
    }

    /**
     * Modifies items in place, inserting at most two albums from the preloaded result; does
     * nothing when the album list is null.
     */
    private void insertAlbum(ArrayList<SearchChildBaseItem> items) {
        if (data.getAlbumList() == null) {
            return;
        }
        ArrayList<SearchChildBaseItem> albumSearchData = new ArrayList<SearchChildBaseItem>();
        if (data.getAlbumList().size() > 2) {
            albumSearchData.add(data.getAlbumList().get(0));
            albumSearchData.add(data.getAlbumList().get(1));
        } else {
            // With two or fewer albums the result's own album list is inserted whole.
            albumSearchData = data.getAlbumList();
        }
        // 专辑插入位置：第一个类型不为1-4的条目处，最多到第2位
        int index = firstOtherIndex(items);
        // Types 1,2,1,2,6 give index 4, clamped to 2; types 1,6 give 1; an empty list gives 0.
        if (index > 2) {
            items.addAll(2, albumSearchData);
        } else {
            items.addAll(index, albumSearchData);
        }
    }
    /*
     * 返回第一个type不为1/2/3/4的条目下标，若都是则返回列表长度
     * */
    private int firstOtherIndex(ArrayList<SearchChildBaseItem> items) {
        // Null or empty input yields 0, which puts the albums at the front.
        if (items == null || items.size() < 1) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            switch(items.get(i).getType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    break;
                default:
                    return i;
            }
        }
        return items.size();
    }
    
    /**
     * Keeps the host activity as the listener for the top-tip and more-album events.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (SearchListener)activity;
    }

    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    
    /**
     * Toggles the full-area spinner; it needs loadingView, so it works only after onCreateView.
     */
    private void showFragmentLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        
    }
    /**
     * Called when the tab is selected; only the first call on a fetching channel starts a request,
     * at offset 0.
     */
    public void onSlidePagerSelected() {
        if (getActivity() != null && isAdded()) {
            // 首次加载，请求数据
            if (isFirstLoading) {
                isFirstLoading = false;
                // The bottom indicator is shown together with the full-area spinner.
                listBottomLoading.setVisibility(View.VISIBLE);
                if (searchThread != null) {
                    searchThread.cancel();
                }
                searchThread = new SearchTask(getActivity(), keyword,
                        channel.getChannelType() + "", 0, SearchResultFragment.this, 0, isNormalSearch);
                ThreadPoolManager.execute(searchThread);
            }
        }
    }
    
    /**
     * Picks the item list the same way as view creation, then replaces or appends depending on
     * isScroll.
     */
    private void initList(SearchBaseItem data) {
        showFragmentLoading(false);
        ArrayList<SearchChildBaseItem> items = null;
        if ("series".equals(channel.getChannelTypeName())) {
            items = ((SearchNormalItem) data).getLucks();
        } else {
            items = data.getResult();
        }
        // A page of 7 items marks the end; a full page of 10 lets the next scroll-end request
        // another.
        if (items.size() < 10) {
            isComplete = true;
        }
        // isRequest is only cleared here on the append path, because only scroll-triggered
        // requests set it.
        if (isScroll) {
            adapter.getItems().addAll(items);
            adapter.notifyDataSetChanged();
            isRequest = false;
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Cancelling the task stops a pending search from reporting into a fragment whose views are
     * gone.
     */
    public void onDestroyView() {
        this.unbindDrawables(getView());
        super.onDestroyView();
        if (searchThread != null) {
            searchThread.cancel();
        }
    }
    @Override
    public void onSearchFailed(int flag, int code) {
        showFragmentLoading(false);
        if (getActivity() == null || !isAdded()) return;
        switch(flag) {
        case 1:
            NetworkUtils.showNetError(getActivity(), 1);
            break;
        case 3:
            NetworkUtils.showNetError(getActivity(), 3);
            break;
        case 4:
            NetworkUtils.showNetError(getActivity(), 4);
            break;
        case 5:
            NetworkUtils.showNetError(getActivity(), 5);
            break;
        case 6:
            NetworkUtils.showNetError(getActivity(), 6);
            break;
        }
        listBottomLoading.setVisibility(View.GONE);
        isRequest = false;
        
        // The header is hidden on failure, even when it was shown for a preloaded star or tag
        // result.
        topsLayout.setVisibility(View.GONE);
        actorIntroductLayout.setVisibility(View.GONE);
        
    }

    @Override
    public void onSearchSuccess(SearchBaseItem data1, long costTime) {
        // Returns before touching views when detached or when no data came back.
        if (getActivity() == null || !isAdded() || data1 == null) return;
        listBottomLoading.setVisibility(View.GONE);
        // The offset is advanced before rendering; e.g. offset 20 plus a scroll count of 20 makes
        // the next request start at 40.
        offset += data1.getScrollCount();
        initList(data1);
    }

    @Override
    public void clickHotWordsToSearch(String keyword) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_result_actor_baidu:
            // 打开该演员的百科页面
            if(data != null && data.getType() == 2){
                Intent intent = new Intent();
                if(ActivityUtils.isNonNeonCpu((Context) getActivity())){
                    intent.setClass(getActivity(), PlayDetailsActivity.class);
                }else{
                    intent.setClass(getActivity(), BlinkPlayDetailActivity.class);
                }
                intent.putExtra("url", "http://www.baike.com/wiki/" + ((SearchStarItem)data).getActor().getTitle() + "&prd=so_1_doc");
                startActivity(intent);
            }
            break;
        case R.id.search_result_top_tips_intent:
            // Forwards the current keyword to the host activity.
            listener.clickTop(keyword);
            break;
        default:
        break;
        }
    }
    /**设置演员、标签的提示的UI,不在白名单中的演员隐藏简介*/
    private void setHeaderLayoutUI(){
        topsLayout.setVisibility(View.VISIBLE);
        if(data.getType() == 1){
            topTips.setText(((SearchTagItem)data).getMessage());
            topTipsIntent.setText(getString(R.string.search_result_tag_intent));
        }else if(data.getType() == 2){
            topTips.setText(((SearchStarItem)data).getMessage());
            topTipsIntent.setText(getString(R.string.search_result_actor_intent));
            actorIntroductLayout.setVisibility(View.VISIBLE);
            actorName.setText(((SearchStarItem)data).getActor().getTitle());
            actorHomeTown.setText(((SearchStarItem)data).getActor().getHomeplace());
            actorConstellatory.setText(((SearchStarItem)data).getActor().getHoroscope());
            actorBirthday.setText(((SearchStarItem)data).getActor().getBirthday());
            // Cached in memory and on disk, with a default user image for an empty or failed URL
            // and the lighter RGB_565 format.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)// 设置内存缓存
                    .showImageForEmptyUri(R.drawable.user_1)
                    .showImageOnFail(R.drawable.user_1)
                    .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置最常用的图片格式，RGB_565比ARGB_8888要节约一半内存
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true)// 设置图片可以EXIF参数
                    .build();
            ImageLoader.getInstance().displayImage(((SearchStarItem) data).getActor().getCover(), actorPhotoImg, options);
            // Only actors whose whitelist flag equals 1 keep the intro visible; the tip row stays.
            if(data instanceof SearchStarItem && ((SearchStarItem)data).getActor().getIsWhiteList() != 1){
                actorIntroductLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes the adapter's "more albums" click on to the host when attached.
     */
    @Override
    public void onItemClickForMoreAlbum() {
        if(listener != null){
            listener.clickMoreAlbum();
        }
    }
    
    @Override
    public void clickMoreAlbum() {

    }

    @Override
    public void clickTop(String keyword) {
        
    }

    @Override
    public void showPop() {
        
    }

    @Override
    public void hidePop() {
        
    }

    /**
     * Main item clicks hide the keyboard and open the album detail screen.
     */
    @Override
    public void onItemClickForMainItem(final ContentSearchItem item, final int flag) {
        if (getActivity() == null || !isAdded() || item == null) return;
        StormUtils.hideSoftInput(getActivity());
        goPlay(item, flag, true);
    }

    /**
     * Episode clicks go through the network path to resolve a play URL.
     */
    @Override
    public void onItemClickForMainEpisodeItem(final ContentSearchItem item, final int flag) {
        if (getActivity() == null || !isAdded() || item == null) return;
        goPlay(item, flag, false);
    }
    
    private void goPlay(final ContentSearchItem item, final int flag, boolean isAlbum) {
        // Needs a non-empty has list whose entry at flag is digits only; flag must be a valid
        // index into that list.
        if (item.getHas() == null || item.getHas().size() <= 0 
                || !StormUtils.isDigitsOnly(item.getHas().get(flag))) {
            return;
        }
        if (isAlbum) {
            Intent intent = new Intent(getActivity(), MediaAlbumDetailActivity.class);
            intent.putExtra("mediaAlbumID", item.getId()+ "");
            intent.putExtra("title",item.getTitle());
            if(isAdded()) {
            	// The stat event is recorded only while attached; the activity still starts either
            	// way.
            	StatUtil.onEvent(getActivity(), "baofeng_album_page_display", "1");
            	LogUtils.logVerbose("xq", "计数  baofeng_album_page_display  1");
            } 
            startActivity(intent);
        } else {
            // The request carries the item id, its site and the selected sequence value.
            String requestUrl = "http://search.example/get_seq_videos.php?aid=" + item.getId() + "&site=" + item.getCurStie() + "&seq=" + item.getHas().get(flag);
            AsyncHttpRequest.getAsync(requestUrl, new AsyncHttpRequest.ResultCallback() {
                
                @Override
                public void fail(String reason) {
                    
                }
                
                @Override
                public void call(String result) {
                    try {
                        JSONArray array = new JSONObject(result).getJSONArray("result");
                        final String pageUrl = array.getJSONObject(0).getString("page_url");
                        // The play decision is posted through mHandler so it runs on the
                        // fragment's thread rather than inside the HTTP callback.
                        mHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                // Checked again because the fragment may have detached while the
                                // request was running.
                                if (getActivity() == null || !isAdded()) return;
                                // URLs with this scheme need the external player app; a version
                                // code below 5 for that package leads to the download dialog
                                // instead.
                                if (pageUrl.startsWith("storm://")) {
                                    int code = CommonUtils.getPackageVersionCode((Context) SearchResultFragment.this.getActivity(), "com.lorririx.smart");
                                    if (code < 5) { 
                                        showDownloadDialog();
                                    } else {
                                        PlayerLauncher.openExternalVideo(getActivity(), pageUrl, item.getTitle());
                                        LogUtils.logVerbose("xq", "umeng 计数 play_by_app   " + item.getCurStie());
                                        StatUtil.onEvent(SearchResultFragment.this.getActivity(), "play_by_app", item.getCurStie());
                                    } 
                                } else {
                                    // Other URLs are played through PlayerLauncher.playVideo and
                                    // counted under a separate stat event.
                                    LogUtils.logVerbose("xq", "umeng 计数 play_by_web   " + item.getCurStie());
                                    StatUtil.onEvent(SearchResultFragment.this.getActivity(), "play_by_web", item.getCurStie());
                                    PlayerLauncher.playVideo(getActivity(), pageUrl, item.getTitle());
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Offers to download the player app; OK starts the download, and both buttons dismiss the
     * dialog.
     */
    private void showDownloadDialog() {
        CustomDialog customDialog = new CustomDialog(SearchResultFragment.this.getActivity(), "下载星云播放器后才能播放该视频，是否下载？") {
            
            @Override
            public void clickOk() {
                PlayerLauncher.downloadVideo(SearchResultFragment.this.getActivity(), "http://dl.example/mobile/player.apk", "星云播放器");
                dismiss();
            }
            
            @Override
            public void clickCancel() {
                dismiss();
            }
        };
        customDialog.show();
    }
}
