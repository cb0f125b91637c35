/*
 * Feeds a list that mixes ranking entries with section hint text: each RankingBaseInfo becomes a
 * clickable RankingItemView, and any other entry becomes a non-clickable MainHintView. Row images
 * load lazily. getView loads an image at once only for some positions, and the scroll callbacks
 * load the visible range and mark each loaded position through setItemFirstLoadImage. mHasHeader
 * shifts visible list positions back by one so they line up with indexes in mList.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.RankingItemView;
import com.privefen.tienalmusic.data.RankingBaseInfo;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.ArrayList;

public class RankingListAdapter extends VelvanorBaseAdapter {
	private ArrayList<Object> mList = null;
	/**
	 * Set by the first onScroll that sees position 0 with visible rows, so the initial image pass
	 * runs only once.
	 */
	private boolean mIsInit = false;
	private Context mContext = null;
	/**
	 * True when the list view shows a header row, which takes list position 0 ahead of the
	 * adapter's data.
	 */
	private boolean mHasHeader = false;

	public RankingListAdapter(Context context, ArrayList<Object> list,boolean hasHeader) {
		mContext = context;
		mList = list;
		mHasHeader = hasHeader;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only ranking entries respond to taps; hint rows are disabled.
		return getItemViewType(position) == 0 ? true : false;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a ranking entry; any other entry counts as a hint, and getView casts it to
		// String.
		if (mList.get(position) instanceof RankingBaseInfo)
			return 0;
		else
			return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CommonViewHolder vh = null;
		int style = getItemViewType(position);
		if (view == null) {
			vh = new CommonViewHolder();
			if (style == 0) {
				view = new RankingItemView(mContext);
			} else {
				view = new MainHintView(mContext);
				MainHintView hintView = (MainHintView) view;
				hintView.setChildPaddingLeft(0);
				hintView.setChildPaddingBottom(0);
			}
			vh.mView = view;
			view.setTag(vh);
		} else {
			vh = (CommonViewHolder) view.getTag();
		}

		if (style == 0) {
			RankingBaseInfo info = (RankingBaseInfo) mList.get(position);
			// The row's id is set to its data position so that loadImage can later find the row
			// with findViewById.
			if (vh.mView instanceof RankingItemView) {
				((RankingItemView) vh.mView).setRanking(info);
				((RankingItemView) vh.mView).setId(position);

				// When isItemFirstLoadImage is false for this position, the image loads right
				// away. When it is true, a default image shows until loadImage fetches the image
				// and calls setItemFirstLoadImage.
				if (!isItemFirstLoadImage(position)) {
					((RankingItemView) vh.mView).loadImage();
				} else {
					((RankingItemView) vh.mView).setDefaultImage();
				}
			}
		} else {
			String info = (String) mList.get(position);
			if (vh.mView instanceof MainHintView) {
				((MainHintView) vh.mView).setHintText(info);
				// The first row drops its top padding; later hint rows get the app's main padding
				// as a gap above them.
				if (position == 0) {
					((MainHintView) vh.mView).setChildPaddingTop(0);
				} else {
					((MainHintView) vh.mView).setChildPaddingTop(VelvanorApplication.getMainPadding());
				}
			}
		}
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int start = view.getFirstVisiblePosition();
			// With a header, list position 3 is mList index 2, so both ends shift down by one. A
			// first visible position of 0 (the header) becomes -1 and is clamped to 0.
			if (mHasHeader) {
				start -= 1;
			}
			if (start < 0) {
				start = 0;
			}
			int end = view.getLastVisiblePosition();
			if (mHasHeader) {
				end -= 1;
			}
			loadImage(view, start, end);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!mIsInit) {
			if (firstVisibleItem == 0) {
				if (visibleItemCount != 0) {
					int start = firstVisibleItem;
					// For example, a first position of 0 with 6 visible rows loads positions 0 to
					// 5.
					int end = firstVisibleItem + visibleItemCount - 1;
					loadImage(view, start, end);
					mIsInit = true;
				}
			}
		}
	}

	private void loadImage(AbsListView view, int start, int end) {
		// A negative span, such as end -1 when only the header is visible, loads nothing.
		if (end - start < 0) {
			return;
		}
		for (int i = start; i <= end; i++) {
			if (isItemFirstLoadImage(i)) {
				// Rows that are out of view or don't implement IImageLoad are skipped and stay
				// unmarked, so a later idle scroll can load them.
				View v = view.findViewById(i);
				if (v instanceof IImageLoad) {
					((IImageLoad) v).loadImage();
					setItemFirstLoadImage(i);
				}
			}
		}
	}
}
