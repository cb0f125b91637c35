/*
 * An EditText that applies the application's shared typeface and adds extra top padding of a
 * quarter of the text size in pixels. The extra amount is recomputed whenever the text size
 * changes. setPadding adds it only when the requested top is below it.
 */
package com.privefen.tienalmusic.views.velvanor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.privefen.tienalmusic.VelvanorApplication;

public class VelvanorEditText extends EditText {
	
	private static float mTextSizeTemp;
	private static Typeface mTypeface;
	private static int mLanguage = -1;
	
	private int mVelvanorPaddingTop = 0;

	public VelvanorEditText(Context context) {
		super(context);
		initTextView(context);
	}

	public VelvanorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTextView(context);
	}

	public VelvanorEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTextView(context);
	}
	
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// a top padding below the extra amount gets the extra amount added
		if (top < mVelvanorPaddingTop){
			super.setPadding(left, top + mVelvanorPaddingTop, right, bottom);
		} else {
			super.setPadding(left, top, right, bottom);
		}
	}
	
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// For example, a 40px text size gives 10px; current padding is not reapplied here, so the
		// new amount only affects later setPadding calls.
		mVelvanorPaddingTop = (int)(getTextSize() / 4);
	}

	private void initTextView(Context context){
		// The typeface is created once and cached on the application; if creation returns null,
		// the default typeface stays.
		if (VelvanorApplication.mTypeface == null){
			VelvanorApplication.mTypeface = VelvanorApplication.getApplication().createTypeface();
		}
		if (VelvanorApplication.mTypeface != null){
			setTypeface(VelvanorApplication.mTypeface);
		}
		mVelvanorPaddingTop = (int)(getTextSize() / 4);
		// Calls super directly, skipping the override's threshold check, so the extra amount is
		// always added to the current top padding.
		super.setPadding(getPaddingLeft(), getPaddingTop() + mVelvanorPaddingTop, 
				getPaddingRight(), getPaddingBottom());
	}
}
