/*
 * A frame layout that wraps an inflated text view and behaves as a checkable button. Clicks go to
 * onClick, which updates mIsChecked, repaints through updateCheckState and then notifies the
 * listener. In radio mode, the default, a click can only check and never uncheck; otherwise it
 * toggles. The checked and unchecked text colors start at zero and are filled from the skin only
 * when onThemeUpdate runs, which then repaints.
 */
package com.privefen.tienalmusic.views.velvanor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.privefen.tienalmusic.R;
import com.velvanor.skin.loader.SkinManager;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinFrameLayout;

public class VelvanorCheckButton extends SkinFrameLayout implements View.OnClickListener {
	private VelvanorTextView mTextView = null;
	private boolean mIsChecked = false;
	/**
	 * Both colors stay 0 (fully transparent) until onThemeUpdate loads them from the skin.
	 */
	private int mCheckedColor = 0;
	private int mUncheckedColor = 0;
	private OnCheckButtonChangedListener mListener = null;
	/**
	 * Stored only for callers; nothing in this class reads it.
	 */
	private int mAction = 0;
	
	/**
	 * While true, a click can only move to checked, so unchecking must come through
	 * setCheck(false).
	 */
	private boolean mIsRadioMode = true;
	
	public interface OnCheckButtonChangedListener {
		public void OnCheckChanged(VelvanorCheckButton button, boolean isChecked);
	}
	
	public VelvanorCheckButton(Context context) {
		super(context);
		init(context, null);
	}

	public VelvanorCheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VelvanorCheckButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Inflates into this view, so the text view can only be looked up after this call.
		inflate(getContext(), R.layout.check_button, this);
		mTextView = (VelvanorTextView)findViewById(R.id.check_button);
		if (attrs != null){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VelvanorCheckButton);
			// A text size of 0 or less leaves the layout's size.
			int textSize = a.getDimensionPixelSize(R.styleable.VelvanorCheckButton_vcb_textSize, 0);
			if (textSize > 0){
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			String textString = a.getString(R.styleable.VelvanorCheckButton_vcb_text);
			if (textString != null){
				mTextView.setText(textString);
			}
			// This only sets the field; the updateCheckState call below applies it to the view.
			mIsChecked = a.getBoolean(R.styleable.VelvanorCheckButton_vcb_checked, false);
			a.recycle();
		}
		// Runs even without attrs, so the initial state is painted at construction.
		updateCheckState();
		setOnClickListener(this);
	}
	
	public String getText(){
		return mTextView.getText().toString();
	}
	
	public void setText(String text){
		mTextView.setText(text);
	}
	
	public void setText(int textId){
		mTextView.setText(textId);
	}
	
	public void setAction(int action){
		mAction = action;
	}
	
	public int getAction(){
		return mAction;
	}

	@Override
	public void onClick(View v) {
		if (mIsRadioMode){
			if (!mIsChecked) {
				mIsChecked = true;
				updateCheckState();
			}
		} else {
			mIsChecked = !mIsChecked;
			updateCheckState();
		}
		// Fires on every click, even in radio mode when the button was already checked and nothing
		// changed.
		if (mListener != null){
			mListener.OnCheckChanged(this, mIsChecked);
		}
	}
	
	public void setIsRadioMode(boolean radioMode){
		mIsRadioMode = radioMode;
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	/**
	 * Changes the state without notifying the listener, unlike a click.
	 */
	public void setCheck(boolean value) {
		mIsChecked = value;
		updateCheckState();
	}

	private void updateCheckState() {
		if (mIsChecked) {
			// The checked background goes through the skin factory so it follows the theme; the
			// unchecked state just clears to transparent.
			SkinAttrFactory.applyBackgroundDrawable(mTextView, R.drawable.item_checked);
			mTextView.setTextColor(mCheckedColor);
		} else {
			mTextView.setBackgroundResource(R.color.transparent);
			mTextView.setTextColor(mUncheckedColor);
		}
	}

	public void setOnCheckButtonChangedListener(OnCheckButtonChangedListener listener){
		mListener = listener;
	}

	@Override
	public void onThemeUpdate(boolean byThemePackage) {
		SkinManager skinManager = SkinManager.getInstance();
		mCheckedColor = skinManager.convertToColor(R.color.style_focus_color);
		mUncheckedColor = skinManager.convertToColor(R.color.text_main_color);
		// The colors must be loaded before updateCheckState so the repaint uses the new theme.
		SkinAttrFactory.applyDefaultListSelector(this, byThemePackage);
		updateCheckState();
	}
}
