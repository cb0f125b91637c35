/*
 * Lists chant tracks as ChantItemView rows and tells every row which track is playing and in which
 * state. Data comes from one of two constructors: a VelvanorMusicInfo list with an optional
 * header, or a DownloadJob list read through each job's musicInfo. setPlayMusic and setPlayState
 * store the current track and state and call notifyDataSetChanged, so getView rebinds each visible
 * row through setCurrPlayingMusic. Images are deferred: positions that isItemFirstLoadImage
 * reports get a default image, and the scroll callbacks then load visible rows by their position
 * id.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.ChantItemView;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

/**
 * Chant list backed by either VelvanorMusicInfo items or DownloadJob items, and it marks the one
 * currently playing track with its state.
 */
public class ChantRecommendListAdapter extends VelvanorBaseAdapter implements ChantAdapterHelper {
	private Context mContext = null;
	private ArrayList<VelvanorMusicInfo> mList;
	private boolean mIsInit = false;
	private OnDataClickListener mListener = null;
	/**
	 * Track currently playing, null until setPlayMusic is called; every row is bound against it.
	 */
	private VelvanorMusicInfo mMusicInfo = null;
	private int mPlayState = ChantAdapterHelper.CHANT_PLAY_NORMAL;
	private boolean mHasHeader = false;
	/**
	 * When true, getView reads tracks from mMusicList; only the DownloadJob constructor sets it.
	 */
	private boolean mDownPlay = false;
	private ArrayList<DownloadJob> mMusicList;

	/**
	 * Leaves mList null and mHasHeader false, so counts and items come from the jobs.
	 */
	public ChantRecommendListAdapter(Context context, ArrayList<DownloadJob> list, boolean downPlay) {
		mContext = context;
		mMusicList = list;
		mDownPlay = downPlay;
	}
	
	public ChantRecommendListAdapter(Context context, boolean hasHader, ArrayList<VelvanorMusicInfo> list) {
		mContext = context;
		mHasHeader = hasHader;
		mList = list;
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mListener = listener;
	}

	/**
	 * Re-arms the one-time first-screen image load in onScroll.
	 */
	public void resetImageState() {
		mIsInit = false;
	}

	@Override
	public int getCount() {
		// mList wins when both lists are set, and with no list the count is 0.
		if (mList != null)
			return mList.size();
		if (mMusicList != null)
			return mMusicList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mList != null)
			return mList.get(position);

		if (mMusicList != null)
			return mMusicList.get(position).musicInfo;

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View infoView, ViewGroup parent) {
		View view = null;
		CommonViewHolder viewHolder = null;

		if (infoView == null) {
			viewHolder = new CommonViewHolder();
			view = new ChantItemView(mContext);
			viewHolder.mView = view;
			view.setTag(viewHolder);
		} else {
			view = infoView;
			viewHolder = (CommonViewHolder)view.getTag();
		}

		VelvanorMusicInfo musicInfo = null;
		// The source is chosen by mDownPlay, not by which list is non-null.
		if (mDownPlay) 
			musicInfo = mMusicList.get(position).musicInfo;
		else
			musicInfo = mList.get(position);

		if (viewHolder.mView instanceof ChantItemView) {
			final ChantItemView chantitem = (ChantItemView)viewHolder.mView;
			chantitem.setMusicInfo(musicInfo);
			// Each bind passes the shared playing track and state, which is why a state change
			// only needs a data-set refresh.
			chantitem.setCurrPlayingMusic(mMusicInfo, mPlayState);
			chantitem.setId(position);
			if (!isItemFirstLoadImage(position)) {
				chantitem.loadImage();
			} else {
				chantitem.setDefaultImage();
			}
			chantitem.setOnDataClickListener(mListener);
		}

		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int start = view.getFirstVisiblePosition();
			if (mHasHeader)
				start -= 1;
			if (start < 0)
				start = 0;
			// With a header, the last visible list position 7 maps to track 6.
			int end = view.getLastVisiblePosition();
			if (mHasHeader)
				end = end - 1;
			loadImage(view, start, end);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the first screen once while the list is at its top; resetImageState allows it to
		// run again.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int start, int end) {
		if (end >= start) {
			for (int i = start; i <= end; i++) {
				if (isItemFirstLoadImage(i)) {
					View v = view.findViewById(i);
					if (v instanceof IImageLoad) {
						((IImageLoad)v).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}

	@Override
	public VelvanorMusicInfo getMusicInfo() {
		return mMusicInfo;
	}

	@Override
	public int getPlayState() {
		return mPlayState;
	}

	@Override
	public void setPlayMusic(VelvanorMusicInfo info, int state) {
		mMusicInfo = info;
		mPlayState = state;
		// Refreshes the list so every visible row rebinds with the new track and state.
		notifyDataSetChanged();
	}

	@Override
	public void setPlayState(int state) {
		// Keeps the current track and changes only its state, then refreshes the rows.
		mPlayState = state;
		notifyDataSetChanged();
	}
}
