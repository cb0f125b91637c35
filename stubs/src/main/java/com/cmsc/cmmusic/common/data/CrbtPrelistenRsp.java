// Stand-in for the China Mobile music SDK's CrbtPrelistenRsp (ring-back preview address answer); written from the callers only.
package com.cmsc.cmmusic.common.data;

public class CrbtPrelistenRsp extends Result {
    public String getStreamUrl() {
        return null;
    }
}
