/*
 * Shows one special item as a cover image with a name and subtitle, inflated from a layout.
 * setSpecialInfo stores the item and writes the text. loadImage fetches the cover from the stored
 * item's image URL. setDefaultImage clears the image, and init calls it once.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.SpecialInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class MainSpecialItemView extends FrameLayout implements IImageLoad {

	private VelvanorImageView mImageView = null;
	private TextView mTitleTextView = null;
	private TextView mSubTextView = null;
	private SpecialInfo mSpecial = null;
	
	public MainSpecialItemView(Context context) {
		super(context);
		init();
	}
	
	public MainSpecialItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MainSpecialItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.specialitem, this);
		mImageView = (VelvanorImageView) findViewById(R.id.specialitem_iv);
		mTitleTextView = (TextView) findViewById(R.id.specialitem_title_tv);
		mSubTextView = (TextView) findViewById(R.id.specialitem_sub_tv);
		setDefaultImage();
	}
	
	public void setSpecialInfo(SpecialInfo special) {
		mSpecial = special;
		// A null item or null fields leave the existing text untouched, so a reused view can keep
		// the previous item's text.
		if (mSpecial != null) {
			if (mSpecial.name != null) {
				mTitleTextView.setText(mSpecial.name);
			}
			if (mSpecial.subInfo != null) {
				mSubTextView.setText(mSpecial.subInfo);
			}
		}
	}
	
	public SpecialInfo getSpecial() {
		return mSpecial;
	}
	
	@Override
	public void loadImage() {
		// With no item set, a null path is passed to the image view.
		String path = mSpecial != null ? mSpecial.imgUrl : null;
		mImageView.setImagePath(path);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

}
