package com.lorririx.yeelion.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorririx.yeelion.R;

import java.util.ArrayList;

/**
 * A drop-down menu of text items under a title-bar button. Each item reaches the click listener
 * as a view whose tag is the item's index as a String ("0" for the first item added).
 */
public class PopMenu {

	private final Context context;
	private final ArrayList<String> items = new ArrayList<String>();
	private final PopupWindow popupWindow;
	private final ItemAdapter adapter;
	private View.OnClickListener onClickListener;

	public PopMenu(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (onClickListener != null) {
					onClickListener.onClick(itemView);
				}
			}
		});
		popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(
				R.dimen.popmenu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside or the back key close the menu.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	/** Adds items after those already added. */
	public void addItems(String[] newItems) {
		for (String item : newItems) {
			items.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/** Shows the menu under the anchor, its right edge at the anchor's right edge. */
	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor, anchor.getWidth() - popupWindow.getWidth(),
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.textView)).setText(items.get(position));
			convertView.setTag(String.valueOf(position));
			return convertView;
		}
	}
}
