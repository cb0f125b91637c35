/*
 * Displays one new track as a cover image with a title and subtitle, inflated from a layout.
 * setNewTrack stores the track and fills in the text. The image is fetched only when loadImage
 * reads the stored track, and setDefaultImage clears it again.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.NewTrack;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class MainNewTrackItemView extends FrameLayout implements IImageLoad {

	private VelvanorImageView mImageView = null;
	private TextView mTitleTextView = null;
	private TextView mSubTextView = null;
	private NewTrack mNewTrack = null;
	
	public MainNewTrackItemView(Context context) {
		super(context);
		init();
	}
	
	public MainNewTrackItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MainNewTrackItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.mainwelistenitem, this);
		mImageView = (VelvanorImageView) findViewById(R.id.welistenitem_iv);
		mTitleTextView = (TextView) findViewById(R.id.welistenitem_title_tv);
		mSubTextView = (TextView) findViewById(R.id.welistenitem_sub_tv);
		setDefaultImage();
	}
	
	public void setNewTrack(NewTrack newTrack) {
		mNewTrack = newTrack;
		// A null track or null fields leave the previous text in place, so a reused view keeps old
		// titles for tracks that lack them.
		if (mNewTrack != null) {
			if (mNewTrack.title != null) {
				mTitleTextView.setText(mNewTrack.title);
			}
			if (mNewTrack.subInfo != null) {
				mSubTextView.setText(mNewTrack.subInfo);
			}
		}
	}
	
	public NewTrack getNewTrack() {
		return mNewTrack;
	}
	
	@Override
	public void loadImage() {
		// When no track has been set, a null path is passed to the image view.
		String path = mNewTrack != null ? mNewTrack.imgUrl : null;
		mImageView.setImagePathAndSize(path
				, VelvanorImageView.musicSize);
	}

	@Override
	public void setDefaultImage() {
		// This is guarded because findViewById returns null if the layout lacks the id.
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

}
