// Stand-in for the Tencent live player SDK's TXLivePlayer: decodes nothing and draws nothing; startPlay reports play-begin (2004) to its listener on the main thread, stopPlay stops quietly.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    // Event code of "play begins", as the callers read it.
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private boolean playing;
    // Bumped on each start/stop so that a pending begin event of a stopped play is dropped.
    private int session;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    /** Returns 0 when started, -1 for an empty address. */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        playing = true;
        final int current = ++session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == session && playing && listener != null) {
                    listener.onPlayEvent(PLAY_EVT_PLAY_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        session++;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }
}
