/*
 * Lists video albums with a cover poster, the album name, a count text, and a chosen mark shown
 * only for albums flagged as selected. Rows reuse their child views through a holder kept in the
 * row tag, and ThumbnailLoader loads the poster.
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
import com.lorririx.yeelion.domain.AlbumLessParam;
import com.lorririx.yeelion.util.ThumbnailLoader;

import java.util.ArrayList;

/**
 *  视频集合列表适配器
 */
public class VideoChecklistAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AlbumLessParam> params;
	
	/**
	 * Leaves the album list null, so getCount reports zero rows. With no setter, rows can only
	 * come from the other constructor.
	 */
	public VideoChecklistAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public VideoChecklistAdapter(Context context, ArrayList<AlbumLessParam> params) {
		this.context = context;
		this.params = params;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return params == null ? 0 : params.size();
	}

	/**
	 * Unlike getCount, this has no null check, so it expects an album list to be set.
	 */
	@Override
	public Object getItem(int position) {
		return params.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ChecklistViewHolder holder;
		if(convertView == null){
			view = inflater.inflate(R.layout.list_item_videochecklist, null);
			holder = new ChecklistViewHolder(view);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ChecklistViewHolder)view.getTag();
		}
		
		
		AlbumLessParam param = params.get(position);
		
		holder.nameView.setText(param.getAname());
		
		// Both branches are needed because a recycled row keeps the chosen mark of its previous
		// album.
		if (param.isSelected()) {
			holder.chosenStatusView.setVisibility(View.VISIBLE);
		}else{
			holder.chosenStatusView.setVisibility(View.GONE);
		}
			
		holder.shareCountView.setText(param.getVideo_count());
		// The poster is requested on every bind, recycled rows included, through
		// ThumbnailLoader.displayPoster.
		ThumbnailLoader.displayPoster(params.get(position).getCover_url(), holder.thumbnailView);
		
		return view;
		
	}

	static class ChecklistViewHolder{
		//视频缩略图
		ImageView thumbnailView;
		//集合名称
		TextView nameView;
		//分享数量
		TextView shareCountView;
		//分享图标
		ImageView shareIconView;
		//整个item布局
		View wholeParent;
		//视频集合是否被被选中状态标志
		ImageView chosenStatusView;
		
		ChecklistViewHolder(View view){
			findViews(view);
		}

		private void findViews(View view) {
			thumbnailView = (ImageView)view.findViewById(R.id.video_thumbnail_img);
			nameView = (TextView)view.findViewById(R.id.video_list_name);
			shareCountView = (TextView)view.findViewById(R.id.video_list_share_num);
			shareIconView = (ImageView)view.findViewById(R.id.video_list_share_icon);
			wholeParent = view.findViewById(R.id.whole_parent);
			chosenStatusView = (ImageView)view.findViewById(R.id.video_list_chosen_status);
		}
	}

	
}
