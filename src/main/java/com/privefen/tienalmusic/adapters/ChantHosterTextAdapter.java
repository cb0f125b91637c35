/*
 * Binds Message entries to ChantHosterItem rows, showing each message's text, with no image or
 * click binding in getView. It keeps the scroll hooks of the image adapters, in which loadImage
 * calls IImageLoad on rows found by their position id. Its first load runs on the first onScroll
 * that has visible rows, wherever the list is scrolled. When that range comes out inverted, it
 * treats end as a count added to start.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.ChantHosterItem;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.data.Message;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.List;

public class ChantHosterTextAdapter extends VelvanorBaseAdapter {
	private Context mContext;
	private List<Message> mMessageList;
	/**
	 * Last message bound in getView only.
	 */
	private Message mMessage;
	private boolean mHasHeader = false;
	private boolean mIsInit = false;
	private OnDataClickListener mListener = null;
	
	public ChantHosterTextAdapter(Context context, boolean hasHeader, List<Message> list) {
		mContext = context;
		mMessageList = list;
		mHasHeader = hasHeader;
	}
	
	@Override
	public int getCount() {
		return mMessageList != null ? mMessageList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return mMessageList != null ? mMessageList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View messageView, ViewGroup parent) {
		View view = null;
		CommonViewHolder viewHolder = null;

		if (messageView == null) {
			viewHolder = new CommonViewHolder();
			view = new ChantHosterItem(mContext);
			viewHolder.mView = view;
			view.setTag(viewHolder);
		} else {
			view = messageView;
			viewHolder = (CommonViewHolder)view.getTag();
		}
		
		if (mMessageList != null) {
			mMessage = mMessageList.get(position);
			if (viewHolder.mView instanceof ChantHosterItem) {
				final ChantHosterItem chantHosterItem = (ChantHosterItem)viewHolder.mView;
				// A null entry gives the row a null message instead of failing on getMessage.
				chantHosterItem.setMessage(mMessage != null ? mMessage.getMessage() : null);
				chantHosterItem.setId(position);
			}
		}
					
		return view;
	}
	
	/**
	 * Passing false re-arms the one-time first load in onScroll.
	 */
	public void setInit(boolean isInit) {
		mIsInit = isInit;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int start = view.getFirstVisiblePosition();
			if (mHasHeader)
				start -= 1;
			if (start < 0)
				start = 0;
			int end = view.getLastVisiblePosition();
			if (mHasHeader)
				end = end - 1;
			loadImage(view, start, end);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// There is no top-of-list check here, so firstVisibleItem may be past zero. mIsInit is set
		// only after loadImage, because loadImage's fallback branch runs only while it is still
		// false.
		if (!mIsInit && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}
	
	private void loadImage(AbsListView view, int start, int end) {
		// For example, a header with last visible 0 gives end -1 below start 0; after the first
		// load that case does nothing.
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
		} else {
			// on first load, end is a visible count relative to start
			if (!mIsInit) {
				// Example: firstVisibleItem 10 with 4 visible gives end 3, so i runs from 10 to
				// 13, stopping early at the list size.
				for (int i = start; i <= end + start; i++) {
					if (i >= mMessageList.size()) {
						break;
					} else {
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
		}
	}
}
