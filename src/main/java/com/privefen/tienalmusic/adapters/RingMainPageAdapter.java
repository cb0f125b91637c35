/*
 * Feeds a mixed list to an AbsListView as three row kinds: MainHint section headers, RingBox
 * entries, and tone rows that cast any other object to VelvanorToneInfo. Each kind has its own
 * view class, recycled through CommonViewHolder tags and matched by getItemViewType, so the list
 * must hold only these types. Clicks from the hint more buttons and from tone rows come back to
 * this adapter and are passed to the single external OnDataClickListener. The tone being played
 * and the play state live here and are handed to every tone row on bind, while RingBox images are
 * loaded lazily by the scroll callbacks.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.data.MainHint;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.RingBoxItemView;
import com.privefen.tienalmusic.adapters.views.RingItemView;
import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.ArrayList;

public class RingMainPageAdapter extends VelvanorBaseAdapter implements View.OnClickListener, OnDataClickListener, ICrbtAdapterHelper {

    public static final int BATCH_ACTION = 10089;
    public static final int BATCH_PLAY = 10099;
    /**
     * Held by reference as passed in; changes to it show after notifyDataSetChanged.
     */
    private ArrayList<Object> mList;
    private boolean mIsInit = false;
    private Context mContext = null;
    /**
     * True when the ListView has a header view, which shifts its visible positions one ahead of
     * this adapter's indices.
     */
    private boolean mHasHeader = false;
    private OnDataClickListener mOnDataClickListener = null;

    private VelvanorToneInfo mToneInfo = null;
    private int mPlayState = 0;

    public RingMainPageAdapter(Context context, boolean hasHeader, ArrayList<Object> list) {
        mContext = context;
        mList = list;
        mHasHeader = hasHeader;
    }

    public void setOnDataClickListener(OnDataClickListener listener) {
        mOnDataClickListener = listener;
    }

    @Override
    public int getPlayState() {
        return mPlayState;
    }

    @Override
    public VelvanorToneInfo getPlayToneInfo() {
        return mToneInfo;
    }

    @Override
    public void setPlayState(int state) {
        mPlayState = state;
        notifyDataSetChanged();
    }

    /**
     * Both play setters redraw the whole list so every tone row can compare itself with the new
     * tone and state.
     */
    @Override
    public void setPlayTone(VelvanorToneInfo toneInfo, int state) {
        mToneInfo = toneInfo;
        mPlayState = state;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids don't tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that isn't a MainHint or RingBox falls to type 2 and is cast to
        // VelvanorToneInfo in getView, where any other type would throw a ClassCastException.
        Object data = mList.get(position);
        if (data instanceof MainHint) {
            return 0;
        } else if (data instanceof RingBox) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType returns, so that recycled views are only
        // handed back for rows of their own class.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Hint headers can't be selected or clicked as list items; their more button reports
        // clicks through onClick instead.
        if (getItemViewType(position) == 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must be false because isEnabled turns off the hint rows.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        CommonViewHolder holder = null;
        if (convertView == null) {
            holder = new CommonViewHolder();
            if (type == 0) {
                convertView = new MainHintView(mContext);
                ((MainHintView) convertView).showTopDivider(true);
            } else if (type == 1) {
                convertView = new RingBoxItemView(mContext);
            } else if (type == 2) {
                convertView = new RingItemView(mContext);
            }
            holder.mView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        if (type == 0) {
            if (holder.mView instanceof MainHintView) {
                MainHint hint = (MainHint) mList.get(position);
                MainHintView mainHintView = (MainHintView) holder.mView;
                mainHintView.setHintText(hint.hint);
                mainHintView.setData(hint);
                // The adapter itself listens to the more button; onClick turns that click into a
                // data click.
                mainHintView.showMoreButton(hint.hasMore, RingMainPageAdapter.this);
            }
        } else if (type == 1) {
            if (holder.mView instanceof RingBoxItemView) {
                RingBox ring = (RingBox) mList.get(position);
                RingBoxItemView itemView = (RingBoxItemView) holder.mView;
                itemView.setRingBox(ring);
                // Only RingBox rows get their position as id, so they are the only rows loadImage
                // can find by id.
                itemView.setId(position);
                if (!isItemFirstLoadImage(position)) {
                    itemView.loadImage();
                } else {
                    itemView.setDefaultImage();
                }
            }
        } else if (type == 2) {
            if (holder.mView instanceof RingItemView) {
                VelvanorToneInfo tone = (VelvanorToneInfo) mList.get(position);
                RingItemView itemView = (RingItemView) holder.mView;
                itemView.setToneInfo(tone);
                // The adapter listens to each tone row so it can pass the row's action and data on
                // unchanged through onDataClick.
                itemView.setOnDataClickListener(this);
                itemView.showIndex(false);
                itemView.showOrderBtn(true);
                itemView.setCurrPlayingTone(mToneInfo, mPlayState);
            }
        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            // Example with a header: ListView first 0 and last 5 become adapter positions 0 (the
            // -1 is clamped) and 4.
            if (mHasHeader) {// 用头部
                firstVisibleItem--;
            }
            firstVisibleItem = firstVisibleItem < 0 ? 0 : firstVisibleItem;
            int lastVisibleItem = view.getLastVisiblePosition();
            lastVisibleItem = mHasHeader ? lastVisibleItem - 1 : lastVisibleItem;
            loadImage(view, firstVisibleItem, lastVisibleItem);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One-time load for the first screen, which gets no idle scroll event; this range isn't
        // shifted for a header.
        if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
            loadImage(view, firstVisibleItem, visibleItemCount - 1);
            mIsInit = true;
        }
    }

    /**
     * Inclusive range. Each position still marked first-load whose row is found by id and
     * implements IImageLoad loads its image and is handed to setItemFirstLoadImage.
     */
    private void loadImage(AbsListView view, int startPos, int endPos) {
        if (endPos >= startPos) {
            for (int i = startPos; i <= endPos; i++) {
                if (isItemFirstLoadImage(i)) {
                    View childView = view.findViewById(i);
                    if (childView instanceof IImageLoad) {
                        ((IImageLoad) childView).loadImage();
                        setItemFirstLoadImage(i);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view instanceof MainHintView) {
            if (null != mOnDataClickListener) {
                // Hint clicks go out as action 3 with the hint object that getView stored through
                // setData.
                mOnDataClickListener.onDataClick(view, 3, ((MainHintView) view).getData());
            }
        }
    }

    @Override
    public void onDataClick(View view, int action, Object data) {
        // Does nothing when no external listener is set.
        if (null != mOnDataClickListener) {
            mOnDataClickListener.onDataClick(view, action, data);
        }
    }
}
