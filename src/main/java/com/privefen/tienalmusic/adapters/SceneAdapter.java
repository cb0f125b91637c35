/*
 * Backs an AbsListView showing a scene's music tracks, image-and-text blocks and String info bars,
 * optionally preceded by a custom top view supplied by a CustomAdapterHelper. With the helper
 * present, every adapter position is one past its list index, so all data lookups go through
 * getCurrListDataPostion, and getCount and getViewTypeCount each grow by one. The isPaid flag
 * decides whether the track more buttons and the info bar's action button show. Track rows pass
 * their clicks straight to the external OnDataClickListener, the info bar's batch buttons come
 * back through onClick, and images of track and image-text rows load lazily from the scroll
 * callbacks.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.ImageTextItemView;
import com.privefen.tienalmusic.adapters.views.TrackItemView;
import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;

import java.util.ArrayList;

public class SceneAdapter extends VelvanorBaseAdapter implements View.OnClickListener {

    /**
     * Action codes given to the info bar's batch buttons; onClick passes the clicked view's
     * Integer tag on as the action.
     */
    public static final int BATCH_ACTION = 10089;
    public static final int BATCH_PLAY = 10099;
    private ArrayList<Object> mList;
    private boolean mIsInit = false;
    private Context mContext = null;
    private boolean mHasHeader = false;
    /**
     * Stays true unless the five-argument constructor or setPaid changes it. setPaid doesn't
     * redraw, so rows pick up a change at their next bind.
     */
    private boolean isPaid = true;
    private OnDataClickListener mOnDataClickListener = null;
    /**
     * Optional; when non-null it supplies the type 3 view at position 0.
     */
    private CustomAdapterHelper mHelper = null;

    public SceneAdapter(Context context, CustomAdapterHelper helper, boolean hasHeader, ArrayList<Object> list) {
        mContext = context;
        mHelper = helper;
        mList = list;
        mHasHeader = hasHeader;
    }

    public SceneAdapter(Context context, CustomAdapterHelper helper, boolean hasHeader, ArrayList<Object> list, boolean isPaid) {
        mContext = context;
        mHelper = helper;
        mList = list;
        mHasHeader = hasHeader;
        this.isPaid = isPaid;
    }

    public void setPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setOnDataClickListener(OnDataClickListener listener) {
        mOnDataClickListener = listener;
    }

    @Override
    public int getCount() {
        if (mList != null) {
            // The helper's top view adds one row: 5 list items give a count of 6.
            return mHelper != null ? mList.size() + 1 : mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // With a helper, position 0 maps to -1, so getItem returns null for the top view.
        position = getCurrListDataPostion(position);
        if (position >= 0) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // type 3: custom top view supplied by the helper
        if (mHelper != null && position == 0) {
            return 3;
        }
        Object data = mList.get(getCurrListDataPostion(position));
        if (data instanceof VelvanorMusicInfo) {
            return 0;
        } else if (data instanceof ImageTextData) {
            return 1;
        } else {
            // Anything else is treated as an info bar and cast to String in getView.
            return 2;
        }
    }

    public int getCurrListDataPostion(int position) {
        // Example with a helper: adapter position 3 reads list index 2; without one it reads index
        // 3.
        return mHelper != null ? position - 1 : position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 3 exists only with a helper, so the count drops to 3 without one.
        return mHelper != null ? 4 : 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only track rows are enabled; image-text rows, info bars and the top view don't react as
        // list items.
        if (getItemViewType(position) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        CommonViewHolder holder = null;
        if (convertView == null) {
            holder = new CommonViewHolder();
            if (type == 0) {
                convertView = new TrackItemView(mContext, 1);
            } else if (type == 1) {
                convertView = new ImageTextItemView(mContext);
            } else if (type == 2) {
                convertView = new ListActionBar(mContext, 1);
            } else if (type == 3) {
                // Created once by the helper; a recycled top view is returned as is, with nothing
                // bound to it later.
                convertView = mHelper.getCustomTopView(this, parent);
            }
            holder.mView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        if (type == 0) {
            if (holder.mView instanceof TrackItemView) {
                VelvanorMusicInfo music = (VelvanorMusicInfo) mList.get(getCurrListDataPostion(position));
                TrackItemView itemView = (TrackItemView) holder.mView;
                itemView.setMusicInfo(music);
                // The id is the adapter position, which counts the top view, and matches the index
                // used by isItemFirstLoadImage and the scroll loader.
                itemView.setId(position);
                itemView.setOnDataClickListener(mOnDataClickListener);
                if (isPaid) {
                    itemView.setMoreBtnVisiable(View.VISIBLE);
                } else {
                    itemView.setMoreBtnVisiable(View.GONE);
                }

                if (!isItemFirstLoadImage(position)) {
                    itemView.loadImage();
                } else {
                    itemView.setDefaultImage();
                }
            }
        } else if (type == 1) {
            if (holder.mView instanceof ImageTextItemView) {
                ImageTextData data = (ImageTextData) mList.get(getCurrListDataPostion(position));
                ImageTextItemView itemView = (ImageTextItemView) holder.mView;
                itemView.setImageText(data.text, data.picPath, false);
                itemView.setId(position);
                if (!isItemFirstLoadImage(position)) {
                    itemView.loadImage();
                } else {
                    itemView.setDefaultImage();
                }
            }
        } else if (type == 2) {
            if (holder.mView instanceof ListActionBar) {
                String info = (String) mList.get(getCurrListDataPostion(position));
                ListActionBar actionBarItemView = (ListActionBar) holder.mView;
                actionBarItemView.setInfoText(info);
                if (isPaid) {
                    actionBarItemView.showActionButton(true);
                } else {
                    actionBarItemView.showActionButton(false);
                }
                // Both batch buttons report to this adapter, which forwards them in onClick.
                actionBarItemView.setBatchActionClickListener(BATCH_ACTION, SceneAdapter.this);
                actionBarItemView.setBatchPlayClickListener(BATCH_PLAY, SceneAdapter.this);
            }
        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            // Example with a header: ListView positions 0 to 5 become adapter positions 0 to 4,
            // with the -1 clamped to 0.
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
        // Loads the first screen once, since it gets no idle event; later loads wait for
        // SCROLL_STATE_IDLE.
        if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
            loadImage(view, firstVisibleItem, visibleItemCount - 1);
            mIsInit = true;
        }
    }

    /**
     * Inclusive walk. A position still marked first-load whose row is found by id and implements
     * IImageLoad loads its image and goes to setItemFirstLoadImage; others are left for a later
     * pass.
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
        // Views without an Integer tag are ignored. The tag becomes the action, and the data
        // passed is always null.
        if (view.getTag() instanceof Integer) {
            Integer pos = (Integer) view.getTag();
            if (pos != null && mOnDataClickListener != null) {
                mOnDataClickListener.onDataClick(view, pos, null);
            }
        }
    }
}
