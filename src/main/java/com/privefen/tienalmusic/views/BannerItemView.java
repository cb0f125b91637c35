/*
 * Renders one banner page: an image sized to a 720:300 ratio of the screen width, plus a label
 * naming the banner's type. setItemInfo stores the URL, loads it and sets the label. refreshImage
 * reloads the stored URL later, and an empty URL clears the image instead.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

/**
 * \addtogroup Views
 * @{
 */
public class BannerItemView extends FrameLayout {

	private VelvanorImageView mImageView = null;
	private TextView mTypeTextView = null;

	/**
	 * Kept so refreshImage can reload the same image without the caller passing the URL again.
	 */
	private String mImageUrl = null;
	
	public BannerItemView(Context context) {
		super(context);
		init();
	}
	
	public BannerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public BannerItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.banner_item_view, this);
		mImageView = (VelvanorImageView) findViewById(R.id.banner_item_iv);
		mTypeTextView = (TextView) findViewById(R.id.banner_item_type_tv);

		// Same height formula as BannerHeaderView's pager, so the image matches the pager height:
		// a 720 px wide screen gives 300 px.
		int imageHeight = getContext().getResources().getDisplayMetrics().widthPixels * 300/720;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.height = imageHeight;
		mImageView.setLayoutParams(params);
	}
	
	/**
	 * Replaces the fixed height set in init with MATCH_PARENT, so the image follows its parent's
	 * height.
	 */
	public void setImageHeightMatchParent() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		mImageView.setLayoutParams(params);
	}
	
	public void setItemInfo(String bannerURL, int type) {
		mImageUrl = bannerURL;
		loadImage(mImageUrl);
		mTypeTextView.setText(getTypeName(type));
	}
	
	/**
	 * A null or empty URL clears any earlier image, so a reused view does not keep showing an old
	 * banner.
	 */
	private void loadImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			mImageView.setImagePathAndSize(url, VelvanorImageView.bannerSize);
		} else {
			mImageView.clearImage();
		}
	}
	
	public void refreshImage() {
		loadImage(mImageUrl);
	}
	
	/**
	 * Maps a numeric banner type to a label string. Codes 1 and 23 both give video, and the pairs
	 * 12/13, 14/15 and 16/17 share album, subject and partner. Any unlisted code, such as 7, falls
	 * back to the same recommand label as 22.
	 */
	public String getTypeName(int type) {
		String typeName = "";
		switch (type) {
		case 1: typeName = getContext().getString(R.string.video);break;
		case 2: typeName = getContext().getString(R.string.singer);break;
		case 3: typeName = getContext().getString(R.string.we_listen);break;
		case 4: typeName = getContext().getString(R.string.we_recommend);break;
		case 5: typeName = getContext().getString(R.string.new_music_up);break;
		case 6: typeName = getContext().getString(R.string.new_music_recommend);break;
		case 9: typeName = getContext().getString(R.string.find_beautiful_velvanor);break;
		case 10: typeName = getContext().getString(R.string.tracklist);break;
		case 11: typeName = getContext().getString(R.string.tracklist_scene);break;
		case 12:
		case 13:
			typeName = getContext().getString(R.string.album);
			break;
		case 14:
		case 15:
			typeName = getContext().getString(R.string.subject);
			break;
		case 16:
		case 17:
			typeName = getContext().getString(R.string.partner);
			break;
		case 19: typeName = getContext().getString(R.string.ring_box);break;
		case 20: typeName = getContext().getString(R.string.main_event);break;
		case 21: typeName = getContext().getString(R.string.news);break;
		case 22: typeName = getContext().getString(R.string.recommand);break;
		case 23: typeName = getContext().getString(R.string.video);break;
		case 24: typeName = getContext().getString(R.string.kangba_rank);break;
		case 25: typeName = getContext().getString(R.string.kangba_poll);break;
		case 27: typeName = getContext().getString(R.string.ring);break;
		case 37: typeName = getContext().getString(R.string.living);break;
		case 38: typeName = getContext().getString(R.string.living_announcement);break;
			//中彩云
		case 40: typeName = getContext().getString(R.string.zcy_ranking);break;
		default:
			typeName = getContext().getString(R.string.recommand);
			break;
		}
		return typeName;
	}
}
/**
 * @}
 */
