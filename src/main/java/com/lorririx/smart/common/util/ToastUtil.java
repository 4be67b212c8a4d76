/*
 * Shows Toast messages with fixed durations and positions. The two showToast overloads share one
 * cached long Toast, built from the first caller's application Context; later calls only give it
 * new text. Every other method builds a fresh Toast from the Context it is passed.
 */
package com.lorririx.smart.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * [使用Toast提示消息]
 */
public class ToastUtil {
	/**
	 * Reused so a new message replaces the one on screen instead of queueing. It keeps the
	 * application Context for the life of the process.
	 */
	private static Toast toast;

	/**
	 * 显示在底部中间
	 */
	public static void showToast(Context cont, String msg) {
		if (toast == null) {
			// The Toast is created only on first use. Later calls keep its long duration and
			// default position and change only the text.
			toast = Toast.makeText(cont.getApplicationContext(), msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * 显示在底部中间
	 */
	public static void showToast(Context cont, int msg) {
		if (toast == null) {
			toast = Toast.makeText(cont.getApplicationContext(), msg, Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public static void showShortToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	public static void showShortToastSafely(Context context, int resId) {
		try {
			// Any exception thrown while building or showing the Toast is printed and then
			// dropped.
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 短时间显示Toast 居中显示
	 */
	public static void showCenteredShortToast(Context context, int id) {
		// This is a local Toast, separate from the cached field, so centering it leaves the shared
		// showToast message untouched.
		Toast toast = Toast.makeText(context, id, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showLongToast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showLongToastResId(Context cont, int strResId) {
		Toast.makeText(cont, strResId, Toast.LENGTH_LONG).show();
	}
}
