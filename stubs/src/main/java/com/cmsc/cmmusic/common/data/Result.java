// Stand-in for the China Mobile music SDK's Result (response code and message); written from the callers only.
package com.cmsc.cmmusic.common.data;

public class Result {
    private String resCode;
    private String resMsg;

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    /** Not an SDK member: the answer every stand-in service gives, the China Mobile music service is not opened. */
    public static <T extends Result> T notOpened(T r) {
        Result answer = r;
        answer.resCode = "999999";
        answer.resMsg = "China Mobile music service not opened";
        return r;
    }
}
