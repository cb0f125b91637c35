/*
 * Shows a list of BbsInfo entries in MyBbsItemView rows and puts off loading their images until
 * the list settles. getView binds each row, sets its id to the position and loads the image at
 * once only when isItemFirstLoadImage is false; otherwise it shows a default image. Image loads
 * then run for the visible range on the first scroll report from the top and on every idle scroll
 * state. setInit lets the caller re-arm or suppress that first-scroll load.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.MyBbsItemView;
import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.List;

public class MyBbsAdapter extends VelvanorBaseAdapter {
	private Context mContext;
	/**
	 * Holds only the item most recently bound in getView.
	 */
	private BbsInfo mBbsInfo;
	private List<BbsInfo> mBbsList;
	/**
	 * True when the hosting list has its own header row, which shifts list positions one ahead of
	 * item ids.
	 */
	private boolean mHasHeader = false;
	private boolean mIsInit=false;
	private OnDataClickListener mListener = null;

	public MyBbsAdapter(Context context, boolean hasHeader, List<BbsInfo> bbsList) {
		mContext = context;
		mBbsList = bbsList;
		mHasHeader = hasHeader;
		
	}
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		if (mBbsList != null) {
			return mBbsList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mBbsList != null) {
			return mBbsList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder;
		 if (convertView == null) {
	            holder = new CommonViewHolder();
	            convertView = new MyBbsItemView(mContext);
	            holder.mView = convertView;
	            convertView.setTag(holder);
	        } else {
	            holder = (CommonViewHolder)convertView.getTag();
	        }
		 
		 // With a null list the view comes back unbound.
		 if(mBbsList != null){
			 mBbsInfo = mBbsList.get(position);
		        if (holder.mView != null && holder.mView instanceof MyBbsItemView) {
		        	MyBbsItemView itemView = (MyBbsItemView) holder.mView;
		        	itemView.setBbsInfo(mBbsInfo);
		        		     
		        	itemView.setOnDataClickListener(mListener);
		        	// The id is the position so loadImage can find this row through findViewById.
		        	itemView.setId(position);
		        	if(!isItemFirstLoadImage(position)){
		        		itemView.loadImage();
		            } else {
		            	itemView.setDefaultImage();
		            }
		        }
		 }
	       
		return convertView;
	}
	/**
	 * Passing false lets the next onScroll from the top load the visible images again; passing
	 * true stops that first-scroll load.
	 */
	public void setInit(boolean isInit){
    	mIsInit = isInit;
    }
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			
			// With a header, visible positions 0 to 7 become -1 to 6, and the first is clamped to
			// 0.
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
	    	System.out.println("firstVisibleItem = "+firstVisibleItem+" lastVisibleItem = "+lastVisibleItem);
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mIsInit && (firstVisibleItem == 0) && ((visibleItemCount) != 0)) {
			// With 5 rows visible from the top this loads positions 0 to 4, then sets mIsInit so
			// it won't run again until setInit(false).
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
	    	mIsInit = true;
        }
	}
	
private void loadImage(AbsListView view, int firstVisibleItem, int lastVisibleItem) {
		if (lastVisibleItem >= firstVisibleItem) {
			for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
	        	// Only positions still pending are loaded, and only rows now attached are found;
	        	// missing rows stay pending for a later idle scroll.
	        	if(isItemFirstLoadImage(i)){
	        		 View topView = view.findViewById(i);
	        		 if(topView instanceof IImageLoad){
	        			 ((IImageLoad)topView).loadImage();
	        			 setItemFirstLoadImage(i);
	        		 }
	        	}
	        }
		}
	}
}
