/*
 * Lays out a horizontal, full-width row of ExchangePointItemView children, one per commodity, each
 * half the screen wide. The click listener must be set before setData, because it is handed to
 * each child only as that child is created; a listener set afterwards reaches none of the existing
 * children.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.fenlalin.api.dto.CommodityDto;
import cn.fenlalin.api.dto.MembershipPointDto;

import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.List;

public class ExchangePointItemGroupView extends LinearLayout {
    public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
        this.onDataClickListener = onDataClickListener;
    }

    private OnDataClickListener onDataClickListener;

    public ExchangePointItemGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExchangePointItemGroupView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends one child per list entry after any children already present, and an empty list adds
     * nothing. The same membership point record goes to every child, so each decides its own
     * button state.
     */
    public void setData(List<CommodityDto> data, MembershipPointDto membershipPointDto) {
        int width = Screen.getScreenWidth(getContext());
        for (int i = 0; i < data.size(); i++) {
            ExchangePointItemView exchangePointItemView = new ExchangePointItemView(getContext());
            exchangePointItemView.setData(data.get(i), membershipPointDto);
            // Each child is half the screen width in pixels: a 1080 px wide screen gives 540 px
            // per item, so two items fill the row.
            addView(exchangePointItemView, width / 2, LayoutParams.WRAP_CONTENT);
            if (onDataClickListener != null)
                exchangePointItemView.setOnDataClickListener(onDataClickListener);
        }
    }

}
