/*
 * Backs a sign-in lottery list whose first row is a fixed title image and whose other rows each
 * show one image entry from the LotteryInfo. getCount adds one row for the title. getView maps
 * each position p above 0 to listImg entry p-1, loads its image and attaches the click listener.
 * Two view types keep title and entry rows from being recycled into each other. The scroll
 * callbacks also run loadImage, which looks rows up with findViewById(position) and loads images
 * for those that implement IImageLoad and are still flagged by isItemFirstLoadImage.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.SignInImageView;
import com.privefen.tienalmusic.data.LotteryInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

public class LotteryAdapter extends VelvanorBaseAdapter{
	private Context mContext = null;
	private LotteryInfo mLotteryInfo;
	private boolean mIsInit = false;
	private OnDataClickListener onDataClickListener;
	public LotteryAdapter(Context context,LotteryInfo info){
		this.mContext = context;
		this.mLotteryInfo = info;
	}
	@Override
	public int getCount() {
		// With three images in listImg the count is 4, with the title at 0 and the images at 1 to
		// 3. An empty list gives no rows at all, not even the title.
		if (mLotteryInfo.listImg.size() > 0) {
			return mLotteryInfo.listImg.size()+1;
		}
		return 0;
	}
	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		this.onDataClickListener = onDataClickListener;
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
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CommonViewHolder holder = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			// The view type is picked only when the view is created (1 for the title row, 2 for
			// the others); getItemViewType keeps recycled views matched to their position.
			if (position == 0) {
				view = new SignInImageView(mContext,1);
			}else{
				view = new SignInImageView(mContext,2);
			}
			holder.mView = view;
			view.setTag(holder);
		}
		else {
			holder = (CommonViewHolder) convertView.getTag();
			view = convertView;
		}
		if(holder.mView instanceof SignInImageView){
			SignInImageView itemView = (SignInImageView)holder.mView;
			if (position > 0) {
				// Entry rows always call loadImage here, so their images load on bind as well as
				// from the scroll callbacks.
				itemView.setData(mLotteryInfo.listImg.get(position-1));
				itemView.loadImage();
				itemView.setOnDataClickListener(onDataClickListener);
			}else{
				// The title row gets only a background drawable, with no data and no listener.
				itemView.mImageView.setBackgroundResource(R.drawable.text_sign_in_2);
			}
		}
		return view;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			int firstVisibleItem = view.getFirstVisiblePosition();
			if(firstVisibleItem < 0)
				firstVisibleItem = 0;
			int lastVisibleItem = view.getLastVisiblePosition();
			Log.e("debuguser", "firstVisibleItem = " + firstVisibleItem + " lastVisibleItem = " + lastVisibleItem);
			loadImage(view, firstVisibleItem, lastVisibleItem);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mIsInit && firstVisibleItem == 0
				&& visibleItemCount !=  0) {
			// mIsInit limits this first-screen pass to one call; with 4 visible rows it covers
			// positions 0 to 3.
			loadImage(view, firstVisibleItem, visibleItemCount-1);
			mIsInit = true;
		}
	}
	private void loadImage(AbsListView view, int startIndex, int lastIndex) {
		if(lastIndex  >= startIndex){
			for(int i = startIndex; i <= lastIndex; i++){
				if(isItemFirstLoadImage(i)){
					View item = view.findViewById(i);
					if(item instanceof IImageLoad){
						((IImageLoad)item).loadImage();
						setItemFirstLoadImage(i);
					}
				}
			}
		}
	}

}
