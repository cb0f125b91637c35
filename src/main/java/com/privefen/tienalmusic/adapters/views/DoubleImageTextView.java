/*
 * A row holding two side-by-side image and text cells, each inside a clickable container. Both
 * containers report to the same OnDataClickListener with code 0 and no data. The listener can
 * therefore only tell them apart by the container view it receives. The theme hook applies a list
 * selector to both containers and runs once from init with the current skin state.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.loader.SkinManager;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class DoubleImageTextView extends SkinRelativeLayout implements IImageLoad {
	private VelvanorImageView mImageView,mImageView2;
	private VelvanorTextView mTextViewTitle,mTextViewTitle2;
	private VelvanorTextView mTextViewDes,mTextViewDes2;
	/**
	 * Never changed in this class, so every selector is applied with type 0.
	 */
	private int mSelectorType = 0;
	private View container1;
	private View container2;
	
	private OnDataClickListener onDataClickListener;

	public DoubleImageTextView(Context context) {
		super(context);
		init();
	}

	public DoubleImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DoubleImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.image_text2, this);
		container1 = findViewById(R.id.container1);
		container2 = findViewById(R.id.container2);
		mImageView = (VelvanorImageView) findViewById(R.id.iv_imageText);
		mTextViewTitle = (VelvanorTextView) findViewById(R.id.tv_imageText_1);
		mTextViewDes = (VelvanorTextView) findViewById(R.id.tv_imageText_2);
		mImageView2 = (VelvanorImageView) findViewById(R.id.iv_imageText2);
		mTextViewTitle2 = (VelvanorTextView) findViewById(R.id.tv_imageText_12);
		mTextViewDes2 = (VelvanorTextView) findViewById(R.id.tv_imageText_22);
		// Runs after every view is found, so both image views and both containers exist when these
		// hooks use them.
		setDefaultImage();
		onThemeUpdate(SkinManager.getInstance().isExternalSkin());
		
		container1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onDataClickListener != null) {
					// v is the clicked container, not this row, unlike the other item views here
					// that pass themselves.
					onDataClickListener.onDataClick(v, 0, null);
				}
			}
		});
		container2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onDataClickListener != null) {
					onDataClickListener.onDataClick(v, 0, null);
				}
			}
		});
	}
	
	public void setOnDataClickListener(OnDataClickListener l) {
		onDataClickListener = l;
	}

	/**
	 * Sets the first image's layout params to 120dp square, then assigns that same params object
	 * to the second image, so both images share one size.
	 */
	public void setImageSize() {
		ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
		layoutParams.width = Screen.dip2px(getContext(), 120);
		layoutParams.height = Screen.dip2px(getContext(), 120);
		mImageView.setLayoutParams(layoutParams);
		mImageView2.setLayoutParams(layoutParams);
	}

	@Override
	public void loadImage() {
	}

	@Override
	public void setDefaultImage() {
		// Only mImageView is checked because both image views are found together in init, so a
		// non-null first image means the second is set as well.
		if (mImageView != null){
			mImageView.clearImage();
			mImageView2.clearImage();
		}
	}
	
	@Override
	public void onThemeUpdate(boolean isExternal) {
		// Skipped while either container is still null.
		if (container1 != null && container2 != null) {
			SkinAttrFactory.applyListSelector(container1, mSelectorType, isExternal);
			SkinAttrFactory.applyListSelector(container2, mSelectorType, isExternal);
		}
	}

}
