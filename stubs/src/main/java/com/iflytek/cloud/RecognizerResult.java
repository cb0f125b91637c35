// Stand-in for the iFlytek speech SDK's RecognizerResult (recognised text as JSON); the stand-in recogniser never makes one.
package com.iflytek.cloud;

public class RecognizerResult {
    private String resultString;

    public String getResultString() {
        return resultString;
    }
}
