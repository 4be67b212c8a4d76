package com.lorririx.smart.playsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.AbsSeekBar;

/**
 * A horizontal AbsSeekBar turned by -90 degrees. Measure and size-change swap width and height, so
 * the superclass's track length is this view's height.
 */
public class VerticalSeekBar extends AbsSeekBar  {
    private SeekBarListener listener;
    private Drawable thumb;

    public interface SeekBarListener {
        void onStartTracking(VerticalSeekBar seekBar);
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
        void onStopTracking(VerticalSeekBar seekBar);
    }

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This is called when the user has started touching this widget.
     */
    void notifyStartTracking() {
        if (listener != null) {
            listener.onStartTracking(this);
        }
    }

    /**
     * This is called when the user either releases his touch or the touch is
     * canceled.
     */
    void notifyStopTracking() {
        if (listener != null) {
            listener.onStopTracking(this);
        }
    }
    
    /**
     * scale is the thumb's fraction along the track. Integer.MIN_VALUE keeps the thumb's current
     * top and bottom bounds.
     */
    void setThumbPosition(float scale, boolean fromUser) {
        Drawable thumb = this.thumb;
        int available = getHeight();
        
        if (thumb != null) {
            layoutThumb(available, thumb, scale, Integer.MIN_VALUE);
            invalidate();
        }
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), fromUser);
        }
    }
    
    private void layoutThumb(int availableHight, Drawable thumb, float scale, int gap) {
        // In rotated coordinates the view height is the track length, so the names are swapped.
        // thumbHeight is the intrinsic width and thumbInterval the intrinsic height. Example:
        // height 200, paddings 10 and 10, thumb width 20, offset 0 gives available 160. A scale of
        // 0.5 then gives left 80 and right 100.
        int thumbWidth = availableHight - getPaddingLeft() - getPaddingRight();
        int thumbHeight = thumb.getIntrinsicWidth();
        int thumbInterval = thumb.getIntrinsicHeight();
        int available = thumbWidth;
        
        available -= thumbHeight;

        // The extra space for the thumb to move on the track
        available += getThumbOffset() * 2;
        
        int thumbTop = (int) (available*scale) ;

        int bottom;
        
        // The MIN_VALUE sentinel reuses the old vertical bounds instead of computing them from
        // gap.
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            bottom = oldBounds.bottom;
            gap = oldBounds.top;
        } else {
            bottom = gap + thumbInterval;
        }
        thumb.setBounds(thumbTop, gap, thumbTop + thumbHeight, bottom);
    }
    
    @Override
    protected void onDraw(Canvas c) {
        // After rotate(-90), translating by -height brings the content back on screen. The bar's
        // left end maps to the bottom, so minimum is at the bottom and maximum at the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }
    
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures as a horizontal bar with the height spec as its width. The
        // result is then swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }
    
    /**
     * Called when the size of this widget has changed.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        
        // Always treated in the vertical direction, and the argument h is its length.
        // (It happens to be in the current coordinate of measurement)
        super.onSizeChanged(h, w, oldw, oldh);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes ACTION_DOWN, so the following MOVE and UP events still arrive
        // here.
        if (!isEnabled()) {
            return false;
        }
    
        // Progress is taken from the y coordinate here, because the superclass works on x.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                notifyStartTracking();
                setProgressFromTouch(event);
                break;
    
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                // After the first move, the parent may no longer intercept, so a scrolling
                // container cannot take over the drag.
                disallowParentIntercept();
                break;
                
            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event);
                notifyStopTracking();
                // ProgressBar doesn't know to repaint the thumb drawable
                // in its inactive state when the touch stops (because the
                // value has not apparently changed)
                setPressed(false);
                invalidate();
                break;
    
            case MotionEvent.ACTION_CANCEL:
                // Cancel keeps the last progress instead of reading the event position.
                notifyStopTracking();
                // Same as up
                setPressed(false);
                invalidate();
                break;
        }

        return true;
    }
    
    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
    
    private void setProgressFromTouch(MotionEvent event) {
        int available = getHeight();
        // Use the height as the length because the interaction will be reversed when considering the length
        // Revise the actual length
        available -= getPaddingBottom();
        available -= getPaddingTop();
        // Coordinates are reversed
        int y = (int) event.getY();
        float scale;
        float progress = 0;
        
        // Below the bottom padding clamps to 0, above the top padding to max. In between, the
        // fraction is measured from the bottom. Example: height 220, paddings 10, y 60 gives
        // (220-10-60)/200 = 0.75, which is 75 with max 100.
        if (y > getHeight() - getPaddingBottom()) {
            progress = 0;
        } else if (y < getPaddingTop()) {
            progress = 1;
        } else{
            scale = (float)(getHeight() - getPaddingBottom() - y)/ (float)available ;
            progress = scale;
        }
        
        int max = getMax();
        progress *= max;
        // The cast truncates, so 74.9 becomes 74.
        setProgress((int) progress);
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), true);
        }
    }
}
