/*
 * Binds a list of Video entries to rows that show each video's name, and marks as playing the row
 * whose page URL equals the URL given at construction. Rows are recycled through a view holder
 * kept in each row's tag, so each inflated row looks up its child views only once.
 */
package com.lorririx.yeelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.domain.Video;

import java.util.ArrayList;

public class AlbumContentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Video> videos;
	/**
	 * Page URL of the video now playing. A row shows the playing icon only when its video's page
	 * URL equals this string, so a null value marks no row.
	 */
	private String playingPageUrl;

	/**
	 * Leaves videos null, so getCount reports zero rows.
	 */
	public AlbumContentAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public AlbumContentAdapter(Context context, ArrayList<Video> videos,
			String pageUrl) {
		this.context = context;
		this.videos = videos;
		playingPageUrl = pageUrl;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		AlbumContentViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.album_content_listitem, null);
			holder = new AlbumContentViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (AlbumContentViewHolder) view.getTag();
		}

		Video video = videos.get(position);

		holder.nameView.setText(video.getVname());

		// Both branches set visibility because a recycled row may still carry the icon state of
		// the video it showed before.
		if (video.getPage_url().equals(playingPageUrl))
			holder.playingIcon.setVisibility(View.VISIBLE);
		else
			holder.playingIcon.setVisibility(View.GONE);

		return view;
	}

	static class AlbumContentViewHolder {
		TextView nameView;
		ImageView playingIcon;

		AlbumContentViewHolder(View view) {
			findViews(view);
		}

		private void findViews(View view) {
			nameView = (TextView) view.findViewById(R.id.video_names);
			playingIcon = (ImageView) view.findViewById(R.id.video_playing_icon);
		}
	}

}
