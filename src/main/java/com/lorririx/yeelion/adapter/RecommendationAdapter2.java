/*
 * Shows recommendation sections in an expandable list, with each RecommendationData as a group
 * header carrying its name. A group with content has exactly one child row: a grid that lists that
 * content through a new RecommendationAdapter. Headers whose is_more is "1" get an arrow and a
 * more button that both open MoreRecommendationActivity with the section id, the count of items
 * already shown, and the section name. A tap on a grid item builds a Bundle with the album id plus
 * either the uid or the title, tagged TYPE "1" or "2", and hands it to the AlbumSelectionCallback
 * from the constructor. The section list comes only through the constructor.
 */
package com.lorririx.yeelion.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.PersonalAlbumAdapter.AlbumSelectionCallback;
import com.lorririx.yeelion.activity.MoreRecommendationActivity;
import com.lorririx.yeelion.domain.RecommendationData;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.view.MyGridView;

import java.util.ArrayList;

public class RecommendationAdapter2 extends BaseExpandableListAdapter {

	private Context context = null;
	private ArrayList<RecommendationData> recommendations = null;
	/**
	 * May be null, in which case grid item taps do nothing.
	 */
	private AlbumSelectionCallback callback;
	
	private LayoutInflater inflater;
	
	public RecommendationAdapter2(Context context,ArrayList<RecommendationData> recommendations,AlbumSelectionCallback callback) {
		this.context = context;
		this.recommendations = recommendations;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount() {
		return (recommendations == null) ? 0 : recommendations.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The whole content list renders as one grid row, so a group has one child when content is
		// non-null (even if empty) and none when it is null.
		return (recommendations == null || recommendations.get(groupPosition).getContent()==null)? 0:1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return recommendations.get(groupPosition).getName();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole content list rather than a single item, or null when it is
		// null or empty.
		return (recommendations.get(groupPosition).getContent()==null || recommendations.get(groupPosition).getContent().size()==0)?null:recommendations.get(groupPosition).getContent();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child position is always 0 here, so the id is groupPosition * 1000, e.g. 3000 for group
		// 3.
		return groupPosition*1000 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are derived from positions, so they are not reported as stable.
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows themselves are not selectable; taps are handled by the grid's own item
		// listener.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.recommendation_group_item, null);
			holder = new GroupViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (GroupViewHolder)view.getTag();
		}
		
		holder.groupIndexText.setText(recommendations.get(groupPosition).getName()+"");
		// The divider separates headers, so the first group has none.
		if (groupPosition != 0) {
			holder.dividerText.setVisibility(TextView.VISIBLE);
		} else {
			holder.dividerText.setVisibility(TextView.GONE);
		}
		
		// The click listeners capture groupPosition and are rebound on every call, so a recycled
		// header opens the section it currently shows.
		if (recommendations.get(groupPosition) != null && "1".equals(recommendations.get(groupPosition).getIs_more())) {
			holder.arrowIcon.setVisibility(View.VISIBLE);
			holder.moreButton.setVisibility(View.VISIBLE);
			
			holder.arrowIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("RecommendationID", recommendations.get(groupPosition).getId());
					// The offset is the number of items already loaded for this section, or 0 when
					// there is no content.
					intent.putExtra("RecommendationOffset", recommendations.get(groupPosition).getContent() == null ? 0 : recommendations.get(groupPosition).getContent().size());
					intent.putExtra("FromPartName",recommendations.get(groupPosition).getName());
			    	intent.setClass(context, MoreRecommendationActivity.class);
			    	context.startActivity(intent);
				}
			});
			
			// The more button starts the same screen with the same extras as the arrow.
			holder.moreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("RecommendationID", recommendations.get(groupPosition).getId());
					intent.putExtra("RecommendationOffset", recommendations.get(groupPosition).getContent() == null ? 0 : recommendations.get(groupPosition).getContent().size());
					intent.putExtra("FromPartName",recommendations.get(groupPosition).getName());
			    	intent.setClass(context, MoreRecommendationActivity.class);
			    	context.startActivity(intent);
				}
			});
			
		} else {
			// Clears listeners left from an earlier binding so a recycled header without the more
			// flag does not stay clickable.
			holder.arrowIcon.setOnClickListener(null);
			holder.moreButton.setOnClickListener(null);
			
			holder.arrowIcon.setVisibility(View.GONE);
			holder.moreButton.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.recommendation_child_view, null);
			holder = new ChildViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ChildViewHolder)view.getTag();
		}
		
		ViewGroup.LayoutParams params = holder.contentGrid.getLayoutParams();
		// The grid width is the smaller screen dimension from CommonUtils minus 12.
		params.width = CommonUtils.getMinScreenSize(context)-12;
		holder.contentGrid.setLayoutParams(params);
		
		// Show type "1" gives a two-column grid and any other value one column; show_type must not
		// be null because equals is called on it.
		if (recommendations.get(groupPosition).getShow_type().equals("1")) {
			holder.contentGrid.setNumColumns(2);
		} else {
			holder.contentGrid.setNumColumns(1);
		}
		
		// Clears the previous adapter so a recycled child view never keeps another group's items
		// when this group has none.
		holder.contentGrid.setAdapter(null);
		
		if (recommendations.get(groupPosition).getContent() != null) {
			RecommendationAdapter adapter = new RecommendationAdapter(context, recommendations.get(groupPosition).getContent(),recommendations.get(groupPosition).getShow_type());
			holder.contentGrid.setAdapter(adapter);
			// The listener keeps this group's position so taps index into the right content list.
			holder.contentGrid.setOnItemClickListener(new ItemClickListener(groupPosition));
		}
		
		return view;
	}
	
	static class GroupViewHolder {
		
		TextView groupIndexText;
		View groupIndexBackground;
		
		TextView dividerText;
		ImageView arrowIcon;
		TextView moreButton;
		
		GroupViewHolder(View view) {
			bindViews(view);
		}
		
		private void bindViews(View view) {
			groupIndexText = (TextView)view.findViewById(R.id.group_index_txt);
			
			dividerText = (TextView)view.findViewById(R.id.divider_txt_view);
			groupIndexBackground = view.findViewById(R.id.group_index_bg);		
			
			arrowIcon = (ImageView)view.findViewById(R.id.right_arrow_txt);
			moreButton = (TextView)view.findViewById(R.id.more_content_btn);			
		}
	}
	
	static class ChildViewHolder {
		
		MyGridView contentGrid;
		View contentLayout;
		
		ChildViewHolder(View view) {
			bindViews(view);
		}
		
		private void bindViews(View view) {
			contentGrid = (MyGridView)view.findViewById(R.id.child_content_grid);
			this.contentLayout = view.findViewById(R.id.content_layout);
		}
	}
	
	// item click listener
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Holds the last tapped position; it is only read within onItemClick.
		 */
		private int clickPosition = 0;
		private int groupPosition = 0;
		public ItemClickListener(int groupPosition) {
			this.groupPosition = groupPosition;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View ve,
				int position, long arg3) {
			clickPosition = position;
			if (callback != null) {
				Bundle bundle = new Bundle();
				// The grid position indexes this group's content list, which backs the grid
				// adapter; the item's type must be non-null, and "1" sends AID and UID while any
				// other value sends AID and TITLE.
				if (recommendations.get(groupPosition).getContent().get(clickPosition).getType().equals("1")) {
					bundle.putString("AID", recommendations.get(groupPosition).getContent().get(clickPosition).getAlbum_id());
					bundle.putString("UID", recommendations.get(groupPosition).getContent().get(clickPosition).getUid());
					bundle.putString("TYPE", "1");
				} else {
					bundle.putString("AID", recommendations.get(groupPosition).getContent().get(clickPosition).getAlbum_id());
					bundle.putString("TITLE", recommendations.get(groupPosition).getContent().get(clickPosition).getTitle());
					bundle.putString("TYPE", "2");
				}
				callback.adapterCallBack(bundle);
			}
		}
		
	}
}
