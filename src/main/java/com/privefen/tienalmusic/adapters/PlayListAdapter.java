package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.TrackItemView;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.api.PlaylistEntry;

import java.util.ArrayList;

/**
 * The player's play queue: one TrackItemView in player style per entry, the playing entry marked by
 * the row itself. Covers load once scrolling stops; row ids are the positions.
 */
public class PlayListAdapter extends VelvanorBaseAdapter {
	private Context mContext = null;
	private ArrayList<PlaylistEntry> mList = null;
	private OnDataClickListener mListener = null;
	private boolean mIsInit = false;

	public PlayListAdapter(Context context, ArrayList<PlaylistEntry> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			view = new TrackItemView(mContext, true);
			holder.mView = view;
			view.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		if (holder.mView instanceof TrackItemView) {
			TrackItemView item = (TrackItemView) holder.mView;
			item.setMusicInfo(mList.get(position).track);
			// Set on every bind, so a listener given after rows exist reaches each row when it is
			// next bound.
			item.setOnDataClickListener(mListener);
			// The id is the position, so loadImage can look the row up with findViewById.
			item.setId(position);
			// Until scrolling stops, a row that has never loaded shows the default cover.
			if (!isItemFirstLoadImage(position)) {
				item.loadImage();
			} else {
				item.setDefaultImage();
			}
		}
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads run only when idle, so a fling does not start loads for rows that merely pass by.
		if (scrollState == SCROLL_STATE_IDLE) {
			int first = view.getFirstVisiblePosition();
			if (first < 0)
				first = 0;
			loadImage(view, first, view.getLastVisiblePosition());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs once, for the rows first on screen, because no idle state arrives before the first
		// scroll.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int start, int end) {
		for (int i = start; i <= end; i++) {
			if (isItemFirstLoadImage(i)) {
				View v = view.findViewById(i);
				if (v instanceof IImageLoad) {
					((IImageLoad) v).loadImage();
					setItemFirstLoadImage(i);
				}
			}
		}
	}
}
