/*
 * Builds a centered image-and-label button from R.layout.imagebutton_v and reads text size, text
 * color, text, image source and a vertical spacing from XML attributes during init. The spacing
 * becomes a top margin on the label, separating it from whatever sits above it in the layout.
 * Setters forward to the two children found in init, and applyImage and applyImageAndTextColor
 * defer to the skin library's inflater factory when one is available for the context.
 */
package com.privefen.tienalmusic.views.velvanor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.tools.AttrUtils;
import com.velvanor.skin.loader.SkinInflaterFactory;
import com.velvanor.skin.loader.SkinManager;
import com.velvanor.skin.views.helper.ISkinImageHelper;
import com.velvanor.skin.views.helper.ISkinTextHelper;

public class VelvanorImageButtonV extends RelativeLayout implements ISkinImageHelper, ISkinTextHelper {

    private ImageView imageView = null;
    private VelvanorTextView textView = null;

    public VelvanorImageButtonV(Context context) {
        super(context);
        init(context, null);
    }

    public VelvanorImageButtonV(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    public VelvanorImageButtonV(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context, attr);
    }

    private void init(Context context, AttributeSet attr){
        this.setGravity(Gravity.CENTER);
        // Inflation attaches the layout's views to this RelativeLayout, so the lookups below must
        // come after it.
        LayoutInflater.from(context).inflate(R.layout.imagebutton_v, this);
        imageView = (ImageView) this.findViewById(R.id.imagebutton_iv);
        textView = (VelvanorTextView) this.findViewById(R.id.imagebutton_tv);

        if(attr != null){
            // Three TypedArrays are obtained one after another, and each is recycled before the
            // variable is reused.
            TypedArray array = context.obtainStyledAttributes(attr, AttrUtils.IMAGE_TEXT_ATTRS);

            // indices 0..2 of IMAGE_TEXT_ATTRS: text size, text color, text
            int textSize = array.getDimensionPixelSize(0, 0);
            // 0 means absent and is skipped; the pixel value is applied with COMPLEX_UNIT_PX so it
            // is not scaled again.
            if(textSize > 0){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            int textColor = array.getColor(1, 0);
            // A transparent color of 0 cannot be told apart from unset and is skipped.
            if(textColor != 0){
                textView.setTextColor(textColor);
            }

            String text = array.getString(2);
            if(text != null){
                textView.setText(text);
            }

            array.recycle();

            array = context.obtainStyledAttributes(attr, new int[]{android.R.attr.src});
            Drawable d = array.getDrawable(0);
            // Without android:src the layout's own image stays.
            if(d != null){
                imageView.setImageDrawable(d);
            }
            array.recycle();

            array = context.obtainStyledAttributes(attr, R.styleable.VelvanorImageButton);
            // -1 means not set.
            int margin = array.getDimensionPixelSize(R.styleable.VelvanorImageButton_vib_verticalSpacing, -1);
            // This check reads vib_verticalSpacing rather than vib_spacing; for example 10px gives
            // the label a 10px top margin.
            if(margin != -1){
                setVerticalSpace(margin);
            }
            array.recycle();
        }

        this.setGravity(Gravity.CENTER);
    }

    /**
     * Needs the label's parent in imagebutton_v to be a LinearLayout, and setMargins resets left,
     * right and bottom to 0.
     */
    public void setVerticalSpace(int space){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        lp.setMargins(0, space, 0, 0);
        textView.setLayoutParams(lp);
    }

    public void setText(int resid){
        textView.setText(resid);
    }
    public void setText(String text){
        textView.setText(text);
    }

    /**
     * Size is taken as raw pixels, so 36 means 36 device pixels on any screen density.
     */
    public void setTextSize(int size){
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextColor(int color){
        textView.setTextColor(color);
    }

    /**
     * Registers src with the skin factory when one exists; otherwise the image resource is set
     * directly.
     */
    public void applyImage(int src){
        SkinInflaterFactory f = SkinManager.getInstance().getSkinInflaterFactory(getContext());
        if(f != null){
            f.dynamicAddSkinEnableView(getContext(), this, "src", src, true);
        }else{
            setImageResource(src);
        }
    }

    /**
     * Without a factory, textColorId goes through the context's resources, which throw
     * Resources.NotFoundException for an unknown id.
     */
    public void applyImageAndTextColor(int src, int textColorId){
        SkinInflaterFactory f = SkinManager.getInstance().getSkinInflaterFactory(getContext());
        if(f != null){
            f.dynamicAddSkinEnableView(getContext(), this, "src", src, true);
            f.dynamicAddSkinEnableView(getContext(), this, "textColor", textColorId, true);
        }else{
            setImageResource(src);
            setTextColor(getContext().getResources().getColor(textColorId));
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Private; outside callers use applyImage or setImageDrawable.
     */
    private void setImageResource(int resid) {
        imageView.setImageResource(resid);
    }
}
