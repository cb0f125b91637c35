/*
 * Shows a scene playlist as a cover image with a title, an introduction and the creator's name,
 * inflated from a layout. setSceneTrackList stores the playlist and writes its text. loadImage
 * later fetches the cover from the stored playlist's image URL. setDefaultImage clears the image,
 * and init calls it once after binding the views.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class MainSceneTrackListItemView extends FrameLayout implements IImageLoad {

	private VelvanorImageView mImageView = null;
	private TextView mTitleTextView = null;
	private TextView mSubTextView = null;
	private TextView mCreaterTextView = null;
	private SceneTrackList mScenePlayList = null;
	
	public MainSceneTrackListItemView(Context context) {
		super(context);
		init();
	}
	
	public MainSceneTrackListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MainSceneTrackListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.sceneplaylistitem, this);
		mImageView = (VelvanorImageView) findViewById(R.id.sceneplaylistitem_iv);
		mTitleTextView = (TextView) findViewById(R.id.sceneplaylistitem_title_tv);
		mSubTextView = (TextView) findViewById(R.id.sceneplaylistitem_sub_tv);
		mCreaterTextView = (TextView) findViewById(R.id.sceneplaylistitem_creater_tv);
		setDefaultImage();
	}
	
	public void setSceneTrackList(SceneTrackList playlist) {
		mScenePlayList = playlist;
		if (mScenePlayList != null) {
			// A null title or introduction becomes empty text, so a reused view never shows the
			// previous playlist's values for these fields.
			mTitleTextView.setText(mScenePlayList.title != null ? mScenePlayList.title : "");
			mSubTextView.setText(mScenePlayList.introduce != null ? mScenePlayList.introduce : "");
			
			// A missing creator, by contrast, leaves the creator text from the last playlist
			// bound. A creator without a nickname shows empty text.
			if (mScenePlayList.creator != null) {
				mCreaterTextView.setText(mScenePlayList.creator.nickName != null ? mScenePlayList.creator.nickName : "");
			}
		}
	}
	
	public SceneTrackList getScenePlayList() {
		return mScenePlayList;
	}
	
	@Override
	public void loadImage() {
		// A null path is passed when no playlist has been set.
		String path = mScenePlayList != null ? mScenePlayList.imgUrl : null;
		mImageView.setImagePath(path);
	}

	@Override
	public void setDefaultImage() {
		// This is guarded for a layout that lacks the image id.
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

}
