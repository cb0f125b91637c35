/*
 * Shows a tile for a RingBox with its title, a count of its tones, an optional VIP-month hint and
 * an image that the IImageLoad calls load or clear on request. setRingBox stores the box and fills
 * the text, loadImage reads the stored box's image URL, and getRingBox returns it. setMigu instead
 * turns the tile into a fixed entry with its own text and background drawable, whose tap reports
 * code 99 with null data.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class RingBoxItemView extends FrameLayout implements IImageLoad {
	
	private VelvanorImageView mImageView = null;
	private TextView mTitleTextView = null;
	private TextView mVipNumTextView = null;
	private TextView mUpdataTextView = null;
	private ImageView mTagImageView = null;
	private RingBox mRingBox = null;
	
	public RingBoxItemView(Context context) {
		super(context);
		init();
	}

	public RingBoxItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RingBoxItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.ring_box_item_view, this);
		mImageView = (VelvanorImageView) findViewById(R.id.ring_box_item_iv);
		mTagImageView = (ImageView) findViewById(R.id.ring_box_item_tag_iv);
		mTitleTextView = (TextView) findViewById(R.id.ring_box_item_title_tv);
		mUpdataTextView = (TextView) findViewById(R.id.ring_box_item_updata_song_tv);
		mVipNumTextView = (TextView) findViewById(R.id.ring_box_item_vip_hint_tv);
		// Starts with the image cleared, so nothing shows until loadImage is called.
		setDefaultImage();
	}
	
	public void setRingBox(final RingBox ringBox){
		// The box is stored even when it is null, so a later loadImage passes a null path, while
		// the text views keep their earlier values.
		mRingBox = ringBox;
		if(ringBox != null){
			mTitleTextView.setText(ringBox.name);
			// A null toneList counts as 0 tones; the text is hint1, then the number, then hint2,
			// for example hint1 + "12" + hint2.
			int num = (ringBox.toneList != null ? ringBox.toneList.size() : 0);
			mUpdataTextView.setText(getResources().getString(R.string.crbt_box_hint1) + num + getResources().getString(R.string.crbt_box_hint2));
			// A vipMonth of zero or less hides the hint entirely.
			if(ringBox.vipMonth > 0){
				mVipNumTextView.setVisibility(View.VISIBLE);
				mVipNumTextView.setText(getResources().getString(R.string.crbt_box_order_vip1) + ringBox.vipMonth + 
						getResources().getString(R.string.crbt_box_order_vip2));
			} else {
				mVipNumTextView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setMigu(final OnDataClickListener onDataClickListener){
		// mRingBox is left unchanged, and the click listener goes on the whole tile rather than on
		// a child view.
		mVipNumTextView.setVisibility(View.GONE);
		mTitleTextView.setText(getResources().getString(R.string.migu_title));
		mTagImageView.setVisibility(View.GONE);
		mUpdataTextView.setText(getResources().getString(R.string.migu_des));
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDataClickListener.onDataClick(v, 99, null);
			}
		});
		
		// Replaces the image view's hierarchy so the fixed drawable is drawn as its background.
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
		.setBackground(getResources().getDrawable(R.drawable.ic_ring_migu2))
		.build();
		mImageView.setHierarchy(hierarchy);
	}

	@Override
	public void loadImage() {
	    // Passes a null path when no box is bound.
	    mImageView.setImagePath(mRingBox != null ? mRingBox.listImageUrl : null);
	}

	@Override
	public void setDefaultImage() {
	    // Guards against a null view before clearing the image.
	    if(mImageView != null){
	        mImageView.clearImage();
	    }
	}

    public RingBox getRingBox() {
        return mRingBox;
    }
	
}
