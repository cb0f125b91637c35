/*
 * Shows an icon with a title line and a subtitle line, styled from XML attributes when the view is
 * inflated. setData with strings fills the text but only stores the icon path. The image is
 * fetched only when loadImage is called through IImageLoad, so callers decide when loading
 * happens. Any object can also be attached with setData and read back later with getData.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class Icon2LineItemView extends FrameLayout implements IImageLoad {

    /**
     * Holds an arbitrary object for the caller. Its value never affects what is drawn.
     */
    private Object mObject = null;

    private VelvanorImageView mImageView;
    private TextView mTitleTextView;
    private TextView mSubTextView;

    /**
     * Stores the path for a later loadImage call and is null until setData supplies one.
     */
    private String mImagePath = null;

    public Icon2LineItemView(Context context) {
        super(context);

        init(null);
    }

    public Icon2LineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public Icon2LineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    /**
     * The three child views are looked up before the attributes are applied, because every
     * attribute below writes to one of them.
     */
    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.icon2lineitemview, this);
        mImageView = (VelvanorImageView) findViewById(R.id.icon2lineitem_iv);
        mTitleTextView = (TextView) findViewById(R.id.icon2lineitem_title_tv);
        mSubTextView = (TextView) findViewById(R.id.icon2lineitem_sub_tv);
        // Views created in code have no attributes, so they keep the layout's own colors, sizes,
        // text and icon.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.VelvanorIcon2Line);
            int value;

            // The title color is white when unset.
            value = a.getColor(R.styleable.VelvanorIcon2Line_vi2_titleColor, 0xffffffff);
            mTitleTextView.setTextColor(value);

            // 0 means the attribute is unset, and then the layout's text size is kept. A set value
            // is applied in raw pixels, such as 42 px.
            value = a.getDimensionPixelSize(R.styleable.VelvanorIcon2Line_vi2_titleSize, 0);
            if (value > 0) {
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }

            String text = a.getString(R.styleable.VelvanorIcon2Line_vi2_title);
            if (text != null) {
                mTitleTextView.setText(text);
            }

            // The subtitle also defaults to opaque white when no color is given.
            value = a.getColor(R.styleable.VelvanorIcon2Line_vi2_subTextColor, 0xffffffff);
            mSubTextView.setTextColor(value);

            value = a.getDimensionPixelSize(R.styleable.VelvanorIcon2Line_vi2_subTextSize, 0);
            if (value > 0) {
                mSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }

            text = a.getString(R.styleable.VelvanorIcon2Line_vi2_subText);
            if (text != null) {
                mSubTextView.setText(text);
            }

            // Without an icon attribute the image is cleared, so no leftover image is shown.
            Drawable drawable = a.getDrawable(R.styleable.VelvanorIcon2Line_vi2_icon);
            if (drawable != null) {
                mImageView.setImageDrawable(drawable);
            } else {
                setDefaultImage();
            }
        }
    }

    /**
     * Only stores the object; the displayed text and image are unchanged.
     */
    public void setData(Object object) {
        mObject = object;
    }

    /**
     * A null title or subtitle keeps the current text. The icon path is stored even when null and
     * is not loaded until loadImage runs.
     */
    public void setData(String titleText, String subText, String iconPath) {
        if (titleText != null) {
            mTitleTextView.setText(titleText);
        }

        if (subText != null) {
            mSubTextView.setText(subText);
        }

        // A later loadImage shows this path, so a new path takes effect only after another
        // loadImage call.
        mImagePath = iconPath;
    }

    /**
     * Pushes the stored path into the image view. A null path is passed on as it is.
     */
    @Override
    public void loadImage() {
        mImageView.setImagePath(mImagePath);
    }

    @Override
    public void setDefaultImage() {
        if (mImageView != null)
            mImageView.clearImage();
    }

    public Object getData() {
        return mObject;
    }
}
