/*
 * Inflates a header layout and shows one user's nickname, avatar and VIP badge in it. Every
 * constructor calls init, which caches the three child views that setUser later writes to.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class MyBbsHeaderView extends FrameLayout{

	private VelvanorImageView mImage_header;
	private ImageView mImage_vip;
	private VelvanorTextView mName;

	public MyBbsHeaderView(Context context) {
		super(context);
		init();
	}

	public MyBbsHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyBbsHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.mybbs_header_view, this);
		mImage_header = (VelvanorImageView)findViewById(R.id.mybbs_header_touxiang_iv);
		mImage_vip =(ImageView)findViewById(R.id.mybbs_header_vip_iv);
		mName = (VelvanorTextView)findViewById(R.id.mybbs_header_username);
	}
	
	/**
	 * A null user leaves the view unchanged. An empty avatar URL keeps whatever image was shown
	 * before; any other URL is passed through Common.checkIfFilePath before it is loaded.
	 */
	public void setUser(UserInfo user){
		if(user != null) {
			mName.setText(user.nickName);
			if(!TextUtils.isEmpty(user.headerImgUrl)) {
				mImage_header.setImagePath(Common.checkIfFilePath(user.headerImgUrl));
			}
			// A VIP user only has the badge made visible; a non-VIP user gets the disabled badge
			// image, and its visibility is left as it was.
			if(user.isVip){
				mImage_vip.setVisibility(View.VISIBLE);
			}else{
				mImage_vip.setImageResource(R.drawable.icon_vip_tag_disable);
				
			}
		}
	}
}
