/*
 * Lists NewsInfo items in a ListView with one NewsItemView per row and loads row images lazily.
 * getView binds the news item and sets the row's id to its position. It then either loads the
 * image or shows a default, depending on the base-class flag for that position. The scroll
 * callbacks find on-screen rows by that id and load their images, once for the first screen and
 * again each time scrolling stops.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.NewsItemView;
import com.privefen.tienalmusic.data.NewsInfo;

import java.util.ArrayList;

public class NewsListAdapter extends VelvanorBaseAdapter
{
	private ArrayList<NewsInfo> mNewsList = null;
	private boolean	mIsInit = false;	// 是否首次加载
	private Context	mContext = null;
	
	public NewsListAdapter(Context context, ArrayList<NewsInfo> list)
	{
		mContext = context;
		mNewsList = list;
	}
	
	@Override
	public int getCount()
	{
		if ( mNewsList != null )
		{
			return mNewsList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		if ( mNewsList != null )
		{
			return mNewsList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CommonViewHolder holder = null;
		View view = null;
		if ( convertView == null )
		{
			holder = new CommonViewHolder();
			view = new NewsItemView(mContext);
			holder.mView = view;
			view.setTag(holder);
		}
		else
		{
			holder = (CommonViewHolder)convertView.getTag();
			view = convertView;
		}
		// Reads the list directly, unlike getCount and getItem, which allow a null list.
		final NewsInfo news = mNewsList.get(position);
		
		if ( holder.mView instanceof NewsItemView )
		{
			NewsItemView itemView = (NewsItemView)holder.mView;
			itemView.setNewsInfo(news);
			// Setting the id to the position is what lets loadImage find this row with
			// findViewById.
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
		
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if ( scrollState == SCROLL_STATE_IDLE )//静止
		{
			// This list has no header offset, so visible list positions are used as data positions
			// unchanged.
			int firstVisibleItem = view.getFirstVisiblePosition();
			firstVisibleItem = (firstVisibleItem < 0) ? 0 : firstVisibleItem;
			int lastVisibleItem = view.getLastVisiblePosition();
			Log.e("adapter_dbg", "firstVisibleItem = "+firstVisibleItem+" lastVisibleItem = "+lastVisibleItem);
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// Loads images for the first screen once, on the first callback showing rows from the top;
		// mIsInit stops it repeating.
		if ( !mIsInit && firstVisibleItem == 0 && visibleItemCount != 0 )
		{
			int lastVisibleItem = visibleItemCount-1;
			loadImage(view, firstVisibleItem, lastVisibleItem);
			mIsInit = true;
		}
	}
	
	
	/**
	 * Covers first to last inclusive and only positions still flagged, marking each with
	 * setItemFirstLoadImage after its view is found and loads.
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
