// Stand-in for the Tencent IM SDK's TIMElemType; written from the callers only.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Face, Custom, GroupSystem
}
