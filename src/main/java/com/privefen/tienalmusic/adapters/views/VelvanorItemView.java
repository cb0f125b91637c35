/*
 * Binds one VelvanorTypeItem: keyValueData.value becomes the text, and loadImage fetches iconUrl.
 * The icon is made square, with its side taken from the cell height given on the first bind.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.data.VelvanorTypeItem;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

/**
 * Grid cell showing one VelvanorTypeItem: a square icon above its text.
 */
public class VelvanorItemView extends FrameLayout implements IImageLoad {

	private VelvanorImageView mImageView = null;
	private TextView mTextView = null;

	private VelvanorTypeItem mTypeItem = null;
	private int mImageViewHeight = 0;

	public VelvanorItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VelvanorItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VelvanorItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.velvanor_item_view, this);
		mImageView = (VelvanorImageView) findViewById(R.id.velvanor_item_iv);
		mTextView = (TextView) findViewById(R.id.velvanor_item_tv);
		setDefaultImage();
	}

	public VelvanorTypeItem getVelvanorTypeItem() {
		return mTypeItem;
	}

	/**
	 * The icon size is computed only while mImageViewHeight is 0, so the first viewHeight fixes it
	 * for later binds. With a height of 200 px, paddings of 10 and 10 px and dp20 at 40 px, the
	 * icon is 140 by 140.
	 */
	public void setVelvanorTypeItem(VelvanorTypeItem typeItem, int viewHeight) {
		mTypeItem = typeItem;
		// A null item leaves the old text, but loadImage will then pass a null URL.
		if (typeItem != null) {
			mTextView.setText(mTypeItem.keyValueData.value);
		}
		if (mImageViewHeight == 0) {
			mImageViewHeight = viewHeight
					- getResources().getDimensionPixelSize(
							R.dimen.velvanor_item_padding_top)
					- getResources().getDimensionPixelSize(
							R.dimen.velvanor_item_padding_bottom)
					- getResources().getDimensionPixelSize(R.dimen.dp20);

			// The cast requires the icon's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImageView
					.getLayoutParams();
			lp.width = lp.height = mImageViewHeight;
			mImageView.setLayoutParams(lp);
		}
	}

	@Override
	public void loadImage() {
		String url = null;
		if (mTypeItem != null) {
			url = mTypeItem.iconUrl;
		}
		mImageView.setImagePath(url);
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}
}
