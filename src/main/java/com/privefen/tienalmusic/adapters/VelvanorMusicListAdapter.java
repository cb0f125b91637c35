/*
 * Lists tracks with period headings, optionally below a custom top row supplied by a
 * CustomAdapterHelper. When a helper is present, adapter position 0 is that row. Every other
 * position is shifted down by one through getCurrListDataPostion before it indexes mMusicList,
 * whose entries are VelvanorMusicInfo tracks or PeriodsInfo headings. Track images load lazily as
 * in the other adapters of this base class, unless setShowIndex turns on numbered rows; both
 * scroll callbacks then do nothing.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.TrackItemView;
import com.privefen.tienalmusic.data.PeriodsInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.ArrayList;

public class VelvanorMusicListAdapter extends VelvanorBaseAdapter  {

	private boolean mIsInit = false;
	private Context mContext = null;
	private boolean mHasHeader = false;
	/**
	 * Holds mixed entries, and getItemViewType picks the row type from each entry's runtime class.
	 */
	private ArrayList<Object> mMusicList = null;
	private OnDataClickListener mListener = null;
	private boolean mShowIndex = false; 
	private CustomAdapterHelper mHelper = null;
		
	public VelvanorMusicListAdapter(Context context, boolean hasHeader, CustomAdapterHelper helper, ArrayList<Object> list){
		mHasHeader = hasHeader;
		mContext = context;
		mHelper = helper;
		mMusicList = list;
		mShowIndex = false;
	}
	
	public void resetData(ArrayList<Object> list){
		mMusicList = list;
		notifyDataSetChanged();
	}
	
	public void setShowIndex(boolean showIndex){
		mShowIndex = showIndex; 
	}
		
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {		
		// Adds one row for the helper's top view; for example, 10 entries with a helper give 11
		// rows.
		return mMusicList != null ? (mHelper != null ? mMusicList.size()+1 : mMusicList.size()) : 0;
	}

	@Override
	public Object getItem(int position) {
		return mMusicList != null ? mMusicList.get(getCurrListDataPostion(position)) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Types are 1 for the helper row, 2 for a PeriodsInfo heading, and 0 for any other entry,
		// which getView then casts to VelvanorMusicInfo.
		if(mHelper != null && position == 0)
			return 1;
		else if(mMusicList.get(getCurrListDataPostion(position)) instanceof PeriodsInfo){
			return 2;
		}else
			return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	public int getCurrListDataPostion(int position){
		// Maps an adapter position to a list index; for example, position 3 becomes index 2 when a
		// helper adds the top row.
		return mHelper != null ? position-1 : position;
	}
	
	
	@Override
	public boolean isEnabled(int position) {
		// Only the custom top row is not clickable; tracks and headings are.
		return getItemViewType(position) != 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		CommonViewHolder holder = null;
		View view = null;
		if(convertView == null){
			holder = new CommonViewHolder();
			if(type == 0)
				view = new TrackItemView(mContext);
			else if(type == 1)
				view = mHelper.getCustomTopView(this, parent);
			else{
				view = new MainHintView(mContext);
				MainHintView hintView = (MainHintView) view;
				// Styling is applied once, when the heading view is created, because recycled
				// heading views keep it.
				hintView.setBackgroundColor(mContext.getResources().getColor(R.color.lightgray));
				hintView.setChildPaddingTop(VelvanorApplication.getMainPadding());
				hintView.setChildPaddingBottom(VelvanorApplication.getMainPadding());
				
				hintView.showMoreButton(R.drawable.ic_right_arrow, "", null);
			}
			holder.mView = view;
			view.setTag(holder);
		}else{
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		
		if(type == 0){
			VelvanorMusicInfo musicInfo = (VelvanorMusicInfo)(mMusicList.get(getCurrListDataPostion(position)));
			if(holder.mView instanceof TrackItemView){
				TrackItemView item = (TrackItemView)holder.mView;
				
				if(mShowIndex){
					// Numbered mode shows a 1-based number taken from the list index, so index 0
					// shows 1, and it skips setId and image loading.
					item.setMusicInfo(musicInfo,getCurrListDataPostion(position)+1);
				}else{
					item.setMusicInfo(musicInfo);
					// The id is the adapter position, which loadImage looks up with findViewById.
					item.setId(position);
					if(!isItemFirstLoadImage(position)){
						item.loadImage();
					}else{
						item.setDefaultImage();
					}
				}
				// Set on each bind in both modes so a recycled row points to the current listener.
				item.setOnDataClickListener(mListener);				
			}
		}else if(type == 2){
			PeriodsInfo info = (PeriodsInfo)(mMusicList.get(getCurrListDataPostion(position)));
			if(holder.mView instanceof MainHintView){
				MainHintView hint = (MainHintView)holder.mView;
				
				// The heading text is the period name and date joined by a space, and the
				// PeriodsInfo is attached as the view's data.
				hint.setHintText(info.name + " " + info.date);
				hint.setData(info);
			}
		}
		
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//应用程序最开始加载至此，还没有onScroll数据，所以为了能够显示图片，则在onScroll中进行初始化的加载
		if(mShowIndex) return; 	
		
		if (scrollState == SCROLL_STATE_IDLE ) {
			int firstVisibleItem = view.getFirstVisiblePosition();
			// With a header, visible positions shift by one; clamping keeps the start of the range
			// at zero.
			if (mHasHeader)
				firstVisibleItem--;

			if (firstVisibleItem < 0) {
				firstVisibleItem = 0;
			}

			int lastVisibleItem = view.getLastVisiblePosition();
			if(mHasHeader)	lastVisibleItem--;
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//应用程序最开始加载至此，则完成初始化的图片加载
		if(mShowIndex) return; 	
		if (!mIsInit) {
			if (firstVisibleItem == 0 && visibleItemCount != 0) {
				// Runs once, on the first callback with visible rows at the top; for example, 8
				// rows on screen load positions 0..7.
				loadImage(view, firstVisibleItem, visibleItemCount - 1);
				mIsInit = true;
			}
		}
	}

	private void loadImage(AbsListView view, int firstVisibleItem,
			int lastVisibleItem) {
		View v;
		if (lastVisibleItem < firstVisibleItem)
			return;

		for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
			// A position is marked only after its view was found and loaded, so rows that are not
			// on screen are retried on the next idle scroll.
			if (isItemFirstLoadImage(i)) {
				v = view.findViewById(i);
				if (v instanceof IImageLoad) {
					((IImageLoad) v).loadImage();
					setItemFirstLoadImage(i);
				}
			}
		}
	}

	/**
	 * 设置数据点击事件Listener
	 * @param listener
	 */
	public void setOnDataClickListener(OnDataClickListener listener){
		mListener = listener;
	}
}
