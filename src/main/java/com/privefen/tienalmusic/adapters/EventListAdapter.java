package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.EventItemView;
import com.privefen.tienalmusic.data.EventInfo;

import java.util.ArrayList;

/**
 * Event list, one EventItemView per EventInfo. Images load once scrolling stops; row ids are the positions.
 */
public class EventListAdapter extends VelvanorBaseAdapter {
	private ArrayList<EventInfo> mList = null;
	private boolean mIsInit = false;
	private Context mContext = null;

	public EventListAdapter(Context context, ArrayList<EventInfo> list) {
		mContext = context;
		mList = list;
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
			view = new EventItemView(mContext);
			holder.mView = view;
			view.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		if (holder.mView instanceof EventItemView) {
			EventItemView itemView = (EventItemView) holder.mView;
			itemView.setEventInfo(mList.get(position));
			// The row id is the position, for the findViewById lookup in loadImage.
			itemView.setId(position);
			// Positions not yet loaded show the default image until scrolling stops. The others
			// load at once.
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
			int firstVisibleItem = view.getFirstVisiblePosition();
			// Raised to 0 so no negative id is looked up.
			firstVisibleItem = (firstVisibleItem < 0) ? 0 : firstVisibleItem;
			loadImage(view, firstVisibleItem, view.getLastVisiblePosition());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the first screen once, because no idle state arrives before the first scroll.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int firstVisibleItem, int lastVisibleItem) {
		// When the last position is below the first, for example on an empty list, nothing loads.
		for (int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
			if (!isItemFirstLoadImage(i))
				continue;
			// Rows off screen give null and are skipped without being marked, so a later pass
			// retries them.
			View itemView = view.findViewById(i);
			if (itemView instanceof IImageLoad) {
				((IImageLoad) itemView).loadImage();
				setItemFirstLoadImage(i);
			}
		}
	}
}
