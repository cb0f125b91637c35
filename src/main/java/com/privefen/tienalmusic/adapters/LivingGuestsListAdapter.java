/*
 * Binds guest entries to LivingGuestsListItemView rows for a guest list tab, with one selectable
 * row and deferred image loading shared with the base adapter. getView recycles rows through a
 * CommonViewHolder tag, sets each row's id to its position and marks the selected row. It then
 * either loads the row's image or shows a default one, depending on isItemFirstLoadImage. When
 * scrolling goes idle, and once on the first scroll report with a non-empty list, loadImage looks
 * rows up by that id. It loads images for positions still flagged and then calls
 * setItemFirstLoadImage.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.LivingGuestsListItemView;
import com.privefen.tienalmusic.data.GuestInfo;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.util.ArrayList;

/**
 * 功能：嘉宾列表的 tab的 数据适配类
 * 
 */
public class LivingGuestsListAdapter  extends VelvanorBaseAdapter{
	private Context mContext = null;
	private ArrayList<GuestInfo> mList = null;
	private boolean mIsInit = false;
	/**
	 * Position of the highlighted row; -1 matches no position, so nothing is selected until
	 * refreshSelectedIndex sets one and redraws.
	 */
	private int mSelectedIndex = -1;
	public LivingGuestsListAdapter(Context context, ArrayList<GuestInfo> mList){
		this.mContext = context;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		if(mList != null) {
			return mList.size();
		}
		return 0;
	}

	@Override
	public GuestInfo getItem(int position) {
		if(mList != null) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuestInfo guest = mList.get(position);
		View view = null;
		CommonViewHolder holder = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			view = new LivingGuestsListItemView(mContext);
			holder.mView = view;
			view.setTag(holder);
		}
		else {
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		if(holder.mView instanceof LivingGuestsListItemView){
			LivingGuestsListItemView itemView = (LivingGuestsListItemView)holder.mView;
			// loadImage finds this row again with findViewById(position), so the id must equal the
			// position.
			itemView.setId(position);
			itemView.setGuestsListItem(guest);
			itemView.setSelected(position == mSelectedIndex);
			if(!isItemFirstLoadImage(position)) {
				itemView.loadImage();
			}
			else {
				itemView.setDefaultImage();
			}
		}
		return view;
	}
	
	public void refreshSelectedIndex(int position) {
		mSelectedIndex = position;
		notifyDataSetChanged();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Only the first position is shifted by one here, and the last is used as is: first
			// visible 0 and last visible 6 give a scan of 0 (clamped from -1) to 6.
			int firstVisibleItem = view.getFirstVisiblePosition() - 1;
			if(firstVisibleItem < 0)
				firstVisibleItem = 0;
			int lastVisibleItem = view.getLastVisiblePosition();
			VelvanorLog.e("debuguser", "firstVisibleItem = " + firstVisibleItem + " lastVisibleItem = " + lastVisibleItem);
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The list size check keeps an empty list from setting mIsInit before any row exists.
		if (!mIsInit && mList != null &&  mList.size() > 0 && firstVisibleItem == 0
				&& visibleItemCount !=  0) {
			loadImage(view, firstVisibleItem, visibleItemCount);
			mIsInit = true;
		}
	}
	private void loadImage(AbsListView view, int startIndex, int lastIndex) {
		if(lastIndex  >= startIndex){
			for(int i = startIndex; i <= lastIndex; i++){
				if(isItemFirstLoadImage(i)){
					View item = view.findViewById(i);
					if(item instanceof IImageLoad){
						((IImageLoad)item).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}
}
