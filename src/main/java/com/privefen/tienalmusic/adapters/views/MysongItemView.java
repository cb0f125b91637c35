/*
 * Shows one of the user's songs with its cover, singer and name, plus six counters: downloads,
 * shares, recommendations, rings, clicks and collections. setMusicStatisticsInfo fills the text
 * from a statistics record and keeps that record's song. loadImage then uses the kept song to load
 * the cover at the standard music size, so it should run after a bind.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.MusicStatisticsInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class MysongItemView extends FrameLayout implements IImageLoad {

	private VelvanorImageView mImageView;
	private VelvanorTextView mSinger;
	private VelvanorTextView mMusicName;
	private VelvanorTextView mRecommendNum;
	private VelvanorTextView mDownloadNum;
	private VelvanorTextView mCustomizedNum;
	private VelvanorTextView mClickNum;
	private VelvanorTextView mShareNum;
	private VelvanorTextView mCollectionNum;
	/**
	 * Set only by setMusicStatisticsInfo and read by loadImage, so it holds the song from the last
	 * non-null bind.
	 */
	private VelvanorMusicInfo mMusicInfo;

	public MysongItemView(Context context) {
		super(context);
		init();
	}

	public MysongItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MysongItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.mysong_list_item, this);
		mImageView = (VelvanorImageView) findViewById(R.id.mysong_head_image);
		mSinger = (VelvanorTextView) findViewById(R.id.mySong_Singer_tv);
		mMusicName = (VelvanorTextView) findViewById(R.id.mySong_musicnName_tv);
		mCustomizedNum = (VelvanorTextView) findViewById(R.id.mySong_customized_num);
		mDownloadNum = (VelvanorTextView) findViewById(R.id.mySong_download_num);
		mShareNum = (VelvanorTextView) findViewById(R.id.mySong_share_num);
		mRecommendNum = (VelvanorTextView) findViewById(R.id.mySong_recommend_num);
		mClickNum = (VelvanorTextView) findViewById(R.id.mySong_click_num);
		mCollectionNum = (VelvanorTextView) findViewById(R.id.mySong_collection_num);
	}

	public void setMusicStatisticsInfo(MusicStatisticsInfo info) {
		// A null record keeps the previous song and texts. A non-null record must carry a song.
		if (info != null) {
			mMusicInfo = info.musicInfo;
			mSinger.setText(mMusicInfo.singerDisplayName);
			mMusicName.setText(mMusicInfo.getMusicName());
			// Counts are joined to an empty string so setText shows the number instead of treating
			// the int as a string resource ID.
			mDownloadNum.setText("" + info.downloadValue);
			mShareNum.setText("" + info.shareValue);
			mRecommendNum.setText("" + info.recommendValue);
			mCustomizedNum.setText("" + info.ringValue);
			mClickNum.setText("" + info.clickValue);
			mCollectionNum.setText("" + info.collectionValue);
		}
	}

	@Override
	public void loadImage() {
		// Passes a null path when no song has been bound yet.
		mImageView
				.setImagePathAndSize(
						mMusicInfo != null ? mMusicInfo.getMusicImgUrl()
								: null, VelvanorImageView.musicSize);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

}
