/*
 * Grid cell for one singer, made of a name text, a selection marker and an image loaded at
 * VelvanorImageView.singerSize. setSinger fills the text and marker at once. The image is fetched
 * only when loadImage is called and is cleared by setDefaultImage, which init also calls so a new
 * cell starts empty.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class SingerGridItemView extends FrameLayout implements IImageLoad {
	private VelvanorSingerInfo mSinger = null;
	public VelvanorImageView mImageView;
	public VelvanorTextView mTextView;
	public SingerGridItemView(Context context) {
		super(context);
		init();
	}
	public SingerGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SingerGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.singergriditem, this);
		mTextView = (VelvanorTextView) findViewById(R.id.singergrideitem_tv);
		mImageView = (VelvanorImageView) findViewById(R.id.singergrideitem_iv);
		setDefaultImage();
	}
	
	public void setSinger(VelvanorSingerInfo singer) {
		mSinger = singer;
		// A null singer leaves the previous name and marker in place, while loadImage then passes
		// a null path.
		if (mSinger != null) {
			mTextView.setText(mSinger.getSingerName());
			showSelect(singer.isSelect);
		}
		
	}
	
	/**
	 * GONE rather than INVISIBLE, so the hidden marker takes no space.
	 */
	private void showSelect(boolean isSelect){
		if(isSelect){
			findViewById(R.id.singergrideitem_select).setVisibility(VISIBLE);
		}else{
			findViewById(R.id.singergrideitem_select).setVisibility(GONE);

		}
	}

	@Override
	public void loadImage() {
		mImageView.setImagePathAndSize(mSinger != null ? mSinger.getSingerListImagePath() : null, VelvanorImageView.singerSize);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null)
			mImageView.clearImage();
	}

}
