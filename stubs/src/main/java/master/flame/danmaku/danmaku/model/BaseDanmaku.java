// Stand-in for DanmakuFlameMaster's BaseDanmaku (one comment of the overlay); written from the callers only.
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int padding;
    public int priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    private long time;

    /** Overlay time (ms) at which the comment shows. */
    public void setTime(long time) {
        this.time = time;
    }
}
