/*
 * Connects a ChatView to one IM conversation: start subscribes to the new-message and group-tip
 * events and loads the latest messages, and stop unsubscribes. Sending goes through the
 * conversation and reports success or failure to the view, while update routes incoming
 * notifications to the view. Callers pair start with stop, since both event singletons keep a
 * reference to this presenter while it is subscribed.
 */
package com.privefen.tienalmusic.data;

import android.support.annotation.Nullable;
import android.util.Log;

import com.privefen.tienalmusic.livingevent.GroupTipMessageEvent;
import com.privefen.tienalmusic.livingevent.MessageEvent;
import com.privefen.tienalmusic.livingevent.RefreshEvent;
import com.privefen.tienalmusic.views.ChatView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatPresenter implements Observer {
    private static final String TAG = "ChatPresenter";

    //会话类
    private TIMConversation conversation;
    private ChatView view;
    /**
     * Page size for each history fetch in getMessage.
     */
    private final int LAST_MESSAGE_NUM = 20;

    /**
     * Becomes true after the first update call; system messages from other conversations are shown
     * only once it is set.
     */
    private boolean mIsFirst = false;

    public ChatPresenter(ChatView view, String peer, TIMConversationType type){
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, peer);
    }

    public void start(){
        MessageEvent.getInstance().addObserver(this);
        GroupTipMessageEvent.getInstance().addObserver(this);
        getMessage(null);
    }

    public void stop(){
        MessageEvent.getInstance().deleteObserver(this);
        GroupTipMessageEvent.getInstance().deleteObserver(this);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * 发送消息
     */
    public void sendMessage(final TIMMessage message){

        //发送消息
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                view.onSendMessageFail(i, s, message);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                //发送消息回调成功
                MessageEvent.getInstance().onNewMessage(null);
                view.onSendMessageSuccess(timMessage);
            }
        });
        // Raised before the send completes, so the outgoing message is announced immediately; on
        // success onNewMessage is raised again with null.
        MessageEvent.getInstance().onNewMessage(message);
    }

    public void sendOnlineMessage(final TIMMessage message){

        //发送消息
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                view.onSendMessageFail(i, s, message);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                //发送消息回调成功
            }
        });
    }

    /**
     * Observer的回调，收到消息通知消息后，刷新消息列表
     */
    @Override
    public void update(Observable observable, Object data) {
        //收到新消息
        if (observable instanceof MessageEvent) {
            TIMMessage message = (TIMMessage) data;
            //如果是在当前界面, 刷新新消息
            if (message == null || (message.getConversation().getPeer().equals(conversation.getPeer()) && message.getConversation().getType() == conversation.getType())) {
                view.showMessage(message);
                //调用接口刷新消息为已读
                readMessages();
            } else if (message.getConversation().getType() == TIMConversationType.System && mIsFirst) {    // 不在当前界面, 但是是系统消息
                view.showMessage(message);
                //调用接口刷新消息为已读
                readMessages();
            }
        } else if (observable instanceof RefreshEvent) {
            // 刷新事件不做处理
        } else if (observable instanceof GroupTipMessageEvent) {
            view.showGroupTip(data);
        }
        // Set after every branch, including group tips and ignored events.
        mIsFirst = true;
    }

    /**
     * 获取消息，每次从服务器或本地拉取20条以内的消息
     */
    public void getMessage(@Nullable TIMMessage message){
        // Passing null as the anchor, as start does, asks for the most recent messages; errors are
        // only logged, so the view gets nothing on failure.
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String errMsg) {
                //错误码code和错误描述errMsg，可用于定位请求失败原因
                //错误码code含义请参见错误码表
                Log.e(TAG, "get message error" + errMsg);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                //获取消息成功
                view.showMessage(msgs);
            }
        });
    }

    /**
     * 调用接口把消息置为已读
     */
    public void readMessages(){
    }

}
