/*
 * Shows MusicStatisticsInfo entries in MysongItemView rows and puts off loading their images until
 * the list settles. getView binds each row, sets its id to the position and loads the image at
 * once only when isItemFirstLoadImage is false; otherwise it shows a default image. loadImage then
 * runs for the visible range once on the first scroll report from the top and again on each idle
 * scroll state, recording loaded positions with setItemFirstLoadImage.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.MysongItemView;
import com.privefen.tienalmusic.data.MusicStatisticsInfo;

import java.util.ArrayList;

public class MysongListAdapter extends VelvanorBaseAdapter {
	private Context mContext;
	private MusicStatisticsInfo mMusicStatisticsInfo;
	private ArrayList<MusicStatisticsInfo> mList;
	private boolean mIsInit=false;
	/**
	 * True when the hosting list has a header row, which shifts list positions one ahead of item
	 * ids.
	 */
	boolean isHeader = false;
	public MysongListAdapter(Context context, boolean header,ArrayList<MusicStatisticsInfo> list) {
		mContext = context;
		mList = list;
		isHeader = header;
	}

	@Override
	public int getCount() {
		if (mList != null) {
			return mList.size();
		}
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder;

		if (convertView == null) {
			holder = new CommonViewHolder();
			convertView = new MysongItemView(mContext);
			holder.mView = convertView;
			convertView.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
		}
		mMusicStatisticsInfo = mList.get(position);
		if (holder.mView != null
				&& holder.mView instanceof MysongItemView) {
			MysongItemView itemView = (MysongItemView) holder.mView;
			itemView.setMusicStatisticsInfo(mMusicStatisticsInfo);
			// The id is the position so loadImage can find this row through findViewById.
			itemView.setId(position);
			if (!isItemFirstLoadImage(position)) {
				itemView.loadImage();
			} else {
				itemView.setDefaultImage();
			}
		}

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// With a header, visible positions 0 to 4 become -1 to 3, and the first is clamped to
			// 0.
			int firstVisibleItem = view.getFirstVisiblePosition();
			if (isHeader) {
				firstVisibleItem--;
			}
			if (firstVisibleItem < 0) {
				firstVisibleItem = 0;
			}
			int lastVisibleItem = view.getLastVisiblePosition();
			if (isHeader) {
				lastVisibleItem--;
			}
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs once; with 4 rows visible from the top it loads positions 0 to 3.
		if (!mIsInit && (firstVisibleItem == 0) && ((visibleItemCount) != 0)) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	/**
	 * Loads images of the visible items that have not been loaded yet.
	 */
	private void loadImage(AbsListView view, int firstVisibleItem,
			int lastVisibleItem) {
		if (lastVisibleItem >= firstVisibleItem) {
			for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
				if (isItemFirstLoadImage(i)) {
					// Rows not attached return null and stay pending until a later idle scroll.
					View topView = view.findViewById(i);
					if (topView instanceof IImageLoad) {
						((IImageLoad) topView).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}

}
