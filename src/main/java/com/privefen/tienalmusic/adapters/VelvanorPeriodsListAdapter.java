/*
 * Shows PeriodsInfo entries as PeriodsItemView rows with no header, so list positions equal list
 * indexes. Each row gets its position as its view id, which lets the scroll callbacks find it
 * again with findViewById. getView loads an image at once only for positions that
 * isItemFirstLoadImage no longer reports, and shows a default image otherwise. loadImage runs on
 * the first scroll at the top and each time scrolling stops. It loads the reported visible
 * positions and marks them with setItemFirstLoadImage.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.PeriodsItemView;
import com.privefen.tienalmusic.data.PeriodsInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class VelvanorPeriodsListAdapter extends VelvanorBaseAdapter {

    private Context mContext = null;
    private ArrayList<PeriodsInfo> mPeriodsList;
    private OnDataClickListener mListener = null;

    /**
     * Guards the one-time image load in onScroll.
     */
    private boolean mIsInit = false;

    public VelvanorPeriodsListAdapter(Context context, ArrayList<PeriodsInfo> periodsList) {
        mContext = context;
        mPeriodsList = periodsList;
    }

    @Override
    public int getCount() {
        return (mPeriodsList != null) ? mPeriodsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mPeriodsList != null) ? mPeriodsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, matching the view ids set in getView.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        getItemViewType(position);

        View retView = null;
        CommonViewHolder holder = null;
        // Every row is a PeriodsItemView, so the cast below holds for recycled views too.
        if (convertView == null) {
            holder = new CommonViewHolder();
            retView = new PeriodsItemView(mContext);
            holder.mView = retView;
            holder.mView.setTag(holder);
        } else {
            retView = convertView;
            holder = (CommonViewHolder) retView.getTag();
        }

        // getCount returns 0 while mPeriodsList is null, so getView is not asked for rows then.
        PeriodsInfo info = mPeriodsList.get(position);
        PeriodsItemView itemview = (PeriodsItemView) holder.mView;
        itemview.setPeriodsInfo(info);
        // The row id equals its position, and loadImage relies on this to locate the view.
        itemview.setId(position);
        itemview.setOnDataClickListener(mListener);
        if (!isItemFirstLoadImage(position)) {
            itemview.loadImage();
        } else {
            itemview.setDefaultImage();
        }

        return retView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int nFirstItem = view.getFirstVisiblePosition();
            // This holds the last visible position. loadImage treats it as an inclusive upper
            // bound.
            int nLastItem = view.getLastVisiblePosition();
            loadImage(view, nFirstItem, nLastItem);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: the list first reports 4 visible rows from position 0, so positions 0..3 load
        // and mIsInit stops any repeat.
        if (!mIsInit && (firstVisibleItem == 0) && (visibleItemCount != 0)) {
            loadImage(view, firstVisibleItem, visibleItemCount - 1);
            mIsInit = true;
        }
    }

    /**
     * The range is inclusive, so 2..5 checks four positions. It skips any position whose view is
     * not found or is not an IImageLoad.
     */
    private void loadImage(AbsListView view, int firstVisibleItem, int lastVisibleItem) {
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
     * getView sets the listener on each bind, so it takes effect on rows bound after this call.
     */
    public void setOnDataClickListener(OnDataClickListener listener) {
        mListener = listener;
    }
}
