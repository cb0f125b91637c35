/*
 * A row with a tip text and one button; pressing the button calls the listener with a null view,
 * code 0 and null data.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

public class SceneYaoCreateItem extends FrameLayout implements View.OnClickListener {

	private TextView mTextView = null;
	private OnDataClickListener mListener = null;

	public SceneYaoCreateItem(Context context) {
		super(context);
		init();
	}

	public SceneYaoCreateItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SceneYaoCreateItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.yao_create_item, this);
		mTextView = (TextView) findViewById(R.id.yao_create_tip);
		findViewById(R.id.yao_create_button).setOnClickListener(this);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}


	@Override
	public void onClick(View v) {
		// setOnDataClickListener has to be called before the button can be pressed, because the
		// listener is called here without a null check.
		mListener.onDataClick(null, 0, null);
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mListener = listener;
	}
}
