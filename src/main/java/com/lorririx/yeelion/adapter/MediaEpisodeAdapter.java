/*
 * Renders a list of episode numbers as cells. Normally each cell is a compact centred number for a
 * five-column grid; for display type 4 each is a wide row reading "<number>期-<album name>". A
 * value of -1 stands for the load-more cell, which hides the number and shows an image button
 * sized like a grid cell. Cell sizes are computed from the shorter screen side on every bind.
 */
package com.lorririx.yeelion.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.util.CommonUtils;

import java.util.ArrayList;

public class MediaEpisodeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Episode numbers in display order; a -1 entry marks the load-more cell.
	 */
	private ArrayList<Integer> numbers;
	// the type to determine display type of media album
	private int displayType;
	private String albumName;
	private Boolean unusedFlag;

	public MediaEpisodeAdapter(Context context, ArrayList<Integer> numbers,
			int displayType, String name) {
		this.context = context;
		this.numbers = numbers;
		this.displayType = displayType;
		this.albumName = name;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return numbers == null ? 0 : numbers.size();
	}

	@Override
	public Object getItem(int position) {
		return numbers == null || numbers.size() == 0 ? null : numbers
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		EpisodeViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.media_album_content_grid_item,
					null);
			holder = new EpisodeViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (EpisodeViewHolder) view.getTag();
		}

		// Full-width row: a shorter side of 720 gives width 660 and height 660*5/40 = 82, about
		// one eighth of the width.
		if (displayType == 4) {

			ViewGroup.LayoutParams layoutParams = holder.numberView
					.getLayoutParams();
			layoutParams.width = CommonUtils.getMinScreenSize(context) - 60;
			layoutParams.height = layoutParams.width * 5 / 40;
			holder.numberView.setLayoutParams(layoutParams);

			holder.numberView.setText(numbers.get(position) + "期-" + albumName);
			holder.numberView.setPadding(50, 0, 0, 0);
		} else {

			ViewGroup.LayoutParams layoutParams = holder.numberView
					.getLayoutParams();
			// Five cells share the shorter side minus 160: a shorter side of 720 gives width 112
			// and height 112*5/8 = 70.
			layoutParams.width = (CommonUtils.getMinScreenSize(context) - 160) / 5;
			layoutParams.height = layoutParams.width * 5 / 8;
			holder.numberView.setLayoutParams(layoutParams);

			holder.numberView.setText(numbers.get(position) + "");
			holder.numberView.setGravity(Gravity.CENTER);
		}

		// The marker cell hides the number view entirely, so "-1" is never shown.
		if (numbers.get(position) == -1) {// this is a "点击加载更多" button
			holder.numberView.setVisibility(View.GONE);
			holder.moreButton.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams lp = holder.moreButton.getLayoutParams();
			lp.width = (CommonUtils.getMinScreenSize(context) - 160) / 5;
			lp.height = lp.width * 5 / 8;
			holder.moreButton.setLayoutParams(lp);
		} else {
			// Both visibilities are set here because a recycled cell may have been the marker cell
			// before.
			holder.moreButton.setVisibility(View.GONE);
			holder.numberView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	static class EpisodeViewHolder {
		TextView numberView;
		ImageView moreButton;

		EpisodeViewHolder(View view) {
			findViews(view);
		}

		private void findViews(View view) {
			numberView = (TextView) view
					.findViewById(R.id.media_album_content_no);
			moreButton = (ImageView) view
					.findViewById(R.id.media_album_content_more_btn);
		}
	}
}
