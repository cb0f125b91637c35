/*
 * An editable entry that shows an ImageTextData's text and local picture, with a close control
 * that reports a delete click. init inflates the layout and sizes the image from a width and
 * height that are computed once and shared by all instances. setImageTextData stores the data and
 * only toggles visibility. The picture is attached later, in loadImage from IImageLoad, and
 * setDefaultImage clears it. A close click sends code 0 and the current data to the listener from
 * setOnDeleteClickListener.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.StringUtils;
import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class SceneImageTextEditItemView extends FrameLayout implements
		IImageLoad {

	/**
	 * These are static, so the first instance computes the size for all; -1 marks a size not yet
	 * computed.
	 */
	private static int mImageWidth = -1;
	private static int mImageHeight = -1;
	private TextView mTextView = null;
	private VelvanorImageView mImageView = null;
	private ImageTextData mImageTextData = null;
	private OnDataClickListener mListener = null;

	public SceneImageTextEditItemView(Context context) {
		super(context);
		init();
	}

	public SceneImageTextEditItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SceneImageTextEditItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.scene_edit_image_item_view, this);
		mTextView = (TextView) findViewById(R.id.scene_edit_text_item_tv);
		mImageView = (VelvanorImageView) findViewById(R.id.scene_edit_text_item_iv);
		if (mImageWidth == -1) {
			// The width is the screen width minus main padding on both sides, and the height is
			// 0.6 of that: a 1080px screen with 30px padding gives 1020 by 612.
			mImageWidth = Screen.getScreenWidth(getContext())
					- getContext().getResources().getDimensionPixelSize(
							R.dimen.main_page_padding) * 2;
			mImageHeight = (int) (mImageWidth * 0.6f);
		}
		setImageViewSize(mImageWidth, mImageHeight);
		findViewById(R.id.scene_edit_text_item_close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener
									.onDataClick(SceneImageTextEditItemView.this,
											0, mImageTextData);
						}
					}
				});
	}

	private void setImageViewSize(int width, int height) {
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mImageView.setLayoutParams(lp);
	}

	public void setImageTextData(ImageTextData text) {
		mImageTextData = text;
		// Expects a non-null data object, because its text field is read here without a check.
		if (StringUtils.isEmpty(mImageTextData.text)) {
			mTextView.setVisibility(View.GONE);
		} else {
			mTextView.setText(mImageTextData.text);
			mTextView.setVisibility(View.VISIBLE);
		}
		// Only visibility is set here; the image path is handed over in loadImage.
		mImageView
				.setVisibility(StringUtils.isEmpty(mImageTextData.picPath) ? View.GONE
						: View.VISIBLE);
	}

	public void setOnDeleteClickListener(OnDataClickListener listener) {
		mListener = listener;
	}

	@Override
	public void loadImage() {
		if (mImageTextData != null) {
			String imgFile = StringUtils.isEmpty(mImageTextData.picPath) ? null
					: "file:///" + mImageTextData.picPath;
			mImageView.setImagePath(imgFile);
			mImageView.setVisibility(imgFile == null ? View.GONE : View.VISIBLE);
		} else {
			mImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setDefaultImage() {
		// The image is cleared only while the view is visible.
		if (mImageView != null
				&& mImageView.getVisibility() == View.VISIBLE) {
			mImageView.clearImage();
		}
	}
}
