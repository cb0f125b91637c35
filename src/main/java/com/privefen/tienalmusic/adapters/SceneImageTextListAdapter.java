/*
 * Shows a list of ImageTextData as ImageTextItemView rows, recycled through CommonViewHolder tags,
 * with images loaded lazily. getView shows a default image for positions still marked first-load,
 * and the scroll callbacks load them once the list is idle or first shows rows. reloadImage lets a
 * caller force one position to fetch its image again at its next bind.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.ImageTextItemView;
import com.privefen.tienalmusic.data.ImageTextData;

import java.util.ArrayList;

public class SceneImageTextListAdapter extends VelvanorBaseAdapter {

    private ArrayList<ImageTextData> mDataList;
    private boolean mIsInit = false;
    private Context mContext = null;
    /**
     * Position whose image must reload at its next bind; -1 means none, and only one position can
     * be pending.
     */
    private int mReloadImageIndex = -1;

    public SceneImageTextListAdapter(Context context, ArrayList<ImageTextData> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public int getCount() {
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDataList != null) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = null;
        if (convertView == null) {
            holder = new CommonViewHolder();
            convertView = new ImageTextItemView(mContext);
            holder.mView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        ImageTextData data = mDataList.get(position);
        if (holder.mView instanceof ImageTextItemView) {
            ImageTextItemView itemView = (ImageTextItemView) holder.mView;
            itemView.setImageTextData(data, false);
            // The id equals the position so loadImage can find the row with findViewById.
            itemView.setId(position);
            if (position == mReloadImageIndex) {
                // reload
                mReloadImageIndex = -1;
                itemView.loadImage();
            } else if (!isItemFirstLoadImage(position)) {
                itemView.loadImage();
            } else {
                itemView.setDefaultImage();
            }
        }
        return convertView;
    }

    /**
     * Only records the index and doesn't redraw, and a later call replaces an earlier one. The
     * caller must cause a rebind, for example with notifyDataSetChanged, for the reload to happen.
     */
    public void reloadImage(int position) {
        mReloadImageIndex = position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            firstVisibleItem = firstVisibleItem < 0 ? 0 : firstVisibleItem;
            int lastVisibleItem = view.getLastVisiblePosition();
            Log.e("scenedev", "firstVisibleItem = " + firstVisibleItem + " lastVisibleItem = " + lastVisibleItem);
            loadImage(view, firstVisibleItem, lastVisibleItem);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One-time load of the first screen: with 5 rows visible from the top it loads positions 0
        // to 4.
        if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {
            loadImage(view, firstVisibleItem, visibleItemCount - 1);
            mIsInit = true;
        }
    }

    /**
     * Inclusive range; only positions still marked first-load whose row is found by id and
     * implements IImageLoad are loaded and passed to setItemFirstLoadImage.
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
}
