/*
 * Lays out the main page groups (top, rank, poll) as one list. A group with more than one item
 * gets a hint header and shows its other items as content rows, while a single-item group becomes
 * one bare row. The constructor builds the position map once; getView creates a view per row type,
 * wires its click callbacks on creation and binds group data on each call. Images get a
 * placeholder in getView and load when scrolling goes idle or the page first shows. The adapter
 * also receives top-item and poll clicks from its child views and forwards them, with list and
 * more-button clicks, to one KbListItemClickListener.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.adapters.data.KangBaMainPoll;
import com.privefen.tienalmusic.adapters.data.KangBaMainRank;
import com.privefen.tienalmusic.adapters.data.KangBaPagerItem;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.KangBarTopItemView;
import com.privefen.tienalmusic.adapters.views.VideoPollItemView;
import com.privefen.tienalmusic.adapters.views.VideoRankItemView;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.HashMap;

public class KangBaMainPageAdapter extends VelvanorBaseAdapter implements AdapterView.OnItemClickListener, KangBarTopItemView.OnKangBarTopItemClickListener, OnDataClickListener {
    private Context mContext = null;
    /**
     * The caller's map is only read by the constructor.
     */
    private HashMap<Integer, KangBaPagerItem> mMainDataMap = null;
    /**
     * Total rows; here a group's item count already includes its hint row.
     */
    private int mCount = 0;
    private HashMap<Integer, ItemTypeData> mTypeMap = null;
    /**
     * Never cleared in this class, so the first-screen load in onScroll happens once per adapter.
     */
    private boolean mIsInit = false; //是否初始化调用过loadImage，用于第一次进页面时，需要加载第一页视频
    
    private KbListItemClickListener mListener = null;
    
    /**
     * One list row: listType drives view recycling, dataType chooses the view and binder, and data
     * is the group shared by all of that group's rows.
     */
    private static class ItemTypeData {
        int listType;
        int dataType;
        KangBaPagerItem data;
        public ItemTypeData(int listType, int dataType, KangBaPagerItem data) {
            this.listType = listType;
            this.dataType = dataType;
            this.data = data;
        }
    }
    
    public KangBaMainPageAdapter(Context context, HashMap<Integer, KangBaPagerItem> data) {
        mContext = context;
        mMainDataMap = data;
        mTypeMap = new HashMap<Integer, ItemTypeData>();        
        // Types are visited in order from TYPE_TOP up to TYPE_MAX - 1, and missing or empty groups
        // add no rows.
        for (int dataType = KangBaPagerItem.TYPE_TOP; dataType < KangBaPagerItem.TYPE_MAX; dataType++) {
            KangBaPagerItem item = mMainDataMap.get(dataType);
            if (item != null && item.getItemCount() > 0) {
                int idx = 0;
                // itemCount counts the hint: a rank group of 4 puts its hint at mCount and content
                // at the next three positions, while a group of 1 becomes a single row with no
                // hint and no recorded hint position.
                if (item.getItemCount() > 1) {
                    item.setHintPosition(mCount);
                    mTypeMap.put(mCount, new ItemTypeData(KangBaPagerItem.TYPE_HINT, KangBaPagerItem.TYPE_HINT, item));//hint type
                    idx = 1;//跳过hint的
                }
                for (; idx < item.getItemCount(); idx++) { //data type
                    mTypeMap.put(mCount + idx, new ItemTypeData(dataType, dataType, item));
                }
                // For example, a top group of 1 at position 0 and a rank group of 4 at positions 1
                // to 4 leave mCount at 5.
                mCount += item.getItemCount();
            }
        }
    }
    
    /**
     * 设置列表项点击事件监听器
     * 
     * @param listener
     */
    public void setKbListItemClickListener(KbListItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return getItemTypeData(position).data;
    }

    @Override
    public boolean isEnabled(int position) {
        // Hint and top rows take no list clicks; the top view reports its own clicks through
        // onKangBarTopItemClick instead.
        switch (getItemDataType(position)) {
            case KangBaPagerItem.TYPE_HINT:
            case KangBaPagerItem.TYPE_TOP:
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
    public int getViewTypeCount() {
        // ListView requires each value from getItemViewType to be below this count.
        return KangBaPagerItem.TYPE_MAX;
    }
    
    @Override
    public int getItemViewType(int position) {
        ItemTypeData data = mTypeMap.get(position);
        // A position outside the map falls back to view type 0.
        return (data != null) ? data.listType : 0;
    }
    
    public ItemTypeData getItemTypeData(int position) {
        return mTypeMap.get(position);
    }
    
    public int getItemDataType(int position) {
        ItemTypeData data = mTypeMap.get(position);
        // -1 marks a position outside the map and matches none of the type cases.
        return (data != null) ? data.dataType : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemTypeData data = getItemTypeData(position);        
        CommonViewHolder holder = null;
        if (convertView == null) {
            holder = new CommonViewHolder();
            // The view class comes from dataType, and click wiring happens once per created view,
            // not on every bind.
            convertView = createTypeView(data.dataType);
            holder.mView = convertView;            
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        if (holder != null && holder.mView != null) {
            // The id is the list position, which loadImage uses with findViewById to find the row
            // again.
            holder.mView.setId(position);
            setData(holder, position, data);
            
            //非hint项加载图片
            if (data.dataType != KangBaPagerItem.TYPE_HINT 
                    && holder.mView instanceof IImageLoad) {
                // A row still flagged by isItemFirstLoadImage shows a placeholder until loadImage
                // handles it; any other row loads its image directly.
                if (!isItemFirstLoadImage(position))
                    ((IImageLoad) holder.mView).loadImage();
                else
                    ((IImageLoad)holder.mView).setDefaultImage();
            }
        } else {
            Log.e("listdbg", "convertView == null position=" + position);
        }
        return convertView;
    }
    
    private View createTypeView(int dataType) {
        View v = null;
        switch(dataType) {
            case KangBaPagerItem.TYPE_HINT:
                v = new MainHintView(mContext);
                // The more button is wired once at creation. Its listener reads back the
                // ItemTypeData that setMainHintView stores on each bind, so a recycled hint view
                // reports the group it currently shows.
                initMainHintView((MainHintView) v);
                break;
            case KangBaPagerItem.TYPE_TOP:
                v = new KangBarTopItemView(mContext);
                ((KangBarTopItemView) v).setOnKangBarTopItemClickListener(this);
                break;
            case KangBaPagerItem.TYPE_RANK:
                v = new VideoRankItemView(mContext, 1);
                break;
            case KangBaPagerItem.TYPE_POLL:
                v = new VideoPollItemView(mContext, 1);
                ((VideoPollItemView)v).setOnDataClickListener(this);
                break;
        }
        return v;
    }

    private void initMainHintView(MainHintView view) {
        view.showTopDivider(true);
        view.showMoreButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null && v instanceof MainHintView) {
                    ItemTypeData data = (ItemTypeData)((MainHintView)v).getData();
                    mListener.onKbItemMoreClick(data.data);
                }
            }
        });
    }
   
    private void setData(CommonViewHolder holder, int position, ItemTypeData data) {
        switch (data.dataType) {
            case KangBaPagerItem.TYPE_HINT:
                if (holder.mView instanceof MainHintView)
                    setMainHintView((MainHintView) holder.mView, data); 
                break;
            case KangBaPagerItem.TYPE_TOP:
                if (holder.mView instanceof KangBarTopItemView) 
                    setMainTopItemView((KangBarTopItemView) holder.mView, position, data);                
                break;
            case KangBaPagerItem.TYPE_RANK:
                if (holder.mView instanceof VideoRankItemView) 
                    setMainRankItemView((VideoRankItemView) holder.mView, position, data);
                break;
            case KangBaPagerItem.TYPE_POLL:
                if (holder.mView instanceof VideoPollItemView)
                    setMainProgramItemView((VideoPollItemView) holder.mView, position, data);
                break;
        }
    }

    private void setMainHintView(MainHintView view, ItemTypeData data) {
        view.setHintText(data.data.getHintText(mContext));
        // Stores the whole row description, which the more-button listener casts back to
        // ItemTypeData.
        view.setData(data);
    }
    
    /**
     * Top rows get no per-position binding.
     */
    private void setMainTopItemView(KangBarTopItemView view, int position, ItemTypeData data) {
    }

    private void setMainRankItemView(VideoRankItemView view, int position, ItemTypeData data) {
        KangBaMainRank rank = (KangBaMainRank) data.data;
        if (rank.list != null) {
            // Position minus hint position minus one gives the index within the group: with the
            // hint at 1, position 3 gives index 1; a null result leaves the view unchanged.
            VelvanorVideoInfo info = rank.getVideoInfo(position - rank.getHintPosition() - 1);
            if (info != null)
                view.setVideoInfo(info);
        }
    }

    private void setMainProgramItemView(VideoPollItemView view, int position, ItemTypeData data) {
        KangBaMainPoll poll = (KangBaMainPoll) data.data;
        if (poll.list != null) {
            // Same index arithmetic as for rank rows.
            VelvanorVideoInfo info = poll.getVideoInfo(position - poll.getHintPosition() - 1);
            if (info != null)
                view.setVideoInfo(info, 0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Only an idle list loads images. Positions are shifted back by one: first visible 4
            // and last 9 load rows 3 to 8, and a start of -1 is clamped to 0.
            int begin = view.getFirstVisiblePosition() - 1;
            loadImage(view, begin < 0 ? 0: begin, view.getLastVisiblePosition() - 1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The first callback at the top with rows on screen loads positions 0 to visibleItemCount
        // - 1, so 5 visible rows load 0 to 4.
        if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {//first time enter this page
            loadImage(view, firstVisibleItem, visibleItemCount - 1);
            mIsInit = true;
        }
    }
    
    private void loadImage(AbsListView view, int begin, int end) {
        // An inverted range loads nothing.
        if (end >= begin) {
            for (int i = begin; i <= end; i++) {
                ItemTypeData data = getItemTypeData(i);
                // Only hint rows are skipped here, so a top row's image loads too if its view
                // implements IImageLoad.
                if (data != null && data.dataType != KangBaPagerItem.TYPE_HINT) {
                    // Relies on getView having set each row view's id to its position; rows
                    // already loaded are left alone.
                    View v = view.findViewById(i);
                    if (v instanceof IImageLoad && isItemFirstLoadImage(i)) {
                        ((IImageLoad)v).loadImage();
                        setItemFirstLoadImage(i);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is shifted back by one before its row type is looked up.
        int dataType = getItemDataType(position - 1);
        Object data = getItemData(dataType, view);
        if (data != null && mListener != null)
            mListener.onKbListItemClick(dataType, data);
    }
    
    /**
     * 根据视图和数据类型，生成对应的数据对象
     * 
     * @param type 数据类型
     * @param view 点击的视图
     */
    public Object getItemData(int type, View view) {
        // Only rank and poll rows yield click data, taken from the clicked view; other types
        // return null and the click is not reported.
        switch (type) {
            case KangBaPagerItem.TYPE_RANK:
                if (view instanceof VideoRankItemView)
                    return ((VideoRankItemView) view).getVideoInfo();
                break;
            case KangBaPagerItem.TYPE_POLL:
                if (view instanceof VideoPollItemView)
                    return ((VideoPollItemView) view).getVideoInfo();
                break;
        }
        return null;
    }
    
    /**
     * 康吧顶部项点击回调
     * 
     * @param idx 点击项的序号
     */
    @Override
    public void onKangBarTopItemClick(int idx) {
        // Passes the index from the top view on unchanged; does nothing without a listener.
        if (mListener != null)
            mListener.onKbBarTopItemClick(idx);
    }

    @Override
    public void onDataClick(View view, int position, Object data) {
        // The position and data arguments are not used; the video info is read from the poll view
        // itself.
        if (view instanceof VideoPollItemView) {
            if (mListener != null)
                mListener.onKbItemPollClick(((VideoPollItemView) view).getVideoInfo());
        }
    }
    
    /**
     *  列表项点击事件监听器
     */
    public interface KbListItemClickListener {
        /**
         * 康吧顶部按钮点击事件
         * 
         * @param idx 点击项的序号
         */
        public void onKbBarTopItemClick(int idx);
        
        /**
         * 首页视频点击事件
         * 
         * @param type 数据类型
         * @param data 视频信息
         */
        public void onKbListItemClick(int type, Object data);
        
        /**
         * 首页更多按钮点击事件
         * 
         * @param data 更多按钮所属的分组数据
         */
        public void onKbItemMoreClick(KangBaPagerItem data);
        
        /**
         * 首页投票项点击事件
         * 
         * @param data 点击的视频信息
         */
        public void onKbItemPollClick(VelvanorVideoInfo data);
    }
}
