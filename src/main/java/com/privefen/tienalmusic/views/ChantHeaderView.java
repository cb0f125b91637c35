/*
 * A frame layout that inflates the header layout and sets its image's height to 60% of the screen
 * width, so the header scales with the screen.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;

/**
 * 主播页面的headerview
 */

public class ChantHeaderView extends FrameLayout {
    //子view
    private ImageView mImageView=null;
    //子view的高

    private int height=0;
    public ChantHeaderView(Context context) {
        super(context);
        init();
    }

    public ChantHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChantHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.chant_header_view,this);
        mImageView=(ImageView)findViewById(R.id.chant_header_image);
        // height is still 0 here because field initialisers run before the constructor body. For
        // example, a 1080 px wide screen gives 648 px.
        if(height==0){
            height=(int)(Screen.getScreenWidth(getContext())*0.6f);
        }
        ViewGroup.LayoutParams layoutParams=mImageView.getLayoutParams();
        layoutParams.height=height;
        mImageView.setLayoutParams(layoutParams);
    }
}
