/*
 * Extends ViewFlipper so touches can be kept from a MyViewPager while a gesture is still a
 * possible tap, and returned to it once the gesture proves to be a swipe. setViewPager must be
 * called first. Until then onTouchEvent falls back to the stock behaviour. The down position, the
 * 45-pixel move threshold and the release point are shared across the touch callbacks through the
 * float fields and mIsUp.
 */
package com.lorririx.yeelion.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.lorririx.yeelion.util.LogUtils;

public class FixedViewFlipper extends ViewFlipper {
	
	private static final String TAG = "FixedViewFlipper";
	
	private Handler mHandler;
	
	private MyViewPager mViewPager;
	
	/**
	 * Gesture coordinates in view pixels. mDownX can be moved forward during a drag, so it is not
	 * always the true down point.
	 */
	private float mDownX = 0.0f, mDownY = 0.0f, mMoveX = 0.0f, mUpX = 0.0f, mUpY = 0.0f;
	
	/**
	 * Reset only on ACTION_DOWN, so the 45-pixel re-anchor happens at most once per gesture.
	 */
	private boolean mIsUp = false;

    public FixedViewFlipper(Context context) 
    {
        super(context);
    }

    public FixedViewFlipper(Context context, AttributeSet attr)
    {
        super(context, attr);
    }
    
    public void setViewPager(Handler handler, MyViewPager viewPager) {
    	mViewPager = viewPager;
    	mHandler = handler;
    }

    @Override
    protected void onDetachedFromWindow() {
        // On these API levels, an IllegalArgumentException from the superclass detach is logged.
        // stopFlipping still runs in finally, so auto-flipping stops either way.
        if (Build.VERSION.SDK_INT >= 7)
        {
            try
            {
                super.onDetachedFromWindow();
            } 
            catch (IllegalArgumentException e)
            {
            	e.printStackTrace();
            }
            finally
            {
                stopFlipping();
            }
        }
        else
        {
            super.onDetachedFromWindow();
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	LogUtils.logInfo(TAG, "onInterceptTouchEvent, action: " + ev.getAction());
        return super.onInterceptTouchEvent(ev);
    }
    
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Both must be set, or the flipper handles touches normally. mHandler is only checked
    	// here.
    	if (null != mHandler && null != mViewPager) {
        	int action = event.getAction();
        	LogUtils.logInfo(TAG, "onTouch, action: " + action);
        	switch (action) {
    		case MotionEvent.ACTION_DOWN:
    			mIsUp = false;
    			if (null != mViewPager)
    				mViewPager.requestDisallowInterceptTouchEvent(true);
    			mDownX = event.getX();
    			mDownY = event.getY();
    			break;
    		case MotionEvent.ACTION_MOVE:
    			mMoveX = event.getX();
    			// The first drag beyond 45 pixels either way moves mDownX to the current x.
    			// Example: down at x=100, move to 150, so mDownX becomes 150. Releasing at x=152
    			// on the same y gives a distance of 2, which isClick counts as a tap.
    			if (mMoveX - mDownX > 45) {
    				if (!mIsUp) {
	    				mIsUp = true;
	    				mDownX = mMoveX;
    				}
	    		} else if (mMoveX - mDownX < -45) {
	    			if (!mIsUp) {
	    				mIsUp = true;
		    			mDownX = mMoveX;
	    			}
	    		}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mUpX = event.getX();
				mUpY = event.getY();
				// a swipe (not a tap) hands touch interception back to the pager
				if (!isClick()) {
					mIsUp = true;
					if (null != mViewPager) {
			    		mViewPager.requestDisallowInterceptTouchEvent(false);
			    	}
				}
				break;
			default:
				break;
        	}
            // Returning true consumes every event once configured, which keeps the later MOVE and
            // UP events of the gesture coming here.
            return true;
        }
        return super.onTouchEvent(event);
    }
    
    private boolean isClick() {
    	// Straight-line distance from the down point (possibly re-anchored) to the release point.
    	// For example, (100,50) to (103,54) gives 5, which is a tap because it is under 6.
    	float result = (float) Math.sqrt((mUpX- mDownX) * (mUpX - mDownX) + (mUpY - mDownY) * (mUpY - mDownY));
    	LogUtils.logInfo(TAG, "isClick, result: " + result);
    	return result < 6.0f;
    }
}
