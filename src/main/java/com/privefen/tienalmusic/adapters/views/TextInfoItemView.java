/*
 * An expandable text block that shows two ellipsized lines and expands to full length on tap,
 * rotating an arrow image by animation. Each clickable view holds a Boolean tag with its expanded
 * state; onClick flips it and calls expandingText or shrinkText. setText turns newlines into <br>
 * and renders the string as HTML, reusing the parsed result when the same string instance is set
 * again.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

public class TextInfoItemView extends FrameLayout implements View.OnClickListener {

	private TextView mTextView = null;
	/**
	 * Controls only whether the text view itself toggles on tap; the inner clickable view is
	 * always wired.
	 */
	private boolean mExpanding = true;
	/**
	 * Cached parse of mText, rebuilt by setText when the string changes.
	 */
	private Spanned mSpanned = null;
	private String mText = null;
	private ImageView mImageView = null;
	
	public TextInfoItemView(Context context) {
		super(context);
		init();
	}
	
	public TextInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextInfoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// In the layout editor nothing is inflated and the child fields stay null.
		if (!isInEditMode()) {
			inflate(getContext(), R.layout.textinfoitem, this);
			mTextView = (TextView) findViewById(R.id.textinfoitem_tv);
			mImageView = (ImageView) findViewById(R.id.textinfoitem_iv);
			View view = findViewById(R.id.textinfoitem_view);
			view.setOnClickListener(this);
			// false means collapsed; shrinkText(false) applies that state without animation.
			view.setTag(false);
			shrinkText(false);
		}
	}
	
	public void setChildViewPadding (int left, int top, int right, int bottom) {
		mTextView.setPadding(left, top, right, bottom);
	}
	
	public void setImageMargin(int topMargin, int rightMargin) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
		layoutParams.rightMargin = rightMargin;
		layoutParams.topMargin = topMargin;
		mImageView.setLayoutParams(layoutParams);
		requestLayout();
	}
	
	public void setText(String text) {
		// Null shows empty text but keeps the cached parse.
		if (text == null) {
			mTextView.setText("");
			return;
		}
		// Strings are compared by reference, so an equal but distinct String is parsed again while
		// the same instance reuses mSpanned.
		if (mSpanned == null || mText != text) {
			mText = text;
			// Html.fromHtml treats raw newlines as whitespace, so they are turned into <br> tags
			// first.
			mSpanned = Html.fromHtml(text.replaceAll("\n", "<br>"));
		}
		mTextView.setText(mSpanned);
	}
	
	public String getText () {
		return mTextView.getText().toString();
	}
	
	public void setExpandingMode (boolean expanding) {
		mExpanding = expanding;
		if (mExpanding) {
			// The text view needs a Boolean tag before onClick unboxes it.
			if (mTextView.getTag() == null) {
				mTextView.setTag(false);
			}
			mTextView.setOnClickListener(this);
		} else {
			mTextView.setOnClickListener(null);
			mTextView.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		// true means currently expanded, so a tap collapses; the tag is flipped only after the
		// change.
		boolean tag = (Boolean)v.getTag();
		if (tag) {
			shrinkText(true);
		} else {
			expandingText();
		}
		v.setTag(!tag);
	}
	
	private void expandingText () {
		// Integer.MAX_VALUE removes the line limit.
		mTextView.setMaxLines(Integer.MAX_VALUE);
		mTextView.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.line_spacing), 1);
		mTextView.setEllipsize(null);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.retateright);
		// setFillAfter keeps the arrow in its rotated pose after the animation ends.
		anim.setFillAfter(true);
		mImageView.startAnimation(anim);
	}
	
	private void shrinkText (boolean withAnim) {
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		mTextView.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.line_spacing), 1);
		// Collapsed view shows at most two lines, ending with an ellipsis.
		mTextView.setMaxLines(2);
		if (withAnim) {
		  	Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.retateleft);
		  	anim.setFillAfter(true);
		  	mImageView.startAnimation(anim);
		}
	}
	public void setTextColor (int color) {
		mTextView.setTextColor(color);
	}
	
	/**
	 * Size is in raw pixels, not scaled units.
	 */
	public void setTextSize (int sizePx) {
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
	}
}
