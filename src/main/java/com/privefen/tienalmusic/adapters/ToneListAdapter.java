/*
 * Binds a list of VelvanorToneInfo entries to RingItemView rows and marks the tone that is
 * currently playing. Callers record the playing tone and its state through setPlayTone or
 * setPlayState. Both store them in shared fields and refresh the list, so each getView pass hands
 * the same tone and state to every row. Flags set beforehand choose whether rows show the order
 * button, the delete button and a 1-based index.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.views.RingItemView;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class ToneListAdapter extends BaseAdapter implements ICrbtAdapterHelper {
    private Context mContext = null;
    /**
     * Tone currently playing, or null. Rows compare against it by reference, so it must be the
     * same object held in mToneList for that row to count as playing.
     */
    private VelvanorToneInfo mToneInfo = null;
    /**
     * Play state passed unchanged to each row along with mToneInfo; its meaning is left to the row
     * view.
     */
    private int mPlayState = 0;
    private ArrayList<VelvanorToneInfo> mToneList;
    private boolean mShowIndex = true;
	private boolean mShowOrder = true;
	private boolean mShowDelete = false;
	/**
	 * Passed to showDeleteBtn when delete buttons are on. It is 1 unless the three-argument
	 * constructor supplies another value.
	 */
	private int mApiType = 1;
	private OnDataClickListener mDataClickListener = null;
	
	public ToneListAdapter(Context context, ArrayList<VelvanorToneInfo> list) {
        mContext = context;
        mToneList = list;
    }

    public ToneListAdapter(Context context, ArrayList<VelvanorToneInfo> list, int type) {
        mContext = context;
        mToneList = list;
        mApiType = type;
    }

    public ArrayList<VelvanorToneInfo> getToneList() {
        return mToneList;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must trigger that
     * for the change to show.
     */
    public void setToneList(ArrayList<VelvanorToneInfo> list) {
        mToneList = list;
    }

    @Override
    public int getCount() {
        return (mToneList != null) ? mToneList.size() : 0;
    }

    public void setOnDataClickListener(OnDataClickListener listener) {
        mDataClickListener = listener;
    }

    public void setShowIndex(boolean show) {
        mShowIndex = show;
    }
    
	public void setShowOrder(boolean showOrder) {
		mShowOrder = showOrder;
	}

    public void setShowDelete(boolean showDelete) {
        mShowDelete = showDelete;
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
        this.notifyDataSetChanged();
    }

    @Override
    public void setPlayTone(VelvanorToneInfo info, int state) {
        // Sets the tone and state together and refreshes once, so rows never see a new tone with
        // an old state.
        mToneInfo = info;
        mPlayState = state;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return (mToneList != null) ? mToneList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = null;
        CommonViewHolder holder = null;
        // Each new row is a RingItemView that keeps its holder in its tag, so a recycled
        // convertView can be bound again without building a new view.
        if (convertView == null) {
            holder = new CommonViewHolder();
            retView = new RingItemView(mContext);
            holder.mView = retView;
            holder.mView.setTag(holder);
        } else {
            retView = convertView;
            holder = (CommonViewHolder) retView.getTag();
        }
        // getCount reports 0 while mToneList is null, so getView is only asked for positions
        // inside the list.
        VelvanorToneInfo info = mToneList.get(position);
        if (holder.mView instanceof RingItemView) {
            RingItemView itemView = (RingItemView) holder.mView;
            itemView.setToneInfo(info);
            itemView.showOrderBtn(mShowOrder);
            if (mShowDelete) {
                itemView.showDeleteBtn(mApiType);
            } else {
                // Hidden, yet keeping its place in the row.
                itemView.findViewById(R.id.ring_item_delete_iv).setVisibility(View.INVISIBLE);
            }
	        itemView.setCurrPlayingTone(mToneInfo, mPlayState);
			if (mShowIndex) {
	            // The index is hidden on the currently playing tone
	            itemView.showIndex(mToneInfo != info);
	            // The index is 1-based: the row at position 0 shows 1.
	            itemView.setIndex(position + 1);
	        } else {
	        	// mShowIndex is false on this branch, so this call hides the index.
	        	itemView.showIndex(mShowIndex);
	        }
            // The listener is set on every bind, so a recycled row always carries the adapter's
            // current listener.
            itemView.setOnDataClickListener(mDataClickListener);
        }

        return retView;
    }

}
