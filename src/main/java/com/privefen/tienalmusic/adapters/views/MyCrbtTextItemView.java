/*
 * Shows a fixed text row with two buttons and turns their presses into listener calls with a type
 * code: 3 for the order button and 4 for the search button. No view or data is passed with either
 * call.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

public class MyCrbtTextItemView extends FrameLayout implements View.OnClickListener {

	private OnDataClickListener mOnDataClickListener = null;

	public MyCrbtTextItemView(Context context) {
		super(context);
		init();
	}

	public MyCrbtTextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyCrbtTextItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		this.mOnDataClickListener = listener;
	}

	private void init() {
		inflate(getContext(), R.layout.mycrbt_text_item, this);
		// Both buttons share this view's onClick, which tells them apart by ID.
		findViewById(R.id.mycrbt_text_item_order).setOnClickListener(this);
		findViewById(R.id.mycrbt_text_item_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycrbt_text_item_order:
			// A listener must be set before either button is pressed, since it is called here
			// without a null check.
			mOnDataClickListener.onDataClick(null, 3, null);
			break;
		case R.id.mycrbt_text_item_search:
			mOnDataClickListener.onDataClick(null, 4, null);
			break;
		default:
			break;
		}
	}

}
