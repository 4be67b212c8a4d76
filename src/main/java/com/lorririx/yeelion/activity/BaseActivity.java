package com.lorririx.yeelion.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorririx.yeelion.util.ActivityUtils;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * True from onStart to onStop, while the screen is visible and may still change its fragments.
	 */
	protected boolean isStart;

	@Override
	protected void onStart() {
		super.onStart();
		isStart = true;
	}

	@Override
	protected void onStop() {
		isStart = false;
		super.onStop();
	}

	/**
	 * Closes the screen with the slide-out-to-the-right animation.
	 */
	public void finishActivity() {
		ActivityUtils.finishWithRightAnim(this);
	}

	/**
	 * Detaches the backgrounds of view and all views below it and empties its view groups, so the
	 * closed screen's bitmaps can be freed. Adapter views keep their children (they cannot remove them).
	 */
	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}
}
