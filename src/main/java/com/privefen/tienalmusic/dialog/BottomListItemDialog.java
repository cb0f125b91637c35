/*
 * Shows a caller-supplied list as a full-width sheet anchored to the bottom of the screen, with a
 * title and an optional cancel button. The constructor sizes the window, installs the adapter and
 * registers the dialog itself as item-click listener, so a tap on an item closes it.
 * setOnItemClickListener swaps that listener out, after which item taps no longer dismiss unless
 * the new listener does so.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;

import java.util.ArrayList;

public class BottomListItemDialog extends Dialog implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private VelvanorTextView mTitleView;
	private TextView mCancelBtn = null;

	public BottomListItemDialog(Context context, String title, ListAdapter adapter, float percentHeight) {
		super(context, R.style.style_full_dialog);
		setContentView(R.layout.dialog_bottomiconlist);
		mListView = (ListView) findViewById(R.id.bottomiconlistdlg_listview);
		mTitleView = (VelvanorTextView) findViewById(R.id.bottomiconlistdlg_title_tv);
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Values below 1 are a fraction of screen height; for example, 0.5 on a 1920-pixel display
		// gives 960 pixels. A value of 1 or more means the window wraps its content.
		if (percentHeight < 1) {
			lp.height = (int) (dm.heightPixels * percentHeight);
		} else {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.bottomAnimaStyle);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		SkinAttrFactory.applyListViewDivider(mListView, R.drawable.list_divider_full_width);
		setTitle(title);
		mCancelBtn = (TextView)findViewById(R.id.bottomiconlistdlg_cancel);
		// The cancel button is hidden by default; showCancelButton(true) reveals it.
		mCancelBtn.setVisibility(View.GONE);
	}
	
	public BottomListItemDialog(Context context, String title, ListAdapter adapter) {
		// Passing 1 selects wrap-content height.
		this(context, title, adapter, 1);
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}
	@Override
	public void setTitle(int titleid) {
		mTitleView.setText(titleid);
	}
	
	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	/**
	 * Register a callback to be invoked when an item in this AdapterView has
	 * been clicked.
	 * 
	 * @param listener
	 *            The callback that will be invoked.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// This replaces the dialog's own dismissing listener rather than adding to it.
		mListView.setOnItemClickListener(listener);
	}
	
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mListView.setOnScrollListener(l);
	}
	
	public void setList(ArrayList<String> list) {
		
	}
	
	/**
	 * Each call with true attaches a fresh dismiss listener; false only hides the button and
	 * leaves any listener in place.
	 */
	public void showCancelButton(boolean show) {
		mCancelBtn.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			mCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		
	}

}
