/*
 * Shows GoodsData entries as BuyTicketItemView rows that the list never treats as selectable;
 * interaction goes through the OnDataClickListener handed to each row. Images follow the deferred
 * scheme: getView sets a default image for positions that isItemFirstLoadImage still reports. The
 * scroll callbacks then load visible rows, which they find by the position id set in getView. This
 * adapter has no header, so list positions are used as they are.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.BuyTicketItemView;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class BuyTicketListAdapter extends VelvanorBaseAdapter {
	private Context mContext = null;
	private ArrayList<GoodsData> mBuyTicketInfos;
	private boolean mIsInit = false;
	private OnDataClickListener mOnDataClickListener;

	public BuyTicketListAdapter(Context context, ArrayList<GoodsData> infos) {
		mContext = context;
		mBuyTicketInfos = infos;
	}
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}

	@Override
	public int getCount() {
		return mBuyTicketInfos != null ? mBuyTicketInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mBuyTicketInfos != null ? mBuyTicketInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Together with areAllItemsEnabled returning false, this makes every row non-selectable
	 * through the list. Row clicks reach callers only through the item view's own listener.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Private holder stored in each row's tag so a recycled row gives back its item view.
	 */
	private class ViewHolder {
		public View mView;
	}

	@Override
	public View getView(int position, View infoview, ViewGroup parent) {
		// Rows are bound only when the type is 0; any other type returns the view unbound.
		final int type = this.getItemViewType(position);
		View view = null;
		ViewHolder viewHolder = null;

		if (infoview == null) {
			viewHolder = new ViewHolder();
			view = new BuyTicketItemView(mContext, 0);
			viewHolder.mView = view;
			view.setTag(viewHolder);
		} else {
			view = infoview;
			viewHolder = (ViewHolder)view.getTag();
		}
		
		if (type == 0) {				
			final GoodsData ticketInfo = mBuyTicketInfos.get(position);
			if (viewHolder.mView instanceof BuyTicketItemView) {
				final BuyTicketItemView ticketView = (BuyTicketItemView)viewHolder.mView;
				ticketView.setTicketInfo(ticketInfo);
				ticketView.setOnDataClickListener(mOnDataClickListener);
				ticketView.setId(position);
				if (!isItemFirstLoadImage(position)) {
					ticketView.loadImage();
				} else {
					ticketView.setDefaultImage();
				}
			}
		}		
		return view;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Visible positions are used directly as adapter positions, and the start is clamped
			// at 0.
			int start = view.getFirstVisiblePosition();
			if (start < 0)
				start = 0;
			int end = view.getLastVisiblePosition();
			loadImage(view, start, end);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Skips the first-screen load while the list is empty and leaves mIsInit false, so a later
		// scroll with data can still run it.
		if (this.getCount() > 0) {
			if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
				loadImage(view, firstVisibleItem, visibleItemCount - 1);
				mIsInit = true;
			}
		}
	}
	
	private void loadImage(AbsListView view, int start, int end) {
		if (end >= start) {
			for (int i = start; i <= end; i++) {
				if (isItemFirstLoadImage(i)) {
					View v = view.findViewById(i);
					if (v instanceof IImageLoad) {
						((IImageLoad)v).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}

}
