/*
 * Shows the names of a list of Video entries in album detail rows, reusing child views through a
 * holder stored in each row's tag. setVideos can replace the list.
 */
package com.lorririx.yeelion.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.domain.Video;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Video> videos;

	public VideoListAdapter(Context context, ArrayList<Video> videos) {
		inflater = LayoutInflater.from(context);
		this.videos = videos;
	}

	/**
	 * Swaps only the reference; the list view picks up the new list after notifyDataSetChanged.
	 */
	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

	/**
	 * Returns null instead of throwing when no list is set or the position is past its end, for
	 * example position 5 in a list of 5.
	 */
	public Video getVideo(int position) {
		return videos == null || position >= videos.size() ? null : videos
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null entry in the list yields no row view.
		Video video = videos.get(position);
		if (video == null)
			return null;

		View view;
		VideoViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.album_detail_list_item, null);
			holder = new VideoViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (VideoViewHolder) view.getTag();
		}

		holder.nameView.setText(video.getVname());

		return view;
	}

	static class VideoViewHolder {
		TextView nameView;

		VideoViewHolder(View view) {
			findViews(view);
		}

		private void findViews(View view) {
			nameView = (TextView) view
					.findViewById(R.id.album_detail_item_video_name);
		}
	}
}
