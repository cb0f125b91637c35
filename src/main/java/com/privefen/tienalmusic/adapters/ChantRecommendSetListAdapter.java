/*
 * Binds a list of RecordInfoSet groups into ChantRecommendItemSetView rows, passing each row the
 * currently playing record and play state. The IRecordHelper setters store that record and state
 * and call notifyDataSetChanged, so every visible row is rebound with the new values through
 * setData. Images load from the scroll callbacks: once when rows first appear from the top, then
 * for the visible range whenever scrolling stops.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.ChantRecommendItemSetView;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.RecordInfoSet;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.List;

public class ChantRecommendSetListAdapter extends VelvanorBaseAdapter implements IRecordHelper{

	private Context mContext = null;
	private List<RecordInfoSet> mList = null;
	private RecordInfo mRecordInfo = null;
	private int mPlayState = 0;
	private boolean mIsInit = false;
	private OnDataClickListener mDataClickListener = null;
	
	public ChantRecommendSetListAdapter(Context context,List<RecordInfoSet> list) {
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
		// The record and state are stored before notifyDataSetChanged because getView reads both
		// when it rebinds each row.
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
		// A recycled view supplies its ChantRecommendItemSetView through the CommonViewHolder tag;
		// a new one is created and tagged otherwise.
		CommonViewHolder holder = null;
		View convertview = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			convertview = new ChantRecommendItemSetView(mContext);
			holder.mView = convertview;
			convertview.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
			convertview = convertView;
		}
		
		if(holder.mView instanceof ChantRecommendItemSetView){
			ChantRecommendItemSetView view = (ChantRecommendItemSetView)holder.mView;
			// A null listener is not passed on, so a recycled row keeps its earlier listener.
			if(mDataClickListener != null){
				view.setOnDataClickListener(mDataClickListener);
			}
			RecordInfoSet info = mList.get(position);
			// Footer and more-hint are turned off on every bind before setData, so recycled rows
			// never show them in this list.
			view.showFoot(false);
			view.showHintMore(false);
			view.setData(info, mPlayState, mRecordInfo);
		}
		
		return convertview;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Images are only requested once scrolling has stopped, for the first to last visible
		// positions.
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
			// One-time initial load: 5 visible rows starting at 0 load positions 0 to 4, after
			// which mIsInit stops this branch.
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
		// Rows are found by findViewById(index), so only a view whose id equals the position and
		// that implements IImageLoad gets loaded.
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
