/*
 * A RelativeLayout that shows one advert, either a video or an image, for a set number of seconds
 * and then hides itself. setData picks the media source, then the caller shows it with start
 * (video) or showAdImage (image). A CountDownTimer, held in downTimer and shared by both modes,
 * writes the seconds left onto the VIP button and dismisses the ad when it runs out. Tapping the
 * ad body pauses it, and onResume rebuilds the timer from the time that was left. Each
 * self-dismissal is reported through OnAdLivingViewListener.onAdDismiss.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VipOrderActivity;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class AdView extends RelativeLayout implements View.OnClickListener {

    private VideoView mVideoView;
    private TextView mBtnVip;
    /**
     * Optional: each callback checks it for null first, and the zoom button does nothing at all
     * while it is unset.
     */
    private OnAdLivingViewListener onAdLivingViewListener;
    private ImageView mBtnVoice;
    private ImageView mBtnZoom;
    private RelativeLayout mWrapper;
    /**
     * The 16:9 wrapper height kept for setMin; for example, a 1080 px wide screen gives 1080 * 9 /
     * 16 = 607 after integer division.
     */
    private int mMinVideoHeight;
    private VelvanorImageView mImageViewAd;
    /**
     * Set true by showAdImage and false by start; when true, click, resume and save skip every
     * VideoView call.
     */
    private boolean isShowImage;
    /**
     * Ad length in seconds; timers are built with it times 1000 ms.
     */
    private int mPlayTime;

    public void setOnAdLivingViewListener(OnAdLivingViewListener onAdLivingViewListener) {
        this.onAdLivingViewListener = onAdLivingViewListener;
    }

    /**
     * onAdDismiss fires when the ad hides itself; onMaxClick receives the new zoom state before
     * the layout is resized; onClick fires after a body tap has paused the ad.
     */
    public interface OnAdLivingViewListener {
        void onAdDismiss();

        void onMaxClick(boolean isMax);

        void onClick();
    }

    public AdView(Context context) {
        super(context);
        init(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.ad_view, this);
        mVideoView = findViewById(R.id.ad_living_player_view);
        mBtnVip = findViewById(R.id.tv_adView_ad);
        mBtnVoice = findViewById(R.id.ad_view_voice);
        mBtnZoom = findViewById(R.id.ad_living_zoom_btn);
        mWrapper = findViewById(R.id.ad_wrapper);
        mImageViewAd = findViewById(R.id.iv_adView);

        mBtnZoom.setOnClickListener(this);
        mBtnVoice.setOnClickListener(this);
        mBtnVip.setOnClickListener(this);
        setClickable(true);

        // 16:9 area at full screen width
        ViewGroup.LayoutParams layoutParams = mWrapper.getLayoutParams();
        int screenWidth = Screen.getScreenWidth(getContext());
        mMinVideoHeight = screenWidth * 9 / 16;
        layoutParams.height = mMinVideoHeight;
        layoutParams.width = screenWidth;
        mWrapper.setLayoutParams(layoutParams);
        // The view is its own click target, so taps outside the three buttons land in the default
        // branch of onClick.
        setOnClickListener(this);

        // Preparation is asynchronous, so the video countdown starts here rather than in start().
        // The player is stored so setMute can apply the mute state chosen before preparation.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                startPlay();
                setMute();
            }
        });

        // A video that ends before its countdown cancels the timer, so onFinish does not report a
        // second dismissal.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (downTimer != null) {
                    downTimer.cancel();
                }
                AdView.this.setVisibility(GONE);
                if (onAdLivingViewListener != null) {
                    onAdLivingViewListener.onAdDismiss();
                }
            }
        });
    }

    /**
     * The video wins when both are set; the image is used only when the video string is empty.
     * Nothing is shown until start or showAdImage is called.
     */
    public void setData(LivingActivitiesListInfo activitiesListInfo) {
        if (!TextUtils.isEmpty(activitiesListInfo.advertisement_video)) {
            mVideoView.setVideoPath(Uri.parse(activitiesListInfo.advertisement_video).toString());
        } else if (!TextUtils.isEmpty(activitiesListInfo.advertisement_image)) {
            mImageViewAd.setImagePath(activitiesListInfo.advertisement_image);
        }
    }


    /**
     * Remaining time from the last onTick, which onResume uses to rebuild the timer; it stays 0
     * until the first tick.
     */
    private long millisUntilFinished;
    /**
     * Null until showAdImage runs or the video is prepared.
     */
    private CountDownTimer downTimer;

    // Shows the video ad for the given number of seconds
    public void start(int advertLengthTime) {
        isShowImage = false;
        mBtnVoice.setVisibility(VISIBLE);
        mImageViewAd.setVisibility(GONE);
        mVideoView.setVisibility(VISIBLE);
        mPlayTime = advertLengthTime;
        // A length of zero or less dismisses at once and never starts playback or a timer.
        if (mPlayTime > 0) {
            mVideoView.start();
        } else {
            setVisibility(GONE);
            if (onAdLivingViewListener != null) {
                onAdLivingViewListener.onAdDismiss();
            }
        }
    }

    /**
     * Images need no preparation, so the countdown starts immediately.
     */
    public void showAdImage(int advertLengthTime) {
        //是否展示图片 标记为 true
        isShowImage = true;
        mPlayTime = advertLengthTime;
        mImageViewAd.setVisibility(VISIBLE);
        mBtnVoice.setVisibility(GONE);
        mVideoView.setVisibility(GONE);

        if (mPlayTime <= 0) {
            setVisibility(GONE);
            if (onAdLivingViewListener != null) {
                onAdLivingViewListener.onAdDismiss();
            }
            return;
        }
        // For example, a length of 5 gives a 5000 ms timer that ticks every 1000 ms.
        downTimer = new CountDownTimer(mPlayTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                AdView.this.millisUntilFinished = millisUntilFinished;
                // Integer division drops the fraction, so 4980 ms left shows 4.
                mBtnVip.setText(millisUntilFinished / 1000 + "  " + getResources().getString(R.string.vip_remove_ad));
            }

            @Override
            public void onFinish() {
                AdView.this.setVisibility(GONE);
                if (onAdLivingViewListener != null) {
                    onAdLivingViewListener.onAdDismiss();
                }
            }
        };
        downTimer.start();
    }

    private MediaPlayer mMediaPlayer;
    private boolean isMute;

    //设置声音模式
    private void setMute() {
        if (mMediaPlayer != null) {
            if (isMute) {
                //静音
                mBtnVoice.setImageResource(R.drawable.ic_voice_off);
                mMediaPlayer.setVolume(0f, 0f);
            } else {
                mBtnVoice.setImageResource(R.drawable.ic_voice_on);
                mMediaPlayer.setVolume(0.5f, 0.5f);
            }
        }
    }

    /**
     * Needs layout params from a parent, so it only works after the view has been added. The
     * wrapper height becomes the screen width, making the area as tall as it is wide.
     */
    private void setMax() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);

        ViewGroup.LayoutParams videoLayoutParams = mWrapper.getLayoutParams();
        videoLayoutParams.width = LayoutParams.MATCH_PARENT;
        videoLayoutParams.height = Screen.getScreenWidth(getContext());
        mWrapper.setLayoutParams(videoLayoutParams);
    }

    /**
     * Restores the size set in init.
     */
    private void setMin() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);

        ViewGroup.LayoutParams videoLayoutParams = mWrapper.getLayoutParams();
        videoLayoutParams.width = LayoutParams.MATCH_PARENT;
        videoLayoutParams.height = mMinVideoHeight;
        mWrapper.setLayoutParams(videoLayoutParams);
    }

    /**
     * Toggled only when a listener is set.
     */
    private boolean isMax;

    private void startPlay() {
        // The guard stops a second timer from starting if the player is prepared again.
        if (downTimer == null) {
            downTimer = new CountDownTimer(mPlayTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AdView.this.millisUntilFinished = millisUntilFinished;
                    mBtnVip.setText(millisUntilFinished / 1000 + "  " + getResources().getString(R.string.vip_remove_ad));
                }

                @Override
                public void onFinish() {
                    mVideoView.stopPlayback();
                    AdView.this.setVisibility(GONE);
                    if (onAdLivingViewListener != null) {
                        onAdLivingViewListener.onAdDismiss();
                    }
                }
            };
            downTimer.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_view_voice:
                // Before preparation only the flag flips; onPrepared applies it.
                isMute = !isMute;
                setMute();
                break;

            case R.id.ad_living_zoom_btn:
                if (onAdLivingViewListener != null) {
                    isMax = !isMax;
                    onAdLivingViewListener.onMaxClick(isMax);
                    if (isMax) {
                        setMax();
                    } else {
                        setMin();
                    }
                }
                break;

            case R.id.tv_adView_ad:
                //移除广告
                if (VelvanorApplication.getApplication().isVipUser()) {
                    // Image ads have no playback to stop; the timer is stopped for both kinds.
                    if (!isShowImage) {
                        mVideoView.stopPlayback();
                    }
                    if (downTimer != null) {
                        downTimer.cancel();
                    }
                    setVisibility(GONE);

                    if (onAdLivingViewListener != null) {
                        onAdLivingViewListener.onAdDismiss();
                    }
                } else {
                    //vip
                    getContext().startActivity(new Intent(getContext(), VipOrderActivity.class));
                }
                break;
            default:
                // A body tap keeps the ad visible but pauses the video and cancels the timer;
                // millisUntilFinished and currentPos keep the state for onResume.
                if (!isShowImage) {
                    currentPos = mVideoView.getCurrentPosition();
                    mVideoView.pause();
                }
                if (downTimer != null) {
                    downTimer.cancel();
                }
                if (onAdLivingViewListener != null) {
                    onAdLivingViewListener.onClick();
                }
                break;

        }

    }

    /**
     * Playback position in ms, restored by onResume.
     */
    private int currentPos;

    /**
     * Does nothing when the ad is hidden or no timer exists yet.
     */
    public void onResume() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (downTimer == null) {
            return;
        }
        if (mVideoView != null && !isShowImage) {
            // Playback is restarted and then moved back to the saved position.
            mVideoView.start();
            mVideoView.seekTo(currentPos);
        }
        downTimer.cancel();
        // For example, pausing with 3200 ms left builds a new 3200 ms timer whose first tick shows
        // 3. When no tick has happened yet (0), the old timer is restarted and runs its full
        // length again.
        if (millisUntilFinished != 0) {
            downTimer = new CountDownTimer(millisUntilFinished, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AdView.this.millisUntilFinished = millisUntilFinished;
                    mBtnVip.setText(millisUntilFinished / 1000 + "  " + getResources().getString(R.string.vip_remove_ad));
                }

                @Override
                public void onFinish() {
                    if (!isShowImage) {
                        mVideoView.stopPlayback();
                    }
                    AdView.this.setVisibility(GONE);
                    if (onAdLivingViewListener != null) {
                        onAdLivingViewListener.onAdDismiss();
                    }
                }
            };
        }
        downTimer.start();

    }

    /**
     * Records the video position so a later onResume can seek back to it; image mode has none.
     */
    public void saveCurrentPos() {
        if (mVideoView != null && !isShowImage) {
            currentPos = mVideoView.getCurrentPosition();
        }
    }

    /**
     * Stops playback and the timer without hiding the view or notifying the listener.
     */
    public void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
