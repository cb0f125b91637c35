/*
 * Builds one skinnable grid cell with an icon, a title and a subtitle, inflated into a
 * SkinRelativeLayout. setInfo fills all three at once, setSubText updates only the subtitle line,
 * and onThemeUpdate restyles the cell when the skin changes between dark and light.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class MyMusicGridItemView extends SkinRelativeLayout{

	private ImageView mImageView = null;
	private TextView mTitleTextView = null;
	private TextView mSubTextView = null;
	
	/**
	 * Both shorter constructors chain to the three-argument one, so init runs exactly once per
	 * instance.
	 */
	public MyMusicGridItemView(Context context) {
		this(context, null);
	}
	
	public MyMusicGridItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MyMusicGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		inflate(context, R.layout.mymusic_grid_item, this);
		mImageView = (ImageView)findViewById(R.id.mymusic_grid_iv);
		mTitleTextView = (TextView)findViewById(R.id.mymusic_grid_title_tv);
		mSubTextView = (TextView)findViewById(R.id.mymusic_grid_sub_tv);
	}
	
	public void setInfo(String title, String subTitle, int resId) {
		mImageView.setImageResource(resId);
		mTitleTextView.setText(title);
		mSubTextView.setText(subTitle);
	}

	public void setSubText(String text) {
		mSubTextView.setText(text);
	}

	/**
	 * Re-applies the default list selector for the new theme so the pressed state matches the dark
	 * or light skin.
	 */
	@Override
	public void onThemeUpdate(boolean isDark) {
		SkinAttrFactory.applyDefaultListSelector(this, isDark);
	}
}
