/*
 * A header built from its layout with an image on top and a ListInfoView that shows description
 * text. On construction the image gets a fixed height of 60% of the screen width, and setDescribe
 * forwards text into the info view.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;

public class RecordHeaderView extends FrameLayout {
    private ListInfoView mListInfoView;
    private ImageView mImageView = null;

    private int height = 0;
    public RecordHeaderView(Context context) {
        super(context);
        init();
    }

    public RecordHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.record_header_view, this);

        mImageView = (ImageView)findViewById(R.id.baibian_image);

        mListInfoView = (ListInfoView)findViewById(R.id.listInfoView);


        // height is still 0 when init runs from a constructor, so this branch always runs; e.g. a
        // 1080 px wide screen gives (int)(1080 * 0.6) = 648 px.
        if(height ==0){
            height =(int)( Screen.getScreenWidth(getContext())*0.6f);
        }

        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.height = height;
        mImageView.setLayoutParams(params);

    }



    public void setDescribe(String descText) {
        mListInfoView.setInfoText(descText);
    }
}
