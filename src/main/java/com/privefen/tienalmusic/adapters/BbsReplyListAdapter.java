/*
 * Binds DiscussInfo replies to BbsReplyItemView rows, passing each row its position along with the
 * reply. Row images are deferred. getView sets a default image for positions that
 * isItemFirstLoadImage still reports. The scroll callbacks then find visible rows by the position
 * id set in getView and load them. The first onScroll at the top of the list loads the first
 * screen once, unless setIsInit re-arms it. Later idle states load the visible range, adjusted for
 * an optional header.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.BbsReplyItemView;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.data.DiscussInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class BbsReplyListAdapter extends VelvanorBaseAdapter {
	private boolean mIsInit = false;
	private Context mContext = null;
	private ArrayList<DiscussInfo> mList;
	/**
	 * Last reply bound in getView; it holds nothing beyond that call.
	 */
	private DiscussInfo mDiscussInfo;
	private boolean mHasHeader = false;
	private OnDataClickListener mListener = null;
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mListener = listener;
	}
	
	public BbsReplyListAdapter(Context context, boolean hasHeader, ArrayList<DiscussInfo> list) {
		mHasHeader = hasHeader;
		mContext = context;
		mList = list;
	}
	
	/**
	 * Passing false lets the next onScroll at the top load the first screen again; passing true
	 * suppresses that load.
	 */
	public void setIsInit(boolean isInit) {
		mIsInit = isInit;
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View infoView, ViewGroup parent) {
		View view = null;
		CommonViewHolder viewHolder = null;

		if (infoView == null) {
			viewHolder = new CommonViewHolder();
			view = new BbsReplyItemView(mContext);
			viewHolder.mView = view;
			view.setTag(viewHolder);
		} else {
			view = infoView;
			viewHolder = (CommonViewHolder)view.getTag();
		}
		
		if (mList != null) {
			mDiscussInfo = mList.get(position);
			if (viewHolder.mView instanceof BbsReplyItemView) {
				final BbsReplyItemView bbsReplyItemView = (BbsReplyItemView)viewHolder.mView;
				bbsReplyItemView.setDiscussInfo(mDiscussInfo, position);
				bbsReplyItemView.setOnDataClickListener(mListener);
				// The position id lets loadImage locate this row in the list later.
				bbsReplyItemView.setId(position);
				// Loads directly only when isItemFirstLoadImage is false for this position;
				// otherwise the row shows the default until a scroll callback loads it.
				if (!isItemFirstLoadImage(position)) {
					bbsReplyItemView.loadImage();
				} else {
					bbsReplyItemView.setDefaultImage();
				}
			}
		}
					
		return view;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Header rows occupy list position 0. For example, last visible 3 with a header maps
			// to reply 2, and start is clamped so it never goes below 0.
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
		// mIsInit is set after the load, so this runs once at most, and only when the list is at
		// its top with visible rows.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}
	
	/**
	 * Acts only on positions that isItemFirstLoadImage reports, marking each with
	 * setItemFirstLoadImage. It skips ids that are not found and views that are not IImageLoad,
	 * and does nothing when end is below start.
	 */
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
