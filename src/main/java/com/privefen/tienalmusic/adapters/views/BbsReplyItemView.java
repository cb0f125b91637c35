/*
 * Displays one reply in a forum thread. setDiscussInfo fills the floor label, content, author, VIP
 * badge and time. It marks the author when their id equals the static BbsReplyActivity.postId, and
 * shows a quoted line when the reply answers another comment. The report button passes the bound
 * reply to the OnDataClickListener with action 0, and loadImage fetches the author's head image
 * after binding. Callers must pass the row's list position, because the floor number is derived
 * from it.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.BbsReplyActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.DiscussInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class BbsReplyItemView extends FrameLayout implements IImageLoad {
	private VelvanorImageView mRoundedImageView;
	private ImageView mVipImageView;
	private TextView mButton_report;
	private TextView text_content;
	private VelvanorTextView text_name, text_time, text_reply, text_floor, text_floorMan;
	private DiscussInfo mDiscussInfo;
	
	private OnDataClickListener mOnDataClickListener = null;

	public BbsReplyItemView(Context context) {
		super(context);
		init();
	}

	public BbsReplyItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BbsReplyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.bbs_reply_item, this);
		mRoundedImageView = (VelvanorImageView) findViewById(R.id.bbs_reply_item_header_iv);
		mVipImageView = (ImageView) findViewById(R.id.bbs_reply_item_header_vip_iv);
		text_name = (VelvanorTextView) findViewById(R.id.bbs_reply_item_name_tv);
		text_content = (TextView) findViewById(R.id.bbs_reply_item_content);
		text_floor = (VelvanorTextView) findViewById(R.id.bbs_reply_item_floor_tv);
		text_time = (VelvanorTextView) findViewById(R.id.bbs_reply_item_time_tv);
		text_reply = (VelvanorTextView) findViewById(R.id.bbs_reply_item_reply);
		text_floorMan = (VelvanorTextView) findViewById(R.id.bbs_reply_item_floor_man);
		mButton_report = (TextView) findViewById(R.id.bbs_reply_item_report);
		mButton_report.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mOnDataClickListener != null)
					mOnDataClickListener.onDataClick(BbsReplyItemView.this, 0, mDiscussInfo);
			}
		});
	}
	
	public void setDiscussInfo(DiscussInfo discussInfo, int position) {
		this.mDiscussInfo = discussInfo;
		// When the reply or its creator is null nothing is updated, so the row keeps what the
		// previous bind set.
		if(mDiscussInfo != null && mDiscussInfo.creator != null){
			StringBuilder sb = new StringBuilder(getContext().getResources().getString(R.string.BBs_reply_floor1));
			// The floor number is position plus 2, placed between two resource strings. For
			// example, position 0 gives BBs_reply_floor1 + "2" + BBs_reply_floor2, and position 5
			// gives 7.
			sb.append(position+2);
			sb.append(getContext().getResources().getString(R.string.BBs_reply_floor2));
			text_floor.setText(sb.toString());
			text_content.setText(mDiscussInfo.comment);
			text_name.setText(mDiscussInfo.creator.nickName);
			mVipImageView.setVisibility(mDiscussInfo.creator.isVip ? View.VISIBLE : View.GONE);
			text_time.setText(mDiscussInfo.time);
			// creatorId is checked for null before equals. A null postId simply makes equals
			// return false, hiding the marker.
			if(discussInfo.creator.creatorId != null && discussInfo.creator.creatorId.equals(BbsReplyActivity.postId))
				text_floorMan.setVisibility(View.VISIBLE);
			else
				text_floorMan.setVisibility(View.GONE);
			// A quoted reply with an empty comment is hidden altogether. Otherwise the text reads
			// "[To:" plus the quoted author's nickname, "] ", then the quoted comment.
			if(discussInfo.reply != null && !TextUtils.isEmpty(discussInfo.reply.comment)){
				StringBuilder stringBuilder = new StringBuilder("[To:");
				stringBuilder.append(discussInfo.reply.creator.nickName);
				stringBuilder.append("] ");
				stringBuilder.append(discussInfo.reply.comment);
				text_reply.setText(stringBuilder.toString());
				// Visibility is set in both branches so a rebound row never keeps an earlier quote
				// visible.
				text_reply.setVisibility(View.VISIBLE);
			}else{
				text_reply.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void loadImage() {
		// An image request is made even with nothing bound, in which case null is passed.
		mRoundedImageView.setImagePath(mDiscussInfo!=null ? mDiscussInfo.creator.headerImgUrl : null);
	}
	@Override
	public void setDefaultImage() {
		if(mRoundedImageView != null)
			mRoundedImageView.clearImage();
	}
	
	/**
	 * 设置举报按钮的点击监听
	 * @param onDataClickListener 监听器,可为空
	 */
	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		this.mOnDataClickListener = onDataClickListener;
	}
	
}
