/*
 * Renders either a partner or a link entry: image, title, optional subtitle and a recommend badge.
 * setPartner shows name and intro and toggles the badge by module type, leaving the image to
 * loadImage, while setLinkInfo switches to a multi-line title with no subtitle and loads its image
 * at once. The background selector type given at construction is reapplied on each theme update.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.LinkInfo;
import com.privefen.tienalmusic.data.Partner;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

/**
 * 合作伙伴和链接item
 */
public class PartnerItemView extends SkinRelativeLayout implements IImageLoad{
	private VelvanorImageView mImageView;
	private TextView mTitleTextView;
	private TextView mSubTextView;
	private ImageView mRecommendImageView;
	private Partner mPartner = null;
	/**
	 * Selector kind passed in at construction; read only by onThemeUpdate.
	 */
	private int mSelectorType = 0;
	public PartnerItemView(Context context, int backgroundSelector) {
		super(context);
		mSelectorType = backgroundSelector;
		init();
	}
	private void init(){
		inflate(getContext(), R.layout.partneritem, this);
		setPadding(VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding());
		mImageView = (VelvanorImageView)findViewById(R.id.partneritem_iv);
		mTitleTextView = (TextView)findViewById(R.id.partneritem_title_tv);
		mSubTextView = (TextView)findViewById(R.id.partneritem_sub_tv);
		mRecommendImageView = (ImageView) findViewById(R.id.partneritem_recommend_iv);
		setDefaultImage();
	}
	public void setPartner(Partner partner){
		this.mPartner = partner;
		if(null != mPartner){
			// A null name or intro becomes empty text, clearing whatever was shown before.
			mTitleTextView.setText(mPartner.name!=null?mPartner.name:"");
			mSubTextView.setText(mPartner.intro != null ? mPartner.intro : "");
			
			// The badge shows only for module type 33; any other value hides it.
			if(mPartner.moduleType == 33){
				mRecommendImageView.setVisibility(View.VISIBLE);
			}else{
				mRecommendImageView.setVisibility(View.GONE);
			}
		}
	}
	public void setLinkInfo(LinkInfo linkInfo){
		
		if(null != linkInfo){
			mTitleTextView.setSingleLine(false);
			mSubTextView.setVisibility(View.GONE);
			mTitleTextView.setText(linkInfo.text != null ? linkInfo.text : "");
			// Clears the current image before asking for the link's own.
			mImageView.clearImage();
			mImageView.setImagePath(linkInfo.image!=null?linkInfo.image:null);
		}
	}
	@Override
	public void loadImage() {
		// Uses the partner's list image, so a view filled only by setLinkInfo, with no partner,
		// passes a null path.
		mImageView.setImagePath(mPartner!=null?mPartner.listImgUrl:null);
	}
	@Override
	public void setDefaultImage() {
		mImageView.clearImage();
	}
	public Partner getPartner(){
		return mPartner;
	}
	@Override
	public void onThemeUpdate(boolean isNeedReload) {
		SkinAttrFactory.applyListSelector(this, mSelectorType, isNeedReload);
	}
}
