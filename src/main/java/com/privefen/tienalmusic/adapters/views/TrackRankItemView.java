/*
 * Renders one ranked song row with a cover, a rank number or top-rank badge, the song and singer
 * names, status badges, a now-playing tag and an optional gift panel. The public setMusicInfo
 * fills the rank and the gift panel, and the private overload handles the song-specific parts.
 * loadImage later fetches the cover for the bound song. Taps on the more button go to the
 * OnDataClickListener with code 0 and the bound song. onThemeUpdate reapplies the list selector
 * and the more-button icon for day or night.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.velvanor.skin.util.SkinAttrFactory;
import com.velvanor.skin.views.SkinLinearLayout;

import java.util.ArrayList;

public class TrackRankItemView extends SkinLinearLayout implements IImageLoad{

    private VelvanorImageView mImageView = null;
    private TextView mRankTextView = null;
    private TextView mSongTextView = null;
    private TextView mSingerTextView = null;
    private ImageView mDownImageView = null;
    private ImageView mDZImageView = null;
    private ImageView mMVImageView = null;
    private ImageView mHQImageView = null;
    private ImageView mRankTagImageView = null;
    private ImageView mCopyRightImageView = null;
    private RankGiftItemView mGiftItemView = null;
    private View mTagView = null;

    private VelvanorMusicInfo mMusicInfo = null;
    private OnDataClickListener mListener = null;

    private int mOpenApiType = 0;

    public TrackRankItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TrackRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrackRankItemView(Context context) {
        super(context);
        init();
    }

    private void init()
    {
        this.inflate(this.getContext(), R.layout.trackrankitem, this);
        mOpenApiType = VelvanorApplication.getApplication().getOpenApiType();
        mImageView = (VelvanorImageView) this.findViewById(R.id.trackrangitem_iv);
        mSongTextView = (TextView) this.findViewById(R.id.trackrangitem_song_tv);
        mSingerTextView = (TextView) this.findViewById(R.id.trackrangitem_singer_tv);
        mDownImageView = (ImageView) this.findViewById(R.id.trackrangitem_down_iv);
        mDZImageView = (ImageView) this.findViewById(R.id.trackrangitem_dingzhi_iv);
        mMVImageView = (ImageView) this.findViewById(R.id.trackrangitem_mv_iv);
        mHQImageView = (ImageView) this.findViewById(R.id.trackrangitem_hq_iv);

        mRankTextView = (TextView) this.findViewById(R.id.trackrangitem_rank_tv);
        mRankTagImageView = (ImageView) this.findViewById(R.id.trackrangitem_rank_iv);
        mCopyRightImageView = (ImageView) this.findViewById(R.id.trackrangitem_copyright_iv);
        mGiftItemView = (RankGiftItemView) findViewById(R.id.track_gift_view);
        mTagView = this.findViewById(R.id.trackrangitem_playing_tag);
        // The now-playing tag starts hidden, and only setMusicInfo shows it when this song matches
        // the selected track.
        mTagView.setVisibility(View.GONE);

        findViewById(R.id.trackrangitem_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    // mMusicInfo is read at tap time, so the click reports the most recently bound
                    // song, or null before any binding.
                    mListener.onDataClick(TrackRankItemView.this, 0, mMusicInfo);
                }
            }
        });

        this.setDefaultImage();
    }

    public VelvanorMusicInfo getMusicInfo()
    {
        return mMusicInfo;
    }

    /**
     * type must not be null because it is compared with equals; the value "8" turns the gift panel
     * on and gives it the goods list.
     */
    public void setMusicInfo(VelvanorMusicInfo music, int rank, String type, ArrayList<GoodsData> goodsDatalist)
    {
        //判断当前是否是礼品
        if (type.equals("8")) {
            mGiftItemView.setVisibility(View.VISIBLE);
            mGiftItemView.setVelvanorMusicInfo(music, goodsDatalist);
            // The gift panel takes the listener held at this moment, so setOnDataClickListener
            // must be called before binding for gift taps to reach it.
            mGiftItemView.setOnDataClickListener(mListener);
        } else {
            mGiftItemView.setVisibility(View.GONE);
        }

        this.setMusicInfo(music);
        if (music != null) {
            // Rank 1 shows the badge image in place of the number; ranks 2 to 10 use the focus
            // colour and higher ranks the main text colour. For example, rank 7 prints 7 in the
            // focus colour.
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
    /**
     * On null music only the stored reference changes; the texts and badges keep the values from
     * the previous binding.
     */
    private void setMusicInfo(VelvanorMusicInfo music) {
        mMusicInfo = music;
        if(mMusicInfo!=null)
        {
            mSongTextView.setText(mMusicInfo.getMusicName());
            if (TextUtils.isEmpty(music.singerDisplayName)) {
                mSingerTextView.setText(R.string.default_singer_name);
            } else {
                mSingerTextView.setText(music.singerDisplayName);
            }

            // Each badge below is set both ways on every call, so a reused row never keeps a badge
            // from the song it showed before.
            mDownImageView.setVisibility(mMusicInfo.isDownCompletedCheckWithProgress()?View.VISIBLE:View.GONE);
            if(TextUtils.isEmpty(mMusicInfo.getAvailableServerId()))
            {
                mDZImageView.setVisibility(View.GONE);
            }
            else
            {
                mDZImageView.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.isEmpty(mMusicInfo.videoId))
            {
                mMVImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                mMVImageView.setVisibility(View.GONE);
            }

            // This badge appears only when getHighestRate returns exactly 2.
            mHQImageView.setVisibility(mMusicInfo.getHighestRate()==2?View.VISIBLE:View.GONE);

            if(mMusicInfo.copyRightType == 1){
                mCopyRightImageView.setImageResource(R.drawable.icon_song_copyright);
                mCopyRightImageView.setVisibility(View.VISIBLE);
            }else if(mMusicInfo.copyRightType == 2){
                mCopyRightImageView.setImageResource(R.drawable.icon_song_pay);
                mCopyRightImageView.setVisibility(View.VISIBLE);
            }else {
                mCopyRightImageView.setImageDrawable(null);
                mCopyRightImageView.setVisibility(View.GONE);
            }

            PlaylistEntry selectTrack = VelvanorApplication.getApplication().getSelectTrack();
            // The tag shows only when a selected track exists, has a track, and its musicId equals
            // this song's; the selected track's musicId must be non-null for the comparison.
            if (selectTrack != null && selectTrack.track != null && selectTrack.track.musicId.equals(mMusicInfo.musicId)) {
                mTagView.setVisibility(View.VISIBLE);
            } else {
                mTagView.setVisibility(View.GONE);
            }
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
        // The more button is looked up again here instead of cached, then given the day or night
        // version of its icon.
        ImageView moreImgView = (ImageView) findViewById(R.id.trackrangitem_btn);
        SkinAttrFactory.applyImageRes(moreImgView, R.drawable.ic_track_more, night);
    }
}
