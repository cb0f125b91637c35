// Stand-in for the Tencent IM SDK's TIMGroupEventListener (tips of the groups the user is in, such as a member joining); written from the callers only.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
