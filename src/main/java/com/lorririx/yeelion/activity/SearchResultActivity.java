/*
 * Hosts a search screen: a text box with a live suggestion dropdown, and a tabbed pager of result
 * fragments, one tab per content channel. Typing runs searchSuggestData on a pool thread, and its
 * result returns through MyHandler to updateSugest. Submitting a search goes through doSearch to
 * startSerachThread, whose SearchTask reports back through the SearchListener callbacks
 * onSearchSuccess or onSearchFailed. Those callbacks fill per-channel counts into channelTypeList,
 * drop empty channels, and rebuild the pager via initFragments then initViewPage. channelTypeList
 * is edited in place on every result, so the search entry points in this class first rebuild it
 * from the untouched template channelTypeListDAO. The ViewFlipper shows results at child 0 and the
 * suggestion list at child 1.
 */
package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorririx.smart.common.util.HttpUtil;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.FragmentTabAdapter;
import com.lorririx.yeelion.adapter.SearchSuggestionAdapter;
import com.lorririx.yeelion.callback.SearchListener;
import com.lorririx.yeelion.domain.PageChannel;
import com.lorririx.yeelion.domain.SearchBaseItem;
import com.lorririx.yeelion.domain.SearchNormalItem;
import com.lorririx.yeelion.download.SearchTask;
import com.lorririx.yeelion.fragments.BaseFragment;
import com.lorririx.yeelion.fragments.SearchResultFragment;
import com.lorririx.yeelion.util.HandlerMessenger;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.ThreadPoolManager;
import com.lorririx.yeelion.util.ToastUtils;
import com.lorririx.yeelion.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener,
        AbsListView.OnScrollListener, SearchListener {

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity in memory. Messages are ignored once the activity is collected or isStart is false.
     */
    static class MyHandler extends Handler {
        WeakReference<SearchResultActivity> thisLayout;

        MyHandler(SearchResultActivity activity) {
            thisLayout = new WeakReference<SearchResultActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchResultActivity activity = thisLayout.get();
            if (activity == null || !activity.isStart) {
                return;
            }
            // Suggestion lists go to updateSugest. Codes 1, 3, 4, 5 and 6 are passed unchanged to
            // NetworkUtils.showNetError and also hide the loading view. HIDELOADING only hides it,
            // and any other code is ignored.
            switch (msg.what) {
                case MSG_SEARCH_SUGGEST:
                    ArrayList<String> listReturn = (ArrayList<String>) msg.obj;
                    activity.updateSugest(listReturn);
                    break;
                case 1:
                    NetworkUtils.showNetError(activity, 1);
                    activity.showLoading(false);
                    break;
                case 3:
                    NetworkUtils.showNetError(activity, 3);
                    activity.showLoading(false);
                    break;
                case 4:
                    NetworkUtils.showNetError(activity, 4);
                    activity.showLoading(false);
                    break;
                case 5:
                    NetworkUtils.showNetError(activity, 5);
                    activity.showLoading(false);
                    break;
                case 6:
                    NetworkUtils.showNetError(activity, 6);
                    activity.showLoading(false);
                    break;
                case HIDELOADING:
                    activity.showLoading(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Channel type code of the series tab. onSearchSuccess fills that tab from the lucks list and
     * leaves its title without a count suffix.
     */
    public static final int SEARIES_TYPE = 5;
    private static final String TAG = "SearchResultActivity";

    private final static int MSG_UPDATE_HOTWORDS = 800001;
    /**
     * These 800000-range codes sit far from the small error codes 1 to 6 that MyHandler also
     * switches on.
     */
    private final static int MSG_SEARCH_SUGGEST = 800011;
    private final static int HIDELOADING = 800015;
    private Handler mHandler;
    /**
     * Term of the current search, set by doSearch and copied into every fragment's arguments by
     * createFragment.
     */
    private String keyword;
    /**
     * Last text sent to the suggestion endpoint. It starts as "" so that the first non-blank input
     * always differs and triggers a fetch.
     */
    private String suggestKeyword = "";

    /**
     * Working channel list for the current search. onSearchSuccess removes entries and appends
     * counts to titles, so it is rebuilt from channelTypeListDAO before each search.
     */
    private ArrayList<PageChannel> channelTypeList;
    private ArrayList<PageChannel> channelTypeListDAO;

    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1000;

    public static final int REQUEST_CODE = 1002;

    private EditText editText;
    private TextView noResultTipsTextView = null;

    private ViewFlipper mSearchResultFlipper;
    private View rootView;
    private LinearLayout focuse;
    /**
     * Set by editeTextFocus when the suggestion pane opens, and cleared by keyDownCallback.
     */
    private boolean isSearch = false;
    private ImageView button;
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private FragmentTabAdapter pagerAdapter;
    private ArrayList<BaseFragment> fragmentList;
    private BaseFragment albumFragment;
    private ListView mListView;

    private SearchSuggestionAdapter mSearchDropDownAdapter;
    private boolean isNormalSearch;
    private long searchStartTime = 0;
    private long searchEndTime = 0;
    private SearchTask searchThread;
    /**
     * Guards against overlapping SearchTasks. Only onSearchSuccess and onSearchFailed clear it.
     */
    private boolean isSearchRunning = false;

    /**
     * initView must run before softKeyboard, which needs the button, and before initData, which
     * may start a search that needs the views and the loading view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_search_result);
        mHandler = new MyHandler(SearchResultActivity.this);
        initView();
        softKeyboard(true);
        initData();
    }

    /**
     * Returns at once while a search is in flight, so a second submit before the callback is
     * dropped rather than queued. The from argument is not passed on to the task.
     */
    private void startSerachThread(boolean isNormalSearch, String from) {

        if (isSearchRunning) {
            return;
        }
        showLoading(true);
        isSearchRunning = true;
        searchThread = new SearchTask(this, keyword, "0", 0, this, 0,
                isNormalSearch);
        searchThread.start();

    }

    /**
     * Runs a search right away when the launching intent carries a non-empty "keyword" extra, with
     * the normal-search flag false.
     */
    private void initData() {

        keyword = getIntent().getExtras().getString("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            editText.setText(keyword);
            clickSearch(false);
        }

    }

    @SuppressLint("DefaultLocale")
    private void initView() {
        // Touching the root view hides the keyboard through onTouch.
        rootView = findViewById(R.id.activity_search_result_root);
        rootView.setOnTouchListener(this);
        focuse = (LinearLayout) findViewById(R.id.search_result_focuse);

        editText = (EditText) findViewById(R.id.search_textinput);

        editText.setOnEditorActionListener(mOnEditorActionListener);
        editText.setOnFocusChangeListener(mOnFocusChangeListener);
        editText.setOnClickListener(mOnClickListener);
        editText.addTextChangedListener(mTextWatcher);

        mListView = (ListView) findViewById(R.id.search_result_dropdown_listview);
        mListView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnScrollListener(this);

        button = ((ImageView) findViewById(R.id.search_search));
        button.setOnClickListener(mOnClickListener);

        mSearchResultFlipper = (ViewFlipper) findViewById(R.id.search_result_flipper);
        // Starts on the results pane. Focus is parked on the focuse layout so the edit text's
        // focus listener does not open the suggestion pane at once.
        mSearchResultFlipper.setDisplayedChild(0);
        focuse.requestFocus();
        tabs = (PagerSlidingTabStrip) findViewById(R.id.search_activity_tabs);
        pager = (ViewPager) findViewById(R.id.search_activity_pager);
        noResultTipsTextView = (TextView) findViewById(R.id.search_no_result_tips);

        View back = this.findViewById(R.id.action_bar_back);
        back.setOnClickListener(mOnClickListener);

        // The template holds all eight default channels. filterList keeps clones of those with a
        // non-blank search count.
        channelTypeListDAO = getDefaultSelectedChannelBySearch();
        channelTypeList = filterList(channelTypeListDAO);
        fragmentList = new ArrayList<BaseFragment>();

        mSearchDropDownAdapter = new SearchSuggestionAdapter(SearchResultActivity.this, new ArrayList<String>(), "");
        mListView.setAdapter(mSearchDropDownAdapter);

    }

    /**
     * Focusing the edit text on every resume fires mOnFocusChangeListener. If the box is empty,
     * that opens the suggestion pane and keyboard through editeTextFocus.
     */
    @Override
    public void onResume() {
        super.onResume();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Cancelling the task and clearing pending handler messages stops late search or suggestion
     * results from reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        unbindDrawables(findViewById(R.id.activity_search_result_root));
        super.onDestroy();
        if (searchThread != null) {
            searchThread.cancel();
            searchThread = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Falls back to the hint when the text is blank. The hint is cleared on focus, so after the
     * user has focused the box a blank entry shakes instead of searching. For example, text "  "
     * with hint "foo" searches "foo", but a hint equal to the default search_hit_text counts as
     * empty.
     */
    private void clickSearch(boolean tag) {
        hideKeyInput();
        String keyword = editText.getText().toString();
        boolean isEmpty = "".equals(keyword.trim());
        if (isEmpty) {
            keyword = editText.getHint().toString();
            isEmpty = "".equals(keyword.trim()) || getString(R.string.search_hit_text).equals(keyword.trim());
        }
        if (isEmpty) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
            editText.startAnimation(animation);
        } else {
            doSearch(keyword, "", tag);
            // Rebuilds the channel list after doSearch has started the task. onSearchSuccess then
            // trims this fresh list.
            channelTypeList = filterList(channelTypeListDAO);
            focuse.requestFocus();
        }
    }

    private void hideKeyInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showKeyInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Back while the suggestion pane is showing only returns to the results pane. Back on the
     * results pane leaves through finishActivity, and other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mSearchResultFlipper.getDisplayedChild() == 1) {
            focuse.requestFocus();
            mSearchResultFlipper.setDisplayedChild(0);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Returns null for a null or empty input, so callers must expect null. Channels with a null or
     * blank search count are skipped, and kept channels are cloned so that onSearchSuccess edits
     * copies rather than the template objects.
     */
    private ArrayList<PageChannel> filterList(ArrayList<PageChannel> originalList) {
        ArrayList<PageChannel> list = null;
        if (originalList == null || originalList.size() < 1) {
            return null;
        }
        int len = originalList.size();
        list = new ArrayList<PageChannel>();
        for (int i = 0; i < len; i++) {
            PageChannel pageChannel = originalList.get(i);
            if (pageChannel.getSearchCount() == null || "".equals(pageChannel.getSearchCount().trim())) {
                continue;
            } else {
                list.add((PageChannel) pageChannel.clone());
            }
        }
        return list;
    }

    /**
     * The keyword is captured before the request is queued. The check after the response drops
     * stale results: if "ab" is requested and the user has typed "abc" before it returns,
     * suggestKeyword no longer equals "ab" and nothing is posted.
     */
    private void searchSuggestData() {
        final String requestKeyword = suggestKeyword;
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://search.example/suggest.php?query="
                            + URLEncoder.encode(requestKeyword, "UTF-8") + "&limit=8";
                    String result = HttpUtil.doGet(SearchResultActivity.this, url);
                    if (result != null) {
                        ArrayList<String> listCache = new ArrayList<String>();
                        JSONObject root = new JSONObject(result);
                        JSONArray array = new JSONArray();
                        // A status other than "1" leaves the array empty. The empty list is still
                        // posted, which clears the dropdown.
                        if ("1".equals(root.getString("status"))) {
                            array = root.getJSONArray("result");
                        }
                        int count = array.length();
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                listCache.add(array.getJSONObject(i).getString("title"));
                            }
                        }
                        if (requestKeyword.equals(suggestKeyword)) {
                            HandlerMessenger.sendMessage(mHandler,
                                    MSG_SEARCH_SUGGEST, listCache);
                        }
                    }
                } catch (Exception e) {
                    // Any network or JSON error is only printed, and the dropdown keeps its
                    // previous items.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Highlights against the current suggestKeyword, which after the stale-response check equals
     * the keyword that produced these items. A null list leaves the adapter unchanged.
     */
    private void updateSugest(ArrayList<String> listReturn) {
        if (listReturn != null) {
            mSearchDropDownAdapter.setItems(listReturn);
            mSearchDropDownAdapter.setKeyword(suggestKeyword);
            mSearchDropDownAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Old fragments are removed and the removal is executed immediately. This way the fragment
     * manager no longer holds them when the adapter adds the new ones. commitAllowingStateLoss
     * lets this run even after the activity's state has been saved. An empty channel list leaves
     * fragmentList empty, and any exception is printed and swallowed.
     */
    private void initFragments(SearchBaseItem data, String from) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragmentList.size(); i++) {
                transaction.remove(fragmentList.get(i));
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            fragmentList.clear();
            if (channelTypeList.size() <= 0) {
                return;
            }
            for (int i = 0; i < channelTypeList.size(); i++) {
                BaseFragment fragment = createFragment(channelTypeList.get(i),
                        data, from);
                fragmentList.add(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is created once and then reused with a new fragment list. The offscreen limit
     * equals the tab count, so every result page stays alive while the user switches tabs. The 4dp
     * margin becomes 8px at density 2.0.
     */
    private void initViewPage() {
        LogUtils.logDebug(TAG, "initViewPage fragmentList size = " + fragmentList.size());
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
                    fragmentList);
        } else {
            pagerAdapter.setFragments(fragmentList);
            pagerAdapter.notifyDataSetChanged();
        }
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.removeAllViews();
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin(pageMargin);
        pager.setOffscreenPageLimit(fragmentList.size());
        setTabsParams(this, tabs);
        tabs.setOnPageChangeListener(this);
        tabs.setViewPager(pager);
    }

    /**
     * Only styles the tab strip, with a 3dp indicator and the same 16-size dimension for normal
     * and selected text.
     */
    private void setTabsParams(Context context, PagerSlidingTabStrip tabs) {
        int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources()
                .getDisplayMetrics());
        tabs.setIndicatorHeight(tabHeight);
        tabs.setIndicatorColorResource(R.color.tab_text_select_old);
        tabs.setUnderlineHeight((int) context.getResources().getDimension(
                R.dimen.actionbar_tab_underline_height));
        tabs.setBackgroundResource(R.color.common_bg);
        tabs.setTextColorResource(R.color.search_tabs_normal);
        tabs.setSelectedTextColor(getResources().getColor(R.color.tab_text_select_old));
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setDividerColorResource(R.color.transparent);
        tabs.setTabPaddingLeftRight((int) context.getResources().getDimension(
                R.dimen.tab_left_right));
        tabs.setTextSize((int) context.getResources().getDimension(
                R.dimen.common_size_16));
        tabs.setSelectedTextSize((int) context.getResources().getDimension(
                R.dimen.common_size_16));
        tabs.setIndicatorPadding(0);
    }

    /**
     * The "all" channel gets a fragment only when its count is above zero. Every other channel
     * always gets one. The album fragment is remembered so clickMoreAlbum can jump to its tab.
     */
    private BaseFragment createFragment(PageChannel pageChannel,
                                        SearchBaseItem data, String from) {
        BaseFragment fragment = null;
        if ("all".equals(pageChannel.getChannelTypeName())) {
            if (pageChannel.getCount() > 0) {
                fragment = new SearchResultFragment();
            }
        } else {
            fragment = new SearchResultFragment();
        }

        if ("album".equals(pageChannel.getChannelTypeName())) {
            albumFragment = fragment;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", pageChannel);
        bundle.putSerializable("data", data);
        bundle.putString("keyword", keyword);
        bundle.putString("fromTag", from);
        bundle.putBoolean("isNormalSearch", isNormalSearch);
        fragment.setTitle(pageChannel.getTitle());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A voice result searches the recognizer's first match with the normal-search flag false. A
     * RESULT_OK from REQUEST_CODE closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            // search for the first phrase the recognizer returned
            ArrayList<String> matches = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // Rebuild the channel list before the search, as the other entry points do.
            String keyword = matches.get(0);
            channelTypeList = filterList(channelTypeListDAO);
            doSearch(keyword, "", false);
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finishActivity();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only when resting exactly on the first page may the parent intercept touches. During any
     * swipe, or on later pages, the parent is asked not to, so the drag stays with the pager.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 0 && positionOffsetPixels == 0) {
            pager.getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            pager.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        try {
            if (fragmentList != null && fragmentList.size() > 0) {
                int length = fragmentList.size();
                // An in-range position is used as is; otherwise it wraps. For example, with 3
                // fragments position 4 maps to 1.
                int index = (length == 0 || position <= length - 1) ? position
                        : position % length;
                Fragment currentFragment = fragmentList.get(index);
                if (currentFragment != null
                        && currentFragment instanceof SearchResultFragment) {
                    ((SearchResultFragment) currentFragment).onSlidePagerSelected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false so the touch still reaches normal handling; it only hides the keyboard on
     * ACTION_DOWN.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyInput();
        }
        return false;
    }

    /**
     * Hides the keyboard as soon as the user starts dragging the suggestion list.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            hideKeyInput();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * setText fires mTextWatcher, which flips to the suggestion pane and may fetch suggestions.
     * Flipping back to the results pane must therefore come last. fromTag becomes isNormalSearch,
     * which createFragment puts into each fragment's arguments.
     */
    public void doSearch(String keyword, String from, boolean fromTag) {
        isNormalSearch = fromTag;
        this.keyword = keyword;
        editText.setText(keyword);
        editText.setSelection(keyword.length());
        startSerachThread(fromTag, from);
        mSearchResultFlipper.setDisplayedChild(0);
    }

    /**
     * onCreate sets the button tag to "search_pinyin" with selection cleared; editeTextFocus
     * switches it to "search".
     */
    public void softKeyboard(boolean flag) {
        if (flag) {
            button.setTag("search_pinyin");
            button.setSelected(false);
        } else {
            button.setTag("search");
        }
    }

    /**
     * Clears the suggestion list, hides the keyboard and the loading view, and returns to the
     * results pane.
     */
    public void deleteRecord() {
        clearSearchDropDownAdapter();
        hideKeyInput();
        mSearchResultFlipper.setDisplayedChild(0);
        showLoading(false);
    }

    private void clearSearchDropDownAdapter() {
        if (mSearchDropDownAdapter != null) {
            mSearchDropDownAdapter.setKeyword("");
            mSearchDropDownAdapter.setItems(null);
            mSearchDropDownAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clearing the text fires the watcher with blank text: that flips the pane but fetches
     * nothing. suggestKeyword is left unchanged.
     */
    private void editeTextFocus() {
        LogUtils.logDebug("zzz", ">>>>>>>>>>>>>>>>>>>>>>>>>>editText.requestFocus()");
        isSearch = true; // 赋值成正在搜索状态
        editText.setFocusable(true);
        editText.setText("");
        editText.requestFocus();
        softKeyboard(false);
        mSearchResultFlipper.setDisplayedChild(1);
        showLoading(false);
        showKeyInput();
        mListView.setVisibility(View.VISIBLE);
        if (mSearchDropDownAdapter != null) {
            mSearchDropDownAdapter.setKeyword("");
            mSearchDropDownAdapter.setItems(null);
            mSearchDropDownAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.search_search) {
                clickSearch(false);
            } else if (view.getId() == R.id.action_bar_back) {
                finishActivity();
            } else if (view.getId() == R.id.search_textinput) {
                editeTextFocus();
            }
        }
    };

    /**
     * Clearing the hint on focus means clickSearch can no longer fall back to it. Only exactly
     * empty text, not whitespace, opens the suggestion pane.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                editText.setHint("");
                if ("".trim().equals(editText.getText().toString())) {
                    editeTextFocus();
                }
            }
        }
    };

    /**
     * Returns true only when the suggestion pane had been opened through editeTextFocus. In that
     * case it also clears the text and suggestions, returns to the results pane and resets
     * isSearch. Otherwise it changes nothing.
     */
    public boolean keyDownCallback() {
        boolean flag = false;
        // 正在搜索状态，则将它改为收索为完成状态
        if (isSearch) {
            isSearch = false;
            editText.setText("");
            clearSearchDropDownAdapter();
            mSearchResultFlipper.setDisplayedChild(0);
            showLoading(false);
            flag = true;
        }
        return flag;
    }

    /**
     * Only stores the new intent for later getIntent calls; no search starts here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Clamps a negative span to zero. Start 1000 and end 1400 give 400, while start 500 with end
     * still 0 gives 0.
     */
    public long getSearchCostTime() {
        long max = searchEndTime - searchStartTime;
        if (max < 0) {
            max = 0;
        }
        return max;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count,
                                      int after) {
        }

        // Every edit, including the setText calls made by doSearch and editeTextFocus, shows the
        // suggestion pane. A fetch happens only for non-blank text that differs from the last
        // requested keyword, so typing "a" then "ab" fetches twice but "ab " after "ab" fetches
        // again.
        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            mSearchResultFlipper.setDisplayedChild(1);
            String keyword = cs.toString();

            if (!"".equals(keyword.trim()) && !suggestKeyword.equals(keyword)) {
                suggestKeyword = cs.toString();
                searchSuggestData();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The keyboard's Done action is handled like a tap on the search button and consumed. Other
     * actions fall through.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean flag = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mOnClickListener.onClick(button);
                flag = true;
            }
            return flag;
        }
    };

    /**
     * Tapping a suggestion puts it in the box and submits it through the search button's click
     * path.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            switch (adapterView.getId()) {
                case R.id.search_result_dropdown_listview:
                    Adapter adapter = adapterView.getAdapter();
                    String title = (String) adapter.getItem(position);
                    editText.setText(title);
                    mOnClickListener.onClick(button);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks up the loading view on each call instead of caching it.
     */
    public void showLoading(boolean flag) {
        View view = (View) findViewById(R.id.loadingView);
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The type codes here are the ones onSearchSuccess switches on: 0 total, 1 movie, 2 episode, 3
     * cartoon, 4 variety, 5 lucks, 6 album. Code 99 falls into the remainder branch. List order is
     * the tab order, with the series tab first.
     */
    private ArrayList<PageChannel> getDefaultSelectedChannelBySearch() {
        ArrayList<PageChannel> defaultSelectedChannelList = new ArrayList<PageChannel>();
        defaultSelectedChannelList.add(new PageChannel(
                        getString(R.string.series_type), SEARIES_TYPE, true,
                        "series_count", "series"));
        defaultSelectedChannelList
                .add(new PageChannel(getString(R.string.all_type), 0, true,
                        "count", "all"));
        defaultSelectedChannelList
                .add(new PageChannel(getString(R.string.movie_type), 1, true,
                        "movie_count", "movie"));
        defaultSelectedChannelList
                .add(new PageChannel(getString(R.string.tv_type), 2, true,
                        "episode_count", "tv"));
        defaultSelectedChannelList.add(new PageChannel(getString(
                R.string.cartoon_type), 3, true, "cartoon_count", "cartoon"));
        defaultSelectedChannelList.add(new PageChannel(getString(
                R.string.variety_type), 4, true, "variety_count", "variety"));
        defaultSelectedChannelList.add(new PageChannel(
                        getString(R.string.album_type), 6, true, "album_count",
                        "album"));
        defaultSelectedChannelList.add(new PageChannel(
                        getString(R.string.other_type), 99, true, "other_count",
                        "other"));
        return defaultSelectedChannelList;
    }

    /**
     * The running flag and loading view are reset before the early returns, so a null result or an
     * empty channel list still lets a new search start.
     */
    @Override
    public void onSearchSuccess(SearchBaseItem data, long costTime) {
        isSearchRunning = false;
        showLoading(false);
        if (data == null) {
            return;
        }
        if (channelTypeList == null || channelTypeList.size() < 1) {
            return;
        }
        int allCount = data.getCount();
        int count = data != null && data.getAlbumList() != null ? data.getAlbumCount()
                : 0;
        if (allCount == 0 && count == 0) {
            ToastUtils.showShortToastRes(this, R.string.no_data_tips);
        }
        if (data.getType() == 0) {
            SearchNormalItem normalData = (SearchNormalItem) data;
            if (normalData.getLucks().size() > 0) {
                int size = normalData.getLucks().size();
                allCount += size;
            }
        }
        noResultTipsTextView.setVisibility(View.GONE);
        tabs.setVisibility(View.VISIBLE);
        // Type 0 fills per-channel tabs, while types 1 and 2 collapse to one page via initTopView.
        // For other types only the tips and tab visibility change.
        switch (data.getType()) {
            case 0:
                // Walks backwards so remove(i) does not shift entries not yet visited.
                for (int i = channelTypeList.size() - 1; i >= 0; i--) {
                    PageChannel channel = channelTypeList.get(i);
                    String count2 = null;
                    switch (channel.getChannelType()) {
                        case 0:
                            count2 = data.getCount() + "";
                            channel.setCount(data.getCount());
                            break;
                        case 1:
                            count2 = data.getMovieCount() + "";
                            channel.setCount(data.getMovieCount());
                            break;
                        case 2:
                            count2 = data.getEpisodeCount() + "";
                            channel.setCount(data.getEpisodeCount());
                            break;
                        case 3:
                            count2 = data.getCartoonCount() + "";
                            channel.setCount(data.getCartoonCount());
                            break;
                        case 4:
                            count2 = data.getVarietyCount() + "";
                            channel.setCount(data.getVarietyCount());
                            break;
                        case 5:
                            // This cast matches the type 0 branch being handled here.
                            SearchNormalItem normalData2 = (SearchNormalItem) data;

                            count2 = normalData2.getLucks().size() + "";
                            channel.setCount(normalData2.getLucks().size());
                            break;
                        case 6:
                            count2 = data.getAlbumCount() + "";
                            channel.setCount(data.getAlbumCount());
                            break;
                        default:
                            // Every code without its own case takes the remainder, clamped at
                            // zero. A total of 50 with 20 movie, 15 episode, 5 cartoon and 4
                            // variety leaves 6.
                            int tempCount = data.getCount()
                                    - data.getMovieCount()
                                    - data.getEpisodeCount()
                                    - data.getCartoonCount()
                                    - data.getVarietyCount();
                            if (tempCount <= 0) {
                                tempCount = 0;
                            }
                            count2 = tempCount + "";
                            channel.setCount(tempCount);
                            break;
                    }
                    // Empty tabs are dropped. Other titles get the count appended, for example
                    // "Movie" with 20 becomes "Movie 20". Because the title grows on each result,
                    // the list must be rebuilt from the template before each search.
                    if (TextUtils.isEmpty(count2)
                            || "0".equals(count2.trim())) {
                        channelTypeList.remove(i);
                    } else {
                        if (SEARIES_TYPE == channel.getChannelType()) {
                            channel.setTitle(channel.getTitle());
                        } else {
                            channel.setTitle(channel.getTitle() + " " + count2);
                        }
                    }
                }
                mSearchResultFlipper.setDisplayedChild(0);
                // The pager is rebuilt only while isStart is true.
                if (isStart) {
                    initFragments(data, "");
                    initViewPage();
                    showLoading(false);
                }
                break;
            case 1:
                initTopView(data, "");
                break;
            case 2:
                initTopView(data, "");
                break;

        }
    }

    /**
     * Replaces all channels with one synthetic page titled with the total count. The tab strip is
     * hidden because there is only one page. The list object is cleared in place, so the next
     * search rebuilds it from the template.
     */
    private void initTopView(SearchBaseItem data, String fromTag) {
        channelTypeList.clear();
        PageChannel channel = new PageChannel();
        channel.setChannelTypeName("starOrTag");
        channel.setTitle("全部 " + data.getCount());
        channel.setSearchCount("starOrTag");
        channel.setCount(data.getCount());
        channelTypeList.add(channel);
        mSearchResultFlipper.setDisplayedChild(0);
        if (isStart) {
            initFragments(data, fromTag);
            initViewPage();
            showLoading(false);
        }
        tabs.setVisibility(View.GONE);
    }

    /**
     * Error types 1, 3, 4, 5 and 6 show NetworkUtils' message and hide the loading view. Other
     * types only clear the running flag and leave the loading view showing.
     */
    @Override
    public void onSearchFailed(int errType, int errCode) {
        isSearchRunning = false;
        switch (errType) {
            case 1:
                NetworkUtils.showNetError(SearchResultActivity.this, 1);
                showLoading(false);
                break;
            case 3:
                NetworkUtils.showNetError(SearchResultActivity.this, 3);
                showLoading(false);
                break;
            case 4:
                NetworkUtils.showNetError(SearchResultActivity.this, 4);
                showLoading(false);
                break;
            case 5:
                NetworkUtils.showNetError(SearchResultActivity.this, 5);
                showLoading(false);
                break;
            case 6:
                NetworkUtils.showNetError(SearchResultActivity.this, 6);
                showLoading(false);
                break;
        }
    }

    /**
     * Rebuilds the channel list first and searches with the normal-search flag true.
     */
    @Override
    public void clickTop(String keyword) {
        channelTypeList = filterList(channelTypeListDAO);
        doSearch(keyword, "", true);
    }

    /**
     * A null word is ignored. Otherwise the search runs with the normal-search flag false.
     */
    @Override
    public void clickHotWordsToSearch(String word) {
        if (word != null) {
            doSearch(word, "", false);
            channelTypeList = filterList(channelTypeListDAO);
            hideKeyInput();
        }
    }

    @Override
    public void showPop() {


    }

    @Override
    public void hidePop() {

    }

    /**
     * indexOf returns -1 when the remembered album fragment is not in the current list. That
     * happens when the latest result dropped or never built the album tab, so the jump is skipped.
     */
    @Override
    public void clickMoreAlbum() {
        if (pager != null && albumFragment != null && fragmentList != null) {
            int index = fragmentList.indexOf(albumFragment);
            if (index != -1) {
                pager.setCurrentItem(index, true);
            }
        }
    }

}
