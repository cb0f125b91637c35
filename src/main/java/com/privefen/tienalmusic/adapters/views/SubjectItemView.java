/*
 * A subject list row with a banner image, a title and a top tag; the banner height is scaled from
 * screen width so every row keeps the same aspect. setSubject binds the title and tag, loadImage
 * fetches the banner later, and onThemeUpdate applies the list selector for the type given at
 * construction.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.Subject;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class SubjectItemView extends SkinRelativeLayout implements IImageLoad {

	private Subject mSubject = null;
	private VelvanorImageView mImageView;
	private TextView mTitleTextView;
	private ImageView mTagImageView;
	/**
	 * Static, so it is computed once from the first instance's screen width and shared by every
	 * later row.
	 */
	private static int mHeight = 0;
	private int mSelectorType = 0;

	public SubjectItemView(Context context,int selectorType) {
		super(context);
		mSelectorType = selectorType;
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.subject_list_item, this);
		int padding = VelvanorApplication.getMainPadding();
		setPadding(padding, padding, padding, padding);
		mImageView = (VelvanorImageView) findViewById(R.id.subject_item_iv);
		mTitleTextView = (TextView) findViewById(R.id.subject_item_title_tv);
		mTagImageView = (ImageView)findViewById(R.id.subject_item_tag_iv);
		
		if (mHeight == 0) {
			// Content width times 25/72, e.g. width 720 and padding 20 give (720-40)*25/72 = 236.
			mHeight = (Screen.getScreenWidth(getContext()) - 2
					* VelvanorApplication.getMainPadding()) * 25 / 72;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView
				.getLayoutParams();
		layoutParams.height = mHeight;
		mImageView.setLayoutParams(layoutParams);
		
		setDefaultImage();
	}

	public void setSubject(Subject subject) {
		mSubject = subject;
		// A null subject is stored but leaves the title and tag as they were.
		if (mSubject != null) {
			// The tag shows only when topFlag is exactly "1"; null or any other value hides it.
			if(mSubject.topFlag!=null&&mSubject.topFlag.equals("1")){
				mTagImageView.setVisibility(View.VISIBLE);
			}else{
				mTagImageView.setVisibility(View.GONE);
			}
			mTitleTextView.setText(subject.name);
		}
	}

	@Override
	public void loadImage() {
		// Passes a null path when no subject is bound.
		mImageView.setImagePath(mSubject != null ? mSubject.listImgUrl : null);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}
	public Subject getSubject(){
		return mSubject;
	}

	@Override
	public void onThemeUpdate(boolean nightMode) {
		SkinAttrFactory.applyListSelector(this, mSelectorType, nightMode);
	}

}
