package com.lorririx.yeelion.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The browser pages' X5 web view. getX5WebViewExtension() tells whether the X5 kernel serves it
 * (null when the system kernel does).
 */
public class X5WebView extends WebView {

	public X5WebView(Context context) {
		super(context);
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
