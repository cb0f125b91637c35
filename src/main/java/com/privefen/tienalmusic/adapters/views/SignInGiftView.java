/*
 * Shows one sign-in gift entry's title and detail in gray, with a button that reports the entry to
 * a listener. init inflates the layout and wires the button. setData fills the texts, and the
 * button reads the stored entry when it is clicked.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.SignInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class SignInGiftView extends RelativeLayout {

	private SignInfo.SignIntroduce mSignIntro;
	private VelvanorTextView mTextViewTitle;
	private VelvanorTextView mTextViewDes;
	private ImageView mButton;

	private OnDataClickListener onDataClickListener;

	public SignInGiftView(Context context) {
		super(context);
		init();
	}

	public SignInGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SignInGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.sign_in_gift, this);
		mTextViewDes = (VelvanorTextView) findViewById(R.id.tv_itemSignInGift_des);
		mTextViewTitle = (VelvanorTextView) findViewById(R.id.tv_itemSignInGift);
		mButton = (ImageView) findViewById(R.id.btn_itemSignInGift);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDataClickListener != null) {
					// The view passed on is the tapped button rather than this view, with code 2
					// and the entry most recently set.
					onDataClickListener.onDataClick(v, 2, mSignIntro);
				}
			}
		});
	}

	public void setData(SignInfo.SignIntroduce signIntro) {
		// A null entry is ignored, so the previous entry and its texts stay in place.
		if (signIntro == null) {
			return;
		}
		this.mSignIntro = signIntro;
		mTextViewTitle.setTextColor(getResources().getColor(R.color.gray));
		mTextViewDes.setTextColor(getResources().getColor(R.color.gray));
		mTextViewTitle.setText(signIntro.title);
		mTextViewDes.setText(signIntro.detail);
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		onDataClickListener = listener;
	}
}
