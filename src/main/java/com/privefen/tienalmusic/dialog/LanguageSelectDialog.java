/*
 * Asks the user to pick one of two languages, reports the pick to an OnDataClickListener as
 * ACTION_CHINESE or ACTION_ZANG, then dismisses.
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
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

/**
 * 语言选择弹出框
 */
public class LanguageSelectDialog extends Dialog implements View.OnClickListener {

	public static final int ACTION_CHINESE=1;
	public static final int ACTION_ZANG=2;
	private TextView mTitleView;
	private OnDataClickListener mOnDataClickListener;
	
	public LanguageSelectDialog(Context context,int titlestrid) {
		super(context, R.style.style_dialog);
		setContentView(R.layout.dialog_language_select);
		// The layout view must be a VelvanorTextView, or this cast throws.
		mTitleView = (VelvanorTextView) findViewById(R.id.languagedlg_title_tv);
		
		findViewById(R.id.languagedlg_chinese).setOnClickListener(this);
		findViewById(R.id.languagedlg_zang).setOnClickListener(this);
		
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		Window wd = getWindow();  
		WindowManager.LayoutParams params = wd.getAttributes();  
		params.width =(int) (dm.widthPixels * 0.9);
		wd.setAttributes(params);
		setTitle(titlestrid);
	}
	
	/**
	 * Overrides Dialog.setTitle(int) to write into the layout's title view instead of the window
	 * title. The constructor calls it only after mTitleView is assigned.
	 */
	public void setTitle(int resid){
		mTitleView.setText(resid);
	}
	
	public void setOnDataClickListener(OnDataClickListener listener){
		mOnDataClickListener = listener;
	}

	/**
	 * The listener is called without a null check, so setOnDataClickListener must run before
	 * either option is tapped. The listener is notified before dismiss() runs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.languagedlg_chinese:
			mOnDataClickListener.onDataClick(null, ACTION_CHINESE, null);
			dismiss();
			break;
		case R.id.languagedlg_zang:
			mOnDataClickListener.onDataClick(null, ACTION_ZANG, null);
			dismiss();
			break;
		}
	}

}
