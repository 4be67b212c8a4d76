/*
 * Adds a clear button to an autocomplete text field. A right-hand compound drawable shows only
 * while the field has text, and a tap released near the right edge empties the field. Every text
 * change re-runs the show/hide check, so emptying the field also hides the icon.
 */
package com.lorririx.yeelion.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class AutoCompleteTextViewEx extends AutoCompleteTextView {
	/**
	 * Holds the last non-null right drawable passed to setCompoundDrawables, so the icon can be
	 * restored after it has been hidden with null.
	 */
	private Drawable dRight;
	private Rect rBounds;

	public AutoCompleteTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 设置删除图片
		setEditTextDrawable();
		// 设置内容改变监听器
		addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable text) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence text, int start,
					int lengthBefore, int lengthAfter) {
				// 设置删除图片
				setEditTextDrawable();
			}
		});
	}

	/**
	 * 设置删除图片
	 */
	public void setEditTextDrawable() {
		if (getText().toString().length() == 0) {
			setCompoundDrawables(null, null, null, null);
		} else {
			setCompoundDrawables(null, null, dRight, null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The clear icon is kept so it shows again after reattach; bounds are re-read on touch.
		rBounds = null;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dRight != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// 判断触摸点是否在水平范围内
				rBounds = dRight.getBounds();
				int x = (int) event.getX();
				// The hit zone is three icon widths from the right edge. In a 600-pixel-wide field
				// with a 40-pixel icon, a release at any x above 480 clears the text, and setText
				// then triggers onTextChanged, which hides the icon.
				if (x > this.getWidth() - 3 * rBounds.width()) {
					// 设置输入框内容(即清空）
					this.setText("");

					// 设置为ACTION_CANCEL，不会触发editText的OnclickListener
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		if (right != null) {
			dRight = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
}
