package com.lorririx.yeelion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells its owner when the control bar should show: hidden while the page scrolls
 * down, shown again when it scrolls up or reaches the top.
 */
public class MyWebView extends WebView {

	public interface OnControllBarChange {
		void onShowControllBar(boolean show);
	}

	private OnControllBarChange onControllBarChange;
	private boolean controllBarShown = true;

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnControllBarChange(OnControllBarChange onControllBarChange) {
		this.onControllBarChange = onControllBarChange;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		boolean show = t <= 0 || t < oldt;
		if (t != oldt && show != controllBarShown) {
			controllBarShown = show;
			if (onControllBarChange != null) {
				onControllBarChange.onShowControllBar(show);
			}
		}
	}
}
