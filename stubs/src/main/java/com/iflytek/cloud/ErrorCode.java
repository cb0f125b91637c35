// Stand-in for the iFlytek speech SDK's ErrorCode (result codes); only SUCCESS is read by the callers.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
