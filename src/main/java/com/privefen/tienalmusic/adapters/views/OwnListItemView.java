/*
 * Shows one row for a track list: cover image, title, creator nickname, listen count and a line
 * giving the number of songs. setTrackList fills the text, and the cover is loaded separately
 * through loadImage at the track-list image size.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

public class OwnListItemView extends SkinLinearLayout implements IImageLoad{

	/**
	 * Set only when setTrackList receives a non-null list; before that, loadImage passes a null
	 * path.
	 */
	private TrackList mTrackList;
	private VelvanorImageView mImageView;
	private VelvanorTextView mTrackName;
	private VelvanorTextView mTrackOwn;
	private TextView mListenNum;
	private ImageView mButton;
	private OnDataClickListener mOnDataClickListener;
	private TextView mMusicNum;
	private ImageView mVip;
	
	public OwnListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mOnDataClickListener = null;
		init();
	}
	public OwnListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOnDataClickListener = null;
		init();
	}

	public OwnListItemView(Context context) {
		super(context);
		mOnDataClickListener = null;
		init();
	}
	private void init(){
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The layout must be attached before the findViewById lookups below can find its children.
		inflate(getContext(), R.layout.own_list_item, this);
		setPadding(VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding());
		mImageView = (VelvanorImageView)findViewById(R.id.own_list_iv);
		mTrackName = (VelvanorTextView)findViewById(R.id.own_list_trackName_tv);
		mTrackOwn = (VelvanorTextView)findViewById(R.id.own_list_trackOwn_tv);
		mButton = (ImageView)findViewById(R.id.own_list_caidan_iv);
		mListenNum = (TextView)findViewById(R.id.own_list_listen_tv);
		mMusicNum = (TextView)findViewById(R.id.own_list_music_num);
	}
	public void setTrackList(TrackList trackList){
		if(null != trackList){
			this.mTrackList = trackList;
			mTrackName.setText(trackList.title);
			// Requires trackList.creator to be non-null, as its nickname is read directly.
			mTrackOwn.setText(trackList.creator.nickName);
			// Concatenation turns the count into its decimal text.
			mListenNum.setText(trackList.listenNum + "");
			// The song count sits between two string resources, so the wording comes from the
			// total and music_unit strings.
			mMusicNum.setText(getResources().getString(R.string.total) + trackList.musicNum + getResources().getString(R.string.music_unit));
			
		}
	}
	@Override
	public void loadImage() {
		// Uses the same track-list size constant as the new-track cells, so covers are requested
		// at that size.
		mImageView.setImagePathAndSize(mTrackList != null ? mTrackList.getListImageUrl() : null, VelvanorImageView.trackListSize);
	}
	@Override
	public void setDefaultImage() {
		if(null != mImageView){
			mImageView.clearImage();
		}
	}
	public void setOnDataClickListener(OnDataClickListener l){
		mOnDataClickListener = l;
	}

	@Override
	public void onThemeUpdate(boolean isNeedReload) {
		SkinAttrFactory.applyDefaultListSelector(this, isNeedReload);
	}

}
