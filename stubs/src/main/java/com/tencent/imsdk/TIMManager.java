// Stand-in for the Tencent IM SDK's TIMManager (IM session): log-in succeeds locally, conversations live in this process (LocalImService); message listeners hear nothing, as no other member is here.
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TIMSdkConfig config) {
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        LocalImService.login(identifier, callback);
    }

    public void logout(TIMCallBack callback) {
        LocalImService.logout(callback);
    }

    public void setUserConfig(TIMUserConfig config) {
        LocalImService.setGroupEventListener(config.groupEventListener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return LocalImService.conversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
    }

    public void removeMessageListener(TIMMessageListener listener) {
    }
}
