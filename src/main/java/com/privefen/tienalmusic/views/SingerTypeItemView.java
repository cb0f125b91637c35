package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.velvanor.skin.loader.SkinManager;

/**
 * 歌手分类行：one singer category (e.g. 男歌手) as a clickable row with its text; the row carries
 * the category's data for the click listener.
 */
public class SingerTypeItemView extends FrameLayout {
	private TextView mTextView = null;
	private Object mData = null;

	public SingerTypeItemView(Context context) {
		super(context);
		init(context);
	}

	public SingerTypeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setClickable(true);
		// Colours are read from the current skin once, here; nothing in this view applies them
		// again.
		setBackgroundColor(SkinManager.getInstance().convertToColor(R.color.list_item_bg));
		mTextView = new TextView(context);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mTextView.setTextColor(SkinManager.getInstance().convertToColor(R.color.text_main_color));
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		// One line only, so a long category name cannot grow the row past its fixed height.
		mTextView.setSingleLine();
		int padding = getResources().getDimensionPixelSize(R.dimen.main_page_padding);
		// The row is 48dp high, e.g. 96 px at density 2.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		mTextView.setPadding(padding, 0, padding, 0);
		addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}

	public void setText(String text) {
		mTextView.setText(text);
	}

	/**
	 * The data is not typed; the click listener casts it back.
	 */
	public void setData(Object data) {
		mData = data;
	}

	public Object getData() {
		return mData;
	}
}
