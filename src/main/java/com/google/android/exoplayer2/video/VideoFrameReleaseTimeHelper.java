package com.google.android.exoplayer2.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.WindowManager;

/**
 * Calculates release times for frames being rendered, optionally snapping them to the display's VSYNC.
 */
@TargetApi(16)
public final class VideoFrameReleaseTimeHelper {

    /**
     * When vsyncEnabled is false the constructor leaves vsyncSampler null and vsyncDurationNs and
     * vsyncOffsetNs at -1, so every VSYNC step below is skipped.
     */
    private final boolean vsyncEnabled;
    /**
     * One sampler serves every instance; its thread starts when the first instance with VSYNC
     * enabled is constructed.
     */
    private final VSyncSampler vsyncSampler;
    private final long vsyncDurationNs;
    private final long vsyncOffsetNs;

    /**
     * False after enable(), so the next adjustReleaseTime always re-anchors the sync point.
     */
    private boolean synced;
    private long framesSinceSync;
    /**
     * syncSourceTimeNs (media clock) and syncSystemTimeNs (system clock) are the same moment, the
     * frame that last reset sync.
     */
    private long syncSourceTimeNs;
    private long syncSystemTimeNs;
    /**
     * Smoothed media-clock time from the last call, before mapping and snapping; it becomes
     * lastReleaseTimeNs only when a new frame arrives.
     */
    private long pendingReleaseTimeNs;

    /**
     * In microseconds, as passed in; used only to spot repeated calls for one frame.
     */
    private long lastSourceTime;
    private long lastReleaseTimeNs;

    /**
     * Constructs an instance without VSYNC adjustment.
     */
    public VideoFrameReleaseTimeHelper() {
        // The -1 refresh rate is never divided by, because VSYNC adjustment is off here.
        this(-1, false);
    }

    /**
     * Constructs an instance using the default display's refresh rate.
     */
    public VideoFrameReleaseTimeHelper(Context context) {
        // The refresh rate is read once, here; a later change of display rate is not seen.
        this(getDefaultDisplayRefreshRate(context), true);
    }

    private VideoFrameReleaseTimeHelper(double refreshRate, boolean vsyncEnabled) {
        this.vsyncEnabled = vsyncEnabled;
        if (vsyncEnabled) {
            vsyncSampler = VSyncSampler.getInstance();
            // vsyncDurationNs is the VSYNC period in ns. At 60 Hz it is 1,000,000,000 / 60 = 16,666,666,
            // and vsyncOffsetNs is 80% of that, 13,333,332.
            vsyncDurationNs = (long) (1000000000 / refreshRate);
            vsyncOffsetNs = (vsyncDurationNs * 80L) / 100;
        } else {
            vsyncSampler = null;
            vsyncDurationNs = -1;
            vsyncOffsetNs = -1;
        }
    }

    /**
     * Clears the sync state and starts VSYNC sampling.
     */
    public void enable() {
        // Forces a re-anchor, so frames from before the last disable are never averaged in.
        synced = false;
        if (vsyncEnabled) {
            // Each enable adds one observer to the shared count, so enable and disable calls must
            // pair up for sampling to stop.
            vsyncSampler.addObserver();
        }
    }

    /**
     * Stops VSYNC sampling.
     */
    public void disable() {
        if (vsyncEnabled) {
            vsyncSampler.removeObserver();
        }
    }

    /**
     * Called whenever the sync state is reset.
     */
    protected void onSynced() {
        // Do nothing.
    }

    /**
     * Given the media time of a frame about to be released, returns the system time at which it
     * should be released.
     */
    public long adjustReleaseTime(long nextSourceTime, long nextSystemTime) {
        // Source time arrives in microseconds and is scaled to ns, so 33,000 becomes 33,000,000.
        long nextSourceTimeNs = nextSourceTime * 1000;
        // nextReleaseTime is on the media clock; nextSystemTimeNs is the same moment on the system
        // clock and is what gets returned.
        long nextReleaseTime;
        long nextSystemTimeNs;
        if (synced) {
            // Only a new source time counts as a new frame. A repeated call with the same time
            // keeps framesSinceSync and the base release time lastReleaseTimeNs.
            if (nextSourceTime != lastSourceTime) {
                framesSinceSync++;
                lastReleaseTimeNs = pendingReleaseTimeNs;
            }
            long frameCount = framesSinceSync;
            // Averaging starts only after 6 frames since the last sync. Before that, a single
            // frame's jitter would skew the estimate.
            if (frameCount >= 6) {
                // For example, 120,000,000 ns of media time after the sync point over 6 frames
                // gives 20,000,000 ns per frame.
                long averageTimeSinceSync = (nextSourceTimeNs - syncSourceTimeNs) / frameCount;
                // Stepping from the previous release rather than the raw source time evens out
                // irregular timestamps.
                nextReleaseTime = lastReleaseTimeNs + averageTimeSinceSync;
                if (isDriftTooLarge(nextReleaseTime, nextSystemTime)) {
                    // On drift the raw times are used, and the reset below re-anchors on this
                    // frame.
                    synced = false;
                    nextSystemTimeNs = nextSystemTime;
                    nextReleaseTime = nextSourceTimeNs;
                } else {
                    // This maps the smoothed release time back onto the system clock using the
                    // anchor pair (syncSourceTimeNs, syncSystemTimeNs).
                    nextSystemTimeNs = syncSystemTimeNs + nextReleaseTime - syncSourceTimeNs;
                }
            } else {
                // Assume the media and system clocks to be running in parallel.
                if (isDriftTooLarge(nextSourceTimeNs, nextSystemTime)) {
                    synced = false;
                }
                nextSystemTimeNs = nextSystemTime;
                nextReleaseTime = nextSourceTimeNs;
            }
        } else {
            nextSystemTimeNs = nextSystemTime;
            nextReleaseTime = nextSourceTimeNs;
        }
        // The sync point is reset after any drift, and on the first call. Both clocks are
        // re-anchored and the frame count restarts at 0.
        if (!synced) {
            syncSourceTimeNs = nextSourceTimeNs;
            // nextSystemTime is taken as ns, unlike nextSourceTime, which arrives in microseconds.
            syncSystemTimeNs = nextSystemTime;
            framesSinceSync = 0;
            synced = true;
            // Runs on every re-anchor, the first call after enable included.
            onSynced();
        }
        lastSourceTime = nextSourceTime;
        // Stored before snapping, so the averaging never sees VSYNC-aligned values.
        pendingReleaseTimeNs = nextReleaseTime;
        // A sample of 0 means no VSYNC has been seen yet, or sampling was stopped. The time is
        // returned without snapping.
        if (vsyncSampler == null || vsyncSampler.sampledVsyncTimeNs == 0) {
            return nextSystemTimeNs;
        }
        // Find the timestamp of the closest VSYNC. This is the time where the frame should be released.
        long snappedTimeNs = closestVsync(nextSystemTimeNs, vsyncSampler.sampledVsyncTimeNs, vsyncDurationNs);
        // Releasing vsyncOffsetNs before the VSYNC leaves 20% of a period as margin.
        return snappedTimeNs - vsyncOffsetNs;
    }

    /**
     * Both times are measured from the anchor pair. If media time has moved 100 ms and system time
     * 125 ms, the 25 ms gap forces a resync.
     */
    private boolean isDriftTooLarge(long releaseTime, long systemTime) {
        long elapsedFrameTime = releaseTime - syncSourceTimeNs;
        long elapsedSystemTime = systemTime - syncSystemTimeNs;
        // Drift between the two clocks of more than 20,000,000 ns (20 ms) forces a resync.
        return Math.abs(elapsedSystemTime - elapsedFrameTime) > 20000000;
    }

    private static float getDefaultDisplayRefreshRate(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRefreshRate();
    }

    /**
     * Snaps timeNs to the nearest point of a grid anchored at referenceTimeNs, and a tie goes to
     * the lower point. With reference 0, grid 16 and time 40, the candidates are 32 and 48; both
     * are 8 away, so 32 is returned. Division truncates toward zero, so the <= branch also covers
     * times before the reference.
     */
    private static long closestVsync(long timeNs, long referenceTimeNs, long gridSizeNs) {
        long offsetFromReferenceNs = timeNs - referenceTimeNs;
        long gridOffsets = offsetFromReferenceNs / gridSizeNs;

        long upperTimeNs = referenceTimeNs + (gridOffsets * gridSizeNs);

        long lowerTimeNs;
        // With reference 100, grid 16 and time 90, the offset -10 truncates to 0, giving upper 100
        // and lower 84. 84 is 6 away and 100 is 10 away, so 84 wins.
        if (timeNs <= upperTimeNs) {
            lowerTimeNs = upperTimeNs - gridSizeNs;
        } else {
            lowerTimeNs = upperTimeNs;
            upperTimeNs = upperTimeNs + gridSizeNs;
        }

        return (upperTimeNs - timeNs) >= (timeNs - lowerTimeNs) ? lowerTimeNs : upperTimeNs;
    }

    /**
     * Shared sampler. All Choreographer calls run on its own handler thread through messages 0
     * (init), 1 (start) and 2 (stop), so they stay on the thread whose looper the Choreographer
     * was obtained on.
     */
    private static final class VSyncSampler implements Handler.Callback, Choreographer.FrameCallback {

        /**
         * Created when VSyncSampler is first used, which starts the handler thread.
         */
        private static final VSyncSampler INSTANCE = new VSyncSampler();

        /**
         * Written on the handler thread and read by any caller, hence volatile.
         */
        public volatile long sampledVsyncTimeNs;

        /**
         * Read and written only on the handler thread.
         */
        private Choreographer choreographer;
        /**
         * Changed only by messages on the handler thread, which run one at a time in order, so
         * updates never race.
         */
        private int observerCount;
        private final Handler handler;
        private final HandlerThread choreographerOwnerThread = new HandlerThread("ChoreographerOwner:Handler");

        public static VSyncSampler getInstance() {
            return INSTANCE;
        }

        private VSyncSampler() {
            choreographerOwnerThread.start();
            // Passing this routes every message to handleMessage on the new thread.
            handler = new Handler(choreographerOwnerThread.getLooper(), this);
            // Message 0 is queued first, so choreographer is set before any start or stop message is handled.
            handler.sendEmptyMessage(0);
        }

        public void addObserver() {
            // Returns at once; the count changes later on the handler thread, in send order.
            handler.sendEmptyMessage(1);
        }

        public void removeObserver() {
            handler.sendEmptyMessage(2);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // frameTimeNanos uses the System.nanoTime base, so callers' system times must use the
            // same base for snapping to line up.
            sampledVsyncTimeNs = frameTimeNanos;
            // Sample the next frame again after a delay.
            choreographer.postFrameCallbackDelayed(this, 500);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    createChoreographerInstanceInternal();
                    return true;
                case 1:
                    addObserverInternal();
                    return true;
                case 2:
                    removeObserverInternal();
                    return true;
            }
            // Other messages fall through to the Handler's own handling.
            return false;
        }

        private void createChoreographerInstanceInternal() {
            // Choreographer.getInstance binds to the calling thread's looper, which is why this
            // runs as message 0 on the handler thread.
            choreographer = Choreographer.getInstance();
        }

        private void addObserverInternal() {
            // observerCount counts active users. Only the first start posts the callback, and only the
            // last stop removes it and clears the sample.
            observerCount++;
            if (observerCount == 1) {
                choreographer.postFrameCallback(this);
            }
        }

        private void removeObserverInternal() {
            observerCount--;
            if (observerCount == 0) {
                choreographer.removeFrameCallback(this);
                sampledVsyncTimeNs = 0;
            }
        }
    }
}
