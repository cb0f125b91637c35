// Stand-in for the Tencent IM SDK's TIMGroupTipsElem (one group tip: its type and the member who acted); written from the callers only.
package com.tencent.imsdk;

public class TIMGroupTipsElem {
    private final TIMGroupTipsType tipsType;
    private final TIMGroupMemberInfo opGroupMemberInfo;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, TIMGroupMemberInfo opGroupMemberInfo) {
        this.tipsType = tipsType;
        this.opGroupMemberInfo = opGroupMemberInfo;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public TIMGroupMemberInfo getOpGroupMemberInfo() {
        return opGroupMemberInfo;
    }
}
