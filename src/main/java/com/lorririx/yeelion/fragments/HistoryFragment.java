/*
 * Lists web browsing history read from CollectionHistoryStore and lets the user open, delete or
 * clear entries. onCreate loads the entries into showItems and hands that same list to
 * HistoryBaseAdapter, and onCreateView binds it to the ListView. A tap puts the entry's URL into
 * the activity's intent as "load_url" and finishes the activity. Single deletes (through the
 * adapter's DelItemListener callback) and the clear-all dialog update the store and showItems
 * together. When nothing is left, the empty page is shown and the OnEmptyListener is told.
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
import com.lorririx.yeelion.adapter.HistoryBaseAdapter;
import com.lorririx.yeelion.database.CollectionHistoryStore;
import com.lorririx.yeelion.ui.WidthFitDialog;
import com.lorririx.yeelion.domain.HistoryItem;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, HistoryBaseAdapter.DelItemListener {
    private static final String TAG = "HistoryFragment";
    private Activity activity;
    private CollectionHistoryStore dbService;
    protected HistoryBaseAdapter adapter;
    private ArrayList<HistoryItem> showItems;
    private LinearLayout historyEmptyPage;
    private TextView nodataView;
    protected ListView listView;

    private OnEmptyListener listener;
    private WidthFitDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        dbService = CollectionHistoryStore.getInstance(activity);
        // The adapter receives this same list object, so removing from showItems changes the rows
        // once the adapter is notified.
        showItems = dbService.getWebHistory(0);
        adapter = new HistoryBaseAdapter(activity, showItems);
        adapter.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        historyEmptyPage = (LinearLayout) rootView.findViewById(R.id.history_empty_page);
        nodataView = (TextView) rootView.findViewById(R.id.nodata_message_one);
        nodataView.setText(R.string.web_history_nodata_msg);
        listView = (ListView) rootView.findViewById(R.id.history_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Covers both a null result and an empty list; showEmptyPage needs the view found above.
        if (null == showItems || 0 >= showItems.size()) {
            showEmptyPage();
        }
        return rootView;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != adapter) {
            HistoryItem item = adapter.getHistoryItem(position);
            // The launching intent is reused as the result, returned with RESULT_CANCELED and
            // carrying the URL under "load_url".
            Intent intent = getActivity().getIntent();
            intent.putExtra("load_url", item.getUrl());
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        }
    }

    /**
     * Builds a confirm dialog: the left button clears all history and closes it, the right button
     * only closes it.
     */
    public void showClearHistoryDialog() {
        final WidthFitDialog dialog;
        dialog = new WidthFitDialog(getActivity(), R.style.CommonDialogStyle);
        dialog.setContentView(R.layout.common_dialog);
        dialog.resizeToScreen(activity);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_border);

        TextView dialogTital = (TextView) dialog.findViewById(R.id.dialog_title);
        dialogTital.setText(activity.getString(R.string.clear_all_local_collect_title));

        TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_message_title);
        dialogMessage.setText(activity.getString(R.string.clear_all_local_collect_msg));

        LinearLayout leftBtn = (LinearLayout) dialog.findViewById(R.id.leftBtn);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHisoty();
                dialog.dismiss();
            }
        });

        LinearLayout rightBtn = (LinearLayout) dialog.findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Empties the store first, then clears showItems in place and sets it on the adapter again, so
     * list and rows stay the same object; the empty page is shown whatever the prior size.
     */
    private void clearHisoty() {
        dbService.clearWebHistory();
        if (null != showItems) {
            showItems.clear();
        }
        if (null != adapter) {
            adapter.setItems(showItems);
        }
        showEmptyPage();
    }

    /**
     * Only reveals the empty page and never hides the list; the listener is called on every call,
     * so a delete followed by a clear can notify it twice.
     */
    protected void showEmptyPage() {
        historyEmptyPage.setVisibility(View.VISIBLE);
        if(null != listener){
            listener.onEmptyListener();
        }
    }

    @Override
    public void onDelItemListener(int position) {
        // position must index showItems; the entry is removed from the store by URL, then from the
        // list, then rows are redrawn. With 3 entries, deleting position 1 leaves 2 and no empty
        // page; deleting the last one shows it.
        HistoryItem item = showItems.get(position);
        dbService.deleteWebHistory(item.getUrl());
        showItems.remove(position);
        adapter.notifyDataSetChanged();
        if(showItems.size() <= 0){
            showEmptyPage();
        }
    }

    /**
     * True for a null or zero-length list, matching the check in onCreateView.
     */
    public boolean isEmpty(){
        return null == showItems || 0 >= showItems.size();
    }

    public void setOnEmptyListener(OnEmptyListener listener){
        this.listener = listener;
    }

    /**
     * Lets a host learn when the history has become empty.
     */
    public interface OnEmptyListener{
        void onEmptyListener();
    }


}
