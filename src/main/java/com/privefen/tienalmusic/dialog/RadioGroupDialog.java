/*
 * Shows a dialog with two radio options; the group's checked-change listener keeps the selection
 * in mSex as "M" or "W", and getSex reads it back. A default listener on both buttons just
 * dismisses the dialog, and the cancel button starts hidden. setOkbtn and setCancelbtn make a
 * button visible, and a non-null listener replaces the default, which leaves dismissal to that
 * listener.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class RadioGroupDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {

	VelvanorTextView mOkTV = null, mCancelTV = null;
	RadioGroup mRadioGroup = null;
	/**
	 * Stays null until a radio button is checked, so getSex can return null.
	 */
	String mSex = null;
	RadioButton mManButton = null, mWomanButton = null;

	public RadioGroupDialog(Context context, String text) {
		super(context, R.style.style_dialog);
		setContentView(R.layout.dialog_radiogroup);

		mOkTV = (VelvanorTextView) findViewById(R.id.rgdlg_ok_btn);
		mCancelTV = (VelvanorTextView) findViewById(R.id.rgdlg_cancel_btn);
		mCancelTV.setVisibility(View.GONE);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (metrics.widthPixels * 0.9);
		win.setAttributes(lp);

		mRadioGroup = (RadioGroup) findViewById(R.id.rgdlg_button_rg);
		mRadioGroup.setOnCheckedChangeListener(this);
		mManButton = (RadioButton) findViewById(R.id.rgdlg_button_man);
		mWomanButton = (RadioButton) findViewById(R.id.rgdlg_button_woman);

		((TextView) findViewById(R.id.rgdlg_title_tv)).setText(text);

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		mOkTV.setOnClickListener(onClickListener);
		mCancelTV.setOnClickListener(onClickListener);
	}

	public RadioGroupDialog(Context context) {
		this(context, context.getString(R.string.prompt));
	}

	public RadioGroupDialog setOkbtn(String str, View.OnClickListener l) {
		mOkTV.setVisibility(View.VISIBLE);
		mOkTV.setText(str);
		if (l != null)
			mOkTV.setOnClickListener(l);
		return this;
	}

	public RadioGroupDialog setCancelbtn(String str, View.OnClickListener l) {
		mCancelTV.setVisibility(View.VISIBLE);
		mCancelTV.setText(str);
		if (l != null)
			mCancelTV.setOnClickListener(l);
		return this;
	}

	public RadioGroupDialog setOkbtn(View.OnClickListener l) {
		mOkTV.setVisibility(View.VISIBLE);
		if (l != null)
			mOkTV.setOnClickListener(l);
		return this;
	}

	public RadioGroupDialog setCancelbtn(View.OnClickListener l) {
		mCancelTV.setVisibility(View.VISIBLE);
		if (l != null)
			mCancelTV.setOnClickListener(l);
		return this;
	}

	public void setChecked(String sex) {
		// sex must be non-null, and values other than "M" and "W" leave the selection unchanged;
		// checking a button here also runs onCheckedChanged through the group, which updates mSex.
		if (sex.equals("M")) {
			mManButton.setChecked(true);
		} else if (sex.equals("W")) {
			mWomanButton.setChecked(true);
		}
	}

	public String getSex() {
		return mSex;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Any other checked id, including -1 when the group is cleared, keeps the previous mSex.
		if (checkId == R.id.rgdlg_button_man) {
			mSex = "M";
		} else if (checkId == R.id.rgdlg_button_woman) {
			mSex = "W";
		}
	}
}
