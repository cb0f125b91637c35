/*
 * Binds PublishTaskDto items from the inherited mDataList into GetPointItemView rows and passes
 * one shared click listener to each row on every bind.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.fenlalin.api.dto.PublishTaskDto;

import com.privefen.tienalmusic.SuperViewHolder;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.GetPointItemView;

public class TaskListAdapter extends ListBaseAdapter<PublishTaskDto> {
    private Context context;
    private OnDataClickListener onDataClickListener;

    public TaskListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setOnDataClickListener(OnDataClickListener listener){
        onDataClickListener = listener;
    }

    @Override
    public View getLayoutIdByViewType(ViewGroup parent, int viewType) {
        // Every view type gets the same GetPointItemView, since viewType is ignored.
        return new GetPointItemView(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        GetPointItemView itemView = (GetPointItemView)holder.itemView;
        // The listener is set on each bind because row views are reused, and the listener may be
        // replaced after rows exist.
        itemView.setOnDataClickListener(onDataClickListener);
        itemView.setData(mDataList.get(position));
    }
}
