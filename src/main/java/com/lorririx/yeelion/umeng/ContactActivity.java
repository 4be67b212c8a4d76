/*
 * Screen for writing feedback, built from Umeng feedback library layout, view ids, strings and
 * animations. onCreate fills the text box from the "plain" entry of feedbackAgent.d().d(). It
 * shows a cached-time label when feedbackAgent.e() is positive. When the text is empty, it focuses
 * the editor and toggles the keyboard. Submit writes the editor text back under "plain" into the
 * object from feedbackAgent.d(), creating an f when that is null, and passes it to
 * feedbackAgent.a. Both submit and back finish through close().
 */
package com.lorririx.yeelion.umeng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.a.f;
import com.umeng.fb.b_2;
import com.umeng.fb.c.a_2;
import com.umeng.fb.c.c;
import com.umeng.fb.c.d;
import com.umeng.fb.c.e;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ContactActivity extends Activity {
	private ImageView backButton;
	private ImageView submitButton;
	private EditText contentEditText;
	private TextView timeTextView;
	/**
	 * Map key under which the typed feedback text is read and stored.
	 */
	private static final String PLAIN_KEY = "plain";

	private b_2 feedbackAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载Umeng反馈界面布局
		setContentView(d.a(this));

		feedbackAgent = new b_2(this);

		backButton = (ImageView) findViewById(c.d(this));
		submitButton = (ImageView) findViewById(c.i(this));
		contentEditText = (EditText) findViewById(c.j(this));
		timeTextView = (TextView) findViewById(c.k(this));

		// If feedbackAgent.d() or its map is null, the chain throws NullPointerException and the
		// catch skips the time label and keyboard setup.
		try {
			String intialContent = (String) feedbackAgent.d().d()
					.get(PLAIN_KEY);

			contentEditText.setText(intialContent);
			long currentTime = feedbackAgent.e();

			// A time of 0 or below hides the label, so the layout shows no stale date.
			if (currentTime > 0) {
				Date currentCacheDate = new Date(currentTime);
				String startDate = getResources().getString(
						e.a(this));
				// The label is the string resource from e.a followed by the cached time in the
				// default locale's date-time format.
				timeTextView.setText(startDate
						+ SimpleDateFormat.getDateTimeInstance().format(
								currentCacheDate));
				timeTextView.setVisibility(View.VISIBLE);
			} else {
				timeTextView.setVisibility(View.GONE);
			}

			// Change focus for contentEditText, and then launch keyboard.
			if (TextUtils.isEmpty(intialContent)) {
				contentEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
				}
			}

		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					f feedbackItem = feedbackAgent
							.d();

					// A null item is replaced so submission still works when nothing was cached.
					if (feedbackItem == null) {
						feedbackItem = new f();
					}
					Map<String, String> temp = feedbackItem.d();
					if (temp == null) {
						temp = new HashMap<String, String>();
					}
					// Only the "plain" entry is overwritten; other entries in an existing map are
					// kept.
					temp.put(PLAIN_KEY, contentEditText.getEditableText()
							.toString());
					feedbackItem.a(temp);

					feedbackAgent.a(feedbackItem);

				} catch (Exception e) {
					e.printStackTrace();
				}

				close(); // Return to previous Activity.
			}
		});
	}

	@SuppressLint("NewApi")
	void close() {
		finish();
		// overridePendingTransition exists only from API level 5, one above DONUT (4), hence the
		// version check.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			overridePendingTransition(a_2.a(this),
					a_2.d(this));
		}
	}
}
