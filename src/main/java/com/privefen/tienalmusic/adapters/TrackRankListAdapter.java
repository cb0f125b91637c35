/*
 * Backs a ranking list of VelvanorMusicInfo rows, optionally preceded by one top view from a
 * CustomAdapterHelper, with images loaded lazily as scrolling settles. getView creates
 * TrackRankItemView rows and gives each one the click listener, its 1-based rank, mId and
 * mGoodsDatas, using the adapter position as the view id. The scroll callbacks find rows by that
 * id and load images for positions the base class still flags as first-load, while getView reloads
 * at once only for positions already loaded. Whether position 0 is the top view depends on the
 * helper, not on mHasHeader.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.TrackRankItemView;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

/*
 * 排行榜列表
 */
public class TrackRankListAdapter extends VelvanorBaseAdapter {
    private ArrayList<VelvanorMusicInfo> mMusicList = null;
    private boolean mIsInit = false;
    private Context mContext = null;
    private boolean mHasHeader = false;
    private CustomAdapterHelper mHelper;
    /**
     * Passed unchanged to every row together with mGoodsDatas; the adapter does not read either
     * value itself.
     */
    private String mId;
    private ArrayList<GoodsData> mGoodsDatas;

    public TrackRankListAdapter(Context context, boolean hasHeader, CustomAdapterHelper helper, ArrayList<VelvanorMusicInfo> trackList, String id,
            ArrayList<GoodsData> goodsDatas) {
        super();
        mHasHeader = hasHeader;
        mContext = context;
        mHelper = helper;
        mMusicList = trackList;
        mId = id;
        mGoodsDatas = goodsDatas;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        // Only music rows (type 0) are enabled; the helper's top view is not.
        if (type == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        if (mMusicList != null) {
            // A null list still yields one row when a helper is set, so the top view is shown even
            // without data.
            return mHelper != null ? mMusicList.size() + 1 : mMusicList.size();
        } else {
            return mHelper != null ? 1 : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Goes through getCurrListDataPostion; with a helper, position 0 would map to index -1, so
        // only music row positions reach a valid index.
        return mMusicList != null ? mMusicList.get(getCurrListDataPostion(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mHelper != null && position == 0 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return mHelper != null ? 2 : 1;
    }

    public int getCurrListDataPostion(int pos) {
        // Turns an adapter position into a list index by subtracting one for the helper's top
        // view, so position 4 reads index 3.
        return mHelper != null ? pos - 1 : pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        CommonViewHolder holder;
        if (convertView == null) {
            holder = new CommonViewHolder();
            if (type == 0) {

                TrackRankItemView itemView = new TrackRankItemView(mContext);
                convertView = itemView;
            } else if (type == 1) {
                // The top view is built by the helper, which receives this adapter and the parent.
                convertView = mHelper.getCustomTopView(this, parent);
            }
            holder.mView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        if (type == 0) {
            int dataPos = getCurrListDataPostion(position);
            VelvanorMusicInfo musicInfo = mMusicList.get(dataPos);
            if (holder.mView instanceof TrackRankItemView) {
                TrackRankItemView itemView = (TrackRankItemView) holder.mView;
                // The listener is set again on every bind, so a listener given later through
                // setOnDataClickListener reaches a row once that row is rebound.
                itemView.setOnDataClickListener(mListener);
                // The rank shown is dataPos + 1, so the first music row is rank 1 whether or not
                // the top view takes position 0; with a helper, position 3 gives dataPos 2 and
                // rank 3.
                itemView.setMusicInfo(musicInfo, dataPos + 1, mId, mGoodsDatas);
                // The id is the adapter position, top view included, and loadImage looks rows up
                // by this number.
                itemView.setId(position);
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
                // With mHasHeader, one is subtracted from the first and last visible positions;
                // the start is clamped at 0, and an end below the start loads nothing.
                if (mHasHeader) {
                    firstVisibleItem = (firstVisibleItem - 1);
                }
                if (firstVisibleItem < 0) {
                    firstVisibleItem = 0;
                }
                int lastVisibleItem = view.getLastVisiblePosition();
                if (mHasHeader) {
                    lastVisibleItem = (lastVisibleItem - 1);
                }
                loadImage(view, firstVisibleItem, lastVisibleItem);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Makes a one-time load of ids 0 to visibleItemCount - 1 once the list shows its top;
        // there is no empty-list check here, and nothing in this class clears mIsInit afterwards.
        if (!mIsInit) {
            if (firstVisibleItem == 0 && visibleItemCount != 0) {
                loadImage(view, firstVisibleItem, visibleItemCount - 1);
                mIsInit = true;
            }
        }
    }

    private void loadImage(AbsListView view, int firstVisitem, int lastVisitem) {
        if (lastVisitem >= firstVisitem) {
            for (int i = firstVisitem; i <= lastVisitem; i++) {
                // Only positions still flagged as first-load whose id lookup finds an IImageLoad
                // view are loaded, and only those are marked.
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


    /**
     * Read when getView binds a row, so rows already bound keep the listener they had.
     */
    private OnDataClickListener mListener = null;

    public void setOnDataClickListener(OnDataClickListener l) {
        mListener = l;
    }



}
