/*
 * Shows episode groups in an expandable list. Each group header displays its total count, and each
 * non-empty group has a single child: a grid of its episode numbers. The grid gets a
 * MediaEpisodeAdapter. For an expandable group it shows only the first nine episodes plus a -1
 * marker cell. Taps on grid cells become episodeSelectedCallback calls carrying the episode
 * number, or -1 for the marker cell. Display type 4 lays the grid out as one column of full-width
 * rows instead of five columns.
 */
package com.lorririx.yeelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.domain.MediaEpisodeItems;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.view.MyGridView;

import java.util.ArrayList;

public class MediaAlbumAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MediaEpisodeItems> groups;
	private int displayType;
	private EpisodeSelectedListener callback;

	public MediaAlbumAdapter(Context context,
			ArrayList<MediaEpisodeItems> groups, int displayType,
			EpisodeSelectedListener listener) {
		this.context = context;
		this.groups = groups;
		this.displayType = displayType;
		this.callback = listener;
		inflater = LayoutInflater.from(context);
	}

	// for groups
	@Override
	public int getGroupCount() {
		return groups != null && groups.size() > 0 ? groups.size() : 0;
	}

	/**
	 * A group has at most one child because all its episodes go into one grid; a null or empty
	 * episode list gives none.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groups.get(groupPosition).getEpisodes() != null
				&& groups.get(groupPosition).getEpisodes().size()!=0)
			return 1;// need to set the number to 1 which represent only one
						// child under the group
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getEpisodes();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Packs group and child into one id. For example, group 3, child 0 gives 30000. Since each
	 * group has at most one child, ids stay distinct.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition * 10000 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup arg3) {
		View view;
		GroupViewHolder groupHolder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.media_album_group_view, null);
			groupHolder = new GroupViewHolder(view);
			view.setTag(groupHolder);
		} else {
			view = convertView;
			groupHolder = (GroupViewHolder) view.getTag();
			// reset View like the TextView
			groupHolder.seriesInfoView.setText("");
		}
		groupHolder.seriesInfoView.setText(groups.get(groupPosition)
				.getTotalCount());
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup arg4) {
		View view;
		ChildViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.media_album_child_view, null);
			holder = new ChildViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ChildViewHolder) view.getTag();
		}
		if (groups.get(groupPosition).getEpisodes()!=null && groups.get(groupPosition).getEpisodes().size()>0) {

			// A grid width of the shorter screen side minus 60 matches the row width
			// MediaEpisodeAdapter uses for display type 4.
			ViewGroup.LayoutParams lp = holder.episodeGrid.getLayoutParams();
			lp.width = CommonUtils.getMinScreenSize(context) - 60;
			holder.episodeGrid.setLayoutParams(lp);

			if (displayType == 4) {
				holder.episodeGrid.setNumColumns(1);
			} else {
				holder.episodeGrid.setNumColumns(5);
			}
			MediaEpisodeAdapter adapter;
			// An expandable group needs at least nine episodes here. subList(0, 9) copies indices
			// 0 to 8, and -1 is appended as the tenth cell, which MediaEpisodeAdapter draws as the
			// load-more button.
			if (groups.get(groupPosition).isExpandable()) {
				ArrayList<Integer> firstTen = new ArrayList<Integer>();
				firstTen.addAll(groups.get(groupPosition).getEpisodes()
						.subList(0, 9));
				firstTen.add(-1);
				adapter = new MediaEpisodeAdapter(context, firstTen,
						displayType, groups.get(groupPosition).getName());
			} else {
				adapter = new MediaEpisodeAdapter(context, groups.get(
						groupPosition).getEpisodes(), displayType,
						groups.get(groupPosition).getName());
			}
			holder.episodeGrid.setAdapter(adapter);
			// The click handler reads from the full episode list, whose indices 0 to 8 match the
			// real cells of a shortened grid too.
			final ArrayList<Integer> episodes = groups.get(groupPosition)
					.getEpisodes();

			holder.episodeGrid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if (callback != null && episodes != null
									&& position < episodes.size()) {
								// In a shortened grid, position 9 is the marker cell, so it
								// reports -1 instead of the tenth real episode.
								if (groups.get(groupPosition).isExpandable()
										&& position == 9) {
									callback.episodeSelectedCallback(-1);
								} else
									callback.episodeSelectedCallback(episodes
											.get(position));
							}
						}
					});
		}

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	static class GroupViewHolder {
		// the type of the video
		TextView typeView;
		// the information of series of this video
		TextView seriesInfoView;

		GroupViewHolder(View view) {
			findViews(view);
		}

		private void findViews(View view) {
			typeView = (TextView) view.findViewById(R.id.groupindex_album_type);
			seriesInfoView = (TextView) view
					.findViewById(R.id.groupindex_series_info);
		}
	}

	static class ChildViewHolder {
		MyGridView episodeGrid;

		ChildViewHolder(View view) {
			findViews(view);
		}

		private void findViews(View view) {
			episodeGrid = (MyGridView) view
					.findViewById(R.id.media_album_child_content_grid);
		}
	}

	/**
	 * Receives the chosen episode number, or -1 when the load-more cell of a shortened group was
	 * tapped.
	 */
	public interface EpisodeSelectedListener {
		public void episodeSelectedCallback(int fileId);
	}
}
