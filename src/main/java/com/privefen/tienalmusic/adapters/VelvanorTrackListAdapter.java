/*
 * Lays out TrackList entries two per row in VelvanorTrackListItemView, with an optional custom
 * header from the helper at position 0. getTrackItemCount turns the list size into a row count.
 * getCurrListDataPostion turns a row position into the index of that row's left entry, and getView
 * takes the next entry as the right one when it exists. Images load lazily by row position, and
 * each row's view id is set to its position so the scroll callbacks can find and load it.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.VelvanorTrackListItemView;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class VelvanorTrackListAdapter extends VelvanorBaseAdapter {
    /**
     * A flat list: rows pair entries 0 and 1, 2 and 3, and so on.
     */
    private ArrayList<TrackList> mTrackListList;
    private Context mContext = null;

    /**
     * When non-null it adds the header row at position 0 and shifts the data rows down by one.
     */
    private CustomAdapterHelper mHelper = null;
    /**
     * Only onScrollStateChanged reads this, to offset visible positions past the header.
     */
    private boolean mHasHeader = false;

    private OnDataClickListener mListener = null;

    private boolean mIsInit = false;

    private boolean mShowIndex = false;


    public VelvanorTrackListAdapter(Context context, boolean hasHeader, CustomAdapterHelper helper, ArrayList<TrackList> list) {
        mHasHeader = hasHeader;
        mContext = context;
        mHelper = helper;
        mTrackListList = list;

        mShowIndex = false;

    }

    public void setTrackListList(ArrayList<TrackList> list) {
        mTrackListList = list;
        this.notifyDataSetChanged();
    }

    public ArrayList<TrackList> getTrackListList() {
        return mTrackListList;
    }

    @Override
    public int getCount() {
        if (mHelper != null) {
            return getTrackItemCount() + 1;
        }
        return getTrackItemCount();
    }

    // Each row shows two track lists
    private int getTrackItemCount() {
        // Rounds up: 5 entries give (5 - 1) / 2 + 1 = 3 rows, the last holding one entry, and 4
        // entries give 2.
        if (mTrackListList != null && mTrackListList.size() > 0) {
            return (mTrackListList.size() - 1)/2 + 1;
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mTrackListList != null) {
            int size = mTrackListList.size();
            // Returns only the left entry of a row, or null when that index is past the end.
            int location = getCurrListDataPostion(position);
            if (location < size){
                return mTrackListList.get(location);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        if (mHelper != null) {
            if (position == 0) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return (mHelper != null) ? 2 : 1;
    }

    /**
     * Example with a helper: row 3 becomes 2 and maps to index 4. The header row 0 becomes -1, is
     * clamped to 0 and maps to index 0.
     */
    public int getCurrListDataPostion(int position){
        if (mHelper != null) {
            position -= 1;
        }

        if (position < 0){
            position = 0;
        }

        return position * 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Everything but the header is clickable.
        return (getItemViewType(position) != 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        View retView = null;
        CommonViewHolder holder = null;
        if (convertView == null) {
            holder = new CommonViewHolder();
            if (type == 0) {
                retView = new VelvanorTrackListItemView(mContext);
            } else if (type == 1) {
                // The header view comes from the helper.
                retView = mHelper.getCustomTopView(this, parent);
            }
            holder.mView = retView;
            holder.mView.setTag(holder);
        } else {
            retView = convertView;
            holder = (CommonViewHolder) retView.getTag();
        }

        if (type == 0) {
            int location = getCurrListDataPostion(position);
            // Skips binding when the row's left index is past the end of the list.
            if (location < mTrackListList.size()){
                //根据设置的偏移量，获取当前的数据
                TrackList info = mTrackListList.get(location);
                if (holder.mView instanceof VelvanorTrackListItemView) {
                    VelvanorTrackListItemView itemView = (VelvanorTrackListItemView) holder.mView;

                    //获取右边的数据
                    TrackList rightInfo = null;
                    // A right entry exists only when location is not the last index. With 5
                    // entries, the row starting at index 4 has no right entry and rightInfo stays
                    // null.
                    if (location < mTrackListList.size()-1){
                        rightInfo = mTrackListList.get(location+1);
                    }

                    itemView.setTrackList(info, rightInfo, mListener);
                    // The id is the row position, which loadImage passes to findViewById.
                    itemView.setId(position);
                    if (!isItemFirstLoadImage(position)) {
                        itemView.loadImage();
                    } else {
                        itemView.setDefaultImage();
                    }
                }
            }

        }
        return retView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //不显示打击外部大图上的索引
        if (mShowIndex) return;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // With mHasHeader set and rows 0..4 visible, the first position is clamped from -1 to
            // 0 and the last drops to 3, so images load for 0..3.
            int nFirstItem = view.getFirstVisiblePosition();
            if (mHasHeader) {
                nFirstItem--;
            }
            if (nFirstItem < 0)
                nFirstItem = 0;

            int nLastItem = view.getLastVisiblePosition();
            if (mHasHeader) {
                nLastItem--;
            }
            loadImage(view, nFirstItem, nLastItem);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //不显示打击外部大图上的索引
        if (mShowIndex) return;

        // Runs once, on the first scroll callback seen at the top with rows visible.
        if (!mIsInit && (firstVisibleItem == 0) && (visibleItemCount != 0)) {
            loadImage(view, firstVisibleItem, visibleItemCount - 1);
            mIsInit = true;
        }
    }

    /**
     * Loads images for the positions in the inclusive range that isItemFirstLoadImage reports, and
     * marks each with setItemFirstLoadImage after it loads.
     */
    private void loadImage(AbsListView view, int firstVisibleItem,
                           int lastVisibleItem) {
        if (lastVisibleItem >= firstVisibleItem) {
            int nSize = lastVisibleItem - firstVisibleItem + 1;
            for (int i = 0; i < nSize; i++) {
                int position = i + firstVisibleItem;
                if (isItemFirstLoadImage(position)) {
                    View v = view.findViewById(position);
                    if (v instanceof IImageLoad) {
                        ((IImageLoad) v).loadImage();
                        setItemFirstLoadImage(position);
                    }
                }
            }
        }
    }

    /**
     * Passed into each row through setTrackList on bind.
     */
    public void setOnDataClickListener(OnDataClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
