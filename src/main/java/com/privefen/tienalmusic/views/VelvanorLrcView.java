/*
 * Draws synchronised lyrics as a vertically centred, scrolling list. setLyricContent supplies the
 * lines and setCurrentTime picks the line for a playback time. onDraw paints that line in the
 * highlight colour at the middle, with earlier lines stacked above and later ones below, fading
 * with distance. The shared mLineOffset shifts every line, and the animator moves it back to zero
 * for a smooth scroll. With no lyrics list, a placeholder text is drawn instead.
 */
package com.privefen.tienalmusic.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.media.lrc.LrcContent;

import java.util.List;

public class VelvanorLrcView extends View{

	private TextPaint mPaint;
	/**
	 * Defaults here apply only until initAttribute reads the styled attributes, which reuse the
	 * same fallback values.
	 */
	private int mTextSize = 40;
	private int mTextColor = 0xffffffff;
	private int mCurrentTextColor = 0xff0E8DC4;
	private int mMaxTextAlpha = 255;
	private int mMinTextAlpha = 32;
	private int mMaxLines = 10;
	/**
	 * 行间距
	 */
	private int mLineSpace = 15;
	private List<LrcContent> mLyrics = null;
	/**
	 * A value of -1 means no line is selected; onDraw then draws nothing while a lyrics list is
	 * set.
	 */
	private int mCurrentIndex = -1;
	/**
	 * Height of one wrapped text row plus half the line space, used as the vertical unit for all
	 * layout.
	 */
	private int mTextHeight = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	private long mLineAnimDuration = 400;
	/**
	 * Runs 0 to 100 and turns each step into a shrinking mLineOffset, so the list slides into
	 * place.
	 */
	private ValueAnimator mLineAnimator;
	/**
	 * 行偏移量
	 */
	private int mLineOffset = 0;
	/**
	 * 行偏移量上限
	 */
	private int mAnimOffset = 0;
	private String mNoLrcText = null;

	public VelvanorLrcView(Context context) {
		this(context, null);
	}

	public VelvanorLrcView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VelvanorLrcView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttribute(context, attrs);
		initView();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

	private void initAttribute(Context context, AttributeSet attrs) {
		// Reads the view's XML attributes; the TypedArray must be recycled once the values are
		// copied out.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.lyric);
		mTextSize = typedArray.getDimensionPixelOffset(R.styleable.lyric_lrc_textSize, 40);
		mTextColor = typedArray.getColor(R.styleable.lyric_lrc_textColor, 0xffffffff);
		mCurrentTextColor = typedArray.getColor(R.styleable.lyric_lrc_currentTextColor, 0xff0E8DC4);
		mMaxLines = typedArray.getInt(R.styleable.lyric_lrc_maxLines, 10);
		mLineSpace = typedArray.getDimensionPixelOffset(R.styleable.lyric_lrc_lineSpace, 15);
		mLineAnimDuration = typedArray.getInt(R.styleable.lyric_lrc_animDuration, 400);
		typedArray.recycle();
	}
	
	private void initView() {
		mPaint = new TextPaint();
		mPaint.setTextSize(mTextSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setAntiAlias(true);
		mPaint.setTypeface(VelvanorApplication.mTypeface);
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		// Text height example: bottom minus top of 50 with a line space of 15 gives 50 + 15/2 =
		// 57, since the division is integer.
		mTextHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		mTextHeight = mTextHeight + mLineSpace / 2;

		mLineAnimator = new ValueAnimator();
		mLineAnimator.setIntValues(0, 100);
		mLineAnimator.setDuration(mLineAnimDuration);
		mLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// v falls from 1 to 0; with mAnimOffset 114, an animated value of 50 gives v 0.5
				// and an offset of 57.
				float v = 1.0f - ((Integer) animation.getAnimatedValue()) / 100.0f;
				mLineOffset = (int) (mAnimOffset * v);
				invalidate();
			}
		});
	}

	/**
	 * Dropping the lyrics list makes onDraw take the placeholder branch on the next draw.
	 */
	public void setNoLrcText(String text) {
		mNoLrcText = text;
		mLyrics = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLyrics == null) {
			mPaint.setColor(mTextColor);
			if (mNoLrcText == null) {
				// Falls back to the string resource the first time no text was set, and keeps it
				// afterwards.
				mNoLrcText = getContext().getString(R.string.no_lrc);
			}
			// The paint is centre-aligned, so this centres the text horizontally with its baseline
			// at mid-height.
			canvas.drawText(mNoLrcText, mWidth / 2, mHeight / 2, mPaint);
			return;
		}

		if (mCurrentIndex < 0 || mCurrentIndex >= mLyrics.size()) {
			return;
		}

		int saveCount = canvas.save();

		Rect rect = new Rect(getPaddingLeft(), getPaddingTop(), mWidth - getPaddingRight(), mHeight - getPaddingBottom());
		// Clipping to the padded area keeps lines that scroll past the edges from drawing over the
		// padding.
		canvas.clipRect(rect);

		// Row count is forced odd so the current line has equal room above and below: height 600
		// with text height 57 gives 10, then 5*2-1 = 9. Below two rows this yields -1, and neither
		// neighbour loop runs.
		mMaxLines = mHeight / mTextHeight;
		mMaxLines = (mMaxLines / 2) * 2 - 1;

		mPaint.setColor(mCurrentTextColor);
		mPaint.setAlpha(mMaxTextAlpha);
		// The current line is drawn 4 px larger than the others; the size is restored before the
		// neighbours are measured.
		mPaint.setTextSize(mTextSize + 4);

		String lrcStr = mLyrics.get(mCurrentIndex).getLrcStr();
		float top = mHeight / 2;
		// The current line's top sits at the vertical middle, moved by the scroll offset.
		drawText(lrcStr, canvas, top + mLineOffset);

		mPaint.setTextSize(mTextSize);

		int maxLines = mMaxLines - 1;
		// With an odd row count the rest splits evenly: 9 rows leave 8, giving 4 before and 4
		// after.
		int beforeLineCount = (int) Math.ceil((double) maxLines / 2);
		int afterLineCount = (int) Math.floor((double) maxLines / 2);

		mPaint.setColor(mTextColor);

		for (int rowIndex = 1; rowIndex <= beforeLineCount; rowIndex++) {
			int lyricIndex = mCurrentIndex - rowIndex;
			if (lyricIndex >= 0) {
				// Linear fade: with 4 rows, (255-32)/5 = 44 in integer maths, so row 1 gets 211
				// and row 4 gets 79.
				int alpha = mMaxTextAlpha
						- (mMaxTextAlpha - mMinTextAlpha) / (beforeLineCount + 1) * rowIndex;
				mPaint.setAlpha(alpha);

				String str = mLyrics.get(lyricIndex).getLrcStr();
				int lineNumber = getNumberOfRows(str);
				// Earlier lines move top up by their own wrapped height before drawing, so each
				// one ends where the line below it begins.
				top -= lineNumber * mTextHeight;

				drawText(str, canvas, top + mLineOffset);
			} else {
				break;
			}
		}

		// Later lines start below the current line's wrapped height, and each line advances top
		// after it is drawn.
		top = mHeight / 2 + getNumberOfRows(lrcStr) * mTextHeight;
		for (int rowIndex = 1; rowIndex <= afterLineCount; rowIndex++) {
			int lyricIndex = mCurrentIndex + rowIndex;
			if (lyricIndex <= mLyrics.size() - 1) {
				int alpha = mMaxTextAlpha
						- (mMaxTextAlpha - mMinTextAlpha) / (afterLineCount + 1) * rowIndex;
				mPaint.setAlpha(alpha);

				String str = mLyrics.get(lyricIndex).getLrcStr();
				drawText(str, canvas, top + mLineOffset);
				int lineNumber = getNumberOfRows(str);
				top += lineNumber * mTextHeight;
			} else {
				break;
			}
		}

		// Undoes the clip so later drawing on this canvas is unaffected.
		canvas.restoreToCount(saveCount);
	}

	public void setLyricContent(List<LrcContent> lyrics) {
		// Resetting the index makes the next setCurrentTime always treat its line as new; no
		// redraw happens here.
		mCurrentIndex = -1;
		mLyrics = lyrics;
	}

	/**
	 * 设置当前播放位置
	 * @param time 当前播放位置
	 * @param smooth 是否平滑滚动
	 */
	public void setCurrentTime(long time, boolean smooth) {
		if (mLyrics == null) {
			return;
		}

		// getIndexByPositionTime returns 0 when no line has started yet, so the first line shows
		// before its time.
		int currentIndex = getIndexByPositionTime(time);
		if (currentIndex < 0 || currentIndex > mLyrics.size() - 1) {
			return;
		}
		// The same line repeated across playback ticks is ignored, so a running scroll is not
		// restarted.
		if (currentIndex == mCurrentIndex) {
			return;
		}
		mCurrentIndex = currentIndex;

		// Any scroll still running is stopped before the next one starts from the full offset.
		mLineAnimator.cancel();
		if (smooth) {
			if (mCurrentIndex == 0) {
				mLineOffset = 0;
				invalidate();
			} else {
				// The offset equals the previous line's wrapped height, so drawing starts where
				// the list stood before the change and slides up to rest.
				mAnimOffset = getNumberOfRows(mLyrics.get(mCurrentIndex - 1).getLrcStr()) * mTextHeight;
				mLineAnimator.start();
			}
		} else {
			mLineOffset = 0;
			invalidate();
		}
	}

	/**
	 * 根据音频位置获取应显示行索引
	 */
	private int getIndexByPositionTime(long time) {
		// Linear scan that returns the last line whose time is not after the given time; it relies
		// on ascending times. For times 0, 5000 and 9000, a time of 7000 gives index 1.
		int index = 0;
		if (mLyrics != null) {
			for (int i = 0; i < mLyrics.size(); i++) {
				if (mLyrics.get(i).getLrcTime() <= time){
					index = i;
				} else {
					break;
				}
			}
		}
		return index;
	}
	private int getNumberOfRows(String content) {
		float textWidth = mPaint.measureText(content);
		// Rows needed to wrap the text at the content width: 900 px of text in a 400 px width
		// needs ceil(2.25) = 3 rows, and an empty string needs 0.
		return (int) Math.ceil(textWidth / (mWidth - getPaddingLeft() - getPaddingRight()));
	}
	
	/**
	 * 画行
	 */
	private void drawText(String text, Canvas canvas, float top) {
        canvas.save();
        // Moves the origin to the horizontal middle, where the centre-aligned paint places each
        // wrapped line.
        canvas.translate(mWidth / 2, top + (2 / mLineSpace));
        int textWidth = mWidth - getPaddingLeft() - getPaddingRight();
    	// Wraps at the padded content width with no extra line spacing, matching the measure in
    	// getNumberOfRows.
    	StaticLayout layout = new StaticLayout(text, mPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
        layout.draw(canvas);
        canvas.restore();
	}
	
}
