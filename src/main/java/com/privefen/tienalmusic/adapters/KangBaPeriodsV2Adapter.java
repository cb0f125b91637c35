/*
 * Shows a list of periods, one row per entry with its full title. The row at the current selection
 * index shows its icon in the focus text color; every other row hides the icon and uses the main
 * text color. The selection is only an index compared with each position in getView, so -1 or any
 * out-of-range value highlights no row.
 */
package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.KangBaPeriodsV2;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

public class KangBaPeriodsV2Adapter extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<KangBaPeriodsV2> mList = null;
    /**
     * Changing this does not redraw anything; the new highlight shows only when rows are next
     * bound, for example after notifyDataSetChanged.
     */
    private int mCurSelectIndex = -1;
    
    public KangBaPeriodsV2Adapter(Context context, ArrayList<KangBaPeriodsV2> list, int selectIdx) {
        this.mContext = context;
        this.mList = list;
        this.mCurSelectIndex = selectIdx;
    }

    public void setCurSelectIndex(int selectIdx) {
        this.mCurSelectIndex = selectIdx;
    }
    
    public int getCurSelectIndex() {
        return mCurSelectIndex;
    }
    
    @Override
    public int getCount() {
        // A null list shows as empty.
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated against the parent without attaching; the holder caches both child views so
            // recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.row, parent, false);
            holder = new ViewHolder();
            holder.mIV = (ImageView) convertView.findViewById(R.id.row_icon);
            holder.mTV = (VelvanorTextView) convertView.findViewById(R.id.row_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KangBaPeriodsV2 kbp = mList.get(position);
        
        // Both branches set the icon and the color because a recycled row may still carry the
        // other state.
        if (position == mCurSelectIndex) {
            holder.mIV.setVisibility(View.VISIBLE);
            holder.mTV.applyTextColor(R.color.style_focus_color);
        } else {
            holder.mIV.setVisibility(View.GONE);
            holder.mTV.applyTextColor(R.color.text_main_color);
        }
        holder.mTV.setText(kbp.getFullTitle());
        
        return convertView;
    }

    private static class ViewHolder {
        public ImageView mIV;
        public VelvanorTextView mTV;
    }
}
