/*
 * Backs a vertical list of TrackList rows drawn by TrackListItemViewH, with cover images loaded
 * only after scrolling settles. getView binds each row, sets its id to the adapter position and
 * shows a placeholder while the base class still flags that position as first-load. onScroll makes
 * a one-time load of the rows at the top, and onScrollStateChanged loads the visible range
 * whenever scrolling goes idle. Both callbacks go through loadImage, which finds rows by id and
 * marks the ones it loads. resetImageState re-arms the one-time load after the data changes.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.TrackListItemViewH;
import com.privefen.tienalmusic.data.TrackList;

import java.util.ArrayList;

public class TrackListListAdapter extends VelvanorBaseAdapter {
    private ArrayList<TrackList> mTrackLists = null;
    private boolean mIsInit = false;
    private Context mContext = null;
    private boolean mHasHeader = false;

    public TrackListListAdapter(Context context, boolean hasHeader, ArrayList<TrackList> trackLists) {
        super();
        mContext = context;
        mTrackLists = trackLists;
        mHasHeader = hasHeader;

    }

    /**
     * 由于更换数据，需要重新更新数据
     */
    public void resetImageState() {
        // Only clears mIsInit; unlike the grid adapter's setter, it does not call
        // resetAllImageState.
        mIsInit = false;
    }

    @Override
    public int getCount() {
        // There is no header or top row in the count, so adapter positions are the same as list
        // indices.
        return mTrackLists != null ? mTrackLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mTrackLists != null ? mTrackLists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        if (convertView == null) {
            holder = new CommonViewHolder();
            convertView = new TrackListItemViewH(mContext);
            holder.mView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        // The position indexes mTrackLists directly; getCount reports 0 when the list is null, so
        // no rows are requested then.
        TrackList trackList = mTrackLists.get(position);
        if (holder.mView instanceof TrackListItemViewH) {
            TrackListItemViewH itemView = (TrackListItemViewH) holder.mView;
            itemView.setTrackList(trackList);
            // The id matches the position so that loadImage can find this row with findViewById.
            itemView.setId(position);
            if (!isItemFirstLoadImage(position)) {
                itemView.loadImage();
            } else {
                itemView.setDefaultImage();
            }
        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动状态的改变FirstVisibleItem会变
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                int firstVisibleItem = view.getFirstVisiblePosition();
                if (mHasHeader) {
                    // With a header, both visible positions are moved down by one to match row
                    // ids, so a first visible position of 4 becomes 3; a start of -1 is clamped to
                    // 0.
                    firstVisibleItem = (firstVisibleItem - 1);
                }
                if (firstVisibleItem < 0) {
                    firstVisibleItem = 0;
                }
                int lastVisibleItem = view.getLastVisiblePosition();
                if (mHasHeader) {
                    lastVisibleItem = (lastVisibleItem - 1);
                }
                Log.e("jjyuan", "firstVisibleItem = " + firstVisibleItem + " lastVisibleItem = " + lastVisibleItem);
                loadImage(view, firstVisibleItem, lastVisibleItem);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // visibleItemCount itself is passed as the inclusive end, so with 5 visible rows ids 0
        // through 5 are tried, and loadImage skips any id with no matching view.
        if (!mIsInit && getCount() > 0 && firstVisibleItem == 0 && visibleItemCount != 0) {
            loadImage(view, firstVisibleItem, visibleItemCount);
            mIsInit = true;
        }
    }

    /**
     * 图片加载
     */
    private void loadImage(AbsListView view, int firstVisitem, int lastVisitem) {
        // A range that ends below its start loads nothing; a row is marked with
        // setItemFirstLoadImage only after loadImage has been called on it.
        if (lastVisitem >= firstVisitem) {
            for (int i = firstVisitem; i <= lastVisitem; i++) {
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
}
