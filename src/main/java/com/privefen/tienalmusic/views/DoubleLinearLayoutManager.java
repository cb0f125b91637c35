/*
 * A RecyclerView layout manager that places items on a diagonal, each one starting at the
 * bottom-right corner of the one before, and can scroll both ways. onLayoutChildren measures every
 * item once and stores its rectangle in content coordinates in itemFrames. fill recycles attached
 * views that have left the visible window, then lays out each item whose stored rectangle meets
 * that window, shifted by the current scroll offsets. The scroll methods limit each step to the
 * content bounds, change the offsets and call fill again.
 */
package com.privefen.tienalmusic.views;

import android.graphics.Rect;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DoubleLinearLayoutManager extends RecyclerView.LayoutManager{
	private static final String TAG = "lzy";
    //所有Item的位置信息，key:position,value:Rect
    private SparseArrayCompat<Rect> itemFrames = new SparseArrayCompat<>();
    //滑动的offset  
    private int verticalOffset;
    /**
     * Together with verticalOffset, this is the content position of the visible area's top-left
     * corner; both start at 0.
     */
    private int horizontalOffset;
    /**
     * Total sizes are at least the viewport size, so the largest scroll offset (total minus space)
     * is never negative.
     */
    private int mTotalHeight;
    private int mTotalWidth;

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Existing children are detached first, so no stale views remain when there are no items.
        detachAndScrapAttachedViews(recycler);
        // With no items, the views already detached stay in scrap and nothing is laid out.
        if (getItemCount() <= 0) return;
        int totalHeight = 0;
        int totalWidth = 0;
        int left = 0; int top = 0;
        // 每个item紧接在前一个item的右下角
        for (int i=0;i<getItemCount();i++){
            // Every item is created, added and measured here, even off-screen ones, only to learn
            // its size. Example: items of 100x50 and 80x40 get (0,0,100,50) and (100,50,180,90),
            // for totals of 180 and 90.
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view,0,0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            totalHeight += height;
            totalWidth += width;
            // A rectangle from an earlier pass is reused when one exists, to avoid allocating on
            // each layout.
            Rect rect = itemFrames.get(i);
            if (rect == null) {
                rect = new Rect();
            }
            int right = left + width;
            int bottom = top + height;
            rect.set(left, top, right, bottom);
            itemFrames.put(i, rect);
            left = right;
            top = bottom;
        }

        // Example: with a 300 px viewport and 90 px of content, mTotalHeight is 300, so vertical
        // scrolling is limited to 0.
        mTotalHeight = Math.max(totalHeight,getVerticalSpace());
        mTotalWidth = Math.max(totalWidth,getHorizontalSpace());
        fill(recycler, state);
    }
	
	
	private void fill(RecyclerView.Recycler recycler, RecyclerView.State state){
        // The window is in content coordinates, so it can be tested against the stored item
        // rectangles directly.
        Rect displayRect = new Rect(horizontalOffset, verticalOffset, getHorizontalSpace() + horizontalOffset, verticalOffset + getVerticalSpace());
        Rect childRect = new Rect();
        // The loop runs backwards because removing a child moves the index of every child after
        // it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);
            //不在显示区域内的子view回收
            if (!Rect.intersects(displayRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }
        // Each position is tested on every fill, which needs onLayoutChildren to have stored a
        // rectangle for each current position.
        for (int i = 0; i < getItemCount(); i++) {
            if (Rect.intersects(displayRect, itemFrames.get(i))) {

                View view = recycler.getViewForPosition(i);
                measureChildWithMargins(view, 0, 0);
                addView(view);
                Rect rect = itemFrames.get(i);
                //将这个item布局出来
                layoutDecorated(view,
                        rect.left - horizontalOffset,
                        rect.top - verticalOffset,
                        rect.right - horizontalOffset,
                        rect.bottom - verticalOffset);

            }
        }
    }
	
	
	@Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int detlaY = dy;

        // All views go to scrap first, so fill re-adds only the ones that are still visible.
        detachAndScrapAttachedViews(recycler);

        // The step is clamped to [0, mTotalHeight - space]. With offset 100 and dy -150, the step
        // is -100; with total 1000, space 400, offset 550 and dy 100, the step is 50.
        if (verticalOffset + detlaY < 0) {
            detlaY = -verticalOffset;
        } else if (verticalOffset + detlaY > mTotalHeight - getVerticalSpace()) {
            detlaY = mTotalHeight - getVerticalSpace() - verticalOffset;
        }

        // The offset is updated before fill, so fill places the views with the new offset.
        offsetChildrenVertical(-detlaY);
        verticalOffset += detlaY;
        fill(recycler,state);
        // Returning less than dy tells RecyclerView the edge was reached, which ends flings and
        // allows edge effects.
        return detlaY;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int detlaX = dx;

        detachAndScrapAttachedViews(recycler);

        // The same clamping as the vertical case, using widths: the step stays within [0,
        // mTotalWidth - space].
        if (horizontalOffset + detlaX < 0) {
            detlaX = -horizontalOffset;
        } else if (horizontalOffset + detlaX > mTotalWidth - getHorizontalSpace()) {
            detlaX = mTotalWidth - getHorizontalSpace() - horizontalOffset;
        }

        offsetChildrenHorizontal(-detlaX);
        horizontalOffset += detlaX;
        fill(recycler,state);
        return detlaX;
    }
	
	/**
	 * The usable height inside the padding; it is 0 before the RecyclerView has been measured.
	 */
	private int getVerticalSpace() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }
    private int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both directions are always enabled; for content that fits, the clamping turns every
        // scroll into a zero step.
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

}
