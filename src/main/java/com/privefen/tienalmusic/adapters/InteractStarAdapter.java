/*
 * Flattens a map of interaction groups (share, star, happy) into one list. Each non-empty group
 * appears as a hint header row followed by its content rows, and each row is bound to a matching
 * item view. resetData builds the position-to-row map that getCount, getItemViewType, getView and
 * the click and scroll handlers all read, so it must run before the list asks for rows. Images
 * load lazily: getView shows a default image for rows not loaded yet, and the scroll callbacks
 * load the visible range when scrolling stops or when the page first appears. More-button and row
 * clicks reach the caller through InteractStarListItemClickListener.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.privefen.tienalmusic.adapters.data.InteractStarHappy;
import com.privefen.tienalmusic.adapters.data.InteractStarItem;
import com.privefen.tienalmusic.adapters.data.InteractStarShare;
import com.privefen.tienalmusic.adapters.data.InteractStarStar;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.adapters.views.InteractTextItem;
import com.privefen.tienalmusic.adapters.views.KangBaTvProgramItemView;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.HashMap;

public class InteractStarAdapter extends VelvanorBaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext = null;
    /**
     * Total row count across all groups, counting one hint row per group; rebuilt by resetData.
     */
    private int mCount = 0;
    /**
     * Maps each list position, from 0 to mCount - 1 with no gaps, to the description of the row
     * shown there.
     */
    private HashMap<Integer, ItemTypeData> mTypeMap = null;
    /**
     * resetData clears this, so the next onScroll at the top of the list loads the first screen of
     * images again.
     */
    private boolean mIsInit = false; //是否初始化调用过loadImage，用于第一次进页面时，需要加载第一页视频
    
    private InteractStarListItemClickListener mListener = null;
    
    /**
     * One list row: listType is the view type the list recycles by, dataType chooses how the row
     * is built and bound, and data is the whole group, shared by its hint row and all its content
     * rows.
     */
    private static class ItemTypeData {
        int listType;
        int dataType;
        InteractStarItem data;
        public ItemTypeData(int listType, int dataType, InteractStarItem data) {
            this.listType = listType;
            this.dataType = dataType;
            this.data = data;
        }
    }
    
    /**
     * Builds the row map at once, so data must be non-null, holding a group under the type key of
     * each group to show.
     */
    public InteractStarAdapter(Context context, HashMap<Integer, InteractStarItem> data) {
        mContext = context;
        resetData(data);
    }

    private OnDataClickListener mOnDataClickListener = null;
    public void setOnDataClickListener(OnDataClickListener listener) {
    	mOnDataClickListener = listener;
    }
    
    /**
     * 重新设置数据
     * @param data
     */
    public void resetData(HashMap<Integer, InteractStarItem> data) {
        // Reusing and clearing the map means no position from an earlier data set survives a
        // reset.
        if (mTypeMap == null)
            mTypeMap = new HashMap<Integer, ItemTypeData>();
        else
            mTypeMap.clear();
        
        mCount = 0;        
        mIsInit = false;
        // Groups are laid out in type order from TYPE_SHARE up to TYPE_MAX - 1; a type that is
        // missing from data or has no items adds no rows.
        for (int dataType = InteractStarItem.TYPE_SHARE; dataType < InteractStarItem.TYPE_MAX; dataType++) {
            InteractStarItem item = data.get(dataType);
            if (item != null && item.getItemCount() > 0) {
                int idx = 0;
                if (item.getItemCount() >= 1) {
                    // The hint position is kept on the group, so the star and happy binders can
                    // turn a list position into an index inside the group.
                    item.setHintPosition(mCount);
                    mTypeMap.put(mCount, new ItemTypeData(InteractStarItem.TYPE_HINT, InteractStarItem.TYPE_HINT, item));//hint type
                    idx = 1;//跳过hint的
                }                
                // Content rows fill mCount + 1 through mCount + itemCount, so a group takes
                // itemCount + 1 positions: a share group of 1 takes 0 (hint) and 1, then a star
                // group of 3 takes 2 (hint) and 3 to 5, leaving mCount at 6.
                for (; idx <= item.getItemCount(); idx++) { //data type
                    mTypeMap.put(mCount + idx, new ItemTypeData(dataType, dataType, item));
                }
                mCount += item.getItemCount() + 1;
            }
        }
    }
    
    /**
     * 设置列表项点击事件监听器
     * 
     * @param listener
     */
    public void setInteractStarListItemClickListener(InteractStarListItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the group object rather than a single entry, so every row of one group yields
        // the same item.
        return getItemTypeData(position).data;
    }

    @Override
    public boolean isEnabled(int position) {
        // Hint and share rows take no list clicks; a position outside the map reports -1 and
        // counts as enabled.
        switch (getItemDataType(position)) {
            case InteractStarItem.TYPE_HINT:
            case InteractStarItem.TYPE_SHARE:
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Has to be false because hint and share rows are disabled.
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie between 0 and this count minus
        // one.
        return InteractStarItem.TYPE_MAX;
    }
    
    @Override
    public int getItemViewType(int position) {
        ItemTypeData data = mTypeMap.get(position);
        // A recycled view is offered only to rows with the same listType; a position outside the
        // map falls back to 0.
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
            // The view class is chosen from dataType, and the holder is stored as the view's tag,
            // so a recycled convertView already carries its holder.
            convertView = createTypeView(data);
            holder.mView = convertView;            
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        if (holder != null && holder.mView != null) {
            // The row view takes its list position as its id on every bind, including recycled
            // views, because loadImage finds rows again with findViewById(position).
            holder.mView.setId(position);
            setData(holder, position, data);
            
            //非hint项加载图片
            if (data.dataType != InteractStarItem.TYPE_HINT
                    && holder.mView instanceof IImageLoad) {
                // A row whose isItemFirstLoadImage flag is still set gets a placeholder here and
                // waits for loadImage, which loads it and then calls setItemFirstLoadImage; any
                // other row loads its image directly.
                if (!isItemFirstLoadImage(position))
                    ((IImageLoad) holder.mView).loadImage();
                else
                    ((IImageLoad)holder.mView).setDefaultImage();
            }
        } else {
            Log.e("velvanor", "convertView == null position=" + position);
        }
        return convertView;
    }
    
    private View createTypeView(ItemTypeData data) {
        View v = null;
        // Star and happy rows share one view class.
        switch(data.dataType) {
            case InteractStarItem.TYPE_HINT:
                v = new MainHintView(mContext);
                break;
            case InteractStarItem.TYPE_SHARE:
                v = new InteractTextItem(mContext);
                break;
            case InteractStarItem.TYPE_STAR:
            case InteractStarItem.TYPE_HAPPY:
                v = new KangBaTvProgramItemView(mContext);
                break;
        }
        return v;
    }
   
    private void setData(CommonViewHolder holder, int position, ItemTypeData data) {
        // Each branch checks the view class before casting and binds only a view of the expected
        // class.
        switch (data.dataType) {
            case InteractStarItem.TYPE_HINT:
                if (holder.mView instanceof MainHintView)
                    setMainHintView((MainHintView) holder.mView, data);
                break;
            case InteractStarItem.TYPE_SHARE:
                if (holder.mView instanceof InteractTextItem) {
                	InteractStarShare share = (InteractStarShare) data.data;
                    ((InteractTextItem) holder.mView).setIntroText(share.getIntro());
                }
                break;
            case InteractStarItem.TYPE_STAR:
                if (holder.mView instanceof KangBaTvProgramItemView) 
                    setStarStarItemView((KangBaTvProgramItemView) holder.mView, position, data);
                break;
            case InteractStarItem.TYPE_HAPPY:
                if (holder.mView instanceof KangBaTvProgramItemView)
                    setStarHappyItemView((KangBaTvProgramItemView) holder.mView, position, data);
                break;
        }
    }

    private void setMainHintView(MainHintView view, ItemTypeData data) {
        // The group type is stored on the view so mOnMoreClickListener can read it back when the
        // button is pressed.
        view.setHintText(data.data.getHintText(mContext));
        view.setData(data.data.getType());        
        // Only star and happy groups get a top divider and a more button; others have the button
        // hidden.
        switch (data.data.getType()) {
        	case InteractStarItem.TYPE_STAR:
        	case InteractStarItem.TYPE_HAPPY:{
        		view.showTopDivider(true);
        		view.showMoreButton(true, mOnMoreClickListener);
                break;
        	}
        	default:{
        		view.showMoreButton(false, null);
        	}
        }
    }
    
    /**
     * One listener serves every hint view: it reads back the group type stored by setMainHintView
     * and reports it through onInteractStarMoreClick, and does nothing without a listener or when
     * the clicked view is not a MainHintView.
     */
    private View.OnClickListener mOnMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mListener != null && v instanceof MainHintView) {
				int type = (Integer)((MainHintView)v).getData();
				mListener.onInteractStarMoreClick(type);
			}
		}
	};
    
    private void setStarStarItemView(KangBaTvProgramItemView view, int position, ItemTypeData data) {
        InteractStarStar rank = (InteractStarStar) data.data;
        // Turns a list position into an index within the group: with the hint at 2, position 4
        // gives index 1.
        int index = position - rank.getHintPosition() - 1;
        if (rank.list != null)
            view.setVideoInfo(rank.getVideoInfo(index));
    }

    private void setStarHappyItemView(KangBaTvProgramItemView view, int position, ItemTypeData data) {
        InteractStarHappy poll = (InteractStarHappy) data.data;
        // Same position-to-index arithmetic as for star rows; nothing is bound when the group has
        // no list.
        int index = position - poll.getHintPosition() - 1;
        if (poll.list != null)
            view.setVideoInfo(poll.getVideoInfo(index));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts only when the list goes idle. List positions are shifted back by two
        // before lookup: first visible 5 and last 10 load rows 3 to 8, and a start below 0 is
        // clamped to 0.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int begin = view.getFirstVisiblePosition() - 2;
            loadImage(view, begin < 0 ? 0 : begin, view.getLastVisiblePosition() - 2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs once per data set: the first callback at the top with rows on screen loads
        // positions 0 to visibleItemCount - 2, so 6 visible rows load 0 to 4.
        if (!mIsInit && firstVisibleItem == 0 && visibleItemCount != 0) {//first time enter this page
            loadImage(view, firstVisibleItem, visibleItemCount - 2);
            mIsInit = true;
        }
    }
    
    private void loadImage(AbsListView view, int begin, int end) {
        // An inverted range, such as the one from a single visible row in onScroll, loads nothing.
        if (end >= begin) {
            for (int i = begin; i <= end; i++) {
                ItemTypeData data = getItemTypeData(i);
                // Hint and share rows have no image, and rows whose flag is already cleared are
                // skipped.
                if (data != null && data.dataType != InteractStarItem.TYPE_HINT
                        && data.dataType != InteractStarItem.TYPE_SHARE
                        && isItemFirstLoadImage(i)) {
                    // Works because getView gave each row view its position as id; if no view
                    // carries that id, the position is skipped and keeps its flag for a later
                    // pass.
                    View v = view.findViewById(i);
                    if (v instanceof IImageLoad) {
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
        // Click data comes from the clicked view itself rather than from the group.
        Object data = getItemData(dataType, view);
        if (data != null && mListener != null)
            mListener.onInteractStarListItemClick(dataType, data, view);
    }
    
    /**
     * 根据视图和数据类型，生成对应的数据对象
     * 
     * @param type 数据类型
     * @param view 点击的视图
     */
    public Object getItemData(int type, View view) {
        switch (type) {
            case InteractStarItem.TYPE_STAR:
            // Only video rows (star and happy) produce click data; anything else returns null and
            // the click is dropped.
            case InteractStarItem.TYPE_HAPPY:{
                if (view instanceof KangBaTvProgramItemView)
                    return ((KangBaTvProgramItemView) view).getVideoInfo();
            }
        }
        return null;
    }
    
    /**
     *  列表项点击事件监听器
     */
    public interface InteractStarListItemClickListener {
        /**
         * 当列表项中点击时回调
         * 
         * @param type 数据type
         * @param data 数据对象
         * @param view 点击的对象
         */
        public void onInteractStarListItemClick(int type, Object data, View view);
        /**
         * 当列表项中右上角更多按钮点击时回调
         * 
         * @param type 数据type
         */
        public void onInteractStarMoreClick(int type);
    }
}
