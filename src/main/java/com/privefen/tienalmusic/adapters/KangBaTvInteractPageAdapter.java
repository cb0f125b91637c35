/*
 * Lists music covers as InteractMainCoverItem rows and, through ChantAdapterHelper, stores the
 * track being played and its play state. Cover images follow the same held-back pattern as the
 * other adapters: rows still pending show a default image, and the scroll callbacks load them when
 * the list settles or first appears. setPlayMusic redraws the list after changing the track, while
 * setPlayState only stores the value.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.InteractMainCoverItem;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

/**
 * List of music covers; it also keeps the currently playing track and its state
 * for ChantAdapterHelper.
 */
public class KangBaTvInteractPageAdapter extends VelvanorBaseAdapter implements
		ChantAdapterHelper {
	private Context mContext = null;
	/**
	 * Held as a raw list; getView casts each element to VelvanorMusicInfo.
	 */
	private ArrayList mList = null;
	private boolean mIsInit=false;
	private OnDataClickListener mOnDataClickListener=null;
	private VelvanorMusicInfo mMusicInfo=null;
	/**
	 * Written only by setPlayMusic and setPlayState, and starts at 0.
	 */
	private int mPlayState=0;
	
	public KangBaTvInteractPageAdapter(Context context,ArrayList<VelvanorMusicInfo> list){
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	/**
	 * No bounds check: a position outside the list throws from ArrayList.get.
	 */
	@Override
	public Object getItem(int position) {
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
		// A row is created only when none is recycled, and it is stored in a CommonViewHolder tag.
		if( itemView == null ){
			holder = new CommonViewHolder();
			itemView = new InteractMainCoverItem(mContext);
			holder.mView = itemView;
			itemView.setTag(holder);
		}
		else{
			holder = (CommonViewHolder)itemView.getTag();
		}
		
		// Assumes a non-null list that holds VelvanorMusicInfo elements.
		VelvanorMusicInfo info = (VelvanorMusicInfo)mList.get(position);
		// setId gives the row its position so loadImage can find it with findViewById; pending
		// rows show the default image instead of a stale cover.
		if( holder.mView instanceof InteractMainCoverItem ){
			((InteractMainCoverItem)holder.mView).setMusicInfo(info);
			((InteractMainCoverItem)holder.mView).setOnDataClickListener(mOnDataClickListener);
			((InteractMainCoverItem)holder.mView).setId(position);
			if( !isItemFirstLoadImage(position) ){
				InteractMainCoverItem view = (InteractMainCoverItem)holder.mView;
				view.loadImage();
			}
			else{
				((InteractMainCoverItem)holder.mView).setDefaultImage();
			}
		}
		return itemView;
	}
	
	public void setOnDataClickListener(OnDataClickListener listener){
		mOnDataClickListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch( scrollState ){
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		{
			// Takes the list's header rows off the visible positions and clamps the first index
			// at 0.
			int headers = (view instanceof ListView) ? ((ListView)view).getHeaderViewsCount() : 0;
			int firstVisible = view.getFirstVisiblePosition()-headers;
			if( firstVisible < 0 ) firstVisible = 0;
			int lastVisible = view.getLastVisiblePosition()-headers;
			loadImage(view,firstVisible,lastVisible);
		}
		break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the first screen once, when the top row is visible.
		if( !mIsInit ){
			// 需要初始化第一个的图片
			if( firstVisibleItem == 0 && visibleItemCount != 0 ){
				loadImage(view,firstVisibleItem,visibleItemCount-1);
				mIsInit = true;
			}
		}
	}

	/**
	 * Loads each pending row in the inclusive range that is found by id and implements IImageLoad,
	 * then marks it so later passes skip it.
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
		notifyDataSetChanged();
	}
	@Override
	public void setPlayState(int state) {
		mPlayState = state;
	}
}
