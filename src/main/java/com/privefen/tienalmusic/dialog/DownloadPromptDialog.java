package com.privefen.tienalmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talrero.model.MusicDownload;
import com.privefen.tienalmusic.MusicOrderActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VipIntroActivity;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

public class DownloadPromptDialog extends Dialog implements android.view.View.OnClickListener{

	/**
	 * Used instead of getContext() for the pay dialog and the Toasts, which can appear after this
	 * dialog is dismissed.
	 */
	private Activity activity;
	private VelvanorMusicInfo mMusicInfo = null;
	private MusicDownload mMusicDownload;
	public DownloadPromptDialog(Activity activity, VelvanorMusicInfo musicInfo,
			MusicDownload musicDownload){
		super(activity,R.style.style_dialog);
		setContentView(R.layout.dialog_download_prompt);
		this.activity =activity;
		mMusicInfo = musicInfo;
		mMusicDownload = musicDownload;
		Window wd = getWindow();

		WindowManager.LayoutParams params = wd.getAttributes();
		//屏幕宽度
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wd.setGravity(Gravity.BOTTOM);
		wd.setAttributes(params);
		wd.setWindowAnimations(R.style.bottomAnimaStyle);
		if(musicInfo!=null && musicInfo.copyRightType==2){
			findViewById(R.id.download_dlg_order_vip_btn).setVisibility(View.GONE);
			findViewById(R.id.download_dlg_pay_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.download_dlg_pay_btn).setOnClickListener(this);
		}else{
			findViewById(R.id.download_dlg_pay_btn).setVisibility(View.GONE);
			findViewById(R.id.download_dlg_order_vip_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.download_dlg_order_vip_btn).setOnClickListener(this);
		}
		findViewById(R.id.download_dlg_cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.download_dlg_cancel_btn:
			dismiss();
			break;
		case R.id.download_dlg_order_vip_btn:
			orderVip();
			break;
		case R.id.download_dlg_pay_btn:
			pay();
			break;
		}
	}

	private void orderVip(){
		Intent intent = new Intent(getContext(), VipIntroActivity.class);
		getContext().startActivity(intent);
		dismiss();
	}

	private void pay(){
		// Type 5 opens the pay dialog over the activity. Any other type opens MusicOrderActivity
		// with the whole track passed as the "MusicInfo" extra.
		if(mMusicInfo.copyRightType==5){
			String paytipstr = activity.getResources().getString(R.string.purchase_ing) + "\n" + mMusicInfo.getMusicName();
			CommonPayDialog payDialog = new CommonPayDialog(activity, paytipstr,mMusicInfo.musicId, "0",
					mMusicDownload.getPrice());
			payDialog.setOnPayListener(onPayListener);
			payDialog.showDialog();

			// Dismissed right after the pay dialog is shown. The result still arrives through
			// onPayListener, which shows its Toasts on the activity.
			dismiss();
		}else{
			Intent intent = new Intent(getContext(), MusicOrderActivity.class);
			intent.putExtra("MusicInfo", mMusicInfo);
			getContext().startActivity(intent);
			dismiss();
		}
	}

	private CommonPayDialog.OnPayListener onPayListener = new CommonPayDialog.OnPayListener(){

		@Override
		public void onPayFinish(boolean isSuccess,boolean isOrderSuccess) {
			// isOrderSuccess is read only when payment succeeded, so paid and ordered, paid but
			// order failed, and payment failed each get their own message.
			if(isSuccess){
				if(isOrderSuccess) Toast.makeText(activity, activity.getResources().getString(R.string.act_ticket_order_succ), Toast.LENGTH_SHORT).show();
				else Toast.makeText(activity, activity.getResources().getString(R.string.fail_buy_digital),Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(activity, activity.getResources().getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
			}
		}

	};

}
