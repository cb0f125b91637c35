// Stand-in for the Tencent IM SDK's TIMCallBack (answer of a call without value); written from the callers only.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
