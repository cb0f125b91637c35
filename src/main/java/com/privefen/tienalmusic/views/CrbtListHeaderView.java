/*
 * A header for a ringtone list that holds a loading view, a newest/hottest radio group and a
 * banner image, all inflated from one layout. Each change of the checked radio button is passed to
 * the registered OnDataClickListener, with code 1 for newest and 0 otherwise. The banner height is
 * fixed at construction to 60% of the screen width. Set the listener before calling selectNewest
 * or selectHottest if those programmatic selections should be reported, because checking a button
 * fires the group callback.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

/**
 * 彩铃的tab header
 */
public class CrbtListHeaderView extends FrameLayout {
	private LoadingView mLoadingView = null;
	private OnDataClickListener mOnDataClickListener = null;
	private RadioButton mNewRadioButton = null;
	private RadioButton mHotRadioButton = null;
	
	private RadioGroup mRadioGroup = null;
	private VelvanorImageView mImageView = null;
	
	public CrbtListHeaderView(Context context) {
		super(context);
		init();
	}

	public CrbtListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CrbtListHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor ends here, so the child fields are filled before any public method can
	 * run.
	 */
	private void init() {
		inflate(getContext(), R.layout.crbt_list_header, this);
		mLoadingView = (LoadingView)findViewById(R.id.crbt_list_header_loadingview);
		mNewRadioButton = (RadioButton)findViewById(R.id.crbt_list_header_newest);
		mHotRadioButton = (RadioButton)findViewById(R.id.crbt_list_header_hottest);
		
		mRadioGroup = (RadioGroup)findViewById(R.id.crbt_list_header_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// With no listener set, selection changes still update the buttons but are not
				// reported.
				if (mOnDataClickListener != null) {
					if (checkedId == R.id.crbt_list_header_newest) {
						mOnDataClickListener.onDataClick(CrbtListHeaderView.this, 1, null);
					}
					else {
						// Every id other than newest lands here, so hottest reports 0, and so does
						// -1 when the group is cleared.
						mOnDataClickListener.onDataClick(CrbtListHeaderView.this, 0, null);
					}
				}
			}
		});
		
		mImageView = (VelvanorImageView)findViewById(R.id.crbt_list_header_iv);
		int width = Screen.getScreenWidth(getContext());
		// The cast needs the image's parent in the layout to be a LinearLayout, or a
		// ClassCastException is thrown.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mImageView.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		// The height follows the screen width, not this view's width: a 1080 px screen gives
		// (int)(1080 * 0.6f) = 648 px.
		layoutParams.height = (int)(width * 0.6f);
		mImageView.setLayoutParams(layoutParams);
	}
	
	public void setImageUrl(String url) {
		mImageView.setImagePath(url);
	}
	
	public void selectNewest() {
		// Checking a button that is already checked changes nothing, so no callback is fired in
		// that case.
		mNewRadioButton.setChecked(true);
	}
	
	public void selectHottest() {
		mHotRadioButton.setChecked(true);
	}
	
	public LoadingView getLoadingView() {
		return mLoadingView;
	}
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}


}
