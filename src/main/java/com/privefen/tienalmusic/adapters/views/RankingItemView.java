/*
 * Shows one chart entry in a list: a picture, a title and three ranking lines taken from a
 * RankingBaseInfo. setRanking stores the info and copies its text fields. The picture waits for
 * loadImage, which reads listImgUrl from the stored info, and setDefaultImage clears it when the
 * view is created.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.RankingBaseInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

/**
 * 台榜,台榜list item view
 */
public class RankingItemView extends FrameLayout implements IImageLoad {

	private TextView mTextView1 ;
	private TextView mTextView2 ;
	private TextView mTextView3 ;
	private TextView mTitleTextView ;
	private VelvanorImageView mImageView ;
	private RankingBaseInfo mBaseInfo = null;
	
	public RankingItemView(Context context) {
		super(context);
		init();
	}

	public RankingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RankingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init(){
		inflate(getContext(), R.layout.ranking_itemview, this);
		mImageView = (VelvanorImageView)findViewById(R.id.ringing_itemview_iv);
		mTextView1 = (TextView)findViewById(R.id.ringing_itemview_tv1);
		mTextView2 = (TextView)findViewById(R.id.ringing_itemview_tv2);
		mTextView3 = (TextView)findViewById(R.id.ringing_itemview_tv3);
		mTitleTextView = (TextView)findViewById(R.id.ringing_itemview_name_tv);
		setDefaultImage();
	}
	
	/**
	 * Each field is copied only when it is non-null, so a null field leaves the text from an
	 * earlier bind on screen; a null info is stored but changes no text.
	 */
	public void setRanking(RankingBaseInfo baseInfo){
		mBaseInfo = baseInfo;
		if(mBaseInfo != null){
			if(mBaseInfo.ranking1 != null){
				mTextView1.setText(mBaseInfo.ranking1);
			}
			if(mBaseInfo.ranking2 != null){
				mTextView2.setText(mBaseInfo.ranking2);
			}
			if(mBaseInfo.ranking3 != null){
				mTextView3.setText(mBaseInfo.ranking3);
			}
			if(mBaseInfo.name != null){
				mTitleTextView.setText(mBaseInfo.name);
			}
		}
	}
	
	/**
	 * Passes null as the path when no info has been set.
	 */
	@Override
	public void loadImage() {
		mImageView.setImagePath(mBaseInfo != null ? mBaseInfo.listImgUrl
				: null);
	}

	/**
	 * Skips clearing when no image view is set.
	 */
	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

	public RankingBaseInfo getRanking(){
		return mBaseInfo;
	}
	
}
