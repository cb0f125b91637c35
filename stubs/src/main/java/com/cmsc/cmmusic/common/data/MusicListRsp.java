// Stand-in for the China Mobile music SDK's MusicListRsp (song/singer search answer); written from the callers only.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class MusicListRsp extends Result {
    public List<MusicInfo> getMusics() {
        return null;
    }

    public String getResCounter() {
        return "0";
    }
}
