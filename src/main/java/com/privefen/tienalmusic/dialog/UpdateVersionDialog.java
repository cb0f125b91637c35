/*
 * Shows a title, a message and two text buttons in a dialog 90% of the screen width, with setters
 * that return the dialog so calls can be chained. By default both buttons send their clicks to
 * onClick, which runs the listener stored by the one-argument setters and then dismisses. The
 * two-argument setters instead put the given listener straight on the button, which takes that
 * button's clicks away from onClick.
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

/**
 * 通用提示Dialog
 */
public class UpdateVersionDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * 确定\取消;
	 */
	VelvanorTextView mOkTV = null, mCancelTV = null;
	/**
	 * 确定监听\取消监听;
	 */
	private View.OnClickListener mOkClickListener = null, mCancelClickListener = null;

	public UpdateVersionDialog(Context context, String title, String tip) {
		super(context, R.style.style_dialog);
        setContentView(R.layout.dialog_update_version);

		mOkTV = (VelvanorTextView) findViewById(R.id.updatedlg_ok_btn);
		mCancelTV = (VelvanorTextView) findViewById(R.id.updatedlg_cancel_btn);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With a 1080-pixel-wide display the window becomes (int)(1080 * 0.9) = 972 pixels wide.
		lp.width = (int) (dm.widthPixels * 0.9);
		dialogWindow.setAttributes(lp);

		((TextView) findViewById(R.id.updatedlg_tv)).setText(tip);
		((TextView) findViewById(R.id.updatedlg_title_tv)).setText(title);


		// Both buttons route clicks through onClick until a two-argument setter replaces the
		// handler.
		mOkTV.setOnClickListener(this);
		mCancelTV.setOnClickListener(this);
	}

	/**
	 * Uses the prompt string resource as the title.
	 */
	public UpdateVersionDialog(Context context, String tip) {
		this(context, context.getString(R.string.prompt), tip);
	}

	/**
	 * 强制对话框;
	 * 
	 * @return
	 */
	public UpdateVersionDialog setModalStyle() {
		this.setCanceledOnTouchOutside(false);
		return this;
	}

	/**
	 * 确定按钮名称;
	 * 
	 * @param btn
	 * @param listener
	 * @return
	 */
	public UpdateVersionDialog setOkbtn(String btn, View.OnClickListener listener) {
		mOkTV.setVisibility(View.VISIBLE);
		mOkTV.setText(btn);
		// A non-null listener replaces this dialog as the click handler, so for this button
		// onClick, the stored mOkClickListener and the automatic dismiss no longer run; null keeps
		// the current handler.
		if (listener != null) {
			mOkTV.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * 取消按钮名称;
	 * 
	 * @param btn
	 * @param listener
	 * @return
	 */
	public UpdateVersionDialog setCancelbtn(String btn, View.OnClickListener listener) {
		mCancelTV.setText(btn);
		if (listener != null) {
			mCancelTV.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * 设置确定按钮的点击监听
	 * 
	 * @param listener
	 * @return
	 */
	public UpdateVersionDialog setOkbtn(View.OnClickListener listener) {
		mOkTV.setVisibility(View.VISIBLE);
		// Called by onClick just before dismiss, but only while this dialog is still the button's
		// click handler.
		this.mOkClickListener = listener;
		return this;
	}

	/**
	 * 设置取消按钮的点击监听
	 * 
	 * @param listener
	 * @return
	 */
	public UpdateVersionDialog setCancelbtn(View.OnClickListener listener) {
		this.mCancelClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.updatedlg_ok_btn:
				if (mOkClickListener != null) {
					mOkClickListener.onClick(v);
				}
				dismiss();
				break;
			case R.id.updatedlg_cancel_btn:
				if (mCancelClickListener != null) {
					mCancelClickListener.onClick(v);
				}
				dismiss();
				break;
			// Any other view that sends its click here only closes the dialog.
			default:
				dismiss();
				break;
		}
	}

}
