/*
 * Flattens a list of VideoPagerItem groups into list rows of four view types and binds each row to
 * a matching item view. resetData builds mDataMap, a table of ItemTypeData entries keyed by row
 * position. getCount, getItemViewType, isEnabled and getView all read that table, so it must be
 * rebuilt through resetData whenever the groups change. Images are deferred: getView shows a
 * default image for rows still pending their first load, and the scroll callbacks later find those
 * rows by the id getView gave them and load them. Clicks arrive by three routes (list item click,
 * item-view data click, hint-view click) and go to one OnVideoPagerItemClickListener.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.data.VideoPagerItem;
import com.privefen.tienalmusic.adapters.data.VideoPagerSetItem;
import com.privefen.tienalmusic.adapters.data.VideoPagerVideoItem;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.VideoItemViewF;
import com.privefen.tienalmusic.adapters.views.VideoListItemView;
import com.privefen.tienalmusic.adapters.views.VideoSetItemView;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoSetInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.ArrayList;

public class VideoMainPageAdapter extends VelvanorBaseAdapter implements AdapterView.OnItemClickListener, OnDataClickListener, View.OnClickListener {
	/**
	 * Receives the forwarded clicks: single and pair-row videos, set rows, and the more button on
	 * a group's hint row, which reports the whole group.
	 */
	public interface OnVideoPagerItemClickListener {
		void onVideoItemClick(VelvanorVideoInfo item);
		void onVideoSetItemClick(VideoSetInfo item);
		void onMoreClick(VideoPagerItem data);
	}

	/**
	 * One list row: its view type, the group it comes from, and the index in that group where the
	 * row's content starts (the first of two videos for a pair row).
	 */
	private static class ItemTypeData {
		int dataType;
		int dataStartPos;
		VideoPagerItem data;

		public ItemTypeData(int type, VideoPagerItem data, int dataStartPos) {
			this.dataType = type;
			this.data = data;
			this.dataStartPos = dataStartPos;
		}
	}

	private Context mContext = null;
	/**
	 * Keys are row positions 0..n-1 with no gaps, because resetData always inserts at the current
	 * size.
	 */
	private SparseArray<ItemTypeData> mDataMap = null;
	/**
	 * Guards the one-time image load that onScroll does when rows first appear from the top;
	 * resetData clears it.
	 */
	private boolean mIsInit = false;
	private OnVideoPagerItemClickListener mListener = null;
	private int mPadding = 0;
	/**
	 * True when the ListView puts a header row before this adapter's rows; the click and scroll
	 * handlers then subtract one from ListView positions.
	 */
	private boolean mHasHeader = false;

	public VideoMainPageAdapter(Context context, ArrayList<VideoPagerItem> list, boolean hasHeader) {
		mContext = context;
		mPadding = mContext.getResources().getDimensionPixelSize(R.dimen.dp10);
		mHasHeader = hasHeader;
		mDataMap = new SparseArray<>(12);
		resetData(list);
	}

	// View types: 0 hint, 1 single video, 2 video pair row, 3 video set
	public void resetData(ArrayList<VideoPagerItem> list) {
		// Clearing mIsInit here makes the first visible images of a new data set load again on the
		// next onScroll.
		mDataMap.clear();
		mIsInit = false;
		for (VideoPagerItem videoPagerItem : list) {
			// Empty groups add no rows at all, not even a hint row; a group whose type matches
			// neither case is skipped.
			if (videoPagerItem.getItemCount() > 0) {
				switch (videoPagerItem.getType()) {
					case VideoPagerItem.TYPE_VIDEO:
						// A video group of 5 videos yields a hint row, a single row for video 0,
						// and pair rows starting at 1 and 3 (videos 1-2 and 3-4): 4 rows.
						mDataMap.put(mDataMap.size(), new ItemTypeData(VideoPagerItem.TYPE_HINT, videoPagerItem, 0));
						mDataMap.put(mDataMap.size(), new ItemTypeData(1, videoPagerItem, 0));
						for (int i = 1; i < videoPagerItem.getItemCount(); i+=2) {
							mDataMap.put(mDataMap.size(), new ItemTypeData(2, videoPagerItem, i));
						}
						break;
					
					// A set group gets a hint row and then one row per set, so 3 sets give 4 rows.
					case 3:
						mDataMap.put(mDataMap.size(), new ItemTypeData(VideoPagerItem.TYPE_HINT, videoPagerItem, 0));
						for (int i = 0; i < videoPagerItem.getItemCount(); i++) {
							mDataMap.put(mDataMap.size(), new ItemTypeData(3, videoPagerItem, i));
						}
						break;
				}
			}
		}
	}

	public void setOnVideoPagerItemClickListener(OnVideoPagerItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every dataType stored in mDataMap (0 to 3), since ListView recycles views by
		// type.
		return 4;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Hint rows act as section headers and cannot be clicked; any other or unknown type counts
		// as enabled.
		int type = getItemDataType(position);
		switch (type) {
			case VideoPagerItem.TYPE_HINT:
				return false;
			
			case 1:
			case 2:
			case 3:
				return true;
		}

		return true;
	}

	@Override
	public int getItemViewType(int position) {
		ItemTypeData data = mDataMap.get(position);
		// Falls back to 0 for a position with no entry, which keeps the value inside the range
		// getViewTypeCount reports.
		return data != null ? data.dataType : 0;
	}

	public ItemTypeData getItemTypeData(int position) {
		return mDataMap.get(position);
	}

	public int getItemDataType(int position) {
		ItemTypeData data = mDataMap.get(position);
		// -1 marks a position with no entry and differs from every real type.
		return data != null ? data.dataType : -1;
	}

	@Override
	public int getCount() {
		return mDataMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole group the row belongs to, not the single video or set shown in it.
		return getItemTypeData(position).data;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CommonViewHolder holder = null;
		ItemTypeData itemData = getItemTypeData(position);
		

		// ListView only passes a recycled view from a row of the same view type, so new views are
		// built per type and recycled ones are just rebound.
		if (convertView == null) {
			holder = new CommonViewHolder();
			view = createTypeView(itemData.dataType);
			holder.mView = view;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CommonViewHolder) convertView.getTag();
		}
		
		if (holder != null && holder.mView != null) {
			// The row position becomes the view id so loadImage can later find this view with
			// findViewById on the ListView.
			holder.mView.setId(position);

			// 设置数据
			setData(holder, position, itemData);
			
			// 加载图片
			if (itemData.dataType != VideoPagerItem.TYPE_HINT && holder.mView instanceof IImageLoad) {
                // Rows still pending their first image load get the default image; loadImage
                // fetches the real one when scrolling stops or on the first onScroll.
                if (!isItemFirstLoadImage(position)) {
                    ((IImageLoad) holder.mView).loadImage();
                    
                } else {
                    ((IImageLoad) holder.mView).setDefaultImage();
                }
            }
		}else{
			Log.e("devtrace", "convertView == null position=" + position);
		}

		return view;
	}

	/**
	 * Returns null for a type outside 0 to 3; resetData never stores such a type.
	 */
	private View createTypeView(int type) {
		ViewGroup view = null;
		switch (type) {
			case VideoPagerItem.TYPE_HINT:
				view = new MainHintView(mContext);
				break;

			case 1:
				view = new VideoItemViewF(mContext);
				break;

			case 2:
				view = new VideoListItemView(mContext);
				break;

			case 3:
				view = new VideoSetItemView(mContext);
				break;
		}

		return view;
	}

	private void setData(CommonViewHolder holder, int position, ItemTypeData data) {
		switch (data.dataType) {
			case VideoPagerItem.TYPE_HINT:
				if (holder.mView instanceof MainHintView) {
					setMainHintView((MainHintView) holder.mView, position, data);
				}
				break;

			case 1:
				if (holder.mView instanceof VideoItemViewF) {
					// Single rows always start at index 0 of their group; passing the adapter
					// routes taps on the video back through onDataClick.
					VideoPagerVideoItem pager = (VideoPagerVideoItem) data.data;
					((VideoItemViewF) holder.mView).setVideoInfo(pager.getVideoInfo(data.dataStartPos), this);

				}
				break;

			case 2:
				if (holder.mView instanceof VideoListItemView) {
					setVideoListItemView((VideoListItemView) holder.mView, data);
				}
				break;

			case 3:
				if (holder.mView instanceof VideoSetItemView) {
					setMainProgramItemView((VideoSetItemView) holder.mView, data);
				}
				break;

		}
	}

	private void setMainHintView(MainHintView view, int position, ItemTypeData data) {
		// The row's ItemTypeData is stored on the view so onClick can recover the group when the
		// more button is tapped.
		view.setHintText(data.data.getHintText(mContext));
		view.setData(data);

		// The list's first row gets the plain top padding; later hint rows get half again as much
		// to separate groups, e.g. 30px becomes 45px.
		if (position == 0) {
			view.setChildPaddingTop(mPadding);
		} else {
			view.setChildPaddingTop((int) (mPadding * 1.5));
		}
		view.setChildPaddingBottom(mPadding);

		view.showMoreButton(true, this);
	}

	private void setVideoListItemView(VideoListItemView view, ItemTypeData data) {		
		VideoPagerVideoItem item = (VideoPagerVideoItem) data.data;
		if (item.list != null) {
			// A pair row shows the video at its start index and the next one; for start 3 that is
			// videos 3 and 4.
			view.setVideoInfo(item.getVideoInfo(data.dataStartPos), item.getVideoInfo(data.dataStartPos + 1), this);
		}
	}

	private void setMainProgramItemView(VideoSetItemView view, ItemTypeData data) {
		VideoPagerSetItem item = (VideoPagerSetItem) data.data;
		if (item.list != null) {
			VideoSetInfo info = item.getVideoInfo(data.dataStartPos);
			// When no set is found the view is not rebound and keeps whatever it showed before.
			if (info != null) {
				view.setVideoSetInfo(info);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Converts ListView positions to adapter positions by dropping the header; a visible
			// header gives -1, which is clamped to 0.
			int firstVisibleItem = view.getFirstVisiblePosition() - (mHasHeader ? 1 : 0);
			if (firstVisibleItem < 0)
				firstVisibleItem = 0;
			int lastVisibleItem = view.getLastVisiblePosition() - (mHasHeader ? 1 : 0);
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs once, on the first callback that reports visible rows from the top, so the first
		// screen gets its images without waiting for scrolling to stop.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int first, int last) {
		if (last < first) {
            return;
        }

        for (int i = first; i <= last; i++) {
        	ItemTypeData data = getItemTypeData(i);
        	// Hint rows have no image, and positions past the data have no entry, so both are
        	// skipped.
        	if (data == null || data.dataType == VideoPagerItem.TYPE_HINT) {
        		continue;
        	}
        	
            // Relies on getView having set each row view's id to its position; if no view with
            // that id is found, the row is left alone.
            View v = view.findViewById(i);
            if (v instanceof IImageLoad) {
                if (isItemFirstLoadImage(i)) {
                    ((IImageLoad) v).loadImage();
                    setItemFirstLoadImage(i);
                }
            }
        }
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {		
		// Subtracts 1 when a header row sits at position 0. Only set rows (type 3) are passed on; single
		// and pair videos report through onDataClick.
		int dataPos = position - (mHasHeader ? 1 : 0);
		if (dataPos >= 0) {
			int type = getItemDataType(dataPos);
			// The set is read from the clicked view rather than the map, and only a set row gives
			// a non-null result.
			VideoSetInfo item = getItemData(type, view);
			if (item != null && mListener != null) {
				mListener.onVideoSetItemClick(item);
			}
		}
	}

	public VideoSetInfo getItemData(int type, View view) {
		switch (type) {
			case 3:
				if (view instanceof VideoSetItemView) {
					return ((VideoSetItemView) view).getVideoSetInfo();
				}
				break;

		}
		return null;
	}

	@Override
	public void onDataClick(View view, int type, Object info) {
		// Item views report clicks with the shown video as info; any other info is ignored.
		if (info instanceof VelvanorVideoInfo) {
			if (mListener != null) {
				mListener.onVideoItemClick((VelvanorVideoInfo) info);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (mListener != null) {
			// Only a click whose view is a MainHintView is forwarded; its group comes from the
			// ItemTypeData that setMainHintView stored on it.
			if (view instanceof MainHintView) {
				ItemTypeData data = (ItemTypeData) ((MainHintView) view).getData();
				mListener.onMoreClick(data.data);
			}
		}
	}
}
