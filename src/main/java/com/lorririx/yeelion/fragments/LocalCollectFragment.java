/*
 * Lists saved collections from CollectionHistoryStore through HistoryAdapter, following the same
 * pattern as the history screen but with no clear-all dialog and no empty-state listener. onCreate
 * loads showItems and gives that list to the adapter. A tap returns the entry's URL as "load_url"
 * on the activity's intent and finishes the activity. A delete removes the entry from the store
 * and the list and shows the empty page once none remain.
 */
package com.lorririx.yeelion.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.HistoryAdapter;
import com.lorririx.yeelion.adapter.HistoryBaseAdapter;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.domain.HistoryItem;

import java.util.ArrayList;

public class LocalCollectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, HistoryBaseAdapter.DelItemListener {
    private static final String TAG = "LocalCollectFragment";
    private Activity activity;
    private LinearLayout localCollectEmptyPage;
    private TextView nodataView;
    private CollectionHistoryStore dbService;
    private ArrayList<HistoryItem> showItems;
    private ListView listView;
    private HistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        dbService = CollectionHistoryStore.getInstance(activity);
        showItems = dbService.getCollections();
        adapter = new HistoryAdapter(activity, showItems);
        adapter.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.local_collect, container, false);
        localCollectEmptyPage = (LinearLayout) rootView.findViewById(R.id.local_collect_empty_page);
        nodataView = (TextView) rootView.findViewById(R.id.nodata_message_one);
        nodataView.setText(R.string.collect_nodata_msg);
        listView = (ListView) rootView.findViewById(R.id.collection_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // There is no null check here, so getCollections must return a list, possibly empty.
        if (showItems.size() <= 0) {
            showEmptyPage();
        }
        return rootView;
    }

    /**
     * Only makes the empty page visible; onCreateView must have run first.
     */
    private void showEmptyPage() {
        localCollectEmptyPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onDestroyView() {
        unbindDrawables(getView());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (null != adapter) {
            adapter.unregisterCallback();
        }
        super.onDestroy();
    }

    @Override
    public void onDelItemListener(int position) {
        //界面删除
        HistoryItem item = showItems.get(position);
        // The store entry is matched by URL; the get must come before the removal, since position
        // indexes showItems. Deleting the only entry leaves size 0 and shows the empty page.
        dbService.deleteCollection(item.getUrl());
        showItems.remove(position);
        adapter.notifyDataSetChanged();
        if(showItems.size() <= 0){
            showEmptyPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from showItems directly; the adapter shows the same list, so list positions match
        // rows. The result code is RESULT_CANCELED.
        if (null != showItems) {
            HistoryItem item = showItems.get(position);
            Intent intent = getActivity().getIntent();
            intent.putExtra("load_url", item.getUrl());
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        }
    }
}
