/*
 * Shows one period as a list row with an image, a name and a date. setPeriodsInfo fills the texts
 * and keeps the record, and loadImage later reads that record's image URL. setDefaultImage clears
 * the image, so a row can be blanked before its data is loaded.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.PeriodsInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class PeriodsItemView extends FrameLayout implements IImageLoad{

	private VelvanorImageView mImageView;
	private VelvanorTextView mTextName;
	private VelvanorTextView mTextTime;
	private PeriodsInfo mPeriodsInfo;

	private OnDataClickListener mOnDataClickListener = null;

	public PeriodsItemView(Context context) {
		super(context);
		init();
	}

	public PeriodsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PeriodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.periods_item_view, this);
		mImageView = (VelvanorImageView)findViewById(R.id.periods_item_iv);
		mTextName = (VelvanorTextView)findViewById(R.id.periods_item_name_tv);
		mTextTime = (VelvanorTextView)findViewById(R.id.periods_item_time_tv);
	}

	/**
	 * A null argument is ignored, keeping both the earlier record and its texts, so a reused row
	 * still shows the previous period.
	 */
	public void setPeriodsInfo(PeriodsInfo info){
		if(info != null){
			mPeriodsInfo = info;
			mTextTime.setText(info.date);
			mTextName.setText(info.name);
		}
	}

	@Override
	public void loadImage() {
		// Passes a null path until setPeriodsInfo has stored a record.
		mImageView.setImagePath(mPeriodsInfo != null?mPeriodsInfo.imageUrl : null);
	}

	@Override
	public void setDefaultImage() {
		if(mImageView != null)
			mImageView.clearImage();
	}

	public void setOnDataClickListener(OnDataClickListener mOnDataClickListener) {
		this.mOnDataClickListener = mOnDataClickListener;
	}


}
