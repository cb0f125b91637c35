// Stand-in for the Tencent IM SDK's TIMConversationExt (conversation history): reads the in-process history kept by LocalImService.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.LocalImService;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        LocalImService.history(conversation, count, lastMsg, callback);
    }
}
