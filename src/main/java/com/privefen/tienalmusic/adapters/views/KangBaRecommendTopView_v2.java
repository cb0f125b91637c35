/*
 * A second recommend header with the same song and singer fields, action bar and submit flow as
 * KangBaRecommendTopView. It adds a MainHintView with its top divider shown and an intro text. Its
 * callback is its own nested interface, so a listener written for the first header cannot be
 * passed here.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.MainHintView;

//康巴荐歌界面listview顶部
public class KangBaRecommendTopView_v2 extends FrameLayout{

	private ListActionBar mListActionBar=null;
	
	private EditText mMusicEditText=null;
	private EditText mSingerEditText=null;
	private OnRecommendTopListener mListener=null;
	private MainHintView mHintView=null;
	private TextInfoItemView mIntroText=null;
 	
	/**
	 * Receives the _v2 view as the source, together with the raw song and singer text.
	 */
	public interface OnRecommendTopListener{
		public void onRecommendClick(KangBaRecommendTopView_v2 view, String name,
				String singer);
	};
	
	public KangBaRecommendTopView_v2(Context context) {
		super(context);
		init();
	}
	
	public KangBaRecommendTopView_v2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void init(){
		inflate(getContext(), R.layout.kbrecommendtopview_v2, this);
		mMusicEditText=(EditText) findViewById(R.id.kbrecommendtop_music_et_v2);
		mSingerEditText=(EditText) findViewById(R.id.kbrecommendtop_singer_et_v2);
		mListActionBar=(ListActionBar) findViewById(R.id.kbrecommendtop_actionbar_v2);
		findViewById(R.id.kbrecommendtop_btn_v2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// As in the first header, both fields are read when the button is tapped, and the
				// tap is ignored if no listener is set.
				if(mListener!=null){
					String music=mMusicEditText.getText().toString();
					String singer=mSingerEditText.getText().toString();
					mListener.onRecommendClick(KangBaRecommendTopView_v2.this,
							music,singer);
				}
			}
		});
		mHintView=(MainHintView) findViewById(R.id.kbrecommendtop_hint_v2);
		// The divider is switched on once at construction.
		mHintView.showTopDivider(true);
		mIntroText=(TextInfoItemView) findViewById(R.id.kbrecommendtop_intro_v2);
	}
	
	public void setRecommendIntroText(String text){
		// The text size is set again on every call, from the sp15 dimension in pixels, before the
		// text is written.
		mIntroText.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp15));
		mIntroText.setText(text);
	}
	
	public void setOnRecommendTopListener(OnRecommendTopListener listener){
		this.mListener=listener;
	}
	
	public ListActionBar getListActionBar(){
		return mListActionBar;
	}
	
}
