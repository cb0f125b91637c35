/*
 * Backs a grid of TrackList cells, optionally preceded by one top cell produced by a
 * CustomAdapterHelper, and defers cover-image loading until scrolling settles. getView builds
 * square TrackListItemView cells sized by mImageViewWidth, fills them from mTrackListList and uses
 * each cell's adapter position as its view id. The scroll callbacks find cells by that id and load
 * images for visible positions the base class still flags as first-load, marking each one after
 * loading it; getView loads straight away only for positions no longer flagged. setTrackListList
 * clears those flags and mIsInit, so the next onScroll repeats the initial load.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.TrackListItemView;
import com.privefen.tienalmusic.data.TrackList;

import java.util.ArrayList;

/**
 * 专辑表格显示，每个专辑项的宽高在创建的时候按 mImageViewWidth 生成，
 * 数据由 Adapter 在 getView 中直接填充。
 */
public class TrackListGridAdapter extends VelvanorBaseAdapter {
    private ArrayList<TrackList> mTrackListList;
    /**
     * Set once onScroll has loaded the cells at the top of the grid; setTrackListList clears it so
     * a new list gets its own first load.
     */
    private boolean mIsInit = false;
    private Context mContext = null;
    private boolean mHasHeader = false;
    private CustomAdapterHelper mHelper;
    /**
     * Used as both width and height of a cell, but only when the cell is first created; recycled
     * cells keep the size they were built with.
     */
    private int mImageViewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public TrackListGridAdapter(Context context, boolean hasHeader, CustomAdapterHelper helper, ArrayList<TrackList> trackListList) {
        super();
        mHasHeader = hasHeader;
        mContext = context;
        mHelper = helper;
        mTrackListList = trackListList;
    }

    public void setTrackListList(ArrayList<TrackList> trackListList) {
        mTrackListList = trackListList;
        // 由于数据变化，需要重新计算需要加载图片的项
        resetAllImageState();
        mIsInit = false;
    }

    public ArrayList<TrackList> getTrackListList() {
        return mTrackListList;
    }

    /**
     * 专辑宽度的设置
     */
    public void setImageViewWidth(int width) {
        mImageViewWidth = width;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because the helper's top cell (view type 1) is not selectable; isEnabled enables
        // only type 0.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        return type == 0;
    }

    @Override
    public int getCount() {
        // A helper adds one row for the top cell, so 10 lists give 11 rows; a null list gives 0
        // even with a helper, so the top cell is not shown then.
        if (mTrackListList != null) {
            return mHelper != null ? mTrackListList.size() + 1 : mTrackListList.size();
        } else {
            return 0;
        }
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
    public int getItemViewType(int position) {
        // Position 0 is the helper's top cell (type 1) only when a helper exists; every other
        // position is a track list cell (type 0).
        return mHelper != null && position == 0 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return mHelper != null ? 2 : 1;
    }

    public int getCurrListDataPostion(int pos) {
        // Turns an adapter position into an index in mTrackListList by skipping the top cell: with
        // a helper, position 1 reads index 0.
        return mHelper != null ? pos - 1 : pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        CommonViewHolder holder;
        if (convertView == null) {
            holder = new CommonViewHolder();
            if (type == 0) {
                TrackListItemView trackListItem = new TrackListItemView(mContext);
                // The view returned by setImageViewSize becomes the cell, so the holder and the
                // tag are attached to that view.
                convertView = trackListItem.setImageViewSize(mImageViewWidth, mImageViewWidth);
            } else if (type == 1) {
                convertView = mHelper.getCustomTopView(this, parent);
            }
            holder.mView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        if (type == 0) {
            TrackList trackList = mTrackListList.get(getCurrListDataPostion(position));
            if (holder.mView instanceof TrackListItemView) {
                TrackListItemView itemView = (TrackListItemView) holder.mView;
                itemView.setTracklistItem(trackList);
                // The adapter position becomes the view id, and loadImage later finds this cell by
                // calling findViewById with the same number.
                itemView.setId(position);
                // Positions the base class still flags as first-load get a placeholder and wait
                // for the scroll callbacks; positions already loaded once reload their image right
                // away.
                if (!isItemFirstLoadImage(position)) {
                    itemView.loadImage();
                } else {
                    itemView.setDefaultImage();
                }
            }
        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                int firstVisibleItem = view.getFirstVisiblePosition();
                if (mHasHeader) {
                    // With a header, two is subtracted from the grid's positions before they are
                    // used as ids, so a first visible position of 5 becomes 3; a negative start is
                    // then clamped to 0.
                    firstVisibleItem = (firstVisibleItem - 2);
                }
                if (firstVisibleItem < 0) {
                    firstVisibleItem = 0;
                }
                // The end is not clamped; if it falls below the start, loadImage does nothing.
                int lastVisibleItem = view.getLastVisiblePosition();
                if (mHasHeader) {
                    lastVisibleItem = (lastVisibleItem - 2);
                }
                Log.e("jjyuan", "firstVisibleItem = " + firstVisibleItem + " lastVisibleItem = " + lastVisibleItem);
                loadImage(view, firstVisibleItem, lastVisibleItem);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll 这里会在系统初始化和滚动的时候都会进入，因此我这里初始化处理一波，另外滚动的时候就处理图片就ok
        if (!mIsInit && mTrackListList != null && mTrackListList.size() > 0) {
            // Runs only while the grid shows its top with something visible, loading ids 0 to
            // visibleItemCount - 1 (6 visible cells give ids 0 to 5); mIsInit then stops further
            // runs.
            if (firstVisibleItem == 0 && visibleItemCount != 0) {
                loadImage(view, firstVisibleItem, visibleItemCount - 1);
                mIsInit = true;
            }
        }
    }

    /**
     * 图片加载
     */
    private void loadImage(AbsListView view, int firstVisitem, int lastVisitem) {
        // Walks the range inclusively and marks a position with setItemFirstLoadImage only after
        // loading an IImageLoad view found by its id, so an id with no matching view stays flagged
        // for a later call.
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
