/*
 * A search bar for the recommend rank screen, inflated from its own layout, holding a singer
 * field, a song field and a search button. The view does no searching itself: pressing the button
 * only notifies the registered listener, which reads the two fields through the getters.
 * setListener must be called before clicks have any effect.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

public class RecommendRankSearchView extends SkinLinearLayout{
    private EditText mEditTextSinger;
    private EditText mEditTextSong;
    private TextView mButtonSearch;
    private OnDataClickListener mListener;

    public RecommendRankSearchView(Context context) {
        super(context);
        init();
    }

    public RecommendRankSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendRankSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.search_view_recommend_rank, this);
        mButtonSearch = (TextView) findViewById(R.id.recommend_rank_search_search_tv);
        mEditTextSinger = (EditText) findViewById(R.id.recommend_rank_search_singer_et);
        mEditTextSong = (EditText) findViewById(R.id.recommend_rank_search_song_et);
        mButtonSearch.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                // With no listener set the click is dropped silently. The position 0 and empty
                // string carry nothing; the query text stays in the two EditTexts.
                if(mListener != null){
                    mListener.onDataClick(RecommendRankSearchView.this,
                            0, "");
                }
            }
        });
    }
    public void setListener(OnDataClickListener l){
        mListener = l;
    }

    public EditText getEditTextSinger(){
        return mEditTextSinger;
    }

    public EditText getEditTextSong(){
        return mEditTextSong;
    }

    /**
     * The night flag is not consulted; the background is reapplied from the same color resource in
     * both modes.
     */
    @Override
    public void onThemeUpdate(boolean night) {
        SkinAttrFactory.applyBackgroundColor(this, R.color.top_action_bg_color);
    }
}
