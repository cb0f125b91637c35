/*
 * List row for one singer with an image, a name and an optional role line, themed through the skin
 * library. It registers with SkinAttrFactory only while attached to a window and unregisters on
 * detach. onThemeUpdate reapplies the default list selector for day or night mode. setSinger sets
 * the text, while the image waits for loadImage, which uses the same singer size as the grid cell.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class SingerItemView extends SkinRelativeLayout implements IImageLoad {
	private VelvanorSingerInfo mSinger 	= null;
	private VelvanorImageView  mImageView 	= null;
	private TextView 		 mTypeTextView 	= null;
	private VelvanorTextView 	 mNameTextView 	= null;
	public SingerItemView(Context context) {
		super(context);
		init();
	}
	public SingerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SingerItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.singeritem, this);
		// Uses the application's main padding on all four sides.
		setPadding(VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding(), VelvanorApplication.getMainPadding());

		mImageView = (VelvanorImageView) findViewById(R.id.singeritem_iv);
		mTypeTextView = (TextView) findViewById(R.id.singeritem_type_tv);
		mNameTextView = (VelvanorTextView) findViewById(R.id.singeritem_name_tv);
		setDefaultImage();
	}


	@Override
	protected void onAttachedToWindow() {
		// The attach and detach calls pair up, so the row is registered only between these two
		// callbacks.
		SkinAttrFactory.attachToSkinAndApply(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		SkinAttrFactory.detachFromSkin(this);
		super.onDetachedFromWindow();
	}

	public void setSinger(VelvanorSingerInfo singer, boolean show_type) {
		mSinger = singer;
		if (mSinger != null) {
			// A null name leaves the earlier text, which matters when a row is reused.
			if (mSinger.getSingerName() != null) {
				mNameTextView.setText(mSinger.getSingerName());
			}
			
			if (show_type) {
				// Roles are added in the fixed order 0, 1, 2, 3 and joined with commas; a type
				// holding "2" and "0" gives the singer string, a comma, then the song-author
				// string, and a type matching none of them gives an empty line.
				String type = "";
				if (mSinger.type.contains(String.valueOf(0))) {
					type = getContext().getString(R.string.singer);
				}
				if (mSinger.type.contains(String.valueOf(1))) {
					if (type.length() > 0)
						type += ",";
					type += getContext().getString(R.string.word_author);
				}
				if (mSinger.type.contains(String.valueOf(2))) {
					if (type.length() > 0)
						type += ",";
					type += getContext().getString(R.string.song_author);
				}
				if (mSinger.type.contains(String.valueOf(3))) {
					if (type.length() > 0)
						type += ",";
					type += getContext().getString(R.string.performer);
				}
				
				mTypeTextView.setText(type);
			} else {
				mTypeTextView.setVisibility(GONE);
			}
			
		}
	}

	@Override
	public void loadImage() {
		mImageView.setImagePathAndSize(mSinger != null ? mSinger.getSingerListImagePath() : null, VelvanorImageView.singerSize);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null)
			mImageView.clearImage();
	}
	@Override
	public void onThemeUpdate(boolean isDayMode) {
		SkinAttrFactory.applyDefaultListSelector(this, isDayMode);
	}

}
