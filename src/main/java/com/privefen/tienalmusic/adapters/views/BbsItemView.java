/*
 * Displays one forum post in a list row. setBbsInfo copies the creator's nickname and VIP flag,
 * the title, body, time, and up and reply counts into views found at init, and loadImage fetches
 * the creator's head image separately. A tap on the up button goes to the OnDataClickListener with
 * action 0 and the post last bound. Rebinding a reused row overwrites every text and the badge
 * visibility.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class BbsItemView extends FrameLayout implements IImageLoad {
	private VelvanorImageView mImageView;
	private ImageView mVipImageView;
	private LinearLayout button_up;
	private VelvanorTextView text_name, text_title, text_content, text_time, text_upNum, text_replayNum;
	private BbsInfo mBbsInfo;
	
	private OnDataClickListener mOnDataClickListener = null;

	public BbsItemView(Context context) {
		super(context);
		init();
	}

	public BbsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BbsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.bbs_list_item, this);
		mImageView = (VelvanorImageView) findViewById(R.id.bbs_item_header_iv);
		mVipImageView = (ImageView) findViewById(R.id.bbs_item_header_vip_iv);
		button_up = (LinearLayout) findViewById(R.id.bbs_item_up_btn);
		text_name = (VelvanorTextView) findViewById(R.id.bbs_item_name_tv);
		text_title = (VelvanorTextView) findViewById(R.id.bbs_item_title);
		text_content = (VelvanorTextView) findViewById(R.id.bbs_item_content);
		text_time = (VelvanorTextView) findViewById(R.id.bbs_item_time_tv);
		text_upNum = (VelvanorTextView) findViewById(R.id.bbs_item_up_tv);
		text_replayNum = (VelvanorTextView) findViewById(R.id.bbs_item_reply_tv);
		// The listener is read at click time, not captured here, so setting or replacing it later
		// takes effect on the next tap. With no listener the tap is ignored.
		button_up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mOnDataClickListener != null)
					mOnDataClickListener.onDataClick(BbsItemView.this, 0, mBbsInfo);
			}
		});
	}
	
	public void setBbsInfo(BbsInfo bbsInfo) {
		this.mBbsInfo = bbsInfo;
		// A null post leaves the previous texts showing, since nothing is cleared.
		if(mBbsInfo != null){
			text_name.setText(mBbsInfo.creator.nickName);
			// GONE rather than INVISIBLE, so the badge takes no space for non-VIP creators.
			mVipImageView.setVisibility(mBbsInfo.creator.isVip ? View.VISIBLE : View.GONE);
			text_title.setText(mBbsInfo.title);
			text_content.setText(mBbsInfo.comment);
			text_time.setText(mBbsInfo.time);
			// Appending an empty string turns the counts into text for setText.
			text_upNum.setText(mBbsInfo.upNum+"");
			text_replayNum.setText(mBbsInfo.replyNum+"");
		}
	}
	
	@Override
	public void loadImage() {
		// No image is requested until a post has been bound.
		if(mBbsInfo != null)
			mImageView.setImagePath(mBbsInfo!=null ? mBbsInfo.creator.headerImgUrl : null);
	}
	@Override
	public void setDefaultImage() {
		if(mImageView != null)
			mImageView.clearImage();
	}
	
	/**
	 * 设置点赞按钮的点击监听
	 * @param onDataClickListener 监听器,可为空
	 */
	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		this.mOnDataClickListener = onDataClickListener;
	}
}
