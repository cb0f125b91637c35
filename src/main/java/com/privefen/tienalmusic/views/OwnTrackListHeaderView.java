/*
 * Fills the header of a user's own track list with the avatar, VIP tag, nickname and track count.
 * init inflates the layout and caches the four views. setUser writes into them and changes nothing
 * when the user is null.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class OwnTrackListHeaderView extends FrameLayout {
	
	private VelvanorImageView mImageView;
	private ImageView mVip;
	private VelvanorTextView mName;
	private VelvanorTextView mNum;

	public OwnTrackListHeaderView(Context context) {
		super(context);
		init();
	}
	public OwnTrackListHeaderView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	public OwnTrackListHeaderView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		inflate(getContext(), R.layout.own_list_header_view, this);
		mImageView = (VelvanorImageView) findViewById(R.id.own_list_header_touxiang_iv);
		mVip = (ImageView) findViewById(R.id.own_list_header_vip_iv);
		mName = (VelvanorTextView) findViewById(R.id.own_list_header_username);
		mNum = (VelvanorTextView) findViewById(R.id.own_list_header_num);
	}
	
	public void setUser(Creator user, int trackNum){
		if(null != user){
			mName.setText(user.nickName);
			// The count sits between two string resources; a trackNum of 12 gives the first
			// string, then "12", then the second.
			mNum.setText(this.getResources().getString(R.string.total_tracklist_1)+trackNum+this.getResources().getString(R.string.total_tracklist_2));
			// With an empty avatar URL, the image view keeps whatever it showed before.
			if(!TextUtils.isEmpty(user.headerImgUrl)){
				// The URL goes through Common.checkIfFilePath before it is loaded.
				mImageView.setImagePath(Common.checkIfFilePath(user.headerImgUrl));
			}
			// A non-VIP user gets the disabled tag drawable, and visibility is left unchanged.
			if(user.isVip){
				mVip.setVisibility(VISIBLE);
			}else{
				mVip.setImageResource(R.drawable.icon_vip_tag_disable);
			}
		}
	}

}
