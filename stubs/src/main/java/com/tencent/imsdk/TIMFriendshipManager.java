// Stand-in for the Tencent IM SDK's TIMFriendshipManager (own profile): the nickname is kept for the sender profile of the messages sent after it.
package com.tencent.imsdk;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack callback) {
        if (param != null && param.nickname != null) {
            LocalImService.setNickname(param.nickname);
        }
        LocalImService.success(callback);
    }

    public static class ModifyUserProfileParam {
        String nickname;

        public ModifyUserProfileParam setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }
    }
}
