/*
 * Runs the first-start guide over the pages of a GuideScrollView and moves on to
 * DetailsBrowserActivity when the user passes the last page. Before leaving, it records
 * first_start as true in preferences.
 */
package com.lorririx.yeelion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.view.GuideScrollView;

public class GuideActivity extends BaseActivity implements View.OnClickListener,
		GuideScrollView.OnViewChangeListener {

	private GuideScrollView guideScrollView;
	private int viewCount;
	private int currentPoint = 0;
	private int index = 0;
	private int total = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	private void initView() {
		guideScrollView = (GuideScrollView) findViewById(R.id.yeelion_guide_scroll);
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		// The page count is read once here, from the children present at this point.
		viewCount = guideScrollView.getChildCount();
		guideScrollView.setOnViewChangeListener(this);
	}

	
	private void setCurrentPage() {
		// Only in-range indexes that differ from the current page cause a snap; with 3 pages,
		// index 1 snaps, while index 5 or a repeat of 1 does nothing.
		if(index >= 0 && index <= (viewCount - 1)){
			if(currentPoint != index) {
				currentPoint = index;
				guideScrollView.snapToScreen(index);
			}
		}
	}
	
	private void startToBrowserActivity(){
		AppPreferences.getInstance(this).putBoolean("first_start",
				true);
		ActivityUtils.startActivityWithLeftAnim(this,
				DetailsBrowserActivity.class, null, true);
	}

	@Override
	public void onViewChange(int view) {
		// With total 3 and pages 0 to 2, a change to view 3 means the user moved past the last
		// page.
		if (view == total) {
			startToBrowserActivity();
		} else {
			index = view;
			setCurrentPage();
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onStartMainActivity() {
		startToBrowserActivity();
	}

}
