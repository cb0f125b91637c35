// Stand-in for the Tencent IM SDK's TIMElem (one element of a message); written from the callers only.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
