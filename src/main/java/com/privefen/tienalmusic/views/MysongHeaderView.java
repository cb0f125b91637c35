/*
 * Inflates a header layout holding a singer's avatar, name and six song-total counters, and caches
 * these eight child views. All three constructors call init right after super, so the references
 * are ready once construction returns.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class MysongHeaderView extends FrameLayout{

	private ImageView mImageView;
	private VelvanorTextView mSingerName;
	private VelvanorTextView mClickTotal;
	private VelvanorTextView mCollectionTotal;
	private VelvanorTextView mCustomizedTotal;
	private VelvanorTextView mDownloadTotal;
	private VelvanorTextView mSharezedTotal;
	private VelvanorTextView mRecommendTotal;
	public MysongHeaderView(Context context) {
		super(context);
		init();
	}

	public MysongHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MysongHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Each id must exist in mysong_header_view with a matching view type, or the cast throws
	 * ClassCastException; an id that is not found yields null, which passes the cast.
	 */
	private void init() {
		inflate(getContext(), R.layout.mysong_header_view, this);
		mImageView = (ImageView)findViewById(R.id.mySong_Singer_tv);//歌手头像
		mSingerName = (VelvanorTextView)findViewById(R.id.mySong_singer_name);//歌手用户名
		mClickTotal = (VelvanorTextView)findViewById(R.id.mySong_click_total_num);//歌曲点击总量
		mCollectionTotal = (VelvanorTextView)findViewById(R.id.mySong_collection_total_num);//歌曲收藏总量
		mCustomizedTotal = (VelvanorTextView)findViewById(R.id.mySong_customized_total_num);//歌曲定制总数
		mDownloadTotal = (VelvanorTextView)findViewById(R.id.mySong_download_total_num);//歌曲下载总数
		mSharezedTotal = (VelvanorTextView)findViewById(R.id.mySong_share_total_num);//歌曲分享总数
		mRecommendTotal = (VelvanorTextView)findViewById(R.id.mySong_recommend_total_num);//歌曲推荐总数
	}
	
}
