/*
 * Binds VelvanorSingerInfo entries to SingerItemView rows and puts off image loading while the
 * list scrolls. getView loads a row's image at once only where isItemFirstLoadImage is false, and
 * otherwise shows the default image. onScroll runs one initial pass over the first screen, and
 * onScrollStateChanged loads the visible rows each time scrolling stops. Row ids are set to the
 * position so loadImage can find the views with findViewById.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.SingerItemView;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.util.ArrayList;

/**
 * 歌手图片列表Adapter
 */
public class SingerListAdapter extends VelvanorBaseAdapter {
	/** 上下文 */
	private Context mContext = null;
	/** 歌手图片列表 */
	private ArrayList<VelvanorSingerInfo> mSingerList;
	/** 是否初始化图片加载 */
	private boolean mIsInit = false;
	
	/**
	 * Passed to every SingerItemView on bind; a change takes effect as rows are bound again.
	 */
	private boolean mShowType = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public SingerListAdapter(Context context,
			ArrayList<VelvanorSingerInfo> list) {
		mContext = context;
		mSingerList = list;

	}
	
	public void setShowType(boolean type){
		mShowType = type;
	}

	@Override
	public int getCount() {
		return mSingerList != null ? mSingerList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mSingerList != null ? mSingerList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = null;
		View v = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			v = new SingerItemView(mContext);
			holder.mView = v;
			VelvanorLog.e("", "^^^^^^^^^^getView position:" + position);
			v.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
			v = convertView;
		}

		VelvanorSingerInfo singer = mSingerList.get(position);

		if (holder.mView instanceof SingerItemView) {
			SingerItemView itemView = (SingerItemView) holder.mView;

			itemView.setSinger(singer, mShowType);
			// The id is the key loadImage uses to find this row.
			itemView.setId(position);
			if (!isItemFirstLoadImage(position)) {
				itemView.loadImage();
			} else {
				itemView.setDefaultImage();
			}
		}
		return v;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == SCROLL_STATE_IDLE) {
			// With no header offset, list positions serve directly as data positions; a negative
			// start is clamped to 0.
			int firstVisibleItem = view.getFirstVisiblePosition();
			if (firstVisibleItem < 0) {
				firstVisibleItem = 0;
			}
			int lastVisibleItem = view.getLastVisiblePosition();
			Log.e("jjyuan", "firstVisibleItem = " + firstVisibleItem
					+ " lastVisibleItem = " + lastVisibleItem);
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs once per adapter, on the first callback at the top with rows shown; 8 visible rows
		// try positions 0 to 7. Nothing in this class sets mIsInit back to false.
		if (mIsInit == false && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int firstVisibleItem,
			int lastVisibleItem) {
		// An inverted range loads nothing. For each position in range where isItemFirstLoadImage
		// is true, the row with that id loads its image and setItemFirstLoadImage is called; rows
		// not found are tried again at the next idle scroll.
		if (lastVisibleItem >= firstVisibleItem) {
			for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
				if (isItemFirstLoadImage(i)) {
					View itemView = view.findViewById(i);
					if (itemView instanceof IImageLoad) {
						((IImageLoad) itemView).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}

}
