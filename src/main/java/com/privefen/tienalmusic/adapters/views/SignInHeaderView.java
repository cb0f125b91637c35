/*
 * Renders a monthly sign-in header: the current year and month, a sign-in count, a detail text, an
 * optional wheel image, and a DatePicker that draws an icon behind signed days. init builds
 * everything for the month taken from the current date. setData then fills the count, text, button
 * state and signed-day list from a SignInfo, and signSuccess adds today locally after a sign-in.
 * Both hand signedDates to the shared DPCManager singleton and invalidate the picker so the decor
 * is redrawn. Taps on the sign button go to the OnDataClickListener, and taps on the wheel image
 * open LotteryActivity.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.LotteryActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.SignInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.signdatepicker.DPCManager;
import com.privefen.tienalmusic.views.signdatepicker.DPDecor;
import com.privefen.tienalmusic.views.signdatepicker.DPMode;
import com.privefen.tienalmusic.views.signdatepicker.DatePicker;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;
import java.util.Date;

public class SignInHeaderView extends RelativeLayout implements View.OnClickListener {


    private DatePicker mDatepicker;
    private ListInfoView mListInfoView;
    private VelvanorImageView mImageView;
    private VelvanorTextView mVelvanorTextViewDate;
    private ImageView  mImageView1;
    private VelvanorTextView mVelvanorTextViewNum;
    private VelvanorTextView mBtnSign;
    private OnDataClickListener onDataClickListener;

    private DPCManager dpcManager;
    private SignInfo mSignInfo;
    /**
     * Today's date split on "-" and fixed when the view is built; init and signSuccess use index 0
     * as year, 1 as month and 2 as day.
     */
    private String[] time;
    /**
     * Signed days in year-month-day form without leading zeros, the form decode produces, handed
     * to DPCManager for the decor.
     */
    private ArrayList<String> signedDates;

    public SignInHeaderView(Context context) {
        super(context);
        init();
    }

    public SignInHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignInHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setOnDataClickListener(OnDataClickListener listener){
        onDataClickListener=listener;
    }


    private void init() {
        inflate(getContext(), R.layout.sign_in_header, this);

        mDatepicker = (DatePicker) findViewById(R.id.datePicker);
        mVelvanorTextViewDate= (VelvanorTextView) findViewById(R.id.tv_signIn_date);
        mBtnSign= (VelvanorTextView) findViewById(R.id.btn_signIn);
        mBtnSign.setOnClickListener(this);
        mVelvanorTextViewNum= (VelvanorTextView) findViewById(R.id.tv_signIn_num);
        mImageView1= (ImageView) findViewById(R.id.iv_signIn_1);
        mListInfoView= (ListInfoView) findViewById(R.id.listInfoView_signIn);
        mListInfoView.setTextColor(getResources().getColor(R.color.black));
        mImageView= (VelvanorImageView) findViewById(R.id.iv_signIn_2);
        mImageView.setOnClickListener(this);

        // Year and month come from this split, so the header and the picker show the month current
        // at construction and do not follow later dates.
        time=Common.converDayTime(new Date()).split("-");
        mVelvanorTextViewDate.setText(time[0]+getResources().getString(R.string.year)+time[1]+getResources().getString(R.string.month));
        // Shows 0 until setData supplies the record count.
        setSignInNum(0);

        dpcManager = DPCManager.getInstance();
        // DPCManager is reached through getInstance, so its date cache is cleared here to keep
        // days set by an earlier instance from showing.
        dpcManager.clearnDATE_CACHE();
        signedDates=new ArrayList<>();

        // Integer.valueOf drops a leading zero, so a month part of "03" opens month 3.
        mDatepicker.setDate(Integer.valueOf(time[0]), Integer.valueOf(time[1]));
        // Plain single-month display: no selection mode, no festival, today, holiday or deferred
        // marks, and no scrolling to other months.
        mDatepicker.setMode(DPMode.NONE);
        mDatepicker.setFestivalDisplay(false);
        mDatepicker.setTodayDisplay(false);
        mDatepicker.setHolidayDisplay(false);
        mDatepicker.setDeferredDisplay(false);
        mDatepicker.setIsScroll(false);
        mDatepicker.setIsSelChangeColor(true, getResources().getColor(R.color.black));

        mDatepicker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                // The bitmap returned by Common.big is centred on the day cell by offsetting half
                // its size; for a 60x60 result in a cell centred at (100,80) it is drawn at
                // (70,50).
                Bitmap bg_bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_sign_in);
                Bitmap big = Common.big(bg_bitmap, 1.5f, 1.5f);
                int drawable_w = big.getWidth();
                int drawable_h = big.getHeight();
                canvas.drawBitmap(big, rect.centerX()-(drawable_w/2), rect.centerY()-(drawable_h/2), null);

            }
        });



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The sign-in tap reaches the listener with position 0 and no data; without a listener
            // it is ignored.
            case R.id.btn_signIn:
                if(onDataClickListener!=null)
                    onDataClickListener.onDataClick(v,0,null);
                break;
            case R.id.iv_signIn_2:
                getContext().startActivity(new Intent(getContext(), LotteryActivity.class));
                break;

        }
    }


    /**
     * Marks today as signed without reloading data: the day is added to signedDates, the count is raised
     * by one and the button is disabled.
     */
    public void signSuccess(){
        // The cache is cleared before the list is handed over again, the same order setData uses.
        dpcManager.clearnDATE_CACHE();
        // Each leading zero is stripped to match decode's format, so month "03" and day "05" add
        // year-3-5.
        if (time[1].startsWith("0")&&time[2].startsWith("0")){
            signedDates.add(time[0]+"-"+time[1].substring(1,2)+"-"+time[2].substring(1,2));
        }else if (time[1].startsWith("0")){
            signedDates.add(time[0]+"-"+time[1].substring(1,2)+"-"+time[2]);
        }else if (time[2].startsWith("0")){
            signedDates.add(time[0]+"-"+time[1]+"-"+time[2].substring(1,2));
        }else{
            signedDates.add(time[0]+"-"+time[1]+"-"+time[2]);
        }

        dpcManager.setDecorBG(signedDates);
        // The count is the record count from the last setData plus one, so 5 records show 6;
        // mSignInfo is not changed, so a second call still shows 6, and before setData the count
        // is left as it was.
        if (mSignInfo!=null&&mSignInfo.listRecord!=null)
            setSignInNum(mSignInfo.listRecord.size()+1);
        mBtnSign.setEnabled(false);
        mBtnSign.setText(getResources().getString(R.string.sign_in_done));
        mDatepicker.invalidate();
    }


    private void setSignInNum(int num) {

        // The resource string is a format that takes the count as a string argument.
        mVelvanorTextViewNum.setText(String.format(getResources().getString(R.string.sign_in_num),num+""));

    }


    private void setListInfoText(String text){

        mListInfoView.setInfoText(text);
    }

    public void setData(SignInfo data) {
        this.mSignInfo=data;
        setSignInNum(data.listRecord.size());
        setListInfoText(data.detail);

        // Records are appended to signedDates without clearing it, so calling setData again repeats
        // earlier dates in the list.
        for(int i=0;i<data.listRecord.size();i++){
            String date= data.listRecord.get(i).date;
            signedDates.add(decode(date));
        }
        // Every wheel-type entry with a non-empty url sets the image, so the last such entry wins;
        // this method only ever makes the image visible and never hides it.
        if(data!=null&&data.listImg!=null)
        for (int i=0;i<data.listImg.size();i++){
            SignInfo.SignImg signImg= data.listImg.get(i);
            if(signImg!=null&&signImg.type.equals("wheel")&&!TextUtils.isEmpty(signImg.url)){
                mImageView.setImagePath(signImg.url);
                mImageView.setVisibility(VISIBLE);
            }
        }

        // Button text and enabled state follow isSignToday on every call, so new data saying not
        // signed undoes what signSuccess set.
        if(data.isSignToday){
            mBtnSign.setEnabled(false);
            mBtnSign.setText(getResources().getString(R.string.sign_in_done));
        }else{
            mBtnSign.setEnabled(true);
            mBtnSign.setText(getResources().getString(R.string.sign_in));
        }
        // Same clear-then-set order as signSuccess, followed by invalidate so the decor is redrawn
        // from the new list.
        dpcManager.clearnDATE_CACHE();
        dpcManager.setDecorBG(signedDates);
        mDatepicker.invalidate();
    }

    /**
     * Turns an eight-character yyyyMMdd string into year-month-day without leading zeros, for
     * example "20170305" becomes "2017-3-5". Any other length gives "", which is still added to
     * signedDates.
     */
    private String decode(String source){

        if(source.length()==8){
            String year=source.substring(0,4);
            String month=source.substring(4,6);
            String day=source.substring(6,8);
            if(month.startsWith("0")){
                month=month.substring(1,2);
            }
            if(day.startsWith("0")){
                day=day.substring(1,2);
            }

            return new StringBuffer(year).append("-").append(month).append("-").append(day).toString();
        }
        return "";
    }

}
