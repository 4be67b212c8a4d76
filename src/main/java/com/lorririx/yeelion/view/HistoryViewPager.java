/*
 * ViewPager that can be frozen by the caller. While isLocalEdit is true, both touch methods return
 * false, so the pager neither steals nor handles swipes. Touches go to its page content or its
 * parent.
 */
package com.lorririx.yeelion.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HistoryViewPager extends ViewPager {
	
	private boolean isLocalEdit = false;

	public HistoryViewPager(Context context) {
		super(context);
	}
	
	public HistoryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean isLocalEdit() {
		return this.isLocalEdit;
	}
	
	public void setLocalEdit(boolean isLocalEdit) {
		this.isLocalEdit = isLocalEdit;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isLocalEdit)
			return false;
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isLocalEdit)
			return false;
		return super.onInterceptTouchEvent(event);
	}
}
