package com.lorririx.yeelion.activity;

import android.view.MotionEvent;

/**
 * A screen that closes (as finishActivity does) when a finger swipes right from its left edge
 * across at least a third of the window.
 */
public class SwipeBackActivity extends BaseActivity {

	/** Width in dp of the left strip in which a swipe back must start. */
	private static final int EDGE_WIDTH_DP = 20;

	private float downX;
	private float downY;
	private boolean swipeFromEdge;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swipeFromEdge = downX < EDGE_WIDTH_DP * getResources().getDisplayMetrics().density;
			break;
		case MotionEvent.ACTION_UP:
			if (swipeFromEdge) {
				swipeFromEdge = false;
				float dx = ev.getX() - downX;
				float dy = Math.abs(ev.getY() - downY);
				// mostly horizontal and long enough
				if (dx > getWindow().getDecorView().getWidth() / 3 && dx > 2 * dy) {
					finishActivity();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			swipeFromEdge = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
