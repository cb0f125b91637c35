/*
 * Shows a simpler row on the same baibian_record_item layout, bound to a recording or a music
 * entry, with the delete image as its only action button. Each data setter installs a new click
 * listener that captures the object it was given and reports it with action code 0. setCurrRecord
 * and setCurrMusic compare by reference against the bound object to swap the index number for a
 * play or pause icon. showDownloading and showDeleteBtn toggle their views independently of the
 * bound data.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

public class RecordItemView extends SkinLinearLayout {

    public VelvanorTextView mName_tv;
    public TextView mNum_tv;
    public VelvanorTextView mSource_tv;
    public ImageView mButton;
    public ImageView mSetted;
    public ImageView mStop;
    public ImageView mDownloading;

    private RecordInfo mRecordInfo;
    private VelvanorMusicInfo mMusicInfo;

    private OnDataClickListener mOnDataClickListener = null;

    public RecordItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.baibian_record_item, this);
        setPadding(
                VelvanorApplication.getMainPadding() / 2,
                VelvanorApplication.getMainPadding(), 0,
                VelvanorApplication.getMainPadding());
        mNum_tv = (TextView) findViewById(R.id.baibian_position_tv);
        mName_tv = (VelvanorTextView) findViewById(R.id.baibian_recordName_tv);
        mSource_tv = (VelvanorTextView) findViewById(R.id.baibian_recordSource_tv);
        // The single action button is the layout's delete image, and onThemeUpdate gives it the
        // ic_menu_del icon.
        mButton = (ImageView) findViewById(R.id.baibian_del_iv);
        mSetted = (ImageView) findViewById(R.id.baibian_isSetted);
        mStop = (ImageView) findViewById(R.id.baibian_item_image);
        mDownloading = (ImageView) findViewById(R.id.baibian_downloading_iv);
    }

    public void setRecordInfo(final RecordInfo recordInfo) {
        if (recordInfo != null) {
            mRecordInfo = recordInfo;
            mName_tv.setText(recordInfo.getRecord_name());
            mSource_tv.setText(recordInfo.getRecord_source());
            // The listener is replaced on every bind and captures recordInfo, so a tap reports the
            // most recently bound item. A later setMusicInfo replaces this listener with its own.
            // mOnDataClickListener is read at click time, so it only has to be set before the
            // first tap, not before binding.
            mButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnDataClickListener.onDataClick(RecordItemView.this,
                            0, recordInfo);
                }
            });
        }
    }

    /**
     * For the matching record, padId 1 shows the number, 2 shows the pause icon and any other
     * value shows the play icon; a non-matching row always shows the number.
     */
    public void setCurrRecord(RecordInfo info, int padId) {
        if (mRecordInfo == info) {
            if (padId == 1) {
                mStop.setVisibility(View.GONE);
                mNum_tv.setVisibility(View.VISIBLE);
            } else if (padId == 2) {
                mStop.setVisibility(View.VISIBLE);
                mNum_tv.setVisibility(View.GONE);
                SkinAttrFactory.applyImageRes(mStop,
                        R.drawable.ic_ring_pause);
            } else {
                mStop.setVisibility(View.VISIBLE);
                mNum_tv.setVisibility(View.GONE);
                SkinAttrFactory.applyImageRes(mStop, R.drawable.ic_ring_play);
            }
        } else {
            mStop.setVisibility(View.GONE);
            mNum_tv.setVisibility(View.VISIBLE);
        }
    }

    public void showDownloading(boolean show) {
        mDownloading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showDeleteBtn(boolean show) {
        mButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Same padId mapping as setCurrRecord; in this view music rows also swap the index number, not
     * an artwork image.
     */
    public void setCurrMusic(VelvanorMusicInfo info, int padId) {
        if (mMusicInfo == info) {
            if (padId == 1) {
                mStop.setVisibility(View.GONE);
                mNum_tv.setVisibility(View.VISIBLE);
            } else if (padId == 2) {
                mStop.setVisibility(View.VISIBLE);
                mNum_tv.setVisibility(View.GONE);
                SkinAttrFactory.applyImageRes(mStop,
                        R.drawable.ic_ring_pause);
            } else {
                mStop.setVisibility(View.VISIBLE);
                mNum_tv.setVisibility(View.GONE);
                SkinAttrFactory.applyImageRes(mStop, R.drawable.ic_ring_play);
            }
        } else {
            mStop.setVisibility(View.GONE);
            mNum_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the last music entry passed to setMusicInfo, or null if none has been bound.
     */
    public VelvanorMusicInfo getMusicInfo() {
        return mMusicInfo;
    }
    
    public void setMusicInfo(final VelvanorMusicInfo musicInfo) {
        if (musicInfo != null) {
            mMusicInfo = musicInfo;
            mName_tv.setText(musicInfo.getMusicName());
            // There is no fallback here, so a null or empty singer name is set as it is.
            mSource_tv.setText(musicInfo.singerDisplayName);
            mButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnDataClickListener.onDataClick(RecordItemView.this,
                            0, musicInfo);
                }
            });
        }
    }

    public void setIndex(int position) {
        // Gives the same two-digit form as the other row: 7 becomes "07.".
        mNum_tv.setText(String.format("%02d", position) + ".");
    }

    public void setOnDataClickListener(OnDataClickListener l) {
        this.mOnDataClickListener = l;
    }
    
    @Override
    public void onThemeUpdate(boolean dayMode) {
        SkinAttrFactory.applyDefaultListSelector(this, dayMode);
        SkinAttrFactory.applyImageRes(mButton, R.drawable.ic_menu_del);
    }
    
}
