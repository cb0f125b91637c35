package com.privefen.tienalmusic.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.fenlalin.api.dto.ClientNotificationDto;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.CommonMethod;
import com.privefen.tienalmusic.fragments.base.VelvanorFragment;
import com.velvanor.skin.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动提示：shows the titles of the client notifications one at a time in a single line; every few
 * seconds the next one scrolls up into place. A tap opens what the shown notification points to
 * (CommonMethod.onTipClick). It is hidden while it has no notification.
 */
public class ScrollTipView extends FrameLayout implements View.OnClickListener {
	private static final long SWITCH_INTERVAL = 3000;
	private static final long ANIM_DURATION = 500;

	private final List<ClientNotificationDto> mTips = new ArrayList<ClientNotificationDto>();
	private VelvanorFragment mFragment = null;
	/**
	 * Two text views take turns: the one at mShowingView (0 or 1) is shown, and the other slides
	 * in from below with the next title.
	 */
	private TextView[] mTextViews = new TextView[2];
	private int mShowingView = 0;
	private int mIndex = 0;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mSwitchRunnable = new Runnable() {
		@Override
		public void run() {
			showNext();
			// Reposts itself, so titles keep switching every SWITCH_INTERVAL until removeCallbacks
			// stops it.
			mHandler.postDelayed(this, SWITCH_INTERVAL);
		}
	};

	public ScrollTipView(Context context) {
		super(context);
		init(context);
	}

	public ScrollTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int padding = getResources().getDimensionPixelSize(R.dimen.main_page_padding);
		int textColor = SkinManager.getInstance().convertToColor(R.color.text_main_color);
		for (int i = 0; i < mTextViews.length; i++) {
			TextView tv = new TextView(context);
			tv.setSingleLine();
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(textColor);
			tv.setPadding(padding, 0, padding, 0);
			tv.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mTextViews[i] = tv;
		}
		setOnClickListener(this);
		// Stays hidden until setData gets at least one notification.
		setVisibility(View.GONE);
	}

	/**
	 * Shows the given notifications from the first one; fragment is handed to onTipClick with the
	 * tapped one.
	 */
	public void setData(List<ClientNotificationDto> tips, VelvanorFragment fragment) {
		mFragment = fragment;
		mTips.clear();
		if (tips != null) {
			mTips.addAll(tips);
		}
		// Drop any pending switch so repeated setData calls never run two cycles at once.
		mHandler.removeCallbacks(mSwitchRunnable);
		mIndex = 0;
		if (mTips.isEmpty()) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		mTextViews[mShowingView].setText(getTipText(mTips.get(0)));
		// A single notification is shown without switching.
		if (mTips.size() > 1) {
			mHandler.postDelayed(mSwitchRunnable, SWITCH_INTERVAL);
		}
	}

	private String getTipText(ClientNotificationDto tip) {
		return tip.getTitle() == null ? "" : tip.getTitle();
	}

	private void showNext() {
		if (mTips.size() < 2) return;
		// Wraps around: with 3 notifications the index goes 0, 1, 2, 0.
		mIndex = (mIndex + 1) % mTips.size();
		final TextView outView = mTextViews[mShowingView];
		mShowingView = 1 - mShowingView;
		TextView inView = mTextViews[mShowingView];
		inView.setText(getTipText(mTips.get(mIndex)));
		inView.setVisibility(View.VISIBLE);

		// The incoming view moves from one own height below into place, and the outgoing view
		// moves from its place to one height above.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANIM_DURATION);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(ANIM_DURATION);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The outgoing view is hidden only after its slide ends, so both are visible
				// during the 500 ms switch.
				outView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		inView.startAnimation(in);
		outView.startAnimation(out);
	}

	@Override
	public void onClick(View v) {
		// mIndex is reset to 0 in setData and kept within range by the modulo in showNext; the
		// check also covers a click while the list is empty.
		if (mIndex < mTips.size()) {
			CommonMethod.onTipClick(getContext(), mFragment, mTips.get(mIndex));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching removed the cycle, so it restarts here; the first switch comes a full interval
		// after attaching.
		if (mTips.size() > 1) {
			mHandler.removeCallbacks(mSwitchRunnable);
			mHandler.postDelayed(mSwitchRunnable, SWITCH_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mSwitchRunnable);
		super.onDetachedFromWindow();
	}
}
