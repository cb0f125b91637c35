// Not an SDK class: the in-process "IM server" behind the Tencent IM stand-ins: log-in state, conversations, histories and the group-event listener (no other member is here, so no message comes in to the message listeners); callbacks run on the main thread.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class LocalImService {
    /** Error code the app reads as "not logged in". */
    static final int ERR_NOT_LOGGED_IN = 6013;

    private static final AtomicLong messageIds = new AtomicLong();
    private static final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();
    private static final Map<TIMConversation, List<TIMMessage>> histories = new HashMap<TIMConversation, List<TIMMessage>>();
    private static volatile String loginUser;
    private static volatile String nickname;
    private static volatile TIMGroupEventListener groupEventListener;

    private LocalImService() {
    }

    static long nextMessageId() {
        return messageIds.incrementAndGet();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void success(final TIMCallBack callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    static void login(String identifier, TIMCallBack callback) {
        // The log-in always succeeds here and the identifier is never checked, whereas the Tencent
        // IM service verifies the user's signature and can refuse it.
        loginUser = identifier;
        success(callback);
    }

    static void logout(TIMCallBack callback) {
        loginUser = null;
        success(callback);
    }

    static void setNickname(String name) {
        nickname = name;
    }

    static void setGroupEventListener(TIMGroupEventListener l) {
        groupEventListener = l;
    }

    /** Answers a join with ERR_NOT_LOGGED_IN when no user is logged in; else answers it, then tells the group-event listener that the session's user joined. */
    static void join(final TIMCallBack callback) {
        final String user = loginUser;
        if (user == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        success(callback);
        final TIMGroupMemberInfo member = new TIMGroupMemberInfo();
        member.user = user;
        post(new Runnable() {
            @Override
            public void run() {
                TIMGroupEventListener l = groupEventListener;
                if (l != null) {
                    l.onGroupTipsEvent(new TIMGroupTipsElem(TIMGroupTipsType.Join, member));
                }
            }
        });
    }

    static synchronized TIMConversation conversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation c = conversations.get(key);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversations.put(key, c);
        }
        return c;
    }

    /** A logged-in user's message is stamped, kept (when keep is set) and answered; message listeners hear of other members' messages only, so not of it. */
    static void send(final TIMConversation c, final TIMMessage msg, final boolean keep,
                     final TIMValueCallBack<TIMMessage> callback) {
        final String user = loginUser;
        msg.conversation = c;
        msg.self = true;
        msg.sender = user == null ? "" : user;
        msg.senderProfile = new TIMUserProfile(nickname, "");
        msg.timestamp = System.currentTimeMillis() / 1000L;
        msg.status = TIMMessageStatus.Sending;
        post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    msg.status = TIMMessageStatus.SendFail;
                    if (callback != null) {
                        callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
                    }
                    return;
                }
                msg.status = TIMMessageStatus.SendSucc;
                if (keep) {
                    synchronized (LocalImService.class) {
                        List<TIMMessage> h = histories.get(c);
                        if (h == null) {
                            h = new ArrayList<TIMMessage>();
                            histories.put(c, h);
                        }
                        h.add(msg);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
    }

    /** Up to count kept messages of the conversation older than last (all when last is null), newest first, answered on the main thread. */
    public static void history(TIMConversation c, int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> out = new ArrayList<TIMMessage>();
        synchronized (LocalImService.class) {
            List<TIMMessage> h = histories.get(c);
            if (h != null) {
                int end = last == null ? h.size() : h.indexOf(last);
                if (end < 0) {
                    end = h.size();
                }
                for (int i = end - 1; i >= 0 && out.size() < count; i--) {
                    out.add(h.get(i));
                }
            }
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(out);
                }
            });
        }
    }

    /** Removes a kept message from its conversation's history; true when it was there. */
    public static synchronized boolean remove(TIMMessage msg) {
        List<TIMMessage> h = msg.conversation == null ? null : histories.get(msg.conversation);
        return h != null && h.remove(msg);
    }

    /** Answers success on the main thread (for the callers outside this package). */
    public static void answerSuccess(TIMCallBack callback) {
        success(callback);
    }
}
