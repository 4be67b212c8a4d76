/*
 * Lists search suggestion strings and colors the leading part of each, as long as the current
 * keyword, in a fixed opaque color. The keyword and list come from the constructor and can be
 * replaced through the setters. Each bind rebuilds the styled text from the current keyword.
 */
package com.lorririx.yeelion.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorririx.yeelion.R;

import java.util.ArrayList;

public class SearchSuggestionAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private ArrayList<String> items = null;
	private String keyword = null;
	
	public SearchSuggestionAdapter(Context context, ArrayList<String> items,String keyword) {
		this.keyword = keyword;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public String getItemAt(int position) {
		// Guards a null list and positions past the end by returning null.
		return items!=null&&position<items.size()?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null || items.get(position)==null) {
			return null;
		}
		
		if (convertView == null) {
			// No view holder is kept, so the text view is looked up on every bind.
			convertView = inflater.inflate(R.layout.search_list_item, null);
		}
		
		TextView itemText = (TextView)convertView.findViewById(R.id.search_result_name);
		SpannableStringBuilder builder = new SpannableStringBuilder(items.get(position));
		ForegroundColorSpan yellowSpan = null;
		// The colored length is the smaller of keyword and suggestion length. For example, keyword
		// "abc" colors 2 characters of "ab" and the first 3 of "abcd", whether or not the
		// suggestion starts with the keyword. The keyword must not be null.
		int spanEndPosition = keyword.length();
		if (keyword.length() > items.get(position).length()) {
			spanEndPosition = items.get(position).length();
		}
		yellowSpan = new ForegroundColorSpan(0xff0a5cad);
		builder.setSpan(yellowSpan, 0, spanEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemText.setText(builder);
		
		return convertView;
	}

}
