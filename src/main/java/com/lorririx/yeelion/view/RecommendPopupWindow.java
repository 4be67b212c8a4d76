package com.lorririx.yeelion.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.util.ThumbnailLoader;

import java.util.ArrayList;

/**
 * The recommendation shown when the user backs out of a play page, over a dimmed screen. It comes
 * in two forms:
 * - two user albums (the first and second column): a tap reports "first_column" or
 *   "second_column", the bottom text reports "close", through callback(String);
 * - one recommended video album: a tap on it reports onWantItemClick(Album), the bottom text
 *   closes the window.
 * A release on the dimmed area above the window closes it.
 */
public class RecommendPopupWindow extends PopupWindow implements View.OnClickListener {

	/** Gets what the user chose; each form overrides the method it reports through. */
	public static abstract class RecommendPopWindowListener {
		public void callback(String action) {
		}

		public void onWantItemClick(Album album) {
		}
	}

	private final RecommendPopWindowListener lsn;
	private final View contentView;
	/** The single recommended album, or null in the two-album form. */
	private Album wantAlbum;

	public RecommendPopupWindow(Activity activity, ArrayList<Album> albums, RecommendPopWindowListener l) {
		this(activity, l);
		showAlbum(albums.get(0), R.id.backrec_video_thumbnail_img, R.id.backrec_album_name,
				R.id.backrec_album_info);
		if (albums.size() > 1) {
			showAlbum(albums.get(1), R.id.backrec_video_thumbnail_img_sec, R.id.backrec_album_name_sec,
					R.id.backrec_album_info_sec);
		} else {
			contentView.findViewById(R.id.second_column).setVisibility(View.GONE);
		}
	}

	public RecommendPopupWindow(Activity activity, Album album, RecommendPopWindowListener l) {
		this(activity, l);
		wantAlbum = album;
		((TextView) contentView.findViewById(R.id.backrec_title)).setText(album.getRecommendTitle());
		ThumbnailLoader.displayPoster(album.getCover(),
				(ImageView) contentView.findViewById(R.id.backrec_video_thumbnail_img));
		((TextView) contentView.findViewById(R.id.backrec_album_name)).setText(album.getTitle());
		((TextView) contentView.findViewById(R.id.backrec_album_info)).setText(album.getTotal_episode());
		contentView.findViewById(R.id.second_column).setVisibility(View.GONE);
	}

	private RecommendPopupWindow(Activity activity, RecommendPopWindowListener l) {
		super(activity);
		this.lsn = l;
		contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_recommend_video, null);
		contentView.findViewById(R.id.first_column).setOnClickListener(this);
		contentView.findViewById(R.id.second_column).setOnClickListener(this);
		contentView.findViewById(R.id.backrec_bottom_text).setOnClickListener(this);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// half-transparent black behind the window
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = contentView.findViewById(R.id.backrec_title).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}

	private void showAlbum(Album album, int imageId, int nameId, int countId) {
		ThumbnailLoader.displayPoster(album.getCover_url(), (ImageView) contentView.findViewById(imageId));
		((TextView) contentView.findViewById(nameId)).setText(album.getAname());
		((TextView) contentView.findViewById(countId)).setText(album.getVideo_count());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (wantAlbum != null) {
			if (id == R.id.first_column) {
				lsn.onWantItemClick(wantAlbum);
			} else {
				dismiss();
			}
		} else if (id == R.id.first_column) {
			lsn.callback("first_column");
		} else if (id == R.id.second_column) {
			lsn.callback("second_column");
		} else {
			lsn.callback("close");
		}
	}
}
