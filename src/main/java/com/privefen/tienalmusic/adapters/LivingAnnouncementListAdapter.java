/*
 * Shows announcement rows, each a LivingAnnouncementListItemView bound to a
 * LivingActivitiesListInfo, in a ListView that has a given number of header views ahead of them.
 * Each row gets its position as view id. Images load at once in getView unless the base adapter
 * reports the position pending; pending rows are loaded by the scroll callbacks, which find them
 * by that id after removing the header offset.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.LivingAnnouncementListItemView;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;

import java.util.ArrayList;

public class LivingAnnouncementListAdapter extends VelvanorBaseAdapter {

	private Context mContext = null;
	private ArrayList<LivingActivitiesListInfo> mList = null;
	private boolean mIsInit = false;
	/**
	 * Number of list header views before the first entry. It is subtracted from list positions in
	 * the idle-scroll pass.
	 */
	private int mHeaderCount = 0;

	public LivingAnnouncementListAdapter(Context context, ArrayList<LivingActivitiesListInfo> datas, int headerCount) {
		mContext = context;
		mList = datas;
		mHeaderCount = headerCount;
	}

	@Override
	public int getCount() {
		ArrayList<LivingActivitiesListInfo> list = mList;
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public LivingActivitiesListInfo getItem(int position) {
		ArrayList<LivingActivitiesListInfo> list = mList;
		if (list != null) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reads the list directly. With a null list getCount is 0, so no row is requested.
		LivingActivitiesListInfo data = mList.get(position);
		CommonViewHolder viewHolder = null;
		View view = null;
		if (convertView == null) {
			viewHolder = new CommonViewHolder();
			LivingAnnouncementListItemView itemView = new LivingAnnouncementListItemView(mContext);
			view = itemView;
			viewHolder.mView = itemView;
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		// Guards against a recycled view of another class; on a mismatch the view is returned
		// unfilled.
		if (viewHolder.mView instanceof LivingAnnouncementListItemView) {
			LivingAnnouncementListItemView itemView = (LivingAnnouncementListItemView) viewHolder.mView;
			itemView.setAnnouncementListItem(data);
			itemView.setId(position);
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
		if (scrollState == SCROLL_STATE_IDLE) { // 滚动停止
			// For example, with 1 header and list rows 0 to 6 visible, adapter rows 0 (clamped
			// from -1) to 5 are checked.
			int first = view.getFirstVisiblePosition() - mHeaderCount;
			if (first < 0) {
				first = 0;
			}
			int last = view.getLastVisiblePosition() - mHeaderCount;
			loadImage(view, first, last);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The one-time pass also waits for at least one entry, so an empty adapter does not use up
		// the pass before data arrives. It checks positions 0 through visibleItemCount inclusive.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0 && getCount() != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount);
			mIsInit = true;
		}
	}
	
	
	private void loadImage(AbsListView view, int first, int last) {
		if (last >= first) {
			for (int i=first;i<=last;i++) {
				if (isItemFirstLoadImage(i)) {
					// Positions with no attached view give null and stay pending for the next idle
					// pass.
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
