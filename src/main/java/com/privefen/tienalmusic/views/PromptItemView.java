/*
 * Displays a key and value pair of text views, filled either from XML attributes in the
 * VelvanorPrompt styleable or at runtime through the setters. It can also carry an arbitrary
 * object through setData and getData. Every constructor goes through init, which inflates the
 * layout before reading attributes.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class PromptItemView extends FrameLayout {
	
	public PromptItemView(Context context) {
		super(context);
		// This path has no attributes, so init only inflates the layout and finds the views.
		init(null);
	}
	
	public PromptItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public PromptItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	private VelvanorTextView mKeyTextView = null;
	private TextView mValueTextView = null;
	/**
	 * Caller-supplied payload, stored and returned unchanged; nothing in this view reads it.
	 */
	private Object mData = null;
	
	private void init(AttributeSet attrs) {
		inflate(getContext(), R.layout.promptitemview, this);
		mKeyTextView = (VelvanorTextView) findViewById(R.id.prompt_key_textview);
		mValueTextView = (VelvanorTextView) findViewById(R.id.prompt_value_textview);
		// An attribute is applied only when present, so an absent one leaves the inflated layout's
		// text untouched.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VelvanorPrompt);
			String key = a.getString(R.styleable.VelvanorPrompt_vp_key);
			if (key != null) {
				mKeyTextView.setText(key);
			}
			String value = a.getString(R.styleable.VelvanorPrompt_vp_value);
			if (value != null) {
				mValueTextView.setText(value);
			} else {
				// The hint is read only when no value is given; with both set, the value shows and
				// the hint is ignored.
				String hint = a.getString(R.styleable.VelvanorPrompt_vp_hint);
				if (hint != null) {
					mValueTextView.setHint(hint);
				}
			}
			// The TypedArray is recycled after its last read so the styled attributes can be
			// released.
			a.recycle();
		}
	}
	
	public void setKeyText(String key) {
		mKeyTextView.setText(key);
	}
	
	public String getKeyText() {
		// getText returns a CharSequence, so toString yields a plain String.
		return mKeyTextView.getText().toString();
	}
	
	public void setValueText(String value) {
		mValueTextView.setText(value);
	}
	
	public String getValueText() {
		return mValueTextView.getText().toString();
	}
	
	public void setData(Object data) {
		mData = data;
	}
	
	public Object getData() {
		return mData;
	}
}
