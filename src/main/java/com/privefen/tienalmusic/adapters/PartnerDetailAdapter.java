package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.PartnerItemView;
import com.privefen.tienalmusic.adapters.views.PartnerPeriodItemView;
import com.privefen.tienalmusic.data.LinkInfo;
import com.privefen.tienalmusic.data.PartnerPeriods;

import java.util.ArrayList;

/**
 * A partner's periods (PartnerPeriodItemView rows) followed by its links (PartnerItemView rows in
 * link mode). hasHeader tells that the list has one header row above the data. Period images load
 * once scrolling stops; link rows load their image when bound.
 */
public class PartnerDetailAdapter extends VelvanorBaseAdapter {
	/**
	 * Separate view types keep period and link rows in separate recycle pools, so a convertView
	 * always matches its row's type.
	 */
	private static final int TYPE_PERIOD = 0;
	private static final int TYPE_LINK = 1;

	private Context mContext = null;
	private boolean mHasHeader = false;
	private boolean mIsInit = false;
	private ArrayList<PartnerPeriods> mPeriodsList = null;
	private ArrayList<LinkInfo> mLinkList = null;

	public PartnerDetailAdapter(Context context, boolean hasHeader, ArrayList<PartnerPeriods> periodsList, ArrayList<LinkInfo> linkList) {
		mContext = context;
		mHasHeader = hasHeader;
		mPeriodsList = periodsList;
		mLinkList = linkList;
	}

	private int getPeriodsCount() {
		return mPeriodsList != null ? mPeriodsList.size() : 0;
	}

	@Override
	public int getCount() {
		return getPeriodsCount() + (mLinkList != null ? mLinkList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Periods come first, then links. With 3 periods, position 5 is link 2.
		if (position < getPeriodsCount()) {
			return mPeriodsList.get(position);
		}
		return mLinkList.get(position - getPeriodsCount());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position < getPeriodsCount() ? TYPE_PERIOD : TYPE_LINK;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		CommonViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			if (type == TYPE_PERIOD) {
				view = new PartnerPeriodItemView(mContext);
			} else {
				view = new PartnerItemView(mContext, 0);
			}
			holder.mView = view;
			view.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		if (type == TYPE_PERIOD && holder.mView instanceof PartnerPeriodItemView) {
			PartnerPeriodItemView itemView = (PartnerPeriodItemView) holder.mView;
			itemView.setPartnerPeriods(mPeriodsList.get(position));
			// The row's id is its position, which loadImage uses to find the row with
			// findViewById.
			itemView.setId(position);
			// A row still waiting for its first image keeps the default image until scrolling
			// stops. A row loaded once loads again on every bind.
			if (!isItemFirstLoadImage(position)) {
				itemView.loadImage();
			} else {
				itemView.setDefaultImage();
			}
		} else if (holder.mView instanceof PartnerItemView) {
			PartnerItemView itemView = (PartnerItemView) holder.mView;
			itemView.setLinkInfo(mLinkList.get(position - getPeriodsCount()));
		}
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int start = view.getFirstVisiblePosition();
			int end = view.getLastVisiblePosition();
			// Visible positions count the header, so both ends shift down by one. With only the
			// header on screen, end becomes -1 and nothing loads.
			if (mHasHeader) {
				start--;
				end--;
			}
			if (start < 0)
				start = 0;
			loadImage(view, start, end);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// No idle state arrives before the first scroll, so the rows first shown at the top load
		// here, once.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int start, int end) {
		for (int i = start; i <= end; i++) {
			if (isItemFirstLoadImage(i)) {
				View v = view.findViewById(i);
				if (v instanceof IImageLoad) {
					((IImageLoad) v).loadImage();
					setItemFirstLoadImage(i);
				}
			}
		}
	}
}
