/*
 * Wraps a single TextInfoItemView from its layout, fixes its text size when built, and fills it
 * through setIntroText.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;

public class InteractTextItem extends LinearLayout{

	private TextInfoItemView mTextView=null;
	
	public InteractTextItem(Context context) {
		super(context);
		init();
	}
	
	public InteractTextItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public InteractTextItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		inflate(getContext(), R.layout.interact_text_item, this);
		mTextView=(TextInfoItemView) findViewById(R.id.interact_text);
		// getDimensionPixelSize converts the sp15 dimension to whole pixels using the display
		// settings in force at construction.
		mTextView.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp15));
	}
	
	public void setIntroText(String text){
		mTextView.setText(text);
	}
}
