/*
 * A ListView that puts a pull-to-refresh header row at the top of its list. Each constructor runs
 * initView, which inflates the header layout, looks up its arrow, progress bar and two text views,
 * adds it as the first header and builds the arrow's two flip animations. setHeaderView can add a
 * further caller-supplied header below it. setAdapterAndLastTime stores the last refresh time that
 * getRefreshText compares with currentTime to build a relative "updated ... ago" label.
 */
package com.lorririx.smart.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorririx.smart.common.R;
import com.lorririx.smart.common.util.Logger;

/**
 * 实现自定义下拉刷新控件即header显示刷新更改的控件
 */
public class HomeListView extends ListView {

	/**
	 * The four STATE_ constants are the values the state field can hold.
	 */
	private static final String TAG = "HomeListView";
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_LOADING = 3;

	private LinearLayout headView;

	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private RotateAnimation flipAnimation;//指示箭头向上的动画
	private RotateAnimation reverseFlipAnimation;//指示箭头向下的动画

	private int topPadding;
	private int state;
	private boolean isRefreshing;//是否在刷新的标识

	private View headerView;

	private LayoutInflater inflater;
	private long lastRefreshTime = 0;//上次刷新的时间
	private long currentTime = 0;

	public HomeListView(Context context) {
		super(context);
		initView(context);
	}

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 设置刷新时候实现的接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 设置header视图
	 */
	public void setHeaderView(View headerView) {
		// A null argument is ignored, so nothing is added and no layout is requested.
		if (headerView != null) {
			this.headerView = headerView;
			// The header gets the wrap-content AbsListView.LayoutParams held in
			// headerLayoutParams. That field is set before any constructor body runs, so it
			// already exists here.
			headerView.setLayoutParams(headerLayoutParams);
			addHeaderView(headerView);
			if (this.headerView != null)
				setFadingEdgeLength(0);
			requestLayout();//Asks that the parent lay out this view's and all of its children.
		}
	}


	/**
	 * 设置adapter 并传递上次刷新时的时间
	 */
	public void setAdapterAndLastTime(BaseAdapter adapter, long last_refresh_time) {
		super.setAdapter(adapter);
		// getRefreshText subtracts this value from currentTime, so both must use the same unit,
		// minutes.
		this.lastRefreshTime = last_refresh_time;
	}

	
	AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);

	// 初始化控件 headview
	private void initView(Context context) {
		
		inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(
				R.layout.pull_refresh_head, null);

		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// A negative top padding moves the header up by topPadding pixels. topPadding is still 0
		// at this point, so the header starts fully shown.
		headView.setPadding(0, -1 * topPadding, 0, 0);//按topPadding设置顶部内边距
		addHeaderView(headView);
		
		//instantiate the flipAnimation and the reversflipAnimation
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());//设置此动画的插入器为线性插入器, 意思是本动画为线性动画
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);//设置动画结束后保留结束时的状态

		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(200);
		reverseFlipAnimation.setFillAfter(true);
		// The list starts in STATE_LOADING rather than STATE_DONE.
		state = STATE_LOADING;
	}

	//获取刷新一次的文字提示信息
	private String getRefreshText() {
		String last_refresh = "刚刚";
		// The gap is taken as whole minutes, and abs makes the order of the two times irrelevant.
		long lastTime = Math.abs(currentTime - lastRefreshTime);
		Logger.log(TAG, ">>>>>>>>>>>>>>>lastTime ==" + lastTime);

		if (lastTime == 0) {
			last_refresh = "刚刚";
		} else if (lastTime < 60) {
			last_refresh = lastTime + "分钟前";
		} else if (lastTime >= 60 && lastTime < 24 * 60) {
			// Times under a day are split into hours and minutes. For example, 125 gives 2 hours
			// with 5 left over, so the label is "2小时5分钟前". Exactly 120 has no remainder and gives
			// "2小时前".
			if (lastTime % 60 > 0)
				last_refresh = (lastTime / 60) + "小时" + (lastTime % 60)
						+ "分钟前";
			else
				last_refresh = (lastTime / 60) + "小时前";
		} else if (lastTime >= 24 * 60) {
			// Whole days are counted by dividing by 1440. For example, 7200 gives 5 days, which
			// shows "5天前", while 8640 gives 6, which is above 5 and falls back to "N天前".
			if (lastTime / (24 * 60) > 5)
				last_refresh = "N天前";
			else
				last_refresh = (lastTime / (24 * 60)) + "天前";
		}

		return last_refresh;
	}

}
