package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.PartnerItemView;
import com.privefen.tienalmusic.data.Partner;

import java.util.ArrayList;

/**
 * Partner list, one PartnerItemView per Partner. Images load once scrolling stops; row ids are the positions.
 */
public class PartnerListAdapter extends VelvanorBaseAdapter {
	private ArrayList<Partner> mList = null;
	private boolean mIsInit = false;
	private Context mContext = null;

	public PartnerListAdapter(Context context, ArrayList<Partner> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			view = new PartnerItemView(mContext, 0);
			holder.mView = view;
			view.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		if (holder.mView instanceof PartnerItemView) {
			PartnerItemView itemView = (PartnerItemView) holder.mView;
			itemView.setPartner(mList.get(position));
			// Position doubles as view id so loadImage can find this row with findViewById.
			itemView.setId(position);
			// A row not yet loaded keeps the default image until scrolling stops. A row loaded
			// once loads again on each bind.
			if (!isItemFirstLoadImage(position)) {
				itemView.loadImage();
			} else {
				itemView.setDefaultImage();
			}
		}
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int firstVisibleItem = view.getFirstVisiblePosition();
			// Clamped at 0 so the loop never looks up a negative id.
			firstVisibleItem = (firstVisibleItem < 0) ? 0 : firstVisibleItem;
			loadImage(view, firstVisibleItem, view.getLastVisiblePosition());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// No idle state comes before the user scrolls, so this runs once, for the first screen of
		// rows at the top.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int firstVisibleItem, int lastVisibleItem) {
		for (int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
			// Rows loaded once are skipped. A row is only marked when its view is found, so rows
			// not on screen stay pending.
			if (!isItemFirstLoadImage(i))
				continue;
			View itemView = view.findViewById(i);
			if (itemView instanceof IImageLoad) {
				((IImageLoad) itemView).loadImage();
				setItemFirstLoadImage(i);
			}
		}
	}
}
