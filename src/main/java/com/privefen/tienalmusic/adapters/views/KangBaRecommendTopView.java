/*
 * Builds a header for the song-recommend list with song and singer input fields, an action bar and
 * a submit button. On submit, both fields are read at tap time and passed with this view to
 * OnRecommendTopListener. Nothing is trimmed or validated, so empty fields arrive as empty
 * strings.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.ListActionBar;

//康巴荐歌界面listview顶部
public class KangBaRecommendTopView extends FrameLayout{

	private ListActionBar mListActionBar=null;
	
	private EditText mMusicEditText=null;
	private EditText mSingerEditText=null;
	private OnRecommendTopListener mListener=null;
	/**
	 * Callback for the submit button; name and singer are the raw field contents.
	 */
	public interface OnRecommendTopListener{
		public void onRecommendClick(KangBaRecommendTopView view, String name,
				String singer);
	};
	
	public KangBaRecommendTopView(Context context) {
		super(context);
		init();
	}

	public KangBaRecommendTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Unlike the other items' private init, this one is public; the constructors call it once
	 * after the superclass is set up.
	 */
	public void init(){
		inflate(getContext(), R.layout.kbrecommendtopview, this);
		mMusicEditText=(EditText) findViewById(R.id.kbrecommendtop_music_et);
		mSingerEditText=(EditText) findViewById(R.id.kbrecommendtop_singer_et);
		mListActionBar=(ListActionBar) findViewById(R.id.kbrecommendtop_actionbar);
		findViewById(R.id.kbrecommendtop_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener the tap does nothing. The text is read only at this moment,
				// so the latest edits are the ones sent.
				if(mListener!=null){
					String music=mMusicEditText.getText().toString();
					String singer=mSingerEditText.getText().toString();
					mListener.onRecommendClick(KangBaRecommendTopView.this,
							music,singer);
				}
			}
		});
	}
	
	public void setOnRecommendTopListener(OnRecommendTopListener listener){
		this.mListener=listener;
	}
	
	/**
	 * Gives the owning screen the bar found in the inflated layout.
	 */
	public ListActionBar getListActionBar(){
		return mListActionBar;
	}
}
