/*
 * Lays out hot search words in two ranked columns. Row n shows word n on the left and word n plus
 * the row count on the right, so the first half of the list runs down the left column and the rest
 * down the right. Each word view gets the shared listener from setClickListener and carries its
 * word as the view tag, so one handler can tell which word was tapped. Set the items and the
 * listener before the list draws.
 */
package com.lorririx.yeelion.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorririx.yeelion.R;

import java.util.ArrayList;

public class HotWordAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList<String> items = null;
	private View.OnClickListener clickListener;
	
	public HotWordAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}
	
	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}
	
	@Override
	public int getCount() {
		// Rows are half the word count rounded up, e.g. 5 words give 3 rows.
		return items==null?0:(int) Math.ceil(items.size()/2.0);
	}
	
	@Override
	public Object getItem(int arg0) {
		// Words are not reached through getItem; they travel as the tags of the clicked views.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null) {
			return convertView;
		}
		
		HotWordViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_hot_word_list_item, null);
			holder = new HotWordViewHolder(convertView);
			
			convertView.setTag(holder);
		} else {
			holder = (HotWordViewHolder) convertView.getTag();
		}
		
		holder.leftWord.setText(items.get(position));
		holder.leftWord.setOnClickListener(clickListener);
		holder.leftWord.setTag(items.get(position));
		// Ranks are shown 1-based.
		holder.leftIndex.setText((position+1)+"");
		// These three checks cover every position, so a recycled row always gets its left rank
		// badge reset: red for rank 1, yellow for rank 2, gray for the rest.
		if (position == 0) {
			holder.leftIndex.setBackgroundResource(R.drawable.circle_border_red);
		}
		
		if (position == 1) {
			holder.leftIndex.setBackgroundResource(R.drawable.circle_border_yellow);
		}
		if (position > 1) {
			holder.leftIndex.setBackgroundResource(R.drawable.circle_border_gray);
		}
		
		// With 5 words and 3 rows, row 0 pairs with index 3, row 1 with 4, and row 2 with 5, which
		// is past the end, so its right side is hidden.
		int indexf = position+getCount();
		
		if (indexf < items.size()) {
			holder.rightWord.setVisibility(View.VISIBLE);
			holder.rightIndex.setVisibility(View.VISIBLE);
			holder.rightWord.setText(items.get(indexf));
			holder.rightWord.setOnClickListener(clickListener);
			holder.rightWord.setTag(items.get(indexf));
			holder.rightIndex.setText((indexf + 1)+"");
		} else {
			// INVISIBLE keeps the right half's space, so the left word stays in place; the other
			// branch makes it visible again when a recycled row needs it.
			holder.rightWord.setVisibility(View.INVISIBLE);
			holder.rightIndex.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	class HotWordViewHolder {
		TextView leftWord;
		TextView rightWord;
		TextView leftIndex;
		TextView rightIndex;
		
		HotWordViewHolder(View view) {
			this.bindViews(view);
		}
		
		private void bindViews(View view) {
			this.leftWord = (TextView)view.findViewById(R.id.search_hot_word_left);
			this.rightWord = (TextView)view.findViewById(R.id.search_hot_word_right);
			this.leftIndex = (TextView)view.findViewById(R.id.search_hot_word_left_index);
			this.rightIndex = (TextView)view.findViewById(R.id.search_hot_word_right_index);
		
		}
	}
}
