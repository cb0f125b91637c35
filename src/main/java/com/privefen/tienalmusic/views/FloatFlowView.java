/*
 * Shows a floating 50 dp square sign-in button. Tapping it opens the login screen when no user id
 * is stored, and otherwise opens the sign-in screen.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.SignInActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.Screen;

/**
 * float sign view
 */

public class FloatFlowView extends RelativeLayout implements View.OnClickListener {
    /**
     * Created in code rather than inflated from a layout; every constructor calls init, so it
     * always exists.
     */
    private ImageButton mImageButton;
    public FloatFlowView(Context context) {
        super(context);
        init();
    }

    public FloatFlowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatFlowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mImageButton = new ImageButton(getContext());
        mImageButton.setBackgroundResource(R.drawable.icon_flow_sign);
        mImageButton.setOnClickListener(this);

        // dip2px converts the 50 dp size to pixels for the current screen density, so the button
        // keeps the same physical size on different screens.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Screen.dip2px(getContext(),50),Screen.dip2px(getContext(),50));
        addView(mImageButton,params);
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty treats both null and "" as empty, so a user id that was never set also
        // sends the user to login.
        if(TextUtils.isEmpty(VelvanorApplication.USERID)){
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        }else
            getContext().startActivity(new Intent(getContext(), SignInActivity.class));
    }
}
