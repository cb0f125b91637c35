/*
 * Inflates a language picker into this frame and records the radio choice in mType. On the OK
 * button it either shows a tip toast when nothing is chosen, or passes the choice to the listener
 * and takes itself off screen. The listener is optional, and without one the view still dismisses.
 * Being clickable, the view takes touches that would otherwise fall through to views beneath it.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorRadioButton;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

/**
 * 点击语言选择后，弹出语言选择
 *
 */
public class MainLanguageView extends FrameLayout implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    /**
     * Callbacks come in order: onLanguageClick with 0 or 1, then onLanguageDismiss once the view
     * has left its parent.
     */
    public interface OnLanguageClickListener{
        void onLanguageClick(int language);
        void onLanguageDismiss();//消失
    }

    private OnLanguageClickListener mLanguageClickListener = null;
    private RadioGroup mRadioGroup = null;
    private int mType = -1;// -1 means nothing selected yet

    private VelvanorRadioButton mVelvanorRadioButton = null;

    public MainLanguageView(Context context){
        super(context);
        init();
    }

    public MainLanguageView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public MainLanguageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.main_language_view, this);

        findViewById(R.id.main_language_ok).setOnClickListener(this);

        mRadioGroup = (RadioGroup)findViewById(R.id.main_language_rg);
        mRadioGroup.setOnCheckedChangeListener(this);

        setClickable(true);
    }

    @Override
    public void onClick(View v){
        if(v.getId() == R.id.main_language_ok){
            if(mType == -1){
                VelvanorToast.makeText(getContext(), R.string.main_language_tip);
                return;
            }

            if(mLanguageClickListener != null){
                mLanguageClickListener.onLanguageClick(mType);
            }
            dismiss();
        }
    }

    /**
     * Hides the view, detaches it from its parent when there is one, then notifies, so the dismiss
     * callback runs after the view is gone.
     */
    private void dismiss(){
        setVisibility(View.GONE);
        if(getParent() instanceof ViewGroup){
            //Remove self
            ((ViewGroup)getParent()).removeView(this);
        }

        if(mLanguageClickListener != null){
            mLanguageClickListener.onLanguageDismiss();
        }
    }

    public void setLanguageClickListener(OnLanguageClickListener listener){
        mLanguageClickListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId){
        // The han button maps to 0, and any other id, including -1 from a cleared group, maps to
        // 1.
        if(checkedId == R.id.main_language_rb_han){
            mType = 0;
        }else{
            mType = 1;
        }
    }

}
