/*
 * Displays one event in a list: name, intro, a date-range line, a hot tag and an icon.
 * setEventInfo fills only the text and the tag, leaving the icon to a later loadImage call.
 * setEventInfoWithImg also sets the icon path at once. Both methods keep the EventInfo so that
 * loadImage can read iconImg from it.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.EventInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class EventItemView extends FrameLayout implements IImageLoad {
	private VelvanorImageView mImageView = null;
	private TextView mNameTextView = null;
	private TextView mIntroTextView = null;
	private TextView mTimeTextView = null;
	private EventInfo mEventInfo = null;
	private ImageView mTagImageView = null;
	public EventItemView(Context context) {
		super(context);
		init();
	}

	public EventItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EventItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.event_list_item, this);
		mImageView = (VelvanorImageView) findViewById(R.id.event_item_iv);
		mNameTextView = (TextView) findViewById(R.id.event_item_name_tv);
		mIntroTextView = (TextView) findViewById(R.id.event_item_sub_tv);
		mTimeTextView = (TextView) findViewById(R.id.event_item_time_tv);
		mTagImageView = (ImageView) findViewById(R.id.event_hot_tag);
		// The image is cleared before any data is bound. The layout params make the item fill its
		// parent's width and size its height to its content.
		setDefaultImage();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
	}

	/**
	 * A null event is still stored, so a following loadImage passes a null path to the image view,
	 * while the displayed text stays as it was.
	 */
	public void setEventInfo(EventInfo event) {
		mEventInfo = event;
		if(mEventInfo != null) {
			//热门标签
			if(mEventInfo.hotFlag != null && mEventInfo.hotFlag.equals("1")) {
				mTagImageView.setVisibility(View.VISIBLE);
			} else {
				mTagImageView.setVisibility(View.GONE);
			}
			mNameTextView.setText(mEventInfo.name);
			mIntroTextView.setText(mEventInfo.intro);
			// The line is built from the date resource, a full-width colon, then startTime and
			// endTime joined by " - ".
			mTimeTextView.setText(getContext().getString(R.string.date) + "：" + mEventInfo.startTime + " - " + mEventInfo.endTime);
		}
	}
	
	public void setEventInfoWithImg(EventInfo event) {
		mEventInfo = event;
		if(mEventInfo != null) {
			//热门标签
			if(mEventInfo.hotFlag != null && mEventInfo.hotFlag.equals("1")) {
				mTagImageView.setVisibility(View.VISIBLE);
			} else {
				mTagImageView.setVisibility(View.GONE);
			}
			mNameTextView.setText(mEventInfo.name);
			mIntroTextView.setText(mEventInfo.intro);
			mTimeTextView.setText(getContext().getString(R.string.date) + "：" + mEventInfo.startTime + " - " + mEventInfo.endTime);
			mImageView.setImagePath(mEventInfo != null ? mEventInfo.iconImg : null);
		}
	}
	
	

	@Override
	public void loadImage() {
		mImageView.setImagePath(mEventInfo != null ? mEventInfo.iconImg : null);
	}

	@Override
	public void setDefaultImage() {
		if(mImageView != null) {
			mImageView.clearImage();
		}
		
	}
	
}
