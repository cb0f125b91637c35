package com.privefen.tienalmusic.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * Load-more list that sits in the content of a PullToZoomScrollView (a tab page under the zoom
 * header). It keeps whether it is scrolled to its top, so the scroll view knows when a downward
 * drag belongs to the list and when it should scroll the header back in.
 */
public class PullScrollListView extends PullLoadListView {

	private boolean mIsTop = true;

	public PullScrollListView(Context context) {
		super(context);
	}

	public PullScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mIsTop = computeTop();
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	private boolean computeTop() {
		if (getChildCount() == 0) {
			return true;
		}
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
	}

	/**
	 * The listener is told of the list's scrolling, as with setOnScrollListener.
	 */
	public void setOnPullScrollListener(AbsListView.OnScrollListener listener) {
		setOnScrollListener(listener);
	}

	/**
	 * Reads the top state again from the current scroll position.
	 */
	public void resetTopState() {
		mIsTop = computeTop();
	}

	/**
	 * True while the first row is fully shown, so the list cannot scroll further up.
	 */
	public boolean isTop() {
		return mIsTop && computeTop();
	}
}
