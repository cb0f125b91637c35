/*
 * The contract a chat screen implements: showing received messages one at a time or as a list,
 * clearing them, handling send success or failure with a code and description, and acting on text,
 * custom-message and group-tip sends.
 */
package com.privefen.tienalmusic.views;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

public interface ChatView extends MvpView {
    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messageList);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);
    //要发送文字

    void sendText();
    //正在发送

    void sending();

    //要发送自定义消息

    void sendCustomMessege();


    //显示群通知消息

    void showGroupTip(Object o);

}
