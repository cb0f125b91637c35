package com.privefen.tienalmusic.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.velvanor.skin.loader.SkinManager;

/**
 * 滑动标签栏
 * Row of tab titles over a ViewPager: the titles come from the pager adapter's getPageTitle, a
 * click selects that page, and an indicator line under the titles follows the pager as it scrolls.
 * Page change events of the pager are passed on to the listener given in setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener = null;
	private final PageListener mPageListener = new PageListener();

	private int mTabCount = 0;
	private int mCurrentPosition = 0;
	private float mCurrentPositionOffset = 0f;
	private int mSelectedPosition = 0;
	private int mLastScrollX = 0;

	private Paint mRectPaint;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mTabPadding;
	private int mScrollOffset;
	private int mTextSize;
	// With shouldExpand each tab takes an equal share of the width instead of wrapping its text.
	private boolean mShouldExpand = false;

	private LinearLayout.LayoutParams mDefaultTabLayoutParams;
	private LinearLayout.LayoutParams mExpandedTabLayoutParams;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill the viewport so the tab container is at least as wide as the strip; the weighted
		// tabs of shouldExpand rely on that width.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this neither the underline nor the
		// indicator is drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);

		mIndicatorHeight = dp(3);
		mUnderlineHeight = dp(1);
		mTabPadding = dp(16);
		mScrollOffset = dp(52);
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());

		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.FILL);

		mDefaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mExpandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private int getSelectedColor() {
		return SkinManager.getInstance().convertToColor(R.color.style_focus_color);
	}

	private int getNormalColor() {
		return SkinManager.getInstance().convertToColor(R.color.text_main_color);
	}

	/**
	 * Binds the strip to the pager; the pager must already have its adapter, whose page titles
	 * become the tabs.
	 */
	public void setViewPager(ViewPager pager) {
		// The adapter must be set on the pager first; otherwise this throws IllegalStateException.
		mPager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(mPageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		// Before setViewPager there is nothing to build from, so this does nothing.
		if (mPager == null) return;
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		mTabCount = adapter.getCount();
		for (int i = 0; i < mTabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null page title still gets a tab, with empty text, so tab index always equals page
			// index.
			addTextTab(i, title == null ? "" : title.toString());
		}
		mCurrentPosition = mPager.getCurrentItem();
		mSelectedPosition = mCurrentPosition;
		updateTabStyles();

		// Tab positions are 0 until the new tabs are laid out, so scrolling to the current tab
		// waits for the next layout pass; the listener removes itself so it runs once.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (mPager != null) {
					mCurrentPosition = mPager.getCurrentItem();
					scrollToChild(mCurrentPosition, 0);
				}
			}
		});
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPager != null) {
					mPager.setCurrentItem(position);
				}
			}
		});
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		// All tabs share one LayoutParams instance, picked by mShouldExpand at build time;
		// setShouldExpand rebuilds the tabs so the new choice applies.
		mTabsContainer.addView(tab, position, mShouldExpand ? mExpandedTabLayoutParams : mDefaultTabLayoutParams);
	}

	private void updateTabStyles() {
		int selectedColor = getSelectedColor();
		int normalColor = getNormalColor();
		for (int i = 0; i < mTabCount; i++) {
			View v = mTabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				// mTextSize already holds pixels converted from 15sp, hence the PX unit.
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				tab.setTextColor(i == mSelectedPosition ? selectedColor : normalColor);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		if (mTabCount == 0) return;
		View child = mTabsContainer.getChildAt(position);
		if (child == null) return;
		int newScrollX = child.getLeft() + offset;
		// The first tab at rest scrolls to its left edge; any other position keeps mScrollOffset
		// of room on the left. With a tab at left 400 px, offset 0 and 52dp = 104 px, scrollX
		// becomes 296.
		if (position > 0 || offset > 0) {
			newScrollX -= mScrollOffset;
		}
		// Skips repeated scrollTo calls with an unchanged value during a drag.
		if (newScrollX != mLastScrollX) {
			mLastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || mTabCount == 0) return;
		final int height = getHeight();

		// thin line along the bottom of the whole strip
		mRectPaint.setColor(0x1A000000);
		// The underline spans the whole tab container, which can be wider than the visible strip.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

		// indicator under the current tab, sliding towards the next one while the pager scrolls
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		if (currentTab == null) return;
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Linear blend between the current and next tab. With offset 0.25, current tab 0..100 and
		// next tab 100..260, the line runs from 25 to 140.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();
			lineLeft = (mCurrentPositionOffset * nextTabLeft + (1f - mCurrentPositionOffset) * lineLeft);
			lineRight = (mCurrentPositionOffset * nextTabRight + (1f - mCurrentPositionOffset) * lineRight);
		}
		mRectPaint.setColor(getSelectedColor());
		canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			View child = mTabsContainer.getChildAt(position);
			if (child != null) {
				// The scroll offset is the page offset times the current tab's width, so the strip
				// moves in step with the pager.
				scrollToChild(position, (int) (positionOffset * child.getWidth()));
			}
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
				// When the pager settles, snap to the selected tab with no offset.
				scrollToChild(mPager.getCurrentItem(), 0);
			}
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			// A setCurrentItem without smooth scrolling may bring no onPageScrolled, so the
			// indicator is moved here as well.
			mCurrentPosition = position;
			mCurrentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		mIndicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	/**
	 * Rebuilds the tabs so the new layout params take effect; before setViewPager it only stores
	 * the flag.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		notifyDataSetChanged();
	}
}
