/*
 * Lays out a SignInfo as one list: a SignInGiftView row for each listIntro entry, then one type 1
 * SignInImageView row, then a type 2 SignInImageView row for each listImg entry. getItemViewType
 * picks the row kind from the position, and getView builds the matching view when no recycled one
 * is given. Gift rows get their view id set to the position, so the scroll callbacks can find them
 * with findViewById and load images where isItemFirstLoadImage is true. Type 2 rows load their
 * image on every bind.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.SignInGiftView;
import com.privefen.tienalmusic.adapters.views.SignInImageView;
import com.privefen.tienalmusic.data.SignInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

public class SignInAdapter extends VelvanorBaseAdapter {

	private Context mContext = null;
	private boolean mIsInit = false;
	private OnDataClickListener onDataClickListener;
	private SignInfo mSignInfo;

	public SignInAdapter(Context context, SignInfo signInfo) {
		mContext = context;
		mSignInfo = signInfo;
	}

	/**
	 * Must match the three values getItemViewType returns, so recycled views keep their kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row is clickable through the list itself; clicks reach onDataClickListener through
		// the row views.
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with 3 intro entries, positions 0 to 2 are type 0, position 3 is type 1 and
		// positions 4 onward are type 2.
		if (position < mSignInfo.listIntro.size()) {
			return 0;
		} else if (position == mSignInfo.listIntro.size()) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public int getCount() {
		// Counts the intro rows, the type 1 row and one row per listImg entry.
		return mSignInfo != null ? mSignInfo.listIntro.size() + 1
				+ mSignInfo.listImg.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setOnDataClickListener(OnDataClickListener onDataClickListener){
		this.onDataClickListener = onDataClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new CommonViewHolder();
			switch (getItemViewType(position)) {
			case 0:
				view = new SignInGiftView(mContext);
				break;
			case 1:
				view = new SignInImageView(mContext, 1);
				break;
			case 2:
				view = new SignInImageView(mContext, 2);
				break;

			default:
				break;
			}
			holder.mView = view;
			view.setTag(holder);
		} else {
			holder = (CommonViewHolder) view.getTag();
		}

		if (holder.mView instanceof SignInGiftView) {
			SignInGiftView signInGiftView = (SignInGiftView) holder.mView;
			signInGiftView.setOnDataClickListener(onDataClickListener);
			signInGiftView.setData(mSignInfo.listIntro.get(position));
			signInGiftView.setId(position);
		} else if (holder.mView instanceof SignInImageView) {
			// A type 1 row receives no data or listener here; only type 2 rows are filled and load
			// their image.
			SignInImageView signInImageView = (SignInImageView) holder.mView;
			// type 2 rows show an image from listImg
			if (signInImageView.getType() == 2) {
				// The position minus the intro rows and the one type 1 row gives the listImg
				// index: with 3 intro entries, position 5 reads listImg[1].
				signInImageView.setData(mSignInfo.listImg.get(position
						- mSignInfo.listIntro.size() - 1));
				signInImageView.loadImage();
				signInImageView.setOnDataClickListener(onDataClickListener);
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
			int lastVisibleItem = view.getLastVisiblePosition();
			Log.e("jjyuan", "firstVisibleItem = " + firstVisibleItem
					+ " lastVisibleItem = " + lastVisibleItem);
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mIsInit == false && firstVisibleItem == 0 && visibleItemCount != 0) {
			// Runs once, on the first callback at the top with rows shown: 5 visible rows try
			// positions 0 to 4.
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int firstVisibleItem,
			int lastVisibleItem) {
		if (lastVisibleItem >= firstVisibleItem) {
			for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
				if (isItemFirstLoadImage(i)) {
					// Only views whose id equals the position are found; a missing one gives null
					// and is tried again at a later idle scroll.
					View itemView = view.findViewById(i);
					if (itemView instanceof IImageLoad) {
						((IImageLoad) itemView).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}

}
