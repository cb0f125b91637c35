/*
 * Feeds a list of videos to a ListView as horizontal video rows, optionally preceded by one custom
 * top row built by a CustomAdapterHelper. When a helper is set, row 0 is view type 1 and every
 * later row maps to list index position - 1 through getCurrListDataPostion; without a helper, rows
 * map directly. Video rows get their position as their view id. The scroll callbacks use that id
 * to find rows and load images deferred while scrolling, with mHeaderNum shifting the visible
 * range.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.VideoItemViewH;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;

import java.util.ArrayList;

/**
 * 列表的视频数据的适配器
 *
 */
public class VideoListAdapter extends VelvanorBaseAdapter {

	/**
	 * Set after the first onScroll at the top has loaded the visible images; resetImageLoadState
	 * clears it to repeat that load.
	 */
	private boolean mIsInit = false;

	/**
	 * Count of list header views, subtracted from visible positions when scrolling stops. The
	 * three-argument constructor leaves it at 0.
	 */
	private int mHeaderNum = 0;
	private Context mContext = null;
	private ArrayList<VelvanorVideoInfo> mVideoList;
	private CustomAdapterHelper mHelper;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param headerNum
	 *            列表的头view的个数
	 * @param helper
	 *            自定义顶部view的helper
	 * @param list
	 *            MV数据的列表
	 */
	public VideoListAdapter(Context context, int headerNum,
			CustomAdapterHelper helper, ArrayList<VelvanorVideoInfo> list) {
		mHeaderNum = headerNum;
		mContext = context;
		mVideoList = list;
		mHelper = helper;
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param helper
	 *            自定义顶部view的helper
	 * @param list
	 *            MV数据的列表
	 */
	public VideoListAdapter(Context context, CustomAdapterHelper helper,
			ArrayList<VelvanorVideoInfo> list) {
		mContext = context;
		mVideoList = list;
		mHelper = helper;
	}

	/**
	 * 重置列表项的图片加载状态
	 */
	public void resetImageLoadState() {
		mIsInit = false;
	}

	@Override
	public int getCount() {
		if (mVideoList != null) {
			if (mHelper != null) {
				// The extra row is the helper's custom top view at position 0.
				return mVideoList.size() + 1;
			}
			return mVideoList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mVideoList != null) {

			return mVideoList.get(getCurrListDataPostion(position));

		}
		return null;
	}

	/**
	 * For example, with a helper, list position 3 maps to video index 2; without one it stays 3.
	 */
	public int getCurrListDataPostion(int position) {
		int dataPos = position;
		if (mHelper != null) {
			dataPos -= 1;
		}
		return dataPos;
	}

	@Override
	public long getItemId(int position) {
		return getCurrListDataPostion(position);
	}

	@Override
	public int getItemViewType(int position) {
		if (mHelper != null) {
			if (position == 0) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// The second type exists only when a top view is present, matching getItemViewType.
		return mHelper != null ? 2 : 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only video rows (type 0) are clickable; the custom top row is not.
		if (getItemViewType(position) == 0) {
			return true;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);

		CommonViewHolder holder = null;
		if (convertView == null) {
			holder = new CommonViewHolder();

			if (viewType == 0) {
				convertView = new VideoItemViewH(mContext);
			} else if (viewType == 1) {
				// The helper creates the top view once; later calls reuse the recycled view and do
				// not bind it again.
				convertView = mHelper.getCustomTopView(this, parent);
			}
			holder.mView = convertView;
			convertView.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
		}

		if (viewType == 0) {
			VelvanorVideoInfo item = mVideoList
					.get(getCurrListDataPostion(position));
			if (holder.mView instanceof VideoItemViewH) {
				VideoItemViewH view = (VideoItemViewH) holder.mView;

				view.setVideoInfo(item);

				// The list position becomes the view id so that loadImage can find this row with
				// findViewById.
				view.setId(position);
				if (!isItemFirstLoadImage(position)) {
					view.loadImage();
				} else {
					view.setDefaultImage();
				}
			}
		}

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Header views are subtracted so the range lines up with row ids, and the start is
			// clamped at 0.
			int firstPosition = view.getFirstVisiblePosition() - mHeaderNum;
			if (firstPosition < 0) {
				firstPosition = 0;
			}
			int lastPositon = view.getLastVisiblePosition() - mHeaderNum;
			loadImage(view, firstPosition, lastPositon);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs once until resetImageLoadState, and only at the top with rows shown.
		if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
			loadImage(view, firstVisibleItem, visibleItemCount - 1);
			mIsInit = true;
		}
	}

	private void loadImage(AbsListView view, int first, int last) {
		if (last < first) {
			return;
		}
		for (int i = first; i <= last; ++i) {
			// Rows already loaded are skipped; each loaded row is then marked through
			// setItemFirstLoadImage.
			if (isItemFirstLoadImage(i)) {
				View itemView = view.findViewById(i);
				if (itemView instanceof IImageLoad) {
					((IImageLoad) itemView).loadImage();
					setItemFirstLoadImage(i);
				}
			}
		}
	}
}
