package com.lorririx.yeelion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to another place: a finger put down on a row's grabber (the
 * right-hand strip of the row, as wide as GRABBER_WIDTH_DP) lifts the row, the row follows the
 * finger, and on release the DropListener hears the row's old and new positions. The listener
 * moves the item in the adapter.
 */
public class DraggableListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private static final int GRABBER_WIDTH_DP = 48;

	private DropListener dropListener;
	/** The position of the row being dragged, INVALID_POSITION when none is. */
	private int dragPosition = INVALID_POSITION;
	private View dragView;
	private float downY;

	public DraggableListView(Context context) {
		super(context);
	}

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && dropListener != null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			float grabberWidth = GRABBER_WIDTH_DP * getResources().getDisplayMetrics().density;
			if (position != INVALID_POSITION && x > getWidth() - grabberWidth) {
				dragPosition = position;
				dragView = getChildAt(position - getFirstVisiblePosition());
				downY = y;
				dragView.setAlpha(0.6f);
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragView.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragView.setTranslationY(0);
			dragView.setAlpha(1f);
			int from = dragPosition;
			dragPosition = INVALID_POSITION;
			dragView = null;
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				int to = dropPosition((int) ev.getY());
				if (to != from) {
					dropListener.drop(from, to);
				}
			}
			break;
		}
		return true;
	}

	/** The data row under y; above the first row it is the first, below the last the last. */
	private int dropPosition(int y) {
		int last = getCount() - 1;
		int position = pointToPosition(getWidth() / 2, y);
		if (position == INVALID_POSITION) {
			position = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		return Math.max(0, Math.min(position, last));
	}
}
