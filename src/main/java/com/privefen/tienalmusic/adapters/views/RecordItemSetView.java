/*
 * Shows one list row, built from baibian_record_item, that is bound to either a recording or a
 * music entry, and routes every button tap to a single OnDataClickListener as an action code plus
 * the bound object. The adapter binds the row with setRecordInfo or setMusicInfo and then calls
 * setIndex, setSetedShow and setCurrRecord or setCurrMusic. Those last calls compare the passed
 * object by reference against the bound one to toggle the checked mark and the play/pause
 * indicator. Whichever setter ran last sets mShowIndex, which decides whether loadImage fetches
 * artwork. The upload button doubles as a spinner through rotate and stopRotate, and detaching
 * from the window stops the spin.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

/**
 * List row for either a RecordInfo or a VelvanorMusicInfo; each setter fills only its own fields, so
 * a reused row keeps the other object until that setter is called.
 */
public class RecordItemSetView extends SkinLinearLayout implements IImageLoad{

    public VelvanorImageView mImageView;
    public VelvanorTextView name_tv;
    public TextView num_tv;
    public VelvanorTextView source_tv;
	public ImageView mButton;
    public ImageView mButtonDel;
    public ImageView mButtonUpload;
    public ImageView mButtonEdit;
	public ImageView setted;
    public ImageView upload;
	public ImageView mstop;
	/**
	 * Both mRecordInfo and mMusicInfo can be non-null at once, and every click handler checks
	 * mRecordInfo first, so a row that has ever held a record keeps reporting it.
	 */
	private RecordInfo mRecordInfo = null;
	private OnDataClickListener mOnDataClickListener = null;
    private VelvanorMusicInfo mMusicInfo = null;
    /**
     * True after setRecordInfo and false after setMusicInfo; loadImage returns early while it is
     * true, so record rows never request artwork.
     */
    private boolean mShowIndex = false;
	public RecordItemSetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecordItemSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordItemSetView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(getContext(), R.layout.baibian_record_item, this);
        // Left padding is half the main padding, top and bottom get the full amount, and right
        // gets none; a main padding of 20 gives 10, 20, 0, 20.
        setPadding(VelvanorApplication.getMainPadding()/2, VelvanorApplication.getMainPadding(), 0, VelvanorApplication.getMainPadding());
        
        mImageView = (VelvanorImageView) findViewById(R.id.baibian_item_touxiang_image);
        
		num_tv = (TextView) findViewById(R.id.baibian_position_tv);
		name_tv = (VelvanorTextView) findViewById(R.id.baibian_recordName_tv);
		source_tv = (VelvanorTextView) findViewById(R.id.baibian_recordSource_tv);
		mButton = (ImageView) findViewById(R.id.baibian_caidan_iv);
        mButtonDel = (ImageView) findViewById(R.id.baibian_del_iv);
        mButtonUpload = (ImageView) findViewById(R.id.baibian_upload_iv);
        mButtonEdit = (ImageView) findViewById(R.id.baibian_edit_iv);
		setted = (ImageView) findViewById(R.id.baibian_isSetted);
        upload = (ImageView) findViewById(R.id.baibian_isUpload);
		mstop = (ImageView) findViewById(R.id.baibian_item_image);
		mButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
				// A tap does nothing if neither object is bound; the same record-then-music order
				// is used by the delete and upload handlers below.
				if (mRecordInfo != null) {
					mOnDataClickListener.onDataClick(RecordItemSetView.this,
							ACTION_SET, mRecordInfo);
				} else if( mMusicInfo != null){
				    mOnDataClickListener.onDataClick(RecordItemSetView.this,
	                            ACTION_SET, mMusicInfo);
				}
            }
        });
		
        mButtonDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRecordInfo != null) {
                    mOnDataClickListener.onDataClick(RecordItemSetView.this,
                            ACTION_DEL, mRecordInfo);
                }else if ( mMusicInfo != null){
                    mOnDataClickListener.onDataClick(RecordItemSetView.this,
                            ACTION_DEL, mMusicInfo);
                }
            }
        });
        
        mButtonUpload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRecordInfo != null ) {
                    mOnDataClickListener.onDataClick(RecordItemSetView.this,
                            ACTION_UPLOAD, mRecordInfo);
                }else if ( mMusicInfo != null){
                    mOnDataClickListener.onDataClick(RecordItemSetView.this,
                            ACTION_UPLOAD, mMusicInfo);
                }
            }
        });
        
        mButtonEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one checks the listener rather than the data and
                // always sends mRecordInfo, so on a row bound only to music the listener receives
                // null.
                if (mOnDataClickListener != null) {
                    mOnDataClickListener.onDataClick(RecordItemSetView.this,
                            ACTION_EDIT, mRecordInfo);
                }
            }
        });
        
	}
	public void showBtnSet(boolean isShow){
		mButton.setVisibility(isShow ? VISIBLE : GONE);
	}
	public void showBtnUpload(boolean isShow){
		mButtonUpload.setVisibility(isShow ? VISIBLE : GONE);
	}
	public void showBtnDelete(boolean isShow){
		mButtonDel.setVisibility( isShow ? VISIBLE : GONE);
	}
	
	public void rotate(){

	    // The pivot is the centre of the button, at half its own width and height; one full turn
	    // takes 1000 ms with linear speed and repeats until it is cancelled.
	    RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, 
	            Animation.RELATIVE_TO_SELF, 0.5f);
	    rotate.setRepeatCount(Animation.INFINITE);
	    rotate.setInterpolator(new LinearInterpolator());
	    rotate.setDuration(1000);
	    mButtonUpload.startAnimation(rotate);
	}
	
    public void stopRotate(){
        // getAnimation returns the rotation started by rotate, or null if rotate was never called.
        Animation animation = mButtonUpload.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    
	public void setRecordInfo(RecordInfo info) {
		if(info != null){
		    mShowIndex = true;
			mRecordInfo = info;
			name_tv.setText(info.getRecord_name());
			source_tv.setText(info.getRecord_source());
			// The badge is made visible first and then hidden again for any type other than 1, 2
			// or 3, so a rebind always leaves it in the state for the new type.
			upload.setVisibility(View.VISIBLE);
			// type: 1 uploaded, 2 recorded, 3 chosen from music
			if(info.type == 1){
				upload.setBackgroundResource(R.drawable.ic_chant_upload2);
			} else if( info.type == 2){
				upload.setBackgroundResource(R.drawable.ic_chant_record);
			} else if(info.type == 3){
				upload.setBackgroundResource(R.drawable.ic_chant_choice);
			} else {
				upload.setVisibility(View.GONE);
			}
		}
	}
	
	public void setSetedShow(RecordInfo info){
		// Uses reference identity, not equals: the mark shows only when this row holds that exact
		// object and the object is checked. Calling this on every row therefore also clears marks
		// on the other rows.
		if( mRecordInfo == info && info.isChecked){
			setted.setVisibility(View.VISIBLE);
		} else {
			setted.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the infinite rotation so it does not keep running on a row that has left the
		// window.
		stopRotate();
	}
	
    public void setMusicInfo(VelvanorMusicInfo info) {
        if (info != null) {
            mShowIndex = false;
            mMusicInfo = info;
            name_tv.setText(info.getMusicName());
            // A null or empty singer name falls back to the default_singer_name string.
            if(TextUtils.isEmpty(info.singerDisplayName)){
                source_tv.setText(getResources().getString(R.string.default_singer_name));
            } else {
                source_tv.setText(info.singerDisplayName);
            }
        }

    }
    
    public void setSetedShow(VelvanorMusicInfo info){
        if( mMusicInfo == info && info.isChecked){
            setted.setVisibility(View.VISIBLE);
        } else {
            setted.setVisibility(View.GONE);
        }
    }
    
	/**
	 * For the matching record, padId 1 shows the index number, 2 shows the pause icon and any
	 * other value shows the play icon; any non-matching row reverts to the number. For example,
	 * padId 2 on the current row hides "03." and shows ic_ring_pause.
	 */
	public void setCurrRecord(RecordInfo info, int padId){
		if(mRecordInfo == info){
    		if(padId == 1) {
    			mstop.setVisibility(View.GONE);
    			num_tv.setVisibility(View.VISIBLE);
    		}else if(padId == 2) {
    			mstop.setVisibility(View.VISIBLE);
    			num_tv.setVisibility(View.GONE);
                SkinAttrFactory.applyImageRes(mstop, R.drawable.ic_ring_pause);
    		} else{
    			mstop.setVisibility(View.VISIBLE);
    			num_tv.setVisibility(View.GONE);
                SkinAttrFactory.applyImageRes(mstop, R.drawable.ic_ring_play);
    		}
		}else {
			mstop.setVisibility(View.GONE);
			num_tv.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * This is the music counterpart of setCurrRecord: the icon swaps with the artwork image rather
     * than the index number, and the padId mapping is the same.
     */
    public void setCurrMusic(VelvanorMusicInfo info, int padId){
        if(mMusicInfo == info){
            if(padId == 1) {
                mImageView.setVisibility(View.VISIBLE);
                mstop.setVisibility(View.GONE);
            }else if(padId == 2) {
                mImageView.setVisibility(View.GONE);
                mstop.setVisibility(View.VISIBLE);
                SkinAttrFactory.applyImageRes(mstop, R.drawable.ic_ring_pause);
            } else{
                mstop.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                SkinAttrFactory.applyImageRes(mstop, R.drawable.ic_ring_play);
            }
        }else {
            mImageView.setVisibility(View.VISIBLE);
            mstop.setVisibility(View.GONE);
        }
    }
	
	public void setIndex(int position) {
		// %02d pads to at least two digits: 3 becomes "03." and 123 becomes "123.".
		num_tv.setText(String.format("%02d", position) + ".");
	}
	
    /**
     * These action codes are passed to onDataClick so the listener can tell the buttons apart; the
     * values are 0, 1, 3 and 5.
     */
    public static final int ACTION_SET = 0;
    public static final int ACTION_DEL = 1;
    public static final int ACTION_UPLOAD = 3;
    public static final int ACTION_EDIT = 5;

	public void setOnDataClickListener(OnDataClickListener l) {
		this.mOnDataClickListener = l;
	}

    @Override
    public void loadImage() {
        if(mShowIndex){
            return;
        }
        // Passes a null path when no music is bound.
        mImageView.setImagePathAndSize(mMusicInfo != null ? mMusicInfo.getMusicImgUrl():null, VelvanorImageView.musicSize);
    }

    @Override
    public void setDefaultImage() {
        if(mImageView != null){
            mImageView.clearImage();
        }
    }
    
    @Override
    public void onThemeUpdate(boolean dayMode) {
        // Reapplies the list selector and the "more" icon for the new day or night mode.
        SkinAttrFactory.applyDefaultListSelector(this, dayMode);
        SkinAttrFactory.applyImageRes(mButton, R.drawable.ic_track_more);
    }
}
