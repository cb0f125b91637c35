package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.privefen.tienalmusic.R;

/**
 * 热门歌手头像网格：a grid of singer avatars measured at its full height (it sits in a scroll view),
 * with a LoadingView in its place until the adapter is set.
 */
public class SingerAvatarGridView extends FrameLayout {
	private static final int NUM_COLUMNS = 4;

	private NoScrollBarGridView mGridView = null;
	private LoadingView mLoadingView = null;

	public SingerAvatarGridView(Context context) {
		super(context);
		init(context);
	}

	public SingerAvatarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int padding = getResources().getDimensionPixelSize(R.dimen.main_page_padding);
		mGridView = new NoScrollBarGridView(context);
		mGridView.setNumColumns(NUM_COLUMNS);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setHorizontalSpacing(padding);
		mGridView.setVerticalSpacing(padding);
		mGridView.setPadding(padding, padding, padding, padding);
		mGridView.setSelector(android.R.color.transparent);
		// Both children start hidden, so nothing shows until showLoading or setAdapter picks one.
		mGridView.setVisibility(View.GONE);
		// Both children fill the width, and only one of them is visible at a time.
		addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mLoadingView = new LoadingView(context, null);
		mLoadingView.setVisibility(View.GONE);
		// The loading view takes the same place as the grid.
		addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void showLoading() {
		// The grid is hidden so a reload shows only the loading view.
		mGridView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
	}

	public LoadingView getLoadingView() {
		return mLoadingView;
	}

	public void setOnFailureFaceClickListener(View.OnClickListener listener) {
		mLoadingView.setOnFailureFaceClickListener(listener);
	}

	public void setonItemClickListener(AdapterView.OnItemClickListener listener) {
		mGridView.setOnItemClickListener(listener);
	}

	/**
	 * Shows the grid with the adapter's singers and puts the loading view away.
	 */
	public void setAdapter(ListAdapter adapter) {
		// The adapter is set before the swap, so the grid never shows with an old or empty
		// adapter.
		mGridView.setAdapter(adapter);
		mLoadingView.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
	}
}
