package com.lorririx.yeelion.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Base of the app's fragments: each carries the title its pager tab shows.
 */
public class BaseFragment extends Fragment {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Detaches the backgrounds of view and all views below it and empties its view groups, so the
     * fragment's bitmaps can be freed. Adapter views keep their children (they cannot remove them).
     */
    protected void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }
}
