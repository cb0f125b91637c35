/*
 * Header of the scene editor: a cover image plus prompt rows for title, tag, intro and address,
 * whose values are written through setters and, for title and intro, read back through getters.
 * Taps change nothing here. onClick maps the tapped view to one of the int constants and passes it
 * to the OnDataClickListener with null data.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class SceneEditHeaderView extends FrameLayout implements OnClickListener{
	/**
	 * Codes handed to the listener as the position argument of onDataClick; HEADER covers the
	 * image area.
	 */
	public static final int HEADER = 0;
	public static final int TITLE = 1;
	public static final int ADDR = 2;
	public static final int KEYWORD= 3;
	public static final int TAG = 4;
	public static final int INTRO = 5;
	
	private OnDataClickListener mDataClickListener = null;
	private VelvanorImageView mImageView = null;
	private PromptItemView mTitleItemView = null;
	private PromptItemView mTagItemView = null;
	private PromptItemView mIntroItemView = null;
	private PromptItemView mAddrItemView = null;
	private PromptItemView mKeyItemView = null;
	public SceneEditHeaderView(Context context) {
		super(context);
		init(context);
	}

	public SceneEditHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SceneEditHeaderView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The image view gets no listener of its own here; the container registered last is what sends
	 * HEADER.
	 */
	private void init(Context context){
		inflate(context, R.layout.scene_edit_header_view, this);
		mImageView = (VelvanorImageView) this.findViewById(R.id.scene_edit_header_iv);
		mTitleItemView = (PromptItemView) this.findViewById(R.id.scene_edit_title_itemview);
		mTitleItemView.setOnClickListener(this);
		mTagItemView = (PromptItemView) this.findViewById(R.id.scene_edit_tag_itemview);
		mTagItemView.setOnClickListener(this);
		mIntroItemView = (PromptItemView) this.findViewById(R.id.scene_edit_intro_itemview);
		mIntroItemView.setOnClickListener(this);
		mAddrItemView = (PromptItemView) this.findViewById(R.id.scene_edit_addr_itemview);
		mAddrItemView.setOnClickListener(this);
		this.findViewById(R.id.scene_edit_header_ll).setOnClickListener(this);
	}
	
	public void setImagePath(String imagePath){
		// A null path clears the drawable rather than passing null to setImagePath.
		if(imagePath == null){
			mImageView.setImageDrawable(null);
		}else{
			mImageView.setImagePath(imagePath);			
		}
	}
	
	public void setTitle(String title){
		mTitleItemView.setValueText(title);
	}
	
	public void setIntro(String intro){
		mIntroItemView.setValueText(intro);
	}
	
	public void setAddr(String addr){
		mAddrItemView.setValueText(addr);
	}
	
	/**
	 * Same field as setOnDataClickListener; whichever is called last wins.
	 */
	public void setDataClickListener(OnDataClickListener l){
		mDataClickListener = l;
	}
	
	public String getTitle(){
		return mTitleItemView.getValueText();
	}
	
	public String getIntro(){
		return mIntroItemView.getValueText();
	}
	
	/**
	 * Unlike title and intro, the tag and address rows have no matching getter in this class.
	 */
	public void setSceneTag(String tag){
		mTagItemView.setValueText(tag);
	}

	@Override
	public void onClick(View v) {
		// Every branch sends null as data, so the listener learns only which field was tapped;
		// with no listener set, taps are ignored.
		switch(v.getId()){
		case R.id.scene_edit_header_ll:
		case R.id.scene_edit_header_iv:
			//点击图片
			if(mDataClickListener != null){
				mDataClickListener.onDataClick(this, HEADER, null);
			}
			break;
		case R.id.scene_edit_title_itemview:
			//标题
			if(mDataClickListener != null){
				mDataClickListener.onDataClick(this, TITLE, null);
			}
			break;
		case R.id.scene_edit_tag_itemview:
			if(mDataClickListener != null){
				mDataClickListener.onDataClick(this, TAG, null);
			}
			break;
		case R.id.scene_edit_intro_itemview:
			//介绍
			if(mDataClickListener != null){
				mDataClickListener.onDataClick(this, INTRO, null);
			}
			break;
		case R.id.scene_edit_addr_itemview:
			//地址
			if(mDataClickListener != null){
				mDataClickListener.onDataClick(this, ADDR, null);
			}
			break;
		}
	}

	public void setOnDataClickListener(OnDataClickListener l){
		mDataClickListener = l;
	}
}
