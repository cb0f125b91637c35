/*
 * Shows a message dialog at 90% of the screen width with a title, a body text and one cancel
 * button. The two-argument constructor uses the prompt string as the title. The setters return the
 * dialog for chaining. One setter replaces the cancel button's click listener outright. The other
 * stores a listener that onClick calls before dismissing.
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

public class SkinDowningDialog extends Dialog implements View.OnClickListener {

    VelvanorTextView mCancelTV = null;
    private TextView mTextView = null;
    private View.OnClickListener mOkClickListener = null;
    private View.OnClickListener mCancelClickListener = null;

    public SkinDowningDialog(Context context, String title, String body) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_skin_downing);
        mCancelTV = findViewById(R.id.skindlg_cancel_btn);

        DisplayMetrics dpy = context.getResources().getDisplayMetrics();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: a display 1080 pixels wide gives a 972-pixel dialog.
        lp.width = (int) (dpy.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);

        TextView titleTV = (TextView) findViewById(R.id.skindlg_title_tv);
        titleTV.setText(title);

        mCancelTV.setOnClickListener(this);

        mTextView = (TextView) findViewById(R.id.skindlg_tv);
        mTextView.setText(body);
    }

    public SkinDowningDialog(Context context, String body) {
        this(context, context.getString(R.string.prompt), body);
    }

    /**
     * Touches outside the window no longer close it; the dialog stays cancelable, so the back key
     * still can.
     */
    public SkinDowningDialog setModalStyle() {
        setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * A non-null listener replaces this dialog's own onClick on the button, so that click no
     * longer calls mCancelClickListener or dismisses; a null listener keeps the default handling
     * and only changes the text.
     */
    public SkinDowningDialog setCancelbtn(String text, View.OnClickListener clickListener) {
        mCancelTV.setText(text);
        if (clickListener != null) {
            mCancelTV.setOnClickListener(clickListener);
        }
        return this;
    }

    public SkinDowningDialog setCancelbtn(View.OnClickListener clickListener) {
        this.mCancelClickListener = clickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The stored listener runs before dismiss, while the dialog is still showing.
            case R.id.skindlg_cancel_btn:
                if (mCancelClickListener != null)
                    mCancelClickListener.onClick(v);
                dismiss();
                break;
            // Any other view wired to this listener just closes the dialog.
            default:
                dismiss();
                break;
        }

    }
}
