/*
 * Turns one Subject into flat list rows and loads their images lazily. The constructor builds
 * ItemData entries: one top row for the subject, then for each period a hint row with its title
 * and a period row holding the period. getView creates one of three custom views by row type and
 * fills it. Image rows load at once only if the inherited state map already marks them as loaded;
 * otherwise they show a default image. onScroll runs one initial load, and onScrollStateChanged
 * loads the visible range whenever scrolling stops, both through loadImage, which finds each row's
 * view by the id getView set to its position.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.SubjectDetailTopItemView;
import com.privefen.tienalmusic.adapters.views.SubjectPeriodItemView;
import com.privefen.tienalmusic.data.Subject;
import com.privefen.tienalmusic.data.SubjectPeriods;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.ArrayList;

public class SubjectDetailListAdapter extends VelvanorBaseAdapter {
	/**
	 * These values double as view type ids, so they must stay in 0..getViewTypeCount()-1.
	 */
	private final static int TYPE_HINT = 0;
	private final static int TYPE_TOP = 1;
	private final static int TYPE_PERIODS = 2;
	
	private ArrayList<ItemData> list = null;
	private boolean hasHeader = false;
	private Context context = null;
	private boolean mIsInit = false;
	private Subject mSubject = null;
	private OnDataClickListener mOnDataClickListener = null;
	public SubjectDetailListAdapter(Context context,
			Subject subject, boolean hasHeader) {
		mSubject = subject;
		list = new ArrayList<ItemData>();
		// A missing name is filled in on the passed Subject itself, so the caller's object is
		// changed.
		if(mSubject.name == null)
			mSubject.name = context.getString(R.string.no_intro);
			
		list.add(new ItemData(TYPE_TOP, mSubject));
		if(subject.periodsList != null){
			for(SubjectPeriods periods: subject.periodsList){
				// A period "P1" with date "D" gets hint text "P1 - D"; with an empty or null date
				// the hint is just "P1".
				if(TextUtils.isEmpty(periods.date)){
					list.add(new ItemData(TYPE_HINT, periods.periodName));
				}else{
					list.add(new ItemData(TYPE_HINT, periods.periodName +" - " +periods.date));
				}
				list.add(new ItemData(TYPE_PERIODS, periods));
			}
		}
		
		this.hasHeader = hasHeader;
		this.context = context;
		mIsInit = false;
	}

	public void setOnDataClickListener(OnDataClickListener listener){
		mOnDataClickListener = listener;
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only period rows react to clicks; top and hint rows are disabled, which is why
		// areAllItemsEnabled returns false.
		return getItemViewType(position) == TYPE_PERIODS;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position).data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ItemData data = list.get(position);
		return data.type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = null;
		View view = null;
		ItemData data = list.get(position);
		// A view is built only when nothing is recycled; the ListView recycles per view type, so a
		// reused holder's view matches data.type.
		if (convertView == null) {
			holder = new CommonViewHolder();			
			if (data.type == TYPE_HINT) {
				view = new MainHintView(context);
			} else if (data.type == TYPE_TOP) {
				view = new SubjectDetailTopItemView(context);
			}  else {
				view = new SubjectPeriodItemView(context);				
			}
			holder.mView = view;
			view.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		
		if(data.type == TYPE_PERIODS){
			if (holder.mView instanceof SubjectPeriodItemView) {
				SubjectPeriodItemView item = (SubjectPeriodItemView) holder.mView;
				item.setSubjectPeriods((SubjectPeriods)data.data);
				// The id equals the adapter position, so loadImage can find this row later with
				// findViewById.
				item.setId(position);
				// A position loaded once before reloads at once; a never-loaded one shows a
				// placeholder until the initial onScroll pass or an idle scroll loads it.
				if(!isItemFirstLoadImage(position)){
					item.loadImage();
				}else{
					item.setDefaultImage();
				}
			}
		}else if(data.type == TYPE_TOP){			
			if(holder.mView instanceof SubjectDetailTopItemView){
				SubjectDetailTopItemView item = (SubjectDetailTopItemView) holder.mView;
				item.setOnDataClickListener(mOnDataClickListener);
				item.setInfo(mSubject.intro,mSubject.defaultNews);
				item.setId(position);
				if(!isItemFirstLoadImage(position)){
					item.loadImage();
				}else{
					item.setDefaultImage();
				}
			}
		}
		else{
			if (holder.mView instanceof MainHintView) {
				MainHintView hint = (MainHintView) holder.mView;
				hint.setHintText((String)(data.data));
			}
		}

		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int firstVisibleItem = view.getFirstVisiblePosition();
			// Visible positions include the list header, so one is subtracted to match this
			// adapter's positions, and a negative start is clamped to zero.
			if (hasHeader)
				firstVisibleItem--;

			if (firstVisibleItem < 0) {
				firstVisibleItem = 0;
			}

			int lastVisibleItem = view.getLastVisiblePosition();
			if (hasHeader)
				lastVisibleItem--;
			Log.e("listdebug", "firstVisibleItem = " + firstVisibleItem
					+ " lastVisibleItem = " + lastVisibleItem);
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs once, on the first callback that has rows on screen at the top; after that only
		// idle scroll states load images.
		if (!mIsInit) {
			if (firstVisibleItem == 0 && visibleItemCount != 0) {
				loadImage(view, firstVisibleItem, visibleItemCount - 1);
				mIsInit = true;
			}
		}
		
	}

	private void loadImage(AbsListView view, int firstVisibleItem,
			int lastVisibleItem) {
		View v;
		// Empty or inverted ranges, such as no visible rows, load nothing.
		if (lastVisibleItem < firstVisibleItem)
			return;

		for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
			// A position is marked only after its view was found and loaded, so rows not currently
			// on screen are tried again on the next idle scroll.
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
	 * 由数据计算高度（像素）
	 * **/
	public int getHeight() {
		int height = 0;
		Resources res = context.getResources();
		
		height += res.getDimensionPixelSize(R.dimen.main_page_padding);
		height += res.getDimensionPixelSize(R.dimen.text_item_height);
		int imageHeight = SubjectPeriodItemView.getImageViewHeight(context);
		int hintHeight = res.getDimensionPixelSize(R.dimen.main_hint_height);
		int spacing = res.getDimensionPixelSize(R.dimen.dp5);
		int textItemHeight = res.getDimensionPixelSize(R.dimen.text_item_height);
		// list.size()/2 counts periods, because each period adds a hint row and a period row and
		// the single top row makes the size odd. For example, 2 periods give 5 rows and 5/2 = 2
		// blocks. Each block adds image, hint, spacing and text heights on top of the padding and
		// one text row.
		height += (imageHeight+hintHeight+spacing+textItemHeight)*(list.size()/2);

		return height;
	}
	
	/**
	 * One flat row: type picks the view, and data is the Subject, a String hint or a
	 * SubjectPeriods.
	 */
	private static class ItemData{
		int type;
		Object data;
		public ItemData(int type, Object data){
			this.type = type;
			this.data = data;
		}
	}
}
