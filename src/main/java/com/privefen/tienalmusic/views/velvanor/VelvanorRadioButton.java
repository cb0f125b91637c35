/*
 * Gives each radio button the app-wide typeface kept in VelvanorApplication, whichever constructor
 * runs.
 */
package com.privefen.tienalmusic.views.velvanor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.privefen.tienalmusic.VelvanorApplication;

public class VelvanorRadioButton extends RadioButton{

    public VelvanorRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextView(context);
    }

    public VelvanorRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextView(context);
    }

    public VelvanorRadioButton(Context context) {
        super(context);
        initTextView(context);
    }

    private void initTextView(Context context){
        // When no typeface is cached yet, setTypefaceAndLanguage is asked to load one first.
        if(VelvanorApplication.mTypeface == null){
            VelvanorApplication.getApplication().setTypefaceAndLanguage(1);
        }
        // Checked again because that load may still leave it null; in that case the button keeps
        // its default typeface.
        if(VelvanorApplication.mTypeface != null){
            this.setTypeface(VelvanorApplication.mTypeface);
        }
    }
}
