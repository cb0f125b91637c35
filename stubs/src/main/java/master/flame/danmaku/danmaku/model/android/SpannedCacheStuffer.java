// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (draws spanned comment text into the cache); the stand-in overlay draws nothing.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer {
}
