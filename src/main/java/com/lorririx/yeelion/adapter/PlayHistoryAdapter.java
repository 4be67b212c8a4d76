/*
 * Shows play-history entries, each row with a title, a formatted date, a site icon and a delete
 * button whose taps go to the OnDelItemListener with the row position. The icon is a bundled
 * resource when the site has one. Otherwise a favicon URL is built from the entry's URL and looked
 * up as a file in a disk cache directory, named with Md5FileNameGenerator. On a cache miss the URL
 * is queued on DownloadManager2 with this adapter as listener. A successful download calls
 * notifyDataSetChanged, so rows bind again and recheck the cache, and unregisterListener detaches
 * the adapter.
 */
package com.lorririx.yeelion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorririx.yeelion.R;
import com.lorririx.yeelion.domain.PlayHistoryItem;
import com.lorririx.yeelion.download.DownloadManager2;
import com.lorririx.yeelion.util.CommonUtils;
import com.lorririx.yeelion.util.FileUtils;
import com.lorririx.yeelion.util.ThumbnailLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PlayHistoryAdapter extends BaseAdapter implements DownloadManager2.DownloadListener2 {
    
    /**
     * Created lazily on the first favicon lookup and reused after that.
     */
    private Md5FileNameGenerator fileNameGenerator;//图片url到本地文件路径转换.
    private OnDelItemListener deleteListener;
    
    static class ViewHolder{
        ImageView siteIcon;
        TextView titleView;
        TextView dateView;
        ImageView deleteView;
        
        ViewHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            siteIcon = (ImageView) view.findViewById(R.id.site_icon);
            titleView = (TextView) view.findViewById(R.id.title_view);
            dateView = (TextView) view.findViewById(R.id.date_view);
            deleteView = (ImageView) view.findViewById(R.id.del_view);
        }
    }
    
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PlayHistoryItem> items;

    /**
     * Leaves items null, so the list shows no rows until setItems is called.
     */
    public PlayHistoryAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    
    public PlayHistoryAdapter(Context context, ArrayList<PlayHistoryItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so getView only runs when items is set.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public PlayHistoryItem getItemAt(int position){
        return items == null ? null : items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.play_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The delete button is bound to the position captured here, so a recycled row reports its
        // current entry.
        PlayHistoryItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        loadSiteIcon(holder.siteIcon, item);
        holder.deleteView.setVisibility(View.VISIBLE);
        holder.dateView.setText(CommonUtils.formatDate(item.getDateTime().longValue()));
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(deleteListener != null){
                    deleteListener.onDelItemListener(position);
                }
            }
        });
        
        return convertView;
    }

    private void loadSiteIcon(ImageView siteIcon, PlayHistoryItem item){
 
        // A positive id means the site has a bundled icon; 0 or less falls through to the favicon
        // path.
        int iconId = ThumbnailLoader.getSiteIconRes(item.getSite());
        if(iconId > 0){
            siteIcon.setImageResource(iconId);
        }else{
            String faviconUrl = null;
            
            try {
                String url = item.getUrl();
                // An empty URL or any play style other than 0 shows the default icon and skips the
                // favicon lookup.
                if(TextUtils.isEmpty(url) || item.getPlayStyle() != 0){
                    ImageLoader.getInstance().displayImage(
                            ThumbnailLoader.drawableUri(R.drawable.site_default),
                            siteIcon);
                    return;
                }
                if(!url.startsWith("http")){
                    url = "http://" + url;
                }
                URL u = new URL(url);
                String host = u.getHost();

                int f = url.indexOf(host);
                int n = f + host.length();
                if(u.getPort() != -1){
                    n += 1 + String.valueOf(u.getPort()).length();
                }
                int last = n + 1;
                // When the URL ends right after host and port, there is no slash to keep, so
                // "/favicon.ico" is appended to the whole URL.
                if(last >= url.length()){
                    faviconUrl = url + "/favicon.ico";
                }
                else{
                    faviconUrl = url.substring(0, last) + "favicon.ico";
                }
 
            } catch (MalformedURLException e) {
                // A malformed URL leaves faviconUrl null, which falls through to the default icon
                // below.
                e.printStackTrace();
            }
            
            if(TextUtils.isEmpty(faviconUrl)){
                ImageLoader.getInstance().displayImage(
                        ThumbnailLoader.drawableUri(R.drawable.site_default),
                        siteIcon);
            }else{
                
                if(fileNameGenerator == null){
                    fileNameGenerator = new Md5FileNameGenerator();
                }
                
                String imageName = fileNameGenerator.generate(faviconUrl);
                
                // The cached file path is this directory plus the MD5-based name of the favicon
                // URL.
                final String diskCacheRoot = FileUtils.getOrCreateDir("/Android/data/com.lorririx.yeelion/.image/");
                
                String diskCachePath = diskCacheRoot + imageName;
                
                File diskCacheFile = new File(diskCachePath);
                
                // On a cache hit the file is shown, with the default icon as the fallback image in
                // the display options.
                if(diskCacheFile.exists()){
                    ImageLoader.getInstance().displayImage(
                                "file://" + diskCachePath, siteIcon,
                                ThumbnailLoader.buildDisplayOptions(false,
                                        R.drawable.site_default));
                }else{
                    // On a miss the default icon is shown at once, and this adapter is registered
                    // before the download is queued so that onComplete can refresh the rows.
                    ImageLoader.getInstance().displayImage(
                            ThumbnailLoader.drawableUri(R.drawable.site_default),
                            siteIcon);
                    DownloadManager2.getInstance().addListener(this);
                    DownloadManager2.getInstance().enqueue(faviconUrl);
                }                
            }
        }
    }

    public ArrayList<PlayHistoryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<PlayHistoryItem> items) {
        this.items = items;
    }

    public OnDelItemListener getDeleteListener() {
        return deleteListener;
    }

    public void setDeleteListener(OnDelItemListener deleteListener) {
        this.deleteListener = deleteListener;
    }
    
    public interface OnDelItemListener{
        public void onDelItemListener(int position);
    }
    
    /**
     * Removes this adapter from DownloadManager2; until this is called, the manager keeps it as a
     * listener.
     */
    public void unregisterListener(){
        DownloadManager2.getInstance().removeListener(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(String url, String file, boolean success) {
        // A failed download leaves the default icon; success rebinds every visible row so the
        // cached favicon can be found.
        if(success){
            notifyDataSetChanged();
        }
    }

    @Override
    public void onProgress(long current, long total) {
    }
}
