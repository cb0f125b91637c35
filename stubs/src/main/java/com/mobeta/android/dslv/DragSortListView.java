// Stand-in for DragSortListView (mobeta drag-sort-listview library): a ListView whose rows are dragged to a new place after a long press, reported to a DropListener.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        /** Moves the row at adapter position from to adapter position to. */
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private final GestureDetector mGestureDetector;
    private int mDragFrom = INVALID_POSITION;
    private View mDragView;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag((int) e.getX(), (int) e.getY());
            }
        });
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    private void startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (mDropListener == null || position == INVALID_POSITION || !isItemPosition(position)) {
            return;
        }
        mDragFrom = position;
        mDragView = getChildAt(position - getFirstVisiblePosition());
        if (mDragView != null) {
            // The row only fades to half opacity and stays put, whereas the library floats a copy
            // under the finger and shifts the other rows.
            mDragView.setAlpha(0.5f);
        }
        requestDisallowInterceptTouchEvent(true);
    }

    private boolean isItemPosition(int position) {
        return position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return mDragFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        if (mDragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Scrolls along when the row is held near the top or bottom edge.
                int edge = getHeight() / 8;
                if (ev.getY() < edge) {
                    smoothScrollBy(-edge / 2, 0);
                } else if (ev.getY() > getHeight() - edge) {
                    smoothScrollBy(edge / 2, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = mDragFrom;
                endDrag();
                if (to != INVALID_POSITION && isItemPosition(to) && to != from) {
                    mDropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        if (mDragView != null) {
            mDragView.setAlpha(1f);
        }
        mDragView = null;
        mDragFrom = INVALID_POSITION;
    }
}
