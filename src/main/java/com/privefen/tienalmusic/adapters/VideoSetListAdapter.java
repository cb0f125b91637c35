/*
 * Shows a flat list of video sets, one VideoSetItemView per set, with images deferred until they
 * are needed. getView binds each row and uses its row position as the view id. The scroll
 * callbacks find visible rows by those ids and load images still pending their first load: once on
 * the first onScroll from the top, and again each time scrolling goes idle. ListView positions are
 * used directly, with no header offset.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.VideoSetItemView;
import com.privefen.tienalmusic.data.VideoSetInfo;

import java.util.ArrayList;

public class VideoSetListAdapter extends VelvanorBaseAdapter {

	private ArrayList<VideoSetInfo> mVideoSetList = null;
	private boolean mIsInit = false;
	
	private Context mContext = null;


	public VideoSetListAdapter(Context context, ArrayList<VideoSetInfo> videoSetList) {
		mContext = context;
		// Keeps a reference to the caller's list; a null list gives zero rows.
		mVideoSetList = videoSetList;
	}

	@Override
	public int getCount() {
		return mVideoSetList != null ? mVideoSetList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (mVideoSetList != null) {
			return mVideoSetList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CommonViewHolder holder = null;

		if (convertView == null) {
			holder = new CommonViewHolder();
			view = new VideoSetItemView(mContext);
			holder.mView = view;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CommonViewHolder) convertView.getTag();
		}

		VideoSetInfo set = mVideoSetList.get(position);
		if (holder.mView instanceof VideoSetItemView) {
			VideoSetItemView setItem = (VideoSetItemView) holder.mView;
			setItem.setVideoSetInfo(set);
			// The id lets loadImage find this view by its position.
			setItem.setId(position);
			
			// Rows still pending their first image load show the default image until loadImage
			// reaches them.
			if (!isItemFirstLoadImage(position)) {
				setItem.loadImage();
            } else {
            	setItem.setDefaultImage();
            }
		}

		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int firstVisibleItem = view.getFirstVisiblePosition();
			if (firstVisibleItem < 0)
				firstVisibleItem = 0;
			int lastVisibleItem = view.getLastVisiblePosition();
			Log.e("devtrace", "firstVisibleItem = " + firstVisibleItem + " lastVisibleItem = " + lastVisibleItem);
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// One-time load for the first screen, done as soon as rows are visible from the top.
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
            // Only rows still pending are loaded, and each is then marked with
            // setItemFirstLoadImage.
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
