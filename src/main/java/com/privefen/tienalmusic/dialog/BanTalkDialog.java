/*
 * A dialog with a text field, an OK action and a close icon, headed by a title and, when a message
 * is given, the sender's nickname and avatar. A third, cancel-silence action starts hidden and
 * appears only after setCancelSlienceListener receives a non-null listener. Each click dismisses
 * the dialog; OK and cancel-silence first call their own listeners, so the OK listener runs before
 * the dialog closes.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.tencent.imsdk.TIMMessage;

public class BanTalkDialog extends Dialog implements View.OnClickListener {
	private EditText mEditText = null;
	private TextView mOkTextView = null;
	private ImageView mCancelImageView = null;
	
	private View.OnClickListener mOkClickListener = null;
	private View.OnClickListener mCancelSlienceClickListener = null;
	private VelvanorImageView mImageView = null;
	private TextView mNameTextView = null;
	
	public BanTalkDialog(Context context, String title, TIMMessage message) {
		super(context, R.style.style_dialog);
		setContentView(R.layout.dialog_ban_talk);

		mOkTextView = (TextView) findViewById(R.id.ban_talk_dlg_ok);
		mOkTextView.setOnClickListener(this);
		mCancelImageView =  (ImageView) findViewById(R.id.ban_talk_dlg_cancel);
		mCancelImageView.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.ban_talk_dlg_et);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog takes 90% of the screen width, truncated to whole pixels.
		lp.width = (int) (dm.widthPixels * 0.9);
		dialogWindow.setAttributes(lp);
		
		TextView titleTextView = (TextView) findViewById(R.id.ban_talk_dlg_title_tv);
		titleTextView.setText(title);
		
		mNameTextView = (TextView) findViewById(R.id.ban_talk_dlg_name);
		mImageView = (VelvanorImageView) findViewById(R.id.ban_talk_dlg_header_iv);
		if (message != null) {
			// The nickname is read from the sender profile when there is one; if Common.isEmpty
			// judges it empty, a fixed fallback name is used, and a separator character is
			// appended either way.
			String name = "";
			if (message.getSenderProfile() != null) {
				name = message.getSenderProfile().getNickName()	;
			}
			name = (Common.isEmpty(name) ? "游客" : name) + "：";
			mNameTextView.setText(name);
			loadImage(message);
		}
		
		// The cancel-silence button and its divider stay hidden until a listener is set.
		showCancelSilenceButton(false);
	}

	private void loadImage(TIMMessage message) {
		// With no message or no sender profile, an empty path is passed to the image view.
		String faceUrl = "";
		if (message != null) {
			if (message.getSenderProfile() != null) {
				faceUrl = message.getSenderProfile().getFaceUrl();
			}
		}

		mImageView.setImagePathAndSize(faceUrl, VelvanorImageView.singerSize);
	}

	public void setEditTextHint(String text) {
		mEditText.setHint(text);
	}

	public void setEditText(String text) {
		mEditText.setText(text);
	}
	
	public String getText() {
		return mEditText.getText().toString();
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * A null listener is ignored and any earlier listener is kept.
	 */
	public BanTalkDialog setOkListener(View.OnClickListener listener) {
		if (listener != null) {
			mOkClickListener = listener;
		}
		return this;
	}
	
	private void showCancelSilenceButton(boolean isShow) {
		if (isShow) {
			findViewById(R.id.ban_talk_dlg_cancel_slience).setVisibility(View.VISIBLE);
			findViewById(R.id.ban_talk_dlg_divider).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ban_talk_dlg_cancel_slience).setVisibility(View.GONE);
			findViewById(R.id.ban_talk_dlg_divider).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only a non-null listener reveals the cancel-silence button and its divider.
	 */
	public BanTalkDialog setCancelSlienceListener(View.OnClickListener listener) {
		if (listener != null) {
			showCancelSilenceButton(true);
			mCancelSlienceClickListener = listener;
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		// Each branch dismisses; OK and cancel-silence call their listener first, and any other
		// view id just closes the dialog.
		switch (v.getId()) {
		case R.id.ban_talk_dlg_ok:
			if (mOkClickListener != null) {
				mOkClickListener.onClick(v);
			}
			dismiss();
			break;
		case R.id.ban_talk_dlg_cancel:
			dismiss();
			break;
		case R.id.ban_talk_dlg_cancel_slience:
			if (mCancelSlienceClickListener != null) {
				mCancelSlienceClickListener.onClick(v);
			}
			dismiss();
			break;
		default:
			dismiss();
			break;
		}
	}

}
