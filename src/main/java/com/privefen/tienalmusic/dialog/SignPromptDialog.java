/*
 * Shows a sign-in prompt dialog at 80% of the screen width, with a picture, an optional checkbox
 * labelled with the given info, a confirm button that opens LotteryActivity and a cancel button.
 * Each button click sets a flag that the dismiss listener reads. When info is non-empty, a
 * dismissal after a button click always sends the checkbox state through SetFlowSettingOperation.
 * A dismissal any other way sends it only if the box is ticked.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.privefen.tienalmusic.LotteryActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.http.operation.flow.SetFlowSettingOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class SignPromptDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private VelvanorTextView mBtnConfirm;
    private ImageButton mBtnCancel;
    private CheckBox mCheckBox;
    private VelvanorImageView mImageView;
    /**
     * Set by either button before dismiss runs, so onDismiss can tell a button dismissal from a
     * back press or an outside touch.
     */
    private boolean isClick = false;
    /**
     * A null or empty value both hides the checkbox and makes onDismiss return early, so no flow
     * setting is sent for a prompt without a checkbox.
     */
    private String info;

    public SignPromptDialog(Context context, String info, String imgPath) {
        super(context, R.style.style_dialog_transparent);
        setContentView(R.layout.dialog_sign_prompt);
        this.info = info;
        mBtnConfirm = findViewById(R.id.btn_signPrompt);
        mBtnCancel = findViewById(R.id.btn_signPrompt_cancel);
        mCheckBox = findViewById(R.id.cb_signPrompt);
        mImageView = findViewById(R.id.tv_signPrompt_title);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        if (TextUtils.isEmpty(info)){
            mCheckBox.setVisibility(View.GONE);
        } else {
            mCheckBox.setText(info);
        }
        mImageView.setImagePath(imgPath);

        DisplayMetrics dpy = context.getResources().getDisplayMetrics();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: a display 1080 pixels wide gives an 864-pixel dialog; the cast drops any
        // fraction.
        lp.width = (int) (dpy.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);

        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        isClick = true;
        switch (v.getId()) {
            case R.id.btn_signPrompt:
                // No break here: confirm falls through to the cancel case, so the dialog also
                // closes after the activity starts.
                getContext().startActivity(new Intent(getContext(), LotteryActivity.class));
            case R.id.btn_signPrompt_cancel:
                dismiss();
                break;
        }
    }

    private void cancelPrompt(boolean isCheck) {
        // The operation is built from the fixed string "false" and the checkbox state as a string,
        // then started.
        SetFlowSettingOperation operation = SetFlowSettingOperation.create("false", String.valueOf(isCheck));
        operation.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (TextUtils.isEmpty(info))
            return;
        if (isClick) {
            cancelPrompt(mCheckBox.isChecked());
        } else {
            // With no button click and an unticked box, nothing is sent.
            if (mCheckBox.isChecked()) {
                cancelPrompt(true);
            }
        }
    }

}
