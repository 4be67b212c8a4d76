/*
 * ViewPager whose swiping is off by default. Pages can still be changed from code.
 */
package com.lorririx.yeelion.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager
{
    private boolean disableScroll = true;
    public NoScrollViewPager(Context context) 
    {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
    {
        // On every event, including DOWN, the parent is asked not to intercept, so ancestors
        // cannot take the gesture from this pager.
        if (getParent() != null)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // While disableScroll is true, it neither intercepts child touches nor consumes its own.
        // Children keep taps, and unconsumed events go back up the chain.
        return disableScroll ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        return disableScroll ? false : super.onTouchEvent(event);
    }

    public boolean isDisableScroll()
    {
        return disableScroll;
    }

    public void setDisableScroll(boolean disableScroll)
    {
        this.disableScroll = disableScroll;
    }
}
