/*
 * Lists publish entries as InteractPublishItem rows, with no header row of its own, and holds back
 * their images until the list settles. getView binds each entry and shows a default image while
 * its image is pending. The scroll callbacks find pending rows by their position id and load them,
 * once for the first screen and again each time scrolling stops.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.InteractPublishItem;
import com.privefen.tienalmusic.data.PublishInfo;

import java.util.ArrayList;

/**
 * List of publish entries; mHasHeader offsets visible positions when the list is idle.
 */
public class KangBaTvInteractPublishAdapter extends VelvanorBaseAdapter {
	private Context mContext = null;
	/**
	 * Raw list, cast to PublishInfo in getView; getCount treats null as empty.
	 */
	private ArrayList mList = null;
	private boolean mHasHeader = false;
	private boolean mIsInit = false;
	public KangBaTvInteractPublishAdapter(Context context,boolean hasHeader,ArrayList<PublishInfo> list){
		mContext = context;
		mList = list;
		mHasHeader = hasHeader;
	}
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check, so a position past the end throws from ArrayList.get.
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		CommonViewHolder holder=null;
		if( itemView == null ){
			holder = new CommonViewHolder();
			itemView = new InteractPublishItem(mContext);
			holder.mView = itemView;
			itemView.setTag(holder);
		}
		else{
			holder = (CommonViewHolder)itemView.getTag();
		}
		
		// Skips binding when no list is set and returns the row unchanged.
		if( mList != null ){
			PublishInfo info = (PublishInfo)mList.get(position);
			if( holder.mView instanceof InteractPublishItem ){
				((InteractPublishItem)holder.mView).setData(info);
				((InteractPublishItem)holder.mView).setId(position);
				// The row id set just above is its position, which loadImage uses to find it;
				// pending rows get the default image.
				if( !isItemFirstLoadImage(position) ){
					InteractPublishItem view = (InteractPublishItem)holder.mView;
					view.loadImage();
				}
				else{
					((InteractPublishItem)holder.mView).setDefaultImage();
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
			// Subtracts one when mHasHeader is set; first is clamped at 0.
			int firstVisible = view.getFirstVisiblePosition()-(mHasHeader?1:0);
			if( firstVisible < 0 ) firstVisible = 0;
			int lastVisible = view.getLastVisiblePosition()-(mHasHeader?1:0);
			// With a header, visible positions 0 to 5 become 0 to 4.
			loadImage(view,firstVisible,lastVisible);
		}
		break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the first screen only once, when the top row is visible.
		if( !mIsInit ){
			// 需要初始化第一个的图片
			if( firstVisibleItem == 0 && visibleItemCount != 0 ){
				loadImage(view,firstVisibleItem,visibleItemCount-1);
				mIsInit = true;
			}
		}
	}

	/**
	 * Loads and marks each pending row in the inclusive range that is found by id and implements
	 * IImageLoad; an empty range does nothing.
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
