/*
 * Shows a list of activity entries as LivingActivitiesListItemView rows in a ListView that has a
 * given number of header views ahead of them. Each row gets its position as view id. Its image
 * loads either at once in getView or, for positions the base adapter still reports pending, in the
 * scroll callbacks, which subtract the header count to turn list positions into adapter positions.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.LivingActivitiesListItemView;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;

import java.util.ArrayList;

public class LivingActivitiesListAdapter extends VelvanorBaseAdapter {

	private Context mContext = null;
	private ArrayList<LivingActivitiesListInfo> mList = null;
	private boolean mIsInit = false;
	/**
	 * Number of list header views before the first entry. It is subtracted from list positions in
	 * the idle-scroll pass.
	 */
	private int mHeaderCount = 0;

	public LivingActivitiesListAdapter(Context context, ArrayList<LivingActivitiesListInfo> datas, int headerCount) {
		mContext = context;
		mList = datas;
		mHeaderCount = headerCount;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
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

		getItemViewType(position);
		// Reads the list directly. getCount returns 0 for a null list, so the ListView asks for no
		// rows in that case.
		LivingActivitiesListInfo data = mList.get(position);
		CommonViewHolder viewHolder = null;
		View view = null;
		if (convertView == null) {
			viewHolder = new CommonViewHolder();
			LivingActivitiesListItemView activitiesListView = new LivingActivitiesListItemView(mContext);
			view = activitiesListView;
			viewHolder.mView = activitiesListView;
			activitiesListView.setTag(viewHolder);
		} else {
			viewHolder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		// Guards against a recycled view of another class; on a mismatch the view is returned
		// unfilled.
		if (viewHolder.mView instanceof LivingActivitiesListItemView) {
			LivingActivitiesListItemView itemView = (LivingActivitiesListItemView) viewHolder.mView;
			itemView.setActivitiesListItem(data);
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
			// For example, with 2 headers and list rows 0 to 7 visible, adapter rows 0 (clamped
			// from -2) to 5 are checked.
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
		// The first pass runs once, when the top is shown and more rows than headers are visible.
		// It checks positions 0 through visibleItemCount inclusive, with no header shift.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount > mHeaderCount) {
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
