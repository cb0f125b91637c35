/*
 * Recycles each inflated row and keeps only its text view in the holder, so binding a row is a
 * single setText with the string at that position.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

/**
 * Plain list of strings, each shown in the single VelvanorTextView of the tienaltextlistitem layout.
 */
public class VelvanorTextListAdpter extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<String> mList = null;

    public VelvanorTextListAdpter(Context context, ArrayList<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, which keeps getView from reading it.
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mList != null) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = null;
        CommonViewHolder holder;
        if (null == convertView) {
            // Inflated with the parent but with attachToRoot false, so the layout params come from
            // the parent while the list itself adds the row.
            retView = LayoutInflater.from(mContext).inflate(R.layout.tienaltextlistitem, parent, false);
            holder = new CommonViewHolder();
            holder.mView = retView.findViewById(R.id.tienaltextlistitem_tv);
            retView.setTag(holder);
        } else {
            retView = convertView;
            holder = (CommonViewHolder) retView.getTag();
        }
        ((VelvanorTextView) holder.mView).setText(mList.get(position));
        return retView;
    }
}
