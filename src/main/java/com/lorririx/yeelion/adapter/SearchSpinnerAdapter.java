/*
 * Turns a list of site keys into rows that show each site's name and icon, both looked up from the
 * key through SiteUtil. The icon is loaded asynchronously by ImageLoader. Rows are recycled
 * through a holder kept in the view's tag, so each bind only sets the text and starts an icon
 * load.
 */
package com.lorririx.yeelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorririx.smart.common.util.SiteUtil;
import com.lorririx.yeelion.R;

import java.util.ArrayList;

public class SearchSpinnerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> items;

    public SearchSpinnerAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows the list passed in, which is held by reference.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerItemHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder caches the logo and name views.
            convertView = inflater.inflate(R.layout.search_spinner_item_layout, null);
            holder = new SpinnerItemHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.search_spinner_item_img); // 站点logo
            holder.text = (TextView) convertView.findViewById(R.id.search_spinner_item_text); // 站点名
            convertView.setTag(holder);
        } else {
            holder = (SpinnerItemHolder) convertView.getTag();
        }

        String name = items.get(position);
        // The shown name is resolved from the key, while getItem returns the raw key.
        holder.text.setText(SiteUtil.getSiteName(name));

        // 加载站点logo
        String url = SiteUtil.getSiteIconUri(name);
        ImageLoader.getInstance().displayImage(url, holder.image);

        return convertView;
    }

    static class SpinnerItemHolder {
        ImageView image;
        TextView text;
    }
}
