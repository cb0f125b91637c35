/*
 * Lays out the sections of a video detail map as one list, each section starting with a hint
 * header row, and binds a view per row. resetData builds a SparseArray from row position to
 * ItemTypeData (view type, data type, owning section). getCount, getItemViewType, isEnabled and
 * getView all read that array, so resetData must run again whenever the map changes. getView tags
 * each row view with its position as its id, which lets the scroll callbacks find it with
 * findViewById and load images that were deferred. Clicks read the music or video info back from
 * the row view and pass it to the OnVideoDetailItemClickListener.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.data.VideoDetailInfoItem;
import com.privefen.tienalmusic.adapters.data.VideoDetailItem;
import com.privefen.tienalmusic.adapters.data.VideoDetailMusicItem;
import com.privefen.tienalmusic.adapters.data.VideoDetailSameItem;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.TextInfoItemView;
import com.privefen.tienalmusic.adapters.views.TrackItemView;
import com.privefen.tienalmusic.adapters.views.VideoItemViewH;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.HashMap;

/**
 * MV详情的列表的adapter
 *
 */
public class VideoDetailAdapter extends VelvanorBaseAdapter implements
		AdapterView.OnItemClickListener {
	private Context mContext = null;
	/**
	 * Row position to row description. It is filled only by resetData; positions with no entry
	 * give view type 0 and data type -1.
	 */
	private SparseArray<ItemTypeData> mTypeMap = null;
	private int mCount = 0;
	/**
	 * Number of view types reported to the ListView: one per non-empty section plus one for the
	 * header rows.
	 */
	private int mTypeCount = 0;
	/**
	 * Becomes true after the first onScroll at the top loads the visible images; resetData clears
	 * it so the next such scroll loads them again.
	 */
	private boolean mIsInit = false;
	private OnVideoDetailItemClickListener mListener = null;

	public VideoDetailAdapter(Context context,
			HashMap<Integer, VideoDetailItem> list) {
		this.mContext = context;
		this.mTypeMap = new SparseArray<VideoDetailAdapter.ItemTypeData>();
		// The map is read in the constructor, so it must not be null.
		resetData(list);
	}

	/**
	 * 重置数据
	 * 
	 * @param list
	 *            VideoDetailItem的数据
	 */
	public void resetData(HashMap<Integer, VideoDetailItem> list) {
		this.mTypeMap.clear();
		this.mTypeCount = 0;
		this.mCount = 0;

		// The rows are about to change, so the one-time image load in onScroll must run again.
		this.mIsInit = false;

		// 根据数据的类型重新所有的列表项和item类型数据（数据类型 1~3）
		for (int i = VideoDetailItem.TYPE_INFO; i < VideoDetailItem.TYPE_MAX; ++i) {
			VideoDetailItem item = list.get(i);
			if (item == null) {
				continue;
			}
			if (item.getItemCount() <= 0) {
				continue;
			}
			// getItemCount includes the header row. For example, sections with counts 3 and 4 give
			// a header at 0 and rows 1–2, then a header at 3 and rows 4–6, with mCount ending at
			// 7.
			int headP = 0;

			if (item.getItemCount() >= 1) {
				// 如果列表项有数据，添加标题位置
				item.setHintPosition(mCount);
				// The header position is stored on the section so that setSameVideoItemView can
				// turn a list position into an index inside the section.
				this.mTypeMap.put(mCount, new ItemTypeData(VideoDetailItem.TYPE_HINT, VideoDetailItem.TYPE_HINT, item));
				headP = 1;
			}

			// Non-empty sections get view types 1, 2, … in loop order, and every data row of a
			// section shares that type.
			++this.mTypeCount;
			for (int j = headP; j < item.getItemCount(); ++j) {
				this.mTypeMap.put(mCount + j, new ItemTypeData(
						this.mTypeCount, i, item));
			}
			mCount += item.getItemCount();
		}

		// 标题类型也占一个view类型
		++this.mTypeCount;
	}

	/**
	 * 设置列表项点击监听
	 */
	public void setOnVideoDetailItemClickListener(
			OnVideoDetailItemClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return getItemTypeData(position).data;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header and info rows are not clickable. Unmapped positions (type -1) fall to the default
		// and count as enabled.
		int type = getItemDataType(position);
		switch (type) {
		case VideoDetailItem.TYPE_HINT:
		case VideoDetailItem.TYPE_INFO:
			return false;
		default:
			return true;
		}
	}

	@Override
	public int getItemViewType(int position) {
		ItemTypeData type = this.mTypeMap.get(position);
		return type != null ? type.listType : 0;
	}

	public ItemTypeData getItemTypeData(int position) {
		return this.mTypeMap.get(position);
	}

	public int getItemDataType(int position) {
		ItemTypeData type = this.mTypeMap.get(position);
		return type != null ? type.dataType : -1;
	}

	@Override
	public int getViewTypeCount() {
		return mTypeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ItemTypeData typeData = getItemTypeData(position);

		CommonViewHolder holder = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			// createTypeView returns null for a data type it does not handle, and setTag would
			// then fail.
			convertView = createTypeView(typeData.dataType);
			holder.mView = convertView;
			convertView.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
		}
		if (holder == null || holder.mView == null) {
			Log.e("jjyuan", "convertView == null position=" + position);
			return convertView;
		}
		// The id is the list position, which loadImage later passes to findViewById to reach this
		// exact row.
		holder.mView.setId(position);
		setData(holder, position, typeData);
		// Header rows never load images. The base class's first-load mark decides between a real
		// load now and a default image that waits for the scroll callbacks.
		if (typeData.dataType != VideoDetailItem.TYPE_HINT && holder.mView instanceof IImageLoad) {
			if (!isItemFirstLoadImage(position)) {
				((IImageLoad) holder.mView).loadImage();
			} else {
				((IImageLoad) holder.mView).setDefaultImage();
			}
		}
		return convertView;
	}

	private View createTypeView(int type) {
		ViewGroup view = null;
		switch (type) {
		case VideoDetailItem.TYPE_HINT:
			view = new MainHintView(mContext);
			break;
		case VideoDetailItem.TYPE_INFO:
			view = new TextInfoItemView(mContext);
			((TextInfoItemView) view).setChildViewPadding(
					VelvanorApplication.getMainPadding(), 0,
					VelvanorApplication.getMainPadding(), 0);
			break;
		case VideoDetailItem.TYPE_SAME:
			view = new VideoItemViewH(mContext);
			break;
		case VideoDetailItem.TYPE_MUSIC:
			view = new TrackItemView(mContext);
			break;
		}
		return view;
	}

	private void setData(CommonViewHolder view, int position,
			ItemTypeData typeData) {
		switch (typeData.dataType) {
		case VideoDetailItem.TYPE_HINT:
			if (view.mView instanceof MainHintView) {
				setMainHintView((MainHintView) view.mView, typeData);
			}
			break;
		case VideoDetailItem.TYPE_INFO:
			if (view.mView instanceof TextInfoItemView) {
				setInfoItemView((TextInfoItemView) view.mView, position,
						typeData);
			}
			break;
		case VideoDetailItem.TYPE_SAME:
			if (view.mView instanceof VideoItemViewH) {
				setSameVideoItemView((VideoItemViewH) view.mView, position,
						typeData);
			}
			break;
		case VideoDetailItem.TYPE_MUSIC:
			if (view.mView instanceof TrackItemView) {
				setTrackItemView((TrackItemView) view.mView, position, typeData);
			}
			break;
		default:
			break;
		}
	}

	private void setMainHintView(MainHintView view, ItemTypeData type) {
		view.setHintText(type.data.getHintText(mContext));
		view.setData(type);
		view.setChildPaddingTop(VelvanorApplication.getMainPadding());
	}

	private void setTrackItemView(TrackItemView view, int position,
			ItemTypeData type) {
		VideoDetailMusicItem item = (VideoDetailMusicItem) type.data;
		if (item.musicInfo != null) {
			view.setMusicInfo(item.musicInfo);
		}
	}

	private void setSameVideoItemView(VideoItemViewH view, int position,
			ItemTypeData type) {
		VideoDetailSameItem sameItem = (VideoDetailSameItem) type.data;
		if (sameItem.list != null) {
			// Subtracting the header position and the header row gives the index in the section.
			// For example, with the header at 3, position 5 gives index 1.
			final int index = position - sameItem.getHintPosition() - 1;
			VelvanorVideoInfo info = sameItem.getVideoInfo(index);
			if (info != null) {
				view.setVideoInfo(info);
			}
		}
	}

	private void setInfoItemView(TextInfoItemView view, int position,
			ItemTypeData type) {
		VideoDetailInfoItem info = (VideoDetailInfoItem) type.data;
		if (info.text != null) {
			view.setText(info.text);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Visible positions are shifted down by one, the same offset onItemClick applies, and
			// the start is clamped at 0.
			int firstPosition = view.getFirstVisiblePosition() - 1;
			if (firstPosition < 0) {
				firstPosition = 0;
			}
			int lastPositon = view.getLastVisiblePosition() - 1;
			loadImage(view, firstPosition, lastPositon);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This runs only once per reset, and only while the list sits at the top, so the first
		// screen gets its images without waiting for a scroll to stop.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	/**
	 * Only rows still marked as first-load are loaded, and each is then marked, so a row loads at
	 * most once until its mark changes.
	 */
	private void loadImage(AbsListView view, int first, int last) {
		if (last < first) {
			return;
		}
		for (int i = first; i <= last; ++i) {
			ItemTypeData typeData = getItemTypeData(i);
			if (typeData != null && typeData.dataType != VideoDetailItem.TYPE_HINT) {
				View itemView = view.findViewById(i);
				if (itemView instanceof IImageLoad) {
					if (isItemFirstLoadImage(i)) {
						((IImageLoad) itemView).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is one ahead of the adapter position. Position 0 is ignored.
		final int dataPos = position - 1;
		if (dataPos < 0) {
			return;
		}
		// The data comes from the clicked view itself, so a row shows and reports the same info.
		// Header and info rows yield null and are dropped.
		Object data = getItemData(getItemDataType(dataPos), view);
		if (data == null) {
			return;
		}
		if (mListener == null) {
			return;
		}
		if (data instanceof VelvanorMusicInfo) {
			mListener.onMusicClick((VelvanorMusicInfo) data);
		} else if (data instanceof VelvanorVideoInfo) {
			mListener.onSameVideoClick((VelvanorVideoInfo) data);
		}
	}

	/**
	 * 根据view的类型从view中获取数据项
	 * 
	 * @param viewType
	 *            view的类型
	 * @param view
	 *            列表项的view
	 * @return 返回view里的数据项
	 */
	public Object getItemData(int viewType, View view) {
		Object data = null;
		switch (viewType) {
		case VideoDetailItem.TYPE_MUSIC:
			if (view instanceof TrackItemView) {
				data = ((TrackItemView) view).getMusicInfo();
			}
			break;
		case VideoDetailItem.TYPE_SAME:
			if (view instanceof VideoItemViewH) {
				data = ((VideoItemViewH) view).getVideoInfo();
			}
			break;
		}
		return data;
	}

	/**
	 * listType is the recycling view type, dataType selects the view class and binding, and data
	 * is the whole section the row belongs to.
	 */
	private static class ItemTypeData {
		int listType = 0;
		int dataType = 0;
		VideoDetailItem data = null;

		public ItemTypeData(int listType, int dataType, VideoDetailItem data) {
			this.listType = listType;
			this.dataType = dataType;
			this.data = data;
		}
	}

	// mv详情item列表，点击监听
	public interface OnVideoDetailItemClickListener {

		/**
		 * 专辑的歌曲的点击监听
		 */
		void onMusicClick(VelvanorMusicInfo mInfo);

		/**
		 * 相关MV的点击监听
		 */
		void onSameVideoClick(VelvanorVideoInfo mInfo);
	}
}
