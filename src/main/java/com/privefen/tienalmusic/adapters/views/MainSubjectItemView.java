/*
 * Shows a subject as a wide banner image with a title and an optional tag icon, padded on all
 * sides by the main padding. init inflates the layout and forces the banner to a fixed height that
 * all instances share. setSubject binds the title and tag, and loadImage fetches the list image
 * from the stored subject.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.Subject;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class MainSubjectItemView extends RelativeLayout implements IImageLoad {
	
	/**
	 * This field is static, so the first instance computes it and later ones reuse it for the life
	 * of the process.
	 */
	private static int mHeight = 0;

	private VelvanorImageView mImageView = null;
	private TextView mTitleTextView = null;
	private ImageView mTagImageView = null;
	private Subject mSubject = null;
	
	public MainSubjectItemView(Context context) {
		super(context);
		init();
	}
	
	public MainSubjectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MainSubjectItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.subject_list_item, this);
		setPadding(VelvanorApplication.getMainPadding()
				, VelvanorApplication.getMainPadding()
				, VelvanorApplication.getMainPadding()
				, VelvanorApplication.getMainPadding());
		mImageView = (VelvanorImageView) findViewById(R.id.subject_item_iv);
		mTitleTextView = (TextView) findViewById(R.id.subject_item_title_tv);
		mTagImageView = (ImageView) findViewById(R.id.subject_item_tag_iv);
		
		if (mHeight == 0) {
			int width = Screen.getScreenWidth(getContext()) - VelvanorApplication.getMainPadding() * 2;
			// Multiplying before dividing keeps precision. For example, a 1080-pixel screen with
			// padding 30 gives a width of 1020 and a height of 1020 * 25 / 72 = 354.
			mHeight = width * 25 / 72;
		}
		LayoutParams lParams = (LayoutParams) mImageView.getLayoutParams();
		lParams.height = mHeight;
		mImageView.setLayoutParams(lParams);
		
		setDefaultImage();
	}
	
	public void setSubject(Subject subject) {
		mSubject = subject;
		if (mSubject != null) {
			// The tag shows only when topFlag is exactly the string "1"; null or any other value
			// hides it.
			if (mSubject.topFlag != null && mSubject.topFlag.equals("1")) {
				mTagImageView.setVisibility(VISIBLE);
			} else {
				mTagImageView.setVisibility(GONE);
			}
			// A null name leaves the previous title text in place.
			if (mSubject.name != null) {
				mTitleTextView.setText(mSubject.name);
			}
		}
	}
	
	public Subject getSubject() {
		return mSubject;
	}
	
	@Override
	public void loadImage() {
		String path = mSubject != null ? mSubject.listImgUrl : null;
		mImageView.setImagePath(path);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

}
