/*
 * Feeds a list of video entries to an AbsListView, with one header row at position 0 when a
 * CustomAdapterHelper is given, and holds back cover images until the list settles. getView binds
 * each video to a row view picked by the mode. It loads the image at once only when
 * isItemFirstLoadImage is false; otherwise it shows a default image. The scroll callbacks then
 * walk the visible positions, find each row by the id getView gave it, load its image and mark it
 * with setItemFirstLoadImage. onScroll does this once for the first screen, until resetVideoList
 * clears mIsInit.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.RankMainVoteItemView;
import com.privefen.tienalmusic.adapters.views.VideoPollItemView;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class KangBaPollListAdapter extends VelvanorBaseAdapter {
	public static final int MODE_POLL = 0;
	public static final int MODE_RECOMMEND = 1;
	public static final int MODE_POLL_ONLY = 2;
	public static final int MODE_NONE = 3;
	/**
	 * Set once onScroll has loaded the first screen of images; cleared by resetVideoList so a new
	 * list gets the same first load.
	 */
	private boolean mIsInit = false;
	private Context mContext = null;
	private ArrayList<VelvanorVideoInfo> mVideoList;
	/**
	 * Only subtracted from visible positions in onScrollStateChanged; whether getCount adds a
	 * header row depends on mHelper instead.
	 */
	private int mHeaderSize = 0;
	private OnDataClickListener mListener = null;
	private CustomAdapterHelper mHelper=null;
	/**
	 * Fixed at construction, so recycled rows always have the item view class that getView picks
	 * for this mode.
	 */
	private int mMode = MODE_POLL;
	
	public int getMVListSize(){
		if( mVideoList != null ) return mVideoList.size();
		else return 0;
	}
	
	public void clearData(){
		if( mVideoList != null ){
			mVideoList.clear();
			notifyDataSetChanged();
		}
	}
	
	public KangBaPollListAdapter(Context context,int headerSize,CustomAdapterHelper header,ArrayList<VelvanorVideoInfo> list,int mode){
		mHeaderSize = headerSize;
		mContext = context;
		mHelper = header;
		mVideoList = list;
		mMode = mode;
	}
	
	/**
	 * Empties the list object held since construction and refills it in place, so callers holding
	 * that same list see the change; with no list held it does nothing at all.
	 */
	public void resetVideoList(ArrayList<VelvanorVideoInfo> list){
		mIsInit = false;
		if( mVideoList != null ){
			mVideoList.clear();
			addVideoList(list);
		}
	}
	
	public void addVideoList(ArrayList<VelvanorVideoInfo> list){
		if( mVideoList != null ){
			mVideoList.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Counts the header as one extra row only when a list exists, e.g. 3 videos with a helper give
	 * 4 rows; a null list gives 0 even with a helper.
	 */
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
			// The header row has no data, so only type 0 positions map back into the list.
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
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		// Type 1 marks the header row, which exists only at position 0 and only when a helper is
		// set.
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
	 * Turns an adapter position into a list index by skipping the header: with a helper, position
	 * 1 reads index 0.
	 */
	public int getCurrListDataPostion(int position){
		if( mHelper != null ) position -= 1;
		return position;
	}
	
	/**
	 * False because isEnabled lets only type 0 rows be selected, leaving the header row disabled.
	 */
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
		// A row is built only when no recycled view is given, and its CommonViewHolder tag lets
		// later calls reuse it; a recycled header is returned unchanged.
		if( itemView == null ){
			holder = new CommonViewHolder();
			if( type == 0 ){
				// MODE_RECOMMEND rows use VideoPollItemView; every other mode uses
				// RankMainVoteItemView.
				if( mMode == MODE_RECOMMEND ){
					itemView = new VideoPollItemView(mContext);
				}
				else{
					itemView = new RankMainVoteItemView(mContext);
				}
			}
			else if( type == 1 ) itemView = mHelper.getCustomTopView(this,parent);
			holder.mView = itemView;
			itemView.setTag(holder);
		}
		else{
			holder = (CommonViewHolder)itemView.getTag();
		}
		
		if( type == 0 ){
			// Relies on getCount being 0 when no list is held, so a data row always has a list to
			// read from.
			VelvanorVideoInfo info = mVideoList.get(getCurrListDataPostion(position));
			if( holder.mView instanceof RankMainVoteItemView ){
				((RankMainVoteItemView)holder.mView).setVideoInfo(info,mMode,mListener);
				((RankMainVoteItemView)holder.mView).setId(position);
				// A row whose image is still pending shows the default image, so a recycled view
				// does not keep an old cover until the idle scroll loads it.
				if( !isItemFirstLoadImage(position) ){
					RankMainVoteItemView view = (RankMainVoteItemView)holder.mView;
					view.loadImage();
				}
				else{
					((RankMainVoteItemView)holder.mView).setDefaultImage();
				}
			}
			else if( holder.mView instanceof VideoPollItemView ){
				((VideoPollItemView)holder.mView).setVideoInfo(info,mMode);
				((VideoPollItemView)holder.mView).setOnDataClickListener(mListener);
				((VideoPollItemView)holder.mView).setId(position);
				if( !isItemFirstLoadImage(position) ){
					VideoPollItemView view = (VideoPollItemView)holder.mView;
					view.loadImage();
				}
				else{
					((VideoPollItemView)holder.mView).setDefaultImage();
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
			// Once scrolling stops, the visible positions are shifted by mHeaderSize and every
			// pending row in that range gets its image.
			int firstVisible = view.getFirstVisiblePosition()-mHeaderSize;
			int lastVisible = view.getLastVisiblePosition()-mHeaderSize;
			loadImage(view,firstVisible,lastVisible);
		}
		break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs the first-screen load once, when the list is at the top and has rows; e.g. 5
		// visible rows load positions 0 to 4.
		if( !mIsInit ){
			// 需要初始化第一个的图片
			if( firstVisibleItem == 0 && visibleItemCount != 0 ){
				loadImage(view,firstVisibleItem,visibleItemCount-1);
				mIsInit = true;
			}
		}
	}

	/**
	 * Loads each index in the inclusive range whose image is still pending and whose row, found by
	 * id, implements IImageLoad, then marks it so later passes skip it; an empty range does
	 * nothing.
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
	
	public void setOnDataClickListener(OnDataClickListener listener){
		mListener = listener;
	}
}
