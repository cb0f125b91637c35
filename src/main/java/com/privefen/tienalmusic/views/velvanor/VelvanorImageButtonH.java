/*
 * Builds a centered image-and-label button by inflating R.layout.imagebutton_h into this
 * RelativeLayout, then applies text size, text color, text, image source and spacing read from XML
 * attributes. The two children are looked up once in init and kept in fields, and every setter
 * afterwards forwards to one of them. applyImageAndTextColor hands the image and text color to the
 * skin library's inflater factory when one exists for the context, and otherwise sets them
 * directly from app resources.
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

public class VelvanorImageButtonH extends RelativeLayout implements ISkinImageHelper, ISkinTextHelper {

    /**
     * Filled by init from the inflated layout; each public setter depends on these being found
     * there.
     */
    private ImageView imageView = null;
    private VelvanorTextView textView = null;

    public VelvanorImageButtonH(Context context) {
        super(context);
        init(context, null);
    }

    public VelvanorImageButtonH(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    public VelvanorImageButtonH(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context, attr);
    }

    private void init(Context context, AttributeSet attr){
        LayoutInflater.from(context).inflate(R.layout.imagebutton_h, this);
        // Set after the superclass constructor has applied any XML padding, so left and right
        // become main_page_padding and top and bottom are forced to 0.
        int padding = this.getResources().getDimensionPixelSize(R.dimen.main_page_padding);
        this.setPadding(padding, 0, padding, 0);

        imageView = (ImageView) this.findViewById(R.id.imagebutton_h_iv);
        textView = (VelvanorTextView) this.findViewById(R.id.imagebutton_h_tv);

        if(attr != null){
            // TypedArrays are pooled, so each one is recycled before the variable is reused for
            // the next obtainStyledAttributes call.
            TypedArray array = context.obtainStyledAttributes(attr, AttrUtils.IMAGE_TEXT_ATTRS);

            // indices 0..2 of IMAGE_TEXT_ATTRS: text size, text color, text
            int textSize = array.getDimensionPixelSize(0, 0);
            // An absent attribute reads as 0 and is skipped, leaving the layout's own size; the
            // value is already in pixels, hence COMPLEX_UNIT_PX.
            if(textSize > 0){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            int textColor = array.getColor(1, 0);
            // 0 doubles as "not set", so a fully transparent color given in XML is skipped too.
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
            if(d != null){
                imageView.setImageDrawable(d);
            }
            array.recycle();

            array = context.obtainStyledAttributes(attr, R.styleable.VelvanorImageButton);
            // -1 marks the attribute as absent; a spacing of 8px, for example, becomes an 8px left
            // margin on the label.
            int margin = array.getDimensionPixelSize(R.styleable.VelvanorImageButton_vib_spacing, -1);
            if(margin != -1){
                setHorizontalSpace(margin);
            }
            array.recycle();
        }

        this.setGravity(Gravity.CENTER);
    }

    private void setHorizontalSpace(int space){
        // The cast requires the label's parent in imagebutton_h to be a LinearLayout; setMargins
        // replaces all four margins, so top, right and bottom become 0.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        lp.setMargins(space, 0, 0, 0);
        textView.setLayoutParams(lp);
    }

    /**
     * Changes one side while keeping the other three, which lets callers adjust the horizontal
     * padding that init overwrote.
     */
    public void setPaddingLeft(int left){
        setPadding(left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setPaddingRight(int right){
        setPadding(getPaddingLeft(), getPaddingTop(), right, getPaddingBottom());
    }

    public void setText(int resid){
        textView.setText((resid));
    }
    public void setText(String text){
        textView.setText(text);
    }

    /**
     * Passes no unit, so the label's one-argument setTextSize decides how size is read, whereas
     * the R and V buttons state pixels explicitly.
     */
    public void setTextSize(int size){
        textView.setTextSize(size);
    }

    /**
     * Implements the text helper interface's color setter by forwarding to the label.
     */
    @Override
    public void setTextColor(int color){
        textView.setTextColor(color);
    }

    public void setImageResource(int resid){
        imageView.setImageResource(resid);
    }

    /**
     * Implements the image helper interface; a null drawable is passed on to the ImageView as is.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * With a factory, both resource ids are registered under the attribute names src and textColor
     * instead of being applied here; without one, textColorId is resolved through the context's
     * resources, which throws Resources.NotFoundException for an unknown id.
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
}
