/*
 * Displays one locally stored song: its name, its length as minutes and seconds, and a playing tag
 * when it matches the track the application currently has selected. The view inflates a shared
 * track layout and hides three icons it does not use. Taps on its button are reported to an
 * OnDataClickListener along with the bound LocalMusic.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.LocalMusic;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.api.PlaylistEntry;

public class LocalMusicItemView extends FrameLayout {
    private TextView mTitle;
    private TextView mAuthor;
    private View mTagView;
    private LocalMusic mLocalMusic = null;
    private OnDataClickListener mListener = null;
    public LocalMusicItemView(Context context) {
        super(context);
        init();
    }

    public LocalMusicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocalMusicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.local_music_item_view, this);
        findViewById(R.id.tienaltrackitem_down_iv).setVisibility(GONE);
        findViewById(R.id.tienaltrackitem_mv_iv).setVisibility(GONE);
        findViewById(R.id.tienaltrackitem_dingzhi_iv).setVisibility(GONE);
        // The listener is read at tap time, so setOnDataClickListener may come after init. The
        // action code is 0, and the data is whatever LocalMusic is bound at that moment, possibly
        // null.
        findViewById(R.id.tienaltrackitem_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onDataClick(LocalMusicItemView.this,0,mLocalMusic);
                }
            }
        });
        mTitle = (TextView) findViewById(R.id.tienaltrackitem_song_tv);
        mAuthor = (TextView) findViewById(R.id.tienaltrackitem_singer_tv);
        mTagView = findViewById(R.id.tienaltrackitem_playing_tag);
        mTagView.setVisibility(GONE);
        ((ImageView)findViewById(R.id.tienaltrackitem_iv)).setImageResource(R.drawable.ic_local_music);
    }

    public void setLocalMusic(LocalMusic data) {
        mLocalMusic = data;
        if(mLocalMusic!=null){
            mTitle.setText(data.getName());
            // getPlayTime is treated as milliseconds: 185000 gives 185 s, so minutes is 3 and
            // seconds is padded to two digits, giving the text "3:05".
            mAuthor.setText(String.valueOf(data.getPlayTime()/1000L/60L)+":"+String.format("%02d",data.getPlayTime()/1000L%60L));
            checkPlayState(data);
        }
    }

    /**
     * Can be called again after the selection changes to refresh the tag. The match is by name
     * only: the selected entry's track musicName must equal data.getName(). No selection, a null
     * track or a different name hides the tag.
     */
    public void checkPlayState(LocalMusic data) {
        if(data!=null) {
            PlaylistEntry pe = VelvanorApplication.getApplication().getSelectTrack();
            if (pe != null && pe.track != null && pe.track.musicName.equals(data.getName())) {
                mTagView.setVisibility(View.VISIBLE);
            } else {
                mTagView.setVisibility(View.GONE);
            }
        }
    }

    public LocalMusic getmLocalMusic(){
        return mLocalMusic;
    }

    public void setOnDataClickListener(OnDataClickListener l) {
        mListener = l;
    }

}
