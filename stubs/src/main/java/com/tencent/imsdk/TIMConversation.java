// Stand-in for the Tencent IM SDK's TIMConversation (a group or system conversation): sending goes through the in-process LocalImService.
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Sends the message to this conversation: kept in its history and handed to the process's message listeners. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        LocalImService.send(this, msg, true, callback);
    }

    /** Like sendMessage, but the message is not kept in the history. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        LocalImService.send(this, msg, false, callback);
    }
}
