/*
 * Base RecyclerView adapter over a List of items. Subclasses supply the item view for each view
 * type and bind each position, and may also handle partial binds with payloads. The class owns the
 * data list and follows every change to it with the matching RecyclerView notification.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.privefen.tienalmusic.SuperViewHolder;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    protected int mSize = -1;
    /**
     * -1 means the row count follows the list size. Any other value is reported as the count
     * whatever the list holds; for example, setSize(3) with 10 items shows 3 rows.
     */
    protected List<T> mDataList = new ArrayList<>();

    protected OnDataClickListener onDataClickListener;
    public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
        this.onDataClickListener = onDataClickListener;
    }

    public ListBaseAdapter(Context context) {
        this.mContext = context;
    }

    public abstract View getLayoutIdByViewType(ViewGroup parent, int viewType);

    @Override
    public SuperViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new SuperViewHolder(getLayoutIdByViewType(parent, viewType));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list asks for a full bind. Otherwise the payload hook runs, which does
        // nothing unless overridden.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
    }

    @Override
    public int getItemCount() {
        return mSize == -1 ? mDataList.size() : mSize;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(Collection<T> list) {
        // Copying first keeps the data when the caller passes getDataList() itself, since clear()
        // would otherwise empty that list before the add.
        List<T> items = new ArrayList<>(list);
        mDataList.clear();
        mDataList.addAll(items);
        notifyDataSetChanged();
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public void addAll(Collection<T> list) {
        int lastIndex = mDataList.size();
        // An empty collection leaves the list unchanged: addAll returns false and no insert is
        // notified.
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void remove(int pos) {
        mDataList.remove(pos);
        // Rows after the removed one move down one place, so they are rebound. For example,
        // removing index 2 from 5 items leaves 4 and rebinds positions 2 and 3.
        notifyItemRemoved(pos);
        if (pos != getDataList().size()) { // 如果移除的是最后一个，忽略
            notifyItemRangeChanged(pos, mDataList.size() - pos);
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
