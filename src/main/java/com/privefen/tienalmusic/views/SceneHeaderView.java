/*
 * Header for a scene's detail page showing cover image or video, listen count, track count, title,
 * intro, tags, address and creator, filled from a SceneTrackList by setSceneTrackList. The
 * discuss, recommend and play controls and the location bar report taps to one OnDataClickListener
 * with an int code and the current scene. Counts on the discuss and recommend buttons are set
 * through setDiscussNum and setRecommendNum, and addVideoView replaces the video container's
 * contents. refreshCreatorView fills the creator row and may attach a default creator to the scene
 * it holds.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonV;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class SceneHeaderView extends FrameLayout implements OnClickListener{
	/**
	 * Set by setSceneTrackList and passed as data on every click; null before that, so early
	 * clicks send null.
	 */
	private SceneTrackList mScene = null;
	private VelvanorImageView mHeaderImageView = null;
	private VelvanorImageView mCreatorHeaderImageView = null;
	private TextView mCreatorNameTextView = null;
	private ImageView mCreatorVipImageView = null;
	private TextView mListenNumTextView = null;
	private VelvanorImageButtonV mDiscussButton = null;
	private VelvanorImageButtonV mPhotoButton = null;
	private VelvanorImageButtonV mRecommendButton = null;
	private ImageView mPlayImageView = null;
	private TextView mMusicNumTextView = null;
	private TextView mTagTextView = null;
	private TextView mTitleTextView = null;
	private TextView mIntroTextView = null;
	private TextView mAddressTextView = null;
	private OnDataClickListener mOnDataClickListener = null;
	public SceneHeaderView(Context context) {
		super(context);
		init();
	}

	public SceneHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SceneHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		inflate(getContext(), R.layout.scene_header_view, this);
		mHeaderImageView = (VelvanorImageView) this.findViewById(R.id.scene_header_iv);
		int w = Screen.getScreenWidth(getContext());
		// The cast needs the image's parent in the layout to be a LinearLayout. Height is 60% of
		// screen width, e.g. a 720 px wide screen gives 432 px.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderImageView.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = (int) (w * 0.6f);
		mHeaderImageView.setLayoutParams(params);
	
		mCreatorHeaderImageView = (VelvanorImageView) this.findViewById(R.id.scene_header_creator_iv);
		mCreatorNameTextView = (TextView) this.findViewById(R.id.scene_header_creator_tv);
		mCreatorVipImageView = (ImageView) findViewById(R.id.scene_header_creator_vip_iv);
		mListenNumTextView = (TextView) this.findViewById(R.id.scene_header_listen_tv);
		mDiscussButton = (VelvanorImageButtonV) this.findViewById(R.id.scene_header_discuss_btn);
		mDiscussButton.setOnClickListener(this);
		mRecommendButton = (VelvanorImageButtonV) this.findViewById(R.id.scene_header_recommend_btn);
		mRecommendButton.setOnClickListener(this);
		mPlayImageView = (ImageView) this.findViewById(R.id.scene_header_play_iv);
		mPlayImageView.setOnClickListener(this);
		mMusicNumTextView = (TextView) this.findViewById(R.id.scene_header_music_num_tv);
		mTagTextView = (TextView) this.findViewById(R.id.scene_header_tag_tv);
		mTitleTextView = (TextView) this.findViewById(R.id.scene_header_title_tv);
		mIntroTextView = (TextView) this.findViewById(R.id.scene_header_intro_tv);
		mAddressTextView = (TextView) this.findViewById(R.id.scene_header_location_tv);
		this.findViewById(R.id.scene_header_location_bar).setOnClickListener(this);
	}

	public TextView getPublishStateTextView(){
		// Each call makes the publish state label visible before returning it, so callers get it
		// already shown.
		TextView stateTextView = (TextView) findViewById(R.id.scene_publish_view_state_tv);
		stateTextView.setVisibility(View.VISIBLE);
		return stateTextView;
	}
	
	public void showNoneData(boolean show){
		findViewById(R.id.scene_header_none_tv).setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Does nothing until a scene is set. A missing creator is replaced on the scene object itself,
	 * so later readers of that scene see the default creator too.
	 */
	public void refreshCreatorView(){
		if(mScene != null){
			if(mScene.creator == null){
				//没有创建者时使用默认创建者
				mScene.creator = Creator.createDefaultCreator(getContext());
			}
			// An empty header URL clears the avatar so a previous scene's picture is not left in
			// place.
			if(!TextUtils.isEmpty(mScene.creator.headerImgUrl)){	
				mCreatorHeaderImageView.setImagePath(Common.checkIfFilePath(mScene.creator.headerImgUrl));
			}else{
				mCreatorHeaderImageView.clearImage();
			}
			if(mScene.creator != null){
				// Type 0 shows the fixed velvanor_net string and hides the VIP badge; any other
				// type shows the nickname and a VIP badge, enabled or greyed by isVip.
				if(mScene.creator.type == 0){
					mCreatorNameTextView.setText(getResources().getString(R.string.velvanor_net));
					mCreatorVipImageView.setVisibility(View.GONE);
				}else{
					mCreatorVipImageView.setVisibility(View.VISIBLE);
					mCreatorNameTextView.setText(mScene.creator.nickName);
					mCreatorNameTextView.setTextColor(getContext().getResources().getColor(R.color.text_thin_color));
					if(mScene.creator.isVip){
						mCreatorVipImageView.setImageResource(R.drawable.icon_vip_tag);
					}else{
						mCreatorVipImageView.setImageResource(R.drawable.icon_vip_tag_disable);
					}
				}
			}
		}
	}
	
	/**
	 * scene must not be null. The cover image is loaded only when the scene has no videos;
	 * otherwise the header relies on addVideoView for its picture.
	 */
	public void setSceneTrackList(SceneTrackList scene){
		mScene = scene;
		if(mScene.videoList == null || mScene.videoList.size() == 0){
			mHeaderImageView.setImagePath(Common.checkIfFilePath(mScene.getImageUrl()));
		}
		mListenNumTextView.setText(String.valueOf(mScene.listenNum));
		// A null music list counts as 0 tracks; the count is placed between the total_music_1 and
		// total_music_2 strings.
		int num = 0;
		if(mScene.musicList != null){
			num = mScene.musicList.size();
		}
		String musicNumString = getResources().getString(R.string.total_music_1)
				+ num + getResources().getString(R.string.total_music_2);
		mMusicNumTextView.setText(musicNumString);
		mTitleTextView.setText(scene.title);
		if(TextUtils.isEmpty(scene.introduce)){
			mIntroTextView.setVisibility(View.GONE);
		}else{
			mIntroTextView.setVisibility(View.VISIBLE);
			mIntroTextView.setText(scene.introduce);
		}
		// Tags and keyword are joined with a comma, e.g. labels "pop" and keyword "rain" give
		// "pop,rain"; if only one is non-empty it is shown alone.
		String label = mScene.labels;
		if(!TextUtils.isEmpty(mScene.keyword)){
			if(!TextUtils.isEmpty(label)){
				label += "," + mScene.keyword;
			}else{
				label = mScene.keyword;
			}
		}
		setRecommendNum(scene.recommendNum);
		mTagTextView.setText(label);
		mAddressTextView.setText(mScene.address);
		// Done last so the creator row reflects the new scene.
		refreshCreatorView();
	}

	public void addVideoView(VelvanorVideoView videoView){
		if(videoView != null){
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.scene_header_video_container);
			// Existing children are removed so repeated calls keep a single video in the
			// container; a null view leaves the container untouched.
			ll.removeAllViews();
			ll.addView(videoView, 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Codes sent: play 0, discuss 2, location 3, recommend 4, each with the current scene as
		// data; nothing happens without a listener.
		switch(v.getId()){
		case R.id.scene_header_discuss_btn:
			if(mOnDataClickListener != null){
				mOnDataClickListener.onDataClick(this, 2, mScene);
			}
			break;
		case R.id.scene_header_recommend_btn:
			if(mOnDataClickListener != null){
				mOnDataClickListener.onDataClick(this, 4, mScene);
			}
			break;
		case R.id.scene_header_play_iv:
			if(mOnDataClickListener != null){
				mOnDataClickListener.onDataClick(this, 0, mScene);
			}
			break;
		case R.id.scene_header_location_bar:
			if(mOnDataClickListener != null){
				mOnDataClickListener.onDataClick(this, 3, mScene);
			}
			break;
		}
	}
	
	public void setDiscussNum(int num){
		String discuss = getResources().getString(R.string.discuss);
		// Zero or negative counts show the bare label; e.g. 5 appends "(5)". setRecommendNum
		// follows the same rule.
		if(num > 0){
			discuss += "(" + num + ")";
		}
		mDiscussButton.setText(discuss);
	}
	
	public void setRecommendNum(int num){
		String recommend = getResources().getString(R.string.recommand);
		if(num > 0){
			recommend += "(" + num + ")";
		}
		mRecommendButton.setText(recommend);
	}
	public void setOnDataClickListener(OnDataClickListener l){
		mOnDataClickListener = l;
	}

}
