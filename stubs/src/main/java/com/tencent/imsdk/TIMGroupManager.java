// Stand-in for the Tencent IM SDK's TIMGroupManager (group membership): joining answers error 6013 (not logged in) with no user logged in, else success and is then told to the group-event listener; quitting answers success.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        LocalImService.join(callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        LocalImService.success(callback);
    }
}
