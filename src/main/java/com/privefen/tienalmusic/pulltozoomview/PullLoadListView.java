package com.privefen.tienalmusic.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

/**
 * ListView that loads more at its end: in load-more mode a "loading" footer is shown, and when
 * the list is scrolled to its last item the OnLoadMoreListener is called once, until
 * loadMoreCompleted is called.
 */
public class PullLoadListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener mOnLoadMoreListener = null;
	private AbsListView.OnScrollListener mOnScrollListener = null;
	private boolean mLoadMoreMode = false;
	private boolean mIsLoadingMore = false;
	private LinearLayout mLoadMoreView = null;
	private boolean mFooterAdded = false;

	public PullLoadListView(Context context) {
		super(context);
		init(context);
	}

	public PullLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Calls super, because the overridden setter only stores an outside listener and would not
		// register this list.
		super.setOnScrollListener(this);
		// 12dp in pixels, e.g. 24 px at density 2.0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		mLoadMoreView = new LinearLayout(context);
		mLoadMoreView.setOrientation(LinearLayout.HORIZONTAL);
		mLoadMoreView.setGravity(Gravity.CENTER);
		mLoadMoreView.setPadding(0, padding, 0, padding);
		mLoadMoreView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// 20dp in pixels, e.g. 40 px at density 2.0.
		int progressSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		ProgressBar progressBar = new ProgressBar(context);
		mLoadMoreView.addView(progressBar, new LinearLayout.LayoutParams(progressSize, progressSize));
		TextView textView = new TextView(context);
		textView.setText(R.string.loading_string);
		textView.setPadding(padding, 0, 0, 0);
		mLoadMoreView.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// The list listens to its own scrolling for load-more; outside listeners are called from it.
		mOnScrollListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void setLoadMoreMode(boolean loadMore) {
		mLoadMoreMode = loadMore;
		if (loadMore) {
			if (!mFooterAdded) {
				// The footer is added only once, and mFooterAdded tracks it. On platform versions
				// before KitKat a footer can only be added before setAdapter.
				addFooterView(mLoadMoreView, null, false);
				mFooterAdded = true;
			}
			mLoadMoreView.setVisibility(View.VISIBLE);
		} else {
			// Clears a pending load so turning the mode back on can trigger again.
			mIsLoadingMore = false;
			if (mFooterAdded) {
				removeFooterView(mLoadMoreView);
				mFooterAdded = false;
			}
		}
	}

	public boolean isLoadMoreMode() {
		return mLoadMoreMode;
	}

	/**
	 * Ends a load started by onLoadMore, so the next arrival at the end loads again.
	 */
	public void loadMoreCompleted() {
		// Must be called after every onLoadMore, or the listener is never called again.
		mIsLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The outside listener gets every event, whatever the load-more state is.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Only the items the adapter gives count: a list of headers and footers alone has nothing
		// to load more after.
		if (mLoadMoreMode && !mIsLoadingMore && mOnLoadMoreListener != null
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before calling, so the repeated onScroll calls at the end do not load twice. For
			// example, 10 items plus the footer give a total of 11, and first 5 plus 6 visible
			// reaches it.
			mIsLoadingMore = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}
}
