/*
 * A period card for a subject: a wide image, introduction text, and the creator's name and avatar.
 * The image height is fixed at construction to 280/720 of the padded screen width.
 * setSubjectPeriods binds the text and fills in a default creator when none is present, so
 * loadImage can read creator.headerImgUrl; loadImage then sets or clears each image according to
 * whether its URL is empty.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.data.SubjectPeriods;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class SubjectPeriodItemView extends FrameLayout implements IImageLoad {

	@SuppressWarnings("unused")
	private VelvanorImageView mImageView = null, mHeaderImageView = null;
	private TextView mTextView = null, mCreaterTextView = null;
	private SubjectPeriods mSubjectPeriods = null;
	private View mCreaterContainer = null;
	
	public SubjectPeriodItemView(Context context) {
		super(context);
		init();
	}
	
	 public SubjectPeriodItemView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init();
	    }
	 
	 public SubjectPeriodItemView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        init();
	    }
	 
	private void init() {
		
		inflate(getContext(), R.layout.subject_period_item_view, this);
		mImageView = (VelvanorImageView)findViewById(R.id.subject_period_item_iv);
		mTextView = (TextView)findViewById(R.id.subject_period_item_tv);
		mHeaderImageView = (VelvanorImageView)findViewById(R.id.subject_period_item_creater_iv);
		mCreaterTextView = (TextView)findViewById(R.id.subject_period_item_creater_tv);
		mCreaterContainer = findViewById(R.id.subject_period_item_creater_container);
		// Width -1 is ViewGroup.LayoutParams.MATCH_PARENT.
		setImageViewSize(-1, getImageViewHeight(getContext()));
		
		setDefaultImage();
	}
	
	public void setSubjectPeriods(SubjectPeriods subjectPeriods) {
		mSubjectPeriods = subjectPeriods;
		if (mSubjectPeriods != null) {
			mTextView.setText(subjectPeriods.introduce);
			if (mSubjectPeriods.creator == null) {
				// The default creator is written back into the bound SubjectPeriods, so the
				// caller's object is changed and later binds reuse it.
				mSubjectPeriods.creator = Creator.createDefaultVelvanorCreator(getContext(), null);
			}
			mCreaterTextView.setText(mSubjectPeriods.creator.nickName);
			
		}
	}
	
	private void setImageViewSize(int iconWidth, int iconHeight) {
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		params.width = iconWidth;
		params.height = iconHeight;
		mImageView.setLayoutParams(params);
	}

	/**
	 * Static so callers can know the height without a view; e.g. widthPixels 1080 and padding 30px
	 * give (1080-60)*280/720 = 396.
	 */
	public static int getImageViewHeight(Context context) {
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels - context
				.getResources().getDimension(R.dimen.main_page_padding) * 2);
		return width * 280 / 720;
	}

	@Override
	public void loadImage() {
		if(mSubjectPeriods != null){
			// Clearing when the URL is empty keeps a reused view from showing the previous
			// period's image.
			if (!TextUtils.isEmpty(mSubjectPeriods.listImageUrl) && mImageView != null) {
				mImageView.setImagePath(mSubjectPeriods.listImageUrl);
			} else if (mImageView != null) {
				mImageView.clearImage();
			}
			
			// creator is read without a check, relying on setSubjectPeriods having filled it.
			if (!TextUtils.isEmpty(mSubjectPeriods.creator.headerImgUrl) && mHeaderImageView != null) {
				mHeaderImageView.setImagePath(mSubjectPeriods.creator.headerImgUrl);
			} else if (mHeaderImageView != null) {
				mHeaderImageView.clearImage();
			}
		}
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
		if (mHeaderImageView != null) {
			mHeaderImageView.clearImage();
		}
	}
}
