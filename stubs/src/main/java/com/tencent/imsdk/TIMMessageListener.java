// Stand-in for the Tencent IM SDK's TIMMessageListener (new messages of the process's conversations); the app's message events register one through TIMManager.addMessageListener; written from the callers only.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returns true when the listener consumed the messages (the stand-in delivers to every listener regardless). */
    boolean onNewMessages(List<TIMMessage> msgs);
}
