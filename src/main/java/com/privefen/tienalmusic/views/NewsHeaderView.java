/*
 * Shows a news article's header with its title, author, date and introduction, plus either an
 * embedded video or a header image. Each constructor runs init, which inflates the layout and
 * caches the child views. setNewsInfo then fills those views; when the info carries videos, it
 * builds a video view in the container instead of setting the image. The owner calls
 * releaseVideoView to clean up the most recently created video view.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class NewsHeaderView extends FrameLayout{
	
	private VelvanorWebView mWebView = null;
	private VelvanorImageView mImageView = null;
	private TextView mTitleTextView = null;
	private TextView mAuthorTextView = null;
	private TextView mTimeTextView = null;
	private TextView mIntroTextView = null;
	private VelvanorVideoView mVideoView = null;
	private LinearLayout mVideoContainer = null;

	public NewsHeaderView(Context context) {
		super(context);
		init();
	}
	public NewsHeaderView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	public NewsHeaderView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		inflate(getContext(), R.layout.news_header_view, this);
		mImageView = (VelvanorImageView)findViewById(R.id.news_header_header_iv);
		// The cast requires the image's parent in news_header_view to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
		// The image is 60% of the screen width in height, so a 1080 px wide screen gives a 648 px
		// tall image.
		params.height = (int)(Screen.getScreenWidth(this.getContext())*0.6F);
		mImageView.setLayoutParams(params);
		mTitleTextView = (TextView)findViewById(R.id.news_header_title_tv);
		mAuthorTextView = (TextView)findViewById(R.id.news_header_author_tv);
		mTimeTextView = (TextView)findViewById(R.id.news_header_date_tv);
		mIntroTextView = (TextView)findViewById(R.id.news_header_intro_tv);
		mVideoContainer = (LinearLayout)findViewById(R.id.news_header_video_container);
	}
	
	public void setNewsInfo(NewsInfo info){
		mTitleTextView.setText(info.title);
		mAuthorTextView.setText(info.author);
		mTimeTextView.setText(info.date);
		mIntroTextView.setText(info.introduce);
		// Only the first video is shown, and in this branch the image view's visibility is left as
		// it was.
		if(info.videoList != null && info.videoList.size() > 0){
			this.addVideo(info.videoList.get(0));
		}else{
			// An empty or null image URL hides the image so that it takes no space.
			if(!TextUtils.isEmpty(info.imageUrl)){
				mImageView.setImagePath(info.imageUrl);
				mImageView.setVisibility(VISIBLE);
			}else{
				mImageView.setVisibility(GONE);
			}
		}
	}
	
	private void addVideo(VelvanorVideoInfo videoInfo){
		// Clearing first keeps the container at one video view when setNewsInfo is called again.
		mVideoContainer.removeAllViews();
		mVideoView = new VelvanorVideoView(this.getContext(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding());
		mVideoView.showZoomButton(false);
		mVideoView.setIsInScrollView(true);
		
		mVideoView.setVideoInfo(videoInfo);
		// Index 0 puts the video ahead of anything else in the container.
		mVideoContainer.addView(mVideoView,0);
	}
	public void releaseVideoView(){
		// mVideoView stays null until a news item with videos has been set.
		if(null != mVideoView) mVideoView.cleanUp();
	}

}
