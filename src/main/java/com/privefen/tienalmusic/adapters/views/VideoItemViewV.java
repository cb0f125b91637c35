/*
 * Binds one VelvanorVideoInfo to a vertically stacked item made of a cover image, a video name and
 * a singer line, and lets a parent give the cover an explicit size. init inflates the layout,
 * forces vertical orientation, looks up the children and clears the image. setVideoInfo then fills
 * the text, and loadImage later starts the cover load from the stored info's picUrl.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

public class VideoItemViewV extends SkinLinearLayout implements IImageLoad {
	private VelvanorVideoInfo mVideoInfo;
	
	private VelvanorImageView mImageView;
	private TextView mNameTextView;
	private TextView mSubTextView;
	
	public VideoItemViewV(Context context) {
		super(context);
		mVideoInfo = null;
		
		mImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		
		init();
	}
	
	public VideoItemViewV(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoInfo = null;
		
		mImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		
		init();
	}

	public VideoItemViewV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVideoInfo = null;
		
		mImageView = null;
		mNameTextView = null;
		mSubTextView = null;
		
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.videoitem_v, this);
		setOrientation(LinearLayout.VERTICAL);
		mImageView = (VelvanorImageView) findViewById(R.id.videoitemv_iv);
		mNameTextView = (TextView) findViewById(R.id.videoitemv_name_tv);
		mSubTextView = (TextView) findViewById(R.id.videoitemv_sub_tv);
		setDefaultImage();
	}
	
	/**
	 * Must be called after init, because it changes the image view's existing layout params, which
	 * come from the inflated layout. Setting the params again makes the view lay out at the new
	 * size. VideoListItemView calls this to give each cover a height derived from its width.
	 */
	public void setImageViewSize(int width, int height) {
		ViewGroup.LayoutParams lParams = mImageView.getLayoutParams();
		lParams.width = width;
		lParams.height = height;
		mImageView.setLayoutParams(lParams);
	}
	
	public void setVideoInfo(VelvanorVideoInfo videoInfo) {
		mVideoInfo = videoInfo;
		if(videoInfo != null) {
			mNameTextView.setText(videoInfo.getVideoName());
			// A null or empty singerName falls back to the default_singer_name string. A null info
			// is stored but leaves both texts unchanged.
			if(TextUtils.isEmpty(videoInfo.singerName)) {
				mSubTextView.setText(R.string.default_singer_name);
			} else {
				mSubTextView.setText(videoInfo.singerName);
			}
		}
	}

	@Override
	public void loadImage() {
		mImageView.setImagePathAndSize(mVideoInfo != null ? mVideoInfo.picUrl : null, VelvanorImageView.MVSize);
	}

	@Override
	public void setDefaultImage() {
		if(mImageView != null) {
			mImageView.clearImage();
		}
	}
	
	public VelvanorVideoInfo getVideoInfo() {
		return mVideoInfo;
	}

	@Override
	public void onThemeUpdate(boolean dayMode) {
		SkinAttrFactory.applyDefaultListSelector(this, dayMode);
	}
}
