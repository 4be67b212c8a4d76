package com.lorririx.yeelion.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.SearchSpinnerAdapter;
import com.lorririx.yeelion.callback.ItemClickListener;

import java.util.ArrayList;

/**
 * Lists the sites that offer a title (site keys, shown with their names and icons) and reports
 * the index of the one tapped. The caller dismisses the dialog.
 */
public class SearchSiteDialog extends Dialog {

	private final ListView listView;
	private ItemClickListener listener;

	public SearchSiteDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_site_layout);
		listView = (ListView) findViewById(R.id.nimo_study_spinner_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.OnItemClick(position);
				}
			}
		});
	}

	/**
	 * The site keys to list, and the screen's short side: the dialog is four fifths of it wide.
	 */
	public void setParam(ArrayList<String> sites, int screenShortSide) {
		listView.setAdapter(new SearchSpinnerAdapter(getContext(), sites));
		getWindow().setLayout(screenShortSide * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}
}
