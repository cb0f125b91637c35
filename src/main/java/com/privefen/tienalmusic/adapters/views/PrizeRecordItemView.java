/*
 * Renders one row of a prize record list: participation date, award description and a status
 * button, or the list's header when asTitle is called instead of setData. setData stores the
 * record and picks the description and button background from it. A button tap hands that stored
 * record to the registered listener. asTitle writes header strings into the same three views and
 * makes the button background transparent.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;

/**
 * 奖品领取记录
 */
public class PrizeRecordItemView extends LinearLayout implements View.OnClickListener {
    private TextView tvDate,tvDes;
    private TextView btnAcquire;//领取奖品
    private OnDataClickListener onDataClickListener;
    private UserPrizeRecord mRecord;

    public PrizeRecordItemView(Context context) {
        super(context);
        init();
    }

    public PrizeRecordItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrizeRecordItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_prize_record, this);
        tvDate = (TextView) findViewById(R.id.tv_itemPrizeRecord_date);
        tvDes = (TextView) findViewById(R.id.tv_itemPrizeRecord_des);
        btnAcquire = (TextView) findViewById(R.id.btn_itemPrizeRecord);
        btnAcquire.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onDataClickListener != null) {
            onDataClickListener.onDataClick(v, 1, mRecord);
        }
    }

    public void setOnDataClickListener(OnDataClickListener l) {
        onDataClickListener = l;
    }

    public void setData(UserPrizeRecord record) {
        mRecord = record;
        // The record's date is a timestamp turned into display text by Common.stampToDate.
        tvDate.setText(Common.stampToDate(record.date));
        btnAcquire.setClickable(true);
        // For activity "2" a full stop is appended and then covered by a 30 dp square icon span:
        // for "ABC" the text is "ABC。" and the span runs from 3 to 4, drawing the icon in place of
        // the stop.
        if(record.activityId.equals("2")){
            // VIP 标记图标放在描述末尾
            Drawable drawable= getResources().getDrawable(R.drawable.icon_vip_mark);
            drawable.setBounds(0, 0, Screen.dip2px(getContext(),30),Screen.dip2px(getContext(),30));
            ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
            SpannableString spanString = new SpannableString(record.awardDesc+"。");
            int endIndex = record.awardDesc.length()+1;
            spanString.setSpan(imageSpan, endIndex-1, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDes.setText(spanString);
        }else{
            tvDes.setText(record.awardDesc);
        }

        btnAcquire.setEnabled(true);
        // Status is a numeric string; values other than 0 to 3 leave the button's previous
        // background in place, which matters when a row is reused.
        switch (Integer.valueOf(record.status)) {
            case 0://报名
                btnAcquire.setBackgroundResource(R.drawable.icon_sign_on);
                break;
            case 1://领取中
                btnAcquire.setBackgroundResource(R.drawable.icon_get_ing);
                break;
            case 2://领取成功
                btnAcquire.setBackgroundResource(R.drawable.icon_get_success);
                break;
            case 3://领取失败
                btnAcquire.setBackgroundResource(R.drawable.icon_get_fail);
                break;
        }
    }

    /**
     * 设置列表标题
     */
    public void asTitle() {
        tvDate.setText(getResources().getString(R.string.participation_time));
        tvDes.setText(getResources().getString(R.string.prize_record));
        btnAcquire.setBackgroundResource(R.color.transparent);
        btnAcquire.setText(getResources().getString(R.string.state));
    }
}
