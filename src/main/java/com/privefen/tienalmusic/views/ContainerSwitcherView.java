package com.privefen.tienalmusic.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.KeyValueData;
import com.velvanor.skin.loader.SkinManager;

import java.util.ArrayList;

/**
 * 栏目切换条：a row of tabs like PagerSlidingTabStrip, but over one container instead of a
 * ViewPager. The tabs are the values of the list given to setData; a click marks the tab and
 * tells the OnPageListener its index, and the caller fills the container for it.
 */
public class ContainerSwitcherView extends HorizontalScrollView {

	public interface OnPageListener {
		void onPageSelected(int listIndex);
	}

	private LinearLayout mTabsContainer;
	private OnPageListener mOnPageListener = null;
	private int mSelectedIndex = 0;
	private int mTabCount = 0;
	private boolean mShouldExpand = false;
	private Paint mRectPaint;
	private int mIndicatorHeight;
	private int mTabPadding;

	public ContainerSwitcherView(Context context) {
		this(context, null);
	}

	public ContainerSwitcherView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ContainerSwitcherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorHeight = dp(2);
		mTabPadding = dp(16);
		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.FILL);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			mTabsContainer.getChildAt(i).setLayoutParams(getTabLayoutParams());
		}
	}

	private LinearLayout.LayoutParams getTabLayoutParams() {
		return mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Builds the tabs again from the list; the selected index is kept while it is still in the
	 * list, else the first tab is marked.
	 */
	public void setData(ArrayList<KeyValueData> list, OnPageListener listener) {
		mOnPageListener = listener;
		mTabsContainer.removeAllViews();
		mTabCount = list == null ? 0 : list.size();
		if (mSelectedIndex >= mTabCount) {
			mSelectedIndex = 0;
		}
		for (int i = 0; i < mTabCount; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(list.get(i).value);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isEnabled()) return;
					select(index);
					if (mOnPageListener != null) {
						mOnPageListener.onPageSelected(index);
					}
				}
			});
			mTabsContainer.addView(tab, getTabLayoutParams());
		}
		updateTabStyles();
	}

	private void select(int index) {
		mSelectedIndex = index;
		updateTabStyles();
		View child = mTabsContainer.getChildAt(index);
		if (child != null) {
			smoothScrollTo(Math.max(0, child.getLeft() - (getWidth() - child.getWidth()) / 2), 0);
		}
	}

	private void updateTabStyles() {
		int selectedColor = SkinManager.getInstance().convertToColor(R.color.style_focus_color);
		int normalColor = SkinManager.getInstance().convertToColor(R.color.text_main_color);
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			View v = mTabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == mSelectedIndex ? selectedColor : normalColor);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTabCount == 0) return;
		View tab = mTabsContainer.getChildAt(mSelectedIndex);
		if (tab == null) return;
		int height = getHeight();
		mRectPaint.setColor(SkinManager.getInstance().convertToColor(R.color.style_focus_color));
		canvas.drawRect(tab.getLeft(), height - mIndicatorHeight, tab.getRight(), height, mRectPaint);
	}
}
