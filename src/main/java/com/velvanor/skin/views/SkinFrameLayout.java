/*
 * Abstract FrameLayout base that ties skin updates to the window lifecycle: attaching to a window
 * registers the layout and calls onThemeUpdate with the current skin, and detaching unregisters
 * it.
 */
package com.velvanor.skin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velvanor.skin.listener.ISkinUpdate;
import com.velvanor.skin.util.SkinAttrFactory;

public abstract class SkinFrameLayout extends FrameLayout implements ISkinUpdate {
    public SkinFrameLayout(Context context) {
        super(context);
    }

    public SkinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs before the superclass attach, so the skin is applied before the view's own attach
        // handling.
        SkinAttrFactory.attachToSkinAndApply(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinAttrFactory.detachFromSkin(this);
        super.onDetachedFromWindow();
    }
}
