package com.lorririx.yeelion.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that holds a FixedViewFlipper: the flipper asks it not to intercept touches while a
 * finger is down on the flipper, so the flipper's own swipes reach it.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
