package com.privefen.tienalmusic.pulltozoomview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scroll view with a header on top of its content: the header is a zoom view (the picture) under
 * a header view (texts and buttons). Pulling down at the top stretches the header and enlarges
 * the picture, which springs back on release. While the header scrolls away the title background
 * fades in. A PullScrollListView in the content takes over the scrolling once the header is gone,
 * and gives it back when it is at its own top.
 */
public class PullToZoomScrollView extends ScrollView {

	private static final float FRICTION = 2.0f;
	private static final long RESTORE_DURATION = 200;

	private LinearLayout mRootContainer;
	private FrameLayout mHeaderContainer;
	private View mZoomView = null;
	private View mHeaderView = null;
	private View mContentView = null;
	private PullScrollListView mPullScrollListView = null;

	private int mHeaderHeight = 0;
	private Drawable mTitleDrawable = null;
	private int mTitleHeight = 0;
	private float mHeaderScrollRate = 0.0f;

	private final int mTouchSlop;
	private float mLastMotionY = 0;
	private float mInitialMotionY = 0;
	private boolean mIsZooming = false;
	private final ScalingRunnable mScalingRunnable = new ScalingRunnable();

	public PullToZoomScrollView(Context context) {
		this(context, null);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		mRootContainer = new LinearLayout(context);
		mRootContainer.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new FrameLayout(context);
		mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mRootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		if (zoomView != null) {
			mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void setHeaderView(View headerView) {
		if (mHeaderView != null) {
			mHeaderContainer.removeView(mHeaderView);
		}
		mHeaderView = headerView;
		if (headerView != null) {
			mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void setScrollContentView(View contentView) {
		if (mContentView != null) {
			mRootContainer.removeView(mContentView);
		}
		mContentView = contentView;
		if (contentView != null) {
			mRootContainer.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Fixes the header's size; its height is the one the header springs back to after a pull.
	 */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
		mHeaderHeight = layoutParams.height;
		mHeaderContainer.setLayoutParams(layoutParams);
	}

	/**
	 * The title background's alpha goes from 0 to 255 while the header scrolls under a title of
	 * the given height.
	 */
	public void setTitleDrawableAndHeight(Drawable titleDrawable, int titleHeight) {
		mTitleDrawable = titleDrawable;
		mTitleHeight = titleHeight;
		updateTitleAlpha(getScrollY());
	}

	/**
	 * Parallax of the header picture: it moves down by this share of the scroll, 0 keeps it
	 * moving with the content.
	 */
	public void setHeaderScrollRate(float rate) {
		mHeaderScrollRate = rate;
	}

	public void setPullScrollListView(PullScrollListView pullScrollListView) {
		mPullScrollListView = pullScrollListView;
	}

	private int getMaxScrollY() {
		if (getChildCount() == 0) return 0;
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	private void updateTitleAlpha(int scrollY) {
		if (mTitleDrawable == null) return;
		int range = mHeaderHeight - mTitleHeight;
		int alpha = 255;
		if (range > 0) {
			alpha = 255 * scrollY / range;
		}
		if (alpha < 0) alpha = 0;
		if (alpha > 255) alpha = 255;
		mTitleDrawable.setAlpha(alpha);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateTitleAlpha(t);
		if (mZoomView != null && mHeaderScrollRate != 0.0f) {
			mZoomView.setTranslationY(t * mHeaderScrollRate);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = mInitialMotionY = ev.getY();
			mIsZooming = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - mInitialMotionY;
			if (Math.abs(dy) > mTouchSlop) {
				// pulling down at the very top stretches the header
				if (dy > 0 && getScrollY() == 0 && isInnerListTop()) {
					mLastMotionY = ev.getY();
					mIsZooming = true;
					return true;
				}
				// once the header is gone the list in the content scrolls, until it is back at its
				// top and the finger moves down
				if (mPullScrollListView != null && getScrollY() >= getMaxScrollY()) {
					if (dy < 0 || !mPullScrollListView.isTop()) {
						return false;
					}
				}
			}
			break;
		}
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isInnerListTop() {
		return mPullScrollListView == null || mPullScrollListView.isTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = mInitialMotionY = ev.getY();
			mIsZooming = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float y = ev.getY();
			if (mIsZooming || (getScrollY() == 0 && y - mInitialMotionY > mTouchSlop)) {
				mIsZooming = true;
				int pull = Math.round((y - mInitialMotionY) / FRICTION);
				if (pull > 0) {
					pullHeaderToZoom(pull);
					mLastMotionY = y;
					return true;
				}
				// moving back up past the start ends the zoom and scrolls normally again
				pullHeaderToZoom(0);
				mIsZooming = false;
			}
			mLastMotionY = y;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsZooming) {
				mIsZooming = false;
				mScalingRunnable.startAnimation(RESTORE_DURATION);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void pullHeaderToZoom(int pull) {
		if (mHeaderHeight <= 0) return;
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = mHeaderHeight + pull;
		mHeaderContainer.setLayoutParams(lp);
		if (mZoomView != null) {
			float scale = (float) (mHeaderHeight + pull) / mHeaderHeight;
			mZoomView.setPivotY(0);
			mZoomView.setPivotX(mZoomView.getWidth() / 2.0f);
			mZoomView.setScaleX(scale);
			mZoomView.setScaleY(scale);
		}
	}

	/**
	 * Brings a stretched header back to its height.
	 */
	private class ScalingRunnable implements Runnable {
		private long mDuration;
		private long mStartTime;
		private int mStartPull;
		private final DecelerateInterpolator mInterpolator = new DecelerateInterpolator();

		void startAnimation(long duration) {
			removeCallbacks(this);
			ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
			mStartPull = lp.height - mHeaderHeight;
			if (mHeaderHeight <= 0 || mStartPull <= 0) {
				return;
			}
			mDuration = duration;
			mStartTime = SystemClock.uptimeMillis();
			post(this);
		}

		@Override
		public void run() {
			float t = (float) (SystemClock.uptimeMillis() - mStartTime) / mDuration;
			if (t >= 1.0f) {
				pullHeaderToZoom(0);
				return;
			}
			pullHeaderToZoom(Math.round(mStartPull * (1.0f - mInterpolator.getInterpolation(t))));
			post(this);
		}
	}
}
