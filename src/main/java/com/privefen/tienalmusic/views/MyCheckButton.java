/*
 * Shows a row of single-choice buttons: a leading hint button plus buttons added into a
 * FlowLayout, each tagged with an integer value. Every click goes through one shared listener,
 * which asks the OnCheckButtonClickListener and moves the highlight only if it returns true.
 * mCurrSelectV tracks the highlighted view, and getSelectValue returns its tag. The hint starts
 * out selected with tag -1.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.FlowLayout;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class MyCheckButton extends LinearLayout{

	/**
	 * Return true to make the clicked button the selected one; false keeps the current selection
	 * highlighted.
	 */
	public interface OnCheckButtonClickListener {
		boolean OnCheckButtonClick(MyCheckButton v, int value);
	}

	private OnCheckButtonClickListener mOnCheckButtonClickListener = null;
	private FlowLayout mFlowLayout = null;
	private View mHintView = null;

	/**
	 * Set to the hint view by the constructor; null only before that first setSelectView call.
	 */
	private View mCurrSelectV = null;

	private int mSelectColor = 0;
	private int mUnSelectColor = 0;

	/**
	 * With no listener set, clicks change nothing. Each view wired to this listener is given an
	 * Integer tag first, which the unboxing cast relies on.
	 */
	private OnClickListener mOnClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mOnCheckButtonClickListener != null) {
				int value = (Integer)v.getTag();
				boolean needSelect = mOnCheckButtonClickListener.OnCheckButtonClick(MyCheckButton.this, value);
				if(needSelect) {
					setSelectView(v);
				}
			}
		}
	};

	public MyCheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.my_checkbar_view, this);
		mFlowLayout = (FlowLayout)findViewById(R.id.my_checkbar_flowlayout);
		mHintView = findViewById(R.id.my_checkbar_type_view);
		mHintView.setOnClickListener(mOnClickListener);
		mHintView.setTag(-1);

		Resources res = context.getResources();
		mSelectColor = res.getColor(R.color.orange);
		mUnSelectColor = res.getColor(R.color.text_main_color);
		
		setSelectView(mHintView);
	}
	
	/**
	 * Clicking the already selected view repaints nothing. Otherwise the old view is painted
	 * unselected before the new one is painted selected.
	 */
	private void setSelectView(View v) {
		if(mCurrSelectV == null) {
			setView(v, true);
		} else if(mCurrSelectV != v){
			setView(mCurrSelectV, false);
			setView(v, true);
		}
		mCurrSelectV = v;
	}
	
	/**
	 * The view must contain a VelvanorTextView with id checktextview; the hint and every added
	 * button are looked up by that id.
	 */
	private void setView(View v, boolean select) {
		VelvanorTextView tv = (VelvanorTextView)v.findViewById(R.id.checktextview);
		if(select) {
			tv.setTextColor(mSelectColor);
			v.setBackgroundResource(R.drawable.radio_category_s);
		} else {
			tv.setTextColor(mUnSelectColor);
			v.setBackgroundResource(R.drawable.radio_category_n);
		}
	}

	/**
	 * Turns the hint into a real choice with a new label and value. If the hint is selected,
	 * getSelectValue then returns typeValue instead of -1.
	 */
	public void setTypeText(int resid, int typeValue) {
		VelvanorTextView tv = (VelvanorTextView)mHintView.findViewById(R.id.checktextview);
		tv.setText(resid);
		mHintView.setTag(typeValue);
		mHintView.setOnClickListener(mOnClickListener);
	}

	public void showTypeText(boolean show) {
		// With show true the hint becomes VISIBLE; otherwise it is GONE and takes no space.
		mHintView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void addButton(int resid, int typeValue){
		View v = View.inflate(getContext(), R.layout.checktext, null);
		VelvanorTextView tv = (VelvanorTextView)v.findViewById(R.id.checktextview);
		tv.setText(resid);
		v.setTag(typeValue);
		v.setOnClickListener(mOnClickListener);
		mFlowLayout.addView(v);
	}

	/**
	 * With isSelect true the new button takes the highlight at once without asking the listener;
	 * for example, addButton(r, 5, true) makes getSelectValue return 5.
	 */
	public void addButton(int resid, int typeValue, boolean isSelect){
		View v = View.inflate(getContext(), R.layout.checktext, null);
		VelvanorTextView tv = (VelvanorTextView)v.findViewById(R.id.checktextview);
		tv.setText(resid);
		v.setTag(typeValue);
		v.setOnClickListener(mOnClickListener);
		mFlowLayout.addView(v);
		if(isSelect){
			setSelectView(v);
		}
		
	}

	/**
	 * Returns -1 when nothing is selected or the selected view has no tag, and also while the
	 * untouched hint is selected, since its tag starts at -1.
	 */
	public int getSelectValue() {
		if(mCurrSelectV == null || mCurrSelectV.getTag() == null) {
			return -1;
		}
		return (Integer)mCurrSelectV.getTag();
	}

	/**
	 * Moves the highlight back to the hint view without calling the listener; does nothing if the
	 * hint is already selected.
	 */
	public void resetItem(){
		if(mHintView == mCurrSelectV){
			return;
		}
		if(mHintView != null){
			setView(mHintView,  true);
		}
		if(mCurrSelectV != null){
			setView(mCurrSelectV,  false);
		}
		mCurrSelectV = mHintView;
	}

	public void setOnCheckButtonClickListener(OnCheckButtonClickListener l) {
		mOnCheckButtonClickListener = l;
	}
}
