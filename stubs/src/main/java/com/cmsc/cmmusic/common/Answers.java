// Not an SDK class: helper of the China Mobile music stand-ins, hands a "not opened" answer to a CMMusicCallback on the main thread.
package com.cmsc.cmmusic.common;

import android.os.Handler;
import android.os.Looper;

final class Answers {
    private Answers() {
    }

    static <T> void post(final CMMusicCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.operationResult(result);
            }
        });
    }
}
