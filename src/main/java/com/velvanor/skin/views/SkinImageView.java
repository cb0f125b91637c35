/*
 * An ImageView whose setImageResource, when its context has a skin inflater factory, hands the
 * resource id to that factory as a "src" attribute instead of setting the image directly.
 */
package com.velvanor.skin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvanor.skin.loader.SkinInflaterFactory;
import com.velvanor.skin.loader.SkinManager;

public class SkinImageView extends ImageView {
    public SkinImageView(Context context) {
        super(context);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setImageResource(int resId) {
        SkinInflaterFactory factory = SkinManager.getInstance().getSkinInflaterFactory(getContext());
        // Without a factory for this context, it falls back to the plain ImageView behaviour.
        if(factory != null) {
            factory.dynamicAddSkinEnableView(getContext(), this, "src", resId, true);
        } else {
            super.setImageResource(resId);
        }
    }
}
