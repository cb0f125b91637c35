/*
 * A main header for ringtones with three buttons and a banner image, inflated from one layout.
 * Each button click is turned into a numeric code and sent to the OnDataClickListener, with no
 * payload. The banner height is set to 60% of the screen width, and two methods toggle the
 * optional button with its divider and a "no data" label.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

/**
 * 彩铃主头
 */
public class CrbtMainHeaderView extends FrameLayout implements View.OnClickListener {	
	private OnDataClickListener mOnDataClickListener = null;
	private VelvanorImageView mImageView = null;
	private View mMigu = null;
	private View mDivider = null;
	
	public CrbtMainHeaderView(Context context) {
		super(context);
		init();
	}

	public CrbtMainHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CrbtMainHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor calls this, so the click handlers and the banner size are set before the
	 * view is used.
	 */
	private void init() {
		inflate(getContext(), R.layout.crbt_main_header, this);
		findViewById(R.id.crbt_main_header_velvanor_btn).setOnClickListener(this);
		findViewById(R.id.crbt_main_header_mine_btn).setOnClickListener(this);
		mMigu = findViewById(R.id.crbt_main_header_migu_btn);
		mMigu.setOnClickListener(this);
		
		mImageView = (VelvanorImageView)findViewById(R.id.crbt_main_header_iv);
		int width = Screen.getScreenWidth(getContext());
		// The image's parent in the layout must be a LinearLayout for this cast to succeed.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mImageView.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = (int)(width * 0.6f);
		mImageView.setLayoutParams(layoutParams);
	}
	
	public void setImageUrl(String url) {
		mImageView.setImagePath(url);
	}
	
	/**
	 * The button and its divider always share one visibility, so the divider never shows next to a
	 * hidden button.
	 */
	public void showMigu(boolean show) {
		mMigu.setVisibility(show ? View.VISIBLE : View.GONE);
		findViewById(R.id.crvt_main_migu_divider).setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The label is shown or hidden on its own and does not touch the banner or the buttons.
	 */
	public void showNoData(boolean show) {
		findViewById(R.id.crbt_main_header_none_tv).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Codes sent: 1 for the first button, 2 for the "mine" button, 0 for the optional button;
		// other ids are ignored.
		switch (v.getId()) {
		case R.id.crbt_main_header_velvanor_btn:
			// Without a listener, clicks are dropped quietly.
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 1, null);
			}
			break;
		case R.id.crbt_main_header_mine_btn:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 2, null);
			}
			break;
		case R.id.crbt_main_header_migu_btn:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 0, null);
			}
			break;
		}
	}
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}

}
