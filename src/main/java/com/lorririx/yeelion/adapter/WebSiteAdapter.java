/*
 * Fills a grid of websites with each site's icon, loaded by ThumbnailLoader, and its name. Grid
 * cells are recycled through a holder kept in the cell tag.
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
import com.lorririx.yeelion.domain.WebSiteBean;
import com.lorririx.yeelion.util.ThumbnailLoader;

import java.util.ArrayList;

public class WebSiteAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<WebSiteBean> sites;

	public WebSiteAdapter(Context context, ArrayList<WebSiteBean> sites) {
		this.context = context;
		this.sites = sites;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return sites == null ? 0 : sites.size();
	}

	/**
	 * Gives null for a missing or empty list. With a non-empty list, an out-of-range position
	 * still throws from ArrayList.get.
	 */
	@Override
	public Object getItem(int position) {
		return sites == null || sites.size()==0 ? null : sites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		WebSiteViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.discovery_grid_item, null);
			holder = new WebSiteViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (WebSiteViewHolder) view.getTag();
		}
		// The icon is requested on every bind, since a recycled cell comes in holding its previous
		// site.
		ThumbnailLoader.displayWebsiteThumbnail(sites.get(position).getIcon(), holder.siteIcon);
		// Concatenating "" turns a null name into the text "null" instead of passing null to
		// setText.
		holder.nameView.setText(sites.get(position).getName() + "");
		return view;
	}

	static class WebSiteViewHolder {
		//关闭图标
		ImageView closeIcon;
		//网站图标
		ImageView siteIcon;
		//网站名称
		TextView nameView;
		
		WebSiteViewHolder(View view) {
			findViews(view);
		}

		private void findViews(View view) {
			closeIcon = (ImageView)view.findViewById(R.id.grid_close_icon);
			siteIcon = (ImageView)view.findViewById(R.id.grid_webicon);
			nameView = (TextView)view.findViewById(R.id.grid_webname);
		}
	}
}
