/*
 * Slides a full-width prompt up from the bottom of the screen and reports the user's choice to an
 * OnDataClickListener as a numeric action code. The pay button is hidden and gets no click
 * listener, so only the package and cancel buttons respond. Both paths that call the listener
 * dismiss the dialog first.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

/**
 * VIP下载提示Dialog
 */
public class VipDownloadPromptDialog extends Dialog implements android.view.View.OnClickListener{
	private VelvanorMusicInfo mMusicInfo = null;
	private OnDataClickListener mOnDataClickListener = null;
	
	public VipDownloadPromptDialog(Context context, VelvanorMusicInfo musicInfo, OnDataClickListener listener) {
		super(context, R.style.style_dialog);
		setContentView(R.layout.dialog_vip_download_prompt);
		mMusicInfo = musicInfo;
		mOnDataClickListener = listener;
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// FILL_PARENT width with bottom gravity stretches the dialog across the bottom edge of the
		// screen.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.bottomAnimaStyle); 
		findViewById(R.id.vip_download_dlg_pay_btn).setVisibility(View.GONE);
		findViewById(R.id.vip_download_dlg_order_package_btn).setOnClickListener(this);
		findViewById(R.id.vip_download_dlg_cancel_btn).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vip_download_dlg_pay_btn:
				pay();
				break;
			case R.id.vip_download_dlg_order_package_btn:
				orderVipPackage();
				break;
			case R.id.vip_download_dlg_cancel_btn:
				dismiss();
				break;
		}
	}
	
	private void orderVipPackage(){
		// The dialog is dismissed before the callback, and the view and data arguments passed are
		// null.
		dismiss();
		if(mOnDataClickListener != null){
			// 0: 订购VIP套餐
			mOnDataClickListener.onDataClick(null, 0, null);
		}
	}
	
	private void pay(){
		dismiss();
		if(mOnDataClickListener != null){
			// 1: 单曲付费
			mOnDataClickListener.onDataClick(null, 1, null);
		}
	}
}
