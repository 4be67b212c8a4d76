/*
 * Gives the history list all of HistoryBaseAdapter's behaviour, passing the context and items
 * straight to its constructor.
 */
package com.lorririx.yeelion.adapter;

import android.content.Context;

import com.lorririx.yeelion.domain.HistoryItem;

import java.util.ArrayList;

/**
 *  历史记录列表适配器
 */
public class HistoryAdapter extends HistoryBaseAdapter {

	public HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
		super(context, items);
	}
}
