// Stand-in for the China Mobile music SDK's CrbtListRsp (the user's ring-back box answer); written from the callers only.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class CrbtListRsp extends Result {
    public List<ToneInfo> getToneInfos() {
        return null;
    }
}
