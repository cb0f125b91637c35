/*
 * Renders a standalone "more" button row and reports a tap on it to an optional
 * OnDataClickListener as code 8, with no data attached.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

//互动主界面更多按钮
public class InteractMoreItem extends LinearLayout implements OnClickListener{

	private OnDataClickListener mOnDataClickListener=null;
	
	public InteractMoreItem(Context context) {
		super(context);
		init();
	}
	
	public InteractMoreItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public InteractMoreItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setOnDataClickListener(OnDataClickListener listener){
		this.mOnDataClickListener=listener;
	}
	
	private void init(){
		inflate(getContext(), R.layout.interact_cover_more_item, this);
		// Only the inner button is wired, so taps elsewhere on the row are not reported.
		findViewById(R.id.interact_more_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The data argument is always null here, so the listener tells this row apart by code 8
		// alone. Without a listener the tap does nothing.
		if(mOnDataClickListener!=null){
			mOnDataClickListener.onDataClick(this, 8, null);
		}
	}

}
