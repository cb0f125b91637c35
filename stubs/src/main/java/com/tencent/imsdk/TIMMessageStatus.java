// Stand-in for the Tencent IM SDK's TIMMessageStatus; written from the callers only.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail
}
