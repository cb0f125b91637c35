// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (base of comment-file parsers such as the app's AcFunDanmakuParser); the stand-in overlay reads no file.
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDisplayer;

public abstract class BaseDanmakuParser {
    /** The screen's density, as the overlay would draw with it. */
    public IDisplayer getDisplayer() {
        // A new displayer is made on each call, unlike the library, which returns the one set on
        // the parser.
        return new IDisplayer() {
            @Override
            public float getDensity() {
                return Resources.getSystem().getDisplayMetrics().density;
            }
        };
    }
}
