/*
 * A clickable row with an image, a title and a description, which repaints its list selector on
 * theme changes. A click anywhere on the row reports action 0 with null data to the
 * OnDataClickListener, if one is set. setImageSize resizes the image view to a fixed square chosen
 * by Type.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.loader.SkinManager;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class ImageTextView extends SkinRelativeLayout implements IImageLoad {
    public enum Type {
        Normal,
        Big,
        Double
    }

    /**
     * Side lengths in dp, converted to pixels by Screen.dip2px in setImageSize.
     */
    public static final int ImageBigSize = 240;
    public static final int ImageNormalSize = 120;

    private VelvanorImageView mImageView;
    private VelvanorTextView mTextViewTitle;
    private VelvanorTextView mTextViewDes;
    private OnDataClickListener onDataClickListener;
    private Type mType=Type.Normal;
    /**
     * The selector type handed to SkinAttrFactory.applyListSelector; it is 0 throughout this
     * class.
     */
    private int mSelectorType = 0;
    public ImageTextView(Context context) {
        super(context);
        init();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onThemeUpdate(boolean isExternal) {
        SkinAttrFactory.applyListSelector(this, mSelectorType, isExternal);
    }

    private void init() {

        inflate(getContext(), R.layout.image_text, this);
        // Clickable is set so the row takes touches. The theme is applied once at construction,
        // using the current skin's external flag.
        this.setClickable(true);
        mImageView = (VelvanorImageView) findViewById(R.id.iv_imageText);
        mTextViewTitle = (VelvanorTextView) findViewById(R.id.tv_imageText_1);
        mTextViewDes = (VelvanorTextView) findViewById(R.id.tv_imageText_2);
        onThemeUpdate(SkinManager.getInstance().isExternalSkin());
        setDefaultImage();
        // The listener receives the clicked view, which is this row, as its source.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDataClickListener != null)
                    onDataClickListener.onDataClick(v, 0, null);
            }
        });
    }

    public void setOnDataClickListener(OnDataClickListener mList) {
        this.onDataClickListener = mList;
    }
    /**
     * Big gives a 240 dp square; Normal and Double both give 120 dp. The argument only sizes the
     * view and does not change the stored mode.
     */
    public void setImageSize(Type mType){
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        switch (mType){
            case Big:
                lp.width = Screen.dip2px(getContext(), ImageBigSize);
                lp.height = Screen.dip2px(getContext(), ImageBigSize);
                break;
            case Normal:
                lp.width = Screen.dip2px(getContext(), ImageNormalSize);
                lp.height = Screen.dip2px(getContext(), ImageNormalSize);
                break;
            case Double:
                lp.width = Screen.dip2px(getContext(), ImageNormalSize);
                lp.height = Screen.dip2px(getContext(), ImageNormalSize);
                break;
        }
        mImageView.setLayoutParams(lp);
    }

    /**
     * Stores the mode without resizing; setImageSize is what changes the image dimensions.
     */
    public void setMode(Type mType){
        this.mType = mType;
    }

    @Override
    public void loadImage() {

    }

    @Override
    public void setDefaultImage() {
        if (mImageView != null) {
            mImageView.clearImage();
        }
    }
}
