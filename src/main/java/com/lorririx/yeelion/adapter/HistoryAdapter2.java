/*
 * Binds a list of HistoryItem entries to list rows, choosing between two row layouts by item type
 * and filling ordinary rows with title, url and a site icon. The icon comes from a bundled
 * resource when the site has one. Otherwise it comes from a favicon file cached on external
 * storage under an MD5-derived name. When that file is absent, the adapter shows a default icon,
 * registers itself with DownloadManager2 and enqueues the favicon URL. A successful completion
 * then calls notifyDataSetChanged so visible rows bind again and pick up the cached file. Callers
 * supply the list through setItems and detach from the download manager with unregisterListener.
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
import com.lorririx.yeelion.domain.HistoryItem;
import com.lorririx.yeelion.download.DownloadManager2;
import com.lorririx.yeelion.util.FileUtils;
import com.lorririx.yeelion.util.ThumbnailLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class HistoryAdapter2 extends BaseAdapter implements DownloadManager2.DownloadListener2 {
	private LayoutInflater inflater = null;
	private ArrayList<HistoryItem> items = null;
	/**
	 * Created lazily on the first favicon lookup and reused, it turns a favicon URL into the file
	 * name checked in the cache directory.
	 */
	private Md5FileNameGenerator fileNameGenerator;

	public HistoryAdapter2(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public HistoryItem getItemAt(int position) {
		// Returns null when no list is set; otherwise the position must be in range, since it is
		// not checked here.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 2 items map to view type 1 and everything else to 0, matching getViewTypeCount of
		// 2, so the list only recycles a row into a position that needs the same layout.
		HistoryItem i = getItemAt(position);
		if (i != null && i.getType() == 2) {
			return 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items is assumed non-null here because getCount reports 0 rows without a list.
		HistoryItem i = items.get(position);

		HistoryViewHolder holder = null;

		if (convertView == null) {
			// The layout is picked only when inflating; recycled rows already have the right
			// layout thanks to getItemViewType.
			if (i.getType() == 2) {
				convertView = inflater.inflate(R.layout.history_list_lastitem,null);
			} else {
				convertView = inflater.inflate(R.layout.history_list_item, null);
			}
			holder = new HistoryViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		// type 2 rows keep the layout as inflated
		if (i.getType() != 1 && i.getType() != 2) {
			holder.titleView.setText(i.getTitle());
			holder.urlView.setText(i.getUrl());
			// Visibility is reset because a recycled type 0 row may previously have shown a type 1
			// item that hid the url.
			holder.urlView.setVisibility(View.VISIBLE);
			loadSiteIcon(holder.siteIcon, i);
		} else if (i.getType() == 1) {
			// Type 1 rows show only the title with a fixed search icon.
			holder.titleView.setText(i.getTitle());
			holder.urlView.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(ThumbnailLoader.drawableUri(R.drawable.search),holder.siteIcon);
		}

		return convertView;
	}

	/**
	 * Tries icon sources in order: a bundled per-site resource, a cached favicon file, then the
	 * default icon while the favicon downloads.
	 */
	private void loadSiteIcon(ImageView view, HistoryItem item) {
		int resId = ThumbnailLoader.getSiteIconRes(item.getSite());

		if (resId > 0) { // 自定义图标
			view.setImageResource(resId);
		} else {
			String favicon = null;
			try {
				String url = item.getUrl();
				if (TextUtils.isEmpty(url)) {
					ImageLoader.getInstance().displayImage(
							ThumbnailLoader.drawableUri(R.drawable.site_default),
							view);
					return;
				}
				if (!url.startsWith("http")) {
					url = "http://" + url;
				}
				URL u = new URL(url);
				String h = u.getHost();
				int hi = url.indexOf(h) + h.length() + 1;
				if (hi >= url.length()) {
					favicon = url + "/favicon.ico";
				} else {
					favicon = url.substring(0, hi) + "favicon.ico";
				}
			} catch (MalformedURLException e) {
				// A malformed URL leaves favicon null, which the next check turns into the default
				// icon.
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(favicon)) {
				ImageLoader.getInstance().displayImage(
						ThumbnailLoader.drawableUri(R.drawable.site_default),
						view);
				return;
			} else {
				if (fileNameGenerator == null) {
					fileNameGenerator = new Md5FileNameGenerator();
				}
				// The cache path is the directory returned by FileUtils.getOrCreateDir for that
				// relative path plus the MD5 name of the favicon URL.
				String iconfile = FileUtils.getOrCreateDir("/Android/data/com.lorririx.yeelion/.image/") + fileNameGenerator.generate(favicon);
				if (new File(iconfile).exists()) {
					ImageLoader.getInstance().displayImage("file://" + iconfile, view,ThumbnailLoader.buildDisplayOptions(false, R.drawable.site_default));
				} else {
					// Shows the default icon now and registers before enqueueing so the completion
					// callback reaches this adapter.
					ImageLoader.getInstance().displayImage(ThumbnailLoader.drawableUri(R.drawable.site_default),view);
					DownloadManager2.getInstance().addListener(this);
					DownloadManager2.getInstance().enqueue(favicon);
				}
			}
		}
	}

	public ArrayList<HistoryItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<HistoryItem> items) {
		this.items = items;
	}

	class HistoryViewHolder {
		ImageView siteIcon;
		TextView titleView;
		TextView urlView;

		HistoryViewHolder(View view) {
			bindViews(view);
		}

		private void bindViews(View view) {
			siteIcon = (ImageView) view.findViewById(R.id.site_icon);
			titleView = (TextView) view.findViewById(R.id.title_view);
			urlView = (TextView) view.findViewById(R.id.url_view);
		}
	}

	/**
	 * Removes the registration made by loadSiteIcon; call it when the adapter is no longer shown.
	 */
	public void unregisterListener() {
		DownloadManager2.getInstance().removeListener(this);
	}

	@Override
	public void onStart() {
		
		
	}

	@Override
	public void onComplete(String url, String localFile, boolean result) {
		// Any successful download refreshes the list, whatever URL it was for; failed downloads
		// leave the default icon in place.
		if(result){
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void onProgress(long total, long read) {
		
		
	}
}
