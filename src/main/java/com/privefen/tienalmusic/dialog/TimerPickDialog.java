/*
 * Shows a 90%-width dialog with two cyclic wheels built from numeric adapters starting at 0, for
 * hours up to 12 and minutes up to 59. The chosen values are read back through getHour and getMin.
 * Only the OK button shows at first; either cancel setter reveals the cancel button and its
 * divider. Button clicks go through this dialog's onClick, which runs the stored listener and then
 * dismisses. A setter given text and a non-null listener instead attaches that listener directly
 * to the button, which replaces this handling.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.wheelview.NumericWheelAdapter;
import com.privefen.tienalmusic.views.wheelview.WheelView;

public class TimerPickDialog extends Dialog implements View.OnClickListener {
    VelvanorTextView mOkTV = null;
    VelvanorTextView mCancelTV = null;
    private WheelView mHourWheel = null;
    private WheelView mMinWheel = null;
    private View.OnClickListener mOkClickListener = null;
    private View.OnClickListener mCancelClickListener = null;

    public TimerPickDialog(Context context, String title) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_timer_pick);

        mOkTV = findViewById(R.id.timerdlg_ok_btn);
        mCancelTV = findViewById(R.id.timerdlg_cancel_btn);

        DisplayMetrics dpy = context.getResources().getDisplayMetrics();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (dpy.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);

        TextView titleTV = (TextView) findViewById(R.id.timerdlg_title_tv);
        titleTV.setText(title);

        mOkTV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);

        // Hidden by default, so a plain time picker shows only the OK button.
        showCancelButton(false);

        mHourWheel = (WheelView) findViewById(R.id.timerdlg_hour_wheel);
        NumericWheelAdapter adapter = new NumericWheelAdapter(0, 12);
        mHourWheel.setAdapter(adapter);
        mHourWheel.setCyclic(true);
        mHourWheel.setCurrentItem(0);
        mHourWheel.setLabel("时");
        mHourWheel.TEXT_SIZE = getContext().getResources().getDimensionPixelSize(R.dimen.sp15);

        mMinWheel = (WheelView) findViewById(R.id.timerdlg_min_wheel);
        // The "%02d" format pads minutes to two digits, so 5 is shown as 05.
        adapter = new NumericWheelAdapter(0, 59, "%02d");
        mMinWheel.setAdapter(adapter);
        mMinWheel.setCyclic(true);
        mMinWheel.setCurrentItem(0);
        mMinWheel.setLabel("分");
        mMinWheel.TEXT_SIZE = getContext().getResources().getDimensionPixelSize(R.dimen.sp15);
    }

    public TimerPickDialog(Context context) {
        this(context, context.getString(R.string.prompt));
    }

    public TimerPickDialog setModalStyle() {
        setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * Returns the selected item's index; because the hour adapter starts at 0, the index equals
     * the hour shown, for example item 7 is hour 7.
     */
    public int getHour() {
        return mHourWheel.getCurrentItem();
    }

    /**
     * Like getHour, the index is the minute value because the minute adapter also starts at 0; the
     * item shown as 07 returns 7.
     */
    public int getMin() {
        return mMinWheel.getCurrentItem();
    }

    private void showCancelButton(boolean isShow) {
        findViewById(R.id.timerdlg_divide).setVisibility(isShow ? View.VISIBLE : View.GONE);
        mCancelTV.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A non-null listener replaces this dialog's onClick on the OK button, so that click bypasses
     * mOkClickListener and no longer dismisses; null only changes the text.
     */
    public TimerPickDialog setOkbtn(String text, View.OnClickListener clickListener) {
        mOkTV.setVisibility(View.VISIBLE);
        mOkTV.setText(text);
        if (clickListener != null) {
            mOkTV.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * Works like the OK variant, but first makes the cancel button and its divider visible.
     */
    public TimerPickDialog setCancelbtn(String text, View.OnClickListener clickListener) {
        showCancelButton(true);
        mCancelTV.setText(text);
        if (clickListener != null) {
            mCancelTV.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * Keeps the dialog's own handler on the button, so the stored listener runs and then the
     * dialog dismisses.
     */
    public TimerPickDialog setOkbtn(View.OnClickListener clickListener) {
        mOkTV.setVisibility(View.VISIBLE);
        this.mOkClickListener = clickListener;
        return this;
    }

    public TimerPickDialog setCancelbtn(View.OnClickListener clickListener) {
        showCancelButton(true);
        this.mCancelClickListener = clickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each stored listener runs before dismiss, so it can read getHour and getMin while
            // the dialog is still showing.
            case R.id.timerdlg_cancel_btn:
                if (mCancelClickListener != null)
                    mCancelClickListener.onClick(v);
                dismiss();
                break;
            case R.id.timerdlg_ok_btn:
                if (mOkClickListener != null)
                    mOkClickListener.onClick(v);
                dismiss();
                break;
            // Any other view wired to this listener only dismisses.
            default:
                dismiss();
                break;

        }

    }
}
