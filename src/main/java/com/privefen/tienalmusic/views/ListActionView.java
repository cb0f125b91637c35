/*
 * Composite list header that inflates the list_actionview layout and hands out its info view,
 * action bar, rank type view and no-data text, so callers configure each one directly; it keeps no
 * state of its own.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;

public class ListActionView extends FrameLayout{

	private ListInfoView mListInfoView = null;
	private ListActionBar mListActionBar = null;
	private TextView mTextView = null;
	private RankTypeView mRankTypeView = null;
	
	public ListActionView(Context context) {
		super(context);
		init();
	}
	
	public ListActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ListActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// All three constructors go through here, so the children are looked up and the getters
		// return them right after construction.
		inflate(getContext(), R.layout.list_actionview, this);
		
		mListInfoView = (ListInfoView) findViewById(R.id.list_actionview_infoview);
		mListActionBar = (ListActionBar) findViewById(R.id.list_actionview_actionbar);
		mTextView = (TextView) findViewById(R.id.list_actionview_nodatatext);
		mRankTypeView = (RankTypeView) findViewById(R.id.list_actionbar_rankType);
	}

	public ListInfoView getListInfoView() {
		return mListInfoView;
	}

	public ListActionBar getListActionBar() {
		return mListActionBar;
	}
	
	public RankTypeView getRankTypeView(){
		return mRankTypeView;
	}

	public TextView getNoDataTextView() {
		return mTextView;
	}
}
