/*
 * Asks the user to bind a phone number: confirm opens BindPhoneNumActvity, cancel reports
 * ActionNoBind to an optional OnDataClickListener. The dialog is 90% of the screen width and
 * closes on either button before the chosen action runs.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.privefen.tienalmusic.BindPhoneNumActvity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

/**
 * VIP单曲,包月套餐下载，播放付费提示
 */
public class VipOrderPromptDialog extends Dialog implements android.view.View.OnClickListener,
												DialogInterface.OnDismissListener{
	/**
	 * Action code given to onDataClick when the cancel button is pressed.
	 */
	public static final int ActionNoBind = 18;
	private VelvanorTextView mBtnConfirm, mBtnCancel;
	private OnDataClickListener onDataClickListener;
	
	public VipOrderPromptDialog(Context context) {
		super(context, R.style.style_dialog_transparent);
		setContentView(R.layout.dialog_vip_order_prompt);
		
		mBtnConfirm = (VelvanorTextView)findViewById(R.id.btn_dialogVipPrompt_confirm);
		mBtnCancel = (VelvanorTextView)findViewById(R.id.btn_dialogVipPrompt_cancel);
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (dm.widthPixels * 0.9);
		dialogWindow.setAttributes(lp);
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	
	@Override
	public void onClick(View v) {
		// Dismissing first means the new activity or the listener's action begins with this dialog
		// already closing.
		dismiss();
		switch (v.getId()) {
			case R.id.btn_dialogVipPrompt_confirm:
				// Starts the activity from the dialog's own context.
				getContext().startActivity(new Intent(getContext(), BindPhoneNumActvity.class));
				break;
			case R.id.btn_dialogVipPrompt_cancel:
				// With no listener set, cancel only closes the dialog.
				if(onDataClickListener != null){
					onDataClickListener.onDataClick(v, ActionNoBind, null);
				}
				break;
		}
	}
	
	public void setOnDataClickListener(OnDataClickListener listener){
		onDataClickListener = listener;
	}
}
