/*
 * Wraps one sign-in image in one of two layouts chosen by the constructor's type: TypeImage uses
 * sigin_imageview_2 and TypeMore uses sigin_imageview. setData only stores the SignImg; the
 * picture changes when loadImage is called, which shows the url or clears the image when no info
 * was set. Taps on the image reach the OnDataClickListener with position 99 and the stored
 * SignImg.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.SignInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class SignInImageView  extends LinearLayout implements IImageLoad {

    public static final int TypeMore=1;
    public static final int TypeImage=2;
    public VelvanorImageView mImageView;
    /**
     * Defaults to TypeMore, but the only constructor overwrites it before init runs.
     */
    private int type=1;
    private SignInfo.SignImg info;
    private OnDataClickListener onDataClickListener;

    public SignInImageView(Context context, int type) {
        super(context);
        this.type=type;
        init();
    }


    private void init() {

        // Any type other than TypeImage or TypeMore inflates no layout.
        if(type==TypeImage)
            inflate(getContext(), R.layout.sigin_imageview_2, this);
        else if(type==TypeMore)
            inflate(getContext(), R.layout.sigin_imageview, this);

        mImageView = (VelvanorImageView) findViewById(R.id.imageview);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDataClickListener!=null)
                    onDataClickListener.onDataClick(v,99,info);
            }
        });
    }

    public VelvanorImageView getmImageView() {
        return mImageView;
    }


    public int getType() {
        return type;
    }

    public void setData(SignInfo.SignImg info){
        this.info=info;


    }


    @Override
    public void loadImage() {
        if(info!=null)
        mImageView.setImagePath(info.url);
        else
        mImageView.clearImage();
    }

    @Override
    public void setDefaultImage() {
        mImageView.clearImage();
    }

    public void setOnDataClickListener(OnDataClickListener listener){
        this.onDataClickListener=listener;

    }
}
