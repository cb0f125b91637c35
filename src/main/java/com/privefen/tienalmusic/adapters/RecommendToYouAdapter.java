/*
 * Supplies a fixed five-row recommendation list and builds a fresh RecommendRecentPlayView for
 * each row, with a layout type picked by position. The list can select none of the rows. Images
 * load for the visible rows once at first display and again each time scrolling stops. Only
 * positions for which isItemFirstLoadImage holds are loaded, and each is marked afterwards.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.ImageTextView;
import com.privefen.tienalmusic.adapters.views.RecommendRecentPlayView;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class RecommendToYouAdapter extends VelvanorBaseAdapter {
	private class ViewHolder {
		public View mView;
	}


	private OnDataClickListener mOnDataClickListener;
	private Context mContext = null;
	/**
	 * Guards the one-time image pass in onScroll.
	 */
	private boolean mIsInit = false;

	public RecommendToYouAdapter(Context context, ArrayList<GoodsData> list) {
		mContext = context;
	}

	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		this.mOnDataClickListener = onDataClickListener;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so the list itself delivers no item clicks.
		return false;
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Views are never reused: position 0 uses the Big type, 1 uses Normal, and 2 to 4 use
		// Double.
		if(position == 0){
			RecommendRecentPlayView itemView = new RecommendRecentPlayView(mContext ,ImageTextView.Type.Big);
			itemView.setInfo(position);
			return itemView;
		}else if(position == 1){
			RecommendRecentPlayView itemView = new RecommendRecentPlayView(mContext,ImageTextView.Type.Normal);
			itemView.setInfo(position);
			return itemView;
		}else {
			RecommendRecentPlayView itemView = new RecommendRecentPlayView(mContext,ImageTextView.Type.Double);
			itemView.setInfo(position);
			return itemView;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int start = view.getFirstVisiblePosition();
			// With no header, visible positions map straight to row positions.
			if (start < 0) {
				start = 0;
			}
			int end = view.getLastVisiblePosition();
			loadImage(view, start, end);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// getCount is fixed at 5, so only mIsInit and whether position 0 is visible decide if the
		// first pass runs.
		if (getCount() > 0 && !mIsInit) {
			if (firstVisibleItem == 0) {
				if (visibleItemCount != 0) {
					int start = firstVisibleItem;
					int end = firstVisibleItem + visibleItemCount - 1;
					loadImage(view, start, end);
					mIsInit = true;
				}
			}
		}
	}

	private void loadImage(AbsListView view, int start, int end) {
		if (end - start < 0) {
			return;
		}
		for (int i = start; i <= end; i++) {
			if (isItemFirstLoadImage(i)) {
				// Each row is looked up by an id equal to its position; anything that is not an
				// IImageLoad is skipped and stays unmarked.
				View v = view.findViewById(i);
				if (v instanceof IImageLoad) {
					((IImageLoad) v).loadImage();
					setItemFirstLoadImage(i);
				}
			}
		}
	}
}
