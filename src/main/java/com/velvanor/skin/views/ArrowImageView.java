/*
 * An ImageView that keeps showing the right-arrow drawable of the active skin. It registers with
 * the skin module while attached to a window, which also applies the current skin at once, and
 * unregisters when detached.
 */
package com.velvanor.skin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.velvanor.skin.listener.ISkinUpdate;
import com.velvanor.skin.util.SkinAttrFactory;

public class ArrowImageView extends ImageView implements ISkinUpdate {
    public ArrowImageView(Context context) {
        super(context);
    }

    public ArrowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        SkinAttrFactory.attachToSkinAndApply(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinAttrFactory.detachFromSkin(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeUpdate(boolean isExternalSkin) {
        // Resolves the arrow again for the chosen skin; if the lookup yields null, the previous
        // image stays.
        SkinAttrFactory.applyImageRes(this, R.drawable.ic_right_arrow, isExternalSkin);
    }
}
