// Stand-in for DanmakuFlameMaster's IDisplayer (the overlay's drawing surface); only the density is read.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float getDensity();
}
