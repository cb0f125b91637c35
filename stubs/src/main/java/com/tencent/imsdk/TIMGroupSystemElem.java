// Stand-in for the Tencent IM SDK's TIMGroupSystemElem (group system notice element, carries user data); written from the callers only.
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private byte[] userData;

    public byte[] getUserData() {
        return userData;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
