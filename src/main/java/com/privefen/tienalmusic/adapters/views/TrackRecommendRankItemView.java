/*
 * Renders one row of a recommendation ranking with a cover, rank, song and singer names, a vote
 * count, a now-playing tag, and either a vote button or a more button. setData maps an adapter
 * position onto an entry of the info's music list, chooses the layout variant from the info type,
 * and fills the row through the setMusicInfo overloads. Taps go to the OnDataClickListener: code 0
 * for the vote button and code 1 for the more button, both with the bound song, and code 2 for the
 * row with its list index. loadImage fetches the cover later.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.data.RecommendRankInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

public class TrackRecommendRankItemView extends SkinLinearLayout implements IImageLoad{

	private VelvanorImageView mImageView = null;
	private TextView mRankTextView = null;
	private TextView mSongTextView = null;
	private TextView mSingerTextView = null;
	private ImageView mRankTagImageView = null;
    private RelativeLayout mRankContainer;
	private TextView mCountTextView = null;
	private View mTagView = null;
	private TextView mButtonVote = null;
	
	private VelvanorMusicInfo mMusicInfo = null;
	private OnDataClickListener mListener = null;
	
	private int mOpenApiType = 0;
	/**
	 * Holds the entry's index in mMusicList after the header offset; the row click reports this
	 * value.
	 */
	private int index;
    private LinearLayout mItem;
	
	public TrackRecommendRankItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public TrackRecommendRankItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TrackRecommendRankItemView(Context context) {
		super(context);
		init();
	}
	
	private void init()
	{
		this.inflate(this.getContext(), R.layout.trackrecommendrankitem, this);
		mOpenApiType = VelvanorApplication.getApplication().getOpenApiType();
		mImageView = (VelvanorImageView) this.findViewById(R.id.trackrecommendrank_iv);
		mSongTextView = (TextView) this.findViewById(R.id.trackrecommendrank_song_tv);
		mSingerTextView = (TextView) this.findViewById(R.id.trackrecommendrank_singer_tv);
		mRankTextView = (TextView) this.findViewById(R.id.trackrecommendrank_rank_tv);
		mRankTagImageView = (ImageView) this.findViewById(R.id.trackrecommendrank_rank_iv);
		mCountTextView = (TextView) this.findViewById(R.id.trackrecommendrank_count_tv);
		mRankContainer = (RelativeLayout) findViewById(R.id.trackrecommendrank_rank_container);
        mItem = (LinearLayout) findViewById(R.id.trackrecommendrank);
		mTagView = this.findViewById(R.id.trackrecommendrank_playing_tag);
		mTagView.setVisibility(View.GONE);
		
        mButtonVote = (TextView) this.findViewById(R.id.trackrecommendrank_recommend_btn);
        mButtonVote.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mListener != null) {
					// The vote button reports code 0 together with the song bound at tap time.
					mListener.onDataClick(TrackRecommendRankItemView.this, 0, mMusicInfo);
                }
            }
        });
        
		findViewById(R.id.trackrecommendrank_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListener!=null)
				{
					// The more button reports code 1, again with the bound song.
					mListener.onDataClick(TrackRecommendRankItemView.this, 1, mMusicInfo);
				}
			}
		});
		
        mItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Row taps pass the Integer index rather than the song, so the listener has to
                    // tell the payload apart by the code.
                    mListener.onDataClick(TrackRecommendRankItemView.this, 2,
                            index);
                }
            }
        });
		this.setDefaultImage();
	}

	/**
	 * position is an adapter position. It is shifted back by 3 for type 0 and by 2 for types 1 and
	 * 2, and must then be a valid index into mMusicList. A type outside 0 to 2 leaves position
	 * unshifted and the buttons as they were.
	 */
	public void setData(RecommendRankInfo info, int position) {
	    if (info != null) {
            // Type 0 shows the vote button without a rank, type 1 shows the vote button with a
            // rank, and type 2 shows the more button without a rank.
            if (info.type == 0) {
                position -= 3;
                mRankContainer.setVisibility(View.GONE);
                this.findViewById(R.id.trackrecommendrank_recommend_btn).setVisibility(
                        View.VISIBLE);
                this.findViewById(R.id.trackrecommendrank_btn).setVisibility(View.GONE);
            } else if (info.type == 1) {
                position -= 2;
                this.findViewById(R.id.trackrecommendrank_recommend_btn).setVisibility(
                        View.VISIBLE);
                this.findViewById(R.id.trackrecommendrank_btn).setVisibility(View.GONE);
                mRankContainer.setVisibility(View.VISIBLE);
            } else if (info.type == 2) {
                position -= 2;
                this.findViewById(R.id.trackrecommendrank_recommend_btn).setVisibility(
                        View.GONE);
                this.findViewById(R.id.trackrecommendrank_btn).setVisibility(View.VISIBLE);
                mRankContainer.setVisibility(View.GONE);
            }
            // Example: type 1 at adapter position 5 gives index 3, binds mMusicList entry 3 and
            // displays rank 4.
            index = position;
            setMusicInfo(info.mMusicList.get(position), position+1);
            String remain_vote = info.mMusicList.get(position).alreadyVote;
            // Only an alreadyVote value of exactly "0" disables the vote button and shows the
            // in-list label; null, empty or any other value leaves it enabled with the recommend
            // label.
            if (!TextUtils.isEmpty(remain_vote) && remain_vote.equals("0")) {
                mButtonVote.setText(getResources().getString(R.string.in_recommend_list));
                mButtonVote.setEnabled(false);
            } else {
                mButtonVote.setText(getResources().getString(R.string.recommand));
                mButtonVote.setEnabled(true);
            }
        }
    }

	public VelvanorMusicInfo getMusicInfo()
	{
		return mMusicInfo;
	}
	
	public void setMusicInfo(VelvanorMusicInfo music, int rank)
	{
		this.setMusicInfo(music);
		
		if (music != null) {
			// Rank 1 swaps the number for the badge image; ranks 2 to 10 use the focus colour and
			// higher ranks the main colour, so rank 12 prints 12 in the main colour.
			if (rank == 1) {
				mRankTagImageView.setVisibility(View.VISIBLE);
				mRankTextView.setVisibility(View.GONE);
			} else {
				mRankTagImageView.setVisibility(View.GONE);
				mRankTextView.setVisibility(View.VISIBLE);
				mRankTextView.setText(String.valueOf(rank));
				if (rank <= 10) {
					SkinAttrFactory.applyTextViewColor(mRankTextView, R.color.style_focus_color);
				} else {
					SkinAttrFactory.applyTextViewColor(mRankTextView, R.color.text_main_color);
				}
			}
		}
	}

    private void setMusicInfo(VelvanorMusicInfo music)
    {
		// Null music only replaces the reference; the texts and tag keep the values from the
		// previous binding.
		mMusicInfo = music;
		if(mMusicInfo!=null)
		{
	        mSongTextView.setText(mMusicInfo.getMusicName());
	        // The vote count is concatenated as-is with a fixed suffix character.
	        mCountTextView.setText(music.zcyVote + "次");
			if (TextUtils.isEmpty(music.singerDisplayName)) {
				mSingerTextView.setText(R.string.default_singer_name);
			} else {
				mSingerTextView.setText(music.singerDisplayName);
			}
			
			PlaylistEntry selectTrack = VelvanorApplication.getApplication().getSelectTrack();
			// The tag is visible only when the selected track's musicId equals this song's, and
			// that musicId must be non-null for the comparison.
			if (selectTrack != null && selectTrack.track != null && selectTrack.track.musicId.equals(mMusicInfo.musicId)) {
				mTagView.setVisibility(View.VISIBLE);
			} else {
				mTagView.setVisibility(View.GONE);
			}
		}
	}
    
    public void hideRecommendBtn(boolean hide) {
        // Swaps between the vote and more buttons without touching the rank area; a later setData
        // call resets both buttons according to its type.
        if (hide) {
            findViewById(R.id.trackrecommendrank_recommend_btn).setVisibility(View.GONE);
            this.findViewById(R.id.trackrecommendrank_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.trackrecommendrank_recommend_btn).setVisibility(View.VISIBLE);
            this.findViewById(R.id.trackrecommendrank_btn).setVisibility(View.GONE);
        }
    }

	@Override
	public void loadImage() {
		// A null song passes a null path, which leaves the outcome to VelvanorImageView.
		mImageView.setImagePathAndSize(mMusicInfo!=null?mMusicInfo.getMusicImgUrl():null, VelvanorImageView.musicSize);
	}

	@Override
	public void setDefaultImage() {
		// Guarded so the call does nothing if the image view was not found.
		if(mImageView!=null)
		{
			mImageView.clearImage();
		}
	}
	
	public void setOnDataClickListener(OnDataClickListener listener)
	{
		this.mListener = listener;
	}

    @Override
    public void onThemeUpdate(boolean night) {
        SkinAttrFactory.applyDefaultListSelector(this, night);
        // The more button is looked up again here instead of cached, then given its day or night
        // icon.
        ImageView moreImgView = (ImageView) findViewById(R.id.trackrecommendrank_btn);
        SkinAttrFactory.applyImageRes(moreImgView, R.drawable.ic_track_more, night);
    }
}
