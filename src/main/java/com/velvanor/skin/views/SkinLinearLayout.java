/*
 * Abstract LinearLayout base that registers with the skin module when attached to a window,
 * applying the current skin at once through the subclass's onThemeUpdate, and unregisters when
 * detached.
 */
package com.velvanor.skin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velvanor.skin.listener.ISkinUpdate;
import com.velvanor.skin.util.SkinAttrFactory;

/**
 * 根布局为LinearLayout时，替换根布局为该类并实现onThemeUpdate方法
 */
public abstract class SkinLinearLayout extends LinearLayout implements ISkinUpdate{
    public SkinLinearLayout(Context context) {
        super(context);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        SkinAttrFactory.attachToSkinAndApply(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching undoes the registration made in onAttachedToWindow, so a view added to a
        // window again registers again.
        SkinAttrFactory.detachFromSkin(this);
        super.onDetachedFromWindow();
    }
}
