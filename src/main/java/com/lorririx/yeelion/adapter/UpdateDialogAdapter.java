/*
 * Shows each string of a list in its own text row. Rows are reused through a holder kept in the
 * view's tag, and a null list shows as empty.
 */
package com.lorririx.yeelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.util.LogUtils;

import java.util.ArrayList;

public class UpdateDialogAdapter extends BaseAdapter {
    private static final String TAG = "UpdateDialogAdapter";
    private LayoutInflater inflater;
    private ArrayList<String> items;

    public UpdateDialogAdapter(Context context, ArrayList<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // Reporting zero rows for a null list means the list does not ask getView for any rows.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // position must be in range of the list passed in.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // With no list, a warning is logged and no row is built.
        if (items == null) {
            LogUtils.logWarn(TAG, "items is null");
            return null;
        }

        String desc = null;
        if (items != null) {
            desc = items.get(position);
        }

        UpdateItemHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.update_dialog_item, null);
            holder = new UpdateItemHolder();
            holder.text = (TextView) view.findViewById(R.id.desc_content_textview);

            view.setTag(holder);
        } else {
            holder = (UpdateItemHolder) view.getTag();
        }

        // A null string leaves the recycled row's earlier text in place.
        if (desc != null) {
            holder.text.setText(desc);
        }

        return view;
    }

    static class UpdateItemHolder {
        TextView text;
    }
}
