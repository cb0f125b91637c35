// Stand-in for the Tencent IM SDK's TIMMessage (one chat message and its elements); written from the callers only.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    // Filled in by LocalImService when the message is sent.
    String sender;
    boolean self;
    TIMConversation conversation;
    long timestamp = System.currentTimeMillis() / 1000L;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    long uniqueId = LocalImService.nextMessageId();
    TIMUserProfile senderProfile;

    /** Returns 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    /** The stand-in keeps no group member profiles. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        return null;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }
}
