/*
 * Shows a flat list of video entries, one KangBaTvProgramItemView per entry. Image loading is
 * deferred through the base adapter's per-position flag: getView loads a row's image at once
 * unless the position is still pending, and the scroll callbacks load pending rows that are on
 * screen, found by the position ids getView assigns. When a header is declared, list positions run
 * one ahead of adapter positions.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.KangBaTvProgramItemView;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;

import java.util.ArrayList;

public class KangBaTvProgramAdapter extends VelvanorBaseAdapter {

	private Context mContext = null;
	private ArrayList<VelvanorVideoInfo> mList = null;
	/**
	 * True when the hosting list shows one header view ahead of these rows.
	 */
	private boolean mHasHeader = false;
	private boolean mIsInit = false;

	public KangBaTvProgramAdapter(Context context,boolean hasHeader, ArrayList<VelvanorVideoInfo> datas) {
		mContext = context;
		mHasHeader = hasHeader;
		mList = datas;
	}

	@Override
	public int getCount() {
		ArrayList<VelvanorVideoInfo> list = mList;
		// A null list means an empty adapter.
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		ArrayList<VelvanorVideoInfo> list = mList;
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
		CommonViewHolder viewHolder = null;
		View view = null;
		if (convertView == null) {
			viewHolder = new CommonViewHolder();
			view = new KangBaTvProgramItemView(mContext);
			viewHolder.mView = view;
			view.setTag(viewHolder);
		} else {
			viewHolder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		ArrayList<VelvanorVideoInfo> list = mList;
		if (list != null) {
			VelvanorVideoInfo videoInfo = list.get(position);
			// The cast holds because getView creates no other kind of view.
			KangBaTvProgramItemView itemView = (KangBaTvProgramItemView) viewHolder.mView;
			itemView.setVideoInfo(videoInfo);
			// Using the position as id lets loadImage find this row through findViewById.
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
			int first = view.getFirstVisiblePosition();
			// Header shift example: list rows 0 to 5 with a header map to adapter rows 0 (clamped
			// from -1) to 4.
			if (mHasHeader) {
				first -= 1;
			}
			if (first < 0) {
				first = 0;
			}
			int last = view.getLastVisiblePosition();
			if (mHasHeader) {
				last -= 1;
			}
			loadImage(view, first, last);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs once, on the first scroll callback that shows the top with rows visible, and loads
		// positions 0 to visibleItemCount-1.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}
	
	private void loadImage(AbsListView view, int first, int last) {
		if (last >= first) {
			for (int i=first;i<=last;i++) {
				if (isItemFirstLoadImage(i)) {
					// Rows not currently laid out give null and are skipped, so they stay pending
					// for a later pass.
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
