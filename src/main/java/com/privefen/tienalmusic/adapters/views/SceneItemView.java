/*
 * A card for a scene track list: a cover image, title, introduction of up to two lines, labels,
 * listen count, creator name with VIP and tag badges, and a recommend badge. Both
 * setSceneTrackList overloads fill these fields. Only the overload that takes a listener installs
 * a whole-card click handler that forwards the list to SceneTrackListItemClickListener, and it
 * also sets the creator text color. The cover waits for loadImage from IImageLoad, which also
 * strips line breaks from the introduction. init calls setDefaultImage, so the card starts out
 * cleared.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class SceneItemView extends FrameLayout implements IImageLoad {

	/**
	 * This is static, taken once from the first instance's screen width and shared by all; 0 means
	 * unset. A 1080px-wide screen gives 648.
	 */
	private static int height = 0;
	private VelvanorImageView mImageView;
	private TextView mTitleTextView;
	private TextView mSubTextView;
	private TextView mTagTextView;
	private TextView mCreatorTextView;
	private ImageView mVipImageView;
	private ImageView mVelvanorTagImageView;
	private ImageView mRecommendImageView;
	private TextView mListenNum = null;
	private SceneTrackList mScene = null;
	private SceneTrackListItemClickListener mListener = null;

	public SceneItemView(Context context) {
		super(context);
		init();
	}

	public SceneItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SceneItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**返回当前设置的情景歌单*/
	public TrackList getTrackList() {
		return mScene;
	}

	private void init() {
		inflate(getContext(), R.layout.scene_list_item_view, this);
		mImageView = (VelvanorImageView) findViewById(R.id.scene_list_item_iv);
		mTitleTextView = (TextView) findViewById(R.id.scene_list_item_title_tv);
		mSubTextView = (TextView) findViewById(R.id.scene_list_item_intro_tv);
		mTagTextView = (TextView) findViewById(R.id.scene_list_item_tag_tv);
		mCreatorTextView = (TextView) findViewById(R.id.scene_list_item_creator_tv);
		mVipImageView = (ImageView) findViewById(R.id.scene_list_item_vip_iv);
		mVelvanorTagImageView = (ImageView) findViewById(R.id.scene_list_item_velvanor_tag_iv);
		mRecommendImageView = (ImageView) findViewById(R.id.scene_list_item_recommend_iv);
		mListenNum = (TextView) findViewById(R.id.scene_list_item_listen);
		if (height == 0) {
			height = (int) (Screen.getScreenWidth(getContext()) * 0.6f);
		}
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		lp.height = height;
		mImageView.setLayoutParams(lp);
		setDefaultImage();
	}

	/**只设置数据，点击事件另设*/
	public void setSceneTrackList(SceneTrackList scene) {
		mScene = scene;
		if (mScene != null) {
			// A null title is shown as an empty string.
			mTitleTextView
					.setText(mScene.title == null ? "" : mScene.title);
			if (TextUtils.isEmpty(mScene.introduce)) {
				mSubTextView
						.setText(getResources().getString(R.string.no_intro));
			} else {
				mSubTextView.setText(mScene.introduce);
			}
			mSubTextView.setMaxLines(2);
			mSubTextView.setEllipsize(TextUtils.TruncateAt.END);
			// The default creator is written back into the passed scene object, so the caller's
			// data changes as well.
			if (scene.creator == null) {
				scene.creator = Creator.createDefaultCreator(getContext());
			}
			mTagTextView.setText(scene.labels);
			// The listen count is turned into text by concatenation, so 1500 shows as "1500".
			mListenNum.setText(scene.listenNum + "");
			if (scene.creator != null) {
				// Creator type 0 is shown with the velvanor_net label and tag, with the VIP badge
				// hidden here.
				if (scene.creator.type == 0) {
					mVipImageView.setVisibility(View.GONE);
					mCreatorTextView.setText(getResources().getString(
							R.string.velvanor_net));
					mVelvanorTagImageView.setVisibility(View.VISIBLE);
				} else {
					mCreatorTextView.setText(scene.creator.nickName);
					mVipImageView.setVisibility(scene.creator.isVip ? VISIBLE
							: GONE);
					mVelvanorTagImageView.setVisibility(View.GONE);
				}
			}
			mRecommendImageView.setVisibility(
					scene.isRecommend ? VISIBLE : GONE);
		}
	}

	/**设置数据，同时设置点击事件*/
	public void setSceneTrackList(final SceneTrackList scene,
			SceneTrackListItemClickListener listener) {
		mScene = scene;
		if (mScene != null) {
			mTitleTextView
					.setText(mScene.title == null ? "" : mScene.title);
			if (TextUtils.isEmpty(mScene.introduce)) {
				mSubTextView
						.setText(getResources().getString(R.string.no_intro));
			} else {
				mSubTextView.setText(mScene.introduce);
			}
			mSubTextView.setMaxLines(2);
			mSubTextView.setEllipsize(TextUtils.TruncateAt.END);
			if (scene.creator == null) {
				scene.creator = Creator.createDefaultCreator(getContext());
			}
			mTagTextView.setText(scene.labels);
			if (scene.creator != null) {
				// Unlike the one-argument overload, a type 0 creator here also shows the VIP
				// badge, and the creator text gets a color that depends on the type.
				if (scene.creator.type == 0) {
					mVipImageView.setVisibility(View.VISIBLE);
					mCreatorTextView.setText(getResources().getString(
							R.string.velvanor_net));
					mCreatorTextView.setTextColor(getContext().getResources()
							.getColor(R.color.velvanor_creator_color));
					mVelvanorTagImageView.setVisibility(View.VISIBLE);
				} else {
					mCreatorTextView.setText(scene.creator.nickName);
					mCreatorTextView.setTextColor(getContext().getResources()
							.getColor(R.color.text_thin_color));
					mVipImageView
							.setVisibility((scene.creator.isVip) ? VISIBLE
									: GONE);
					mVelvanorTagImageView.setVisibility(View.GONE);
				}
			}
			mListenNum.setText(scene.listenNum + "");
			mRecommendImageView.setVisibility(scene.isRecommend ? VISIBLE
					: GONE);
			// The listener and click handler are set only for a non-null scene; a null scene keeps
			// whatever was installed before.
			mListener = listener;
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mScene is read at click time, so the click reports the latest list set by
					// either overload.
					clickSceneTrackList(mScene);
				}
			});
		}
	}

	private void clickSceneTrackList(SceneTrackList scene) {
		if (mListener != null) {
			mListener.onSceneTrackListItemClick(scene, SceneItemView.this);
		}
	}

	@Override
	public void loadImage() {
		if (mScene != null) {
			// The introduction is rewritten with newline characters removed, so "a\nb" shows as
			// "ab".
			if (TextUtils.isEmpty(mScene.introduce)) {
				mSubTextView
						.setText(getResources().getString(R.string.no_intro));
			} else {
				mSubTextView.setText(
						mScene.introduce.replaceAll("\n", ""));
			}
		}
		// A null scene passes a null path, which leaves no image to load.
		mImageView.setImagePath(mScene == null ? null
				: Common.checkIfFilePath(mScene.getImageUrl()));
	}

	@Override
	public void setDefaultImage() {
		mImageView.clearImage();
	}

	public interface SceneTrackListItemClickListener {
		void onSceneTrackListItemClick(SceneTrackList scene, View view);
	}
}
