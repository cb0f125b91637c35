// Stand-in for the Tencent IM SDK's TIMGroupTipsType; written from the callers only.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join
}
