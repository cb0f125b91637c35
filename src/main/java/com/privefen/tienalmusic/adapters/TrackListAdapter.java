/*
 * Fills a list view with music rows and can place a custom header from the helper at position 0,
 * which shifts every data row down by one. getCurrListDataPostion is the single place that turns a
 * list position into an index in mMusicList; getItem, getItemId and getView all go through it.
 * getView loads a row image at once only for positions that isItemFirstLoadImage no longer
 * reports, and shows a default image otherwise. The scroll callbacks later load the reported
 * positions, finding each row by the id getView gave it, and mark them with setItemFirstLoadImage.
 * When mShowIndex is true, rows get a play index instead and the scroll-driven loading is skipped.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.DownHistoryItemView;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.TrackItemView;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

/**
 * Adapter for track rows with an optional header row from mHelper, or download-history rows when
 * mIsHistory is set. Rows of type 0 and 2 use the same position mapping.
 */
public class TrackListAdapter extends VelvanorBaseAdapter {
    private ArrayList<VelvanorMusicInfo> mMusicList;
    private Context mContext = null;

    /**
     * When non-null it adds the header row at position 0. The header decision in getCount,
     * getItemViewType and getCurrListDataPostion rests on this field, not on mHasHeader.
     */
    private CustomAdapterHelper mHelper = null;
    /**
     * Only onScrollStateChanged reads this, to shift visible positions past the header.
     */
    private boolean mHasHeader = false;

    private OnDataClickListener mListener = null;

    /**
     * Set after the first onScroll seen with the list at the top, so that initial image load runs
     * once per adapter.
     */
    private boolean mIsInit = false;

    private boolean mShowIndex = false;

    /**
     * Makes every non-header row type 2, built as a DownHistoryItemView.
     */
    private boolean mIsHistory=false;

    public TrackListAdapter(Context context, boolean hasHeader, CustomAdapterHelper helper, ArrayList<VelvanorMusicInfo> list) {
        mHasHeader = hasHeader;
        mContext = context;
        mHelper = helper;
        mMusicList = list;

        mShowIndex = false;
    }

    /**
     * This constructor leaves mHelper null, so no header row is added whatever hasHeader says;
     * hasHeader then only affects the scroll offset.
     */
    public TrackListAdapter(Context context, boolean hasHeader,boolean isHistory, ArrayList<VelvanorMusicInfo> list) {
        mHasHeader = hasHeader;
        mContext = context;
        mIsHistory=isHistory;
        mMusicList = list;

        mShowIndex = false;
    }

    /**
     * Replaces the list and refreshes the view. mIsInit is left as it is, so the initial onScroll
     * image load does not run again.
     */
    public void resetData(ArrayList<VelvanorMusicInfo> list){
        mMusicList = list;
        this.notifyDataSetChanged();
    }


    public void setShowIndex(boolean showIndex) {
        mShowIndex = showIndex;
    }


    @Override
    public int getCount() {
        // Example: 10 tracks with a helper give 11 rows, the header plus ten. A null list gives 0
        // even with a helper.
        int count = 0;
        if(mMusicList!=null){
            if(mHelper!=null){
                count = mMusicList.size()+1;
            }else{
                count = mMusicList.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (mMusicList != null) {
            return mMusicList.get(getCurrListDataPostion(position));
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the data index, so with a helper the header row's id is -1.
        return getCurrListDataPostion(position);
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        // The header wins over history: with a helper, position 0 is type 1 even when mIsHistory
        // is set.
        if (mHelper != null && position == 0) {
            type = 1;
        }else if(mIsHistory){
            type=2;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return (mHelper != null) ? 2 : 1;
    }

    /**
     * With a helper, list position 3 maps to mMusicList index 2. Without one, positions map
     * unchanged.
     */
    public int getCurrListDataPostion(int position){
        if (mHelper != null) {
            position -= 1;
        }
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only data rows (types 0 and 2) respond to clicks and the header row is disabled, which
        // is also why areAllItemsEnabled returns false.
        return (getItemViewType(position) ==0 ||getItemViewType(position) ==2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View retView = null;
        CommonViewHolder holder = null;
        // Views are built per type. The list hands back a convertView of the same type, so the
        // holder read from the tag matches the branch below.
        if (convertView == null) {
            holder = new CommonViewHolder();
            if (type == 0) {
                retView = new TrackItemView(mContext);
            } else if (type == 1) {
                // The helper builds the header view itself from this adapter and the parent.
                retView = mHelper.getCustomTopView(this, parent);
            }else if (type == 2){
                retView = new DownHistoryItemView(mContext);
            }
            holder.mView = retView;
            holder.mView.setTag(holder);
        } else {
            retView = convertView;
            holder = (CommonViewHolder) retView.getTag();
        }

        if (type == 0) {
            VelvanorMusicInfo info = mMusicList.get(getCurrListDataPostion(position));
            if (holder.mView instanceof TrackItemView) {
                TrackItemView itemView = (TrackItemView) holder.mView;
                if (mShowIndex) {
                    //外部显示，传播放器需要的播放Index
                    itemView.setMusicInfo(info, getCurrListDataPostion(position)+1);
                } else {
                    itemView.setMusicInfo(info);
                    // The id is the list position, so loadImage can later find this row with
                    // findViewById(position).
                    itemView.setId(position);
                    // While isItemFirstLoadImage still reports this position, a default image
                    // stands in until scrolling settles and loadImage fetches the real one.
                    if (!isItemFirstLoadImage(position)) {
                        itemView.loadImage();
                    } else {
                        itemView.setDefaultImage();
                    }
                }
                itemView.setOnDataClickListener(mListener);
            }
        }else if(type == 2){
            VelvanorMusicInfo info = mMusicList.get(getCurrListDataPostion(position));
            if (holder.mView instanceof DownHistoryItemView) {
                DownHistoryItemView itemView = (DownHistoryItemView) holder.mView;

                // History rows get the 0-based data index, unlike the 1-based index passed to
                // track rows.
                itemView.setMusicInfo(info, getCurrListDataPostion(position));
                itemView.setId(position);
                if (!isItemFirstLoadImage(position)) {
                    itemView.loadImage();
                } else {
                    itemView.setDefaultImage();
                }
                itemView.setOnDataClickListener(mListener);
            }
        }
        return retView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mShowIndex) {
            //外部显示就不走这个逻辑
            return;
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Visible positions are shifted down by one when mHasHeader is set, and the first is
            // clamped at 0. With a header and positions 0..5 on screen, images load for 0..4.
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

        // First-time load with the list at the top covers rows 0 to visibleItemCount - 1, so 6
        // visible rows load positions 0..5. No header offset is applied here.
        if (!mIsInit && (firstVisibleItem == 0) && (visibleItemCount != 0)) {
            loadImage(view, firstVisibleItem, visibleItemCount - 1);
            mIsInit = true;
        }
    }

    /**
     * Walks the inclusive range and loads only positions that isItemFirstLoadImage reports, then
     * calls setItemFirstLoadImage. A position whose view is not found or is not an IImageLoad,
     * such as the header, is skipped. An empty or inverted range does nothing.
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
     * getView hands the listener to each row on bind, so rows bound after this call pick it up.
     */
    public void setOnDataClickListener(OnDataClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
}
