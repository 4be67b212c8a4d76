package com.lorririx.yeelion.util;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * List scroll listeners that pause image loading while a list is flung.
 */
public class ScrollListenerUtil {

    /**
     * A listener that pauses the image loader during a fling (not during a slow scroll) and hands
     * every event on to listener.
     */
    public static AbsListView.OnScrollListener wrapScrollListener(AbsListView.OnScrollListener listener) {
        return new PauseOnScrollListener(ImageLoader.getInstance(), false, true, listener);
    }
}
