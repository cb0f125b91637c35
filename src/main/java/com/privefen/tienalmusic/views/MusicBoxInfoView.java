/*
 * Overlay panel showing a title and an info page in a web view, with a close button that hides it.
 * show slides the inner container up and fades the whole view in, becoming visible at once. hide
 * runs the exit slide and a fade-out, and only sets GONE when the container's exit animation ends.
 * The view is clickable, so touches on the backdrop stop here.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

public class MusicBoxInfoView extends FrameLayout{

    private View mContainer = null;
    private TextView mTitleTV = null;
    private VelvanorWebView mWebView = null;

    public MusicBoxInfoView(Context context, AttributeSet attrs){
        super(context, attrs);
        inflate(context, R.layout.musicbox_infoview, this);
        mContainer = findViewById(R.id.musicbox_info_container);

        findViewById(R.id.musicbox_info_close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        setClickable(true);

        mWebView = (VelvanorWebView)findViewById(R.id.musicbox_info_webview);
        // Web content loaded without its own charset is read as UTF-8.
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

        mTitleTV = (TextView)findViewById(R.id.musicbox_info_title_tv);
    }

    public void setInfo(String info) {
        mWebView.loadDataWithoutImage(info);
    }

    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    /**
     * Edits the container's current layout params in place and reapplies them; height is in pixels
     * or a ViewGroup.LayoutParams constant such as MATCH_PARENT.
     */
    public void setContainerHeight(int height) {
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        params.height = height;
        mContainer.setLayoutParams(params);
    }

    public void show() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_to_top);
        mContainer.startAnimation(anim);

        // The backdrop fades from 20% to full opacity over 200 ms while the container slides in.
        Animation bgAnim = new AlphaAnimation(0.2f,1);
        bgAnim.setDuration(200);
        startAnimation(bgAnim);

        setVisibility(View.VISIBLE);
    }

    public void hide() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_to_top_exit);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }
        });
        mContainer.startAnimation(anim);

        // The backdrop fades out over 400 ms, but visibility itself changes only when the
        // container's exit animation finishes.
        Animation bgAnim = new AlphaAnimation(1,0);
        bgAnim.setDuration(400);
        startAnimation(bgAnim);
    }
}
