package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class ChantItemView extends SkinRelativeLayout implements IImageLoad {



	private VelvanorImageView mImageView;
	private TextView mSongTextView;
	private TextView mSingerTextView;
	private ImageView mDownImageView;
	private ImageView mHQImageView;
	private ImageView mDZImageView;
	private ImageView mMVImageView;
	private TextView mIndexTextView = null;
	private ImageView mCopyRightImageView;
	private ProgressBar mProgressBar = null;
	private ImageView mMoreImageView;
	private View mTagView;
	
	private VelvanorMusicInfo mMusicInfo = null;
	
	private OnDataClickListener mListener = null;
	
	public ChantItemView(Context context) {
		super(context);
		init();
	}
	
	public ChantItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ChantItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * The more button reports the stored track to the listener with action 0, or null if no track
	 * has been set yet. The index label stays hidden until an indexed setMusicInfo call.
	 */
	private void init() {
		inflate(getContext(), R.layout.track_item_view, this);
		mShowMusicTag = true;
		mImageView = (VelvanorImageView)findViewById(R.id.tienaltrackitem_iv);
		mSongTextView = (TextView) findViewById(R.id.tienaltrackitem_song_tv);
		mSingerTextView = (TextView) findViewById(R.id.tienaltrackitem_singer_tv);
		mDownImageView = (ImageView) findViewById(R.id.tienaltrackitem_down_iv);
		mHQImageView = (ImageView) findViewById(R.id.tienaltrackitem_hq_iv);
		mDZImageView = (ImageView) findViewById(R.id.tienaltrackitem_dingzhi_iv);
		mMVImageView = (ImageView) findViewById(R.id.tienaltrackitem_mv_iv);
		mIndexTextView = (TextView) findViewById(R.id.tienaltrackitem_index_tv);
		mCopyRightImageView = (ImageView) findViewById(R.id.tienaltrackitem_copyright_iv);
		mProgressBar = (ProgressBar)findViewById(R.id.tienaltrackitem_progressBar);
		mTagView = findViewById(R.id.tienaltrackitem_playing_tag);
		mTagView.setVisibility(View.GONE);
		mMoreImageView = (ImageView)findViewById(R.id.tienaltrackitem_btn);
		mMoreImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onDataClick(ChantItemView.this, 0, mMusicInfo);
				}
			}
		});
		mIndexTextView.setVisibility(View.GONE);
		
		setDefaultImage();
	}
	
	/**
	 * When mShowMusicTag is false, setMusicInfo hides all four feature tags. mShowIndex marks
	 * index mode.
	 */
	private boolean mShowMusicTag = true;
	private boolean mShowIndex = false;
	
	public VelvanorMusicInfo getMusicInfo() {
		return mMusicInfo;
	}
	
	/**
	 * The index is zero-padded to two digits, so 3 shows "03" and 123 shows "123". The cover is
	 * hidden and index mode is set even when musicInfo is null.
	 */
	public void setMusicInfo(VelvanorMusicInfo musicInfo, final int index){
		setMusicInfo(musicInfo);
		if(musicInfo != null && mIndexTextView != null){
			mIndexTextView.setVisibility(View.VISIBLE);
			mIndexTextView.setText(String.format("%02d", index));
		}
		mShowIndex = true;
		if(mImageView != null){
			mImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null track still replaces the stored one, but the views keep showing the previous texts.
	 */
	public void setMusicInfo(VelvanorMusicInfo musicInfo){
		mMusicInfo = musicInfo;
		if(musicInfo != null){
			mSongTextView.setText(musicInfo.getMusicName());
			if (TextUtils.isEmpty(musicInfo.singerDisplayName)) {
				mSingerTextView.setText(R.string.default_singer_name);
			}else{
				mSingerTextView.setText(musicInfo.singerDisplayName);
			}
			if(musicInfo.copyRightType == 1){
				mCopyRightImageView.setImageResource(R.drawable.icon_song_copyright);
				mCopyRightImageView.setVisibility(View.VISIBLE);
			}else if(musicInfo.copyRightType == 2){
				mCopyRightImageView.setImageResource(R.drawable.icon_song_pay);
				mCopyRightImageView.setVisibility(View.VISIBLE);
			}else{
				mCopyRightImageView.setImageDrawable(null);
				mCopyRightImageView.setVisibility(View.GONE);
			}
			if(mShowMusicTag){
				mDownImageView.setVisibility(mMusicInfo.isDownCompletedCheckWithFile() ? View.VISIBLE  : View.GONE);
				if (TextUtils.isEmpty(mMusicInfo.getAvailableServerId())) {
					mDZImageView.setVisibility(View.GONE);
				}else{
					mDZImageView.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(musicInfo.videoId)){
					mMVImageView.setVisibility(View.VISIBLE);
				}else{
					mMVImageView.setVisibility(View.GONE);
				}
				// The HQ tag appears only when getHighestRate() is exactly 2.
				mHQImageView.setVisibility(mMusicInfo.getHighestRate() == 2 ? View.VISIBLE : View.GONE);
			}else{
				mDownImageView.setVisibility(View.GONE);
				mDZImageView.setVisibility(View.GONE);
				mMVImageView.setVisibility(View.GONE);
				mHQImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Tracks are compared by reference, so an equal but separate object counts as a different
	 * track and gets the idle look.
	 */
	public void setCurrPlayingMusic(final VelvanorMusicInfo musicInfo, int state) {
		if(musicInfo == mMusicInfo){
			// In state 1 (loading) the progress bar shows with the plain more icon. The cover
			// becomes INVISIBLE, which keeps its space, unless index mode is on.
			if(state == 1){
				if(mMoreImageView.getAnimation() != null){
					mMoreImageView.clearAnimation();
				}
				mProgressBar.setVisibility(View.VISIBLE);
				SkinAttrFactory.applyImageRes(mMoreImageView, R.drawable.ic_track_more);
				mImageView.setVisibility(mShowIndex ? View.GONE : View.INVISIBLE);
				mTagView.setVisibility(View.GONE);
			}else if(state == 2){
				if(mMoreImageView.getAnimation() == null){
					mMoreImageView.setImageResource(R.drawable.playing_anim);
					AnimationDrawable ad = (AnimationDrawable) mMoreImageView.getDrawable();
				    ad.setOneShot(false);
				    ad.start();
				}
				mImageView.setVisibility(mShowIndex ? View.GONE : View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mTagView.setVisibility(View.VISIBLE);
			}else{
				if(mMoreImageView.getAnimation() != null){
					mMoreImageView.clearAnimation();
				}
				mMoreImageView.setImageResource(R.drawable.playing_1);
				mProgressBar.setVisibility(View.GONE);
				mTagView.setVisibility(View.VISIBLE);
				mImageView.setVisibility(mShowIndex ? View.GONE : View.VISIBLE);
			}
		}else{
			if(mMoreImageView.getAnimation() != null){
				mMoreImageView.clearAnimation();
			}
			mProgressBar.setVisibility(View.GONE);
			SkinAttrFactory.applyImageRes(mMoreImageView, R.drawable.ic_track_more);
			mTagView.setVisibility(View.GONE);
			mImageView.setVisibility(mShowIndex ? View.GONE : View.VISIBLE);
		}
	}
	
	@Override
	public void loadImage() {
		// Nothing is loaded in index mode because the cover is hidden; with no track a null path
		// is passed.
		if(mShowIndex){
			return;
		}
		mImageView.setImagePathAndSize(mMusicInfo != null ? mMusicInfo.getMusicImgUrl() :null, VelvanorImageView.musicSize);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onThemeUpdate(boolean isDiy) {
		SkinAttrFactory.applyDefaultListSelector(this, isDiy);
		SkinAttrFactory.applyImageRes(mMoreImageView, R.drawable.ic_track_more, isDiy);
		SkinAttrFactory.applyBackgroundColor(mTagView, R.color.list_playing_tag_color);
	}
}
