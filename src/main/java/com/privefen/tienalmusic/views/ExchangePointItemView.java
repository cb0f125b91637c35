/*
 * Shows one commodity that can be exchanged for points: a title, a subtitle, an image and an
 * exchange button. setData fills the views and enables the button only when the member has enough
 * coins and points. Clicking the button passes the commodity last given to setData to the
 * registered listener. The bound fields are assigned by ButterKnife.bind during construction, so
 * setData can only be called after a constructor has run.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenlalin.api.dto.CommodityDto;
import cn.fenlalin.api.dto.MembershipPointDto;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class ExchangePointItemView extends LinearLayout {
    @BindView(R.id.iv_itemExchangePoint_point)
    VelvanorImageView ivPoint;
    @BindView(R.id.tv_itemExchangePoint_name)
    TextView tvName;
    @BindView(R.id.tv_itemExchangePoint_point)
    VelvanorTextView tvPoint;
    @BindView(R.id.bt_itemExchangePoint)
    Button btPoint;

    private OnDataClickListener onDataClickListener;

    public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
        this.onDataClickListener = onDataClickListener;
    }

    public ExchangePointItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExchangePointItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.item_exchange_point, this);
        ButterKnife.bind(this);
    }

    private CommodityDto mDto;

    /**
     * The text and image are always set, but the button state changes only when a membership
     * record is given.
     */
    public void setData(CommodityDto dto, MembershipPointDto membershipPoint) {
        mDto = dto;
        tvName.setText(mDto.getTitle());
        String subTitle = mDto.getSubTitle();
        // A '#' in the subtitle becomes a line break: "100#points" shows as "100" over "points".
        // Only the first two pieces are kept, so "a#b#c" shows "a" over "b".
        if (subTitle.contains("#")) {
            subTitle = subTitle.split("#", -1)[0] + "\n" + subTitle.split("#", -1)[1];
        }
        tvPoint.setText(subTitle);
        ivPoint.setImagePath(mDto.getImage());

        // With no membership record the button keeps whatever text and enabled state it already
        // has.
        if (membershipPoint == null)
            return;

        // Coins are checked before points, so a member short of both sees the coin message. Equal
        // amounts count as enough: 50 coins against a price of 50 passes.
        if (membershipPoint.getCoin() < mDto.getCoin()) {
            btPoint.setText(getResources().getString(R.string.coin_lack));
            btPoint.setEnabled(false);
            btPoint.setTextColor(getResources().getColor(R.color.gray));
        } else if (membershipPoint.getNumber() < mDto.getPoint()) {
            btPoint.setText(getResources().getString(R.string.point_exchange_lack));
            btPoint.setEnabled(false);
            btPoint.setTextColor(getResources().getColor(R.color.gray));
        } else {
            btPoint.setText(getResources().getString(R.string.point_exchange_now));
            btPoint.setTextColor(getResources().getColor(R.color.white));
            btPoint.setEnabled(true);
        }
    }

    /**
     * Runs only while the button is enabled, because a disabled view reports no clicks. The
     * position argument is always 0.
     */
    @OnClick(R.id.bt_itemExchangePoint)
    public void onViewClicked() {
        if (onDataClickListener != null)
            onDataClickListener.onDataClick(this, 0, mDto);
    }
}
