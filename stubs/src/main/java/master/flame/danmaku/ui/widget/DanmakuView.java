// Stand-in for DanmakuFlameMaster's DanmakuView (comment overlay): keeps the added comments and its clock, draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private final List<BaseDanmaku> danmakus = new ArrayList<BaseDanmaku>();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean paused;
    // Overlay clock: time run while started and not paused.
    private long startedAt = -1;
    private long runTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Ready at once; the callback's prepared() runs on the main thread. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        prepared = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        runTime = 0;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        if (!paused && startedAt >= 0) {
            runTime += SystemClock.uptimeMillis() - startedAt;
            startedAt = -1;
        }
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        if (paused) {
            paused = false;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public long getCurrentTime() {
        return runTime + (startedAt >= 0 ? SystemClock.uptimeMillis() - startedAt : 0);
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item != null) {
            danmakus.add(item);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void release() {
        danmakus.clear();
        prepared = false;
        startedAt = -1;
        callback = null;
    }
}
