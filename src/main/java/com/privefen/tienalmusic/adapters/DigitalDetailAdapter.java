/*
 * Lays out a fixed list of ten rows in three view types: image-text rows at positions 0 to 2, a
 * ListActionBar at position 3, and DigitalDetailTrackItemView rows from position 4 on.
 * getItemViewType drives both view creation and binding in getView, and isEnabled uses it so only
 * track rows are enabled. Images load from the scroll callbacks, which shift visible positions
 * down by one when the list has a header. Clicks on views tagged with an Integer index reach the
 * OnDataClickListener through onClick.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.views.DigitalDetailTrackItemView;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.ImageTextItemView;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;

import java.util.ArrayList;

public class DigitalDetailAdapter extends VelvanorBaseAdapter implements View.OnClickListener{

	private Context mContext = null;
	private ArrayList<Object> mList = null;
	private boolean mIsInit = false;
	private boolean mHasHeader = false;
	private OnDataClickListener mOnDataClickListener = null;


	public DigitalDetailAdapter(Context context, boolean hasHeader, ArrayList<Object> list){
		super();
		this.mContext = context;
		this.mList = list;
		this.mHasHeader = hasHeader;
	}
	
	public void setOnDataClickListener(OnDataClickListener clickListener){
		mOnDataClickListener = clickListener;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}


	@Override
	public boolean isEnabled(int position) {
		// Only type-0 track rows are enabled; with 10 rows that is positions 4 to 9.
		if (getItemViewType(position) == 0) {
			return true;
		}
		return false;
	}


	@Override
	public int getCount() {
		// Always 10 rows whatever mList holds; getItem returns null past the end of a shorter
		// list.
		return 10;
	}


	@Override
	public Object getItem(int position) {
		// Positions map to mList indexes through getCurrListDataPostion, and any index outside
		// mList yields null.
		position = getCurrListDataPostion(position);
		if (position >= 0 && position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}



	/**
	 * Identity mapping: position 5 reads mList index 5.
	 */
	public int getCurrListDataPostion(int position) {
		return position;
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 to 2 give type 1, position 3 gives type 2, and every later position gives
		// type 0, matching the three types in getViewTypeCount.
		if (position <= 2) {
			return 1;
		}
		if (position == 3) {
			return 2;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		CommonViewHolder holder = null;
		View convertview = null;
		if (convertView == null) {
			holder = new CommonViewHolder();
			if (type == 0) {
				convertview = new DigitalDetailTrackItemView(mContext);
			} else if (type == 1) {
				convertview = new ImageTextItemView(mContext);
			} else if (type == 2) {
				convertview = new ListActionBar(mContext, 1);
			}
			holder.mView = convertview;
			convertview.setTag(holder);
		} else {
			// A recycled view is used as it is, relying on the list passing back a view of the
			// same type as this position.
			holder = (CommonViewHolder) convertView.getTag();
			convertview = convertView;
		}

		if (type == 0) {
			if (holder.mView instanceof DigitalDetailTrackItemView) {
				DigitalDetailTrackItemView view = (DigitalDetailTrackItemView)holder.mView;
				// Track rows only receive the click listener here; nothing from mList is bound to
				// them.
				view.setOnDataClickListener(mOnDataClickListener);
			}
		} else if (type == 1 ) {
			if (holder.mView instanceof ImageTextItemView) {
				ImageTextItemView view = (ImageTextItemView) holder.mView;
				// Image-text rows get the same text and image on every bind, take their position
				// as view id so loadImage can find them, and start loading at once.
				view.setImageText("测试", "http://203.0.113.10/resource/user_upload/image/2017-06-03/img_1496477470093.jpg", false);
				view.setId(position);
				view.loadImage();
			}
		} else if (type == 2) {
			if (holder.mView instanceof ListActionBar) {
				ListActionBar view = (ListActionBar) holder.mView;
				// INVISIBLE hides the action bar's container while keeping its space in the
				// layout.
				view.findViewById(R.id.list_actionbar_container).setVisibility(View.INVISIBLE);
				view.setInfoText("共100首歌曲");
			}
		}
		return convertview;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int start = view.getFirstVisiblePosition();
			// With a header, list positions run one ahead of adapter positions: first 1 and last 6
			// become 0 and 5.
			if( mHasHeader ){
				start -= 1;
			}
			int end = view.getLastVisiblePosition();
			if( mHasHeader ){
				end -= 1;
			}
			if (start < 0) {
				start = 0;
			}
			loadImage(view, start, end);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mIsInit) {
			if (firstVisibleItem == 0 && visibleItemCount != 0) {
				loadImage(view, firstVisibleItem, visibleItemCount - 1);
				mIsInit = true;
			}
		}
	}

	private void loadImage(AbsListView view, int start, int end) {
		if (end < start) {
			return;
		}
		for (int index = start; index <= end; index++) {
			if (isItemFirstLoadImage(index)) {
				View target = view.findViewById(index);
				if (target instanceof IImageLoad) {
					((IImageLoad) target).loadImage();
					setItemFirstLoadImage(index);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only views tagged with an Integer index are forwarded; the switch has just a default
		// case, so every view id reports its index with null data.
		if(v.getTag() instanceof Integer){
			int index = (Integer) v.getTag();
			switch (v.getId()) {
			default:
				if(mOnDataClickListener != null){
					mOnDataClickListener.onDataClick(v, index, null);
				}
				break;
			}
		}
	}

}
