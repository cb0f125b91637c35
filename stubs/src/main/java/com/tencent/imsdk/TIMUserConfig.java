// Stand-in for the Tencent IM SDK's TIMUserConfig (the session's listeners, handed to TIMManager.setUserConfig); holds only the group-event listener; written from the callers only.
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMGroupEventListener groupEventListener;

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
        return this;
    }
}
