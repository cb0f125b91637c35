/*
 * Message box with a title, a message, an OK button and an optional Cancel button, 90% of the
 * screen wide. Listeners reach the buttons in two ways. Setters that take a title attach the
 * listener straight to the button, replacing the dialog's own handler. Setters without a title
 * store the listener for onClick, which calls it and then dismisses.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class MessageDialog extends Dialog implements android.view.View.OnClickListener{

	VelvanorTextView mOkTV = null;
	VelvanorTextView mCancelTV =null;
	private View.OnClickListener mOkClickListener = null;
	private View.OnClickListener mCancelClickListener = null;
	public MessageDialog(Context context , String title,String msg){
		super(context,R.style.style_dialog);
		setContentView(R.layout.dialog_msg);
		mOkTV =(VelvanorTextView) findViewById(R.id.msgdlg_ok_btn);
		mCancelTV = (VelvanorTextView) findViewById(R.id.msgdlg_cancel_btn);

		DisplayMetrics dm=context.getResources().getDisplayMetrics();
		Window wd = getWindow();
		WindowManager.LayoutParams params = wd.getAttributes();  
		//屏幕宽度
		params.width =(int) (dm.widthPixels * 0.9);
		wd.setAttributes(params);

		TextView tv = (TextView)findViewById(R.id.msgdlg_tv);
		tv.setText(msg);
		tv = (TextView)findViewById(R.id.msgdlg_title_tv);
		tv.setText(title);

		mOkTV.setOnClickListener(this);
		mCancelTV.setOnClickListener(this);

		// Starts with only OK shown. Either setCancelbtn overload reveals Cancel and its divider.
		showCancelButton(false);

	}
	
	public MessageDialog(Context context,String msg){
		// Uses the R.string.prompt text as the title.
		this(context,context.getString(R.string.prompt),msg);
	}
	
	/**
	 * Stops outside taps from closing the dialog. The back key still cancels it.
	 */
	public MessageDialog setModalStyle(){
		setCanceledOnTouchOutside(false);
		return this;
	}

	public void showCancelButton(boolean show){
		findViewById(R.id.msgdlg_divide).setVisibility(show?View.VISIBLE:View.GONE);
		mCancelTV.setVisibility(!show?View.GONE:View.VISIBLE);

	}

	/**
	 * A non-null listener replaces this dialog as the OK click handler. The tap then no longer
	 * dismisses on its own, and any listener stored by setOkbtn(listener) is skipped.
	 */
	public MessageDialog setOkbtn(String title , View.OnClickListener listener){
		mOkTV.setVisibility(View.VISIBLE);
		mOkTV.setText(title);
		if(listener != null){
			mOkTV.setOnClickListener(listener);
		}

		return this;
	}

	public MessageDialog setCancelbtn(String title , View.OnClickListener listener){
		showCancelButton(true);
		mCancelTV.setText(title);
		if(listener != null){
			mCancelTV.setOnClickListener(listener);
		}
		return this;
	}
	
	/**
	 * Stored, not attached, so onClick runs it and then dismisses. A null listener leaves OK just
	 * dismissing.
	 */
	public MessageDialog setOkbtn( View.OnClickListener listener){
		mOkTV.setVisibility(View.VISIBLE);
		this.mOkClickListener = listener;
		return this;
	}

	public MessageDialog setCancelbtn( View.OnClickListener listener){
		showCancelButton(true);
		this.mCancelClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msgdlg_ok_btn:
			if(mOkClickListener != null)mOkClickListener.onClick(v);
			dismiss();
			break;
		case R.id.msgdlg_cancel_btn:
			if(mCancelClickListener != null)mCancelClickListener.onClick(v);
			dismiss();
			break;
		default:
			dismiss();
			break;
		}

	}

}
