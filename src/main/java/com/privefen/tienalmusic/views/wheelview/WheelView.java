package com.privefen.tienalmusic.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滚轮选择器：a vertical wheel of the adapter's items with the current item in the middle between
 * two lines and its label beside it. Dragging turns the wheel, a fling keeps it turning, and it
 * always comes to rest on one item. A cyclic wheel goes round past its last item to the first.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * An item is the text plus 60%: at density 2 the text is 48 px and an item 48 + 28 = 76 px.
	 */
	private static final int ITEM_OFFSET_PERCENT = 60;

	/** Text size of the items in pixels. */
	public int TEXT_SIZE;

	private NumericWheelAdapter mAdapter = null;
	private int mCurrentItem = 0;
	private boolean mIsCyclic = false;
	private String mLabel = null;

	private final Paint mItemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mMinFlingVelocity;
	private float mLastY;
	// How far the wheel is turned past the current item, in pixels.
	private int mScrollingOffset = 0;
	private int mLastScrollerY = 0;
	private boolean mIsFlinging = false;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// These are density-scaled pixels, not sp, so the user's font scale does not change them.
		TEXT_SIZE = (int) (24 * getResources().getDisplayMetrics().density);
		mScroller = new Scroller(context);
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		mLinePaint.setColor(0xFFCCCCCC);
		mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		// A new adapter starts untilted on the current index.
		mScrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public NumericWheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) return;
		if (index < 0 || index >= count) {
			if (!mIsCyclic) return;
			// Wraps a cyclic index: -1 in a wheel of 5 gives ((-1 % 5) + 5) % 5 = 4. A non-cyclic
			// wheel ignores out-of-range indices.
			index = ((index % count) + count) % count;
		}
		mCurrentItem = index;
		mScrollingOffset = 0;
		invalidate();
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private int getItemHeight() {
		return TEXT_SIZE + TEXT_SIZE * ITEM_OFFSET_PERCENT / 100;
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) return null;
		if (index < 0 || index >= count) {
			if (!mIsCyclic) return null;
			// The same wrap lets the items above the first and below the last show in a cyclic
			// wheel.
			index = ((index % count) + count) % count;
		}
		return mAdapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mItemsPaint.setTextSize(TEXT_SIZE);
		int maxLength = mAdapter == null ? 2 : mAdapter.getMaximumLength();
		float charWidth = mItemsPaint.measureText("0");
		// The width is the digit count times the width of "0", plus one text size of margin.
		int width = (int) (maxLength * charWidth) + getPaddingLeft() + getPaddingRight() + TEXT_SIZE;
		if (mLabel != null) {
			width += (int) mItemsPaint.measureText(mLabel) + TEXT_SIZE / 2;
		}
		// The height holds exactly five items.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) return;
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f;
		if (mLabel != null) {
			mItemsPaint.setTextSize(TEXT_SIZE);
			// Moves the numbers left by half the label's width, so number and label are centred
			// together.
			centerX -= (mItemsPaint.measureText(mLabel) + TEXT_SIZE / 2f) / 2f;
		}

		// center lines
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);

		// half is 3, so seven items are drawn: one beyond each edge, so an item is already painted
		// as it scrolls in.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(mCurrentItem + i);
			if (text == null) continue;
			// A positive offset moves every item up, towards later items.
			float itemCenter = centerY + i * itemHeight - mScrollingOffset;
			float distance = Math.abs(itemCenter - centerY);
			// Within half an item of the middle, the item is drawn as the current value.
			boolean isCenter = distance < itemHeight / 2f;
			Paint paint = isCenter ? mValuePaint : mItemsPaint;
			paint.setTextSize(TEXT_SIZE);
			paint.setTextAlign(Paint.Align.CENTER);
			// Alpha fades linearly to 20% at three items from the middle: one item away gives 255
			// × (1 - 1/3) = 170.
			int alpha = (int) (255 * Math.max(0.2f, 1f - distance / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f))));
			paint.setColor(isCenter ? Color.BLACK : Color.GRAY);
			paint.setAlpha(alpha);
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(text, centerX, itemCenter - (fm.ascent + fm.descent) / 2, paint);
		}

		if (mLabel != null) {
			mValuePaint.setTextSize(TEXT_SIZE);
			mValuePaint.setTextAlign(Paint.Align.LEFT);
			mValuePaint.setColor(Color.BLACK);
			mValuePaint.setAlpha(255);
			mItemsPaint.setTextSize(TEXT_SIZE);
			int maxLength = mAdapter.getMaximumLength();
			float textWidth = maxLength * mItemsPaint.measureText("0");
			Paint.FontMetrics fm = mValuePaint.getFontMetrics();
			// The label goes a quarter text size after the widest number, on the middle line only.
			canvas.drawText(mLabel, centerX + textWidth / 2f + TEXT_SIZE / 4f, centerY - (fm.ascent + fm.descent) / 2, mValuePaint);
		}
	}

	/**
	 * Turns the wheel by delta pixels (positive: towards later items), moving the current item
	 * whenever a whole item has passed the middle.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) return;
		int itemHeight = getItemHeight();
		mScrollingOffset += delta;
		// The division truncates towards zero, so the offset keeps less than one item in either
		// direction: 170 px at 76 px per item passes 2 and keeps 18.
		int itemsPassed = mScrollingOffset / itemHeight;
		int pos = mCurrentItem + itemsPassed;
		if (mIsCyclic) {
			pos = ((pos % count) + count) % count;
		} else {
			if (pos < 0) {
				itemsPassed = -mCurrentItem;
				pos = 0;
				// Non-cyclic ends let the wheel overrun by at most half an item before the first
				// item.
				mScrollingOffset = Math.max(mScrollingOffset, -mCurrentItem * itemHeight - itemHeight / 2);
			} else if (pos >= count) {
				itemsPassed = count - 1 - mCurrentItem;
				pos = count - 1;
				// The same limit applies past the last item.
				mScrollingOffset = Math.min(mScrollingOffset, (count - 1 - mCurrentItem) * itemHeight + itemHeight / 2);
			}
		}
		// Only the remainder under one item stays as offset.
		mScrollingOffset -= itemsPassed * itemHeight;
		mCurrentItem = pos;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a surrounding scroll view from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Touching the wheel stops a running fling.
			mScroller.forceFinished(true);
			mIsFlinging = false;
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			float y = event.getY();
			// Moving the finger up gives a positive delta, which turns the wheel towards later
			// items.
			int delta = (int) (mLastY - y);
			if (delta != 0) {
				doScroll(delta);
				// mLastY moves only when a whole pixel was used, so small moves add up instead of
				// being lost to the int cast.
				mLastY = y;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The velocity is in pixels per second.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityY = mVelocityTracker.getYVelocity();
			// The tracker is recycled once read and obtained again on the next touch.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (Math.abs(velocityY) > mMinFlingVelocity) {
				mLastScrollerY = 0;
				mIsFlinging = true;
				// The velocity is negated to match doScroll's sign. The range is open, and
				// computeScroll feeds the scroller's steps to doScroll.
				mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				postInvalidateOnAnimation();
			} else {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Brings the wheel to rest on the nearest item.
	 */
	private void justify() {
		mIsFlinging = false;
		int itemHeight = getItemHeight();
		// Past half an item the wheel turns on to the next item, otherwise it falls back. With 76
		// px items, an offset of 40 gets doScroll(36).
		if (mScrollingOffset > itemHeight / 2) {
			doScroll(itemHeight - mScrollingOffset);
		} else if (mScrollingOffset < -itemHeight / 2) {
			doScroll(-itemHeight - mScrollingOffset);
		}
		// At a non-cyclic end doScroll cannot pass the limit, so the leftover offset is dropped
		// here.
		mScrollingOffset = 0;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int currY = mScroller.getCurrY();
			int delta = currY - mLastScrollerY;
			mLastScrollerY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Ends a fling early once a non-cyclic wheel has overrun its first or last item by
			// half an item.
			if (mScroller.isFinished() || (!mIsCyclic && (mCurrentItem == 0 || mCurrentItem == getItemsCount() - 1) && Math.abs(mScrollingOffset) >= getItemHeight() / 2)) {
				mScroller.forceFinished(true);
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		} else if (mIsFlinging) {
			justify();
		}
	}
}
