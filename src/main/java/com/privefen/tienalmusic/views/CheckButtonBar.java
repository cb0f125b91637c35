/*
 * A vertical bar of checkable buttons laid out in rows of mWeight, where each row is a horizontal
 * LinearLayout added once the last one is full. Button width comes from the screen width so that a
 * row fills it. Choosing a button checks it, unchecks the previous one and reports its text and
 * action to the listener, and any check change then fades the bar out. show and hide fade the bar
 * in and out over 400 ms.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.views.velvanor.VelvanorCheckButton;

import java.util.ArrayList;

public class CheckButtonBar extends LinearLayout implements VelvanorCheckButton.OnCheckButtonChangedListener{
	public interface OnCheckButtonClickListener {
		boolean OnCheckButtonClick(CheckButtonBar checkButtonBar, String strBtn, int iAction);
	}
	private OnCheckButtonClickListener mOnCheckButtonClickListener = null;
	private VelvanorCheckButton mCurrSelectButton = null;
	/**
	 * Buttons per row. It is 4 unless the vcbb_weight attribute gives a positive value, and it
	 * must stay above 0 because updateSize divides by it.
	 */
	private int mWeight = 4;
	private ArrayList<LinearLayout> mHContainers = null;
	private int mItemWidth = 0;
	private int mItemHeight = 0;
	private int mMargin = 0;
	public CheckButtonBar(Context context) {
		super(context);
		init(context, null);
	}
	public CheckButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mHContainers = new ArrayList<LinearLayout>();
		// The first row exists before any button is added, so addButton can always take the last
		// row.
		addNewHContainer();
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VelvanorCheckButtonBar);
			int iWeight = a.getInteger(R.styleable.VelvanorCheckButtonBar_vcbb_weight, 0);
			if (iWeight > 0) {
				mWeight = iWeight;
			}
			a.recycle();
		}
		setWeight(mWeight);
		int iPadding = (int)(VelvanorApplication.getMainPadding() * 1.5);
		setPadding(0, 0, 0, iPadding);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setBackgroundColor(getResources().getColor(R.color.style_title_color));
	}
	private LinearLayout addNewHContainer() {
		LinearLayout llHContainer = new LinearLayout(getContext());
		llHContainer.setOrientation(HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.main_page_padding);
		llHContainer.setLayoutParams(params);
		addView(llHContainer);
		mHContainers.add(llHContainer);
		return llHContainer;
	}
	/**
	 * Keeps at most one button checked. The first pick is simply checked, picking a different one
	 * moves the check to it, and picking the current one again changes nothing.
	 */
	private void setSelectView(VelvanorCheckButton checkButton) {
		if (mCurrSelectButton == null) {
			checkButton.setCheck(true);
			mCurrSelectButton = checkButton;
		} else if (mCurrSelectButton != checkButton) {
			checkButton.setCheck(true);
			mCurrSelectButton.setCheck(false);
			mCurrSelectButton = checkButton;
		}
	}
	public void setWeight(int iWeight) {
		mWeight = iWeight;
		// Only affects buttons added after this call. Existing buttons keep their layout params.
		updateSize();
	}
	private void updateSize() {
		mMargin = VelvanorApplication.getMainPadding();
		int iWidth = Screen.getScreenWidth(getContext());
		// Leaves a margin before each button and one after the last. With a 1080 px screen, a 20
		// px margin and weight 4, (1080 - 5*20)/4 = 245 px, and 4*(20+245) = 1060 leaves 20 px on
		// the right.
		mItemWidth = (iWidth - (mWeight + 1) * mMargin) / mWeight;
		mItemHeight = getResources().getDimensionPixelSize(R.dimen.check_button_height);
	}
	public void addButton(String strBtnText, int iAction) {
		addButton(strBtnText, iAction, false);
	}
	public void addButton(String strBtnText, int iAction, boolean isSelect) {
		LinearLayout llHContainer = mHContainers.get(mHContainers.size() - 1);
		// A full row opens a new one; with weight 4, the fifth button starts the second row.
		if (llHContainer.getChildCount() >= mWeight) {
			llHContainer = addNewHContainer();
		}
		VelvanorCheckButton cbtn = new VelvanorCheckButton(getContext());
		cbtn.setText(strBtnText);
		cbtn.setAction(iAction);
		cbtn.setOnCheckButtonChangedListener(this);
		LayoutParams params = new LayoutParams(mItemWidth, mItemHeight);
		params.leftMargin = mMargin;
		cbtn.setLayoutParams(params);
		llHContainer.addView(cbtn);
		if (isSelect) {
			setSelectView(cbtn);
		}
	}
	public void addButton(int textId, int iAction) {
		addButton(textId, iAction, false);
	}
	public void addButton(int textId, int iAction, boolean isSelect) {
		String strBtnText = getContext().getString(textId);
		addButton(strBtnText, iAction, isSelect);
	}
	public int getSelectValue() {
		// Returns -1 when nothing is selected or the selected button has no tag. Otherwise the tag
		// is cast to Integer and unboxed, so it must hold an Integer.
		if (mCurrSelectButton == null || mCurrSelectButton.getTag() == null) {
			return -1;
		}
		return (int)mCurrSelectButton.getTag();
	}
	public void resetItem() {
		// Only unchecks the button. mCurrSelectButton still points to it, so getSelectValue keeps
		// reporting it.
		if (mCurrSelectButton != null) {
			mCurrSelectButton.setCheck(false);
		}
	}
	@Override
	public void OnCheckChanged(VelvanorCheckButton checkButton, boolean bChecked) {
		// Without a listener the selection is not updated, but the bar still hides.
		if (mOnCheckButtonClickListener != null) {
			setSelectView(checkButton);
			mOnCheckButtonClickListener.OnCheckButtonClick(this, checkButton.getText(), checkButton.getAction());
		}
		hide();
	}
	public void setOnCheckButtonClickListener(OnCheckButtonClickListener onCheckButtonClickListener) {
		mOnCheckButtonClickListener = onCheckButtonClickListener;
	}
	public void show() {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(400);
		startAnimation(animation);
		// The bar is made visible as the fade-in starts, so the animation can be seen.
		setVisibility(View.VISIBLE);
	}
	public void hide() {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(400);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is set only after the fade ends, so the bar stays visible while it fades.
				setVisibility(View.GONE);
			}
		});
		startAnimation(animation);
	}
}
