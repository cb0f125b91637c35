// Stand-in for the Tencent IM SDK's TIMMessageExt (message extras): remove() drops the message from the in-process history.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.LocalImService;
import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public boolean remove() {
        return LocalImService.remove(message);
    }
}
