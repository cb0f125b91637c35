/*
 * Shows a list of MusicRecommend entries, with an optional extra top row built by a
 * CustomAdapterHelper, and puts off loading cover images until the list has settled. getView
 * builds or reuses a MusicRecommendItemView for each row and tags it with its position as view id.
 * It loads the image at once only when isItemFirstLoadImage is false for that position; otherwise
 * it shows a default image. The scroll callbacks then load images for the visible range, once on
 * the first scroll report from the top and again whenever scrolling goes idle. Each loaded
 * position is recorded with setItemFirstLoadImage.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.MusicRecommendItemView;
import com.privefen.tienalmusic.data.MusicRecommend;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class MusicRecommendListAdapter extends VelvanorBaseAdapter {
	/**
	 * Set after the first onScroll load so that initial load happens only once.
	 */
	private boolean mIsInit=false;
	private Context mContext = null;
	private CustomAdapterHelper mHelper = null;
	/**
	 * Means the hosting list has its own header row, so list positions run one ahead of item ids;
	 * this is separate from the helper's top row.
	 */
	private boolean mHasHeader = false;
	private ArrayList<MusicRecommend> mMusicRecommendList;
	private OnDataClickListener mListener = null;
	
	/**
	 * When true, both scroll callbacks return early and no deferred image loading happens.
	 */
	private boolean mShowIndex = false;

	public MusicRecommendListAdapter(Context context, boolean hasHeader, CustomAdapterHelper helper
			,ArrayList<MusicRecommend> musicRecommendList) {
		mHasHeader = hasHeader;
		mContext = context;
        mHelper = helper;
        mMusicRecommendList = musicRecommendList;
        
        mShowIndex = false;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows even with a helper, so the top row is not shown on its own.
		if(mMusicRecommendList != null){
			if( mHelper != null ) {
				// One extra row for the helper's top view at position 0.
				return mMusicRecommendList.size()+1;
			}
			return mMusicRecommendList.size();
		}
        return 0;
	}

	@Override
	public Object getItem(int position) {
		if(mMusicRecommendList != null){
			return mMusicRecommendList.get(getCurrListDataPostion(position));
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two view types, so the list recycles top views and item views separately.
		if( mHelper != null ) return 2;
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		if( mHelper != null && position == 0 ) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Turns an adapter position into a list index; with a helper, position 1 maps to index 0.
	 */
	public int getCurrListDataPostion(int position) {
		if( mHelper != null ) return (position-1);
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position)==0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder;
		int type = getItemViewType(position);
        if (convertView == null) {
            holder = new CommonViewHolder();
            // Type 0 rows are data rows; type 1 is the single helper top row.
            if( type == 0 ) {
            	convertView = new MusicRecommendItemView(mContext);
            } else if( type == 1 ) {
            	convertView = mHelper.getCustomTopView(this, parent);
            }
            holder.mView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder)convertView.getTag();
        }
        if( type == 0 ) {
	        MusicRecommend musicRecommend = mMusicRecommendList.get(getCurrListDataPostion(position));
	        if (holder.mView != null && holder.mView instanceof MusicRecommendItemView) {
	        	MusicRecommendItemView itemView = (MusicRecommendItemView) holder.mView;
	        	itemView.setMusicRecommend(musicRecommend);
	        	 
	        	// The view id is the adapter position, which loadImage later uses with
	        	// findViewById to find this row.
	        	itemView.setId(position);
	        	if(!isItemFirstLoadImage(position)){
	        		itemView.loadImage();
	            } else {
	            	itemView.setDefaultImage();
	            }
	        	itemView.setOnDataClickListener(mListener);
	        }
        }
        return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(mShowIndex){
			return;
		}
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Example with a header: visible positions 0 to 5 become -1 to 4, and the first is
			// clamped to 0, giving items 0 to 4.
			int firstVisibleItem =  view.getFirstVisiblePosition();
			if(mHasHeader){
				firstVisibleItem--;
			}
			if(firstVisibleItem < 0){
				firstVisibleItem = 0;
	    	}
			int lastVisibleItem = view.getLastVisiblePosition();
	    	if(mHasHeader){
	    		lastVisibleItem--;
	    	}
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(mShowIndex){
			return;
		}
		// Runs once, on the first report that rows are visible from the top; with 6 visible rows
		// it loads items 0 to 5.
		if (!mIsInit && (firstVisibleItem == 0) && ((visibleItemCount) != 0)) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
	    	mIsInit = true;
        }
	}
	
	/**
	 * Loads images of the visible items that have not been loaded yet.
	 */
	private void loadImage(AbsListView view, int firstVisibleItem, int lastVisibleItem) {
		// An empty or inverted range loads nothing.
		if (lastVisibleItem >= firstVisibleItem) {
			for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
	        	if(isItemFirstLoadImage(i)){
	        		 // Finds the row by the position id set in getView; rows not attached return
	        		 // null and stay pending.
	        		 View topView = view.findViewById(i);
	        		 if(topView instanceof IImageLoad){
	        			 ((IImageLoad)topView).loadImage();
	        			 // Marked only after a load, so a position whose view was missing is tried
	        			 // again on the next idle scroll.
	        			 setItemFirstLoadImage(i);
	        		 }
	        	}
	        }
		}
	}
	
	public void setOnDataClickListener(OnDataClickListener listener){
		mListener = listener;
	}
}
