/*
 * Shows a fixed-layout hint dialog at 90% of screen width, with a number filled into its text and
 * only the OK button visible at first. The constructor wires both buttons to dismiss. The chained
 * setters then reveal or relabel a button, and when given a listener they replace that dismiss
 * behaviour.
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

public class BatchDownPayHintDialog extends Dialog {
	/**
	 * Both button fields are looked up once in the constructor, so every setter relies on the
	 * layout holding these ids.
	 */
	VelvanorTextView mOkTV = null;
	VelvanorTextView mCancelTV = null;
	
	public BatchDownPayHintDialog(Context context,int num) {
		super(context,R.style.style_dialog);
		setContentView(R.layout.dialog_batch_down_pay_hint);
		mOkTV = (VelvanorTextView) findViewById(R.id.msgdlg_ok_btn);
		mCancelTV = (VelvanorTextView) findViewById(R.id.msgdlg_cancel_btn);
		//-------------------dialog width
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// For example, a 1080-pixel-wide display gives a 972-pixel dialog; the height stays as the
		// theme sets it.
		lp.width = (int) (dm.widthPixels * 0.90);
		window.setAttributes(lp);
		TextView tv_number = (TextView) findViewById(R.id.batch_down_pay_num_tv);
		tv_number.setText(String.valueOf(num));
		// These default listeners only close the dialog. A non-null listener passed to a setter
		// replaces them, so that listener must call dismiss itself if the dialog should close.
		mOkTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mCancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The cancel button and its divider start hidden; only the setCancelbtn overloads bring
		// them back.
		showCancelButton(false);
	}

	private void showCancelButton(boolean show) {
		findViewById(R.id.msgdlg_divide).setVisibility(show?View.VISIBLE:View.GONE);
		mCancelTV.setVisibility(show?View.VISIBLE:View.GONE);
	}

	public BatchDownPayHintDialog setOkbtn(String text, View.OnClickListener l) {
		mOkTV.setVisibility(View.VISIBLE);
		mOkTV.setText(text);
		if (l != null) {
			mOkTV.setOnClickListener(l);
		}
		return this;
	}
	
	public BatchDownPayHintDialog setCancelbtn(String text, View.OnClickListener l) {
		showCancelButton(true);
		mCancelTV.setText(text);
		if (l != null) {
			mCancelTV.setOnClickListener(l);
		}
		return this;
	}
	

	public BatchDownPayHintDialog setOkbtn(View.OnClickListener l) {
		mOkTV.setVisibility(View.VISIBLE);
		if (l != null) {
			mOkTV.setOnClickListener(l);
		}
		return this;
	}

	public BatchDownPayHintDialog setCancelbtn(View.OnClickListener l) {
		showCancelButton(true);
		if (l != null) {
			mCancelTV.setOnClickListener(l);
		}
		return this;
	}

}
