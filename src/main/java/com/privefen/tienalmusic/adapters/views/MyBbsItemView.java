/*
 * Shows one of the user's forum posts: the author's avatar, name and VIP badge, the title, text
 * and time, the up and reply counts, and a delete button. setBbsInfo fills the text and loadImage
 * loads the author's avatar. A press on the delete button is reported through the listener as this
 * view with type 0 and the bound post.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class MyBbsItemView extends FrameLayout implements IImageLoad {

	private VelvanorImageView mImageView;
	private VelvanorTextView text_name;
	private VelvanorTextView text_title;
	private VelvanorTextView text_content;
	private VelvanorTextView text_time;
	private VelvanorTextView text_upNum;
	private VelvanorTextView text_replayNum;
	private TextView button_trash;
	private ImageView mVipImageView;
	private BbsInfo mBbsInfo;
	private OnDataClickListener mOnDataClickListener = null;

	public MyBbsItemView(Context context) {
		super(context);
		init();
	}

	public MyBbsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyBbsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.mybbs_item_view, this);
		button_trash = (TextView) findViewById(R.id.mybbs_trash);
		mImageView = (VelvanorImageView) findViewById(R.id.mybbs_item_header_iv);
		mVipImageView = (ImageView) findViewById(R.id.mybbs_item_header_vip_iv);
		text_name = (VelvanorTextView) findViewById(R.id.mybbs_item_name_tv);
		text_title = (VelvanorTextView) findViewById(R.id.mybbs_item_title);
		text_content = (VelvanorTextView) findViewById(R.id.mybbs_item_content);
		text_time = (VelvanorTextView) findViewById(R.id.mybbs_item_time_tv);
		text_upNum = (VelvanorTextView) findViewById(R.id.mybbs_item_up_tv);
		text_replayNum = (VelvanorTextView) findViewById(R.id.mybbs_item_reply_tv);
		// The listener and post are read when the button is pressed, not when this handler is
		// created, so later setBbsInfo and setOnDataClickListener calls take effect.
		button_trash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnDataClickListener != null) {
					mOnDataClickListener.onDataClick(MyBbsItemView.this, 0,
							mBbsInfo);
				}
			}
		});
	}

	public void setBbsInfo(BbsInfo bbsInfo) {
		mBbsInfo = bbsInfo;
		// A non-null post must carry a creator. A null post leaves every text and the badge as
		// they were.
		if (bbsInfo != null) {
			text_name.setText(mBbsInfo.creator.nickName);
			mVipImageView.setVisibility(mBbsInfo.creator.isVip?View.VISIBLE:View.GONE);
			text_title.setText(mBbsInfo.title);
			text_content.setText(mBbsInfo.comment);
			text_time.setText(mBbsInfo.time);
			// Counts are joined to an empty string because TextView.setText with a plain int looks
			// up a string resource ID instead of showing the number.
			text_upNum.setText("" + mBbsInfo.upNum);
			text_replayNum.setText("" + mBbsInfo.replyNum);
		}
	}

	@Override
	public void loadImage() {
		// Uses the creator's avatar URL. With no post bound, the avatar is cleared instead.
		if(mBbsInfo!=null){
			mImageView.setImagePath(mBbsInfo.creator.headerImgUrl);
		}else{
			mImageView.clearImage();
		}
	}

	@Override
	public void setDefaultImage() {
		if(mImageView!=null){
			mImageView.clearImage();
		}
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}

}
