/*
 * Flattens grouped ring data into one list of rows: personal rings, a pending-item row, then a
 * titled block of hot rings. resetData walks the sections in type order and maps every row
 * position to an ItemTypeData holding its view type, data type and owning section. getView creates
 * a view chosen by data type and setData binds it from that section. Play-state calls store the
 * tone now playing and refresh the list so each ring row can mark it. A click on a title row's
 * more button reports the section type to the MainPageMoreClickListener.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privefen.tienalmusic.adapters.data.HotCrbtItem;
import com.privefen.tienalmusic.adapters.data.MyCrbtItem;
import com.privefen.tienalmusic.adapters.data.MyRingItem;
import com.privefen.tienalmusic.adapters.views.MyCrbtTextItemView;
import com.privefen.tienalmusic.adapters.views.RingItemView;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.HashMap;

public class MyCrbtAdapter extends BaseAdapter implements ICrbtAdapterHelper {
	private Context mContext = null;
	private int mCount = 0;//所有item的个数 
	/**
	 * Tone now playing; ring rows compare against it by reference to mark the playing row and hide
	 * its index.
	 */
	private VelvanorToneInfo mToneInfo = null;
	private int mPlayState = 0;
	private boolean mShowIndex = true;
	private boolean mShowOrder = true;
	private boolean mShowDelete = false;
	/**
	 * Maps each row position to its ItemTypeData; rebuilt by resetData.
	 */
	private HashMap<Integer, ItemTypeData> mTypeMap = null;
	private OnDataClickListener mDataClickListener = null;
	private MainPageMoreClickListener mListener = null;
	
	/**
	 * 
	 * 首页更多按钮被点击监听器
	 */
	public interface MainPageMoreClickListener {
		
		void onMainPageMoreClick(int dataType);
	}
	
	public MyCrbtAdapter(Context context, HashMap<Integer, MyCrbtItem> datas) {
		mContext = context;
		// Builds the position map at once, so mTypeMap is never null after construction.
		resetData(datas);
	}
	
	public void resetData(HashMap<Integer, MyCrbtItem> datas) {
		// The map is reused and cleared, so positions from earlier data do not survive a reset.
		if( mTypeMap == null ) {
			mTypeMap = new HashMap<Integer, ItemTypeData>();
		} else {
			mTypeMap.clear();
		}
		mCount = 0;
		MyCrbtItem item = null;
		// 1: 个人彩铃, 2: 待处理项, 3: 热点铃音
		for( int i = MyCrbtItem.TYPE_MYRING; i < MyCrbtItem.TYPE_MAX; i++ ) {
			// datas must not be null; missing sections are skipped and take no positions.
			item = datas.get(i);
			if( item != null && i == MyCrbtItem.TYPE_MYRING ) {
				for( int j = 0; j < item.getItemCount(); j++ ) {
					// Personal rings come first, so with 3 items they take positions 0 to 2.
					mTypeMap.put(mCount+j, 
					new ItemTypeData(MyCrbtItem.TYPE_MYRING, i, item));
				}
				mCount += item.getItemCount();//轻铃
			} else if( item != null && i == MyCrbtItem.TYPE_INTRODUCE ) {
				mTypeMap.put(mCount, 
						new ItemTypeData(MyCrbtItem.TYPE_INTRODUCE, i, item));
				mCount += item.getItemCount();//待处理的一个item
			} else if( item != null && i == MyCrbtItem.TYPE_HOTRING ) {
				// A non-empty hot section gets a title row first; its position is stored in the
				// item so setHotRingItemView can offset from it. Example: 3 personal rings and a
				// one-row pending item put the title at 4 and the hot rings from 5 on.
				if( item.getItemCount() >= 1 ) {
					item.setHintPosition(mCount);
					mTypeMap.put(mCount, new ItemTypeData(MyCrbtItem.TYPE_HINT, 
							                               MyCrbtItem.TYPE_HINT, item));
					mCount += 1;//标题项
				}
				//从标题项后(+1)开始设置响铃数据(没有额外标题)
				for( int j = 0; j <= item.getItemCount(); j++ ) {
					mTypeMap.put(mCount+j, 
						new ItemTypeData(MyCrbtItem.TYPE_HOTRING, i, item));
				}
				mCount += item.getItemCount();//热门响铃
			}
		}
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Title and pending rows are not clickable; areAllItemsEnabled returns false so the list
		// consults this.
		return (getItemViewType(position) != MyCrbtItem.TYPE_HINT &&
				getItemViewType(position) != MyCrbtItem.TYPE_INTRODUCE);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return mCount;
	}
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mDataClickListener = listener;
	}
	
	/**
	 * 
	 * 设置首页监听器
	 * @param listener 监听器
	 */
	public void setOnMoreClickListener(MainPageMoreClickListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * 
	 * 是否显示顺位
	 */
	public void setShowIndex(boolean show) {
		mShowIndex = show;
	}

	/**
	 * 
	 * 是否显示定购
	 */
	public void setShowOrder(boolean show) {
		mShowOrder = show;
	}
	
	public void setShowDelete(boolean show) {
		mShowDelete = show;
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

	@Override
	public void setPlayTone(VelvanorToneInfo info, int state) {
		mToneInfo = info;
		mPlayState = state;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole section shared by all rows of that section, not the tone of one row.
		return getItemTypeData(position).data;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// List views need every view type in 0 to count minus 1, so each stored listType must stay
		// below TYPE_MAX.
		return MyCrbtItem.TYPE_MAX;
	}

	@Override
	public int getItemViewType(int position) {
		ItemTypeData typeData = mTypeMap.get(position);
		// Unmapped positions report view type 0.
		return (typeData != null)? typeData.listType : 0;
	}
	
	public ItemTypeData getItemTypeData(int position) {
		return mTypeMap.get(position);
	}
	
	public int getItemDataType(int position) {
		ItemTypeData typeData = mTypeMap.get(position);
		// Unmapped positions report -1.
		return (typeData != null)? typeData.dataType : -1;
	}

	private View createTypeView(ItemTypeData data) {
		View view = null;
		// The view class follows the data type; an unlisted type yields null.
		switch( data.dataType ) {
		case MyCrbtItem.TYPE_HINT: //标题项
			view = new MainHintView(mContext);
			((MainHintView) view).showTopDivider(true);
			break;
		case MyCrbtItem.TYPE_MYRING: //"个人彩铃"
			view = new RingItemView(mContext);
			break;
		case MyCrbtItem.TYPE_HOTRING: //热点铃音
			view = new RingItemView(mContext);
			break;
		case MyCrbtItem.TYPE_INTRODUCE: //待处理项
			view = new MyCrbtTextItemView(mContext);
			break;
		}
		return view;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder;

		ItemTypeData data = getItemTypeData(position);

        // A recycled convertView has the same list view type, and since list and data types match
        // here, it is the same view class.
        if( convertView == null ) {
            holder = new CommonViewHolder();
            convertView = createTypeView(data);
            holder.mView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder)convertView.getTag();
        }
        if( holder != null && holder.mView != null ) {
        	// The position id is set on each bind, so recycled views carry their current position.
        	holder.mView.setId(position);
        	setData(holder, position, data);
        }
        return convertView;
	}
	
	private void setData(CommonViewHolder holder, int position, ItemTypeData data) {
		switch( data.dataType ) {
    	case MyCrbtItem.TYPE_HINT: //标题项
    		if( holder.mView instanceof MainHintView ) {
    			setMainHintView((MainHintView)holder.mView, data);
    		}
    		break;
    	case MyCrbtItem.TYPE_MYRING: //"个人彩铃"
    		if( holder.mView instanceof RingItemView ) {
    			setMyRingItemView((RingItemView)holder.mView, position, data);
    		}
    		break;
        case MyCrbtItem.TYPE_INTRODUCE: //待处理项
        	// This case has no break, so control goes on into the hot ring case, whose
        	// RingItemView check decides whether that binding also runs.
        	if( holder.mView instanceof MyCrbtTextItemView ) {
        		MyCrbtTextItemView v = (MyCrbtTextItemView)holder.mView;
        		v.setOnDataClickListener(mDataClickListener);
        	}
    	case MyCrbtItem.TYPE_HOTRING: //热点铃音
    		if( holder.mView instanceof RingItemView ) {
    			setHotRingItemView((RingItemView)holder.mView, position, data);
    		}
    		break;
		}
	}
	
	private void setMainHintView(MainHintView view, ItemTypeData data) {
		view.setHintText(data.data.getHintText(mContext));
		// Stores the section type on the title view so the more-click handler can report which
		// section it belongs to.
		view.setData(data.data.getType());
		view.showMoreButton(true, mOnMoreClickListener);
	}
	
	private View.OnClickListener mOnMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing without a listener or when the clicked view is not the MainHintView
            // itself.
            if( mListener != null && (v instanceof MainHintView) ) {
            	//显示哪一类的
            	int data = (Integer)((MainHintView)v).getData();

            	mListener.onMainPageMoreClick(data);
            }
        }
    };

	private void setMyRingItemView(RingItemView view, int position, ItemTypeData data) {
		MyRingItem item = (MyRingItem)data.data;
		// Personal rings start at position 0, so the adapter position is used directly as the tone
		// index; position 2 shows index 3.
		if( item.list != null ) {
			VelvanorToneInfo info = item.getToneInfo(position);
			view.setToneInfo(info);
			view.showOrderBtn(mShowOrder);
			if( mShowDelete ) {
				view.showDeleteBtn();
			}
			view.setCurrPlayingTone(mToneInfo, mPlayState);
			if(mShowIndex) {
				// The playing tone's row hides its index number.
				view.showIndex(mToneInfo != info);
				view.setIndex(position + 1);
			} else {
				view.showIndex(mShowIndex);
			}
			
			view.setOnDataClickListener(mDataClickListener);
		}
	}
	
	private void setHotRingItemView(RingItemView view, int position, ItemTypeData data) {
		HotCrbtItem item = (HotCrbtItem)data.data;
		//要考虑到标题项
		int pos = position - item.getHintPosition() - 1;
		if( item.list != null ) {
			VelvanorToneInfo info = item.getToneInfo(pos);
			view.setToneInfo(info);
			view.showOrderBtn(mShowOrder);
			if( mShowDelete ) {
				view.showDeleteBtn();
			}
			view.setCurrPlayingTone(mToneInfo, mPlayState);
			if(mShowIndex) {
				view.showIndex(mToneInfo != info);
				view.setIndex(pos + 1);
			} else {
				view.showIndex(mShowIndex);
			}
			
			view.setOnDataClickListener(mDataClickListener);
		}
	}

	/**
	 * listType drives view recycling; dataType chooses the view class in createTypeView and the
	 * binder in setData.
	 */
	private static class ItemTypeData {
		int listType;//listview 的 item 类型
		int dataType;
		MyCrbtItem data;
		
		public ItemTypeData(int listType, int dataType, MyCrbtItem data) {
			this.listType = listType;
			this.dataType = dataType;
			this.data = data;
		}
	}
}
