/*
 * Shows eight avatar images, each paired with a marker overlay, and returns the number of the
 * chosen avatar to the caller. The caller's current choice comes in as a string extra and is held
 * in theChosenOne, which is 1 to 8, or -1 for none. Each avatar tap updates theChosenOne and
 * redraws the markers through initialBG. The confirm button sends the number back as the selectNo
 * int extra with RESULT_OK and closes the screen.
 */
package com.lorririx.yeelion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.yeelion.R;

public class HeadImgSelectActivity extends BaseActivity implements
		View.OnClickListener {

	public interface HeadImgSelectorListener {
		public void getSelectImgNo(String id);
	}
	
	/**
	 * 控件
	 */
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private ImageView img6;
	private ImageView img7;
	private ImageView img8;

	private ImageView imgBg1;
	private ImageView imgBg2;
	private ImageView imgBg3;
	private ImageView imgBg4;
	private ImageView imgBg5;
	private ImageView imgBg6;
	private ImageView imgBg7;
	private ImageView imgBg8;
	private TextView confirmBtn;
	/**
	 * Avatar numbers run from 1 to 8; -1 means no choice, which initialBG shows as the first
	 * avatar.
	 */
	private int theChosenOne = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, or Android throws at runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.head_img_select_dialog);
		// Integer.parseInt throws NumberFormatException when userImageID is not a whole number, so
		// the caller must pass one.
		theChosenOne = Integer.parseInt(this.getIntent().getExtras()
				.getString("userImageID"));
		initialViews();
	}

	private void initialViews() {

		img1 = (ImageView) findViewById(R.id.headimg1);
		img2 = (ImageView) findViewById(R.id.headimg2);
		img3 = (ImageView) findViewById(R.id.headimg3);
		img4 = (ImageView) findViewById(R.id.headimg4);
		img5 = (ImageView) findViewById(R.id.headimg5);
		img6 = (ImageView) findViewById(R.id.headimg6);
		img7 = (ImageView) findViewById(R.id.headimg7);
		img8 = (ImageView) findViewById(R.id.headimg8);

		imgBg1 = (ImageView) findViewById(R.id.headimg_chosen_status1);
		imgBg2 = (ImageView) findViewById(R.id.headimg_chosen_status2);
		imgBg3 = (ImageView) findViewById(R.id.headimg_chosen_status3);
		imgBg4 = (ImageView) findViewById(R.id.headimg_chosen_status4);
		imgBg5 = (ImageView) findViewById(R.id.headimg_chosen_status5);
		imgBg6 = (ImageView) findViewById(R.id.headimg_chosen_status6);
		imgBg7 = (ImageView) findViewById(R.id.headimg_chosen_status7);
		imgBg8 = (ImageView) findViewById(R.id.headimg_chosen_status8);

		confirmBtn = (TextView) findViewById(R.id.confirm_btn);

		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);
		img7.setOnClickListener(this);
		img8.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		initialBG();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headimg1:
			theChosenOne = 1;
			initialBG();
			imgBg1.setVisibility(View.VISIBLE);
			break;
		case R.id.headimg2:
			theChosenOne = 2;
			initialBG();
			imgBg2.setVisibility(View.VISIBLE);
			break;
		case R.id.headimg3:
			theChosenOne = 3;
			initialBG();
			imgBg3.setVisibility(View.VISIBLE);
			break;
		case R.id.headimg4:
			theChosenOne = 4;
			initialBG();
			imgBg4.setVisibility(View.VISIBLE);
			break;
		case R.id.headimg5:
			theChosenOne = 5;
			initialBG();
			imgBg5.setVisibility(View.VISIBLE);
			break;
		case R.id.headimg6:
			theChosenOne = 6;
			initialBG();
			imgBg6.setVisibility(View.VISIBLE);
			break;
		case R.id.headimg7:
			theChosenOne = 7;
			initialBG();
			imgBg7.setVisibility(View.VISIBLE);
			break;
		case R.id.headimg8:
			theChosenOne = 8;
			initialBG();
			imgBg8.setVisibility(View.VISIBLE);
			break;
		case R.id.confirm_btn:
			Intent intent = new Intent();
			// When nothing was tapped and the caller passed -1, the first avatar is returned, as
			// its mark was shown.
			intent.putExtra("selectNo", theChosenOne == -1 ? 1 : theChosenOne);
			// Leaving any other way, such as with the back button, returns the default cancelled
			// result with no selectNo extra.
			setResult(RESULT_OK, intent);
			finish();

			break;
		default:
			// Clicks from any view without a case of its own clear the choice.
			theChosenOne = -1;
			break;
		}
	}

	/**
	 * Hides all eight markers, then shows only the one matching theChosenOne, so exactly one
	 * avatar looks selected.
	 */
	private void initialBG() {
		imgBg1.setVisibility(View.GONE);
		imgBg2.setVisibility(View.GONE);
		imgBg3.setVisibility(View.GONE);
		imgBg4.setVisibility(View.GONE);
		imgBg5.setVisibility(View.GONE);
		imgBg6.setVisibility(View.GONE);
		imgBg7.setVisibility(View.GONE);
		imgBg8.setVisibility(View.GONE);
		// An id outside -1 and 1 to 8, such as 0, leaves every marker hidden, and confirming then
		// returns that same number.
		if (theChosenOne == -1) {
			imgBg1.setVisibility(View.VISIBLE);
		} else if (theChosenOne == 1) {
			imgBg1.setVisibility(View.VISIBLE);
		} else if (theChosenOne == 2) {
			imgBg2.setVisibility(View.VISIBLE);
		} else if (theChosenOne == 3) {
			imgBg3.setVisibility(View.VISIBLE);
		} else if (theChosenOne == 4) {
			imgBg4.setVisibility(View.VISIBLE);
		} else if (theChosenOne == 5) {
			imgBg5.setVisibility(View.VISIBLE);
		} else if (theChosenOne == 6) {
			imgBg6.setVisibility(View.VISIBLE);
		} else if (theChosenOne == 7) {
			imgBg7.setVisibility(View.VISIBLE);
		} else if (theChosenOne == 8) {
			imgBg8.setVisibility(View.VISIBLE);
		}
	}

}
