// Stand-in for DanmakuFlameMaster's DanmakuTimer (overlay clock); the callers only receive it.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
