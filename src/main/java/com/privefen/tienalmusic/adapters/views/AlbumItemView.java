/*
 * Shows one album as a row. setAlbumItem writes the title, listen count and singer into the views
 * found at init, and image loading is kept apart from binding so a caller can defer it.
 * setDefaultImage clears the picture on construction, loadImage later requests the album's image
 * URL at VelvanorImageView.trackListSize, and getAlbum returns the album last bound.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.Album;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class AlbumItemView extends FrameLayout implements IImageLoad{

	private Album mAlbum=null;
	private VelvanorImageView mImageView;
	private TextView mTitleTextView;
	private TextView mListenTextView;
	private TextView mSingerTextView;
	
	public AlbumItemView(Context context) {
		super(context);
		init();
	}

	public AlbumItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AlbumItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    init();
	}

	private void init(){
		inflate(getContext(), R.layout.albumitem, this);
		mImageView = (VelvanorImageView) findViewById(R.id.albumitem_iv);
		mTitleTextView = (TextView) findViewById(R.id.albumitem_title_tv);
		mListenTextView = (TextView) findViewById(R.id.albumitem_listen_tv);
		mSingerTextView = (TextView) findViewById(R.id.albumitem_singer_tv);
		
		setDefaultImage();
	}
	
	/**
	 * An empty title or singer leaves the earlier text in place, so a reused row can show the
	 * previous album's value. A null album only resets mAlbum and touches no view.
	 */
	public void setAlbumItem(Album album){
		mAlbum = album;
		if (album != null) {
			if (!TextUtils.isEmpty(album.title) && mTitleTextView != null) {
				mTitleTextView.setText(album.title);
			}
			if (mListenTextView != null) {
				mListenTextView.setText(String.valueOf(album.listenNum));
			}
			if (!TextUtils.isEmpty(album.singerName) && mSingerTextView!=null) {
				mSingerTextView.setText(album.singerName);
			}
		}
	}
	
	public Album getAlbum() {
		return mAlbum;
	}

	/**
	 * 设置图片的大小
	 * */
	public void setImageViewSize(int width,int height)
	{
		// Edits the existing layout params in place and sets them back, so the view requests a new
		// layout at the new size.
		android.view.ViewGroup.LayoutParams params=mImageView.getLayoutParams();
		params.width=width;
		params.height=height;
		mImageView.setLayoutParams(params);
	}
	
	@Override
	public void loadImage() {
		// With no album bound, the path passed is null.
		mImageView.setImagePathAndSize(mAlbum!=null ? mAlbum.imgUrl : null,VelvanorImageView.trackListSize);
	}
	@Override
	public void setDefaultImage() {
		if(mImageView != null)
			mImageView.clearImage();
	}
}
