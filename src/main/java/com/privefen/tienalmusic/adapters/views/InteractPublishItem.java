/*
 * Renders a horizontal row for one publisher: avatar, nickname, phone, reward and module. setData
 * keeps the PublishInfo and prefixes three fields with labels from string resources. loadImage and
 * setDefaultImage later fetch or clear the avatar using that stored info, so setData should come
 * first.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.PublishInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

//互动详情界面发布人信息条目
public class InteractPublishItem extends LinearLayout implements IImageLoad{

	private VelvanorImageView mImageView=null;
	private TextView mNameText=null;
	private TextView mPhoneText=null;
	private TextView mTypeText=null;
	private TextView mPrizeText=null;
	private PublishInfo mPublishInfo=null;
	
	public InteractPublishItem(Context context) {
		super(context);
		init();
	}
	
	public InteractPublishItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public InteractPublishItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setOrientation(HORIZONTAL);
		// The same padding value is read for all four sides when the row is built.
		setPadding(VelvanorApplication.getMainPadding(), 
				VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), 
				VelvanorApplication.getMainPadding());
		inflate(getContext(), R.layout.interact_publish_item, this);
		mImageView=(VelvanorImageView) findViewById(R.id.interact_publish_item_image);
		mNameText=(TextView) findViewById(R.id.interact_publish_item_username);
		mPhoneText=(TextView) findViewById(R.id.interact_publish_item_phonenum);
		mTypeText=(TextView) findViewById(R.id.interact_publish_item_type);
		mPrizeText=(TextView) findViewById(R.id.interact_publish_item_prize);
		
	}
	
	public void setData(PublishInfo info){
		// A null info is ignored, so the labels and mPublishInfo keep their earlier values.
		if(info!=null){
			this.mPublishInfo=info;
			// Each label is joined to its field with no separator added. A null field is appended
			// as the text "null" by Java string concatenation.
			mNameText.setText(getContext().getString(R.string.kangba_publish_name)+info.nickName);
			mPhoneText.setText(getContext().getString(R.string.kangba_publish_phone)+info.mobile);
			mPrizeText.setText(getContext().getString(R.string.kangba_publish_reward)+info.reward);
			// The module is shown as-is, without a label.
			mTypeText.setText(info.module);
		}
	}

	@Override
	public void loadImage() {
		// If setData has not stored an info yet, a null path is passed. The size constant is the
		// one from VelvanorImageView.
		mImageView.setImagePathAndSize(mPublishInfo==null?null:mPublishInfo.userImg, 
				VelvanorImageView.trackListDetailSize);

	}

	@Override
	public void setDefaultImage() {
		mImageView.clearImage();
	}

}
