/*
 * Binds a list of gift entries to LivingGiftListItemView rows for a live room's gift list, keeping
 * one selected row and deferring image loading. getView reuses rows through a CommonViewHolder tag
 * and sets each row's view id to its position. It loads the image at once only when
 * isItemFirstLoadImage is false for that position, and otherwise shows a default image. The scroll
 * callbacks later walk the visible positions, find rows by that id, load their images and mark
 * each position with setItemFirstLoadImage.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.LivingGiftListItemView;
import com.privefen.tienalmusic.data.GiftListInfo;

import java.util.ArrayList;

/**
 *
 * 功能：直播房间的 礼物列表的数据适配类
 * 
 */
public class LivingGiftListAdapter  extends VelvanorBaseAdapter{
	private Context mContext = null;
	private ArrayList<GiftListInfo> mList = null;
	private boolean mIsInit = false;
	/**
	 * Offset subtracted from the list's visible positions to turn them into adapter positions;
	 * with first visible 0 and last visible 5, onScrollStateChanged scans 0 (clamped from -1) to
	 * 4.
	 */
	private int mHeaderCount = 1;
	/**
	 * -1 matches no position, so no row is drawn as selected until refreshSelectedIndex is called.
	 */
	private int mSelectedIndex = -1;
	public LivingGiftListAdapter(Context context, ArrayList<GiftListInfo> mList){
		this.mContext = context;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		if(mList != null)
			return mList.size();
		return 0;
	}

	@Override
	public GiftListInfo getItem(int position) {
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
		GiftListInfo gift = mList.get(position);
		View view = null;
		CommonViewHolder holder = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			view = new LivingGiftListItemView(mContext);
			holder.mView = view;
			view.setTag(holder);
		}
		else {
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		if(holder.mView instanceof LivingGiftListItemView){
			LivingGiftListItemView itemView = (LivingGiftListItemView)holder.mView;
			itemView.setGiftListItem(gift);
			// loadImage later finds this row again with findViewById(position), so the id must
			// stay equal to the position.
			itemView.setId(position);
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
			int firstVisibleItem = view.getFirstVisiblePosition() - mHeaderCount;
			if(firstVisibleItem < 0)
				firstVisibleItem = 0;
			int lastVisibleItem = view.getLastVisiblePosition() - mHeaderCount;
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mIsInit  && firstVisibleItem == 0
				&& visibleItemCount !=  0) {
			loadImage(view, firstVisibleItem, visibleItemCount);
			// mIsInit makes this first-screen pass run only once; later loads come from
			// onScrollStateChanged when scrolling stops.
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
