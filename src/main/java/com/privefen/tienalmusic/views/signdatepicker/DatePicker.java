package com.privefen.tienalmusic.views.signdatepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 签到日历：one month as a grid of weeks under a row of week day names, Sunday first. The days
 * that DPCManager holds as decorated get the DPDecor's background drawn under their number (and,
 * with setIsSelChangeColor, their number in the given colour). With scrolling on, a sideways
 * swipe turns to the month before or after.
 */
public class DatePicker extends View {
	private static final int COLUMNS = 7;
	private static final int MAX_ROWS = 6;

	private final DPCManager mDPCManager = DPCManager.getInstance();
	private DPDecor mDPDecor = null;
	private DPMode mMode = DPMode.NONE;

	private int mYear;
	private int mMonth; // 1 to 12

	private boolean mFestivalDisplay = true;
	private boolean mTodayDisplay = true;
	private boolean mHolidayDisplay = true;
	private boolean mDeferredDisplay = true;
	private boolean mIsScroll = true;
	private boolean mIsSelChangeColor = false;
	private int mSelColor = Color.BLACK;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mCellRect = new Rect();
	private final String[] mWeekNames = new String[COLUMNS];
	private final int mTouchSlop;
	private float mDownX;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, while mMonth counts from 1.
		mMonth = c.get(Calendar.MONTH) + 1;
		String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
		for (int i = 0; i < COLUMNS; i++) {
			// getShortWeekdays is indexed by the Calendar day constants (SUNDAY = 1 to SATURDAY =
			// 7), so column i takes SUNDAY + i.
			mWeekNames[i] = shortWeekdays[Calendar.SUNDAY + i];
		}
	}

	public void setDate(int year, int month) {
		mYear = year;
		mMonth = month;
		// The number of rows, and so the height, can differ between months.
		requestLayout();
		invalidate();
	}

	public void setMode(DPMode mode) {
		mMode = mode;
	}

	public void setDPDecor(DPDecor decor) {
		mDPDecor = decor;
		invalidate();
	}

	/** Lunar festivals under the day numbers; this calendar holds no festival data to show. */
	public void setFestivalDisplay(boolean display) {
		mFestivalDisplay = display;
	}

	/** Marks today's cell. */
	public void setTodayDisplay(boolean display) {
		mTodayDisplay = display;
		invalidate();
	}

	/** Public holidays; this calendar holds no holiday data to show. */
	public void setHolidayDisplay(boolean display) {
		mHolidayDisplay = display;
	}

	/** Working days moved onto a weekend; this calendar holds no such data to show. */
	public void setDeferredDisplay(boolean display) {
		mDeferredDisplay = display;
	}

	public void setIsScroll(boolean isScroll) {
		mIsScroll = isScroll;
	}

	/**
	 * With change on, the numbers of decorated days are drawn in the given colour.
	 */
	public void setIsSelChangeColor(boolean change, int color) {
		mIsSelChangeColor = change;
		mSelColor = color;
		invalidate();
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private int getFirstDayOffset() {
		Calendar c = Calendar.getInstance();
		// Clearing first drops the current time of day and any leftover fields before the date is
		// set.
		c.clear();
		c.set(mYear, mMonth - 1, 1);
		// This gives 0 for a month starting on Sunday and 6 for one starting on Saturday.
		return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private int getDaysInMonth() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mYear, mMonth - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private int getRows() {
		// Rounds up to whole weeks. A 31-day month starting Saturday gives (6 + 31 + 6) / 7 = 6
		// rows; a 28-day February starting Sunday gives 4.
		return Math.min(MAX_ROWS, (getFirstDayOffset() + getDaysInMonth() + COLUMNS - 1) / COLUMNS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit the calendar falls back to 320dp.
			width = dp(320);
		}
		// Cells are square: a 700 px width gives 100 px cells, so 6 rows need 600 px plus the week
		// row.
		int cell = width / COLUMNS;
		int weekHeight = dp(30);
		int height = resolveSize(weekHeight + cell * getRows() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float cellW = (float) width / COLUMNS;
		int weekHeight = dp(30);
		int rows = getRows();
		// Rows share whatever height the view was given. The check keeps a zero row count from
		// dividing by zero.
		float cellH = rows > 0 ? (float) (getHeight() - getPaddingTop() - getPaddingBottom() - weekHeight) / rows : 0;
		int left0 = getPaddingLeft();
		int top0 = getPaddingTop();

		// week day names
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
		mPaint.setColor(Color.GRAY);
		mPaint.setFakeBoldText(false);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < COLUMNS; i++) {
			float cx = left0 + cellW * i + cellW / 2;
			// ascent is negative, so shifting the baseline by half of ascent + descent centres the
			// text vertically.
			float cy = top0 + weekHeight / 2f - (fm.ascent + fm.descent) / 2;
			canvas.drawText(mWeekNames[i], cx, cy, mPaint);
		}

		Calendar today = Calendar.getInstance();
		// Today is read from the device clock at every draw.
		boolean thisMonth = today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) + 1 == mMonth;
		int todayDay = today.get(Calendar.DAY_OF_MONTH);

		int offset = getFirstDayOffset();
		int days = getDaysInMonth();
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
		fm = mPaint.getFontMetrics();
		for (int day = 1; day <= days; day++) {
			int index = offset + day - 1;
			int row = index / COLUMNS;
			int col = index % COLUMNS;
			// Stops at the sixth row, as getRows does.
			if (row >= MAX_ROWS) break;
			mCellRect.set((int) (left0 + cellW * col), (int) (top0 + weekHeight + cellH * row),
					(int) (left0 + cellW * (col + 1)), (int) (top0 + weekHeight + cellH * (row + 1)));
			boolean decorated = mDPCManager.isDecorBG(mYear, mMonth, day);
			if (decorated && mDPDecor != null) {
				// The decoration is drawn first so the number sits on top of it. It gets the
				// shared paint, and the colour and bold below are set after it.
				mDPDecor.drawDecorBG(canvas, mCellRect, mPaint);
			}
			boolean isToday = mTodayDisplay && thisMonth && day == todayDay;
			if (isToday) {
				mPaint.setColor(0x33888888);
				// The radius is 40% of the smaller side, so the circle spans 80% of the cell.
				canvas.drawCircle(mCellRect.centerX(), mCellRect.centerY(), Math.min(cellW, cellH) * 0.4f, mPaint);
			}
			if (decorated && mIsSelChangeColor) {
				mPaint.setColor(mSelColor);
			} else {
				// Columns 0 and 6 are Sunday and Saturday.
				mPaint.setColor(col == 0 || col == COLUMNS - 1 ? Color.GRAY : Color.DKGRAY);
			}
			mPaint.setFakeBoldText(isToday);
			canvas.drawText(String.valueOf(day), mCellRect.centerX(), mCellRect.centerY() - (fm.ascent + fm.descent) / 2, mPaint);
		}
		mPaint.setFakeBoldText(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With scrolling off, touches get the plain View handling.
		if (!mIsScroll) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			// Taking the down event is what makes the matching up event arrive here.
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - mDownX;
			// A swipe must pass three touch slops, e.g. 48 px for a 16 px slop.
			if (Math.abs(dx) > mTouchSlop * 3) {
				// A swipe to the left (dx < 0) goes to the next month.
				int month = mMonth + (dx < 0 ? 1 : -1);
				int year = mYear;
				// Leaving December goes to January of the next year, and the reverse.
				if (month > 12) {
					month = 1;
					year++;
				} else if (month < 1) {
					month = 12;
					year--;
				}
				setDate(year, month);
			}
			return true;
		default:
			return true;
		}
	}
}
