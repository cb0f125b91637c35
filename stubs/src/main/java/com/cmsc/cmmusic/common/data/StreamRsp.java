// Stand-in for the China Mobile music SDK's StreamRsp (song stream address answer); written from the callers only.
package com.cmsc.cmmusic.common.data;

public class StreamRsp extends Result {
    public String getStreamUrl() {
        return null;
    }
}
