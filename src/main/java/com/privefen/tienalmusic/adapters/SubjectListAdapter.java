/*
 * Lists Subject entries as SubjectItemView rows with the lazy image loading of its base class.
 * getView binds the subject and sets the view id to its position. onScroll loads the first visible
 * rows once, and onScrollStateChanged loads the visible range each time scrolling stops, marking
 * each loaded position so that later binds load directly.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.SubjectItemView;
import com.privefen.tienalmusic.data.Subject;

import java.util.ArrayList;

public class SubjectListAdapter extends VelvanorBaseAdapter{
	private ArrayList<Subject> mSubjectList = null;
	private boolean mIsInit = false;
	private Context mContext = null;
	
	public SubjectListAdapter(Context context, ArrayList<Subject> list){
		mContext = context;
		mSubjectList = list;
	}

	@Override
	public int getCount() {
		return mSubjectList != null ? mSubjectList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mSubjectList != null ? mSubjectList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids carry no identity here.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItemViewType is not overridden, so BaseAdapter returns 0 for every row and the bind
		// branch below always runs.
		int type = getItemViewType(position);
		CommonViewHolder holder = null;
		View view = null;
		if(convertView == null){
			holder = new CommonViewHolder();
			view = new SubjectItemView(mContext, 0);
			holder.mView = view;
			view.setTag(holder);
		}else{
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		
		if(type == 0){
			Subject subject = mSubjectList.get(position);
			if(holder.mView instanceof SubjectItemView){
				SubjectItemView item = (SubjectItemView) holder.mView;
				item.setSubject(subject);
				item.setId(position);
				// Positions loaded before reload at once; others show the default image until
				// loadImage reaches them.
				if(!isItemFirstLoadImage(position)){
					item.loadImage();
				}else{
					item.setDefaultImage();
				}
			}
		}
		
		return view;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int firstVisibleItem = view.getFirstVisiblePosition();
			if (firstVisibleItem < 0) {
				firstVisibleItem = 0;
			}
			// There is no header offset here, so visible positions are used as they are.
			loadImage(view, firstVisibleItem, view.getLastVisiblePosition());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mIsInit) {
			if (firstVisibleItem == 0 && visibleItemCount != 0) {
				// For the first batch, the last position is visibleItemCount - 1; for example, 6
				// rows on screen load positions 0..5.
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
			if (isItemFirstLoadImage(i)) {
				v = view.findViewById(i);
				if (v instanceof IImageLoad) {
					((IImageLoad) v).loadImage();
					setItemFirstLoadImage(i);
				}
			}
		}
	}
}
