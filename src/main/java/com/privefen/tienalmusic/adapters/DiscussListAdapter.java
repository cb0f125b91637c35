package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.DiscussItemView;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.data.DiscussInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

/**
 * Comment list adapter (DiscussItemView rows): images load once scrolling stops, rows are matched
 * to data by view id, and hasHeader tells that the list has one header row above the data.
 */
public class DiscussListAdapter extends VelvanorBaseAdapter {
	private boolean mIsInit = false;
	private Context mContext = null;
	private ArrayList<DiscussInfo> mList;
	private boolean mHasHeader = false;
	private OnDataClickListener mListener = null;

	public DiscussListAdapter(Context context, boolean hasHeader, ArrayList<DiscussInfo> list) {
		mHasHeader = hasHeader;
		mContext = context;
		mList = list;
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mListener = listener;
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
			view = new DiscussItemView(mContext);
			viewHolder.mView = view;
			view.setTag(viewHolder);
		} else {
			view = infoView;
			viewHolder = (CommonViewHolder) view.getTag();
		}

		// mList is null only when getCount is 0, so this check does not skip any row the list asks
		// for.
		if (mList != null && viewHolder.mView instanceof DiscussItemView) {
			DiscussItemView itemView = (DiscussItemView) viewHolder.mView;
			itemView.setDiscussInfo(mList.get(position));
			itemView.setOnDataClickListener(mListener);
			// The row id is its data position, so that loadImage can find the row with
			// findViewById(i).
			itemView.setId(position);
			// Positions for which isItemFirstLoadImage is false load their image at once. The rest
			// show the default image until scrolling stops and loadImage picks them up.
			if (!isItemFirstLoadImage(position)) {
				itemView.loadImage();
			} else {
				itemView.setDefaultImage();
			}
		}
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int start = view.getFirstVisiblePosition();
			int end = view.getLastVisiblePosition();
			// List positions count the header row, but view ids are data positions. With the
			// header at list position 0, list position 1 is data row 0.
			if (mHasHeader) {
				start -= 1;
				end -= 1;
			}
			// When the header itself is the first visible row, start becomes -1 and is raised to
			// data row 0.
			if (start < 0)
				start = 0;
			loadImage(view, start, end);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// No idle state comes before the first scroll, so the first screen's images are loaded
		// here, once. Positions 0 to visibleItemCount - 1 are used as they are.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int start, int end) {
		// An empty range, for example when only the header is visible, loads nothing.
		if (end >= start) {
			for (int i = start; i <= end; i++) {
				if (isItemFirstLoadImage(i)) {
					// Ids not on screen give null and are skipped. They are not marked, so a later
					// idle scroll tries them again.
					View v = view.findViewById(i);
					if (v instanceof IImageLoad) {
						((IImageLoad) v).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}
}
