/*
 * Shows one song recommendation: the recommender's avatar, nickname and VIP badge, how long ago
 * the song was recommended, and the song itself in an embedded track row. setMusicRecommend fills
 * the text and passes the song to the track row. loadImage loads both the avatar and the track
 * row's image. Clicks inside the track row come back through onDataClick and are reported upward
 * as clicks on this whole item.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.MusicRecommend;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class MusicRecommendItemView extends FrameLayout implements IImageLoad,OnDataClickListener{
	
	private VelvanorImageView mHeaderImageView=null;
	private TextView mNameTextView=null;
	private TextView mRecommendTextView=null;
	private ImageView mVipImageView=null;
	private TrackItemView mTrackItemView=null;
	private MusicRecommend mMusicRecommend=null;
	private OnDataClickListener mOnDataClickListener=null;
	

	public MusicRecommendItemView(Context context) {
		super(context);
		init();
	}

	public MusicRecommendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MusicRecommendItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		inflate(getContext(), R.layout.music_recommend_item_view, this);
		mHeaderImageView=(VelvanorImageView) findViewById(R.id.music_recommend_item_header_iv);
		mNameTextView=(TextView) findViewById(R.id.music_recommend_item_name_tv);
		mRecommendTextView=(TextView) findViewById(R.id.music_recommend_item_tv);
		mVipImageView=(ImageView) findViewById(R.id.music_recommend_item_vip_iv);
		mTrackItemView=(TrackItemView) findViewById(R.id.music_recommend_item_trackitem);
		// The track row reports its clicks to this view, which rewrites them before passing them
		// on.
		mTrackItemView.setSelectorType(2);
		mTrackItemView.setOnDataClickListener(this);
		setDefaultImage();
	}
	
	public void setMusicRecommend(MusicRecommend recommend){
		mMusicRecommend=recommend;
		if(recommend!=null){
			// Expects a recommender on every non-null recommendation. A null recommendation leaves
			// every field showing its previous value.
			mNameTextView.setText(recommend.recommender.nickName);
			// Common turns the time into a relative text, which is followed by a space and the
			// recommend label.
			String recommendString=Common.converDayTimeBeforeRecommend(recommend.recommendTime)+" "+getContext().getString(R.string.recommand);
			mRecommendTextView.setText(recommendString);
			mVipImageView.setVisibility(recommend.recommender.isVip?View.VISIBLE:View.GONE);
			mTrackItemView.setMusicInfo(recommend.musicInfo);
		}
	}
	
	@Override
	public void loadImage() {
		// With no recommendation the avatar is cleared. The track row is asked to load in either
		// case.
		if(mMusicRecommend!=null){
			mHeaderImageView.setImagePathAndSize(mMusicRecommend.recommender!=null?mMusicRecommend.recommender.headerImgUrl:null, VelvanorImageView.smallHeaderSize);
		}else{
			mHeaderImageView.clearImage();
		}
		mTrackItemView.loadImage();
	}

	@Override
	public void setDefaultImage() {
		if(mHeaderImageView!=null)
			mHeaderImageView.clearImage();
		if(mTrackItemView!=null)
			mTrackItemView.setDefaultImage();
	}
	
	public void setOnDataClickListener(OnDataClickListener listener){
		mOnDataClickListener=listener;
	}

	public MusicRecommend getMusicRecommend() {
		return mMusicRecommend;
	}

	@Override
	public void onDataClick(View v, int type, Object data) {
		if(mOnDataClickListener!=null){
			// The inner view, type and data are dropped. Every track row click is reported as this
			// view with type 4 and the bound recommendation, which may be null.
			mOnDataClickListener.onDataClick(this, 4, mMusicRecommend);
		}
	}
	
	
}
