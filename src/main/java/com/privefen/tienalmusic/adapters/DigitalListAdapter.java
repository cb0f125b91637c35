/*
 * Shows DigitalAlbumDto entries as DigitalItemView rows, subtracting a header count from list
 * positions when scrolling. Each row gets its position as view id so loadImage can find it with
 * findViewById. getView loads the image directly for positions already marked as loaded and shows
 * a default image otherwise, leaving new positions to the scroll callbacks.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.fenlalin.velvanor.dto.DigitalAlbumDto;

import com.privefen.tienalmusic.adapters.views.DigitalItemView;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class DigitalListAdapter extends VelvanorBaseAdapter {

	private Context mContext = null;
	private ArrayList<DigitalAlbumDto> mDigitalInfos;
	private boolean mIsInit = false;
	private int mHeaderCount = 0;
	private OnDataClickListener onDataClickListener;

	public DigitalListAdapter(Context context, ArrayList<DigitalAlbumDto> digitalInfos, int headerCount){
		super();
		this.mContext = context;
		this.mDigitalInfos = digitalInfos;
		this.mHeaderCount = headerCount;
	}

	@Override
	public int getCount() {
		if(mDigitalInfos != null){
			return mDigitalInfos.size();
		}
		return 0;
	}
	
	public void setOnDataClickListener(OnDataClickListener onDataClickListener){
		this.onDataClickListener = onDataClickListener;
	}

	@Override
	public Object getItem(int location) {
		if(mDigitalInfos != null){
			return mDigitalInfos.get(location);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = null;
		View convertview = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			convertview = new DigitalItemView(mContext,0);
			holder.mView = convertview;
			convertview.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
			convertview = convertView;
		}
		
		DigitalAlbumDto digitalInfo = mDigitalInfos.get(position);
		if(holder.mView instanceof DigitalItemView){
			DigitalItemView view = (DigitalItemView)holder.mView;
			view.setDigitalInfo(digitalInfo);
			view.setOnDataClickListener(onDataClickListener);
			view.setId(position);
			// A false result means this position was loaded before, so a recycled row shows its
			// image straight away instead of waiting for scrolling to stop.
			if(!isItemFirstLoadImage(position)){
				view.loadImage();
			}
			else{
				view.setDefaultImage();
			}
		}
		
		return convertview;
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Subtracting mHeaderCount turns list positions into adapter positions: with one
			// header, first 0 and last 5 give start -1, clamped to 0, and end 4.
			int start = view.getFirstVisiblePosition() - mHeaderCount;
			int end = view.getLastVisiblePosition() - mHeaderCount;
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
			if(firstVisibleItem == 0 && visibleItemCount != 0){
				// The end here is visibleItemCount minus mHeaderCount: 6 visible rows with one
				// header load positions 0 to 5.
				loadImage(view,firstVisibleItem,visibleItemCount - mHeaderCount);
				mIsInit = true;
			}
		}
	}
	
	private void loadImage(AbsListView view,int start,int end){
		if(end < start){
			return;
		}
		// Positions already marked, or whose view found by id does not implement IImageLoad, are
		// skipped and left unmarked.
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
}
