/*
 * Shows one we-listen entry as a row with a skinned background, a title, a song-and-singer line
 * and a cover image. setWeListen binds the data and text, and loadImage fetches the cover of the
 * bound song. onThemeUpdate reapplies the text colors, the arrow icon, the list selector and the
 * background when the skin changes. init clears the image once so the row starts without a cover.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.WeListen;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class MainWeListenItemView extends SkinRelativeLayout implements IImageLoad{
	private VelvanorImageView mImageView;
	private TextView mTitleTextView;
	private TextView mSubTextView;
	private ImageView mBgImageView;
	
	private WeListen mWeListen = null;
	
	public MainWeListenItemView(Context context) {
		super(context);
		init();
	}

	public MainWeListenItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MainWeListenItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		inflate(getContext(), R.layout.mainwelistenitem, this);
		mImageView=(VelvanorImageView) findViewById(R.id.welistenitem_iv);
		mTitleTextView=(TextView) findViewById(R.id.welistenitem_title_tv);
		mSubTextView=(TextView) findViewById(R.id.welistenitem_sub_tv);
		mBgImageView=(ImageView) findViewById(R.id.welistenitem_bg_iv);
		setDefaultImage();
	}
	
	public void setWeListen(WeListen weListen){
		mWeListen=weListen;
		if(mWeListen!=null){
			// A missing title is filled in from the type: types 3, 5 and 4 each map to a string
			// resource, and any other type leaves the title null. The string is written back into
			// the WeListen object, so a later bind of the same object finds the title already set.
			if(mWeListen.title==null){
				if(mWeListen.type==3){
					mWeListen.title = getContext().getString(R.string.we_listen);;
				}else if(mWeListen.type==5){
					mWeListen.title = getContext().getString(R.string.new_music_up);;
				}else if(mWeListen.type==4){
					mWeListen.title = getContext().getString(R.string.we_recommend);;
				}
			}
			SkinAttrFactory.applyImageRes(mBgImageView, mWeListen.bgResImgId);
			mTitleTextView.setText(mWeListen.title);
			// Without music info, the sub line keeps whatever text it showed before.
			if(mWeListen.musicInfo!=null){
				String sub = mWeListen.musicInfo.getMusicName();	
				// The singer is appended only when present. Song "A" with singer "B" gives "A-B",
				// while an empty singer gives just "A".
				if(!TextUtils.isEmpty(mWeListen.musicInfo.singerDisplayName)){
					sub += "-" + mWeListen.musicInfo.singerDisplayName;	
				}
				mSubTextView.setText(sub);
			}
		}
	}

	@Override
	public void loadImage() {
		// Passes null when no entry or no song is bound.
		mImageView.setImagePath(mWeListen!=null&&mWeListen.musicInfo!=null?mWeListen.musicInfo.getMusicImgUrl():null);
	}

	@Override
	public void setDefaultImage() {
		if(mImageView!=null){
			mImageView.clearImage();
		}	
	}
	
	@Override
	public void onThemeUpdate(boolean right) {
		ImageView imageView=(ImageView) findViewById(R.id.welistenitem_arrow_iv);
		imageView.setImageResource(R.drawable.ic_right_arrow2);
		SkinAttrFactory.applyTextViewColor(mTitleTextView, R.color.we_listen_main_color, right);
		SkinAttrFactory.applyTextViewColor(mSubTextView, R.color.we_listen_thin_color, right);
		SkinAttrFactory.applyTransparentListSelector(this, right);
		// The background comes from the bound entry, so it can only be reapplied after setWeListen
		// has run.
		if(mWeListen!=null){
			SkinAttrFactory.applyImageRes(mBgImageView, mWeListen.bgResImgId);
		}
	}

	public WeListen getWeListen() {
		return mWeListen;
	}
	
}
