/*
 * Abstract RelativeLayout base that registers with the skin module on window attach, applying the
 * current skin at once through the subclass's onThemeUpdate, and unregisters on detach.
 */
package com.velvanor.skin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velvanor.skin.listener.ISkinUpdate;
import com.velvanor.skin.util.SkinAttrFactory;

public abstract class SkinRelativeLayout extends RelativeLayout implements ISkinUpdate {
    public SkinRelativeLayout(Context context) {
        super(context);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration happens on every attach, so a layout moved between windows is registered
        // and themed again each time.
        SkinAttrFactory.attachToSkinAndApply(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinAttrFactory.detachFromSkin(this);
        super.onDetachedFromWindow();
    }
}
