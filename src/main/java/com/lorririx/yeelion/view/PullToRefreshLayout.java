package com.lorririx.yeelion.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.yeelion.R;

/**
 * Holds a PullableListView between a refresh head (above it) and a load-more foot (below it). A
 * pull down at the list's top past the head's height refreshes, a pull up at its end past the
 * foot's height loads more: the listener is told, and the owner ends each with refreshFinish or
 * loadmoreFinish (0 succeeded, else failed), whose result shows a moment before the head or foot
 * slides away. pullSwitch turns either pull on or off.
 */
public class PullToRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** How long a result stays shown before the head or foot slides away (ms). */
	private static final int RESULT_SHOW_TIME = 1000;

	private OnRefreshListener listener;
	private int state = INIT;
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	/** How far the list is moved: down when positive (head shows), up when negative (foot shows). */
	private float pullY;
	private float lastY;
	private boolean pulling;
	private ValueAnimator backAnimator;

	private View headView;
	private View pullView;
	private View refreshingView;
	private TextView refreshStateText;
	private ImageView refreshStateImage;

	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private TextView loadStateText;
	private ImageView loadStateImage;

	private PullableListView pullableView;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pullableView = (PullableListView) getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		headView = inflater.inflate(R.layout.refresh_head, this, false);
		loadmoreView = inflater.inflate(R.layout.load_more, this, false);
		addView(headView);
		addView(loadmoreView);
		pullView = headView.findViewById(R.id.pull_icon);
		refreshingView = headView.findViewById(R.id.refreshing_icon);
		refreshStateText = (TextView) headView.findViewById(R.id.state_tv);
		refreshStateImage = (ImageView) headView.findViewById(R.id.state_iv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateText = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		loadStateImage = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
		changeState(INIT);
	}

	/** Turns the pull down (refresh) and the pull up (load more) on or off. */
	public void pullSwitch(boolean canPullDown, boolean canPullUp) {
		this.canPullDown = canPullDown;
		this.canPullUp = canPullUp;
	}

	/** Ends a refresh: 0 shows success, anything else failure. */
	public void refreshFinish(int refreshResult) {
		refreshingView.clearAnimation();
		refreshingView.setVisibility(View.GONE);
		refreshStateImage.setVisibility(View.VISIBLE);
		if (refreshResult == 0) {
			refreshStateText.setText(R.string.refresh_succeed);
			refreshStateImage.setImageResource(R.drawable.refresh_succeed);
		} else {
			refreshStateText.setText(R.string.refresh_fail);
			refreshStateImage.setImageResource(R.drawable.refresh_failed);
		}
		finish();
	}

	/** Ends a load: 0 shows success, anything else failure. */
	public void loadmoreFinish(int refreshResult) {
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		loadStateImage.setVisibility(View.VISIBLE);
		if (refreshResult == 0) {
			loadStateText.setText(R.string.load_succeed);
			loadStateImage.setImageResource(R.drawable.load_succeed);
		} else {
			loadStateText.setText(R.string.load_fail);
			loadStateImage.setImageResource(R.drawable.load_failed);
		}
		finish();
	}

	private void finish() {
		state = DONE;
		if (pullY == 0) {
			changeState(INIT);
			return;
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				moveBack(0);
			}
		}, RESULT_SHOW_TIME);
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			refreshStateImage.setVisibility(View.GONE);
			refreshStateText.setText(R.string.pull_to_refresh);
			pullView.clearAnimation();
			pullView.setVisibility(View.VISIBLE);
			refreshingView.setVisibility(View.GONE);
			loadStateImage.setVisibility(View.GONE);
			loadStateText.setText(R.string.pullup_to_load);
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateText.setText(R.string.release_to_refresh);
			pullView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
			break;
		case REFRESHING:
			pullView.clearAnimation();
			pullView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
			refreshStateText.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateText.setText(R.string.release_to_load);
			pullUpView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reverse_anim));
			break;
		case LOADING:
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
			loadStateText.setText(R.string.loading);
			break;
		}
	}

	/** Slides the list to the given offset; back at 0 the head and foot start over. */
	private void moveBack(final float to) {
		if (backAnimator != null) {
			backAnimator.cancel();
		}
		backAnimator = ValueAnimator.ofFloat(pullY, to);
		backAnimator.setDuration(200);
		backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				pullY = (Float) animation.getAnimatedValue();
				if (pullY == 0 && to == 0 && state != REFRESHING && state != LOADING) {
					changeState(INIT);
				}
				requestLayout();
			}
		});
		backAnimator.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			boolean busy = state == REFRESHING || state == LOADING || state == DONE;
			if (!busy && (pullY > 0 || (dy > 0 && canPullDown && pullableView.canPullDown()))) {
				// the list moves half as far as the finger
				pullY = Math.max(0, pullY + dy / 2);
				moveState(pullY > headView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
				startPull(ev);
				requestLayout();
				return true;
			}
			if (!busy && (pullY < 0 || (dy < 0 && canPullUp && pullableView.canPullUp()))) {
				pullY = Math.min(0, pullY + dy / 2);
				moveState(-pullY > loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
				startPull(ev);
				requestLayout();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				moveBack(headView.getMeasuredHeight());
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				moveBack(-loadmoreView.getMeasuredHeight());
				if (listener != null) {
					listener.onLoadMore(this);
				}
			} else if (pullY != 0 && state == INIT) {
				moveBack(0);
			}
			if (pulling) {
				pulling = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Changes the state during a pull only when it differs, so the arrow turns once. */
	private void moveState(int to) {
		if (to != state) {
			changeState(to);
		}
	}

	/** On the first move of a pull the list's own touch is cancelled, so it neither scrolls nor clicks. */
	private void startPull(MotionEvent ev) {
		if (!pulling) {
			pulling = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		pullableView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
		loadmoreView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = (int) pullY;
		int width = r - l;
		int height = b - t;
		headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, offset + height);
		loadmoreView.layout(0, offset + height, width, offset + height + loadmoreView.getMeasuredHeight());
	}
}
