/*
 * Binds BbsInfo posts to BbsItemView rows and delays their images until scrolling settles. getView
 * gives each row its position as its view id, so the scroll callbacks can find visible rows with
 * findViewById and call loadImage on them. Positions that isItemFirstLoadImage still reports get a
 * default image instead. The first onScroll at the top of the list loads the first screen once.
 * After that, each idle scroll state loads whatever is visible, and a header row shifts list
 * positions by one.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.BbsItemView;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.List;

public class BbsListAdapter extends VelvanorBaseAdapter {
	private Context mContext;
	private List<BbsInfo> mBbsList;
	/**
	 * Holds only the post bound most recently in getView; each call overwrites it.
	 */
	private BbsInfo mBbsInfo;
	private boolean mHasHeader = false;
	/**
	 * Set after the first onScroll load, so the first screen is loaded only once per adapter.
	 */
	private boolean mIsInit = false;
	private OnDataClickListener mListener = null;
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mListener = listener;
	}
	
	public BbsListAdapter(Context context, boolean hasHeader, List<BbsInfo> list) {
		mContext = context;
		mBbsList = list;
		mHasHeader = hasHeader;
	}
	
	@Override
	public int getCount() {
		return mBbsList != null ? mBbsList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return mBbsList != null ? mBbsList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View infoView, ViewGroup parent) {
		View view = null;
		CommonViewHolder viewHolder = null;

		// A recycled row already carries its holder as its tag, so a new BbsItemView is built only
		// when convertView is null.
		if (infoView == null) {
			viewHolder = new CommonViewHolder();
			view = new BbsItemView(mContext);
			viewHolder.mView = view;
			view.setTag(viewHolder);
		} else {
			view = infoView;
			viewHolder = (CommonViewHolder)view.getTag();
		}
		
		if (mBbsList != null) {
			mBbsInfo = mBbsList.get(position);
			if (viewHolder.mView instanceof BbsItemView) {
				final BbsItemView bbsItemView = (BbsItemView)viewHolder.mView;
				bbsItemView.setBbsInfo(mBbsInfo);
				bbsItemView.setOnDataClickListener(mListener);
				// The position becomes the view id, which is how loadImage later finds this row
				// with findViewById(i).
				bbsItemView.setId(position);
				if (!isItemFirstLoadImage(position)) {
					bbsItemView.loadImage();
				} else {
					bbsItemView.setDefaultImage();
				}
			}
		}
					
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Images load only once the list stops moving.
		if (scrollState == SCROLL_STATE_IDLE) {
			// With a header, list positions run one ahead of adapter positions. For example, first
			// visible 0 and last visible 5 become start -1, clamped to 0, and end 4.
			int start = view.getFirstVisiblePosition();
			if (mHasHeader)
				start -= 1;
			if (start < 0)
				start = 0;
			int end = view.getLastVisiblePosition();
			if (mHasHeader)
				end = end - 1;
			loadImage(view, start, end);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs only while the list sits at its top; for example, visibleItemCount 6 loads
		// positions 0 to 5.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}
	
	private void loadImage(AbsListView view, int start, int end) {
		if (end >= start) {
			for (int i = start; i <= end; i++) {
				if (isItemFirstLoadImage(i)) {
					View v = view.findViewById(i);
					if (v instanceof IImageLoad) {
						((IImageLoad)v).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}
}
