/*
 * Shows a wheel image that spins around its center, plus a center button. A tap on the button
 * sends action 0 to the listener, with the button as source. The caller then calls rotate, which
 * disables the button, runs one RotateAnimation and, when it ends, re-enables the button and sends
 * action 4 with this view as source. destroy only re-enables the button.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

/**
 * 转盘大转盘控件
 */

public class TurnPlateView extends RelativeLayout {

	private VelvanorImageView mImageViewPlate;
	private ImageView mBtnCenter;
	// 动画
	private Animation mAnimatorRotate;
	/**
	 * Receives 0 for a center-button tap and 4 when a spin finishes.
	 */
	private OnDataClickListener onDataClickListener;

	public TurnPlateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TurnPlateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TurnPlateView(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.turn_plate, this);
		mImageViewPlate = (VelvanorImageView) findViewById(R.id.turnPlate);
		mBtnCenter = (ImageView) findViewById(R.id.btn_lottery_center);
		mBtnCenter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onDataClickListener != null) {
					onDataClickListener.onDataClick(v, 0, null);
				}
			}
		});
	}

	public void setPlateImg(String key) {
		mImageViewPlate.setImagePath(key);
	}

	/**
	 * 转动圆盘
	 * 
	 * @param arc 整圈数，同时也是动画的秒数
	 * @param toAngle 在整圈之外再转的角度
	 */
	public void rotate(int arc, int toAngle) {
		// The button is disabled so a tap during a spin cannot start another. An arc of 0 gives a
		// zero-length animation.
		mBtnCenter.setEnabled(false);
		// Every spin starts at 0 degrees, so the final angle is toAngle modulo 360 no matter what
		// earlier spins did. For example, arc 3 and toAngle 45 turn from 0 to 1125 degrees over
		// 3000 ms.
		mAnimatorRotate = new RotateAnimation(0, 360 * arc + toAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		
		mAnimatorRotate.setDuration(arc * 1000);
		// 设置动画结束时保持动画结束状态
		mAnimatorRotate.setFillAfter(true);
		mImageViewPlate.startAnimation(mAnimatorRotate);
		mAnimatorRotate.setAnimationListener(new Animation.AnimationListener() {
			// 动画开始时
			@Override
			public void onAnimationStart(Animation animation) {

			}

			// 动画结束时
			@Override
			public void onAnimationEnd(Animation animation) {
				// The button is re-enabled before the callback, so the listener can start another
				// spin right away.
				mBtnCenter.setEnabled(true);
				if (onDataClickListener != null) {
					onDataClickListener.onDataClick(TurnPlateView.this, 4, null);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * 点击事件
	 */
	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		this.onDataClickListener = onDataClickListener;
	}
	
	/**
	 * This only clears the disabled state that rotate set on the center button.
	 */
	public void destroy() {
		mBtnCenter.setEnabled(true);
	}
}
