/*
 * Title plus a list of strings in a dialog 90% of the screen wide. Callers attach an item listener
 * through setOnItemClickListener and can swap the adapter.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.VelvanorTextListAdpter;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

/**
 * 带有ListView的Dialog
 */
public class ListItemDialog extends Dialog implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private VelvanorTextView mTitleView;
	
	public ListItemDialog(Context context, int titlestrid, ArrayList<String> datas) {
		super(context, R.style.style_dialog);
		setContentView(R.layout.dialog_iconlist);
		
		mListView = (ListView) findViewById(R.id.iconlistdlg_listview);
		mTitleView = (VelvanorTextView) findViewById(R.id.iconlistdlg_title_tv);
		
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		Window wd = getWindow();  
		WindowManager.LayoutParams params = wd.getAttributes();  
		params.width =(int) (dm.widthPixels * 0.9);
		wd.setAttributes(params);
		
		// With null datas the list has no adapter until setAdapter is called.
		if(datas!=null){
			VelvanorTextListAdpter adtper = new VelvanorTextListAdpter(context, datas);
			mListView.setAdapter(adtper);
		}
		
		setTitle(titlestrid);
	}
	
	public void setList(ArrayList<String> list){
		
	}
	
	/**
	 * Overrides Dialog.setTitle(int) so the text goes into the layout's title view.
	 */
	public void setTitle(int resid){
		mTitleView.setText(resid);
	}

	/**
	 * Replaces any adapter built from datas in the constructor.
	 */
	public void setAdapter(ListAdapter adapter){
		mListView.setAdapter(adapter);
	}
	
	/**
	 * The listener passed here is the one the list calls on a tap, so dismissing after a choice is
	 * up to it. Returns this for chaining.
	 */
	public ListItemDialog setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mListView.setOnItemClickListener(listener);
		return this;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		dismiss();
	}

}
