/*
 * Shows a post's author avatar, VIP badge, name, title, text and time, plus a report link.
 * setBbsInfo fills the text fields from a BbsInfo and keeps it. loadImage, part of IImageLoad,
 * later loads the author's avatar from that same info. A tap on the report link hands the info to
 * an OnDataClickListener.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class BbsReplyHeaderView extends FrameLayout implements IImageLoad{

	private VelvanorImageView mRoundedImageView;
	private VelvanorTextView text_name;
	private VelvanorTextView text_title;
	private TextView text_content;
	private VelvanorTextView text_time;
	private BbsInfo mBbsInfo;
    private TextView mReport;
    /**
     * Stays null until setOnDataClickListener is called; report taps are dropped while it is
     * unset.
     */
    private OnDataClickListener mOnDataClickListener = null;
    private ImageView mVipImageView;

	public BbsReplyHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BbsReplyHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BbsReplyHeaderView(Context context) {
		super(context);
		init();
	}


	private void init(){
		inflate(getContext(), R.layout.bbs_reply_header_view, this);
		mRoundedImageView = (VelvanorImageView) findViewById(R.id.bbs_reply_header_header);
        mVipImageView = (ImageView) findViewById(R.id.bbs_reply_herder_header_vip);
		text_name = (VelvanorTextView) findViewById(R.id.bbs_reply_herder_name);
        text_title = (VelvanorTextView) findViewById(R.id.bbs_reply_herder_title);
		text_content = (TextView) findViewById(R.id.bbs_reply_herder_content);
		text_time = (VelvanorTextView) findViewById(R.id.bbs_reply_herder_time);
        mReport = (TextView) findViewById(R.id.bbs_reply_header_report);

        // Sends action code 1 with the current mBbsInfo, which is still null if setBbsInfo has not
        // run.
        mReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDataClickListener != null) {
                    mOnDataClickListener.onDataClick(BbsReplyHeaderView.this, 1, mBbsInfo);
                }
            }
        });
	}

	/**
	 * A null info is ignored, and the earlier content stays. info.creator is read without a check,
	 * so it must be non-null.
	 */
	public void setBbsInfo(BbsInfo info){
		if(info != null){
			mBbsInfo = info;
			text_name.setText(info.creator.nickName);
            // Resource 0 clears the badge for non-VIP authors, which matters when the view is
            // filled again.
            mVipImageView.setImageResource(info.creator.isVip ? R.drawable.icon_vip_tag : 0);
            text_title.setText(info.title);
			text_content.setText(info.comment);
			text_time.setText(info.time);
		} 
	}

	/**
	 * Does nothing before setBbsInfo has stored an info. An empty avatar URL falls back to
	 * setDefaultImage, which clears the image.
	 */
	@Override
	public void loadImage() {
		if(mBbsInfo!=null) {
			if(!TextUtils.isEmpty(mBbsInfo.creator.headerImgUrl) && mRoundedImageView!=null) {
				mRoundedImageView.setImagePath(mBbsInfo.creator.headerImgUrl);
			} else {
				setDefaultImage();
			}
		}
	}

	@Override
	public void setDefaultImage() {
		if(mRoundedImageView!=null)
			mRoundedImageView.clearImage();
	}

    public void setOnDataClickListener(OnDataClickListener listener) {
        mOnDataClickListener = listener;
    }
}
