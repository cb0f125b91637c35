/*
 * Centered dialog with a title, a text field and OK and Cancel buttons, sized to 90% of the screen
 * width. By default both buttons just dismiss it. Callers read the entry with getText() and can
 * replace either button's handler through the chaining setters.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

public class InputDialog extends Dialog implements android.view.View.OnClickListener{
	private EditText mEditText = null;
	private TextView mOkTextView = null;
	private TextView mCancelTextView = null;
	
	public InputDialog(Context context,String title)
	{
		super(context,R.style.style_dialog);
		setContentView(R.layout.dialog_input);
		mOkTextView = (TextView)findViewById(R.id.input_dlg_ok);
		mOkTextView.setOnClickListener(this);
		mCancelTextView = (TextView)findViewById(R.id.input_dlg_cancel);
		mCancelTextView.setOnClickListener(this);
		mEditText = (EditText)findViewById(R.id.input_dlg_et);

		DisplayMetrics dm=context.getResources().getDisplayMetrics();
		Window wd = getWindow();
		WindowManager.LayoutParams params = wd.getAttributes();  
		//屏幕宽度
		params.width =(int) (dm.widthPixels * 0.9);
		wd.setAttributes(params);

		
		TextView tv = (TextView)findViewById(R.id.input_dlg_title_tv);
		tv.setText(title);
		
	}

	/**
	 * Same setup as the two-argument constructor, plus a prefilled field. A null text leaves the
	 * field empty.
	 */
	public InputDialog(Context context,String title,String text)
	{
		super(context,R.style.style_dialog);
		setContentView(R.layout.dialog_input);
		mOkTextView = (TextView)findViewById(R.id.input_dlg_ok);
		mOkTextView.setOnClickListener(this);
		mCancelTextView = (TextView)findViewById(R.id.input_dlg_cancel);
		mCancelTextView.setOnClickListener(this);
		mEditText = (EditText)findViewById(R.id.input_dlg_et);

		DisplayMetrics dm=context.getResources().getDisplayMetrics();
		Window wd = getWindow();
		WindowManager.LayoutParams params = wd.getAttributes();  
		//屏幕宽度
		params.width =(int) (dm.widthPixels * 0.9);
		wd.setAttributes(params);
		
		TextView tv = (TextView)findViewById(R.id.input_dlg_title_tv);
		tv.setText(title);
		
		if(text != null){
			mEditText.setText(text);
		}
	}
	
	public void setEditTextHint(String hint){
		mEditText.setHint(hint);
	}
	
	public void setEditText(String text){
		mEditText.setText(text);
	}
	
	public String getText(){
		return mEditText.getText().toString();
	}
	
	public EditText getEditText(){
		return mEditText;
	}
	
	/**
	 * A non-null listener replaces the dialog itself on the OK button, so that tap no longer
	 * dismisses unless the listener calls dismiss(). A null listener keeps the default dismiss.
	 */
	public InputDialog setOkListener(View.OnClickListener listener){
		if(listener!=null){
			mOkTextView.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * Same replacement rule as setOkListener, applied to Cancel.
	 */
	public InputDialog setCancelListener(View.OnClickListener listener){
		if(listener!=null){
			mCancelTextView.setOnClickListener(listener);
		}
		return this;
	}
	
	/**
	 * Default handler for both buttons until a setter replaces it.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
