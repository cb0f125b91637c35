package com.privefen.tienalmusic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.fenlalin.api.dto.MembershipPointDetailDto;

import com.privefen.tienalmusic.SuperViewHolder;
import com.privefen.tienalmusic.views.PointRecordItemView;

import java.util.Collection;
import java.util.List;

/**
 * Point records, one PointRecordItemView per MembershipPointDetailDto.
 */
public class PointDetailRecordAdapter extends ListBaseAdapter<MembershipPointDetailDto> {

    public PointDetailRecordAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list itself (when it is a List), so the caller refills it in place and
     * only notifies.
     */
    @Override
    public void setDataList(Collection<MembershipPointDetailDto> list) {
        if (list instanceof List) {
            // The caller's list is kept, so its later changes show once notifyDataSetChanged is
            // called.
            mDataList = (List<MembershipPointDetailDto>) list;
            notifyDataSetChanged();
        } else {
            // Other collections go through the base class.
            super.setDataList(list);
        }
    }

    @Override
    public View getLayoutIdByViewType(ViewGroup parent, int viewType) {
        return new PointRecordItemView(mContext);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        PointRecordItemView itemView = (PointRecordItemView) holder.itemView;
        itemView.setData(mDataList.get(position));
    }
}
