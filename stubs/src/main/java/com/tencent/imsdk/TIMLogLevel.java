// Stand-in for the Tencent IM SDK's TIMLogLevel; written from the callers only.
package com.tencent.imsdk;

public enum TIMLogLevel {
    DEBUG
}
