/*
 * Shows a list of TrackList entries, one OwnListItemView per row, with lazy image loading and an
 * optional header row before the data. getView binds each entry, passes on the click listener and
 * sets the row id to the data position. It then either loads the image or shows a default,
 * depending on the base-class flag. The scroll callbacks convert visible list positions to data
 * positions, find those rows by id and load their images.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.OwnListItemView;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.List;

public class OwnTrackListAdapter extends VelvanorBaseAdapter
{
	private boolean	mIsInit = false;	// 是否首次加载
	
	private List<TrackList> mTrackLists = null;
	private Context mContext = null;
	/**
	 * When true, list positions are one ahead of data positions, and onScrollStateChanged
	 * subtracts that header row.
	 */
	private boolean	mHasHeader = false;
	
	private OnDataClickListener	mListener = null;
	public void setOnDataClickListener(OnDataClickListener listener)
	{
		mListener = listener;
	}
	
	public OwnTrackListAdapter(Context context, boolean hasHeader,List<TrackList> trackLists)
	{
		mContext = context;
		mTrackLists = trackLists;
		mHasHeader = hasHeader;
	}
	
	@Override
	public int getCount()
	{
		if ( mTrackLists != null )
		{
			return mTrackLists.size();
		}
		
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		if ( mTrackLists != null )
		{
			return mTrackLists.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CommonViewHolder holder = null;
		View view = null;
		if ( convertView == null )
		{
			holder = new CommonViewHolder();
			view = new OwnListItemView(mContext);
			holder.mView = view;
			view.setTag(holder);
		}
		else
		{
			holder = (CommonViewHolder)convertView.getTag();
			view = convertView;
		}
		
		if ( mTrackLists != null )
		{
			TrackList list = mTrackLists.get(position);
			if ( holder.mView instanceof OwnListItemView )
			{
				OwnListItemView itemView = (OwnListItemView)holder.mView;
				itemView.setTrackList(list);
				// The listener is passed on each bind, so after setOnDataClickListener only rows
				// bound again pick up the new one.
				itemView.setOnDataClickListener(mListener);
				itemView.setId(position);
				
				if ( !isItemFirstLoadImage(position) )
				{
					itemView.loadImage();
				}
				else
				{
					itemView.setDefaultImage();
				}
			}
		}
		
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if ( scrollState == SCROLL_STATE_IDLE )//静止
		{
			int firstVisibleItem = view.getFirstVisiblePosition();
			// Example: with a header and list positions 0 to 5 visible, the range becomes data 0
			// to 4, the first position clamped from -1 to 0.
			if ( mHasHeader )
			{
				firstVisibleItem = firstVisibleItem-1;
			}
			firstVisibleItem = (firstVisibleItem < 0) ? 0 : firstVisibleItem;
			
			int lastVisibleItem = view.getLastVisiblePosition();
			if ( mHasHeader )
			{
				lastVisibleItem = lastVisibleItem-1;
			}
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// The first-screen pass uses positions 0 to visibleItemCount - 1 without the header shift,
		// and mIsInit keeps it to a single run.
		if ( !mIsInit && firstVisibleItem == 0 && visibleItemCount != 0 )
		{
			int lastVisibleItem = visibleItemCount-1;
			loadImage(view, firstVisibleItem, lastVisibleItem);
			mIsInit = true;
		}
	}
	
	
	/**
	 * Loads only flagged positions in the inclusive range, finding each row by the id set in
	 * getView and marking it afterwards.
	 */
	private void loadImage(AbsListView view, int firstVisibleItem, int lastVisibleItem)
	{
		if ( lastVisibleItem >= firstVisibleItem )
		{
			View itemView = null;
			int len = lastVisibleItem + 1;
			for ( int i = firstVisibleItem; i < len; ++i )
			{
				if ( !isItemFirstLoadImage(i) )
					continue;

				itemView = view.findViewById(i);
				if ( itemView instanceof IImageLoad )
				{
					((IImageLoad)itemView).loadImage();
					setItemFirstLoadImage(i);
				}
			}
		}
	}
	

}
