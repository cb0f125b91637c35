/*
 * A FrameLayout row for picking songs in a batch. Every constructor inflates the same layout and
 * looks up the name, singer, checkbox and image views. These stay public so an adapter can fill
 * and read them directly.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class AddMusicItemView extends FrameLayout implements IImageLoad {
	public VelvanorTextView mNameTV;
	public VelvanorTextView mSingerTV;
	/**
	 * This view never sets or reads the checkbox state itself; callers own it.
	 */
	public CheckBox mCheckBox;
	public ImageView mImageView;
	
	public AddMusicItemView(Context context) {
		super(context);
		init();
	}

	public AddMusicItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AddMusicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    init();
	}

	/**
	 * Inflating with this as root attaches the layout's children to this view, so findViewById
	 * finds them. An id missing from add_music_batch_item_view leaves its field null.
	 */
	private void init(){
		inflate(getContext(), R.layout.add_music_batch_item_view, this);
		mNameTV = (VelvanorTextView) findViewById(R.id.add_music_batch_item_name_tv);
		mSingerTV = (VelvanorTextView) findViewById(R.id.add_music_batch_item_singer_tv);
		mCheckBox = (CheckBox) findViewById(R.id.add_music_batch_item_checkbox);
		mImageView = (ImageView) findViewById(R.id.add_music_batch_item_iv);
		
		
		
	}
	
	
	@Override
	public void loadImage() {
		
	}

	@Override
	public void setDefaultImage() {
		
	}

}
