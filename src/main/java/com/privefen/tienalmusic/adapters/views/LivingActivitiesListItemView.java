/*
 * One list item for a live event: a picture with a fixed aspect ratio, the title, location, start
 * date, viewer count and a pay-type icon, all taken from a LivingActivitiesListInfo. The picture
 * loads only when loadImage is called.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

/**
 * 直播活动
 *
 */
public class LivingActivitiesListItemView extends FrameLayout implements IImageLoad {

	private LivingActivitiesListInfo mActivitiesInfo;	
	private VelvanorImageView mImage;	
	private VelvanorTextView mTitle;	
	private VelvanorTextView mLocation;
	private TextView tvDate;
	private VelvanorTextView mViewerCount;
	private ImageView mImageViewIcon;

	public LivingActivitiesListItemView(Context context) {
		super(context);
		init();
	}

	public LivingActivitiesListItemView(Context context, AttributeSet set) {
		super(context, set);
		init();
	}

	public LivingActivitiesListItemView(Context context, AttributeSet set,
			int defStyle) {
		super(context, set, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.living_activities_list_item_view, this);
		mImage = (VelvanorImageView) findViewById(R.id.living_activities_list_item_img);
		// Width-to-height ratio of 1.67 for the event picture.
		mImage.setAspectRatio(1.67f);		
		mTitle = (VelvanorTextView) findViewById(R.id.living_activities_list_item_title);
		mLocation = (VelvanorTextView) findViewById(R.id.living_activities_list_item_location);
		mViewerCount = (VelvanorTextView) findViewById(R.id.living_activities_list_item_viewer);
		tvDate = (TextView) findViewById(R.id.living_activities_list_item_date);
		mImageViewIcon = (ImageView) findViewById(R.id.iv_livingList);
		setDefaultImage();
	}

	public void setActivitiesListItem(LivingActivitiesListInfo info) {
		// The info is stored even when null, so loadImage and getActivitiesInfo see the null too.
		mActivitiesInfo = info;
		if (info != null) {
			mTitle.setText(info.title);
			mLocation.setText(info.location);
			// With an empty start time the date line is blank; otherwise a string resource prefix
			// is placed before the time.
			tvDate.setText(TextUtils.isEmpty(info.starTime)?"":getResources().getString(R.string.living_start_date)+info.starTime);
			mViewerCount.setText(String.valueOf(info.viewerCount));
			setIcon(info.pay_type);
		}
	}
	
	/**
	 * 设置直播付费等类型
	 * @param payType
	 */
	private void setIcon(int payType){

		// Pay types 0 to 3 each pick an icon; any other value gets the same icon as 0.
		switch (payType) {
		case 0:
			mImageViewIcon.setBackgroundResource(R.drawable.icon_living);
			break;
		case 1:
			mImageViewIcon.setBackgroundResource(R.drawable.icon_living_pay);
			break;
		case 2:
			mImageViewIcon.setBackgroundResource(R.drawable.icon_living_gift);
			break;
		case 3:
			mImageViewIcon.setBackgroundResource(R.drawable.icon_living_vip);
			break;
		default:
			mImageViewIcon.setBackgroundResource(R.drawable.icon_living);
			break;
		}
	}

	/**
	 * Changes the picture's existing layout params and returns this for chaining.
	 */
	public LivingActivitiesListItemView setImageViewSize(int w, int h) {
		ViewGroup.LayoutParams params = mImage.getLayoutParams();
		params.width = w;
		params.height = h;
		mImage.setLayoutParams(params);
		return this;
	}

	@Override
	public void loadImage() {
		// Falls back to setDefaultImage when either the view or the info is missing, or when the
		// info has no url.
		if (mImage != null && mActivitiesInfo != null) {
			if (!TextUtils.isEmpty(mActivitiesInfo.imgUrl)) {
				mImage.setImagePath(mActivitiesInfo.imgUrl);
			} else {
				setDefaultImage();
			}
		} else {
			setDefaultImage();
		}
	}

	@Override
	public void setDefaultImage() {
	}

	public LivingActivitiesListInfo getActivitiesInfo() {
		return mActivitiesInfo;
	}
}
