package com.privefen.tienalmusic.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.FlowLayout;
import com.velvanor.skin.loader.SkinManager;

import java.util.ArrayList;

/**
 * 搜索页头部：the hot search words as a flow of buttons, with a loading view while they are
 * fetched. A click on a word reports it (a String) and its index to the OnDataClickListener.
 * Inflated from search_header_view, whose word container and loading view the callers look up.
 */
public class SearchHeaderView extends FrameLayout implements View.OnClickListener {
	private FlowLayout mWordsLayout = null;
	private OnDataClickListener mOnDataClickListener = null;

	public SearchHeaderView(Context context) {
		super(context);
		init();
	}

	public SearchHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The layout is inflated into this frame; search_header_words must be a FlowLayout or the
		// cast throws.
		inflate(getContext(), R.layout.search_header_view, this);
		mWordsLayout = (FlowLayout) findViewById(R.id.search_header_words);
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}

	/**
	 * Replaces the shown words with the given ones; null shows none.
	 */
	public void setHostWords(ArrayList<String> words) {
		// Old words are removed before the null check, so null clears the list.
		mWordsLayout.removeAllViews();
		if (words == null) return;
		int paddingH = dp(12);
		int paddingV = dp(6);
		int textColor = SkinManager.getInstance().convertToColor(R.color.text_main_color);
		int strokeColor = SkinManager.getInstance().convertToColor(R.color.lightgray);
		for (int i = 0; i < words.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(words.get(i));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(textColor);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine();
			tv.setPadding(paddingH, paddingV, paddingH, paddingV);
			GradientDrawable bg = new GradientDrawable();
			bg.setCornerRadius(dp(15));
			// The stroke is at least 1 px because 0.7dp truncates to 0 on low densities: at
			// density 1.0, 0.7 becomes 0, so 1 px is used.
			bg.setStroke(Math.max(1, dp(0.7f)), strokeColor);
			tv.setBackgroundDrawable(bg);
			// The tag is the word's index in the given list; onClick reports it together with the
			// shown text.
			tv.setTag(i);
			tv.setOnClickListener(this);
			mWordsLayout.addView(tv);
		}
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		if (mOnDataClickListener != null && v instanceof TextView && v.getTag() instanceof Integer) {
			mOnDataClickListener.onDataClick(this, (Integer) v.getTag(), ((TextView) v).getText().toString());
		}
	}
}
