// Stand-in for the Tencent IM SDK's TIMConversationType; written from the callers only.
package com.tencent.imsdk;

public enum TIMConversationType {
    Group, System
}
