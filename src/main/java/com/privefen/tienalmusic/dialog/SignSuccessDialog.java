/*
 * Shows a sign-in success dialog at 80% of the screen width. Its confirm button opens
 * LotteryActivity and then closes the dialog, and its cancel button only closes it.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.privefen.tienalmusic.LotteryActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class SignSuccessDialog extends Dialog implements View.OnClickListener {

    private ImageButton mBtnConfirm;
    private VelvanorTextView mBtnCancel;

    public SignSuccessDialog(Context context) {
        super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_sign_success);
        mBtnConfirm = findViewById(R.id.btn_signSuccess);
        mBtnCancel = findViewById(R.id.btn_signSuccess_cancel);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);


        DisplayMetrics dpy = context.getResources().getDisplayMetrics();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is set, as a fraction of the display's pixel width; for example, 720
        // pixels give 576, and the height stays as the theme and layout set it.
        lp.width = (int) (dpy.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signSuccess:
                // Falls through into the cancel case, so dismiss runs right after the activity
                // starts.
                getContext().startActivity(new Intent(getContext(), LotteryActivity.class));
            case R.id.btn_signSuccess_cancel:
                dismiss();
                break;

        }
    }

}
