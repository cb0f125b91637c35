/*
 * Embeds a live-stream player with overlay controls, advertisements, a free-play countdown,
 * scrolling comments and swipe volume control. A caller passes stream info to setRTMPInfo, which
 * stores it, calls play() and schedules the first advertisement. play() hands the first non-empty
 * stream URL to the live player, whose events come back through setPlayEvent to drive loading,
 * completion, reconnect and the countdown. Two handlers split the timed work: mHandler fades the
 * control bar and volume panel, while handler drives reconnects, advertisement cycles and the
 * once-per-second countdown. mInfo is read by playback, advertisement and countdown code, so most
 * public actions expect setRTMPInfo to have run first, and onDestroy cancels handler's pending
 * messages and releases the comment view.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.drawable.ScalingUtils;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.WebActivity;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.tools.AcFunDanmakuParser;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Acts as the click listener for every control registered in init, and as the holder whose
 * handleMessage receives mHandler's messages.
 */
public class TXLivingView extends FrameLayout implements View.OnClickListener,
        WeakHandler.WeakHandlerHolder {

    private ImageView             mHWDecodeBtn;
    private ImageView             mZoomButton;
    private ImageView             mBigPlayerBtn;
    private ImageView             mStopButton;
    private View                  mControlbar;
    private TextView              mTextViewPrompt;
    private TextView              mTextViewTitle;
    private TextView              mTextViewDes;
    private View                  mTitleView;
    private VelvanorTextView        mDefinitionBtn;
    private VelvanorImageView       mDetailPicImageView;
    private VelvanorTextView        mLoadingTextView;
    private ProgressBar           mLoadingProgressBar;
    private VelvanorTextView        mCompletedTextView;
    private LinearLayout          mLoadingView;
    private VelvanorTextView        mLinkSpeed;
    private RelativeLayout        mVideoWrapper;
    private RelativeLayout        mWrapperVoice;
    private RelativeLayout        mWrapperPlayingAd;
    private RelativeLayout        mWrapperCenterAd;
    private VelvanorTextView        mDanmaku;
    private VelvanorImageView       mImageViewPlayingAd;
    private VelvanorImageView       mCenterAd;
    private TXCloudVideoView      mPlayerView;
    private DanmakuView           mDanmakuView;
    private DanmakuContext        mDanmakuContext;
    private AcFunDanmakuParser    mParser;
    /**
     * Starts false to match the dimmed decode icon (alpha 100) set in init; setHWDecode flips this
     * flag and the icon together.
     */
    private boolean               mIsHWDecode        = false;
    /**
     * Set by play() before any URL is tried and cleared by pausePlay, cleanUp and playCompleted;
     * setHWDecode and setMaxSize read this flag rather than the player's own state.
     */
    private boolean               mIsPlaying         = false;
    private boolean               mDanmakuEnabled    = false;

    /**
     * Height of the small layout, computed once in init as 9/16 of the screen width.
     */
    private int                   mMinVideoHeight    = 0;
    private int                   mScreenWidth       = 0;

    private WeakHandler           mHandler;

    /**
     * Codes 0 and 1 are sent through mHandler; codes 2, 3, 4 and 3014 are sent through handler.
     */
    static private final int      UI_EVENT_HIDE_CONTROL_BAR = 0;
    static private final int      UI_EVENT_HIDE_VOICE       = 1;
    static private final int      UI_EVENT_SHOW_AD          = 2;
    static private final int      UI_EVENT_HIDE_PLAYING_AD  = 3;
    static private final int      UI_EVENT_RECONNECT        = 4;
    static private final int      UI_EVENT_PLAY_TIME_FREE   = 3014;
    /**
     * Delay before a reconnect attempt, in milliseconds, so 20 seconds.
     */
    static private final int      RECONNECT_TIME            = 20 * 1000;

    private static final int      MIN_SIZE                  = 0;
    private static final int      MAX_SIZE                  = 1;
    /**
     * Holds MIN_SIZE or MAX_SIZE; clickZoom toggles between them and isLandscape reports MAX_SIZE.
     */
    private int                   mCurrentScape;

    /**
     * Event codes compared against those the live player passes to onPlayEvent.
     */
    private static final int      PLAY_EVT_PLAY_BEGIN       = 2004;
    private static final int      PLAY_EVT_PLAY_PROGRESS    = 2005;
    private static final int      PLAY_EVT_PLAY_END         = 2006;
    private static final int      PLAY_EVT_PLAY_LOADING     = 2007;
    private static final int      PLAY_WARNING_RECONNECT    = 2103;
    private static final int      PLAY_ERR_NET_DISCONNECT   = -2301;

    private TXLivePlayer          mLivePlayer               = null;
    /**
     * Stream, advertisement and payment data from setRTMPInfo, read by playback, advertisement and
     * countdown code.
     */
    private LivingActivitiesListInfo mInfo;

    private GestureDetector       mGestureDetector;
    /**
     * Optional; when null, size changes are always allowed.
     */
    private VideoViewListener     mVideoViewListener;

    public TXLivingView(Context context) {
        super(context);
        init(context);
    }

    public TXLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TXLivingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout must be inflated before any findViewById call, and the player is created last so
     * its listener and config are attached to a fully wired view.
     */
    private void init(Context context) {
        inflate(context, R.layout.tx_living_view, this);
        setGestureDetector();
        mCurrentScape = 0;
        mHandler = new WeakHandler(this);
        mPlayerView = (TXCloudVideoView) findViewById(R.id.tx_living_player_view);
        mDanmakuView = (DanmakuView) findViewById(R.id.tx_living_danmaku_view);
        initDanmakuView();
        mTextViewPrompt = (TextView) findViewById(R.id.tv_living_prompt);
        mWrapperVoice = (RelativeLayout) findViewById(R.id.wrapper_voice);
        mImageViewPlayingAd = (VelvanorImageView) findViewById(R.id.iv_playingAd_icon);
        mWrapperPlayingAd = (RelativeLayout) findViewById(R.id.wrapper_playing_ad);
        mTextViewTitle = (TextView) findViewById(R.id.tv_playingAd_title);
        mTextViewDes = (TextView) findViewById(R.id.tv_playingAd_des);
        mWrapperCenterAd = (RelativeLayout) findViewById(R.id.wrapper_center);
        mCenterAd = (VelvanorImageView) findViewById(R.id.iv_centerAd);
        mCenterAd.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        mDanmaku = (VelvanorTextView) findViewById(R.id.tx_living_danmaku);
        mHWDecodeBtn = (ImageView) findViewById(R.id.tx_living_hw_decode);
        mHWDecodeBtn.getDrawable().setAlpha(100);
        mZoomButton = (ImageView) findViewById(R.id.tx_living_zoom_btn);
        mStopButton = (ImageView) findViewById(R.id.tx_living_stop);
        mControlbar = findViewById(R.id.tx_living_controlbar);
        mDetailPicImageView = (VelvanorImageView) findViewById(R.id.tx_living_detailpic);
        mBigPlayerBtn = (ImageView) findViewById(R.id.tx_living_big_player_btn);
        mDefinitionBtn = (VelvanorTextView) findViewById(R.id.tx_living_definition);
        mVideoWrapper = (RelativeLayout) findViewById(R.id.tx_living_wrapper);
        mLoadingView = (LinearLayout) findViewById(R.id.tx_living_loading_ll);
        mLoadingTextView = (VelvanorTextView) findViewById(R.id.tx_living_loading_tv);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.tx_living_loading_pb);
        mLinkSpeed = (VelvanorTextView) findViewById(R.id.tx_living_link_speed);
        mCompletedTextView = (VelvanorTextView) findViewById(R.id.tx_living_complete_tv);
        Drawable pdDrawable = getResources().getDrawable(
                R.drawable.progressbar_loading);
        mLoadingProgressBar.setIndeterminateDrawable(pdDrawable);
        mLoadingProgressBar.setIndeterminate(true);

        //播放区域默认为屏幕宽度，高度按 16:9 计算
        ViewGroup.LayoutParams lp = mVideoWrapper.getLayoutParams();
        mScreenWidth = Screen.getScreenWidth(getContext());
        // A 1080-pixel-wide screen gives 1080 × 9 / 16 = 607 with integer division.
        mMinVideoHeight = mScreenWidth * 9 / 16;
        lp.height = mMinVideoHeight;
        lp.width = mScreenWidth;
        mVideoWrapper.setLayoutParams(lp);

        ViewGroup.LayoutParams centerAdParams = mWrapperCenterAd.getLayoutParams();
        // The pause advertisement box takes half the video height, and its width is 60% of that
        // height; with a 607-pixel video height it is 303 tall and 364 wide.
        centerAdParams.height = mMinVideoHeight / 2;
        centerAdParams.width = mMinVideoHeight * 6 / 10;
        mWrapperCenterAd.setLayoutParams(centerAdParams);

        mDanmaku.setOnClickListener(this);
        mTextViewPrompt.setOnClickListener(this);
        mZoomButton.setOnClickListener(this);
        mStopButton.setOnClickListener(this);
        mBigPlayerBtn.setOnClickListener(this);
        mHWDecodeBtn.setOnClickListener(this);
        mDefinitionBtn.setOnClickListener(this);
        mCenterAd.setOnClickListener(this);
        findViewById(R.id.iv_centerOff).setOnClickListener(this);
        findViewById(R.id.iv_playingAd_close).setOnClickListener(this);
        findViewById(R.id.playingAd).setOnClickListener(this);
        // One player instance lives as long as the view; play, pausePlay and cleanUp only start
        // and stop it.
        mLivePlayer = new TXLivePlayer(getContext());
        mLivePlayer.setPlayerView(mPlayerView);

        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                // Every player event is routed to setPlayEvent; network status reports are
                // ignored.
                setPlayEvent(event, param);
            }

            @Override
            public void onNetStatus(Bundle status) {

            }
        });

        // Lets the player tune its cache automatically between the bounds 1 and 5.
        TXLivePlayConfig config=new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);
        config.setMaxAutoAdjustCacheTime(5);
        config.setMinAutoAdjustCacheTime(1);
        mLivePlayer.setConfig(config);
    }

    /**
     * Maps player events to UI changes: begin hides the loader and may start the countdown,
     * loading shows the loader, end shows the completed state, and a reconnect warning stops and
     * schedules a retry.
     */
    private void setPlayEvent(int event, Bundle param) {
        switch (event) {
            case PLAY_EVT_PLAY_BEGIN:
                // A successful start cancels any reconnect still queued from an earlier warning.
                handler.removeMessages(UI_EVENT_RECONNECT);
                showLoadView(false);
                if(isNeedByTime()){
                    mTextViewPrompt.setVisibility(VISIBLE);
                    enablePlay(false);
                    // Playback controls are disabled while the countdown runs, and a zero delay
                    // makes the first tick run right away, so a 30-second allowance shows 29s
                    // almost as soon as playback begins.
                    handler.sendEmptyMessageDelayed(UI_EVENT_PLAY_TIME_FREE,0);
                }
                break;
            case PLAY_EVT_PLAY_PROGRESS:
                break;
            case PLAY_EVT_PLAY_END:
                playCompleted(null);
                break;
            case PLAY_EVT_PLAY_LOADING:
                showLoadView(true);
                break;
            case PLAY_WARNING_RECONNECT:
                // Stops and shows the completed message, then retries through play() after
                // RECONNECT_TIME unless a begin event cancels the retry first.
                playCompleted(null);
                handler.sendEmptyMessageDelayed(UI_EVENT_RECONNECT, RECONNECT_TIME);
                break;
            default:
                break;
        }
    }

    /**
     * Remaining free seconds, decremented once per 1000 ms tick; 0 means no limit applies, and a
     * negative value from a stored -1 means the allowance is already used up.
     */
    private int playTimeFree = 0;
    /**
     * May stay null; both places that notify it check for null first.
     */
    private FreePlayListener freePlayListener;
    /**
     * Returns true when the countdown must run, meaning an allowance is set and this pay_type
     * still requires payment or VIP status. For pay_type 2, either a paid item or a VIP user skips
     * the countdown; for pay_type 3 only VIP status counts and is_paid is ignored; every other
     * type plays freely.
     */
    private boolean isNeedByTime() {
        if(playTimeFree == 0){
            return false;
        }
        if (mInfo.pay_type == 1) {//1.buy  有时间但没钱的---->弹出提示
            return mInfo.is_paid!=1;
        }else if (mInfo.pay_type == 2) {//2.vip+buy  需要同时判断vip和付费
            if(mInfo.is_paid==1){//如果是付费的，不需要检查VIP
                return false;
            }
            return !VelvanorApplication.getApplication().isVipUser();//vip就不需要检查时间，否则检查
        } else if (mInfo.pay_type == 3) {//3.vip
            return !VelvanorApplication.getApplication().isVipUser();
        } else {//4.doesn't need to pay  free 正常播放
            return false;
        }
    }

    /**
     * Divides the speed by 8 before display, so an input of 800 shows 100 KB/s.
     */
    private void refreshLinkSpeed(int speed) {
        mLinkSpeed.setText(getContext().getString(R.string.living_link_speed)
                + (speed / 8) + " KB/s");
    }

    private void showLoadView(boolean load) {
        if (load) {
            mLoadingProgressBar.setVisibility(VISIBLE);
            // The loading text is reset each time the view is shown, replacing any other text it
            // held.
            mLoadingTextView.setText(R.string.loading_string);
            mLoadingView.setVisibility(VISIBLE);
        } else {
            mLoadingView.setVisibility(GONE);
        }
    }

    /**
     * Shows msg over the video; setPlayButtonState(false) also brings back the big play button and
     * fades in the control bar.
     */
    private void setPlayMsg(final String msg) {
        setPlayButtonState(false);
        mCompletedTextView.setVisibility(VISIBLE);
        mCompletedTextView.setText(msg);
    }

    /**
     * Stops the player and shows the cover image and a message; a null or empty msg falls back to
     * the generic completed text.
     */
    private void playCompleted(String msg) {
        mIsPlaying = false;
        cleanUp();
        mDetailPicImageView.setVisibility(VISIBLE);
        setPlayMsg((TextUtils.isEmpty(msg)) ? getContext().getString(
                R.string.living_playing_completed) : msg);
    }

    /**
     * Starts playback without touching playTimeFree, so any earlier countdown allowance stays as
     * it was. With null info, play() only shows a data error and the advertisement fields are
     * skipped, but SHOW_AD is still queued and returns early when it runs.
     */
    public void setRTMPInfo(LivingActivitiesListInfo info,boolean isWifi) {
        mInfo = info;
        if(!isWifi){
            Toast.makeText(getContext(),getResources().getString(R.string.living_wifi_prompt),Toast.LENGTH_SHORT).show();
        }
        play();
        if(mInfo!=null) {
            mCenterAd.setImagePath(mInfo.pause_ad_image);
            mImageViewPlayingAd.setImagePath(mInfo.play_ad_image);
            mTextViewTitle.setText(mInfo.play_ad_text);
            mTextViewDes.setText(mInfo.play_ad_pay_value);
        }
        // The first playing-advertisement check runs 2000 ms after playback is requested.
        handler.sendEmptyMessageDelayed(UI_EVENT_SHOW_AD,2000);
    }

    /**
     * A nonzero value stored for mInfo.id overrides timeFree. Example: a stored 20 beats timeFree
     * 60 and resumes the countdown at 20; a stored -1, written when an allowance ran out, makes
     * the first tick drop to -2 and end free play at once.
     */
    public void setRTMPInfo(LivingActivitiesListInfo info, boolean isWifi, int timeFree) {
        mInfo = info;
        int setTime = mInfo == null ? 0 : VelvanorPreferencesSetting.getInstance().getLivingFreePlayTimeSetting(mInfo.id);
        if(setTime != 0){
            playTimeFree = setTime;
        }else{
            playTimeFree = timeFree;
        }
        if(!isWifi){
            Toast.makeText(getContext(),getResources().getString(R.string.living_wifi_prompt),Toast.LENGTH_SHORT).show();
        }
        play();
        if(mInfo!=null) {
            mCenterAd.setImagePath(mInfo.pause_ad_image);
            mImageViewPlayingAd.setImagePath(mInfo.play_ad_image);
            mTextViewTitle.setText(mInfo.play_ad_text);
            mTextViewDes.setText(mInfo.play_ad_pay_value);
        }
        handler.sendEmptyMessageDelayed(UI_EVENT_SHOW_AD,2000);
    }

    /**
     * Clears the cover image's drawable while leaving it visible, and hides the big play button
     * and the completed message.
     */
    private void resetPlayState() {
        mDetailPicImageView.setVisibility(VISIBLE);
        mBigPlayerBtn.setVisibility(View.GONE);
        mDetailPicImageView.setImageDrawable(null);
        mCompletedTextView.setVisibility(View.GONE);
    }

    /**
     * Stops the player and returns the overlays to their idle state; playCompleted and
     * onDetachedFromWindow reuse it.
     */
    public void cleanUp() {
        mIsPlaying = false;
        mLivePlayer.stopPlay(true);
        resetPlayState();
    }

    /**
     * Intended as the last call on this view: it stops playback, destroys the video surface,
     * cancels every message code used on handler and releases the comment view.
     */
    public void onDestroy() {
        pausePlay(false);
        cleanUp();
        mPlayerView.onDestroy();
        handler.removeMessages(UI_EVENT_SHOW_AD);
        handler.removeMessages(UI_EVENT_RECONNECT);
        handler.removeMessages(UI_EVENT_PLAY_TIME_FREE);
        handler.removeMessages(UI_EVENT_HIDE_PLAYING_AD);
        if (null != mDanmakuView) {
            mDanmakuView.release();
            // Nulling the field makes addDanmaku, onPause and onResume skip the released view.
            mDanmakuView = null;
        }
    }

    /**
     * true hides the big button; false shows it with the play icon, hides the loading view and
     * fades the control bar in.
     */
    private void setPlayButtonState(boolean playing) {
        if (playing) {
            mBigPlayerBtn.setImageResource(R.drawable.pause_btn_style);
            mBigPlayerBtn.setVisibility(View.GONE);
        } else {
            mBigPlayerBtn.setImageResource(R.drawable.play_btn_style);
            mBigPlayerBtn.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            showControlBar(true);
        }
    }

    /**
     * Requires mInfo; without it only a data-error toast is shown and nothing else changes.
     */
    public void play() {
        if (null == mInfo) {
            VelvanorToast.makeText(getContext(), R.string.data_error);
            return;
        }
        //先暂停背景音乐
        VelvanorApplication.getApplication().getPlayerEngineInterface().pause();
        mIsPlaying = true;
        showLoadView(true);
        // resetPlayState makes the cover visible, so it is hidden again a few steps later; keep
        // that order or the cover stays over the video.
        resetPlayState();
        setPlayButtonState(true);
        mDetailPicImageView.setVisibility(View.GONE);
        mLivePlayer.setAutoPlay(true);
        // If every URL is empty, playback is marked finished with the no-stream text, and the
        // loading view that was just shown is hidden again.
        if (!playUrl()) {
            VelvanorToast.makeText(getContext(), R.string.living_playing_completed);
            playCompleted(getResources().getString(R.string.living_null));
            showLoadView(false);
            return;
        }
        // Re-arms the 6000 ms timer so the control bar fades out after a fresh start.
        mHandler.removeMessages(UI_EVENT_HIDE_CONTROL_BAR);
        mHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_CONTROL_BAR, 6000);
    }

    /**
     * Tries RTMP URLs 3, 2 and 1, then FLV URLs 3, 2 and 1, and starts the first non-empty one
     * with its matching play type. Example: with only rtmpUrl_1 and flvUrl_3 set, rtmpUrl_1 wins.
     * Returns false when all six are empty.
     */
    private boolean playUrl() {
        if (!TextUtils.isEmpty(mInfo.rtmpUrl_3)) {
            mLivePlayer.startPlay(mInfo.rtmpUrl_3, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        } else if (!TextUtils.isEmpty(mInfo.rtmpUrl_2)) {
            mLivePlayer.startPlay(mInfo.rtmpUrl_2, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        } else if (!TextUtils.isEmpty(mInfo.rtmpUrl_1)) {
            mLivePlayer.startPlay(mInfo.rtmpUrl_1, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        } else if (!TextUtils.isEmpty(mInfo.flvUrl_3)) {
            mLivePlayer.startPlay(mInfo.flvUrl_3, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        } else if (!TextUtils.isEmpty(mInfo.flvUrl_2)) {
            mLivePlayer.startPlay(mInfo.flvUrl_2, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        } else if (!TextUtils.isEmpty(mInfo.flvUrl_1)) {
            mLivePlayer.startPlay(mInfo.flvUrl_1, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Fades the bar over 400 ms and changes its visibility only when the fade ends, so a bar being
     * hidden stays on screen until then.
     */
    private void showControlBar(final boolean show) {
        Animation animation;
        if (show) {
            animation = new AlphaAnimation(0, 1);
        } else {
            animation = new AlphaAnimation(1, 0);
        }

        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mControlbar.setVisibility(show ? VISIBLE : GONE);
            }
        });
        mControlbar.startAnimation(animation);

        // On hide, the title fades out only while the player reports playing, so a stopped stream
        // keeps its title visible. On show, the title returns and the 6000 ms auto-hide is
        // re-armed.
        if (!show) {
            if (mLivePlayer.isPlaying()) {
                showTitleView(false);
            }
            return;
        } else {
            showTitleView(true);
            mHandler.removeMessages(UI_EVENT_HIDE_CONTROL_BAR);
            mHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_CONTROL_BAR, 6000);
        }

    }

    /**
     * Supplies an outside view that fades in and out along with the control bar.
     */
    public void setTitleView(View titleView) {
        mTitleView = titleView;
    }

    /**
     * Does nothing until setTitleView has supplied a view.
     */
    private void showTitleView(final boolean show) {
        if (null == mTitleView) {
            return;
        }
        Animation animation;

        if (show) {
            animation = new AlphaAnimation(0, 1);
        } else {
            animation = new AlphaAnimation(1, 0);
        }

        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTitleView.setVisibility(show ? VISIBLE : GONE);
            }
        });
        mTitleView.startAnimation(animation);
    }
    /**
     * Enables or disables the big play button and the stop button together; the countdown disables
     * both when playback begins.
     */
    public void enablePlay(boolean enable){
        mBigPlayerBtn.setEnabled(enable);
        mStopButton.setEnabled(enable);
    }

    /**
     * Reads the stop button's state, which enablePlay always sets together with the big play
     * button.
     */
    public boolean isPlayEnable(){
        return mStopButton.isEnabled();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_view:
            case R.id.tx_living_holder:
                clickVideoView();
                break;
            case R.id.iv_centerOff:
                mWrapperCenterAd.setVisibility(GONE);
                break;
            case R.id.iv_centerAd:
                WebData webData = new WebData();
                // Both advertisement clicks read mInfo, so they need setRTMPInfo to have supplied
                // non-null info.
                webData.webUrl = mInfo.pause_ad_url;
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("WebData", webData);
                getContext().startActivity(intent);
                break;
            case R.id.iv_playingAd_close:
                mWrapperPlayingAd.setVisibility(GONE);
                // Cancels the pending auto-hide so it can't act on a later showing of the
                // advertisement.
                handler.removeMessages(UI_EVENT_HIDE_PLAYING_AD);
                break;
            case R.id.playingAd:
                WebData wd = new WebData();
                wd.webUrl = mInfo.play_ad_url;
                Intent playingIntent = new Intent(getContext(), WebActivity.class);
                playingIntent.putExtra("WebData",
                        wd);
                getContext().startActivity(playingIntent);
                break;
            case R.id.tv_living_prompt:
                if(freePlayListener!=null){
                    // false tells the listener the user tapped the prompt; true is sent instead
                    // when the countdown runs out.
                    freePlayListener.onPlayFreePay(false);
                }
                break;
            case R.id.tx_living_stop://暂停/播放
                // Decides from the player's own playing state rather than mIsPlaying.
                if (mLivePlayer.isPlaying()) {
                    pausePlay(false);
                } else {
                    resumePlay();
                }
                break;
            case R.id.tx_living_big_player_btn:
                play();
                break;
            case R.id.tx_living_zoom_btn://放大缩小
                clickZoom();
                break;
            case R.id.tx_living_hw_decode://硬解切换
                setHWDecode();
                break;
            case R.id.tx_living_danmaku:
                setDanmaku();
                break;
        }

    }

    /**
     * Restarts playback from the beginning through play() and hides the pause advertisement.
     */
    public void resumePlay(){
        setVisibility(View.VISIBLE);
        mStopButton.setImageResource(R.drawable.living_pause);
        play();
        mWrapperCenterAd.setVisibility(View.GONE);
    }

    /**
     * gone set to true hides the whole view. Unlike cleanUp, this calls stopPlay(false) and leaves
     * the cover and message views alone; the pause advertisement appears only when an image path
     * is set.
     */
    public void pausePlay(boolean gone){
        mIsPlaying = false;
        setVisibility(gone? GONE : VISIBLE);
        mStopButton.setImageResource(R.drawable.living_play);
        mLivePlayer.stopPlay(false);
        if (mInfo!=null&&!TextUtils.isEmpty(mInfo.pause_ad_image)){
            mWrapperCenterAd.setVisibility(VISIBLE);
        }else {
            mWrapperCenterAd.setVisibility(GONE);
        }
    }

    /**
     * Flips the comment overlay, switches the button label between its two texts, and shows or
     * hides the comment view to match.
     */
    private void setDanmaku() {
        mDanmakuEnabled = (!mDanmakuEnabled);
        mDanmaku.setText(mDanmakuEnabled ? "关" : "弹");
        if (mDanmakuEnabled) {
            mDanmakuView.show();
        } else {
            mDanmakuView.hide();
        }
    }

    /**
     * A running stream is stopped, switched and restarted through playUrl rather than play, so the
     * overlays, loading view and control-bar timer keep their state. The icon goes to full alpha
     * 255 when enabled and back to 100 when off.
     */
    private void setHWDecode() {
        mIsHWDecode = !mIsHWDecode;
        if (mIsPlaying) {
            mLivePlayer.stopPlay(true);
        }
        mHWDecodeBtn.getDrawable().setAlpha(mIsHWDecode ? 255 : 100);
        mLivePlayer.enableHardwareDecode(mIsHWDecode);
        VelvanorToast.makeText(getContext(),
                (mIsHWDecode) ? R.string.living_hw_decode_enabled
                        : R.string.living_hw_decode_disabled);
        if (mIsPlaying) {
            playUrl();
        }
    }

    /**
     * Toggles between the two layouts based on mCurrentScape; any other value does nothing.
     */
    private void clickZoom() {
        VelvanorLog.e("111", "current scape = " + mCurrentScape);
        switch (mCurrentScape) {
            case MIN_SIZE:
                setMaxSize();
                break;
            case MAX_SIZE:
                setMinSize();
                break;
        }
    }

    public boolean isLandscape() {
        return mCurrentScape == MAX_SIZE;
    }

    /**
     * The listener may veto the resize: when it returns false, the layout stays small and
     * mCurrentScape is unchanged. A null listener always allows it.
     */
    public void setMaxSize() {
        if (mVideoViewListener == null || mVideoViewListener.onSizeChanged(this, true)) {
            mCurrentScape = MAX_SIZE;
            ViewGroup.LayoutParams lp = mVideoWrapper.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // In the enlarged layout the width fills the parent and the
            // height is the portrait screen width. On a 1080-pixel screen the height becomes 1080.
            lp.height = mScreenWidth;
            mVideoWrapper.setLayoutParams(lp);
            mZoomButton.setBackgroundResource(R.drawable.living_smallscreen);

            ViewGroup.LayoutParams centerAdParams = mWrapperCenterAd.getLayoutParams();
            // The pause advertisement keeps the same half-height and 60% ratios, now based on the
            // screen width; a 1080-pixel width gives 540 by 648.
            centerAdParams.height = mScreenWidth / 2;
            centerAdParams.width = mScreenWidth * 6 / 10;
            mWrapperCenterAd.setLayoutParams(centerAdParams);
        }
        // Runs even when the resize was vetoed. With no advertisement cycle, the playing
        // advertisement appears 2 s after entering full size and hides after play_ad_hide_time
        // milliseconds; mInfo must be non-null here.
        if (mInfo.play_ad_show_cycle_time <= 0 && isPlaying()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //不是循环展现关闭后展现的话，就在两秒后显示广告
                    mWrapperPlayingAd.setVisibility(VISIBLE);
                    handler.sendEmptyMessageDelayed(UI_EVENT_HIDE_PLAYING_AD, mInfo.play_ad_hide_time);
                }
            }, 2000);

        }

    }

    /**
     * Restores the 16:9 small layout unless the listener vetoes it, and always hides the playing
     * advertisement afterwards.
     */
    public void setMinSize() {
        if (mVideoViewListener == null || mVideoViewListener.onSizeChanged(this, false)) {
            mCurrentScape = MIN_SIZE;
            ViewGroup.LayoutParams lp = mVideoWrapper.getLayoutParams();
            lp.width = mScreenWidth;
            lp.height = mMinVideoHeight;
            mVideoWrapper.setLayoutParams(lp);
            mZoomButton.setBackgroundResource(R.drawable.living_fullscreen);

            //设置小的广告
            ViewGroup.LayoutParams centerAdParams = mWrapperCenterAd.getLayoutParams();
            centerAdParams.height = mMinVideoHeight / 2;
            centerAdParams.width = mMinVideoHeight * 6 / 10;
            mWrapperCenterAd.setLayoutParams(centerAdParams);

        }
        //先清除广告队列，小窗口时不显示广告
        mHandler.removeCallbacks(null);
        // The playing advertisement is hidden and its pending auto-hide dropped whether or not the
        // listener allowed the resize.
        mWrapperPlayingAd.setVisibility(GONE);
        handler.removeMessages(UI_EVENT_HIDE_PLAYING_AD);
    }

    /**
     * Returns this view's flag, not the player's own state.
     */
    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Taps are ignored while the control bar still has an animation attached, so a fade can't be
     * reversed halfway through.
     */
    private void clickVideoView() {
        if (mControlbar.getAnimation() == null) {
            showControlBar(mControlbar.getVisibility() != VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops playback when the view leaves the window; queued handler messages are left in
        // place.
        cleanUp();
        super.onDetachedFromWindow();
    }

    /**
     * UI_EVENT_HIDE_CONTROL_BAR is queued 6000 ms after play() or after the control bar is shown,
     * so the bar fades out on its own. UI_EVENT_HIDE_VOICE is queued 2000 ms after each volume
     * change.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UI_EVENT_HIDE_CONTROL_BAR:
                showControlBar(false);
                break;
            case UI_EVENT_HIDE_VOICE:
                mWrapperVoice.setVisibility(GONE);
                break;
        }
    }

    /**
     * Setting is_paid makes isNeedByTime false for pay types 1 and 2, so the next tick hides the
     * prompt and ends the countdown. For pay type 3 the countdown keeps running because is_paid
     * isn't checked there. Needs mInfo to be non-null.
     */
    public void hideFreePlayPrompt() {
        mInfo.is_paid = 1;
        mTextViewPrompt.setVisibility(GONE);
    }

    public void setFreePlayListener(FreePlayListener freePlayListener) {
        this.freePlayListener = freePlayListener;
    }

    /**
     * This second handler carries the other UI_EVENT_* codes. mHandler carries only
     * UI_EVENT_HIDE_CONTROL_BAR and UI_EVENT_HIDE_VOICE, so the two sets of codes never share a
     * queue.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UI_EVENT_RECONNECT:
                    // Restarts through play(), which resets the overlays and picks the URL again.
                    play();
                    break;
                case UI_EVENT_SHOW_AD:  //展现播放广告
                    if(mInfo == null){
                        break;
                    }
                    // The playing advertisement is shown only in the full-size layout; in the
                    // small layout this tick only reschedules.
                    if(mCurrentScape == MAX_SIZE){
                        mWrapperPlayingAd.setVisibility(VISIBLE);
                        handler.sendEmptyMessageDelayed(UI_EVENT_HIDE_PLAYING_AD, mInfo.play_ad_hide_time);
                    }
                    handler.removeMessages(UI_EVENT_SHOW_AD);
                    // The cycle time is in seconds: a value of 30 re-queues the message after
                    // 30000 ms. A value of 0 or less shows the advertisement at most once here,
                    // and setMaxSize handles later showings.
                    if(mInfo.play_ad_show_cycle_time > 0){
                        handler.sendEmptyMessageDelayed(UI_EVENT_SHOW_AD, mInfo.play_ad_show_cycle_time*1000);
                    }
                    break;
                case UI_EVENT_HIDE_PLAYING_AD:
                    mWrapperPlayingAd.setVisibility(GONE);
                    break;
                case UI_EVENT_PLAY_TIME_FREE:
                    // Any duplicate tick is removed first, so only one countdown chain runs at a
                    // time.
                    handler.removeMessages(UI_EVENT_PLAY_TIME_FREE);
                    // Stops quietly once payment or VIP status no longer requires the countdown,
                    // or when playTimeFree is 0.
                    if(!isNeedByTime()){
                        mTextViewPrompt.setVisibility(GONE);
                        return;
                    }
                    // Example: from 3, the ticks show 2s and 1s, and the third tick reaches 0 and
                    // shows the end text without scheduling another tick.
                    playTimeFree--;
                    if(playTimeFree<=0){
                        mTextViewPrompt.setText(getResources().getString(R.string.living_free_play_end));
                        // Storing -1 makes a later setRTMPInfo with a time limit for the same id
                        // start with the allowance already used up.
                        VelvanorPreferencesSetting.getInstance().setLivingFreePlayTimeSetting(mInfo.id, -1);
                        if(freePlayListener!=null){
                            freePlayListener.onPlayFreePay(true);
                        }
                    }else{
                        // Progress is saved only at multiples of 10. Counting down from 25, the
                        // values 20 and 10 are stored, so a restart can resume up to 9 seconds
                        // above the true remainder.
                        if(playTimeFree%10 == 0){
                            VelvanorPreferencesSetting.getInstance().setLivingFreePlayTimeSetting(mInfo.id, playTimeFree);
                        }
                        mTextViewPrompt.setText(getResources().getString(R.string.living_free_play)+playTimeFree+"s");
                        handler.sendEmptyMessageDelayed(UI_EVENT_PLAY_TIME_FREE,1000);
                    }
                    break;
            }
        }
    };
    public interface FreePlayListener {
        void onPlayFreePay(boolean enable);
    }

    /**
     * Returns true when it handled back by shrinking from full size; otherwise the caller should
     * handle it.
     */
    public boolean onKeyBack() {
        if (isLandscape()) {
            setMinSize();
            return true;
        } else {
            return false;
        }
    }

    public void setVideoViewListener(VideoViewListener listener) {
        mVideoViewListener = listener;
    }

    /**
     * 设置弹幕
     */
    private void initDanmakuView() {
        // Configures the comment overlay: at most 8 scrolling lines, overlap prevention for
        // scrolling and top-fixed comments, and a 1.2 speed and text scale.
        mDanmakuContext = DanmakuContext.create();

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 8); // 滚动弹幕最大显示8行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        // The spanned cache stuffer is what lets spannable text, such as the image-and-text built
        // by createSpannable, be drawn.
        mDanmakuContext.setDanmakuStyle(2, 10) //设置描边样式
                .setDuplicateMergingEnabled(false) //设置是否启用合并重复弹幕
                .setScrollSpeedFactor(1.2f)  //设置弹幕滚动速度系数,只对滚动弹幕有效
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), null)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair); //设置防弹幕重叠，null为允许重叠

        mParser = new AcFunDanmakuParser();
        // Preparing with the parser and context leads to the prepared callback below, which starts
        // drawing.
        mDanmakuView.prepare(mParser, mDanmakuContext);
        mDanmakuView.enableDanmakuDrawingCache(true);
        if (null != mDanmakuView) {
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                    Log.d("弹幕文本", "danmakuShown text=" + danmaku.text);
                }

                @Override
                public void prepared() {
                    mDanmakuView.start();
                }
            });
        }
    }

    /**
     * 添加播放时候的弹幕
     */
    public void addDanmaku(String danMuText) {
        // 创建一条弹幕数据
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // Returns quietly once onDestroy has released the view.
        if (null == danmaku || null == mDanmakuView) {
            return;
        } else {
            danmaku.text = danMuText;
            danmaku.padding = 5;
            danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
            danmaku.isLive = true;
            // Scheduled 1200 ms ahead of the view's current time, so the comment enters shortly
            // after it is added.
            danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
            // Size scales with screen density: at density 3.0 the text size is 20 × 2.4 = 48.
            danmaku.textSize = (20) * (mParser.getDisplayer().getDensity() - 0.6f);
            danmaku.textColor = getRandomColor();
            mDanmakuView.addDanmaku(danmaku);
        }

    }

    /**
     * Loads a fixed remote image as a bitmap and, once it is ready, adds a priority-1 scrolling
     * comment showing the image at 100 by 100 pixels followed by field.
     */
    private void addDanmaKuShowTextAndImage(final String name, final String field) {
        Glide.with(getContext()).load("http://d.hiphotos.baidu.com/image/h%3D300/sign=2beb2a22b53eb1355bc7b1bb961ca8cb/7a899e510fb30f24e946eac9c195d143ac4b031f.jpg").asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable drawable = new BitmapDrawable(resource);
                BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
                drawable.setBounds(0, 0, 100, 100);
                danmaku.text = createSpannable(drawable, field);
                danmaku.padding = 20;
                danmaku.priority = 1;
                danmaku.isLive = true;
                danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
                // 15 × (density − 0.6), so density 2.0 gives 21.
                danmaku.textSize = (15) * (mParser.getDisplayer().getDensity() - 0.6f);
                danmaku.textColor = getRandomColor();
                mDanmakuView.addDanmaku(danmaku);
            }
        });

    }


    /**
     * The six placeholder characters carry the image span, so the drawable replaces them on
     * screen. field is appended after them, and a background color span then covers the whole
     * string, image included.
     */
    private SpannableStringBuilder createSpannable(Drawable drawable, String field) {
        String text = "bitmap";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        CenterImageSpan span = new CenterImageSpan(drawable);
        spannableStringBuilder.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(field);
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }


    /**
     * Pauses comments only once the view is prepared; after onDestroy the null field makes this do
     * nothing.
     */
    protected void onPause() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    /**
     * Resumes only a prepared view that is actually paused.
     */
    protected void onResume() {
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    /**
     * Math.random() × 10 gives 0 to 9, taken modulo 7. Red, yellow and blue each come from two of
     * the ten values (0/7, 1/8, 2/9) and the other four colors from one each, so the first three
     * are twice as likely.
     */
    private int getRandomColor() {
        int[] color = {
                Color.RED,
                Color.YELLOW,
                Color.BLUE,
                Color.GREEN,
                Color.CYAN,
                Color.BLACK,
                Color.DKGRAY,

        };
        int index = (int) (Math.random() * 10);
        return color[index % color.length];
    }

    /**
     * Returning false vetoes the resize in setMaxSize or setMinSize.
     */
    public interface VideoViewListener {
        /**
         * @param isMax 是否放大
         */
        boolean onSizeChanged(TXLivingView view, boolean isMax);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector takes every touch; onDown returning true keeps the rest of each
        // gesture coming to it.
        return mGestureDetector.onTouchEvent(event);
    }

    private void setGestureDetector() {
        mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clickVideoView();
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only drags that start more than 500 pixels from the left edge change the volume.
                // Direction compares the start point with the current point, not the last move, so
                // each scroll callback steps the volume once while the finger stays above or below
                // where it started; a difference of exactly 0.5 changes nothing.
                if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5 && e1.getX() > 500) {
                    setAudio(1);
                }
                if (e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY) > 0.5 && e1.getX() > 500) {
                    setAudio(-1);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * The 2000 ms hide timer is re-armed before the range check, so a step past 0 or max still
     * reschedules hiding the panel. Example: 7 of 15 becomes 8 and shows 8 × 100 / 15 = 53%.
     */
    private void setAudio(int direction) {
        mHandler.removeMessages(UI_EVENT_HIDE_VOICE);
        mHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_VOICE, 2000);
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        VelvanorLog.e("audio:" + current + "   " + max);
        current = current + direction;
        if (current < 0 || current > max) {
            return;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                current, AudioManager.FLAG_PLAY_SOUND);
        mWrapperVoice.setVisibility(VISIBLE);
        ((TextView) findViewById(R.id.tv_living_voice)).setText((current * 100 / max) + "%");
        if (current == 0) {
            ((ImageView) findViewById(R.id.iv_living_voice)).setBackgroundResource(R.drawable.ic_voice_off);
        } else {
            ((ImageView) findViewById(R.id.iv_living_voice)).setBackgroundResource(R.drawable.ic_voice_on);
        }
    }

}
