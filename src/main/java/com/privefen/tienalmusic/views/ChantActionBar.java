/*
 * A skinnable action bar with a row of tab-like radio buttons and a centre text. Both report
 * through one OnDataClickListener, and the second argument tells them apart: 0 for a tab change,
 * which carries the tab's text, and 1 for a tap on the centre text, which carries the popup. The
 * popup is built in onSizeChanged at the width of the centre text and takes the listener held at
 * that moment. So setOnDataClickListener has to run before the first layout for the popup's item
 * clicks to be reported.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

import java.util.ArrayList;

/**
 * 主播页面的actionbar
 */

public class ChantActionBar extends SkinRelativeLayout implements RadioGroup.OnCheckedChangeListener ,View.OnClickListener {
    private RadioGroup mRadioContainer;
    private VelvanorTextView mCategoryTextView = null;
    private OnDataClickListener onDataClickListener;
    /**
     * Stays null until onSizeChanged first runs, and onClick passes it on as it is.
     */
    private ChantPopupWindow mPopupWindow;

    private ArrayList<RadioButton> list=new ArrayList<>();
    private Context context;
    public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
        this.onDataClickListener = onDataClickListener;
    }

    public ChantActionBar(Context context) {
        super(context);
        init(context);
    }


    public ChantActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChantActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context=context;
        // Inflates straight into this view, so the findViewById calls below find the layout's
        // children.
        inflate(getContext(), R.layout.chant_action_bar, this);
        mCategoryTextView = (VelvanorTextView)findViewById(R.id.chant_actionbar_textview);
        mRadioContainer = (RadioGroup)findViewById(R.id.chant_actionbar_container);
        mCategoryTextView.setOnClickListener(this);



    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
      // Rebuilt on each size change from the centre text's measured width, so the popup matches
      // that width. A listener set after this point does not reach the current popup.
      mPopupWindow=new ChantPopupWindow(context,mCategoryTextView.getMeasuredWidth());
        mPopupWindow.setOnDataClickListener(onDataClickListener);
    }

    /**
     * 显示在中间。的text
     */
    public void setInfoText(String text){
        mCategoryTextView.setText(text);

    }

    /**
     * 添加中间的按钮
     */
    public void addActionButton(int[] stringIds){
        RadioButton radioButton;
        for(int i=0;i<stringIds.length;i++){
            radioButton=new RadioButton(getContext());
            // A null button drawable hides the radio circle, leaving the chant_rb background to
            // show the checked state.
            radioButton.setButtonDrawable(null);
            // The id equals the child index, which onCheckedChanged relies on when it calls
            // getChildAt(checkedId).
            radioButton.setId(i);
            radioButton.setTextColor(Color.WHITE);
            radioButton.setPadding(Screen.dip2px(getContext(),15),0,Screen.dip2px(getContext(),15),0);
            radioButton.setText(getContext().getResources().getString(stringIds[i]));
            radioButton.setBackgroundResource(R.drawable.chant_rb);
            RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin=Screen.dip2px(getContext(), 1);
            mRadioContainer.addView(radioButton,layoutParams);
        }
        ((RadioButton)mRadioContainer.getChildAt(0)).setChecked(true);
        mRadioContainer.setOnCheckedChangeListener(this);
    }

    @Override
    public void onThemeUpdate(boolean recreate) {
        // Called on a skin change to reapply the bar's background colour from the current skin.
        SkinAttrFactory.applyBackgroundColor(findViewById(R.id.chant_actionabr_main_container), R.color.top_action_bg_color);
    }

    /**
     * radiobutton的选中事件
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (onDataClickListener!=null){
            onDataClickListener.onDataClick(group.getChildAt(checkedId),0,((RadioButton)group.getChildAt(checkedId)).getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (onDataClickListener!=null){
            onDataClickListener.onDataClick(v,1,mPopupWindow);
        }
    }
}
