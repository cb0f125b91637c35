// Stand-in for the Tencent IM SDK's TIMValueCallBack (answer of a call with a value); written from the callers only.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
