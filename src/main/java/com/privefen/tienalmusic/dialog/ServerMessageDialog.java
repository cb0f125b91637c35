/*
 * Shows a server-supplied notice in a dialog that appears only after its text has been fetched.
 * showDialog puts up a non-cancelable progress dialog and starts a fetch for the first text name.
 * onHttpOperationFinished then closes the progress dialog, fills in the title and message, and
 * shows this dialog, or dismisses it on failure. The chained setters configure the OK and cancel
 * buttons, and onClick runs any stored listener before dismissing.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.flow.FlowIntroduceOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class ServerMessageDialog extends Dialog implements
		android.view.View.OnClickListener, HttpOperationListener {
	private final TextView mMessageTextView;
	private final TextView mTitleTextView;
	private FlowIntroduceOperation mIntroduceOperation;
	private ProgressDialog mProgressDialog;
	VelvanorTextView mOkTV = null;
	VelvanorTextView mCancelTV = null;
	private View.OnClickListener mOkClickListener = null;
	private View.OnClickListener mCancelClickListener = null;

	private Context mContext;

	private String[] mTextNames;

	/**
	 * textNames must hold at least one element, because showDialog reads index 0. The width is 90%
	 * of the screen width, so a 1080 px screen gives 972 px.
	 */
	public ServerMessageDialog(Context context, String... textNames) {
		super(context, R.style.style_dialog);
		setContentView(R.layout.dialog_msg);
		mContext = context;
		mTextNames = textNames;
		mOkTV = (VelvanorTextView) findViewById(R.id.msgdlg_ok_btn);
		mCancelTV = (VelvanorTextView) findViewById(R.id.msgdlg_cancel_btn);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		Window window = this.getWindow();

		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (dm.widthPixels * 0.9);
		window.setAttributes(params);

		mMessageTextView = (TextView) findViewById(R.id.msgdlg_tv);
		mTitleTextView = (TextView) findViewById(R.id.msgdlg_title_tv);
		mOkTV.setOnClickListener(this);
		mCancelTV.setOnClickListener(this);
		// The cancel button and its divider start hidden; setCancelbtn or showCancelButton(true)
		// reveals them.
		showCancelButton(false);
	}

	/**
	 * This method does not show the dialog; show() is called in onHttpOperationFinished once the
	 * text arrives.
	 */
	public void showDialog() {
		mProgressDialog = ProgressDialog.show(mContext, mContext
				.getResources().getString(R.string.prompt), mContext
				.getResources().getString(R.string.loading_wait), false, false);
		mIntroduceOperation = FlowIntroduceOperation.create(mTextNames[0]);
		mIntroduceOperation.addOperationListener(this);
		mIntroduceOperation.start();
	}

	public ServerMessageDialog setModalStyle() {
		setCanceledOnTouchOutside(false);
		return this;
	}

	public void showCancelButton(boolean show) {
		findViewById(R.id.msgdlg_divide).setVisibility(
				show ? View.VISIBLE : View.GONE);
		mCancelTV.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * A non-null listener replaces this dialog as the button's click handler, so onClick is
	 * bypassed and the dialog no longer dismisses itself. A null listener keeps the default click
	 * handling.
	 */
	public ServerMessageDialog setOkbtn(String text, View.OnClickListener listener) {
		mOkTV.setVisibility(View.VISIBLE);
		mOkTV.setText(text);
		if (listener != null) {
			mOkTV.setOnClickListener(listener);
		}
		return this;
	}

	public ServerMessageDialog setCancelbtn(String text,
			View.OnClickListener listener) {
		showCancelButton(true);
		mCancelTV.setText(text);
		if (listener != null) {
			mCancelTV.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * The listener is only stored here; onClick calls it and then dismisses the dialog.
	 */
	public ServerMessageDialog setOkbtn(
			View.OnClickListener onOkClickListener) {
		mOkTV.setVisibility(View.VISIBLE);
		mOkClickListener = onOkClickListener;
		return this;
	}

	public ServerMessageDialog setCancelbtn(View.OnClickListener cancelClickListener) {
		showCancelButton(true);
		mCancelClickListener = cancelClickListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msgdlg_cancel_btn:
			if (mCancelClickListener != null) {
				mCancelClickListener.onClick(v);
			}
			dismiss();
			break;
		case R.id.msgdlg_ok_btn:
			if (mOkClickListener != null) {
				mOkClickListener.onClick(v);
			}
			dismiss();
			break;
		default:
			this.dismiss();
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Text such as "Notice##Server down" becomes the title "Notice" and the message "Server
		// down", and any pieces after a second "##" are ignored. Text without "##" gets the prompt
		// string as its title.
		if (result.succ == true && result.data != null) {
			String text = (String) result.data;
			if (text.contains("##")) {
				String[] titleAndMessage = text.split("##");
				mMessageTextView.setText(titleAndMessage[1]);
				mTitleTextView.setText(titleAndMessage[0]);
			} else {
				mMessageTextView.setText(text);
				mTitleTextView.setText(getContext().getResources()
						.getString(R.string.prompt));
			}
			show();
		} else {
			dismiss();
		}
	}
}
