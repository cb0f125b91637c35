/*
 * Turns a received broadcast into a handler message: the id fixed at construction goes in what,
 * and the integer extra "BaseResp" goes in arg1, so the handler can read the response code from
 * the message alone.
 */
package com.privefen.tienalmusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.privefen.tienalmusic.common.WeakHandler;

/**
 * wechat event receiver
 *
 */
public class WXPayRespReceiver extends BroadcastReceiver {
    private WeakHandler handler = null;
    private int msgId = 0;
    public WXPayRespReceiver(WeakHandler handler, int msgId){
        this.handler = handler;
        this.msgId = msgId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler == null) {
            return;
        }
        // Stays -11 when the intent is null or carries no "BaseResp" extra.
        int errCode = -11;
        if (intent != null) {
            errCode = intent.getIntExtra("BaseResp", -11);
        }
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.arg1 = errCode;
        handler.sendMessage(msg);
    }
}
