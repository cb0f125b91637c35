package com.privefen.tienalmusic.views.velvanor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：children are placed left to right and wrap to a new row when the next one does not fit
 * the width; each row is as high as its highest child. Child margins are kept, and items are
 * spaced apart by a small gap.
 */
public class FlowLayout extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHorizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		mVerticalSpacing = mHorizontalSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit a row never wraps.
		int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

		int rowWidth = 0;
		int rowHeight = 0;
		int totalHeight = 0;
		int usedWidth = 0;
		boolean firstRow = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			// Each child is measured against the full width, so one wider than a row still gets
			// measured and placed alone.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Spacing only goes between items on a row, never before the first.
			int needed = rowWidth == 0 ? childWidth : rowWidth + mHorizontalSpacing + childWidth;
			// The first item of a row is always taken even if too wide, so no row is ever empty.
			if (rowWidth > 0 && needed > maxRowWidth) {
				// Spacing only goes between rows: rows of 40 and 30 px with 8 px spacing give 78.
				totalHeight += rowHeight + (firstRow ? 0 : mVerticalSpacing);
				firstRow = false;
				usedWidth = Math.max(usedWidth, rowWidth);
				rowWidth = childWidth;
				rowHeight = childHeight;
			} else {
				rowWidth = needed;
				rowHeight = Math.max(rowHeight, childHeight);
			}
		}
		// Closes the last row. With no visible children the height is the padding alone.
		if (rowWidth > 0) {
			totalHeight += rowHeight + (firstRow ? 0 : mVerticalSpacing);
			usedWidth = Math.max(usedWidth, rowWidth);
		}
		// An exact width is kept. Otherwise the widest row is used, capped by an AT_MOST limit.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This wraps at the same point as onMeasure. If it didn't, children would fall outside
			// the measured height.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			// The spacing is added after every child but only counts if another follows on the
			// row.
			x += childWidth + mHorizontalSpacing;
			rowHeight = Math.max(rowHeight, childHeight);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Measure and layout cast to MarginLayoutParams, so other params are converted through
		// generateLayoutParams(p).
		return p instanceof MarginLayoutParams;
	}
}
