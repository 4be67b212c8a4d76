/*
 * Binds a list of search result entries to list rows, choosing one of three layouts from each
 * entry's type number. Types 1 to 4 get a main row with a cover, details, a site picker and
 * episode buttons; type 6 gets a user album row; type 99 gets a row of two thumbnail tiles.
 * getView sends each position to the matching builder, and each builder reuses a recycled row
 * through a view holder kept in the row's tag. Clicks go to the SearchItemClickListener passed to
 * the constructor, except album rows, which open the album page themselves. Tile sizes come from
 * fields that getView recomputes, so loadCover depends on getView having set them first.
 */
package com.lorririx.yeelion.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorririx.smart.common.util.HttpUtil;
import com.lorririx.smart.common.util.ResourceUtils;
import com.lorririx.smart.common.util.SiteUtil;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.activity.AlbumDetailActivity;
import com.lorririx.yeelion.activity.SearchResultActivity;
import com.lorririx.yeelion.callback.ItemClickListener;
import com.lorririx.yeelion.callback.SearchItemClickListener;
import com.lorririx.yeelion.database.AppPreferences;
import com.lorririx.yeelion.domain.ContentSearchItem;
import com.lorririx.yeelion.domain.SearchChildBaseItem;
import com.lorririx.yeelion.domain.SearchChildMainItem;
import com.lorririx.yeelion.domain.SearchChildOtherItem;
import com.lorririx.yeelion.util.ActivityUtils;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.LogUtils;
import com.lorririx.yeelion.util.StatUtil;
import com.lorririx.yeelion.util.StormUtils;
import com.lorririx.yeelion.util.ThumbnailLoader;
import com.lorririx.yeelion.view.SearchSiteDialog;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: getItems returns this same list and setItems swaps in another
     * one.
     */
    private ArrayList<SearchChildBaseItem> items;
    private LayoutInflater inflater;
    private Context context;
    private SearchItemClickListener itemClickListener;
    /**
     * Holds only the most recently opened site dialog; showSiteDialog replaces it each time, and
     * the dialog's item listener dismisses it through this field.
     */
    private SearchSiteDialog siteDialog;

    private DisplayImageOptions thumbnailOptions;
    private DisplayImageOptions coverOptions;
    /**
     * Gap in pixels used by the column width formula, which subtracts four of these from the
     * screen width.
     */
    private int gridSpacing;
    /**
     * hasStarStatusHeader compares this with 2, and only that value turns on the status headers.
     */
    private int searchType;

    /**
     * Short side of the screen in pixels, measured once in the constructor; tile width is derived
     * from this, not from the parent width.
     */
    private int screenWidth;
    private int columnWidth;
    private int imageHeight;
    /**
     * Multiplied by columnWidth to get the tile height, so the height is 9/16 of the width.
     */
    private double coverRatio = 0.5625; // 封面宽高比例
    /**
     * Every episode view of one kind is given this same instance, and each create call resets its
     * margins before assigning it.
     */
    private LinearLayout.LayoutParams tvEpisodeParams;
    private LinearLayout.LayoutParams varietyEpisodeParams;

    /**
     * Parent width seen by the previous getView call; a different width triggers recomputing the
     * tile size.
     */
    private int lastWidth;
    /**
     * Becomes true once an album row has shown the more-album title.
     */
    private boolean moreAlbumShown = false;
    /**
     * Position of the album row that owns the more-album title, or -1 until one has been bound.
     */
    private int moreAlbumPosition = -1;
    /**
     * Fixed at construction; when false, no album row shows the more-album title.
     */
    private boolean showMoreAlbum = false;

    /**
     * The activity is used as the context for inflating, strings, dialogs and navigation.
     * showSiteDialog later casts it to Activity, and album clicks cast it to SearchResultActivity.
     */
    public SearchResultAdapter(Activity activity, SearchItemClickListener listener, ArrayList<SearchChildBaseItem> items,
            int searchType, boolean showMoreAlbum) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
        this.searchType = searchType;
        this.itemClickListener = listener;
        this.showMoreAlbum = showMoreAlbum;

        thumbnailOptions = ThumbnailLoader.buildDisplayOptions(false, R.drawable.video_default_thumbnail);
        coverOptions = ThumbnailLoader.buildDisplayOptions(false, R.drawable.video_bg_ver); // 封面大图

        // Pixel gap fed into the column width calculation in getView.
        gridSpacing = 8;

        // 初始化剧集布局参数，防止滑动的过程中new对象
        tvEpisodeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        varietyEpisodeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Measured once here, so a later rotation does not change the tile size.
        screenWidth = StormUtils.getScreenShortSide(activity);
    }

    public ArrayList<SearchChildBaseItem> getItems() {
        return items;
    }

    /**
     * Swaps the list reference and asks the list to rebind; the more-album flags keep their
     * values.
     */
    public void setItems(ArrayList<SearchChildBaseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null list shows as an empty list.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns null only when the list itself is null; position must be in range.
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are the positions themselves, so the same id maps to a different entry once the list
        // changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's own type number is used directly as its view type.
        SearchChildBaseItem item = items.get(position);
        return item.getType();
    }

    @Override
    public int getViewTypeCount() {

        // ListView needs every view type to be below this count. The types handled here (1 to 4, 6
        // and 99) are all under 100, so a recycled row is only passed back to the builder that
        // made its layout.
        return 100;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (items == null) {
            return null;
        }

        int width = parent.getWidth();
        // Only a change in width is checked here. The new size comes from the screen short side,
        // so each recompute gives the same numbers.
        if (lastWidth != width) {
            lastWidth = width;
            // 计算封面宽度
            columnWidth = (screenWidth - gridSpacing * 4) / 2;
            imageHeight = (int) (columnWidth * coverRatio);
        }

        SearchChildBaseItem item = items.get(position);
        if (item == null) {
            return null;
        }

        // For a type outside these cases, convertView is returned unchanged, and it may be null.
        switch (item.getType()) {
        case 1:
        case 2:
        case 3:
        case 4:
            // 均为次主条目
            itemView = getMainItemView(position, convertView, item);
            break;
        case 6:
            // 用户专辑
            itemView = getAlbumItemView(position, convertView, item);
            break;
        case 99:
            // 其他条目
            itemView = getOtherItemView(position, convertView, item);
            break;
        default:
            break;
        }

        return itemView;
    }

    /**
     * Builds a row for a film or series. The shared cover size and the listener must be set before
     * binding, and any binding exception is caught so the row is still returned.
     */
    @SuppressLint("InflateParams")
    private View getMainItemView(final int position, View convertView, SearchChildBaseItem item) {
        View view = convertView;
        final MainItemHolder holder;
        // A new row is inflated without a parent, and its child views are looked up once and
        // stored in the holder kept in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.search_result_list_item_main, null);
            holder = new MainItemHolder();

            holder.mainLayout = (RelativeLayout) view.findViewById(R.id.search_result_item_main_layout); // 条目中的主项
            holder.lineUpImage = (ImageView) view.findViewById(R.id.search_result_item_line_up); // 分割线
            holder.titleText = (TextView) view.findViewById(R.id.search_result_item_title); // title标题
            holder.coverImage = (ImageView) view.findViewById(R.id.search_result_item_imageView); // 封面
            holder.nameText = (TextView) view.findViewById(R.id.search_result_item_name); // 电影、电视剧名字
            holder.actorsText = (TextView) view.findViewById(R.id.search_result_item_actors); // 演员
            holder.attributeText = (TextView) view.findViewById(R.id.search_result_item_attribute); // 地区/年代/类型
            holder.updateToText = (TextView) view.findViewById(R.id.search_result_item_update_to); // 更新至

            holder.sitesImage = (ImageView) view.findViewById(R.id.search_result_item_sites_image); // 站点图标
            holder.sitesText = (TextView) view.findViewById(R.id.search_result_item_sites_text); // 站点名称
            holder.sitesLayout = (RelativeLayout) view.findViewById(R.id.search_result_item_sites_layout); // 站点条目布局

            holder.episodeLayout = (LinearLayout) view.findViewById(R.id.search_result_item_episode); // 剧集布局

            view.setTag(holder);
        } else {
            holder = (MainItemHolder) view.getTag();
            // Episode buttons are added again on every bind, so a recycled row must drop the
            // previous entry's buttons first or they would pile up.
            holder.episodeLayout.removeAllViews();
        }

        // The cast requires entries of types 1 to 4 to be SearchChildMainItem. When content is
        // missing, the row comes back showing whatever a recycled view last held.
        final ContentSearchItem content = ((SearchChildMainItem) item).getContentItem();
        if (null == content) {
            return view;
        }
        // Any exception during binding is printed, and the partly filled row is still returned so
        // one bad entry does not stop the list.
        try {
            // Status headers separate runs of entries with the same star status; when no header
            // applies, both the divider line and the title are hidden.
            if (hasStarStatusHeader(position, content)) {
                // 显示追星状态title标题
                holder.lineUpImage.setVisibility(View.VISIBLE);
                holder.titleText.setVisibility(View.VISIBLE); // title标题
                holder.titleText.setText(content.getStarStatus());
            } else {
                holder.lineUpImage.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.GONE); // title标题
            }

            // Both are made visible first because a recycled row may come from a type 1 entry that
            // hid them.
            holder.updateToText.setVisibility(View.VISIBLE);
            holder.episodeLayout.setVisibility(View.VISIBLE);
            switch (item.getType()) {
            case 1:
                // 电影
                holder.updateToText.setVisibility(View.GONE);
                holder.episodeLayout.setVisibility(View.GONE);
                break;
            case 2:
                // Type 2 shows up to six episode buttons, or five when the screen's smaller side
                // is at most 480. For example, 10 episodes on a 720 screen gives min(10, 6) = 6.
                int numLines = 6;
                if (CommonUtils.getMinScreenSize(context) <= 480) {
                    numLines = 5;
                }
                int size = content.getHas().size() <= numLines ? content.getHas().size() : numLines;

                // 加载剧集
                addMainEpisodes(content, holder.episodeLayout, size);
                // 更新至
                setUpdateText(content, holder);
                break;
            case 3:
                // Type 3 always caps at six buttons, whatever the screen size.
                size = content.getHas().size() <= 6 ? content.getHas().size() : 6;

                // 加载剧集
                addMainEpisodes(content, holder.episodeLayout, size);
                // 更新至
                setUpdateText(content, holder);
                break;
            case 4:
                // 综艺
                size = content.getHas().size() <= 3 ? content.getHas().size() : 3;
                // Variety episodes are stacked vertically, at most three of them.
                addVarietyEpisodes(content, holder.episodeLayout, size);
                // 更新至
                setUpdateText(content, holder);
                break;
            default:
                break;
            }

            // Main rows pass loadBigPic false, so the cover keeps the size its layout gives it;
            // only grid tiles are resized.
            loadCover(content, holder.coverImage, coverOptions, ResourceUtils.drawableUri(R.drawable.video_bg_ver),
                    false); // 竖版封面大图使用特殊的options加载

            holder.nameText.setText(content.getTitle());
            // Actors are joined with a slash after each name, then the last slash is cut. [A, B]
            // gives A/B/ and then A/B; an empty list stays an empty string.
            String actorStr = "";
            for (String actor : content.getActors()) {
                actorStr = actorStr + actor + "/";
            }
            if (actorStr.length() > 1) {
                actorStr = actorStr.substring(0, actorStr.length() - 1);
            }
            holder.actorsText.setText(context.getString(R.string.search_result_actors_replace, actorStr));

            // Commas in the style list become slashes, so the line reads area/year/style.
            String style = content.getStyleL().replaceAll(",", "/");
            holder.attributeText.setText(content.getAreaL() + "/" + content.getYear() + "/" + style);

            // A copy of the site keys, captured by the click listener and passed to the site
            // dialog.
            final ArrayList<String> siteNames = new ArrayList<String>();
            if (content.getSites() != null && content.getSites().size() > 0) {
                for (int i = 0; i < content.getSites().size(); i++) {
                    siteNames.add(content.getSites().get(i));
                }

                // The current site is chosen by sitePosition, which the site dialog updates, so it
                // must be a valid index into the site list.
                String url = SiteUtil.getSiteIconUri(content.getSites().get(content.getSitePosition()));
                ImageLoader.getInstance().displayImage(url, holder.sitesImage);
                holder.sitesText.setText(SiteUtil.getSiteName(content.getSites().get(content.getSitePosition())));

                if (siteNames.size() > 1) {
                    // 有多个站点
                    // 点击显示站点选择对话框
                    holder.sitesText.setBackgroundResource(R.drawable.search_result_sites_backgroundk); // 站点文字背景图
                    // A new listener is attached on each bind so that it captures this entry's
                    // content and sites, not those of the row's previous entry.
                    holder.sitesLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        @SuppressLint("NewApi")
                        public void onClick(View v) {
                            showSiteDialog(siteNames, content);
                        }
                    });
                } else {
                    // 只有一个站点
                    holder.sitesText.setBackgroundResource(0); // 去除站点文字背景图
                    holder.sitesLayout.setOnClickListener(null);
                }
            } else {
                // With no sites, any pending icon load is cancelled so a late download cannot land
                // in this recycled view; the site area is then cleared and made unclickable.
                ImageLoader.getInstance().cancelDisplayTask(holder.sitesImage);
                holder.sitesImage.setImageDrawable(null);
                holder.sitesText.setText("");
                holder.sitesText.setBackgroundResource(0);
                holder.sitesLayout.setOnClickListener(null);
            }

            // 条目点击事件
            holder.mainLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A finished series opens at index 0, an ongoing one at its last listed
                    // episode: with 12 entries in has, that is index 11.
                    int index = 0;
                    if (content.getFinish() == 1) {
                        index = 0; // 完结则播放第一集
                    } else {
                        index = content.getHas().size() - 1; // 否则播放更新至的最后一集
                    }
                    itemClickListener.onItemClickForMainItem(content, index);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Opens a new dialog listing the entry's sites, sized by the screen short side. Picking one
     * stores the site and its index on the content object itself, then rebinds the list so the row
     * shows the chosen site.
     */
    private void showSiteDialog(final ArrayList<String> siteNames, final ContentSearchItem content) {
        siteDialog = new SearchSiteDialog(context);
        siteDialog.setParam(siteNames, StormUtils.getScreenShortSide((Activity) context));
        siteDialog.setListener(new ItemClickListener() {
            @Override
            public void OnItemClick(int which) {
                content.setCurStie(siteNames.get(which));
                content.setSitePosition(which);
                siteDialog.dismiss();
                notifyDataSetChanged();
            }
        });
        siteDialog.setCanceledOnTouchOutside(true);
        siteDialog.show();
    }

    /**
     * 是否需要显示追星状态的标题头
     */
    private boolean hasStarStatusHeader(int position, ContentSearchItem content) {
        // A header appears only for search type 2, on the first row of each run of equal,
        // non-empty statuses. For example, statuses A, A, B give headers at rows 0 and 2. The
        // previous entry is cast to SearchChildMainItem, so it must be one.
        if (searchType != 2) {
            return false;
        } else if (content.getStarStatus() == null || "".equals(content.getStarStatus())) {
            return false;
        } else if (position == 0) {
            return true;
        } else {
            if (((SearchChildMainItem) items.get(position - 1)).getContentItem().getStarStatus() == null) {
                return true;
            } else {
                if (!content.getStarStatus().equals(((SearchChildMainItem) items.get(position - 1)).getContentItem()
                        .getStarStatus())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Builds a user album row from the same ContentSearchItem type the main rows use, but reads
     * several of its fields for album-specific text.
     */
    @SuppressLint("InflateParams")
    private View getAlbumItemView(int position, View convertView, SearchChildBaseItem item) {
        View view = convertView;
        AlbumItemHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.search_album_list_childitem, null);
            holder = new AlbumItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (AlbumItemHolder) view.getTag();
        }

        final ContentSearchItem content = ((SearchChildMainItem) item).getContentItem();
        // moreAlbumShown is only ever set to true. So the more-album title belongs to the first
        // album row bound while showMoreAlbum is set, and is hidden on every other row.
        if (showMoreAlbum && (!moreAlbumShown || moreAlbumPosition == position)) {
            // The more-album header forwards its click only when a listener was given.
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickForMoreAlbum();
                    }
                }
            });
            moreAlbumShown = true;
            moreAlbumPosition = position;
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        // Album covers go through ThumbnailLoader.displayPoster instead of loadCover, so they skip
        // the tile resizing and the offline fallback.
        ThumbnailLoader.displayPoster(content.getCoverUrl(), holder.thumbnail);
        holder.nameText.setText(content.getTitle());
        // lastSeq fills the share-number text and the area field fills the creator name.
        holder.shareNumText.setText(content.getLastSeq());
        holder.creatorNameText.setVisibility(View.VISIBLE);
        holder.creatorIcon.setVisibility(View.VISIBLE);
        holder.creatorNameText.setText(content.getAreaL());

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The album page receives the entry id as aid and its total as uid, tagged as
                // coming from search. An event is counted before the page opens with the left
                // slide animation.
                Bundle bundle = new Bundle();
                bundle.putString("aid", content.getId() + "");
                bundle.putString("uid", content.getTotal() + "");
                bundle.putString("fromTag", "Search");
                StatUtil.onEventWithParam(context, "user_album_page_display", "1");
                LogUtils.logVerbose("xq", "计数  user_album_page_display 1");
                ActivityUtils.startActivityWithLeftAnim((SearchResultActivity) context, AlbumDetailActivity.class,
                        bundle, false);
            }
        });
        return view;
    }

    @SuppressLint("InflateParams")
    private View getOtherItemView(int position, View convertView, SearchChildBaseItem item) {
        View view = convertView;
        OtherItemHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.search_result_list_item_other, null);
            holder = new OtherItemHolder();

            holder.leftLayout = (RelativeLayout) view.findViewById(R.id.search_result_item_other_layout_left); // 左边部分布局
            holder.leftImage = (ImageView) view.findViewById(R.id.search_result_item_other_imageview_left); // 左边图片
            holder.leftTitle = (TextView) view.findViewById(R.id.search_result_item_other_title_left); // 左边标题

            holder.rightLayout = (RelativeLayout) view.findViewById(R.id.search_result_item_other_layout_right); // 右边部分布局
            holder.rightImage = (ImageView) view.findViewById(R.id.search_result_item_other_imageview_right); // 右边图片
            holder.rightTitle = (TextView) view.findViewById(R.id.search_result_item_other_title_right); // 右边标题

            view.setTag(holder);
        } else {
            holder = (OtherItemHolder) view.getTag();
        }

        // Each row holds up to two entries: the first is required, and the second may be missing.
        final ContentSearchItem content = ((SearchChildOtherItem) item).getFirstItem();
        final ContentSearchItem content2 = ((SearchChildOtherItem) item).getSecondItem();
        if (null == content) {
            return view;
        }

        // Tiles pass loadBigPic true, so each image is resized to the computed column size.
        loadCover(content, holder.leftImage, thumbnailOptions, ResourceUtils.drawableUri(R.drawable.video_default_thumbnail),
                true);
        // Titles are capped at the tile width so a long name stays within its column.
        holder.leftTitle.setMaxWidth(columnWidth);
        holder.leftTitle.setText(content.getTitle());
        holder.leftLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tile click always opens its entry at episode index 0.
                itemClickListener.onItemClickForMainEpisodeItem(content, 0);
            }
        });

        if (content2 == null) { // 只有左边的图文条目
            // Hiding the right tile also stops a recycled row from showing an old second entry.
            holder.rightLayout.setVisibility(View.GONE);
        } else { // 也有右边的图文条目
            holder.rightLayout.setVisibility(View.VISIBLE);
            loadCover(content2, holder.rightImage, thumbnailOptions,
                    ResourceUtils.drawableUri(R.drawable.video_default_thumbnail), true);
            holder.rightTitle.setMaxWidth(columnWidth);
            holder.rightTitle.setText(content2.getTitle());
            holder.rightLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClickForMainEpisodeItem(content2, 0);
                }
            });

        }

        return view;
    }

    /**
     * Resizes the image only when asked to and only when its width differs, which avoids a new
     * layout request on each bind. The layout params are cast to RelativeLayout.LayoutParams, so a
     * resized image must sit inside a RelativeLayout.
     */
    private void loadCover(ContentSearchItem content, ImageView imageView, DisplayImageOptions options,
            String smallPicUrl, boolean loadBigPic) {
        // 调整封面的宽度和高度
        LayoutParams layoutParams = imageView.getLayoutParams();
        if (loadBigPic && layoutParams.width != columnWidth) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.width = columnWidth;
            params.height = imageHeight;
            imageView.setLayoutParams(params);
        }

        // 加载图片，网络模式不为0且网络不可用时，显示本地默认图
        if (AppPreferences.getInstance(context).getNetMode() != 0
                && !HttpUtil.isNetworkAvailable(context)) {
            // The fallback is a local drawable URI, shown with the loader's default options rather
            // than the options passed in.
            ImageLoader.getInstance().displayImage(smallPicUrl, imageView);
        } else {
            ImageLoader.getInstance().displayImage(content.getCoverUrl(), imageView, options);
        }
    }

    /**
     * A finish value of 0 shows the updated-to text in the update color. Any other value shows the
     * all-episodes text in the ababab color.
     */
    private void setUpdateText(ContentSearchItem content, MainItemHolder holder) {
        // 未完结
        if (content.getFinish() == 0) {
            String updateToText = context.getString(R.string.search_result_seq_replace, content.getLastSeq());
            holder.updateToText.setText(updateToText);
            holder.updateToText.setTextColor(context.getResources().getColor(R.color.search_result_updateto_color));
        } else {
            holder.updateToText.setText(context.getString(R.string.search_result_allseq_replace, content.getLastSeq()));
            holder.updateToText.setTextColor(context.getResources().getColor(R.color.ababab_share_num_color));
        }
    }

    /**
     * 添加横向排列的剧集
     * 
     * @param showSize
     *            {显示集数的个数}
     */
    private void addMainEpisodes(final ContentSearchItem content, LinearLayout episodeLayout, final int showSize) {
        // With no content, the whole episode area is hidden.
        if (content == null) {
            episodeLayout.setVisibility(View.GONE);
            return;
        }

        // Orientation is set on every bind because the same layout also holds the vertical variety
        // list.
        episodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        int size = 0;
        // showSize must not exceed the size of has, which every caller guarantees by taking the
        // smaller of the two.
        if (content.getFinish() == 0) {
            // 倒序显示showSize个
            for (int i = content.getHas().size() - 1; i >= content.getHas().size() - showSize; i--) {
                // An ongoing show counts down from the latest entry: 10 entries with showSize 6
                // add indices 9 down to 4. A finished show adds indices 0 to 5 instead.
                episodeLayout.addView(createTvEpisodeView(content, i));
            }
        } else {
            // 顺序显示showSize个
            while (size < showSize) {
                episodeLayout.addView(createTvEpisodeView(content, size));
                size++;
            }
        }
    }

    /**
     * Inflates a new button on every call. The shared params object gets the tv spacing dimension
     * as its margin on all four sides.
     */
    @SuppressLint("InflateParams")
    private View createTvEpisodeView(final ContentSearchItem content, final int index) {
        View view = inflater.inflate(R.layout.search_result_list_episode_item_tv, null);
        int spacing = (int) context.getResources().getDimension(R.dimen.search_result_tv_spacing);
        tvEpisodeParams.setMargins(spacing, spacing, spacing, spacing);
        view.setLayoutParams(tvEpisodeParams);

        TextView textView = (TextView) view.findViewById(R.id.search_result_tv_episode_item);
        textView.setText(content.getHas().get(index));
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The captured index is the position in has, and it is passed on as the episode
                // index.
                itemClickListener.onItemClickForMainEpisodeItem(content, index);
            }
        });

        return view;
    }

    /**
     * 添加综艺节目剧集
     * 
     * @param showSize
     *            {显示集数}
     */
    @SuppressLint("InflateParams")
    private void addVarietyEpisodes(final ContentSearchItem content, LinearLayout episodeLayout, final int showSize) {
        if (content == null) {
            episodeLayout.setVisibility(View.GONE);
            return;
        }

        // Same counting as addMainEpisodes, but the buttons are stacked vertically.
        episodeLayout.setOrientation(LinearLayout.VERTICAL);

        if (content.getFinish() == 0) {
            // 倒序显示showSize个
            for (int i = content.getHas().size() - 1; i >= content.getHas().size() - showSize; i--) {
                // An ongoing show lists its newest episodes first; a finished one lists from index
                // 0.
                episodeLayout.addView(createVarietyEpisodeView(content, i));
            }
        } else {
            // 顺序显示showSize个
            for (int i = 0; i < showSize; i++) {
                episodeLayout.addView(createVarietyEpisodeView(content, i));
            }
        }
    }

    /**
     * Each variety row takes the full width and uses the variety spacing as its margin on all
     * sides.
     */
    @SuppressLint("InflateParams")
    private View createVarietyEpisodeView(final ContentSearchItem content, final int index) {
        View view = inflater.inflate(R.layout.search_result_list_episode_item_variety, null);
        int spacing = (int) context.getResources().getDimension(R.dimen.search_result_variety_spacing);
        varietyEpisodeParams.setMargins(spacing, spacing, spacing, spacing);
        view.setLayoutParams(varietyEpisodeParams);

        TextView textView = (TextView) view.findViewById(R.id.search_result_variety_episode_item);
        // Each line reads episode-title; for example, a has entry 20 with title Show gives
        // 20-Show.
        String name = content.getHas().get(index) + "-" + content.getTitle();
        textView.setText(name);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.onItemClickForMainEpisodeItem(content, index);
            }
        });

        return view;
    }

    /**
     * Looks up the album row's views once. itemView is the clickable body of the row, and
     * titleLayout is the more-album header.
     */
    static class AlbumItemHolder {

        ImageView thumbnail;
        TextView nameText;
        TextView shareNumText;
        TextView creatorNameText;
        ImageView creatorIcon;

        View itemView;
        RelativeLayout titleLayout;

        AlbumItemHolder(View convertView) {
            bindViews(convertView);
        }

        private void bindViews(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.childitem_video_thumbnail_img);
            nameText = (TextView) view.findViewById(R.id.childitem_video_list_name);
            shareNumText = (TextView) view.findViewById(R.id.childitem_video_list_share_num);
            creatorNameText = (TextView) view.findViewById(R.id.childitem_video_list_creator_name);
            creatorIcon = (ImageView) view.findViewById(R.id.childitem_video_list_creator_icon);
            itemView = view.findViewById(R.id.personalalbumlist_childitem);
            titleLayout = (RelativeLayout) view.findViewById(R.id.search_album_title);
        }
    }

    /**
     * Cached views of a main row. episodeLayout is emptied and refilled on each bind.
     */
    private static class MainItemHolder {
        RelativeLayout mainLayout;
        ImageView lineUpImage;
        TextView titleText;
        ImageView coverImage;
        TextView nameText;
        TextView actorsText;
        TextView attributeText;
        TextView updateToText;

        ImageView sitesImage;
        TextView sitesText;
        RelativeLayout sitesLayout;

        LinearLayout episodeLayout;
    }

    /**
     * Cached views of a two-tile row, one group for the left tile and one for the right.
     */
    private static class OtherItemHolder {
        RelativeLayout leftLayout;
        ImageView leftImage;
        TextView leftTitle;

        RelativeLayout rightLayout;
        ImageView rightImage;
        TextView rightTitle;
    }

}
