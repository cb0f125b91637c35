/*
 * Builds a pull-to-refresh list header that combines a ListActionView with search and library
 * buttons. The action view's own action button is hidden at init. Button taps go to an optional
 * OnDataClickListener as code 0 for search and code 1 for library, with null data. The two getters
 * let the owning screen reach the embedded action view and its bar.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.ListActionView;

//康巴图库界面下拉刷新顶部
public class KangBaPullListTopView extends FrameLayout implements OnClickListener{

	private ListActionView mListActionView=null;
	private OnDataClickListener mOnDataClickListener=null;
	
	public KangBaPullListTopView(Context context) {
		super(context);
		init();
	}

	public KangBaPullListTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		inflate(getContext(), R.layout.kbpolllisttopview, this);
		mListActionView=(ListActionView) findViewById(R.id.kbpulllisttop_actionview);
		// The action button is hidden only once here; a caller can reach the bar through
		// getListActionBar to change it later.
		mListActionView.getListActionBar().showActionButton(false);
		findViewById(R.id.kbpulllisttop_searchbtn).setOnClickListener(this);
		findViewById(R.id.kbpulllisttop_libbtn).setOnClickListener(this);
	}
	
	public ListActionView getListActionView(){
		return mListActionView;
	}
	
	public ListActionBar getListActionBar(){
		return mListActionView.getListActionBar();
	}

	@Override
	public void onClick(View v) {
		// The listener is checked inside each case, so a tap before setOnDataClickListener is
		// ignored and unknown ids fall through silently.
		switch(v.getId()){
		case R.id.kbpulllisttop_libbtn:
			if(mOnDataClickListener!=null){
				mOnDataClickListener.onDataClick(this, 1, null);
			}
			break;
		case R.id.kbpulllisttop_searchbtn:
			if(mOnDataClickListener!=null){
				mOnDataClickListener.onDataClick(this, 0, null);
			}
			break;
		}
	}
	
	public void setOnDataClickListener(OnDataClickListener listener){
		this.mOnDataClickListener=listener;
	}
}
