/*
 * Row holder for RecyclerView that looks up each child view by id on first request and caches it
 * in a SparseArray, so later getView calls for the same row skip findViewById.
 */
package com.privefen.tienalmusic;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * @Description 通用的扩展性强的ViewHolder
 */

public class SuperViewHolder extends RecyclerView.ViewHolder {

    // 缓存已查找过的子控件
    private SparseArray<View> views;

    public SuperViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
