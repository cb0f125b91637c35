/*
 * Shows one new-track cell: a cover image, the track name, the singer and a play button whose icon
 * reflects whether this track is the one now playing. setTrackItem fills the text and icon and
 * stores the listener, while the cover is fetched separately through loadImage. A tap on the play
 * button goes to the stored OnDataClickListener with position 0 and the current track.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class NewTrackItemView extends SkinRelativeLayout implements IImageLoad, View.OnClickListener{
	private VelvanorImageView mImageView;
	private ImageView mPlayImageView;
	private TextView mTrackTextView;
	private TextView mSingerTextView;
	/**
	 * Track last passed to setTrackItem; may be null, in which case loadImage requests a null
	 * path.
	 */
	private VelvanorMusicInfo mTrack;
	private OnDataClickListener mOnDataClickListener;
	/**
	 * Set in init; checkPlayState reads the selected track and the player state from it.
	 */
	private VelvanorApplication mApp;
	
	public NewTrackItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTrack = null;
		mOnDataClickListener = null;
		mApp = null;
		init();
	}
	public NewTrackItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrack = null;
		mOnDataClickListener = null;
		mApp = null;
		init();
	}

	public NewTrackItemView(Context context) {
		super(context);
		mTrack = null;
		mOnDataClickListener = null;
		mApp = null;
		init();
	}
	
	/**
	 * The layout must be inflated before the findViewById lookups below; the play button gets this
	 * view as its listener, so its taps reach onClick.
	 */
	private void init(){
		this.inflate(getContext(), R.layout.new_track_item_view, this);
		mApp = VelvanorApplication.getApplication();
		mImageView = (VelvanorImageView)findViewById(R.id.new_track_item_iv);
		mPlayImageView=(ImageView)findViewById(R.id.new_track_item_play_btn);
		mTrackTextView = (TextView)findViewById(R.id.new_track_item_track_tv);
		mSingerTextView = (TextView)findViewById(R.id.new_track_item_singer_tv);
		mPlayImageView.setOnClickListener(this);
		setDefaultImage();
	}
	public void setTrackItem(VelvanorMusicInfo track, OnDataClickListener l){
		this.mTrack = track;
		if(null != mTrack){
			mTrackTextView.setText(mTrack.getMusicName());
			mSingerTextView.setText(mTrack.singerDisplayName);
			checkPlayState();
		}
		// Replaced even when track is null, so passing null clears the listener.
		mOnDataClickListener = l;
	}
	public void checkPlayState(){
    	PlaylistEntry entry = mApp.getSelectTrack();
    	// Pause icon only when the engine is in its normal playing state and the selected entry's
    	// track has the same musicId as this cell; a null entry or track falls through to the play
    	// icon.
    	if(mApp.getPlayerEngineInterface().isNormalPlayingState() && null != entry && null != entry.track && entry.track.musicId.equals(mTrack.musicId)){
    		mPlayImageView.setImageResource(R.drawable.new_track_pause_select);
    	}else{
    		mPlayImageView.setImageResource(R.drawable.new_track_play_select);
    	}
    }
	public VelvanorMusicInfo getTrack(){
		return mTrack;
	}
	/**
	 * Resizes only the cover image, reusing its existing layout params, and returns this so calls
	 * can be chained.
	 */
	public NewTrackItemView setImageViewSize(int width, int height){
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		params.width = width;
		params.height = height;
		mImageView.setLayoutParams(params);
		return this;
	}
	@Override
	public void loadImage() {
		mImageView.setImagePathAndSize(mTrack!=null?mTrack.getMusicImgUrl():null, VelvanorImageView.trackListSize);
	}

	@Override
	public void setDefaultImage() {
		if(null != mImageView){
			mImageView.clearImage();
		}
	}

	@Override
	public void onClick(View v) {
		if(null != mOnDataClickListener){
			// Passes this cell rather than the tapped button, so the listener gets the whole item
			// view.
			mOnDataClickListener.onDataClick(this, 0, mTrack);
		}
	}
	@Override
	public void onThemeUpdate(boolean isNeedReload) {
		SkinAttrFactory.applyTransparentListSelector(this, isNeedReload);
	}

}
