package com.privefen.tienalmusic.keyguard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.facebook.drawee.drawable.ScalingUtils;
import com.privefen.tienalmusic.KeyguardActivity;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

/**
 * 锁屏拉门：the lock screen's panel, with the song's picture behind its children. Sliding it up
 * moves it with the finger; let go past half its height it slides off the top and tells the
 * handler given in setHandler (MSG_LOCK_SUCESS of KeyguardActivity), otherwise it drops back.
 */
public class PullDoorView extends RelativeLayout {
	private static final int SCROLL_DURATION = 300;

	/**
	 * The handler is static, so one handler serves every PullDoorView and stays set until it is
	 * replaced.
	 */
	private static Handler sHandler = null;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private VelvanorImageView mBgImageView;
	private float mDownY;
	private boolean mIsDragging = false;
	private boolean mCloseFlag = false;

	public PullDoorView(Context context) {
		this(context, null);
	}

	public PullDoorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullDoorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The decelerating interpolator makes the slide slow down as it reaches its end.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBgImageView = new VelvanorImageView(context);
		mBgImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		// Index 0 puts the picture below every child added later, such as those from the layout
		// file.
		addView(mBgImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public static void setHandler(Handler handler) {
		sHandler = handler;
	}

	public void setImagePath(String path) {
		mBgImageView.setImagePath(path);
	}

	private void startBounceAnim(int startY, int dy, int duration) {
		mScroller.startScroll(0, startY, 0, dy, duration);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// only an upward drag opens the door; taps and other moves stay with the children
			if (mDownY - ev.getY() > mTouchSlop) {
				mIsDragging = true;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true keeps the rest of the gesture coming here when no child took the down
			// event.
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE: {
			// A finger moved up by 120 px gives scrollTo(0, 120). A downward move is clamped to 0,
			// so the door never moves down.
			int offsetY = (int) (mDownY - event.getY());
			if (offsetY > 0) {
				scrollTo(0, offsetY);
			} else {
				scrollTo(0, 0);
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			int scrollY = getScrollY();
			// With a height of 1600, a release at 900 passes the half mark of 800, and dy 700 ends
			// the scroll at 1600, fully off the top.
			if (scrollY > getHeight() / 2) {
				mCloseFlag = true;
				startBounceAnim(scrollY, getHeight() - scrollY, SCROLL_DURATION);
			} else {
				// Otherwise it scrolls back by -scrollY, to 0.
				startBounceAnim(scrollY, -scrollY, SCROLL_DURATION);
			}
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Asks for another frame, so computeScroll runs again until the Scroller finishes.
			postInvalidate();
		} else if (mCloseFlag) {
			// Reset first, so that one close sends exactly one message.
			mCloseFlag = false;
			// Without a handler the door stays scrolled off and nobody is told.
			if (sHandler != null) {
				sHandler.sendEmptyMessage(KeyguardActivity.MSG_LOCK_SUCESS);
			}
		}
	}
}
