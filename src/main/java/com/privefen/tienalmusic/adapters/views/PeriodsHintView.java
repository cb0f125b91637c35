/*
 * Inflates a fixed hint layout into a frame and keeps a reference to its text view; every
 * constructor runs the same inflation, and nothing here changes the text afterwards.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class PeriodsHintView extends FrameLayout{
	private VelvanorTextView mTextView;
	public PeriodsHintView(Context context) {
		super(context);
		init();
	}

	public PeriodsHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PeriodsHintView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		inflate(getContext(), R.layout.periods_hint_view, this);
		mTextView = (VelvanorTextView)findViewById(R.id.periods_hint_tv);
	}
}
