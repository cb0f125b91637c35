/*
 * Builds the header of a lottery screen. It holds a prize wheel, a scrolling line of recent prize
 * records, the rules text, the participant count, up to three of the user's own prize records, and
 * a prompt whose tail opens VipOrderActivity. init wires the children and the styled prompt once,
 * and setData fills everything from a LotteryInfo. The host drives the wheel through rotation and
 * releases it with destroy. Clicks from the wheel, the record rows and the more button all reach
 * one OnDataClickListener, with the button using action code 2.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VipOrderActivity;
import com.privefen.tienalmusic.data.LotteryInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.MarqueeText;
import com.privefen.tienalmusic.views.TurnPlateView;

import java.util.List;

public class LotteryHeaderView extends RelativeLayout implements View.OnClickListener {

    private TurnPlateView mTurnPlateView;
    private MarqueeText mTextViewTurnText;
    private ListInfoView mListInfoView;
    private PrizeRecordItemView mPrizeItemView1;
    private PrizeRecordItemView mPrizeItemView2;
    private PrizeRecordItemView mPrizeItemView3;
    private TextView mTextViewCount;
    private TextView mTextViewDes;
    private TextView mBtnMore;

    /**
     * Kept here for the more button; the same listener is also handed to the wheel and the record
     * rows.
     */
    private OnDataClickListener onDataClickListener;

    public LotteryHeaderView(Context context) {
        super(context);
        init();
    }

    public LotteryHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Relies on init having run in the constructor, because it forwards the listener to child
     * views found there. A later call replaces the listener on all four children.
     */
    public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
        this.onDataClickListener = onDataClickListener;
        mTurnPlateView.setOnDataClickListener(onDataClickListener);
        mPrizeItemView1.setOnDataClickListener(onDataClickListener);
        mPrizeItemView2.setOnDataClickListener(onDataClickListener);
        mPrizeItemView3.setOnDataClickListener(onDataClickListener);
    }

    private void init() {
        inflate(getContext(), R.layout.lottery_header, this);
        mTurnPlateView = (TurnPlateView) findViewById(R.id.turnPlateView);
        mTextViewTurnText = (MarqueeText) findViewById(R.id.tv_lottery_turnText);
        mListInfoView = (ListInfoView) findViewById(R.id.listInfoView_lottery);
        mPrizeItemView1 = (PrizeRecordItemView) findViewById(R.id.prizeRecord_lotteryHeader_1);
        mPrizeItemView2 = (PrizeRecordItemView) findViewById(R.id.prizeRecord_lotteryHeader_2);
        mPrizeItemView3 = (PrizeRecordItemView) findViewById(R.id.prizeRecord_lotteryHeader_3);
        mTextViewCount = (TextView) findViewById(R.id.tv_lottery_count);
        mTextViewDes = (TextView) findViewById(R.id.tv_lottery_des);
        mBtnMore = (TextView) findViewById(R.id.btn_lottery_more);
        mBtnMore.setOnClickListener(this);

        // The rules block gets a transparent background resource and white text.
        mListInfoView.setBackground(R.color.transparent);
        mListInfoView.setTextColor(Color.WHITE);

        String part1 = getResources().getString(R.string.lottery_prompt1);
        String part2 = getResources().getString(R.string.lottery_prompt2);
        // The prompt is the two strings joined, and every span covers only part2, from
        // part1.length() to the end. For example, lengths 10 and 4 style characters 10 to 13.
        SpannableString sp = new SpannableString(part1 + part2);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff6e02"));
        // A size of 16 with dip set to true means 16 density-independent pixels rather than raw
        // pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);

        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LotteryHeaderView.this.getContext().startActivity(new Intent(LotteryHeaderView.this.getContext(), VipOrderActivity.class));
            }
        };
        sp.setSpan(cs, part1.length(), part1.length() + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(fcs, part1.length(), part1.length() + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(ass, part1.length(), part1.length() + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextViewDes.setText(sp);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps on the text.
        mTextViewDes.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setData(LotteryInfo data) {
        // VIP users do not see the upgrade prompt and everyone else does; this is re-checked on
        // every setData call.
        if (VelvanorApplication.getApplication().isVipUser()) {
            mTextViewDes.setVisibility(GONE);
        } else {
            mTextViewDes.setVisibility(VISIBLE);
        }
        // data, listPrizeRecord and listUserRecord are dereferenced directly, so none of them may
        // be null. joinCount is converted to a string before formatting, so lottery_count needs a
        // string placeholder.
        String userCount = String.format(getResources().getString(R.string.lottery_count), "" + data.joinCount);
        mTextViewCount.setText(userCount);
        StringBuffer stringBuffer = new StringBuffer();
        // Each record is followed by eight spaces, including after the last one, to separate
        // entries in the marquee; an empty list gives empty text.
        for (int i = 0; i < data.listPrizeRecord.size(); i++) {
            stringBuffer.append(data.listPrizeRecord.get(i));
            stringBuffer.append("        ");
        }
        mTextViewTurnText.setText(stringBuffer.toString());
        mListInfoView.setInfoText(data.describe);
        mTurnPlateView.setPlateImg(data.wheelImg);
        List<UserPrizeRecord> listUserRecord = data.listUserRecord;
        // Shows as many record rows as there are records, up to three. Rows beyond the list size
        // are hidden, and records past the third are ignored.
        if (listUserRecord.size() == 0) {
            mPrizeItemView1.setVisibility(GONE);
            mPrizeItemView2.setVisibility(GONE);
            mPrizeItemView3.setVisibility(GONE);
        } else if (listUserRecord.size() == 1) {
            mPrizeItemView1.setData(listUserRecord.get(0));
            mPrizeItemView1.setVisibility(VISIBLE);
            mPrizeItemView2.setVisibility(GONE);
            mPrizeItemView3.setVisibility(GONE);
        } else if (listUserRecord.size() == 2) {
            mPrizeItemView1.setData(listUserRecord.get(0));
            mPrizeItemView2.setData(listUserRecord.get(1));
            mPrizeItemView1.setVisibility(VISIBLE);
            mPrizeItemView2.setVisibility(VISIBLE);
            mPrizeItemView3.setVisibility(GONE);
        } else if (listUserRecord.size() >= 3) {
            mPrizeItemView1.setData(listUserRecord.get(0));
            mPrizeItemView2.setData(listUserRecord.get(1));
            mPrizeItemView3.setData(listUserRecord.get(2));
            mPrizeItemView1.setVisibility(VISIBLE);
            mPrizeItemView2.setVisibility(VISIBLE);
            mPrizeItemView3.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the more button registers this view as its click handler; with no listener set, the
        // tap does nothing.
        if (id == R.id.btn_lottery_more) {//更多抽奖记录
            if (onDataClickListener != null) {
                onDataClickListener.onDataClick(v, 2, null);
            }
        }
    }

    /**
     * Delegates to the wheel; position and wheelCount are passed through unchanged.
     */
    public void rotation(int position, int wheelCount) {
        mTurnPlateView.rotate(position, wheelCount);
    }

    /**
     * Only the wheel receives a teardown call.
     */
    public void destroy() {
        mTurnPlateView.destroy();
    }
}
