/*
 * Shows ranked video entries, one VideoRankItemView per row, with an optional header row at
 * position 0 from a CustomAdapterHelper, and holds back images the same way as the poll list. Rows
 * whose image is pending show a default picture until the scroll callbacks find them by id and
 * load them. mHasHeader only shifts the visible range in onScrollStateChanged, while mHelper
 * decides whether the header row exists.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.VideoRankItemView;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;

import java.util.ArrayList;

public class KangBaRankListAdapter extends VelvanorBaseAdapter {
	private boolean mIsInit = false;
	private Context mContext = null;
	private ArrayList<VelvanorVideoInfo> mVideoList;
	/**
	 * Only used to take one header row off the visible positions when scrolling stops.
	 */
	private boolean mHasHeader=false;
	private CustomAdapterHelper mHelper=null;
	
	public void clearData(){
		if( mVideoList != null ){
			mVideoList.clear();
			notifyDataSetChanged();
		}
	}
	
	public KangBaRankListAdapter(Context context,boolean hasHeader,CustomAdapterHelper header,ArrayList<VelvanorVideoInfo> list){
		mHasHeader = hasHeader;
		mContext = context;
		mHelper = header;
		mVideoList = list;
	}
	
	/**
	 * Takes the caller's list object itself rather than a copy, and clears mIsInit so the next
	 * onScroll at the top reloads the first screen.
	 */
	public void resetMVList(ArrayList<VelvanorVideoInfo> list){
		mVideoList = list;
		mIsInit = false;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if( mVideoList != null ){
			count = mVideoList.size();
			if( mHelper != null ) count += 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		VelvanorVideoInfo info = null;
		if( mVideoList != null ){
			if( getItemViewType(position) == 0 ){
				position = getCurrListDataPostion(position);
				if( position >= 0 && position < mVideoList.size() ){
					info = mVideoList.get(position);
				}
			}
		}
		return info;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if( mHelper != null && position == 0 ) type = 1;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		if( mHelper != null ) count += 1;
		return count;
	}

	/**
	 * With a helper set, adapter position n reads list index n-1; e.g. position 3 reads index 2.
	 */
	public int getCurrListDataPostion(int position){
		if( mHelper != null ) position -= 1;
		return position;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position)==0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		int type = getItemViewType(position);
		CommonViewHolder holder=null;
		// A row is built only when no recycled view is given; the CommonViewHolder tag carries the
		// view for reuse.
		if( itemView == null ){
			holder = new CommonViewHolder();
			if( type == 0 ){
				itemView = new VideoRankItemView(mContext);
			}
			else if( type == 1 ){
				itemView = mHelper.getCustomTopView(this,parent);
			}
			holder.mView = itemView;
			itemView.setTag(holder);
		}
		else{
			holder = (CommonViewHolder)itemView.getTag();
		}
		
		if( type == 0 ){
			// Relies on getCount being 0 when no list is set, so a data row always has a list to
			// read from.
			VelvanorVideoInfo info = mVideoList.get(getCurrListDataPostion(position));
			// Binds the entry and sets the row id to its adapter position, the id that loadImage
			// later looks up.
			if( holder.mView instanceof VideoRankItemView ){
				((VideoRankItemView)holder.mView).setVideoInfo(info);
				((VideoRankItemView)holder.mView).setId(position);
				// Loads at once only when the row is not pending; otherwise the default image
				// covers the recycled view until the idle scroll loads it.
				if( !isItemFirstLoadImage(position) ){
					VideoRankItemView view = (VideoRankItemView)holder.mView;
					view.loadImage();
				}
				else{
					((VideoRankItemView)holder.mView).setDefaultImage();
				}
			}
		}
		
		return itemView;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch( scrollState ){
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		{
			// With a header, visible positions 0 to 6 become 0 to 5: the first is clamped at 0
			// after the shift, and the last is only shifted.
			int firstVisible = view.getFirstVisiblePosition();
			if( mHasHeader ) firstVisible -= 1;
			if( firstVisible < 0 ) firstVisible = 0;
			int lastVisible = view.getLastVisiblePosition();
			if( mHasHeader ) lastVisible -= 1;
			loadImage(view,firstVisible,lastVisible);
		}
		break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The first-screen load happens once, when the top row is shown and at least one row is
		// visible.
		if( !mIsInit ){
			// 需要初始化第一个的图片
			if( firstVisibleItem == 0 && visibleItemCount != 0 ){
				loadImage(view,firstVisibleItem,visibleItemCount-1);
				mIsInit = true;
			}
		}
	}

	/**
	 * Walks the inclusive range, loading and marking only pending rows that are found by id and
	 * implement IImageLoad.
	 */
	private void loadImage(AbsListView view,int firstVisible,int lastVisible){
		// 循环加载图片
		if( lastVisible >= firstVisible ){
			int index = firstVisible;
			while( index <= lastVisible ){
				if( isItemFirstLoadImage(index) ){
					View item = view.findViewById(index);
					if( item instanceof IImageLoad ){
						((IImageLoad)item).loadImage();
						setItemFirstLoadImage(index);
					}
				}
				index += 1;
			}
		}
	}

}
