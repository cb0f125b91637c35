// Stand-in for the Tencent IM SDK's TIMFaceElem (face/emoji element); written from the callers only.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
