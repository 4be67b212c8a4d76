/*
 * Lists the play history kept in CollectionHistoryStore, plays an entry when it is tapped, deletes
 * single entries through the adapter's delete callback, and wipes all entries after a confirmation
 * dialog. onCreate loads the list once and passes showItems to the adapter; later deletions edit
 * showItems in place and then refresh the adapter. Whenever the list ends up empty, the empty page
 * is shown and the clear button is hidden. The back button and the back key both finish with the
 * right-slide animation.
 */
package com.lorririx.yeelion.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.PlayHistoryAdapter;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.PlayHistoryItem;
import com.lorririx.yeelion.ui.WidthFitDialog;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.PlayerLauncher;

import java.util.ArrayList;

public class PlayHistoryActivity extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PlayHistoryAdapter.OnDelItemListener {
	private static final String TAG = "PlayHistoryActivity";
	protected ListView listView;
	private View backBtn;

	private WidthFitDialog dialog;
	private View clearHistoryView;

	private CollectionHistoryStore dbService;
	private TextView nodataView;

	protected PlayHistoryAdapter adapter;

	private ArrayList<PlayHistoryItem> showItems;

	private LinearLayout historyEmptyPage;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_history);

		// initView must run first, because setting the adapter and showEmptyPage both use views
		// that it looks up.
		initView();
		dbService = CollectionHistoryStore.getInstance(this);
		showItems = dbService.getPlayHistory();
		adapter = new PlayHistoryAdapter(this, showItems);
		adapter.setDeleteListener(this);
		listView.setAdapter(adapter);

		// A null or empty result from the store still gets an adapter, but the empty page is shown
		// over it.
		if (showItems == null || showItems.size() <= 0) {
			showEmptyPage();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.history_back_btn:
			ActivityUtils.finishWithRightAnim(this);
			break;
		case R.id.history_clear_btn:
			showClearHistoryDialog();
			break;
		}
	}

	private void initView() {
		backBtn = findViewById(R.id.history_back_btn);
		clearHistoryView = findViewById(R.id.history_clear_btn);
		
		historyEmptyPage = (LinearLayout) this
			.findViewById(R.id.history_empty_page);
		nodataView = (TextView) this.findViewById(R.id.nodata_message_one);
		nodataView.setText(R.string.play_history_nodata_msg);
		
		listView = (ListView) this.findViewById(R.id.history_listview);
		listView.setOnItemClickListener(this);
		
		
		backBtn.setOnClickListener(this);
		clearHistoryView.setOnClickListener(this);
	}

	/**
	 * Any earlier dialog is dismissed and dropped before a new one is built, so the field only
	 * ever holds the dialog on screen. The left button clears the history and closes; the right
	 * button only closes.
	 */
	public void showClearHistoryDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new WidthFitDialog(this, R.style.CommonDialogStyle);
		dialog.setContentView(R.layout.common_dialog);
		dialog.resizeToScreen(this);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_border);

		TextView tv = (TextView) dialog.findViewById(R.id.dialog_title);
		tv.setText(getString(R.string.clear_all_play_title));
		TextView content = (TextView) dialog
				.findViewById(R.id.dialog_message_title);
		content.setText(getString(R.string.clear_all_play_msg));
		LinearLayout left = (LinearLayout) dialog.findViewById(R.id.leftBtn);
		LinearLayout right = (LinearLayout) dialog.findViewById(R.id.rightBtn);

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearHisoty();
				dialog.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	
	/**
	 * Order matters: the store is cleared first, then the in-memory list, which is then given to
	 * the adapter. The empty page is shown unconditionally because nothing remains.
	 */
	private void clearHisoty(){
		dbService.clearPlayHistory();
		if (showItems != null) {
			showItems.clear();
		}
		if (adapter != null) {
			adapter.setItems(showItems);
		}
		
		showEmptyPage();

	}

	@Override
	public void onDelItemListener(int pos) {
		PlayHistoryItem delItem = showItems.get(pos);
		dbService.deletePlayHistory(delItem.getUrl());
		showItems.remove(pos);
		adapter.notifyDataSetChanged();
		if (showItems.size() <= 0) {
			showEmptyPage();
		}
	}
	
	/**
	 * Only shows the empty page and hides the clear button; nothing in this class reverses it.
	 */
	protected void showEmptyPage() {
		historyEmptyPage.setVisibility(View.VISIBLE);
		clearHistoryView.setVisibility(View.GONE);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(adapter != null){
			PlayHistoryItem item = adapter.getItemAt(position);
			if (ActivityUtils.isNonNeonCpu((Context) this)) {
				PlayerLauncher.playHistoryItem(this,item);
				return;
			}
			PlayerLauncher.playHistoryItem(this,item);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		unbindDrawables(findViewById(R.id.history_activity_root));
		
		if(adapter != null)
			adapter.unregisterListener();
		
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not also run; other
		// keys go to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ActivityUtils.finishWithRightAnim(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
