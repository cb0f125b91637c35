/*
 * Binds a list of RecordInfo items into RecordItemSetView rows and tracks which record is playing.
 * Playback updates come in through the IRecordHelper setters, which store the current record and
 * state and call notifyDataSetChanged so each visible row is rebound and can mark itself through
 * setCurrRecord. Images load lazily from the scroll callbacks: once on the first onScroll that
 * shows rows from the top, then for the visible range each time scrolling goes idle, with the base
 * adapter's first-load checks deciding which positions still need it.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.RecordItemSetView;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.List;

public class ChantRecommendSetAdapter extends VelvanorBaseAdapter implements IRecordHelper{

	private static final int TYPE_ITEM = 3;
	private static final int TYPE_TITLE = 1;
	private static final int TYPE_TODAY = 2;
	private Context mContext = null;
	private List<RecordInfo> mList = null;
	private RecordInfo mRecordInfo = null;
	private int mPlayState = 0;
	private boolean mIsInit = false;
	private OnDataClickListener mDataClickListener = null;
	
	public ChantRecommendSetAdapter(Context context,List<RecordInfo> list) {
		super();
		this.mContext = context;
		this.mList = list;
	}

	
	@Override
	public VelvanorMusicInfo getMusicInfo() {
		return null;
	}
	
	@Override
	public RecordInfo getRecordInfo() {
		return mRecordInfo;
	}

	@Override
	public int getMusicPlayState() {
		return 0;
	}

	@Override
	public int getPlayState() {
		return mPlayState;
	}
	
	@Override
	public void setMusicPlayState(int playState) {
	}
	
	
	@Override
	public void setPlayMusicInfo(VelvanorMusicInfo data, int state) {
	}

	@Override
	public void setPlayRecordInfo(RecordInfo data, int state) {
		mRecordInfo = data;
		mPlayState = state;
		notifyDataSetChanged();
	}


	@Override
	public void setPlayState(int state) {
		mPlayState = state;
		notifyDataSetChanged();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		if(mList != null){
			return mList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int location) {
		if(mList != null){
			return mList.get(location);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	public void setOnDataClickListener(OnDataClickListener dataClickListener){
		mDataClickListener = dataClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view brings its RecordItemSetView in the CommonViewHolder tag; otherwise a
		// new row view is built and tagged.
		CommonViewHolder holder = null;
		View convertview = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			convertview = new RecordItemSetView(mContext);
			holder.mView = convertview;
			convertview.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
			convertview = convertView;
		}
		
		if(holder.mView instanceof RecordItemSetView){
			RecordItemSetView view = (RecordItemSetView)holder.mView;
			// A null listener is skipped, so a recycled row keeps whatever listener it was given
			// before.
			if(mDataClickListener != null){
				view.setOnDataClickListener(mDataClickListener);
			}
			RecordInfo info = mList.get(position);
			// The shown index is 1-based: position 0 displays as 1.
			view.setIndex(position + 1);
			view.setRecordInfo(info);
			// Delete, set and upload buttons are hidden on every bind, so recycled rows never show
			// them here.
			view.showBtnDelete(false);
			view.showBtnSet(false);
			view.showBtnUpload(false);
			view.setCurrRecord(mRecordInfo, mPlayState);
		}
		
		return convertview;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			int start = view.getFirstVisiblePosition();
			int end = view.getLastVisiblePosition();
			if(start < 0){
				start = 0;
			}
			loadImage(view,start,end);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(!mIsInit){
			// Runs once, when rows first appear from the top: with 6 visible rows it loads
			// positions 0 to 5, then mIsInit blocks later calls.
			if(firstVisibleItem == 0 && visibleItemCount != 0){
				loadImage(view,firstVisibleItem,visibleItemCount - 1);
				mIsInit = true;
			}
		}
	}
	
	private void loadImage(AbsListView view,int start,int end){
		if(end < start){
			return;
		}
		// Each index is looked up with findViewById, so a row is reached only if some view in the
		// list has that id and implements IImageLoad.
		for(int index = start ; index <= end ; index++){
			if(isItemFirstLoadImage(index)){
				View target = view.findViewById(index);
				if(target instanceof IImageLoad){
					((IImageLoad) target).loadImage();
					setItemFirstLoadImage(index);
				}
			}
		}
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

}
