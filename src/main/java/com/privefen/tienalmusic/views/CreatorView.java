/*
 * A compact author row showing an avatar, a name, a VIP tag and a secondary line with an optional
 * icon. setCreator fills the avatar, name and tag from one Creator. The secondary line and its
 * icon are set apart through setSubText and setTagImage. Colors can be changed after setCreator,
 * because setCreator resets the name color.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

/**
 * 创作人view
 */
public class CreatorView extends FrameLayout {
	private VelvanorImageView mHeaderImageView = null;
	private TextView mCreaterTextView = null;
	private ImageView mVipImageView = null;
	private ImageView mListenImageView = null;
	private TextView mListenTextView = null;
	
	private boolean mShowCreatorType = false;

	public CreatorView(Context context) {
		super(context);
		init();
	}

	public CreatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CreatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * All five children are found once here and reused by the setters below.
	 */
	private void init() {
		inflate(getContext(), R.layout.createrview, this);
		
		mCreaterTextView = (TextView)findViewById(R.id.creater_name_tv);
		mHeaderImageView = (VelvanorImageView)findViewById(R.id.creater_header_iv);
		mVipImageView = (ImageView)findViewById(R.id.creater_vip_iv);
		mListenTextView = (TextView)findViewById(R.id.creater_listen_tv);
		mListenImageView = (ImageView)findViewById(R.id.creater_listen_iv);
	}
	
	public void setShowCreatorType(boolean show) {
		mShowCreatorType = show;
	}

	/**
	 * 设置作者
	 * 显示作者头像和名字（名字为白色）
	 * type为0时隐藏vip标签，否则根据是否为vip显示不同的vip标签
	 * @param creator 作者信息
	 */
	public void setCreator(Creator creator) {
		// creator must not be null; the avatar is requested at the small header size rather than
		// full resolution.
		mHeaderImageView.setImagePathAndSize(creator.headerImgUrl, VelvanorImageView.smallHeaderSize);
		mCreaterTextView.setText(creator.nickName);
		// This resets the name to white on every call, so any setCreatorTextColor made earlier is
		// lost; call it after setCreator instead.
		mCreaterTextView.setTextColor(getContext().getResources().getColor(R.color.style_white));
		// type 0 hides the tag; any other type shows it, with the active icon for VIP and the
		// disabled icon otherwise.
		if (creator.type == 0) {//普通用户
			mVipImageView.setVisibility(GONE);
		}
		else {
			if (creator.isVip) {//vip用户
				mVipImageView.setVisibility(VISIBLE);
				mVipImageView.setImageResource(R.drawable.icon_vip_tag);
			}
			else {
				mVipImageView.setVisibility(VISIBLE);
				mVipImageView.setImageResource(R.drawable.icon_vip_tag_disable);
			}
		}

	}
	
	private void setDefaultHeaderImage() {
		mHeaderImageView.clearImage();
	}
	
	/**
	 * showTag only controls the icon's visibility; the text is set in both cases.
	 */
	public void setSubText(String text, boolean showTag) {
		mListenImageView.setVisibility(showTag ? VISIBLE : GONE);
		mListenTextView.setText(text);
	}
	
	public void setCreatorTextColor(int color) {
		mCreaterTextView.setTextColor(color);
	}
	
	public void setSubTextColor(int color) {
		mListenTextView.setTextColor(color);
	}
	
	/**
	 * Only the icon's image changes here; whether it is visible is still decided by the last
	 * setSubText call.
	 */
	public void setTagImage(int resId) {
		mListenImageView.setImageResource(resId);
	}

}
