/*
 * Drives a ListView for a news detail page built from sections (introduction, video hint, videos,
 * music hint, tracks, image-text), kept in a map from section type id to NewsListViewItem. The
 * constructor flattens the non-empty sections into a position table, and getView, setData and the
 * set* binders use it to choose a view class and the list element for each row. getView either
 * loads a row's image or shows a default, depending on the base-class flag for that position; the
 * scroll callbacks load images for rows on screen and find them by the id getView gave them. Row
 * clicks and track-tag clicks go to a NewsDetailItemClickListener.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.ImageTextItemView;
import com.privefen.tienalmusic.adapters.views.NewsDetailIntroduceView;
import com.privefen.tienalmusic.adapters.views.NewsDetailMusicHintView;
import com.privefen.tienalmusic.adapters.views.NewsDetailVideoHintView;
import com.privefen.tienalmusic.adapters.views.NewsListViewItem;
import com.privefen.tienalmusic.adapters.views.TrackItemView;
import com.privefen.tienalmusic.adapters.views.VideoItemViewH;
import com.privefen.tienalmusic.data.PhotoInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.HashMap;

public class NewsDetailAdapter extends VelvanorBaseAdapter implements AdapterView.OnItemClickListener, OnDataClickListener
{
	private Context	mContext = null;
	private HashMap<Integer, NewsListViewItem>	mMainDataMap = null;
	
	/**
	 * mCount is the total row count, mTypeCount the number of non-empty sections, and mTypeMap
	 * maps each row position to its section entry.
	 */
	private int		mCount = 0;
	private int		mTypeCount = 0;
	private HashMap<Integer, ItemTypeData> mTypeMap = null;
	
	private boolean mIsInit = false;	// 是否首次加载
	private ListView mListView = null;
	
	public interface NewsDetailItemClickListener
	{
		void onNewsDetailItemClick(int type, Object data);
		void onMusicTagClick(VelvanorMusicInfo musicInfo);
		void onVideoTagClick(VelvanorVideoInfo videoInfo);
	}
	
	private NewsDetailItemClickListener mListener = null;
	public void setNewsDetailItemClickListener(NewsDetailItemClickListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Attached to each music hint's play button; reports TYPE_MUSIC_HINT with no data and reads
	 * mListener at click time, so a listener set later still receives it.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if ( mListener != null )
			{
				mListener.onNewsDetailItemClick(NewsListViewItem.TYPE_MUSIC_HINT, null);
			}
		}
	};
	
	/**
	 * Walks type ids from 0 to TYPE_MAX - 1, so sections appear in type-id order, and a missing or
	 * empty section gets no rows. Each non-empty section takes the next listType number and one
	 * table entry per row. Example: counts 1, 1 and 3 fill rows 0, 1 and 2 to 4, with
	 * startPosition 0, 1 and 2. startPosition is written into the caller's own NewsListViewItem
	 * objects.
	 */
	public NewsDetailAdapter(Context context, ListView listView, HashMap<Integer, NewsListViewItem> mainDataMap)
	{
		mContext	= context;
		mListView	= listView;
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mMainDataMap = mainDataMap;
		
		mTypeMap = new HashMap<Integer, ItemTypeData>();
		final int size = NewsListViewItem.TYPE_MAX;
		for ( int i = 0; i < size; ++i )
		{
			NewsListViewItem listItem = mMainDataMap.get(i);
			if ( listItem != null && listItem.count > 0 )
			{
				listItem.startPosition = mCount;
				for ( int j = 0; j < listItem.count; ++j )
				{
					ItemTypeData itemTypeData = new ItemTypeData(mTypeCount, i, listItem);
					mTypeMap.put(mCount++, itemTypeData);
				}
				mTypeCount++;
			}
		}
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	/**
	 * Only video and track rows are clickable, which is why areAllItemsEnabled returns false; an
	 * unmapped position gives -1 and is disabled.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		int type = getItemDataType(position);
		if ( type == NewsListViewItem.TYPE_VIDEO || type == NewsListViewItem.TYPE_MUSIC )
		{
			return true;
		}
		return false;
	}
	
	@Override
	public int getCount()
	{
		return mCount;
	}

	@Override
	public Object getItem(int position)
	{
		return getItemTypeData(position).data;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Returns the section's ordinal among non-empty sections, which stays below getViewTypeCount,
	 * so ListView recycles a convertView only from a row of the same section.
	 */
	@Override
	public int getItemViewType(int position)
	{
		ItemTypeData info = mTypeMap.get(position);
		if ( info != null )
		{
			return info.listType;
		}
		return 0;
	}
	
	public ItemTypeData getItemTypeData(int position)
	{
		return mTypeMap.get(position);
	}
	
	public int getItemDataType(int position)
	{
		ItemTypeData info = mTypeMap.get(position);
		if ( info != null )
		{
			return info.dataType;
		}
		return -1;
	}

	@Override
	public int getViewTypeCount()
	{
		// At least one, as the list view requires, even when every section is empty.
		return Math.max(1, mTypeCount);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemTypeData info = getItemTypeData(position);
		CommonViewHolder holder = null;
		View view = null;
		if ( convertView == null )
		{
			holder = new CommonViewHolder();
			view = createTypeView(info.dataType);
			holder.mView = view;
			view.setTag(holder);
		}
		else
		{
			holder = (CommonViewHolder)convertView.getTag();
			view = convertView;
		}
		
		if ( holder != null && holder.mView != null )
		{
			// The id equals the data position, so loadImage can find this row with findViewById
			// once scrolling stops.
			holder.mView.setId(position);
			setData(holder, position, info);
			
			// 首次加载图片
			if ( holder.mView instanceof IImageLoad )
			{
				// When the flag is false the image loads now; otherwise the default shows, and
				// loadImage, which handles only flagged positions, loads it later and calls
				// setItemFirstLoadImage.
				if ( !isItemFirstLoadImage(position) )
				{
					((IImageLoad)holder.mView).loadImage();
				}
				else
				{
					((IImageLoad)holder.mView).setDefaultImage();
				}
			}
		}
		else
		{
			Log.e("adapter_dbg", "convertView == null position="+position);
		}
		
		return view;
	}
	
	/**
	 * Music hint and track views are wired to this adapter's click handlers here, once per created
	 * view rather than on every bind.
	 */
	private View createTypeView(int dataType)
	{
		View view = null;
		switch ( dataType )
		{
		case NewsListViewItem.TYPE_INTRODUCE:	// 简介
			view = new NewsDetailIntroduceView(mContext);
			break;
			
		case NewsListViewItem.TYPE_VIDEO_HINT:// 视频提示
			view = new NewsDetailVideoHintView(mContext);
			break;
			
		case NewsListViewItem.TYPE_VIDEO:		// 视频
			view = new VideoItemViewH(mContext);
			break;
			
		case NewsListViewItem.TYPE_MUSIC_HINT:	// 音乐提示
			NewsDetailMusicHintView musicHintView = new NewsDetailMusicHintView(mContext);
			musicHintView.setPlayBtnClickListener(mOnClickListener);
			view = musicHintView;
			break;
			
		case NewsListViewItem.TYPE_MUSIC:		// 音乐
			TrackItemView trackItemView = new TrackItemView(mContext);
			trackItemView.setOnDataClickListener(this);
			view = trackItemView;
			break;
			
		case NewsListViewItem.TYPE_IMG_TEXT:		// 图片
			view = new ImageTextItemView(mContext);
			break;
		}
		return view;
	}
	
	/**
	 * Each case checks the view class before casting, so a view of another class is left unbound
	 * instead of throwing.
	 */
	@SuppressWarnings("incomplete-switch")
	private void setData(CommonViewHolder holder, int position, ItemTypeData info)
	{
		switch ( info.dataType )
		{
		case NewsListViewItem.TYPE_INTRODUCE:	// 简介
			if ( holder.mView instanceof NewsDetailIntroduceView )
			{
				setNewsDetailIntroduceView((NewsDetailIntroduceView)holder.mView, info);
			}
			break;
			
		case NewsListViewItem.TYPE_VIDEO_HINT:// 视频提示
			if ( holder.mView instanceof NewsDetailVideoHintView )
			{
				setNewsDetailVideoHintView((NewsDetailVideoHintView)holder.mView, position, info);
			}
			break;
			
		case NewsListViewItem.TYPE_VIDEO:		// 视频
			if ( holder.mView instanceof VideoItemViewH )
			{
				setVideoItemView((VideoItemViewH)holder.mView, position, info);
			}
			
			break;
			
		case NewsListViewItem.TYPE_MUSIC_HINT:	// 音乐提示
			if ( holder.mView instanceof NewsDetailMusicHintView )
			{
				setNewsDetailMusicHintView((NewsDetailMusicHintView)holder.mView, info);
			}
			break;
			
		case NewsListViewItem.TYPE_MUSIC:		// 音乐
			if ( holder.mView instanceof TrackItemView )
			{
				setTrackItemView((TrackItemView)holder.mView, position, info);
			}
			
			break;
			
		case NewsListViewItem.TYPE_IMG_TEXT:		// 图片
			if ( holder.mView instanceof ImageTextItemView )
			{
				setImgTextItemView((ImageTextItemView)holder.mView, position, info);
			}
			
			break;
		}
	}

	/** 简介 **/
	private void setNewsDetailIntroduceView(NewsDetailIntroduceView view, ItemTypeData info)
	{
		view.setNewsInfo(info.data.newsDetail);
	}
	
	/** 视频提示 **/
	private void setNewsDetailVideoHintView(NewsDetailVideoHintView view, int position, ItemTypeData info)
	{
		view.setVideoCount(info.data.newsDetail.videoList.size());
	}
	
	/** 视频 **/
	private void setVideoItemView(VideoItemViewH view, int position, ItemTypeData info)
	{
		// Offset within the section: row 4 of a section starting at row 2 reads element 2. Photos
		// and tracks use the same rule.
		int pos = position - info.data.startPosition;
		view.setVideoInfo(info.data.newsDetail.videoList.get(pos));
	}
	
	/** 图片文字 **/
	private void setImgTextItemView(ImageTextItemView view, int position, ItemTypeData info)
	{
		int pos = position - info.data.startPosition;
		PhotoInfo photoInfo = info.data.newsDetail.photoList.get(pos);
		view.setImageText(photoInfo.text, photoInfo.imgUrl, false);
	}

	/** 音乐 **/
	private void setTrackItemView(TrackItemView view, int position, ItemTypeData info)
	{
		int pos = position - info.data.startPosition;
		view.setMusicInfo(info.data.newsDetail.musicList.get(pos));
	}

	/** 音乐提示 **/
	private void setNewsDetailMusicHintView(NewsDetailMusicHintView view, ItemTypeData info)
	{
		view.setMusicCount(info.data.newsDetail.musicList.size());
	}

	/**
	 * When scrolling stops, list positions are shifted down by one to match the view ids set in
	 * getView, and the first position is clamped at 0.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if ( scrollState == SCROLL_STATE_IDLE )//静止
		{
			int firstVisibleItem = view.getFirstVisiblePosition()-1;
			firstVisibleItem = (firstVisibleItem < 0) ? 0 : firstVisibleItem;
			int lastVisibleItem = view.getLastVisiblePosition()-1;
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// Runs once, on the first callback that shows rows from the top, so the first screen gets
		// images without a scroll; mIsInit blocks any later runs.
		if ( !mIsInit && firstVisibleItem == 0 && visibleItemCount != 0 )
		{
			int lastVisibleItem = visibleItemCount-1;
			loadImage(view, firstVisibleItem, lastVisibleItem);
			mIsInit = true;
		}
	}
	
	
	/**
	 * Visits first to last inclusive and does nothing for a reversed range. A position is marked
	 * only after its view is found and loads, so a row that was not found is tried again on the
	 * next idle.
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

	/**
	 * The data is read back from the clicked view, not from the table; only video and track views
	 * yield data, so other rows raise no callback.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 列表位置比数据位置多一
		int dataType = getItemDataType(position-1);

		Object data = getItemData(dataType, view);
		if ( data != null )
		{
			if ( mListener != null )
			{
				mListener.onNewsDetailItemClick(dataType, data);
			}
		}
	}
	
	public Object getItemData(int type, View view)
	{
		switch ( type )
		{
		case NewsListViewItem.TYPE_VIDEO:		// 视频
			if ( view instanceof VideoItemViewH )
			{
				return ((VideoItemViewH)view).getVideoInfo();
			}
			
			break;
			
		case NewsListViewItem.TYPE_MUSIC:		// 音乐
			if ( view instanceof TrackItemView )
			{
				return ((TrackItemView)view).getMusicInfo();
			}
			
			break;
		}
		return null;
	}

	// ------------------ if other layout click callback ---------------- //
	@Override
	public void onDataClick(View view, int type, Object data)
	{
		if ( mListener != null )
		{
			if ( data instanceof VelvanorMusicInfo )
			{
				mListener.onMusicTagClick((VelvanorMusicInfo)data);
			}
			else if ( data instanceof VelvanorVideoInfo )
			{
				mListener.onVideoTagClick((VelvanorVideoInfo)data);
			}
		}
	}
	
	
	/**
	 * view 的数据
	 */
	private static class ItemTypeData
	{
		/**
		 * listType is the section ordinal used as view type, dataType the section type id, and
		 * data the shared section entry that holds the lists and startPosition.
		 */
		int listType;
		int dataType;
		NewsListViewItem data;

		public ItemTypeData(int listType, int dataType, NewsListViewItem data)
		{
			super();
			this.listType = listType;
			this.dataType = dataType;
			this.data = data;
		}
	}

}
