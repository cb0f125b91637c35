// Stand-in for the iFlytek speech SDK's SpeechRecognizer: there is no speech service here, so it recognises nothing: each listening session ends, when stopped, with RecognizerListener.onError (on the main thread).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    // Code this stand-in gives its "nothing recognised" error.
    private static final int NOTHING_RECOGNISED = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    /** The set-up itself succeeds; init answers SUCCESS on the main thread. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        // Both arguments are ignored and true always comes back, whereas the SDK's recogniser
        // keeps each parameter for the sessions that follow.
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onError(new SpeechError(NOTHING_RECOGNISED, "语音识别服务不可用，未识别到内容"));
                }
            });
        }
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
