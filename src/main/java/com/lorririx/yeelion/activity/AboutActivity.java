package com.lorririx.yeelion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.util.ActivityUtils;

/**
 * The "about" screen of the browsers' menus: the app's logo, name and installed version.
 */
public class AboutActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.about_title);
		((TextView) findViewById(R.id.app_version)).setText(getString(R.string.app_version,
				ActivityUtils.getVersionName(this)));
		findViewById(R.id.activity_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}
}
