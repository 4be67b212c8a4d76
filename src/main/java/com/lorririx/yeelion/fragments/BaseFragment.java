package com.lorririx.yeelion.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lorririx.yeelion.activity.BaseActivity;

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
     * Frees the fragment's view bitmaps, as BaseActivity.unbindDrawables does for a screen.
     */
    protected void unbindDrawables(View view) {
        BaseActivity.unbindDrawables(view);
    }
}
