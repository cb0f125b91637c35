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
     * When b is false the constructor leaves a_4 null and c and d_3 at -1, so every VSYNC step
     * below is skipped.
     */
    private final boolean b;
    private final a a_4;
    private final long c;
    private final long d_3;

    private boolean h;
    private long k;
    private long j;
    private long i;
    private long g;

    private long e;
    private long f;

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
        this(a(context), true);
    }

    private VideoFrameReleaseTimeHelper(double refreshRate, boolean vsyncEnabled) {
        this.b = vsyncEnabled;
        if (vsyncEnabled) {
            a_4 = a.a();
            // c is the VSYNC period in ns. At 60 Hz it is 1,000,000,000 / 60 = 16,666,666, and d_3
            // is 80% of that, 13,333,332.
            c = (long) (1000000000 / refreshRate);
            d_3 = (c * 80L) / 100;
        } else {
            a_4 = null;
            c = -1;
            d_3 = -1;
        }
    }

    /**
     * Clears the sync state and starts VSYNC sampling.
     */
    public void a() {
        h = false;
        if (b) {
            a_4.b();
        }
    }

    /**
     * Stops VSYNC sampling.
     */
    public void b() {
        if (b) {
            a_4.c();
        }
    }

    /**
     * Called whenever the sync state is reset.
     */
    protected void c() {
        // Do nothing.
    }

    /**
     * Given the media time of a frame about to be released, returns the system time at which it
     * should be released.
     */
    public long a(long nextSourceTime, long nextSystemTime) {
        // Source time arrives in microseconds and is scaled to ns, so 33,000 becomes 33,000,000.
        long nextSourceTimeNs = nextSourceTime * 1000;
        long nextReleaseTime;
        long nextSystemTimeNs;
        if (h) {
            // Only a new source time counts as a new frame. A repeated call with the same time
            // keeps k and the base release time f.
            if (nextSourceTime != e) {
                k++;
                f = g;
            }
            long frameCount = k;
            // Averaging starts only after 6 frames since the last sync. Before that, a single
            // frame's jitter would skew the estimate.
            if (frameCount >= 6) {
                // For example, 120,000,000 ns of media time after the sync point over 6 frames
                // gives 20,000,000 ns per frame.
                long averageTimeSinceSync = (nextSourceTimeNs - j) / frameCount;
                nextReleaseTime = f + averageTimeSinceSync;
                if (b(nextReleaseTime, nextSystemTime)) {
                    h = false;
                    nextSystemTimeNs = nextSystemTime;
                    nextReleaseTime = nextSourceTimeNs;
                } else {
                    // This maps the smoothed release time back onto the system clock using the
                    // anchor pair (j, i).
                    nextSystemTimeNs = i + nextReleaseTime - j;
                }
            } else {
                // Assume the media and system clocks to be running in parallel.
                if (b(nextSourceTimeNs, nextSystemTime)) {
                    h = false;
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
        if (!h) {
            j = nextSourceTimeNs;
            i = nextSystemTime;
            k = 0;
            h = true;
            c();
        }
        e = nextSourceTime;
        g = nextReleaseTime;
        // A sample of 0 means no VSYNC has been seen yet, or sampling was stopped. The time is
        // returned without snapping.
        if (a_4 == null || a_4.a == 0) {
            return nextSystemTimeNs;
        }
        // Find the timestamp of the closest VSYNC. This is the time where the frame should be released.
        long sampledVsyncTimeNs = a_4.a;
        long snappedTimeNs = a(nextSystemTimeNs, sampledVsyncTimeNs, c);
        // Releasing d_3 before the VSYNC leaves 20% of a period as margin.
        return snappedTimeNs - d_3;
    }

    private boolean b(long releaseTime, long systemTime) {
        long elapsedFrameTime = releaseTime - j;
        long elapsedSystemTime = systemTime - i;
        // Drift between the two clocks of more than 20,000,000 ns (20 ms) forces a resync.
        return Math.abs(elapsedSystemTime - elapsedFrameTime) > 20000000;
    }

    private static float a(Context context) {
        WindowManager display = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return display.getDefaultDisplay().getRefreshRate();
    }

    /**
     * Snaps timeNs to the nearest point of a grid anchored at referenceTimeNs, and a tie goes to
     * the lower point. With reference 0, grid 16 and time 40, the candidates are 32 and 48; both
     * are 8 away, so 32 is returned. Division truncates toward zero, so the <= branch also covers
     * times before the reference.
     */
    private static long a(long timeNs, long referenceTimeNs, long gridSizeNs) {
        long offsetFromReferenceNs = timeNs - referenceTimeNs;
        long gridOffsets = offsetFromReferenceNs / gridSizeNs;

        long upperTimeNs = referenceTimeNs + (gridOffsets * gridSizeNs);

        long lowerTimeNs;
        if (timeNs <= upperTimeNs) {
            lowerTimeNs = upperTimeNs - gridSizeNs;
        } else {
            lowerTimeNs = upperTimeNs;
            upperTimeNs = upperTimeNs + gridSizeNs;
        }

        long closestTimeNs = (upperTimeNs - timeNs) >= (timeNs - lowerTimeNs) ? lowerTimeNs : upperTimeNs;
        return closestTimeNs;
    }

    /**
     * Shared sampler. All Choreographer calls run on its own handler thread through messages 0
     * (init), 1 (start) and 2 (stop), so they stay on the thread whose looper the Choreographer
     * was obtained on.
     */
    private static final class a implements Handler.Callback, Choreographer.FrameCallback {

        private static final a b = new a();

        /**
         * Written on the handler thread and read by any caller, hence volatile.
         */
        public volatile long a;

        private Choreographer e;
        private int f;
        private final Handler c;
        private final HandlerThread d = new HandlerThread("ChoreographerOwner:Handler");

        public static a a() {
            return b;
        }

        private a() {
            d.start();
            c = new Handler(d.getLooper(), this);
            // Message 0 is queued first, so e is set before any start or stop message is handled.
            c.sendEmptyMessage(0);
        }

        public void b() {
            c.sendEmptyMessage(1);
        }

        public void c() {
            c.sendEmptyMessage(2);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            a = frameTimeNanos;
            // Sample the next frame again after a delay.
            e.postFrameCallbackDelayed(this, 500);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    d();
                    return true;
                case 1:
                    e();
                    return true;
                case 2:
                    f();
                    return true;
            }
            return false;
        }

        private void d() {
            e = Choreographer.getInstance();
        }

        private void e() {
            // f counts active users. Only the first start posts the callback, and only the last
            // stop removes it and clears the sample.
            f++;
            if (f == 1) {
                e.postFrameCallback(this);
            }
        }

        private void f() {
            f--;
            if (f == 0) {
                e.removeFrameCallback(this);
                a = 0;
            }
        }
    }
}
