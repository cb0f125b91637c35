// Stand-in for DanmakuFlameMaster's DanmakuFactory (makes comments of a given type); written from the callers only.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku() {
        };
    }
}
