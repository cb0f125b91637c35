/*
 * Flattens a map of hot interaction sections, keyed by type, into one list in which each non-empty
 * section gets a header row followed by one row per item. resetData builds a
 * position-to-ItemTypeData map that getView, isEnabled, getItemViewType and the click handlers all
 * read, and stores each section's header position in its data so item rows can be turned back into
 * item indexes. Images are deferred: a row loads at once only when the base adapter reports it is
 * not on its first load, and otherwise the scroll callbacks load images for positions they find by
 * view id.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.adapters.data.InteractHotItem;
import com.privefen.tienalmusic.adapters.data.InteractHotOfficial;
import com.privefen.tienalmusic.adapters.data.InteractHotPoll;
import com.privefen.tienalmusic.adapters.data.InteractHotShare;
import com.privefen.tienalmusic.adapters.data.InteractHotWeek;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.InteractTextItem;
import com.privefen.tienalmusic.adapters.views.NewsItemView;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.HashMap;

public class InteractHotAdapter extends VelvanorBaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext = null;
    /**
     * Total number of flattened rows, headers included; only resetData sets it.
     */
    private int mCount = 0;
    private HashMap<Integer, ItemTypeData> mTypeMap = null;
    /**
     * Cleared by resetData so the first onScroll that sees the top of the list loads its images
     * once.
     */
    private boolean mIsInit = false;
    private InteractHotListItemClickListener mListener = null;
    private OnDataClickListener mOnDataClickListener = null;

    public InteractHotAdapter(Context context, HashMap<Integer, InteractHotItem> type_data_map) {
        mContext = context;
        resetData(type_data_map);
    }

    public void setOnDataClickListener(OnDataClickListener listener) {
        mOnDataClickListener = listener;
    }

    /**
     * Walks types from TYPE_SHARE up to but excluding TYPE_MAX, so sections appear in type order.
     * Example: a share section with 2 items and an official section with 3 give header 0, share
     * rows 1 and 2, header 3, official rows 4 to 6, and mCount 7. Types missing from the map or
     * with zero items add no rows.
     */
    public void resetData(HashMap<Integer, InteractHotItem> type_data_map) {
        if (mTypeMap == null) {
            mTypeMap = new HashMap<Integer, ItemTypeData>();
        } else {
            // The map is reused, so entries from an earlier data set are dropped before
            // rebuilding.
            mTypeMap.clear();
        }
        mCount = 0;
        mIsInit = false;
        for (int dataType = InteractHotItem.TYPE_SHARE; dataType < InteractHotItem.TYPE_MAX; dataType++) {
            InteractHotItem data = type_data_map.get(dataType);
            if (data != null && data.getItemCount() > 0) {
                int listType;
                int startIndex = 0;
                // True whenever this is reached, given the check above, so every section starts
                // with a header and its items begin one row later.
                if (data.getItemCount() >= 1) {
                    // Recording the header position lets the row binders compute an item index as
                    // position minus this value minus one.
                    data.setHintPosition(mCount);
                    listType = InteractHotItem.TYPE_HINT;
                    // Header rows use TYPE_HINT for both the view type and the data type.
                    mTypeMap.put(mCount, new ItemTypeData(listType, listType, data));
                    startIndex = 1;
                }
                listType = dataType;
                // Runs from 1 to the item count inclusive, so a section with n items fills rows
                // mCount+1 to mCount+n.
                for (int index = startIndex; index <= data.getItemCount(); index++) {
                    mTypeMap.put(mCount + index, new ItemTypeData(listType, listType, data));
                }
                // Advances past the section's items plus its header row.
                mCount += data.getItemCount() + 1;
            }
        }
    }

    public void setInteractHotListItemClickListener(InteractHotListItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Every row of a section, header included, returns the same section object rather than a
        // single item.
        ItemTypeData data = getItemTypeData(position);
        return data.data;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header and share rows report disabled so the list does not treat them as clickable;
        // areAllItemsEnabled returns false so the list consults this per row.
        int type = getItemDataType(position);
        switch (type) {
            case InteractHotItem.TYPE_HINT:
            case InteractHotItem.TYPE_SHARE:
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // listType drives recycling, and ListView needs every value here below getViewTypeCount,
        // so each TYPE_ constant used as a list type has to stay under TYPE_MAX. Unmapped
        // positions fall back to 0.
        ItemTypeData typeData = mTypeMap.get(position);
        return typeData != null ? typeData.listType : 0;
    }

    @Override
    public int getViewTypeCount() {
        return InteractHotItem.TYPE_MAX;
    }

    public ItemTypeData getItemTypeData(int position) {
        return mTypeMap.get(position);
    }

    public int getItemDataType(int position) {
        ItemTypeData typeData = mTypeMap.get(position);
        if(typeData != null){
            return typeData.dataType;
        }
        // Positions with no mapping report -1.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        ItemTypeData itemData = getItemTypeData(position);
        if (convert == null) {
            CommonViewHolder holder = new CommonViewHolder();
            // The view class follows the row's data type, and because each entry's view type
            // equals its data type, a recycled view matches the class setData checks for.
            convert = createTypeView(itemData);
            holder.mView = convert;
            convert.setTag(holder);
        }
        CommonViewHolder holder = (CommonViewHolder) convert.getTag();
        if (holder != null && holder.mView != null) {
            // Setting the id to the position lets loadImage find this row later with
            // findViewById(index).
            holder.mView.setId(position);
            setData(holder, position, itemData);
            if(itemData.dataType != InteractHotItem.TYPE_HINT) {
                if (holder.mView instanceof IImageLoad) {
                    // If the base adapter reports the position is still on its first load, only
                    // the placeholder is set and loading is left to loadImage from the scroll
                    // callbacks; otherwise the image loads now.
                    if (!isItemFirstLoadImage(position)) {
                        ((IImageLoad) holder.mView).loadImage();
                    } else {
                        ((IImageLoad) holder.mView).setDefaultImage();
                    }
                }
            }
        } else {
            Log.e("velvanor", "convertView == null position=" + position);
        }

        return convert;
    }

    private View createTypeView(ItemTypeData data) {
        LinearLayout rootView = null;
        switch (data.dataType) {
            case InteractHotItem.TYPE_HINT:
                rootView = new MainHintView(mContext);
                break;
            case InteractHotItem.TYPE_SHARE:
                rootView = new InteractTextItem(mContext);
                break;
            case InteractHotItem.TYPE_OFFICIAL:
            case InteractHotItem.TYPE_WEEK:
            case InteractHotItem.TYPE_POLL:
                rootView = new NewsItemView(mContext);
                break;
            default:
                break;
        }
        return rootView;
    }

    private void setData(CommonViewHolder holder, int position, ItemTypeData data) {
        switch (data.dataType) {
            case InteractHotItem.TYPE_HINT:
                if (holder.mView instanceof MainHintView) {
                    setMainHintView((MainHintView) holder.mView, data);
                }
                break;
            case InteractHotItem.TYPE_SHARE:
                if (holder.mView instanceof InteractTextItem) {
                    InteractHotShare hotShare = (InteractHotShare) data.data;
                    ((InteractTextItem) holder.mView).setIntroText(hotShare.getIntro());
                }
                break;
            case InteractHotItem.TYPE_OFFICIAL:
                if (holder.mView instanceof NewsItemView) {
                    setHotOfficialItemView((NewsItemView) holder.mView, position, data);
                }
                break;
            case InteractHotItem.TYPE_WEEK:
                if (holder.mView instanceof NewsItemView) {
                    setHotWeekItemView((NewsItemView) holder.mView, position, data);
                }
                break;
            case InteractHotItem.TYPE_POLL:
                if (holder.mView instanceof NewsItemView) {
                    setHotPollItemView((NewsItemView) holder.mView, position, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the section type that setMainHintView stored on the header and passes it on, so the
     * listener knows which section's more button was tapped.
     */
    private View.OnClickListener mOnMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mListener != null && v instanceof MainHintView){
                int dataType = (Integer)((MainHintView) v).getData();
                mListener.onInteractHotMoreClick(dataType);
            }
        }
    };
    private void setMainHintView(MainHintView hintView, ItemTypeData typeData) {
        hintView.setHintText(typeData.data.getHintText(mContext));
        hintView.setData(typeData.data.getType());
        // Only official, week and poll headers get the top divider and the more button; other
        // headers hide the button.
        switch(typeData.data.getType()){
            case InteractHotItem.TYPE_OFFICIAL:
            case InteractHotItem.TYPE_WEEK:
            case InteractHotItem.TYPE_POLL:
                hintView.showTopDivider(true);
                hintView.showMoreButton(true, mOnMoreClickListener);
                break;
            default:
                hintView.showMoreButton(false, null);
                break;
        }
    }

    private void setHotOfficialItemView(NewsItemView itemView, int position, ItemTypeData typeData) {
        InteractHotOfficial item = (InteractHotOfficial) typeData.data;
        // Example: an official header at position 3 and a row at position 5 give data index 1.
        int dataIndex = position - item.getHintPosition() - 1;
        if (item.list != null) {
            itemView.setNewsInfo(item.getNewsInfo(dataIndex));
        }
    }

    private void setHotWeekItemView(NewsItemView itemView, int position, ItemTypeData typeData) {
        InteractHotWeek item = (InteractHotWeek) typeData.data;
        int dataIndex = position - item.getHintPosition() - 1;
        if (item.list != null) {
            itemView.setNewsInfo(item.getNewsInfo(dataIndex));
        }
    }

    private void setHotPollItemView(NewsItemView itemView, int position, ItemTypeData typeData) {
        InteractHotPoll item = (InteractHotPoll) typeData.data;
        int dataIndex = position - item.getHintPosition() - 1;
        if (item.list != null) {
            itemView.setNewsInfo(item.getNewsInfo(dataIndex));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Runs once per data set: the first callback with the list at the top and some rows
        // visible loads images for positions 0 through visibleItemCount minus 2, then sets
        // mIsInit.
        if (!mIsInit) {
            if (firstVisibleItem == 0 && visibleItemCount != 0) {
                if (!mIsInit) {
                    loadImage(view, firstVisibleItem, visibleItemCount - 2);
                    mIsInit = true;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Once scrolling stops, loads the visible range shifted down by two; example:
                // first 5 and last 12 give indexes 3 to 10, and a first visible position below 2
                // is clamped to 0.
                int firstIndex = view.getFirstVisiblePosition() - 2;
                if(firstIndex < 0){
                    firstIndex = 0;
                }
                int lastIndex = view.getLastVisiblePosition() - 2;
                loadImage(view, firstIndex, lastIndex);
                break;
            default:
                break;
        }
    }

    private void loadImage(AbsListView view, int firstIndex, int lastIndex) {
        // An empty or inverted range loads nothing.
        if (lastIndex >= firstIndex) {
            for (int index = firstIndex; index <= lastIndex; index++) {
                ItemTypeData itemData = getItemTypeData(index);
                if(itemData != null){
                    switch(itemData.dataType){
                        case InteractHotItem.TYPE_HINT:
                        case InteractHotItem.TYPE_SHARE:
                            // Header and share rows have no image to load.
                            continue;
                        default:
                            break;
                    }
                    // Only rows the base adapter still reports as first-load are loaded here, each
                    // marked through setItemFirstLoadImage afterwards; a row whose view is not
                    // found by id stays unmarked.
                    if(isItemFirstLoadImage(index)) {
                        View v = view.findViewById(index);
                        if (v instanceof IImageLoad) {
                            ((IImageLoad) v).loadImage();
                            setItemFirstLoadImage(index);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The type is looked up at position minus one, so a tap reported at position 5 reads the
        // type mapped at 4, while the item itself comes from the clicked view rather than the map.
        int dataType = getItemDataType(position - 1);
        Object data = getItemData(dataType, view);
        if(data != null && mListener != null){
            mListener.onInteractHotListItemClick(dataType, data, view);
        }
    }

    /**
     * Share rows and unknown types give null, so onItemClick sends no callback for them;
     * news-style rows return the info currently bound to the clicked NewsItemView.
     */
    public Object getItemData(int dataType, View itemView){
        switch (dataType) {
            case InteractHotItem.TYPE_SHARE:
                break;
            case InteractHotItem.TYPE_OFFICIAL:
            case InteractHotItem.TYPE_WEEK:
            case InteractHotItem.TYPE_POLL:
                if(itemView instanceof NewsItemView){
                    return ((NewsItemView) itemView).getNewsInfo();
                }
                break;
            default:
                break;
        }
        return null;
    }

    public interface InteractHotListItemClickListener{
        public void onInteractHotListItemClick(int type, Object data, View view);
        public void onInteractHotMoreClick(int type);
    }

    /**
     * listType drives view recycling and dataType drives creation and binding; every entry built
     * by resetData gives both the same value.
     */
    private static class ItemTypeData {
        int listType;
        int dataType;
        InteractHotItem data;

        public ItemTypeData(int listType, int dataType, InteractHotItem data) {
            this.listType = listType;
            this.dataType = dataType;
            this.data = data;
        }
    }
}
