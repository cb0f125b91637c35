/*
 * Lists the periods of a video set, one VideoItemViewH per period showing its main video, with an
 * optional custom top row supplied by a CustomAdapterHelper. When a helper is given, row 0 is the
 * helper's view and every data row moves down by one. getCurrListDataPostion undoes that shift for
 * getItem, getItemId and getView. Images follow the same deferred scheme as the other list
 * adapters: placeholders in getView, then real loads from the scroll callbacks, which find rows by
 * the position used as view id.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.VideoItemViewH;
import com.privefen.tienalmusic.data.VideoSetPeriod;

import java.util.ArrayList;

public class VideoSetPeriodAdapter extends VelvanorBaseAdapter {
	private ArrayList<VideoSetPeriod> mVideoList = null;
	private boolean mIsInit = false;

	private boolean mHasHeader = false;
	private Context mContext = null;
	/**
	 * Non-null means an extra top row at position 0, of view type 1.
	 */
	private CustomAdapterHelper mHelper;

	public VideoSetPeriodAdapter(Context context,
								 boolean bHasHeader,
								 CustomAdapterHelper helper,
								 ArrayList<VideoSetPeriod> list) {
		mHasHeader = bHasHeader;
		mContext = context;
		mVideoList = list;
		mHelper = helper;
	}

	@Override
	public int getCount() {
		if (mVideoList != null) {
			if (mHelper != null) {
				// The extra row is the helper's top view; for example, 5 periods give 6 rows.
				return mVideoList.size() + 1;
			}
			return mVideoList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mVideoList != null) {
			return mVideoList.get(getCurrListDataPostion(position));
		} else {
			return null;
		}
	}
	
	public int getCurrListDataPostion(int position) {
		int currPos = -1;
		if (mHelper != null) {
			// With a helper, position 3 maps to period 2 and position 0 maps to -1, the top row.
			currPos = position - 1;
		} else {
			currPos = position;
		}
		return currPos;
	}

	@Override
	public long getItemId(int position) {
		return getCurrListDataPostion(position);
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (mHelper != null && position == 0) {
			// Type 1 is the helper's top row; getViewTypeCount reports 2 types only when a helper
			// exists, matching this.
			type = 1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		if (mHelper != null) {
			count = 2;
		}
		return count;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only period rows can be clicked; the top row cannot.
		return getItemViewType(position) == 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CommonViewHolder holder = null;
		int type = getItemViewType(position);

		if (convertView == null) {
			holder = new CommonViewHolder();
			if (type == 0) {
				view = new VideoItemViewH(mContext);
			} else if (type == 1) {
				// The helper builds the top view once, and it is never rebound; a recycled top
				// view is returned as it is.
				view = mHelper.getCustomTopView(this, parent);
			}
			holder.mView = view;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CommonViewHolder) convertView.getTag();
		}

		if (type == 0) {
			VideoSetPeriod period = mVideoList.get(getCurrListDataPostion(position));
			if (holder.mView instanceof VideoItemViewH) {
				VideoItemViewH itemView = (VideoItemViewH) holder.mView;
				itemView.setVideoInfo(period.mainVideoInfo);
				// The id is the adapter position, which loadImage uses to find this view.
				itemView.setId(position);
				
				// Rows still pending their first image load show the default image until a scroll
				// callback loads them.
				if (!isItemFirstLoadImage(position)) {
                    itemView.loadImage();
                    
                } else {
                    itemView.setDefaultImage();
                }
			}
		}

		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Drops a ListView header from the positions, clamping to 0 while the header is
			// visible.
			int firstVisibleItem = view.getFirstVisiblePosition() - (mHasHeader ? 1 : 0);
			if (firstVisibleItem < 0)
				firstVisibleItem = 0;
			int lastVisibleItem = view.getLastVisiblePosition() - (mHasHeader ? 1 : 0);
			Log.e("devtrace", "firstVisibleItem = " + firstVisibleItem + " lastVisibleItem = " + lastVisibleItem);
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// One-time load for the first screen, as soon as rows are visible from the top.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int first, int last) {
		if (last < first) {
            return;
        }

        for (int i = first; i <= last; i++) {
            // Pending rows are loaded and then marked with setItemFirstLoadImage.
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
