/*
 * A TextView that uses one shared typeface from VelvanorApplication and pads its top by a quarter
 * of its text size. Construction sets the font and the padding, then reads the layout attributes
 * to pick a color mode. A view in the main or thin mode joins SkinManager's theme list while
 * attached and gets its text color from setTheme. setTheme keeps one resolved color per mode in
 * static fields shared by every instance. applyTextColor and restColorTheme put the view back in
 * the plain mode, where theme changes leave its color alone.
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

public class VelvanorTextView extends TextView implements IThemeChanged{
	private int mVelvanorPaddingTop = 0;
	private boolean mAddPadding = false;
	public static final int COLOR_THEME_NONE = 0;
	public static final int COLOR_THEME_MAIN = 1;
	public static final int COLOR_THEME_THIN = 2;
	private int mColorTheme = COLOR_THEME_NONE;
	public VelvanorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In edit mode the view keeps the plain TextView look: no typeface, no extra padding and
		// no color mode.
		if(!isInEditMode())
			initTextView(context, attrs);
	}

	public VelvanorTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VelvanorTextView(Context context) {
		this(context, null);
	}
	
	private void initAttr(Context context, AttributeSet attrs){
		// A view gets a color mode only when inflated from attributes in an activity SkinManager
		// treats as skinnable. If the skin namespace's enable attribute is true, the view stays
		// plain. Otherwise the first style with a main or thin prefix decides the mode.
		if(attrs !=null && SkinManager.getInstance().isInSkinChangeActivity(context)){
			if(attrs.getAttributeBooleanValue("http://schemas.android.com/android/skin", "enable", false)){
				return ;
			}
			final int count = attrs.getAttributeCount();
			for(int i = 0; i < count; ++i){
				final String attrName = attrs.getAttributeName(i);
				final String attrValue = attrs.getAttributeValue(i);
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
		// Adding and removing are both gated on the mode, so the mode must be set before attach
		// for the view to get theme updates.
		if(mColorTheme != COLOR_THEME_NONE){
			SkinManager.getInstance().removeThemeView(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(mColorTheme != COLOR_THEME_NONE){
			SkinManager.getInstance().addThemeView(this);
			// Applying the current theme here colors the view at once, without waiting for the
			// next theme change.
			setTheme(getContext().getTheme(), SkinManager.getInstance().getCurrThemeResId());
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Any top below the extra padding gets the extra added; a top at or above it is taken as
		// already including it. With mVelvanorPaddingTop 10, top 4 becomes 14 but top 12 stays 12.
		if(top < mVelvanorPaddingTop){
            super.setPadding(left, mVelvanorPaddingTop+top, right, bottom);			
		}else{
			super.setPadding(left, top, right, bottom);
		}
	}
				
	/**
	 * With the extra cleared, later setPadding calls keep their tops as given, and resetPadding
	 * sets a top of 0, until setTextSize computes the extra again.
	 */
	public void setVelvanorPadding(int left, int top, int right, int bottom) {
    	mVelvanorPaddingTop = 0;
        super.setPadding(left, top, right, bottom);
	}
	
	public void setVelvanorPaddingTop(int top) {
		mVelvanorPaddingTop = 0;
        super.setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
	}

	/**
	 * Only recomputes the extra, in pixels and truncated, without moving the padding; the next
	 * setPadding or resetPadding uses it. A 14sp size drawn at 42px gives 10.
	 */
	@Override
	public void setTextSize (int unit, float size){
		super.setTextSize(unit, size);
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

	/**
	 * Creates the shared typeface once and caches it in VelvanorApplication for every later view.
	 */
	private void initTextView(Context context, AttributeSet attrs) {
		if(VelvanorApplication.mTypeface == null){
			VelvanorApplication.mTypeface = VelvanorApplication.getApplication().createTypeface();
		}
		if(VelvanorApplication.mTypeface != null)
			setTypeface(VelvanorApplication.mTypeface);
    	// The extra is added to the layout's own top padding through super, so the override's
    	// threshold test does not apply. A 40px size with 6px of layout padding ends at 16.
    	mVelvanorPaddingTop = (int) (getTextSize()/4.0f);
        super.setPadding(getPaddingLeft(), mVelvanorPaddingTop+getPaddingTop(), getPaddingRight(), getPaddingBottom());		
        
		initAttr(context, attrs);
	}

	public void resetPadding(){
        // Sets the top to exactly the extra and drops any other top padding.
        super.setPadding(getPaddingLeft(), mVelvanorPaddingTop, getPaddingRight(), getPaddingBottom());
	}
	
	/**
	 * -1 marks an empty cache. Opaque white is also -1 as an int, so a white result, including the
	 * fallback, is looked up again on every call.
	 */
	private static int mainTextColor = -1;
	private static int thinTextColor = -1;
	private static int currThemeId = -1;
	@Override
	public void setTheme(Resources.Theme theme, int themeId) {
		// A theme id other than the last one seen empties both caches, so the first view to handle
		// a new theme resolves each color and later views reuse it.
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
		// themeId is resolved as a theme attribute to a style, and the mode's color entry is read
		// from that style; a style without the entry gives 0, which is transparent.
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
	
	public void applyTextColor(int colorId){
		// Leaving the theme mode keeps setTheme from overwriting the color set below.
		mColorTheme = COLOR_THEME_NONE;
		SkinInflaterFactory skinInflaterFactory = SkinManager.getInstance().getSkinInflaterFactory(getContext());
		if(skinInflaterFactory != null){
			skinInflaterFactory.dynamicAddSkinEnableView(getContext(), this, "textColor", colorId, true);
		}
		else
			setTextColor(getResources().getColor(colorId));
	}
	
	public void restColorTheme(){
		mColorTheme = COLOR_THEME_NONE;
	}
	
}
