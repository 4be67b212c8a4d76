/*
 * Fills history rows with a title, a URL, a site icon and an optional delete button, and reports
 * delete taps through DelItemListener. The site icon comes from a bundled resource when
 * ThumbnailLoader knows the site. Otherwise it comes from a favicon cached on disk under an
 * MD5-derived file name. A missing favicon shows the default drawable and is queued on the
 * DownloadManager2 singleton, with this adapter registered as its listener. A successful download
 * redraws the list so the icon lookup runs again, and unregisterCallback removes the registration.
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

/**
 *  历史记录列表适配器
 */
public class HistoryBaseAdapter extends BaseAdapter implements DownloadManager2.DownloadListener2 {
	/**
	 * When false, getView hides the delete button on every row.
	 */
	protected boolean showDeleteButton = true;
	private Context context;
	/**
	 * Created on the first favicon lookup and reused afterwards; MD5 naming always maps the same
	 * URL to the same cache file name.
	 */
	private Md5FileNameGenerator fileNameGenerator;
	private LayoutInflater inflater;
	private ArrayList<HistoryItem> items;
	private DelItemListener listener;
	
	public HistoryBaseAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public HistoryBaseAdapter(Context context, ArrayList<HistoryItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getHistoryItem(position);
	}

	public HistoryItem getHistoryItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		HistoryViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.history_list_item, null);
			holder = new HistoryViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HistoryViewHolder) view.getTag();
		}

		HistoryItem item = items.get(position);

		holder.titleView.setText(item.getTitle());

		holder.urlView.setText(item.getUrl());

		loadSiteIcon(holder.siteIcon, item);

		if (showDeleteButton)
			holder.deleteView.setVisibility(View.VISIBLE);
		else
			holder.deleteView.setVisibility(View.GONE);

		// A new listener is set on each bind so that a recycled row reports the position it shows
		// now, not the one it was created for.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onDelItemListener(position);
			}
		});

		return view;
	}

	private void loadSiteIcon(ImageView view, HistoryItem item) {

		// A known site's bundled icon wins, and no favicon lookup or download is made for it.
		int iconRes = ThumbnailLoader.getSiteIconRes(item.getSite());
		if (iconRes > 0) {
			view.setImageResource(iconRes);
			return;
		}

		String faviconUrl = null;
		try {
			String url = item.getUrl();
			if (TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(
						ThumbnailLoader.drawableUri(R.drawable.site_default),
						view);
				return;
			}
			// Bare host names get a scheme so that java.net.URL can parse them.
			if (!url.startsWith("http"))
				url = "http://" + url;
			URL urlObj = new URL(url);
			String host = urlObj.getHost();

			int index = url.indexOf(host);
			int hostEnd = index + host.length();
			if (url.startsWith(":", hostEnd)) {
				hostEnd++;
				while (hostEnd < url.length() && Character.isDigit(url.charAt(hostEnd)))
					hostEnd++;
			}
			int iconIndex = hostEnd + 1;

			if (iconIndex >= url.length())
				faviconUrl = url + "/favicon.ico";
			else
				faviconUrl = url.substring(0, iconIndex) + "favicon.ico";

		} catch (MalformedURLException e) {
			// A URL that java.net.URL rejects leaves faviconUrl null, which falls through to the
			// default icon below.
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(faviconUrl)) {
			ImageLoader.getInstance().displayImage(
					ThumbnailLoader.drawableUri(R.drawable.site_default), view);
		} else {
			if (fileNameGenerator == null)
				fileNameGenerator = new Md5FileNameGenerator();
			String imageCachePath = FileUtils
					.getOrCreateDir("/Android/data/com.lorririx.yeelion/.image/");
			String iconCachePath = imageCachePath
					+ fileNameGenerator.generate(faviconUrl);
			File file = new File(iconCachePath);
			if (file.exists()) {
				ImageLoader.getInstance().displayImage("file://" + iconCachePath,
						view, ThumbnailLoader.buildDisplayOptions(false,
								R.drawable.site_default));
			} else {
				ImageLoader.getInstance().displayImage(
						ThumbnailLoader.drawableUri(R.drawable.site_default),
						view);
				// Shows the placeholder now and asks for the favicon download; onComplete later
				// redraws the list.
				DownloadManager2.getInstance().addListener(this);
				DownloadManager2.getInstance().enqueue(faviconUrl);
			}
		}
	}

	public ArrayList<HistoryItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<HistoryItem> items) {
		this.items = items;
	}

	public DelItemListener getListener() {
		return listener;
	}

	public void setListener(DelItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Removes this adapter from DownloadManager2's listeners, undoing the addListener calls made
	 * for missing favicons.
	 */
	public void unregisterCallback() {
		DownloadManager2.getInstance().removeListener(this);
	}

	public boolean isShowDeleteButton() {
		return showDeleteButton;
	}

	public void setShowDeleteButton(boolean showDeleteButton) {
		this.showDeleteButton = showDeleteButton;
	}

	static class HistoryViewHolder {

		ImageView siteIcon;
		TextView titleView;
		TextView urlView;
		ImageView deleteView;

		HistoryViewHolder(View view) {
			findViews(view);
		}

		private void findViews(View view) {
			siteIcon = (ImageView) view.findViewById(R.id.site_icon);
			titleView = (TextView) view.findViewById(R.id.title_view);
			urlView = (TextView) view.findViewById(R.id.url_view);
			deleteView = (ImageView) view.findViewById(R.id.del_view);
		}
	}

	/**
	 * Any successful download, not only a favicon for this list, triggers a full redraw. getView
	 * then reruns loadSiteIcon, which shows the cached file if it now exists at the expected path.
	 */
	@Override
	public void onComplete(String url, String path, boolean success) {
		if(success)
			notifyDataSetChanged();
	}

	@Override
	public void onProgress(long currentSize, long totalSize) {
	}

	@Override
	public void onStart() {
	}
	
	/**
	 * Receives the list position of the row whose delete button was tapped.
	 */
	public interface DelItemListener {
		public void onDelItemListener(int position);
	}
}
