/*
 * Shows one live-event announcement row: an image, plus a title, location, start time and end time
 * read from a LivingActivitiesListInfo. The constructors inflate the layout and cache the child
 * views. Callers then bind data with setAnnouncementListItem. The image fetch is triggered
 * separately through loadImage, which reads the info bound last, so binding must come first.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class LivingAnnouncementListItemView extends FrameLayout implements IImageLoad{
    private VelvanorImageView mImage;
    private VelvanorTextView mTitle;
    private VelvanorTextView mLocation;
    private VelvanorTextView mStartTime;
    private VelvanorTextView mEndTime;
    private LivingActivitiesListInfo mAnnouncementInfo;
    public LivingAnnouncementListItemView(Context context) {
        super(context);
        init();
    }

    public LivingAnnouncementListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LivingAnnouncementListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; the view lookups only succeed after the layout has been
     * inflated into this FrameLayout.
     */
    private void init() {
        inflate(getContext(), R.layout.living_announcement_list_item_view, this);
        mImage = (VelvanorImageView) findViewById(R.id.living_announcement_list_item_img);
        mTitle = (VelvanorTextView) findViewById(R.id.living_announcement_list_item_title);
        mLocation = (VelvanorTextView) findViewById(R.id.living_announcement_list_item_location);
        mStartTime = (VelvanorTextView) findViewById(R.id.living_announcement_list_item_start_time);
        mEndTime = (VelvanorTextView) findViewById(R.id.living_announcement_list_item_end_time);
        setDefaultImage();
    }

    @Override
    public void setDefaultImage() {

    }

    /**
     * Stores the info even when it is null, so loadImage sees the cleared state; with null, the
     * text views keep whatever an earlier bind put there. Location is the address label joined
     * directly to the value, while the times use a full-width colon, e.g. label + "：" + starTime.
     */
    public void setAnnouncementListItem(LivingActivitiesListInfo data) {
        mAnnouncementInfo = data;
        if(mAnnouncementInfo!=null){
            mTitle.setText(data.title);
            mLocation.setText(getResources().getString(R.string.address)+mAnnouncementInfo.location);
            mStartTime.setText(getResources().getString(R.string.start_time)+"："+mAnnouncementInfo.starTime);
            mEndTime.setText(getResources().getString(R.string.end_time)+"："+mAnnouncementInfo.endTime);
        }
    }

    /**
     * Overwrites the image's existing layout params, so it relies on the inflated layout having
     * given mImage params; returns this so it can be chained after construction.
     */
    public LivingAnnouncementListItemView setImageViewSize(int width,int height){
        ViewGroup.LayoutParams params = mImage.getLayoutParams();
        params.width = width;
        params.height = height;
        mImage.setLayoutParams(params);
        return this;
    }

    @Override
    public void loadImage() {
        // Only a bound info with a non-empty imgUrl starts a load; a null info or a null or empty
        // URL falls back to setDefaultImage.
        if(mImage!=null&&mAnnouncementInfo != null && !TextUtils.isEmpty(mAnnouncementInfo.imgUrl)){
            mImage.setImagePath(mAnnouncementInfo.imgUrl);
        }else {
            setDefaultImage();
        }
    }
}
