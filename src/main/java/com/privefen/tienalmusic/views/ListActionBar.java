/*
 * Action bar shown above a list, built from the list_actionbar layout. It holds an info label, a
 * container of action buttons, a left slot for a custom view and a language button. Callers wire
 * click listeners with integer tags, replace the default actions through addActionButton, and
 * toggle visibility. The zoom mode comes from the lab_zoomMode attribute or the constructor
 * argument, and in onThemeUpdate it decides whether the main container gets a drawable or a plain
 * color background.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class ListActionBar extends SkinRelativeLayout {
	
	public static final int MODE_NONE = 0;
	public static final int MODE_ZOOM = 1;
	
	private VelvanorTextView mInfoTextView = null;
	private LinearLayout mContainerView = null;
	
	/**
	 * Set once the layout's default action buttons have been removed, so that only the first
	 * addActionButton call clears them.
	 */
	private boolean mIsClearDefaultAction = false;
	private LinearLayout mLeftContainer = null;
	
	private VelvanorImageButtonH mLanguageButton = null;
	
	private int mZoomMode = MODE_NONE;

	public ListActionBar(Context context, int zoomMode) {
		super(context);
		init(null);
		// Assigned after init, overriding the MODE_NONE default that init leaves when there are no
		// attributes.
		mZoomMode = zoomMode;
	}
	
	public ListActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public ListActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		inflate(getContext(), R.layout.list_actionbar, this);
		mInfoTextView = (VelvanorTextView) findViewById(R.id.list_actionbar_textview);
		mContainerView = (LinearLayout) findViewById(R.id.list_actionbar_container);
		mLeftContainer = (LinearLayout) findViewById(R.id.list_left_container);
		mLanguageButton = (VelvanorImageButtonH) findViewById(R.id.list_actionbar_language_btn);
		
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ListActionBar);
			// Any value other than MODE_ZOOM falls through to the color background in
			// onThemeUpdate.
			mZoomMode = a.getInteger(R.styleable.ListActionBar_lab_zoomMode, MODE_NONE);
			a.recycle();
		}
		
	}
	
	public void setInfoText(String infoText) {
		mInfoTextView.setText(infoText);
	}
	
	public void showActionButton(boolean isShow) {
		mContainerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	public void setBatchPlayClickListener(int tag, OnClickListener listener) {
		// Looked up by id on each call; the tag lets one shared listener tell the buttons apart.
		View playBtn = findViewById(R.id.list_actionbar_batchplay_btn);
		playBtn.setTag(tag);
		playBtn.setOnClickListener(listener);
	}
	
	public void setBatchActionClickListener(int tag, OnClickListener listener) {
		View actionBtn = findViewById(R.id.list_actionbar_batchaction_btn);
		actionBtn.setTag(tag);
		actionBtn.setOnClickListener(listener);
	}
	
	public void setLanguageActionClickListener(int tag, OnClickListener listener) {
		mLanguageButton.setTag(tag);
		mLanguageButton.setOnClickListener(listener);
	}
	
	public void setLanguageText(String text) {
		// Null or empty text keeps the current label.
		if (!TextUtils.isEmpty(text)) {
			mLanguageButton.setText(text);
		}
	}
	
	public void showLanguageButton(boolean isShow) {
		if (isShow) {
			mLanguageButton.setVisibility(VISIBLE);
		} else {
			mLanguageButton.setVisibility(GONE);
		}
	}
	
	public boolean isLanguageButtonShow() {
		// Reports false instead of failing when the layout did not provide the button.
		if (mLanguageButton != null) {
			return mLanguageButton.getVisibility() == VISIBLE;
		}
		return false;
	}
	
	public void addActionButton(int tag, String text, int icon, OnClickListener onClickListener) {
		if (!mIsClearDefaultAction) {
			mIsClearDefaultAction = true;
			// The first call drops the buttons that came from the layout; later calls append after
			// the ones added earlier.
			mContainerView.removeAllViews();
		}
		VelvanorImageButtonH button = new VelvanorImageButtonH(getContext(), null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		// The tag is also the view id, so a listener can tell buttons apart by getId().
		button.setId(tag);
		button.setText(text);
		button.applyImageAndTextColor(icon, R.color.list_action_button_color);
		mContainerView.addView(button, params);	
		
		button.setOnClickListener(onClickListener);
	}
	
	public void setLeftCustomView(View customView) {
		// Replaces whatever was in the left slot, so it holds at most the one given view.
		mLeftContainer.removeAllViews();
		mLeftContainer.addView(customView);
	}
	
	public void setLeftCustomView(View customView, LinearLayout.LayoutParams params) {
		mLeftContainer.removeAllViews();
		customView.setLayoutParams(params);
		mLeftContainer.addView(customView);
	}
	
	@Override
	public void onThemeUpdate(boolean isNightMode) {
		
		// The background goes on the layout's main container, not on this view itself.
		View mainContainerView = findViewById(R.id.list_actionabr_main_container);
		if (mZoomMode == MODE_ZOOM) {
			SkinAttrFactory.applyBackgroundDrawable(mainContainerView, R.drawable.zoom_top_action_bg);
		} else {
			SkinAttrFactory.applyBackgroundColor(mainContainerView, R.color.top_action_bg_color);
		}
	}
	
}
