/*
 * Builds a centered image-and-label button from R.layout.imagebutton_r, reading text size, text
 * color, text, image source and a horizontal spacing from XML attributes in init. Its children use
 * the ids imagebutton_iv and imagebutton_tv, the same ids VelvanorImageButtonV uses, and all
 * setters forward to them. Images and text colors set through applyImage or applyImageAndTextColor
 * go to the skin library's inflater factory when one exists for the context, and otherwise
 * straight to the children from app resources.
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

/**
 * Same shape as VelvanorImageButtonH but inflated from R.layout.imagebutton_r, without the forced
 * padding.
 */
public class VelvanorImageButtonR extends RelativeLayout implements ISkinImageHelper, ISkinTextHelper {

    private ImageView imageView = null;
    private VelvanorTextView textView = null;

    public VelvanorImageButtonR(Context context) {
        super(context);
        init(context, null);
    }

    public VelvanorImageButtonR(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    public VelvanorImageButtonR(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context, attr);
    }

    private void init(Context context, AttributeSet attr){
        this.setGravity(Gravity.CENTER);
        // Inflation attaches the layout's views to this RelativeLayout, so the findViewById calls
        // must follow it.
        LayoutInflater.from(context).inflate(R.layout.imagebutton_r, this);
        imageView = (ImageView) this.findViewById(R.id.imagebutton_iv);
        textView = (VelvanorTextView) this.findViewById(R.id.imagebutton_tv);

        if(attr != null){
            // Three TypedArrays are obtained in turn, covering the shared image-text attrs,
            // android:src and the VelvanorImageButton styleable, and each is recycled before the
            // variable is reused.
            TypedArray array = context.obtainStyledAttributes(attr, AttrUtils.IMAGE_TEXT_ATTRS);

            // indices 0..2 of IMAGE_TEXT_ATTRS: text size, text color, text
            int textSize = array.getDimensionPixelSize(0, 0);
            // A missing size reads as 0 and is skipped, as is any negative value, so the layout's
            // size stays.
            if(textSize > 0){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            int textColor = array.getColor(1, 0);
            // 0 stands for unset, so an explicitly transparent color is not applied.
            if(textColor != 0){
                textView.setTextColor(textColor);
            }

            String text = array.getString(2);
            // Only a present attribute overwrites the label text that comes from the layout.
            if(text != null){
                textView.setText(text);
            }

            array.recycle();

            array = context.obtainStyledAttributes(attr, new int[]{android.R.attr.src});
            Drawable d = array.getDrawable(0);
            // Without android:src the layout's own image remains.
            if(d != null){
                imageView.setImageDrawable(d);
            }
            array.recycle();

            array = context.obtainStyledAttributes(attr, R.styleable.VelvanorImageButton);
            // -1 means not set.
            int margin = array.getDimensionPixelSize(R.styleable.VelvanorImageButton_vib_spacing, -1);
            if(margin != -1){
                setHorizontalSpace(margin);
            }
            array.recycle();
        }
    }

    /**
     * Public, so callers can change the gap after inflation; the cast needs the label's parent in
     * imagebutton_r to be a LinearLayout, and 12 yields margins (12, 0, 0, 0), zeroing the other
     * three sides.
     */
    public void setHorizontalSpace(int space) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        lp.setMargins(space, 0, 0, 0);
        textView.setLayoutParams(lp);
    }

    public void setText(int resid){
        textView.setText(resid);
    }

    public void setText(String text){
        textView.setText(text);
    }

    public void setTextSize(int size){
        // The argument is a size in pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextColor(int color){
        textView.setTextColor(color);
    }

    /**
     * Same split as applyImageAndTextColor but for the image alone: src is registered with the
     * skin factory if there is one, otherwise the drawable is set directly.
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
     * Without a factory, textColorId is resolved to a color int through the context's resources,
     * which throws Resources.NotFoundException for an unknown id.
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

    /**
     * Implements the image helper interface by forwarding to the ImageView, null included.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Private, so outside code sets images by drawable or through applyImage.
     */
    private void setImageResource(int resid) {
        imageView.setImageResource(resid);
    }
}
