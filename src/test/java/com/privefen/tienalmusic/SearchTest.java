package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from the home screen's title bar, by text, through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchByTextAndEmptyInput() throws Exception {
        MainActivity activity = HomeTest.start();
        activity.findViewById(R.id.tab_search_iv).performClick();
        // Lets the work posted by the tab click run, so the search title bar is in place before
        // its views are looked up.
        Host.idleFor(300);
        EditText input = (EditText) activity.findViewById(R.id.searchtitle_et);

        // nothing typed: a hint, no search
        activity.findViewById(R.id.searchtitle_search_btn).performClick();
        // Nothing is waited for here, so the hint toast has to come straight from the click.
        assertEquals(activity.getString(R.string.search_no_input), ShadowToast.getTextOfLatestToast());

        input.setText("river");
        activity.findViewById(R.id.searchtitle_search_btn).performClick();
        // The result comes from the server, so it is polled for up to 8 seconds; a failure lists
        // the screen's texts.
        assertTrue(HomeTest.screenTexts(activity).toString(),
                Host.idleUntil(() -> HomeTest.screenTexts(activity).contains("Morning over the River"), 8000));
        // "Blue Lake" does not contain "river", so its absence shows the results are filtered.
        assertFalse(HomeTest.screenTexts(activity).contains("Blue Lake"));
    }

    /** Voice search: the speech stand-in recognises nothing and says so; no search result comes back. */
    @Test
    public void voiceSearchReportsSpeechError() throws Exception {
        MainActivity activity = HomeTest.start();
        activity.findViewById(R.id.tab_search_iv).performClick();
        Host.idleFor(300);
        activity.findViewById(R.id.searchtitle_search_speech).performClick();
        // Robolectric records the start but does not run it; the speech screen is built by hand
        // from this same intent.
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeechRecognitionActivity.class.getName(), intent.getComponent().getClassName());

        // the user allows the microphone, then holds and lets go of the Chinese button
        org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        SpeechRecognitionActivity speech = org.robolectric.Robolectric.buildActivity(SpeechRecognitionActivity.class, intent).setup().get();
        android.view.View chinese = speech.findViewById(R.id.btn_chinese);
        chinese.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        chinese.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idleFor(300);
        // This is a literal, not a resource, so it must match the app's message word for word.
        assertEquals("语音识别服务不可用，未识别到内容", ShadowToast.getTextOfLatestToast());
        assertFalse(speech.isFinishing());
    }
}
