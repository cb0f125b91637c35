// Stand-in for the iFlytek speech SDK's InitListener (engine set-up answer); written from the callers only.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
