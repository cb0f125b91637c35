/*
 * Lays out a sectioned main page in a ListView. Each non-empty KangBaPagerItem section in the
 * supplied map gets a run of consecutive positions, and the section's type chooses and fills the
 * row view at each position. The adapter also serves as the list's item-click, scroll, top-item
 * and poll data listener, and turns those events into calls on one KbListItemClickListener.
 * getView gives each row its position as view id, so the idle-scroll pass can find rows again with
 * findViewById and load images for rows that getView left on the default image.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.data.KangBaMainPoll;
import com.privefen.tienalmusic.adapters.data.KangBaMainRank;
import com.privefen.tienalmusic.adapters.data.KangBaMainTopV2;
import com.privefen.tienalmusic.adapters.data.KangBaPagerItem;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.KangBarTopItemView;
import com.privefen.tienalmusic.adapters.views.VideoPollHeaderItemView;
import com.privefen.tienalmusic.adapters.views.VideoPollItemView;
import com.privefen.tienalmusic.adapters.views.VideoRankItemView;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;

import java.util.HashMap;

public class KangBaTvMainPageAdapter extends VelvanorBaseAdapter implements AdapterView.OnItemClickListener, KangBarTopItemView.OnKangBarTopItemClickListener, OnDataClickListener {

	private Context mContext = null;
	/**
	 * Section data keyed by type. It is read only in the constructor, so changes made to the map
	 * after construction do not change positions or count.
	 */
	private HashMap<Integer, KangBaPagerItem> mMainDataMap = null;
	/**
	 * Total row count: the sum of getItemCount() over the sections that have at least one item.
	 */
	private int mCount = 0;
	
	/**
	 * Per-position record holding the section a row belongs to. The constructor sets both listType
	 * and dataType to that section's type.
	 */
	private static class ItemTypeData {
		int listType;
		int dataType;
		KangBaPagerItem data;
		public ItemTypeData(int listType, int dataType, KangBaPagerItem data) {
			this.listType = listType;
			this.dataType = dataType;
			this.data = data;
		}
	}
	
	/**
	 * Maps each position to its row record. It is filled once in the constructor with keys 0 to
	 * mCount-1 and no gaps.
	 */
	private HashMap<Integer, ItemTypeData> mTypeMap = null;
	/**
	 * Set after the first image pass in onScroll, so that pass runs only once.
	 */
	private boolean mIsInit = false;
	private KbListItemClickListener mListener = null;

	public KangBaTvMainPageAdapter(Context context, HashMap<Integer, KangBaPagerItem> datas) {
		mContext = context;
		mMainDataMap = datas;
		mTypeMap = new HashMap<Integer, ItemTypeData>();
		KangBaPagerItem data = null;
		// Sections are visited in ascending type order, and that order fixes their order on
		// screen. Example: a section with 1 item followed by one with 3 gives position 0 to the
		// first and positions 1 to 3 to the second, and all three of those rows share the second
		// section's object.
		for (int i=KangBaPagerItem.TYPE_TOP;i<KangBaPagerItem.TYPE_MAX;i++) {
			data = mMainDataMap.get(i);
			// Null or empty sections take no positions.
			if (data != null && data.getItemCount() > 0) {
				for (int j=0;j<data.getItemCount();j++) {
					mTypeMap.put(mCount + j, new ItemTypeData(i, i, data));
				}
				mCount += data.getItemCount();
			}
		}
	}
	
	public void setKbListItemClickListener(KbListItemClickListener l) {
		mListener = l;
	}

	@Override
	public int getViewTypeCount() {
		// View types are section types, which the constructor draws only from TYPE_TOP up to
		// TYPE_MAX minus one, so mapped positions stay within this count.
		return KangBaPagerItem.TYPE_MAX;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole section object shared by every row of that section, not one entry
		// within it.
		return getItemTypeData(position).data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Hint and top rows are not clickable. Every other row is enabled, including a position
		// with no record (type -1).
		int type = getItemDataType(position);
		switch(type) {
		case KangBaPagerItem.TYPE_HINT:
		case KangBaPagerItem.TYPE_TOP:
			return false;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public int getItemViewType(int position) {
		ItemTypeData data = mTypeMap.get(position);
		// Unmapped positions fall back to view type 0.
		return data != null ? data.listType : 0;
	}
	
	public ItemTypeData getItemTypeData(int position) {
		return mTypeMap.get(position);
	}
	
	public int getItemDataType(int position) {
		ItemTypeData data = mTypeMap.get(position);
		// -1 marks a position with no record; it matches no case in the switches below.
		return data != null ? data.dataType : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemTypeData data = getItemTypeData(position);
		CommonViewHolder viewHolder = null;
		View view = null;
		// A new row view is built for the row's data type. A recycled view is assumed to match,
		// because ListView only hands back a view with the same getItemViewType.
		if (convertView == null) {
			viewHolder = new CommonViewHolder();
			view = createTypeView(data.dataType);
			viewHolder.mView = view;
			view.setTag(viewHolder);
		} else {
			viewHolder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		if (viewHolder != null && viewHolder.mView != null) {
			// The position becomes the view id, which loadImage later passes to findViewById to
			// reach this row.
			viewHolder.mView.setId(position);
			setData(viewHolder, position, data);
			// Hint rows load no image. Other IImageLoad rows load at once unless
			// isItemFirstLoadImage reports the position pending; pending rows show the default
			// image until the idle-scroll pass loads them.
			if (data.dataType != KangBaPagerItem.TYPE_HINT) {
				if (viewHolder.mView instanceof IImageLoad) {
					if (!isItemFirstLoadImage(position)) {
						((IImageLoad) viewHolder.mView).loadImage();
					} else {
						((IImageLoad) viewHolder.mView).setDefaultImage();
					}
				}
			}
		} else {
			Log.e("jjyuan", "convertView == null position=" + position);
		}
		return view;
	}
	
	/**
	 * Builds the row view for a data type and wires top and poll views back to this adapter. An
	 * unknown type returns null.
	 */
	private View createTypeView(int dataType) {
		ViewGroup view = null;
		switch(dataType) {
		case KangBaPagerItem.TYPE_HINT:
			view = new MainHintView(mContext);
			initMainHintView((MainHintView)view);
			break;
		case KangBaPagerItem.TYPE_TOP:
			view = new KangBarTopItemView(mContext);
			((KangBarTopItemView)view).setOnKangBarTopItemClickListener(this);
			break;
		case KangBaPagerItem.TYPE_RANK:
			view = new VideoRankItemView(mContext);
			break;
		case KangBaPagerItem.TYPE_POLL:
			view = new VideoPollItemView(mContext);
			((VideoPollItemView)view).setOnDataClickListener(this);
			break;
		default:
			break;
		}
		return view;
	}
	
	private void initMainHintView(MainHintView view) {
		view.showTopDivider(false);
		VelvanorImageButtonH btn = new VelvanorImageButtonH(mContext);
		btn.setText(mContext.getString(R.string.periods_select));
		btn.setImageResource(R.drawable.ic_periods);
		view.addButton(btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fires only when the clicked view is a MainHintView. setMainHintView stores this
				// row's ItemTypeData as that view's data, and the whole section is reported.
				if (mListener != null && v instanceof MainHintView) {
					ItemTypeData data = (ItemTypeData) ((MainHintView)v).getData();
					mListener.onKbItemMoreClick(data.data);
				}
			}
		});
		view.showMoreButton(false, null);
	}
	
	/**
	 * Fills the row by data type, and skips silently when the view's class does not match that
	 * type.
	 */
	private void setData(CommonViewHolder viewHolder, int position, ItemTypeData data) {
		switch(data.dataType) {
		case KangBaPagerItem.TYPE_HINT:
			if(viewHolder.mView instanceof MainHintView) {
				setMainHintView((MainHintView)viewHolder.mView, data);
			}
			break;
		case KangBaPagerItem.TYPE_TOP:
			if(viewHolder.mView instanceof KangBarTopItemView) {
				setMainTopItemView((KangBarTopItemView)viewHolder.mView, position, data);
			}
			break;
		case KangBaPagerItem.TYPE_RANK:
			if(viewHolder.mView instanceof VideoRankItemView) {
				setMainRankItemView((VideoRankItemView)viewHolder.mView, position, data);
			}
			break;
		case KangBaPagerItem.TYPE_POLL:
			if(viewHolder.mView instanceof VideoPollItemView) {
				setMainProgramItemView((VideoPollItemView)viewHolder.mView, position, data);
			}
			break;
		default:
			break;
		}
	}
	
	private void setPollHeaderView(VideoPollHeaderItemView view, ItemTypeData data) {
		String title = data.data.getHintText(mContext);
		view.setTitleAndName(title, title);
	}
	
	private void setMainHintView(MainHintView view, ItemTypeData data) {
		view.setHintText(data.data.getHintText(mContext));
		view.setData(data);
	}
	
	private void setMainTopItemView(KangBarTopItemView view, int position, ItemTypeData data) {
		view.setPeriodsInfo(((KangBaMainTopV2) data.data).periodsV2);
	}
	
	private void setMainRankItemView(VideoRankItemView view, int position, ItemTypeData data) {
		KangBaMainRank mainData = (KangBaMainRank)data.data;
		if (mainData.list != null) {
			// The index into the section's list is the position minus the section's hint position
			// minus one; for example, hint position 4 and position 5 give index 0. A null result
			// leaves the view showing whatever it held before.
			VelvanorVideoInfo info = mainData.getVideoInfo(position - mainData.getHintPosition() - 1);
			if (info != null) {
				view.setVideoInfo(info);
			}
		}
	}
	
	private void setMainProgramItemView(VideoPollItemView view, int position, ItemTypeData data) {
		KangBaMainPoll mainData = (KangBaMainPoll)data.data;
		if (mainData.list != null) {
			// Uses the same index rule as rank rows, and keeps the old content when no info comes
			// back.
			VelvanorVideoInfo info = mainData.getVideoInfo(position - mainData.getHintPosition() - 1);
			if (info != null) {
				view.setVideoInfo(info, 0);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// List positions include one header row, so one is subtracted to get adapter
			// positions. For example, visible list rows 0 to 6 become adapter rows 0 (clamped from
			// -1) to 5.
			int first = view.getFirstVisiblePosition() - 1;
			if (first < 0) {
				first = 0;
			}
			int last = view.getLastVisiblePosition() - 1;
			loadImage(view, first, last);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// First-layout pass: once the top of the list is shown with rows visible, it loads
		// positions 0 to visibleItemCount-1 with no header shift, then never runs again.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}
	
	private void loadImage(AbsListView view, int first, int last) {
		if (last >= first) {
			ItemTypeData data = null;
			for (int i=first;i<=last;i++) {
				data = getItemTypeData(i);
				// Hint rows are skipped, and so are positions with no entry, including those
				// past the end after the header shift.
				if (data == null || data.dataType == KangBaPagerItem.TYPE_HINT) {
					continue;
				}
				// Finds the row by the id getView gave it. A position whose row is not attached
				// gives null and fails the instanceof test.
				View v = view.findViewById(i);
				if (v instanceof IImageLoad) {
					// Loads only positions still reported pending, then marks them through
					// setItemFirstLoadImage so later passes skip them.
					if (isItemFirstLoadImage(i)) {
						((IImageLoad) v).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the header row to reach the adapter position. The clicked row view itself
		// supplies the video info.
		int type = getItemDataType(position - 1);
		Object item = getItemData(type, view);
		// Rows other than poll and rank give null, so no click is reported for them.
		if (item != null && mListener != null) {
			mListener.onKbListItemClick(type, item);
		}
	}
	
	public Object getItemData(int dataType, View view) {
		// Returns the view's video info only when the view class matches the data type, otherwise
		// null.
		switch(dataType) {
		case KangBaPagerItem.TYPE_POLL:
			if (view instanceof VideoPollItemView) {
				return ((VideoPollItemView)view).getVideoInfo();
			}
			break;
		case KangBaPagerItem.TYPE_RANK:
			if (view instanceof VideoRankItemView) {
				return ((VideoRankItemView)view).getVideoInfo();
			}
			break;
		default:
			break;
		}
		return null;
	}

	@Override
	public void onKangBarTopItemClick(int id) {
		if (mListener != null) {
			mListener.onKbBarTopItemClick(id);
		}
	}
	
	/**
	 * Single receiver for every event this adapter forwards: list row clicks, top-item clicks,
	 * hint button clicks and poll data clicks.
	 */
	public interface KbListItemClickListener {
		public void onKbListItemClick(int viewType, Object data);
		public void onKbBarTopItemClick(int viewId);
		public void onKbItemMoreClick(KangBaPagerItem item);
		public void onKbItemPollClick(VelvanorVideoInfo info);
	}

	@Override
	public void onDataClick(View v, int id, Object data) {
		// Reached from poll row views registered in createTypeView. Reports that row's current
		// video info.
		if (v instanceof VideoPollItemView && mListener != null) {
			mListener.onKbItemPollClick(((VideoPollItemView)v).getVideoInfo());
		}
	}
}
