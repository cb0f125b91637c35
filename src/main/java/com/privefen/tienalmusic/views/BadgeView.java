package com.privefen.tienalmusic.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：a small round count shown over a corner of a target view. The target is put into a
 * FrameLayout in its parent, at its place and with its layout params, and the badge sits on top
 * of it. It starts hidden; show and hide toggle it.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private static final int DEFAULT_MARGIN_DIP = 5;
	private static final int DEFAULT_LR_PADDING_DIP = 5;
	private static final int DEFAULT_CORNER_RADIUS_DIP = 8;

	private View mTarget;
	private int mBadgePosition = POSITION_TOP_RIGHT;
	private int mBadgeMarginH;
	private int mBadgeMarginV;
	private int mBadgeColor = Color.RED;
	private boolean mIsShown = false;
	private ShapeDrawable mBadgeBg;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		init();
	}

	private void init() {
		mBadgeMarginH = dipToPixels(DEFAULT_MARGIN_DIP);
		mBadgeMarginV = mBadgeMarginH;
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dipToPixels(DEFAULT_LR_PADDING_DIP);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setMinWidth(dipToPixels(DEFAULT_CORNER_RADIUS_DIP * 2));
		if (mTarget != null) {
			applyTo(mTarget);
		} else {
			show();
		}
	}

	private void applyTo(View target) {
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			group.removeView(target);
			group.addView(container, index, lp);
		}
		container.setVisibility(target.getVisibility());
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setVisibility(View.GONE);
		container.addView(this);
		container.invalidate();
	}

	public void show() {
		if (getBackground() == null) {
			if (mBadgeBg == null) {
				mBadgeBg = getDefaultBackground();
			}
			setBackgroundDrawable(mBadgeBg);
		}
		applyLayoutParams();
		setVisibility(View.VISIBLE);
		mIsShown = true;
	}

	public void hide() {
		setVisibility(View.GONE);
		mIsShown = false;
	}

	@Override
	public boolean isShown() {
		return mIsShown;
	}

	private ShapeDrawable getDefaultBackground() {
		int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
		float[] outerR = new float[] {r, r, r, r, r, r, r, r};
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
		drawable.getPaint().setColor(mBadgeColor);
		return drawable;
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (mBadgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(mBadgeMarginH, mBadgeMarginV, 0, 0);
			break;
		case POSITION_TOP_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, mBadgeMarginV, mBadgeMarginH, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(mBadgeMarginH, 0, 0, mBadgeMarginV);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, mBadgeMarginH, mBadgeMarginV);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			lp.setMargins(0, 0, 0, 0);
			break;
		default:
			break;
		}
		setLayoutParams(lp);
	}

	public void setBadgePosition(int layoutPosition) {
		mBadgePosition = layoutPosition;
	}

	public void setBadgeBackgroundColor(int badgeColor) {
		mBadgeColor = badgeColor;
		mBadgeBg = getDefaultBackground();
		if (mIsShown) {
			setBackgroundDrawable(mBadgeBg);
		}
	}

	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
