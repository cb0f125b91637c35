package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice input of the search page: the speech stand-in recognises nothing and says so. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    static SpeechRecognitionActivity open() {
        return Robolectric.buildActivity(SpeechRecognitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpeechRecognitionActivity.class)).setup().get();
    }

    /**
     * Down time and event time are both the current uptime, so the view sees a fresh press; point
     * (1, 1) lies inside the view.
     */
    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    @Test
    public void holdToSpeakEndsWithTheServiceErrorAndNoResult() throws Exception {
        // The permission has to be granted before the touch, since the screen checks it on the
        // press.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechRecognitionActivity speech = open();
        TextView chinese = speech.findViewById(R.id.btn_chinese);
        touch(chinese, MotionEvent.ACTION_DOWN);
        assertEquals(speech.getString(R.string.speech_recording_chinese), chinese.getText().toString());
        touch(chinese, MotionEvent.ACTION_UP);
        // String.valueOf copes with there being no toast yet; only part of the message is matched.
        assertTrue(Host.idleUntil(() -> String.valueOf(AccountTest.toast()).contains("未识别到内容"), 5000));
        assertEquals(speech.getString(R.string.speech_btn_chinese), chinese.getText().toString());
        // After the error no result is handed back to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(speech).getResultCode());
    }

    @Test
    public void withoutMicrophonePermissionTheButtonOnlySaysSo() throws Exception {
        SpeechRecognitionActivity speech = open();
        touch(speech.findViewById(R.id.btn_tibetan), MotionEvent.ACTION_DOWN);
        // Nothing is idled, so the toast has to come from the ACTION_DOWN handling itself.
        assertEquals(speech.getString(R.string.speech_permission_disabled), AccountTest.toast());
    }
}
