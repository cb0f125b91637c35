/*
 * One row of a TV program list: a picture and a name taken from a VelvanorVideoInfo. The image
 * loads only when loadImage is called, which lets the owner of the list choose when to load it.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;

public class KangBaTvProgramItemView extends LinearLayout implements IImageLoad {

	private VelvanorImageView mImageView;
	private VelvanorTextView mTextName;
	private VelvanorVideoInfo mVideoInfo;

	public KangBaTvProgramItemView(Context context) {
		super(context);
		init();
	}

	public KangBaTvProgramItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KangBaTvProgramItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(getContext(), R.layout.tv_program_item_view, this);
		// The same main padding from VelvanorApplication is used on all four sides.
		setPadding(VelvanorApplication.getMainPadding(), VelvanorApplication
				.getMainPadding(), VelvanorApplication.getMainPadding(),
				VelvanorApplication.getMainPadding());
		mImageView = (VelvanorImageView) findViewById(R.id.tv_program_iv);
		mTextName = (VelvanorTextView) findViewById(R.id.tv_program_name);
		SkinAttrFactory.applyDefaultListSelector(this);
	}

	public void setVideoInfo(VelvanorVideoInfo videoInfo) {
		// A null argument is ignored and the previous info and name are kept.
		if (videoInfo != null) {
			mVideoInfo = videoInfo;
			mTextName.setText(videoInfo.getVideoName());
		}
	}

	public VelvanorVideoInfo getVideoInfo() {
		return mVideoInfo;
	}

	@Override
	public void loadImage() {
		// With no video info this passes a null path to the image view.
		mImageView.setImagePath(mVideoInfo != null ? mVideoInfo.picUrl : null);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}
}
