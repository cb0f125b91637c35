/*
 * Shows one video as a full-width card. The cover is sized to 16:9 across the screen width minus
 * the main padding on both sides, with the video name and singer text below. setVideoInfo binds
 * the data and the click listener, loadImage fetches the cover at the big video size, and a tap
 * anywhere on the card reports code 0 with the bound video.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class VideoItemViewF extends FrameLayout implements IImageLoad{

	private VelvanorVideoInfo mVideoInfo = null;
	
	private VelvanorImageView mImageView = null;
	private TextView mNameTextView = null;
	private TextView mSubTextView = null;
	
	private OnDataClickListener mOnDataClickListener = null;
	
	public VideoItemViewF(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VideoItemViewF(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public VideoItemViewF(Context context) {
		super(context);
		init();
	}
	
	private void init()
	{
		this.inflate(this.getContext(), R.layout.videoitem_f, this);
		mImageView = (VelvanorImageView) this.findViewById(R.id.videoitemf_iv);
		mNameTextView = (TextView) this.findViewById(R.id.videoitemf_name_tv);
		mSubTextView = (TextView) this.findViewById(R.id.videoitemf_sub_tv);
		
		int width = getResources().getDisplayMetrics().widthPixels;
		width -= 2 * VelvanorApplication.getMainPadding();
		// The multiply and divide run on ints before Math.round, so the fraction is dropped. For
		// example, a 1080-pixel screen with padding 30 leaves width 1020 and gives height 9180 /
		// 16 = 573.
		int height = Math.round(width * 9 / 16);
		this.setImageViewSize(width, height);
		
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mOnDataClickListener!=null)
				{
					// getVideoInfo is read at tap time, so the click reports the most recently
					// bound video.
					mOnDataClickListener.onDataClick(VideoItemViewF.this, 0, getVideoInfo());
				}
			}
		});
		
		this.setDefaultImage();
	}
	
	public void setImageViewSize(int width,int height){
	    // Reuses the layout params from the inflated layout, so this must run after the image view
	    // has been found.
	    ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mImageView.setLayoutParams(lp);
	}
	
	public void setVideoInfo(VelvanorVideoInfo videoInfo, OnDataClickListener listener)
	{
		mVideoInfo = videoInfo;
		if(mVideoInfo!=null)
		{
			mNameTextView.setText(mVideoInfo.getVideoName());
			if (TextUtils.isEmpty(mVideoInfo.singerName)) {
				mSubTextView.setText(R.string.default_singer_name);
			} else {
				mSubTextView.setText(mVideoInfo.singerName);
			}
			
			// The listener is stored only when the video is non-null; a null video leaves both the
			// old listener and the old texts in place.
			this.mOnDataClickListener = listener;
		}
	}

	@Override
	public void loadImage() {
		// A null video passes a null path, which leaves the outcome to VelvanorImageView.
		mImageView.setImagePathAndSize(mVideoInfo!=null?mVideoInfo.picUrl:null, VelvanorImageView.bigMVSize);
	}

	@Override
	public void setDefaultImage() {
		if(mImageView!=null)
		{
			mImageView.clearImage();
		}
	}
	
	public VelvanorVideoInfo getVideoInfo()
	{
		return mVideoInfo;
	}
}
