/*
 * Feeds a two-level expandable list of album groups to the personal page UI. Each group's name,
 * compared with a string resource, decides where its children come from: the created-by-user name
 * reads the created list of AlbumLessParam, and any other name reads the collected list of Album.
 * getChildrenCount, getChild and getChildView all repeat that comparison, so renaming the resource
 * or the group changes which list a group reads. Group rows show a tip when their list is empty.
 * Child rows size their images from the screen's smaller side and report taps to the
 * AlbumSelectionCallback as a mode plus positions. Rows reuse inflated views through holders kept
 * in each view's tag.
 */
package com.lorririx.yeelion.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.domain.AlbumLessParam;
import com.lorririx.yeelion.domain.PersonalAlbumGroupItem;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.ThumbnailLoader;

import java.util.ArrayList;

/**
 * 自定义个人主页专辑页面有二级可展开的listview所需的adapter,adapter解析数据并传递数据到ui层.
 */
public class PersonalAlbumAdapter extends BaseExpandableListAdapter {

    private Context                    context;
    /**
     * The constructor stores the caller's list reference as given, so every count, child lookup
     * and row bind reads that same list.
     */
    private ArrayList<PersonalAlbumGroupItem> groupItems; //groupposition位置对应的二级数据.
    private LayoutInflater             inflater;
    /**
     * May be null; child taps are then ignored.
     */
    private AlbumSelectionCallback     callback;



    public PersonalAlbumAdapter(Context context,
            ArrayList<PersonalAlbumGroupItem> groupItems, AlbumSelectionCallback callback) {
        this.context = context;
        this.groupItems = groupItems;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list view never asks this adapter for group or
        // child rows.
        return (groupItems != null && groupItems.size() > 0) ? groupItems.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        int number = 0;

        // The name must equal the localized created-by-user string; every other group, including
        // the collected one, is counted from the collected list. A null or empty list gives 0
        // children.
        if (groupItems.get(groupPosition).getGroupName()
                .equals(context.getResources().getString(R.string.personalpage_album_created_by_user))) {

            number = (groupItems.get(groupPosition).getChildAlbumListData() != null
                    && groupItems.get(groupPosition).getChildAlbumListData().size() != 0) ? groupItems
                    .get(groupPosition).getChildAlbumListData().size() : 0;

        } else {
            number = (groupItems.get(groupPosition).getCollectedChildAlbumListData() != null
                    && groupItems.get(groupPosition).getCollectedChildAlbumListData().size() != 0) ? groupItems
                    .get(groupPosition).getCollectedChildAlbumListData().size() : 0;
        }

        return number;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupItems == null ? null : groupItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        Object obj = null;

        // Uses the same name test as getChildrenCount, so a child position always indexes the list
        // that was counted; a null list yields null.
        if (groupItems.get(groupPosition).getGroupName()
                .equals(context.getResources().getString(R.string.personalpage_album_created_by_user))) {

            obj = (groupItems != null && groupItems.get(groupPosition).getChildAlbumListData() != null && groupItems
                    .get(groupPosition).getChildAlbumListData().get(childPosition) != null) ? groupItems
                    .get(groupPosition).getChildAlbumListData().get(childPosition) : null;

        } else {
            obj = (groupItems != null && groupItems.get(groupPosition)
                    .getCollectedChildAlbumListData() != null && groupItems
                    .get(groupPosition).getCollectedChildAlbumListData().get(childPosition) != null) ? groupItems
                    .get(groupPosition).getCollectedChildAlbumListData().get(childPosition) : null;
        }

        return obj;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id; for example group 2, child 5 gives 20005. Ids stay
        // distinct only while a group has fewer than 10000 children.
        return groupPosition * 10000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are position-based, so they are not promised to follow the same album after the data
        // changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        GroupViewHolder groupHolder = null;

        // A fresh row is inflated without a parent and its holder is stored in the tag, so later
        // binds skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.personal_album_list_groupitem, null);
            groupHolder = new GroupViewHolder();
            groupHolder.titleView = (TextView) convertView.findViewById(R.id.groupitem_title);
            groupHolder.noDataTipView = (TextView) convertView.findViewById(R.id.groupitem_no_data_tip);
            
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
            // A reused row may carry the tip from another group, so it is cleared and hidden
            // before this group is bound.
            groupHolder.noDataTipView.setText("");
            groupHolder.noDataTipView.setVisibility(View.GONE);
        }

        groupHolder.titleView.setText(groupItems.get(groupPosition).getGroupName());
        
        // The tip appears only when the group's own list is null or empty; for example, a created
        // group with zero albums shows the no-created-albums tip.
        if (groupItems.get(groupPosition).getGroupName()
                .equals(context.getResources().getString(R.string.personalpage_album_created_by_user))) {

            groupHolder.noDataTipView.setText("");
            if (groupItems.get(groupPosition).getChildAlbumListData() == null || groupItems.get(groupPosition).getChildAlbumListData().size() < 1) {
                groupHolder.noDataTipView.setVisibility(View.VISIBLE);
                groupHolder.noDataTipView.setText(R.string.personalpage_no_create_album_tips);
            }
            
        } else if (groupItems.get(groupPosition).getGroupName()
                .equals(context.getResources().getString(R.string.personalpage_album_collected_by_user))) {
            groupHolder.noDataTipView.setText("");
            
            if (groupItems.get(groupPosition).getCollectedChildAlbumListData() == null || groupItems.get(groupPosition).getCollectedChildAlbumListData().size() < 1) {
                groupHolder.noDataTipView.setVisibility(View.VISIBLE);
                groupHolder.noDataTipView.setText(R.string.personalpage_no_collected_album_tips);
            }
            
        } else {
            // Groups matching neither name never show a tip.
            groupHolder.noDataTipView.setText("");
            groupHolder.noDataTipView.setVisibility(View.GONE);
        }
       

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        ChildViewHolder childHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.personal_album_list_childitem, null);
            childHolder = new ChildViewHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // Width is half of the smaller screen side less three 12-unit gaps, then scaled by 121/171
        // with integer division, and the height keeps 16:9. With 720 from getMinScreenSize:
        // (720-36)/2 = 342, 342*121/171 = 242, height 242*9/16 = 136.
        ViewGroup.LayoutParams lp = childHolder.thumbnail.getLayoutParams();
        lp.width = (CommonUtils.getMinScreenSize(context) - 12 * 3) / 2;
        lp.width = lp.width * 121 / 171;
        lp.height = lp.width * 9 / 16;
        childHolder.thumbnail.setLayoutParams(lp);

        ViewGroup.LayoutParams lpTopImg = childHolder.topImage.getLayoutParams();
        // The top image uses the same scaled width less 10, so with 720 it gets 232.
        lpTopImg.width = (CommonUtils.getMinScreenSize(context) - 12 * 3) / 2;
        lpTopImg.width = lpTopImg.width * 121 / 171 - 10;
        childHolder.topImage.setLayoutParams(lpTopImg);

        if (groupItems.get(groupPosition).getGroupName()
                .equals(context.getResources().getString(R.string.personalpage_album_created_by_user))) {

            // The created list must hold AlbumLessParam objects, or this cast fails.
            AlbumLessParam createdChildAlbumData = (AlbumLessParam) groupItems.get(groupPosition)
                    .getChildAlbumListData().get(childPosition);
            ThumbnailLoader.displayPoster(createdChildAlbumData.getCover_url(),
                    childHolder.thumbnail);
            childHolder.nameView.setText(createdChildAlbumData.getAname());
            childHolder.shareCountView.setText(createdChildAlbumData.getVideo_count());

            // Group 0 hides the creator name and icon; later groups show both.
            if (groupPosition == 0) {
                childHolder.creatorNameView.setVisibility(View.GONE);
                childHolder.creatorIcon.setVisibility(View.GONE);
            } else {
                childHolder.creatorNameView.setVisibility(View.VISIBLE);
                childHolder.creatorIcon.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind, so a recycled row reports the positions it is
            // bound to now; mode 1 marks a created album.
            childHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (callback != null) {
                        callback.itemSelectedCallback(1, groupPosition, childPosition);
                    }
                }
            });

        } else {

            // The collected list must hold Album objects, or this cast fails.
            Album collectedChildAlbumData = (Album) groupItems.get(groupPosition)
                    .getCollectedChildAlbumListData().get(childPosition);
            ThumbnailLoader.displayPoster(collectedChildAlbumData.getCover_url(),
                    childHolder.thumbnail);
            childHolder.nameView.setText(collectedChildAlbumData.getAname());
            childHolder.shareCountView.setText(collectedChildAlbumData.getVideo_count());

            if (groupPosition == 0) {
                childHolder.creatorNameView.setVisibility(View.GONE);
                childHolder.creatorIcon.setVisibility(View.GONE);
            } else {
                childHolder.creatorNameView.setVisibility(View.VISIBLE);
                childHolder.creatorIcon.setVisibility(View.VISIBLE);
                // Only collected albums fill in the creator name, taken from the album's owner
                // name.
                childHolder.creatorNameView.setText(collectedChildAlbumData.getOwner_name());
            }

            // Mode 2 marks a collected album; the positions are captured from this bind.
            childHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.itemSelectedCallback(2, groupPosition, childPosition);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list itself, so taps reach the caller only
        // through the item view's click listener set in getChildView.
        return false;
    }

    /**
     * Caches the title and tip views of one inflated group row.
     */
    static class GroupViewHolder {
        View     container;
        TextView titleView;
        TextView noDataTipView;
    }
    
    /**
     * Caches the views of one child row, found once when the row is inflated.
     */
    static class ChildViewHolder {
        ImageView topImage;
        ImageView thumbnail;
        TextView  nameView;
        TextView  shareCountView;
        TextView  creatorNameView;
        ImageView creatorIcon;
        
        View  itemView;

        ChildViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.childitem_video_thumbnail_img);
            topImage = (ImageView) view.findViewById(R.id.childitem_video_img_top);
            nameView = (TextView) view.findViewById(R.id.childitem_video_list_name);
            shareCountView = (TextView) view.findViewById(R.id.childitem_video_list_share_num);
            creatorNameView = (TextView) view.findViewById(R.id.childitem_video_list_creator_name);
            creatorIcon = (ImageView) view.findViewById(R.id.childitem_video_list_creator_icon);
            // itemView is the view that receives the click listener in getChildView.
            itemView = view.findViewById(R.id.personalalbumlist_childitem);
        }
    }

    public interface AlbumSelectionCallback {
        void itemSelectedCallback(int mode, int groupPosition, int childPosition);// mode:1 表示创建专辑,2表示收藏专辑

        void adapterCallBack(Bundle bundle);
    }

}
