/*
 * A header above a comment list that shows the work being discussed: a title, a subtitle, an image
 * and an optional VIP tag. It also has a "no comments" hint and a comment counter. The text fields
 * are filled from a DiscussObject, and a click handler can be attached to the comment area.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

/**
 * 评论列表的顶部显示用户作品
 */
public class DiscussHeaderView extends FrameLayout {
	private TextView mTitleTextView = null;
	private TextView mSubTextView = null;
	private VelvanorImageView mImageView = null;
	private TextView mNoCommentTextView = null;
	private TextView mNumTextView = null;
	private ImageView mVipView = null;
	
	private DiscussObject mDiscussObject = null;
	
	public DiscussHeaderView(Context context) {
		super(context);
		init();
	}

	public DiscussHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DiscussHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.discuss_header_view, this);
		mTitleTextView = (TextView)findViewById(R.id.discuss_header_title_tv);
		mSubTextView = (TextView)findViewById(R.id.discuss_header_sub_tv);
		mImageView = (VelvanorImageView)findViewById(R.id.discuss_header_view_iv);
		mNoCommentTextView = (TextView)findViewById(R.id.discuss_header_no_discuss_tv);
		mNumTextView = (TextView)findViewById(R.id.discuss_header_num_tv);
		mVipView = (ImageView)findViewById(R.id.discuss_header_vip);
	}
	
	/**
	 * discussObject must not be null; the previous object is replaced.
	 */
	public void setDiscussObject(DiscussObject discussObject) {
		mDiscussObject = discussObject;
		mTitleTextView.setText(mDiscussObject.title);
		mSubTextView.setText(mDiscussObject.subTitle);
		// Resource id 0 clears the image, so a non-VIP object removes any tag left from an earlier
		// one.
		mVipView.setImageResource(discussObject.isVip ? R.drawable.icon_vip_tag : 0);
		mImageView.setImagePath(mDiscussObject.imgUrl);
	}
	
	public void setHasComment(boolean has) {
		// The hint is the inverse of the flag: it shows only when there are no comments.
		mNoCommentTextView.setVisibility(has ? GONE : VISIBLE);
	}
	
	public void setCommentNum(int num) {
		// A count of zero or less leaves the label's earlier text unchanged. For example, 5 gives
		// the latest-comments string followed by " (5", the unit string and ")".
		if (num > 0) {
			mNumTextView.setText(getContext().getString(R.string.latest_discuss) + " (" + num + getContext().getString(R.string.tiao) + ")");
		}
	}
	
	public void setDiscussItemClickListener(View.OnClickListener listener) {
		// The listener is set on the comment container, not on this whole view.
		findViewById(R.id.discuss_header_discuss_container).setOnClickListener(listener);
	}

}
