/*
 * Shows a prize confirmation for either a LotteryResult or a UserPrizeRecord. The constructor
 * pulls the mobile number and award image from whichever type it gets and widens the window to the
 * full screen width in pixels. Taps and dismissals go to one OnDataClickListener: ActionConfirm
 * carries the original data, and ActionDiss follows every dismissal.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.data.LotteryResult;
import com.privefen.tienalmusic.adapters.views.UserPrizeRecord;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class FlowPrizeDialog extends Dialog implements View.OnClickListener,DialogInterface.OnDismissListener {

	private VelvanorImageView mImageView;
	private VelvanorTextView mTextViewPhone,mBtnConfirm;
	/**
	 * Passed back unchanged with ActionConfirm.
	 */
	private Object data;
	private OnDataClickListener onDataClickListener;

	private String img;

	public static final int ActionConfirm =3;
	public static final int ActionDiss = 5;

	public FlowPrizeDialog (Context context,Object data) {
		super(context,R.style.style_dialog_transparent);
		this.data = data;
		setContentView(R.layout.dialog_flow_prize);

		mTextViewPhone = (VelvanorTextView) findViewById(R.id.tv_dialogPrize_phone);
		mImageView = (VelvanorImageView) findViewById(R.id.iv_dialogPrize);
		mBtnConfirm = (VelvanorTextView) findViewById(R.id.btn_dialogPrize);
		mBtnConfirm.setOnClickListener(this);

		findViewById(R.id.btn_dialogPrize_cancel).setOnClickListener(this);

		// Any other data type leaves mobile empty and img null.
		String mobile = "";
		if(data instanceof LotteryResult){
			LotteryResult result = (LotteryResult) data;
			mobile=result.mobile;
			img=result.awardImage;
		}else if(data instanceof UserPrizeRecord){
			UserPrizeRecord r = (UserPrizeRecord) data;
			mobile = r.userMobile;
			img = r.awardImage;
		}

		DisplayMetrics dm=context.getResources().getDisplayMetrics();
		Window wd = getWindow();
		WindowManager.LayoutParams params = wd.getAttributes();
		params.width = dm.widthPixels;

		wd.setAttributes(params);

		String sessionStr = context.getResources().getString(R.string.confirm_mobile)+mobile;

		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
		SpannableString sizeStr = new SpannableString(sessionStr);
		// Only the label prefix gets the 14 size, in dip because the second argument is true, and
		// the trailing mobile keeps the view's own size. With an 8-character label and an 11-digit
		// number the span covers 0 to 8 of 19. With an empty mobile it covers the whole string.
		sizeStr.setSpan(sizeSpan, 0, sessionStr.length()-mobile.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextViewPhone.setText(sizeStr);
		mImageView.setImagePath(img);

		setOnDismissListener(this);
	}

	public void setOnDataClickListener(OnDataClickListener listener){
		this.onDataClickListener = listener;

	}

	@Override
	public void onClick(View view) {
		// Confirm fires ActionConfirm before dismissing, so the listener then also receives
		// ActionDiss. The cancel button only dismisses.
		if(view.getId()==R.id.btn_dialogPrize){
			if(onDataClickListener != null){
				onDataClickListener.onDataClick(view, ActionConfirm,data);
			}
		}
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, including back presses and after confirm, always with a null
		// view and null data.
		if(onDataClickListener != null){
			onDataClickListener.onDataClick(null, ActionDiss, null);
		}

	}

}
