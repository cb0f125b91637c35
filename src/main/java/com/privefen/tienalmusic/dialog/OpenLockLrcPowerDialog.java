/*
 * Builds a confirm dialog that is 90% of the screen wide, with a title and an OK button; the
 * cancel button stays hidden until a setCancelbtn overload shows it. The listener-only setters
 * store a callback that onClick runs before it dismisses the dialog. The text-and-listener setters
 * instead put the given listener on the button itself, so that button then bypasses onClick and no
 * longer dismisses the dialog on its own. Every setter returns this so calls can be chained.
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

public class OpenLockLrcPowerDialog extends Dialog implements View.OnClickListener{

    VelvanorTextView mOkTV = null, mCancelTV = null;
    private View.OnClickListener mOkClickListener = null, mCancelClickListener = null;

    public OpenLockLrcPowerDialog(Context context, String titleText){
        super(context, R.style.style_dialog);
        setContentView(R.layout.lock_lrc_dialog);

        mOkTV = (VelvanorTextView)findViewById(R.id.lockdlg_ok_btn);
        mCancelTV = (VelvanorTextView)findViewById(R.id.lockdlg_cancel_btn);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // The width is 90% of the screen, so a 1080 px wide screen gives (int) 972.0 = 972 px.
        lp.width = (int) (metrics.widthPixels * 0.9);
        win.setAttributes(lp);
        ((TextView)findViewById(R.id.lockdlg_title_tv)).setText(titleText);
        mOkTV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
        // Hides both the divider and the cancel button, so a new dialog shows only OK.
        showCancelButton(false);
    }

    public OpenLockLrcPowerDialog(Context context){
        this(context, context.getString(R.string.lock_lrc_dlg_title));
    }

    public OpenLockLrcPowerDialog setModalStyle(){
        setCanceledOnTouchOutside(false);
        return this;
    }

    private void showCancelButton(boolean isShow){
        findViewById(R.id.lockdlg_divide).setVisibility(isShow ? View.VISIBLE : View.GONE);
        mCancelTV.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public OpenLockLrcPowerDialog setOkbtn(String str, View.OnClickListener l){
        mOkTV.setVisibility(View.VISIBLE);
        mOkTV.setText(str);
        // A non-null listener replaces this dialog as the button's click handler, while a null one
        // keeps onClick and its dismiss.
        if(l != null)
            mOkTV.setOnClickListener(l);
        return this;
    }
    public OpenLockLrcPowerDialog setCancelbtn(String str, View.OnClickListener l){
        showCancelButton(true);
        mCancelTV.setText(str);
        if(l != null)
            mCancelTV.setOnClickListener(l);
        return this;
    }
    public OpenLockLrcPowerDialog setOkbtn(View.OnClickListener l){
        mOkTV.setVisibility(View.VISIBLE);
        // Stored rather than set on the view so that onClick can run it and then dismiss the
        // dialog.
        mOkClickListener = l;
        return this;
    }
    public OpenLockLrcPowerDialog setCancelbtn(View.OnClickListener l){
        showCancelButton(true);
        mCancelClickListener = l;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses only after any stored callback has run, so the callback sees the
        // dialog still showing.
        switch(v.getId()){
            case R.id.lockdlg_cancel_btn:
                if(null != mCancelClickListener) mCancelClickListener.onClick(v);
                dismiss();
                break;
            case R.id.lockdlg_ok_btn:
                if(null != mOkClickListener) mOkClickListener.onClick(v);
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

}
