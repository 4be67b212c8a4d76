/*
 * Hosts two pages in a swipeable pager: a local collection fragment at index 0 and a history
 * fragment at index 1, with a PagerSlidingTabStrip as the tab bar. onCreate builds the fragments
 * and the pager, then wires the back and clear buttons. The clear button forwards to the history
 * fragment's own dialog. It is visible only while the history page is selected and the fragment is
 * not empty, and the fragment's empty callback hides it again. Scroll callbacks let parent views
 * intercept drags only while the pager rests exactly on the first page.
 */
package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.FragmentTabAdapter;
import com.lorririx.yeelion.fragments.BaseFragment;
import com.lorririx.yeelion.fragments.HistoryFragment;
import com.lorririx.yeelion.fragments.LocalCollectFragment;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.view.HistoryViewPager;
import com.lorririx.yeelion.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WebHistoryActivity extends SwipeBackActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, HistoryFragment.OnEmptyListener {

	private static final String TAG = "WebHistoryActivity";
	public static boolean isRunning = false;
	
	static class MyHandler extends Handler{
		WeakReference<WebHistoryActivity> thisLayout;
		MyHandler(WebHistoryActivity layout){
			thisLayout = new WeakReference<WebHistoryActivity>(layout);
		}
		@Override
		public void handleMessage(Message msg) {
			final WebHistoryActivity outerThis = thisLayout.get();
			if(outerThis == null)
				return;
			if (!outerThis.isStart) {
			}
		}
	}
	
	private View backBtn;
	private View clearHistoryView;
	
	/**
	 * These indexes match the order in which initView adds the fragments to fragmentList.
	 */
	public static final int COLLECTINDEX = 0;
	public static final int HISTORYINDEX = 1;
	private LocalCollectFragment collectFragment;
	private HistoryFragment historyFragment;
	private HistoryViewPager pager;
	private FragmentTabAdapter pagerAdapter;
	
	private ArrayList<BaseFragment> fragmentList;
	private PagerSlidingTabStrip tabs;
    private int defIndex;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		
		initView();
		installOnClickListener();
	}
	
	@Override
	protected void onDestroy() {
		unbindDrawables(findViewById(R.id.history_activity_root));
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ActivityUtils.finishWithRightAnim(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.history_back_btn:
			ActivityUtils.finishWithRightAnim(this);
			break;
			
		case R.id.history_clear_btn:
			// Clearing is done by the history fragment, which owns that data and its dialog.
			historyFragment.showClearHistoryDialog();
			break;
		}
	}

	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Parents may intercept only at rest on page 0. For example, position 0 with 0 px offset
		// allows interception, while position 0 with 120 px offset, or any drag on page 1, blocks
		// it so the pager keeps the gesture.
		if (position == 0 && positionOffsetPixels == 0) {
			pager.getParent().requestDisallowInterceptTouchEvent(false);
		} else {
			pager.getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public void onPageSelected(int index) {
		// The clear button appears only on the history page, and only if that fragment exists and
		// reports data. Every other page hides it.
		if (index == HISTORYINDEX) {
			if (historyFragment == null || historyFragment.isEmpty()) {
				clearHistoryView.setVisibility(View.GONE);
				return;
			}
			clearHistoryView.setVisibility(View.VISIBLE);
			return;
		}
		clearHistoryView.setVisibility(View.GONE);
	}
	
	private void initView() {
		backBtn = findViewById(R.id.history_back_btn);
		clearHistoryView = findViewById(R.id.history_clear_btn);
		pager = (HistoryViewPager) findViewById(R.id.history_pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.history_tabs);

		// The add order below defines the page order and must stay in step with COLLECTINDEX and
		// HISTORYINDEX.
		fragmentList = new ArrayList<BaseFragment>();
		collectFragment = new LocalCollectFragment();
		collectFragment.setTitle("书签");
		historyFragment = new HistoryFragment();
		historyFragment.setTitle("历史");
		historyFragment.setOnEmptyListener(this);

		fragmentList.add(collectFragment);
		fragmentList.add(historyFragment);

		defIndex = COLLECTINDEX;

		initViewPage();
	}

	private void initViewPage() {
		// An existing adapter is reused by giving it the current fragment list instead of creating
		// a second adapter.
		if (pagerAdapter == null) {
			pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
					fragmentList);
		} else {
			pagerAdapter.setFragments(fragmentList);
		}

		int pageMagin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
						.getDisplayMetrics());

		// Child views are removed before the adapter is set.
		pager.removeAllViews();
		pager.setAdapter(pagerAdapter);
		pager.setPageMargin(pageMagin);
		// The offscreen limit equals the fragment count, 2 here, so both fragments stay alive
		// while swiping between them.
		pager.setOffscreenPageLimit(fragmentList.size());
		tabs.setShouldExpand(true);
		setTabsParams(this, tabs);
		// The tab strip relays page events to this activity, which drives the clear button and
		// touch interception.
		tabs.setOnPageChangeListener(this);
		tabs.setViewPager(pager);
		
	}
	
	/**
	 * Static and public so other screens can style a tab strip the same way. It uses a 3 dp
	 * indicator, no underline, and the same 16-size dimension for normal and selected text.
	 */
	public static void setTabsParams(Context cxt, PagerSlidingTabStrip tabs) {
		int indicatorHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, cxt.getResources()
						.getDisplayMetrics());
		tabs.setIndicatorHeight(indicatorHeight);
		tabs.setIndicatorColorResource(R.color.top_blue_bg);
		tabs.setUnderlineHeight(0);
		tabs.setBackgroundResource(R.color.common_bg);
		tabs.setTextColorResource(R.color.history_top_page_text_normal);
		tabs.setSelectedTextColor(cxt.getResources().getColor(R.color.history_top_page_text_select));
		tabs.setTypeface(null, 0);
		tabs.setDividerColor(0xffffff);
		tabs.setTextSize((int) cxt.getResources().getDimension(
				R.dimen.common_size_16));
		tabs.setSelectedTextSize((int) cxt.getResources().getDimension(
				R.dimen.common_size_16));
		tabs.setIndicatorPadding(0);
	}
	

	private void installOnClickListener() {
		backBtn.setOnClickListener(this);
		clearHistoryView.setOnClickListener(this);
	}

	/**
	 * Called by the history fragment when its list becomes empty, so the clear button disappears
	 * without a page change.
	 */
	@Override
	public void onEmptyListener() {
		clearHistoryView.setVisibility(View.GONE);
	}
	
}
