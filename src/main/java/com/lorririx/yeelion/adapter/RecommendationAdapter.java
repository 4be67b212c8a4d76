/*
 * Binds recommendation items in one of two layouts chosen by the viewType string at construction:
 * "1", or a null type, gives grid cards and "2" gives list rows. Both layouts size their thumbnail
 * from the screen's smaller side and load the poster through ThumbnailLoader. Items whose type is
 * "1" get extra decorations: a cover line and type label in the grid, or a top image, type label
 * and share icon in the list. The view type is fixed for the adapter's life, so a recycled view
 * always carries the holder class that its own case expects.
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
import com.lorririx.yeelion.domain.RecommendationItem;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.ThumbnailLoader;

import java.util.ArrayList;

public class RecommendationAdapter extends BaseAdapter {
    private Context                context;
    private ArrayList<RecommendationItem> items;
    private LayoutInflater         inflater;
    private String viewType; //listview 的类型,1为网格,2为列表.
    
     
    public RecommendationAdapter(Context context, ArrayList<RecommendationItem> items,String type){
        this.context = context;
        this.items = items;
        this.viewType = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty or null list returns null instead of calling get.
        return (items != null && items.size() != 0) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemViewHolder gridHolder = null;
        ListItemViewHolder listHolder = null;
        
        // The type string is parsed on every bind, and a null type falls back to grid mode.
        switch (viewType != null ? Integer.valueOf(viewType) : 1) {
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.recommedation_grid_item, null);
                    gridHolder = new GridItemViewHolder(convertView);
                    convertView.setTag(gridHolder);
                } else {
                    gridHolder = (GridItemViewHolder) convertView.getTag();
                }
               

                ViewGroup.LayoutParams lpGrid = gridHolder.thumbnail.getLayoutParams();
                // Half of the smaller screen side less three 12-unit gaps, with a 16:9 height.
                // With 720: width (720-36)/2 = 342, height 342*9/16 = 192.
                lpGrid.width = (CommonUtils.getMinScreenSize(context) - 12 * 3) / 2;
                lpGrid.height = lpGrid.width * 9 / 16;
                gridHolder.thumbnail.setLayoutParams(lpGrid);
                
                ViewGroup.LayoutParams lpFram = gridHolder.coverLine.getLayoutParams();
                // The cover line is 8 narrower than the thumbnail, so 334 with 720.
                lpFram.width = (CommonUtils.getMinScreenSize(context) - 12 * 3) / 2 - 8;
                gridHolder.coverLine.setLayoutParams(lpFram);
                
                ThumbnailLoader.displayPoster(items.get(position).getImg_url(), gridHolder.thumbnail);
                
                // Type "1" shows the cover line and label. Otherwise the line is hidden but keeps
                // its space (INVISIBLE), while the label is removed from layout (GONE).
                if (items.get(position).getType().equals("1")) {
                    gridHolder.coverLine.setVisibility(View.VISIBLE);
                    gridHolder.typeLabel.setVisibility(View.VISIBLE);
                } else {
                    gridHolder.coverLine.setVisibility(View.INVISIBLE);
                    gridHolder.typeLabel.setVisibility(View.GONE);
                }
                
                gridHolder.titleView.setText("" + items.get(position).getTitle());
                gridHolder.descriptionView.setText("" + items.get(position).getDescription());
                
                break;
            case 2:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.recommedation_grid_item_listmode, null);
                    listHolder = new ListItemViewHolder(convertView);
                    convertView.setTag(listHolder);
                } else {
                    listHolder = (ListItemViewHolder) convertView.getTag();
                }
          
                // The list thumbnail scales the grid width by 121/171 and keeps 16:9. With 720:
                // 342*121/171 = 242 wide and 136 high, and the top image is 242-10 = 232 wide.
                ViewGroup.LayoutParams lpList = listHolder.thumbnail.getLayoutParams();
                lpList.width = (CommonUtils.getMinScreenSize(context) - 12 * 3) / 2;
                lpList.width = lpList.width * 121 / 171;
                lpList.height = lpList.width * 9 / 16;
                listHolder.thumbnail.setLayoutParams(lpList);
                
                ViewGroup.LayoutParams lpListTopImg = listHolder.topImage.getLayoutParams();
                lpListTopImg.width = (CommonUtils.getMinScreenSize(context) - 12 * 3) / 2;
                lpListTopImg.width = lpListTopImg.width * 121 / 171 - 10;
                listHolder.topImage.setLayoutParams(lpListTopImg);
                
                ThumbnailLoader.displayPoster(items.get(position).getImg_url(), listHolder.thumbnail);
                
                // Type "1" rows show the top image, type label and share icon; other rows hide the
                // top image but keep its space, and drop the other two.
                if (items.get(position).getType().equals("1")) {
                    listHolder.topImage.setVisibility(View.VISIBLE);
                    listHolder.typeLabel.setVisibility(View.VISIBLE);
                    listHolder.shareIcon.setVisibility(View.VISIBLE);
                } else {
                    listHolder.topImage.setVisibility(View.INVISIBLE);
                    listHolder.typeLabel.setVisibility(View.GONE);
                    listHolder.shareIcon.setVisibility(View.GONE);
                }
               
                listHolder.nameView.setText("" + items.get(position).getTitle());

                // The same text view shows the video count for type "1" and the description for
                // every other type.
                if (items.get(position).getType() != null && items.get(position).getType().equals("1")) {
                    listHolder.shareCountView.setText("" + items.get(position).getVcount());
                } else {
                    listHolder.shareCountView.setText("" + items.get(position).getDescription());

                }
               
                break;
        }

        return convertView;
    }
    
    /**
     * Holds the grid card views, found once when the card is inflated.
     */
    static class GridItemViewHolder {
        ImageView coverLine;
        ImageView thumbnail;
        ImageView typeLabel;
        
        TextView titleView;
        TextView descriptionView;
        
        View creatorView;

        GridItemViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            coverLine = (ImageView) view.findViewById(R.id.cover_title_line);
            thumbnail = (ImageView) view.findViewById(R.id.griditem_video_thumbnail_area);
            typeLabel = (ImageView) view.findViewById(R.id.griditem_video_type_label);
            titleView = (TextView) view.findViewById(R.id.griditem_title_txtview);
            descriptionView = (TextView) view.findViewById(R.id.griditem_description_txt);
            creatorView = view.findViewById(R.id.griditem_album_creator);
        }
    }
    
    /**
     * Holds the list-mode row views, found once when the row is inflated.
     */
    static class ListItemViewHolder {
        ImageView topImage;
        ImageView thumbnail;
        ImageView typeLabel;
        
        ImageView shareIcon;

        TextView nameView;
        TextView shareCountView;
        View creatorNameView;
        
        ListItemViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            topImage = (ImageView) view.findViewById(R.id.listmode_childitem_video_img_top);
            thumbnail = (ImageView) view.findViewById(R.id.listmode_childitem_video_thumbnail_img);
            typeLabel = (ImageView) view.findViewById(R.id.listmode_childitem_video_type_label);
            nameView = (TextView) view.findViewById(R.id.listmode_childitem_video_list_name);
            shareCountView = (TextView) view.findViewById(R.id.listmode_childitem_video_list_share_num);
            creatorNameView = view.findViewById(R.id.listmode_childitem_video_list_creator_name);
            shareIcon = (ImageView) view.findViewById(R.id.listmode_childitem_video_list_share_icon);
               
        }
    }
}
