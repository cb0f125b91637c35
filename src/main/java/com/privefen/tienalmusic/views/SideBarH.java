package com.privefen.tienalmusic.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.velvanor.skin.loader.SkinManager;

/**
 * 字母索引条（横向）："热门" then A to Z and "#" in one row. Touching or sliding along it picks the
 * entry under the finger, shows it in the dialog text view while the finger is down, and reports
 * each new entry to the OnTouchingLetterChangedListener.
 */
public class SideBarH extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * indexAt and onDraw assume entry 0 is the one two cells wide and all later entries take one
	 * cell each.
	 */
	public static String[] LETTERS = { "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
	private int mChoose = 0;
	private Paint mPaint = new Paint();
	private TextView mTextDialog;

	public SideBarH(Context context) {
		super(context);
	}

	public SideBarH(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBarH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mOnTouchingLetterChangedListener = listener;
	}

	// The first entry is twice as wide as a letter, for its two characters.
	private float getCellWidth() {
		// 28 entries take 29 cells. With a width of 580 px each cell is 20 px: entry 0 covers
		// 0..40 and "A" covers 40..60.
		return (float) getWidth() / (LETTERS.length + 1);
	}

	private int indexAt(float x) {
		float cell = getCellWidth();
		// Before layout the width is 0, and touches then map to no entry.
		if (cell <= 0) return -1;
		// Any x left of two cells, including a negative x when the finger slides off to the left,
		// picks entry 0. Otherwise x = 45 gives (45-20)/20 = 1.25, so "A", and x = 70 gives "B".
		// Positions past the right end clamp to "#".
		if (x < 2 * cell) return 0;
		int index = (int) ((x - cell) / cell);
		if (index < 1) index = 1;
		if (index >= LETTERS.length) index = LETTERS.length - 1;
		return index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		float cell = getCellWidth();
		int normalColor = SkinManager.getInstance().convertToColor(R.color.text_thin_color);
		int focusColor = SkinManager.getInstance().convertToColor(R.color.style_focus_color);
		// The text size is capped at the cell width so the letters fit on a narrow bar.
		float textSize = Math.min(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()), cell);
		for (int i = 0; i < LETTERS.length; i++) {
			// The paint is reset for each entry so the bold style of the chosen entry does not
			// carry over to the next one.
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(i == 0 ? textSize * 0.9f : textSize);
			mPaint.setColor(i == mChoose ? focusColor : normalColor);
			if (i == mChoose) {
				mPaint.setTypeface(Typeface.DEFAULT_BOLD);
				mPaint.setFakeBoldText(true);
			}
			float left = i == 0 ? 0 : (i + 1) * cell;
			float width = i == 0 ? 2 * cell : cell;
			float xPos = left + (width - mPaint.measureText(LETTERS[i])) / 2;
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Ascent is negative, so this centres the text between ascent and descent vertically.
			float yPos = (height - fm.ascent - fm.descent) / 2;
			canvas.drawText(LETTERS[i], xPos, yPos, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int oldChoose = mChoose;
		final int index = indexAt(event.getX());
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTextDialog != null) {
				// Lifting the finger hides the dialog but keeps mChoose, so the last entry stays
				// highlighted.
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// The listener fires only when the entry changes; the dialog text is refreshed on
			// every event.
			if (index >= 0 && oldChoose != index) {
				mChoose = index;
				if (mOnTouchingLetterChangedListener != null) {
					mOnTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			if (index >= 0 && mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			break;
		}
		// Always returning true keeps the whole gesture here after ACTION_DOWN.
		return true;
	}
}
