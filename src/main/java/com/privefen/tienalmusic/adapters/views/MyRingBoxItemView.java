/*
 * Shows one ring box entry as three labelled lines: its name, its price in yuan and its valid
 * time. It loads no images and handles no clicks.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.RingBox;

public class MyRingBoxItemView extends FrameLayout {
	
	private TextView mNameTextView=null;
	private TextView mPriceTextView=null;
	private TextView mDateTextView=null;
	private RingBox mRingBox=null;

	public MyRingBoxItemView(Context context) {
		super(context);
		init();
	}

	public MyRingBoxItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyRingBoxItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		inflate(getContext(), R.layout.my_ringbox_item, this);
		mNameTextView=(TextView) findViewById(R.id.my_ringbox_item_title_tv);
		mPriceTextView=(TextView) findViewById(R.id.my_ringbox_item_price_tv);
		mDateTextView=(TextView) findViewById(R.id.my_ringbox_item_end_date_tv);
	}
	
	public void setRingBox(RingBox ringBox){
		mRingBox=ringBox;
		// A null box leaves the three lines as they were.
		if(mRingBox!=null){
			// Each line is a label resource, a full-width colon and the value. For a price of 5,
			// the price line reads the label, the colon, 5 and then the yuan string.
			mNameTextView.setText(getContext().getString(R.string.crbt_box_name) + "："+ringBox.name);
			mPriceTextView.setText(getContext().getString(R.string.crbt_box_price) + "：" + ringBox.price + getContext().getString(R.string.yuan));
			mDateTextView.setText(getContext().getString(R.string.crbt_box_valid) + "：" + ringBox.validTime);
		}
	}

}
