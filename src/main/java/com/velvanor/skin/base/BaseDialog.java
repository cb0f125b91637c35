/*
 * A Dialog subclass that adds no behaviour: its three constructors pass the context, theme
 * resource id or cancel settings straight to Dialog.
 */
package com.velvanor.skin.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
