/*
 * Shows one track list as a row with a cover image, the list title and a subtitle giving the
 * number of tracks, inside a skinnable relative layout. Each constructor runs init, which inflates
 * the layout and caches the child views. setTrackList fills the texts, and the picture is fetched
 * only when loadImage is called, so callers bind the data first and load the image afterwards.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinRelativeLayout;

public class TrackListItemViewH extends SkinRelativeLayout implements IImageLoad{

	private VelvanorImageView mImageView = null;
	private TextView mTitleTextView = null;
	private TextView mSubTextView = null;
	
	private TrackList mTrackList = null;
	
	public TrackListItemViewH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TrackListItemViewH(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TrackListItemViewH(Context context) {
		super(context);
		init();
	}
	
	private void init()
	{
		// Inflating into this attaches the row's children to this view, so the findViewById
		// lookups below resolve against it.
		this.inflate(this.getContext(), R.layout.tracklist_item_view_h, this);
		
		int padding = VelvanorApplication.getMainPadding();
		this.setPadding(padding, padding, padding, padding);
		
		mImageView = (VelvanorImageView) this.findViewById(R.id.tracklist_item_v_iv);
		mTitleTextView = (TextView) this.findViewById(R.id.tracklist_item_v_title_tv);
		mSubTextView = (TextView) this.findViewById(R.id.tracklist_item_v_sub_tv);
		
		this.setDefaultImage();
	}
	
	public void setTrackList(TrackList tl)
	{
		// A null list only clears the stored reference; the texts from the previous binding stay
		// on screen.
		mTrackList = tl;
		if(mTrackList!=null)
		{
			mTitleTextView.setText(mTrackList.title!=null?mTrackList.title:"");
			// The size of the loaded musicList wins over the musicNum field whenever the list is
			// present; for example musicNum 20 with 18 loaded entries shows 18.
			int count = mTrackList.musicNum;
			if(mTrackList.musicList!=null)
			{
				count = mTrackList.musicList.size();
			}
			mSubTextView.setText(this.getResources().getString(R.string.total) + count + this.getResources().getString(R.string.music_unit));
		}
	}

	@Override
	public void loadImage() {
		if(mTrackList!=null)
		{
			String path = mTrackList.getListImageUrl();
			// The image URL goes through Common.checkIfFilePath before it is handed to the image
			// view at the track-list size.
			mImageView.setImagePathAndSize(Common.checkIfFilePath(path), VelvanorImageView.trackListSize);
		}
		else
		{
			// With no list bound, the picture is cleared instead of requested.
			this.setDefaultImage();
		}
	}

	@Override
	public void setDefaultImage() {
		mImageView.clearImage();
	}
	
	public TrackList getTrackList()
	{
		return mTrackList;
	}

    @Override
    public void onThemeUpdate(boolean night) {
        SkinAttrFactory.applyDefaultListSelector(this, night);
    }
}
