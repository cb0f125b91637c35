// Stand-in for the Tencent IM SDK's TIMGroupManager (group membership): joining and quitting a group answer success.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        LocalImService.success(callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        LocalImService.success(callback);
    }
}
