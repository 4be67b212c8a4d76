/*
 * Shows a paged list of recommendation items for one section, fetched ten at a time from a remote
 * endpoint using the pid and starting offset passed in the launching intent. onCreate reads the
 * extras, wires the views and requests the first page with the full-screen loading view shown.
 * Later pages come through onLoadMore, which the pull layout calls and which the scroll listener
 * also calls when the last row is reached at rest. The request callback parses the reply and posts
 * a success or failure message to MyHandler, which appends to showData, advances offset, builds
 * the adapter on the first success and turns paging off after a short page. The flags
 * isLoadingMore and canLoadMore are shared by the scroll listener, onLoadMore and the handler.
 */
package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.RecommendationAdapter;
import com.lorririx.yeelion.domain.RecommendationItem;
import com.lorririx.yeelion.net.AsyncHttpRequest;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.JsonUtils;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.NetworkUtils;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.view.PullToRefreshLayout;
import com.lorririx.yeelion.view.PullableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreRecommendationActivity extends SwipeBackActivity implements PullToRefreshLayout.OnRefreshListener {
	/**
	 * Message codes for MyHandler; they only need to differ from each other within this handler.
	 */
	private final static int MSG_GET_MORE_RECOMMENDATION_SUCC=40003;
	private final static int MSG_GET_MORE_RECOMMENDATION_FAILED=40004;
	
	private PullToRefreshLayout loadMoreLayout;
	private TextView titleTxt;
	private ImageView backBtn;
	
	private MyHandler thisHandler;
	private RecommendationAdapter rcAdapter;
	private PullableListView contentListView;
	/**
	 * Count of items already fetched, sent as the offset query value; it starts from the intent
	 * extra and grows by each page's size.
	 */
	private int offset=0;
	/**
	 * Cleared once a page returns fewer than ten items; nothing shown here sets it back to true.
	 */
	private boolean canLoadMore = true;
	private View footerView;
	private String partName="";
	private String recommendPID="";
	private RelativeLayout loadingView;
	/**
	 * Backing list for the adapter; it is appended to only in MyHandler, on the main thread.
	 */
	private ArrayList<RecommendationItem> showData = new ArrayList<RecommendationItem>();
	/**
	 * Guard that keeps the scroll listener from starting a second load while one is pending; every
	 * handler message resets it, and so does onLoadMore when nothing is left.
	 */
	private boolean isLoadingMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_recommendation);
		thisHandler = new MyHandler(this);
		recommendPID = getIntent().getStringExtra("RecommendationID");
		offset=getIntent().getIntExtra("RecommendationOffset", 0);
		partName = getIntent().getStringExtra("FromPartName");
		loadingView = (RelativeLayout) findViewById(R.id.loadingView);
		loadingView.setVisibility(View.VISIBLE);
		initialView();
		// The first page shows the full-screen loading view; load-more requests pass false and
		// rely on the pull layout's own indicator.
		getMoreRecommendationData(true);
	}
	
	private void initialView(){
		titleTxt=(TextView)findViewById(R.id.more_recommendation_title_view);
		titleTxt.setText("更多"+partName);
		backBtn=(ImageView)findViewById(R.id.more_recommendation_close_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		loadingView = (RelativeLayout) findViewById(R.id.loadingView);
		contentListView=(PullableListView)findViewById(R.id.more_recommendation_list_view);
		loadMoreLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		loadMoreLayout.setOnRefreshListener(this);
		contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more by scrolling only starts once the list holds at least one full page,
				// so a first page of, say, 6 items never triggers it.
				if(showData.size()>=10){
					LogUtils.logVerbose("xq", "scrollState is "+scrollState);
					// Example: with 20 items, reaching the end gives a last visible position of
					// 19, which equals size-1, so a load starts once scrolling goes idle.
					if (view.getLastVisiblePosition() == showData.size()-1 
							&& isLoadingMore == false) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							LogUtils.logVerbose("xq", "拉到底了");
							// The flag is known to be false here, so this sets it to true before
							// the load begins.
							isLoadingMore = !isLoadingMore;
							onLoadMore(loadMoreLayout);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {	
			}
		});
	}
	
	private void getMoreRecommendationData(boolean isShowLoading){
		// Network level 0 is treated as offline; posting a failure message lets the handler clear
		// the loading view and the isLoadingMore guard.
		if (NetworkUtils.getNetworkLevel(this) == 0) {
			Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
			thisHandler.obtainMessage(MSG_GET_MORE_RECOMMENDATION_FAILED).sendToTarget();
		} else {
			if(isShowLoading){
				loadingView.setVisibility(View.VISIBLE);
			}
			// num=10 matches the threshold the handler uses to detect the last page and the
			// minimum size the scroll listener checks.
			String url="pid="+this.recommendPID+"&offset="+this.offset+"&num=10";
			LogUtils.logVerbose("xq", "http://api.example/glance/plate/more?"+url);
			AsyncHttpRequest.getAsync("http://api.example/glance/plate/more?"+url, new AsyncHttpRequest.ResultCallback() {
				
				@Override
				public void fail(String errMsg) {
					MoreRecommendationActivity.this.thisHandler.obtainMessage(MSG_GET_MORE_RECOMMENDATION_FAILED,errMsg).sendToTarget();
				}
				
				@Override
				public void call(String result) {
					LogUtils.logVerbose("xq", result);
					try {
						// Expected reply: an integer status, a data field holding a JSON array
						// when status is 0, and a msg field otherwise.
						JSONObject resultObj=new JSONObject(result);
						int status=resultObj.getInt("status");
						if(status==0){
							String data=resultObj.getString("data");
							ArrayList<RecommendationItem> tempList = new ArrayList<RecommendationItem>();
							JSONArray dataArr=new JSONArray(data);
							int length = dataArr.length();
							for(int i=0;i<length;i++){
								// Each array element is converted back to a string and mapped onto
								// a RecommendationItem.
								RecommendationItem item = (RecommendationItem)JsonUtils.fromJson2(dataArr.getJSONObject(i).toString(),RecommendationItem.class);
								tempList.add(item);
							}
							MoreRecommendationActivity.this.thisHandler.obtainMessage(MSG_GET_MORE_RECOMMENDATION_SUCC, tempList).sendToTarget();
						} else{
							MoreRecommendationActivity.this.thisHandler.obtainMessage(MSG_GET_MORE_RECOMMENDATION_FAILED, resultObj.getString("msg")).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						MoreRecommendationActivity.this.thisHandler.obtainMessage(MSG_GET_MORE_RECOMMENDATION_FAILED, "error").sendToTarget();
					}
				}
			}); 
		}
	}
	
	private void initData(){
		rcAdapter = new RecommendationAdapter(MoreRecommendationActivity.this,showData, "2");
		contentListView.setAdapter(rcAdapter);
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				Bundle bundle = new Bundle();
				// Type "1" opens the album detail for a result with request code 20001; any other
				// type opens the media album detail, and only when the item has a title.
				if(MoreRecommendationActivity.this.showData.get(index).getType().equals("1")){//视频型
					bundle.putString("aid", MoreRecommendationActivity.this.showData.get(index).getAlbum_id());
					bundle.putString("uid",MoreRecommendationActivity.this.showData.get(index).getUid());
					bundle.putString("fromTag", "Recommendation");
					StatUtil.onEventWithParam(MoreRecommendationActivity.this,"MoreList_Content_Click","1");
					LogUtils.logVerbose("xq", "umeng 计数 MoreList_Content_Click 1");
					ActivityUtils.startActivityForResultWithAnim(MoreRecommendationActivity.this, AlbumDetailActivity.class, 20001, bundle,false);
				}else{//媒体
					StatUtil.onEventWithParam(MoreRecommendationActivity.this,"MoreList_Content_Click","2");
					LogUtils.logVerbose("xq", "umeng 计数 MoreList_Content_Click 2");
					if(MoreRecommendationActivity.this.showData.get(index).getTitle()!=null){
						Intent intent = new Intent(MoreRecommendationActivity.this, MediaAlbumDetailActivity.class);
						intent.putExtra("mediaAlbumID", MoreRecommendationActivity.this.showData.get(index).getAlbum_id());
						intent.putExtra("title", MoreRecommendationActivity.this.showData.get(index).getTitle());
						startActivity(intent);
					}
				}
			}
		});
	}
	
	@SuppressLint("InflateParams")
	private void addFooterView() {
		footerView = LayoutInflater.from(this).inflate(
				R.layout.rec_fragment_list_footer,
				null);
		contentListView.addFooterView(footerView);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are only logged; the list is not reloaded on return.
		if(resultCode==Activity.RESULT_OK&&(requestCode==20002||requestCode==20001)){
			LogUtils.logVerbose("xq", "onActivityResult reqCode == 20002 || reqCode == 20001");
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		LogUtils.logVerbose("xq", "onRefresh");
		// A pull-down refresh is finished at once with state 0 and does not refetch anything.
		pullToRefreshLayout.refreshFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if(!canLoadMore){
			Toast.makeText(this,"已经加载完了哦^_^", Toast.LENGTH_SHORT).show();
			LogUtils.logVerbose("xq", "contentListView.getFooterViewsCount()  "+contentListView.getFooterViewsCount());
			// The load-more indicator is closed and the guard cleared, so a later scroll to the
			// end shows this toast again.
			pullToRefreshLayout.loadmoreFinish(0);
			isLoadingMore = false;
		}else{
			LogUtils.logVerbose("xq", "onLoadMore");
			LogUtils.logVerbose("xq", "offset is "+offset);
			getMoreRecommendationData(false);
		}
	}
	
	/**
	 * Holds the activity weakly, so a queued message does not keep a finished activity alive;
	 * messages that arrive after it has been collected are dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MoreRecommendationActivity> thisLayout;

		MyHandler(MoreRecommendationActivity paramMoreRecommendationActivity) {
			this.thisLayout = new WeakReference<MoreRecommendationActivity>(paramMoreRecommendationActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			MoreRecommendationActivity thisActivity = (MoreRecommendationActivity) this.thisLayout.get();
			if(thisActivity != null){
				 switch(msg.what){
				 case MSG_GET_MORE_RECOMMENDATION_SUCC:
					 thisActivity.loadingView.setVisibility(View.GONE);
					 // The pull layout gets state 0 on success and 1 on failure.
					 thisActivity.loadMoreLayout.loadmoreFinish(0);
					 thisActivity.isLoadingMore = false;
					 ArrayList<RecommendationItem> tempList = new ArrayList<RecommendationItem>();
					 tempList.clear();
					 if(msg.obj!=null){
						 tempList = (ArrayList<RecommendationItem>)msg.obj;
						 // Example: offset 10 and a page of 7 items sets canLoadMore to false,
						 // disables pulling and moves offset to 17.
						 if(tempList.size()<10){//数量是否已经到底
							 thisActivity.canLoadMore = false;
							 thisActivity.loadMoreLayout.pullSwitch(false,false);
						 }
						 thisActivity.offset = thisActivity.offset + tempList.size();
						 for(int i=0;i<tempList.size();i++){
							 thisActivity.showData.add(tempList.get(i));
						 }
						 // The adapter and the item click listener are created on the first
						 // successful page, so the list has no adapter until then.
						 if(thisActivity.rcAdapter==null){
							 thisActivity.initData();
						 }
						 thisActivity.rcAdapter.notifyDataSetChanged();
					 }
					 break;
				 case MSG_GET_MORE_RECOMMENDATION_FAILED:
					 thisActivity.loadMoreLayout.loadmoreFinish(1);
					 thisActivity.loadingView.setVisibility(View.GONE);
					 thisActivity.isLoadingMore = false;
					 break;
				 }
			}
		}
	}
}
