/*
 * Shows a two-button choice about when to download, filled from the launching Intent. "type" picks
 * the texts and button actions, "isList" says whether the choice covers one item or all downloads,
 * and "item" carries the DownloadItem. Each button changes the item or starts downloads through
 * DownloadManager2 and then finishes the activity, so one tap closes the dialog.
 */
package com.lorririx.smart.dl.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorririx.smart.dl.domain.DownloadItem;
import com.lorririx.smart.dl.util.DownloadManager2;
import com.lorririx.smart.dl.util.ResUtil;

/**
 * 网络提示弹窗
 */
public class DialogActivity extends Activity {
	private TextView tvTitle;
	private Button firstButton;
	private Button secondButton;
	private DownloadItem downloadItem;

	/**
	 * 网络弹窗的类型
	 * 
	 * @type 1—— 未联网后台下载弹窗
	 * @type 2—— 3g网络下载弹窗
	 */
	private int dialogType = 1;
	private int listMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getResId(this, "R.layout.lib_layout_download_dialog"));
		tvTitle = (TextView) findViewById(ResUtil.getResId(this, "R.id.tv_title"));
		firstButton = (Button) findViewById(ResUtil.getResId(this, "R.id.btn_first"));
		secondButton = (Button) findViewById(ResUtil.getResId(this, "R.id.btn_second"));
		dialogType = getIntent().getIntExtra("type", 1);
		listMode = getIntent().getIntExtra("isList", 0);
		// Types other than 1 and 2 keep the layout's own texts, and their clicks follow the type 2
		// branches.
		if (dialogType == 1) {
			tvTitle.setText("您当前未联网，请选择");
			firstButton.setText("连接3G或Wifi后自动下载");
			secondButton.setText("仅在连接Wifi后自动下载");
		} else if (dialogType == 2) {
			tvTitle.setText("您当前使用3G网络，请选择");
			firstButton.setText("立即下载");
			secondButton.setText("下次连接Wifi后自动下载");
		}
		downloadItem = (DownloadItem) getIntent().getSerializableExtra("item");
		firstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both type 1 buttons store the same download state and flag; they differ only in
				// the error code written, 4 here and 1 for the second button.
				if (dialogType == 1) {
					downloadItem.setDownloadState(1);
					downloadItem.setFlag(4);
					downloadItem.setErrorCode(4);
					DownloadManager2.updateDownloadItem(DialogActivity.this, downloadItem);
				} else {
					if (listMode == 0) {// 立即下载单个
						downloadItem.setFileType(1);
						DownloadManager2.startDownload(DialogActivity.this, downloadItem);
					} else {// 全部开始下载
						DownloadManager2.startAllDownloads(DialogActivity.this);
					}
				}
				finish();
			}
		});
		secondButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogType == 1) {
					downloadItem.setDownloadState(1);
					downloadItem.setFlag(4);
					downloadItem.setErrorCode(1);
					DownloadManager2.updateDownloadItem(DialogActivity.this, downloadItem);
				} else {
					// In list mode the second button changes nothing and only closes the dialog.
					if (listMode == 0) {
						downloadItem.setDownloadState(1);
						downloadItem.setFlag(4);
						downloadItem.setErrorCode(1);
						DownloadManager2.updateDownloadItem(DialogActivity.this, downloadItem);
					}
				}
				finish();
			}
		});
	}
}
