/*
 * Binds ranking entries to LivingRankingListItemView rows for a live ranking list. getView
 * recycles rows through a CommonViewHolder tag, fills them and sets each row's id to its position,
 * but never loads images itself. Images come only from loadImage, which looks rows up by that id
 * and loads those still flagged by isItemFirstLoadImage. This happens once for the first screen
 * and again each time scrolling stops.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.LivingRankingListItemView;
import com.privefen.tienalmusic.data.LivingRankingInfo;

import java.util.ArrayList;

/**
 *
 * 功能：直播单曲品排行榜的数据适配类
 */
public class LivingRankingListAdapter extends VelvanorBaseAdapter{
	private Context mContext = null;
	private ArrayList<LivingRankingInfo> mList = null;
	private boolean mIsInit = false;
	public LivingRankingListAdapter(Context context, ArrayList<LivingRankingInfo> mList) {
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
	public LivingRankingInfo getItem(int position) {
		if(mList != null)
			return mList.get(position);
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LivingRankingInfo rankingInfo = mList.get(position);
		View view = null;
		CommonViewHolder holder = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			view = new LivingRankingListItemView(mContext);
			holder.mView = view;
			view.setTag(holder);
		}
		else {
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		if(holder.mView instanceof LivingRankingListItemView){
			LivingRankingListItemView itemView = (LivingRankingListItemView)holder.mView;
			itemView.setId(position);
			itemView.setRankingListItem(rankingInfo);
		}
		return view;

	}
	@Override
	public boolean areAllItemsEnabled() {
		// isEnabled still returns true for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// No header offset is applied here, so visible positions are used directly as row ids.
			int firstVisibleItem = view.getFirstVisiblePosition();
			if(firstVisibleItem < 0)
				firstVisibleItem = 0;
			loadImage(view, firstVisibleItem, view.getLastVisiblePosition());
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (getCount() >  0) {
			if(!mIsInit  && firstVisibleItem == 0
					&& visibleItemCount !=  0){
				// When the first visible position is 0, visibleItemCount - 1 is the last on-screen
				// position, so 5 visible rows give positions 0 to 4. The getCount() > 0 check
				// keeps an empty list from setting mIsInit early.
				loadImage(view, firstVisibleItem, visibleItemCount - 1);
				mIsInit = true;
			}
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
