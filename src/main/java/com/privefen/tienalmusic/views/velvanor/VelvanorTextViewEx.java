/*
 * Wraps a TextView with the application's shared typeface and a top padding extra of one quarter
 * of the text size. The layout style picks a main or thin color mode, and in that mode the view
 * registers with SkinManager while attached and is recolored through setTheme. The static color
 * caches here are separate from VelvanorTextView's, so each class resolves theme colors on its
 * own. applyTextColor here does not touch the mode, and there is no method that clears it.
 */
package com.privefen.tienalmusic.views.velvanor;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.velvanor.skin.listener.IThemeChanged;
import com.velvanor.skin.loader.SkinInflaterFactory;
import com.velvanor.skin.loader.SkinManager;

/**
 * Same behavior as VelvanorTextView, except applyTextColor keeps the current color theme.
 */
public class VelvanorTextViewEx extends TextView implements IThemeChanged{
	private int mVelvanorPaddingTop = 0;
	private boolean mAddPadding = false;
	public static final int COLOR_THEME_NONE = 0;
	public static final int COLOR_THEME_MAIN = 1;
	public static final int COLOR_THEME_THIN = 2;
	private int mColorTheme = COLOR_THEME_NONE;
	public VelvanorTextViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Edit mode skips every step that needs the running application or SkinManager.
		if(!isInEditMode())
			initTextView(context, attrs);
	}

	public VelvanorTextViewEx(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VelvanorTextViewEx(Context context) {
		this(context, null);
	}
	
	private void initAttr(Context context, AttributeSet attrs){
		// Modes are read only for views inflated with attributes inside an activity SkinManager
		// reports as skinnable. A true skin enable attribute keeps the view in the plain mode.
		if(attrs !=null && SkinManager.getInstance().isInSkinChangeActivity(context)){
			if(attrs.getAttributeBooleanValue("http://schemas.android.com/android/skin", "enable", false)){
				return ;
			}
			final int count = attrs.getAttributeCount();
			for(int i = 0; i < count; ++i){
				final String attrName = attrs.getAttributeName(i);
				final String attrValue = attrs.getAttributeValue(i);
				// The first style attribute with a main or thin prefix fixes the mode; other
				// styles leave it unchanged.
				if(attrName.equals("style")){
					if(attrValue.startsWith("@style/style_textView_main")){
						mColorTheme = COLOR_THEME_MAIN;
						return;
					}else if(attrValue.startsWith("@style/style_textView_thin")){
						mColorTheme = COLOR_THEME_THIN;
						return;
					}
				}
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(mColorTheme != COLOR_THEME_NONE){
			SkinManager.getInstance().removeThemeView(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The mode checked on attach must match the one checked on detach, or the view stays on
		// SkinManager's list.
		if(mColorTheme != COLOR_THEME_NONE){
			SkinManager.getInstance().addThemeView(this);
			setTheme(getContext().getTheme(), SkinManager.getInstance().getCurrThemeResId());
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// A top below the extra is taken as lacking it: with an extra of 8, top 0 becomes 8, while
		// top 9 stays 9.
		if(top < mVelvanorPaddingTop){
            super.setPadding(left, mVelvanorPaddingTop+top, right, bottom);			
		}else{
			super.setPadding(left, top, right, bottom);
		}
	}
				
	public void setVelvanorPadding(int left, int top, int right, int bottom) {
    	mVelvanorPaddingTop = 0;
        super.setPadding(left, top, right, bottom);
	}
	
	public void setVelvanorPaddingTop(int top) {
		// Zeroing the extra makes this top exact, and later setPadding calls keep tops as given.
		mVelvanorPaddingTop = 0;
        super.setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
	}

	@Override
	public void setTextSize (int unit, float size){
		super.setTextSize(unit, size);
		// A 16sp size at 48px gives an extra of 12. The current padding is not changed until
		// setPadding or resetPadding runs.
		mVelvanorPaddingTop = (int) (getTextSize()/4.0f);
	}
	
	private static float mTextSizeTemp;
	private void initTextViewEx(Context context){
		if(VelvanorApplication.mLanguage == 1){
			if(VelvanorApplication.mTypeface == null)
				VelvanorApplication.getApplication().setTypefaceAndLanguage(1);
			if(VelvanorApplication.mTypeface != null)
				setTypeface(VelvanorApplication.mTypeface);

		}
	}

	private void initTextView(Context context, AttributeSet attrs) {
		if(VelvanorApplication.mTypeface == null){
			VelvanorApplication.mTypeface = VelvanorApplication.getApplication().createTypeface();
		}
		if(VelvanorApplication.mTypeface != null)
			setTypeface(VelvanorApplication.mTypeface);
    	mVelvanorPaddingTop = (int) (getTextSize()/4.0f);
        // Goes through super so the extra is added once to the inflated top padding, rather than
        // through the override's threshold test.
        super.setPadding(getPaddingLeft(), mVelvanorPaddingTop+getPaddingTop(), getPaddingRight(), getPaddingBottom());		
        
		initAttr(context, attrs);
	}

	public void resetPadding(){
        // The top becomes exactly the extra, with any other top padding dropped.
        super.setPadding(getPaddingLeft(), mVelvanorPaddingTop, getPaddingRight(), getPaddingBottom());
	}
	
	private static int mainTextColor = -1;
	private static int thinTextColor = -1;
	private static int currThemeId = -1;
	@Override
	public void setTheme(Resources.Theme theme, int themeId) {
		// The -1 sentinel equals opaque white, so a white theme color is never kept and is
		// resolved on each call.
		if(currThemeId != themeId){
			currThemeId = themeId;
			mainTextColor = -1;
			thinTextColor = -1;
		}
		if(mColorTheme == COLOR_THEME_MAIN){
			if(mainTextColor == -1){
				mainTextColor = getThemeStyleTextColor(theme, themeId, mColorTheme);
			}
			setTextColor(mainTextColor);
		}else if(mColorTheme == COLOR_THEME_THIN){
			if(thinTextColor == -1){
				thinTextColor = getThemeStyleTextColor(theme, themeId, mColorTheme);
			}
			setTextColor(thinTextColor);
		}
	}
	
	private int getThemeStyleTextColor(Resources.Theme theme, int themeId, int colorTheme) {
		if(colorTheme == COLOR_THEME_NONE)
			return Color.WHITE;
		if (theme == null) {
			theme = getContext().getTheme();
		}
		if (theme == null) 
			return Color.WHITE;
		final TypedValue value = new TypedValue();
		// The theme attribute given by themeId points to a style, and main_textColor or
		// thin_textColor is read from it; a missing entry yields 0.
		theme.resolveAttribute(themeId, value, true);
		TypedArray a = null;
		if(colorTheme == COLOR_THEME_MAIN){
	        int[] textStyleFromTheme = new int[] { R.attr.main_textColor};
			a = getContext().obtainStyledAttributes(value.resourceId, textStyleFromTheme);
		}else{
	        int[] textStyleFromTheme = new int[] { R.attr.thin_textColor};
			a = getContext().obtainStyledAttributes(value.resourceId, textStyleFromTheme);
		}
		
		if (a != null) {
			int textColor = a.getColor(0, 0);
			a.recycle();
			return textColor;
		}
		return Color.WHITE;
	}
	
	/**
	 * Because the mode stays as it was, a themed view can have this color replaced by setTheme on
	 * attach or on the next theme change.
	 */
	public void applyTextColor(int colorId){
		SkinInflaterFactory skinInflaterFactory = SkinManager.getInstance().getSkinInflaterFactory(getContext());
		if(skinInflaterFactory != null){
			skinInflaterFactory.dynamicAddSkinEnableView(getContext(), this, "textColor", colorId, true);
		}
		else
			setTextColor(getResources().getColor(colorId));
	}

	
}
