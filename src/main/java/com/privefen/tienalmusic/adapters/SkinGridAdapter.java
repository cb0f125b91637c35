/*
 * Binds SkinInfo entries to square SkinItemView cells and puts off their image loading. getView
 * loads at once only where isItemFirstLoadImage is false; onScroll runs one initial pass, which
 * setSkinInfoList enables again; onScrollStateChanged loads the visible cells when scrolling
 * stops. When mHasHeader is set, visible positions are shifted by 2 to reach data positions. The
 * delete flag, the click listener and the my-skin flag are pushed into each cell on every bind.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.SkinItemView;
import com.privefen.tienalmusic.data.SkinInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class SkinGridAdapter extends VelvanorBaseAdapter {

	private Context mContext = null;
	/**
	 * When true, the idle-scroll callback subtracts 2 from both visible positions before loading.
	 */
	private boolean mHasHeader = false;
	private ArrayList<SkinInfo> mSkinInfoList;
	/**
	 * Used for both the width and the height of each new cell; cells already built keep their
	 * size.
	 */
	private int mImageViewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private boolean mIsInit = false;
	private OnDataClickListener mListener = null;
	private int mCurrentSize = 0;
	private int mTotalSize = 0;
	private boolean mIsMySkin = false;
	/**
	 * Read on every bind, so a change shows as cells are bound again.
	 */
	private boolean mShowDelete = false;

	public SkinGridAdapter(Context context, boolean hasHeader,
			ArrayList<SkinInfo> skinList, boolean isMySkin) {
		mHasHeader = hasHeader;
		mContext = context;
		mSkinInfoList = skinList;
		mIsMySkin = isMySkin;
	}

	public void setSkinInfoList(ArrayList<SkinInfo> skinList) {
		mSkinInfoList = skinList;
		// Calling resetAllImageState and clearing mIsInit lets the new list's cells go through the
		// initial onScroll pass again.
		resetAllImageState();
		mIsInit = false;
	}

	public ArrayList<SkinInfo> getSkinInfoList() {
		return mSkinInfoList;
	}

	public void updataProgressBar(int currentSize, int totalSize) {
		mCurrentSize = currentSize;
		mTotalSize = totalSize;
	}

	public boolean getShowDelete() {
		return mShowDelete;
	}

	public void showDeleteTag(boolean show) {
		mShowDelete = show;
	}

	public void setImageViewWidth(int width) {
		mImageViewWidth = width;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return mSkinInfoList != null ? mSkinInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mSkinInfoList != null ? mSkinInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setOnDataClickListener(OnDataClickListener listener){
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = null;
		View v = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			SkinItemView itemView = new SkinItemView(mContext);
			// setImageViewSize returns the view used as the row; that view is stored in the holder
			// and tagged.
			v = itemView.setImageViewSize(mImageViewWidth, mImageViewWidth);
			holder.mView = v;
			v.setTag(holder);

		} else {
			holder = (CommonViewHolder) convertView.getTag();
			v = convertView;
		}

		// getCurrListDataPostion returns the position unchanged, so the data index equals the list
		// position.
		SkinInfo info = mSkinInfoList.get(getCurrListDataPostion(position));

		if (holder.mView instanceof SkinItemView) {
			SkinItemView itemView = (SkinItemView) holder.mView;
			itemView.setShowDelete(mShowDelete);
			itemView.setSkinInfoItem(info, mIsMySkin);
			// The id lets loadImage find this cell by its position.
			itemView.setId(position);
			itemView.setOnDataClickListener(mListener);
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
			int firstVisibleItem = view.getFirstVisiblePosition();
			if (mHasHeader) {
				// Example with a header: visible positions 1 to 10 become -1 to 8, and the start
				// is then clamped to 0.
				firstVisibleItem -= 2;
			}

			if (firstVisibleItem < 0) {
				firstVisibleItem = 0;
			}
			int lastVisibleItem = view.getLastVisiblePosition();
			if (mHasHeader) {
				lastVisibleItem -= 2;
			}
			Log.e("jjyuan", "firstVisibleItem = " + firstVisibleItem
					+ " lastVisibleItem = " + lastVisibleItem);
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Also requires a non-empty list, so an empty list leaves mIsInit false and the pass runs
		// once data arrives.
		if (mIsInit == false && mSkinInfoList != null
				&& mSkinInfoList.size() > 0 && firstVisibleItem == 0
				&& visibleItemCount != 0) {

			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int firstVisibleItem,
			int lastVisibleItem) {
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

	public int getCurrListDataPostion(int position) {
		return position;
	}

}
