/*
 * Builds a list row for one cover-song entry. Binding shows the song name, the singer display name
 * and the recommend count. Taps on the recommend, share and play buttons go to a single
 * OnDataClickListener as codes 1, 2 and 3. The bound VelvanorMusicInfo is kept in mMusicInfo and
 * shared by the click handler, the play-icon update and the image methods, so setMusicInfo should
 * run before any of them. The picture is not set during binding; it is fetched or cleared only
 * through loadImage and setDefaultImage.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;

//互动主界面翻唱大赛item
public class InteractMainCoverItem extends LinearLayout implements OnClickListener, IImageLoad{

	private VelvanorImageView mImageView=null;
	private TextView mMusicNameText=null;
	private TextView mUserNameText=null;
	private TextView mTimeText=null;
	private TextView mRecommendNumText=null;
	private ImageView mPlayImageView;
	
	private OnDataClickListener mOnDataClickListener=null;
	private VelvanorMusicInfo mMusicInfo=null;
	
	public InteractMainCoverItem(Context context) {
		super(context);
		init();
	}

	public InteractMainCoverItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public InteractMainCoverItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Every constructor ends here, so the casts and click wiring below assume the inflated layout
	 * holds each of these ids with the matching view type.
	 */
	private void init(){
		inflate(getContext(), R.layout.interact_main_cover_item, this);
		mImageView=(VelvanorImageView) findViewById(R.id.main_cover_item_image);
		mMusicNameText=(TextView) findViewById(R.id.main_cover_item_musicname);
		mUserNameText=(TextView) findViewById(R.id.main_cover_item_username);
		mTimeText=(TextView) findViewById(R.id.main_cover_item_time);
		mRecommendNumText=(TextView) findViewById(R.id.main_cover_item_recommendnum);
		mPlayImageView = (ImageView)findViewById(R.id.main_cover_item_play);
		// This item is the click handler for these three child buttons, and onClick tells them
		// apart by id. The row itself gets no click handler.
		findViewById(R.id.main_cover_item_recommend).setOnClickListener(this);
		findViewById(R.id.main_cover_item_share).setOnClickListener(this);
		findViewById(R.id.main_cover_item_play).setOnClickListener(this);
	}
	
	public void setMusicInfo(VelvanorMusicInfo info){
		// A null info is ignored, so the row keeps showing the previous binding and mMusicInfo
		// keeps the earlier object.
		if(info!=null){
			this.mMusicInfo=info;
			mMusicNameText.setText(info.getMusicName());
			mUserNameText.setText(info.singerDisplayName);
			// A count of zero leaves the label blank instead of showing "0"; for example, 12 is
			// shown as "12".
			if(info.recommendNum!=0){
				mRecommendNumText.setText(""+info.recommendNum);
			}else{
				mRecommendNumText.setText("");
			}
		}
	}
	
	/**
	 * The match uses object identity (==), so only the exact instance given to setMusicInfo
	 * counts. For a match, state 2 shows the pause icon, state 1 shows the play icon, and any
	 * other state makes the button visible and shows play. Every other info resets the icon to
	 * play.
	 */
	public void setCurrPlayingTone(VelvanorMusicInfo info,int state){
		if(info == this.mMusicInfo){
			if(state == 1){
				SkinAttrFactory.applyImageRes(mPlayImageView, R.drawable.interact_cover_play);
			}else if(state == 2){
				SkinAttrFactory.applyImageRes(mPlayImageView, R.drawable.interact_cover_pause);
			}else{
				mPlayImageView.setVisibility(View.VISIBLE);
				SkinAttrFactory.applyImageRes(mPlayImageView, R.drawable.interact_cover_play);
			}
		}else{
			SkinAttrFactory.applyImageRes(mPlayImageView, R.drawable.interact_cover_play);
		}
	}
	
	public void setOnDataClickListener(OnDataClickListener listener){
		this.mOnDataClickListener=listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener the tap is dropped. With a listener the data passed may still be null
		// if nothing was bound yet.
		if(mOnDataClickListener==null) return;
		switch(v.getId()){
		case R.id.main_cover_item_recommend:
			mOnDataClickListener.onDataClick(this, 1, mMusicInfo);
			break;
		case R.id.main_cover_item_share:
			mOnDataClickListener.onDataClick(this, 2, mMusicInfo);
			break;
		case R.id.main_cover_item_play:
			mOnDataClickListener.onDataClick(this, 3, mMusicInfo);
			break;
		}
	}

	@Override
	public void loadImage() {
		// When nothing is bound, a null path is passed to the image view.
		mImageView.setImagePath(mMusicInfo!=null?mMusicInfo.getSingerPicUrl():null);

	}

	@Override
	public void setDefaultImage() {
		mImageView.clearImage();
	}

}
