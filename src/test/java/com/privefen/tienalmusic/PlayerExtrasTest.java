package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.lrc.LrcContent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/** The player screen's other pages and the player's extras: lyrics, play queue, sleep timer, widget. */
@RunWith(RobolectricTestRunner.class)
public class PlayerExtrasTest {

    @After
    public void stopPlaying() {
        // Stops playback so the decoder does not run on into the next test. The choreographer
        // pause is static and would otherwise carry over to later tests.
        VelvanorApplication.getApplication().getPlayerEngineInterface().stop();
        ShadowChoreographer.setPaused(false);
    }

    /** Plays the song from the home list, waits for it to play and opens the player screen on the given page. */
    private static MainActivity openPlayer(String song, int page) throws Exception {
        MainActivity activity = PlayerTest.playFromHome(song);
        IPlayerEngine engine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        // The player screen is opened only once the song plays.
        assertTrue("playing", Host.idleUntil(() -> engine.isPlaying(), 8000));
        // the player screen's cover turns without end: frames are drawn only as the clock goes
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.playbar_content).performClick();
        Host.idleFor(300);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.player_viewpager)).setCurrentItem(page);
        Host.idleFor(300);
        return activity;
    }

    /** The lyrics page shows the song's lyrics from the server, the line of the position highlighted. */
    @Test
    public void lyricsPageFollowsPosition() throws Exception {
        // Page 2 is the lyrics page.
        MainActivity activity = openPlayer("Morning over the River", 2);
        IPlayerEngine engine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        // Pausing keeps the position at the seek; otherwise playback would move the highlighted
        // line on.
        activity.findViewById(R.id.player_play_iv).performClick();
        assertTrue("paused", Host.idleUntil(() -> !engine.isPlaying(), 5000));
        // the user drags the seek bar to second 3 of 6: the third of four lines starts there
        SeekBar seek = (SeekBar) activity.findViewById(R.id.player_seekbar);
        seek.setProgress(3);
        // setProgress alone does not tell the app that a drag has ended. onStopTrackingTouch does,
        // and that is where the seek happens.
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        android.view.View view = activity.findViewById(R.id.player_lyricView);
        // These are private fields of the lyric view, read by reflection. mLyrics stays null until
        // the lyrics arrive. mCurrentIndex is zero-based, so 2 is the third line.
        assertTrue("line " + ReflectionHelpers.getField(view, "mCurrentIndex"), Host.idleUntil(
                () -> ReflectionHelpers.getField(view, "mLyrics") != null && (Integer) ReflectionHelpers.getField(view, "mCurrentIndex") == 2, 5000));
        List<LrcContent> lines = ReflectionHelpers.getField(view, "mLyrics");
        assertEquals("I sing to the far mountains", lines.get(2).getLrcStr());
    }

    /** The play-queue page lists the queue; a tapped row plays, a removed row goes. */
    @Test
    public void playQueuePlaysAndRemoves() throws Exception {
        // Page 0 is the play-queue page.
        MainActivity activity = openPlayer("Morning over the River", 0);
        ListView list = (ListView) activity.findViewById(R.id.player_playlist_listview);
        List<String> texts = HomeTest.rowTexts(list);
        assertTrue(texts.toString(), texts.contains("Morning over the River") && texts.contains("City of Lights"));
        // Row count before the removal, kept for the check at the end.
        int count = list.getAdapter().getCount();

        // tap City of Lights' row
        int row = 0;
        while (!rowTexts(list, row).contains("City of Lights")) row++;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TextView title = (TextView) activity.findViewById(R.id.player_title_tv);
        assertTrue(title.getText().toString(), Host.idleUntil(() -> "City of Lights".equals(title.getText().toString()), 5000));

        // its more button, then the dialog's remove-from-queue button
        android.view.View view = list.getAdapter().getView(row, null, list);
        // A fresh view for the same row. Its more button acts on that row's song.
        view.findViewById(R.id.tienaltrackitem_btn).performClick();
        Host.idleFor(200);
        // The latest dialog is the one the more button just opened.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        HomeTest.clickable(dialog.getWindow().getDecorView(), activity.getString(R.string.remove_palylist)).performClick();
        Host.idleFor(300);
        assertEquals(count - 1, list.getAdapter().getCount());
        assertFalse(HomeTest.rowTexts(list).contains("City of Lights"));
    }

    /** The more page's sleep timer: ten minutes on, playback pauses when they have gone. */
    @Test
    public void sleepTimerPausesPlayback() throws Exception {
        MainActivity activity = PlayerTest.playFromHome("Morning over the River");
        IPlayerEngine engine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        assertTrue("playing", Host.idleUntil(() -> engine.isPlaying(), 8000));
        activity.findViewById(R.id.tab_more_iv).performClick();
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.more_timer_close_item) != null, 5000));
        activity.findViewById(R.id.more_timer_close_item).performClick();
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.more_timer_close_10_item) != null, 5000));
        activity.findViewById(R.id.more_timer_close_10_item).performClick();
        Host.idleFor(100);
        assertTrue("still playing", engine.isPlaying());
        // the timer page counts down: five seconds on, 9:55 are left
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("0:09:55后，停止歌曲播放", ((TextView) activity.findViewById(R.id.more_timer_close_text)).getText().toString());
        // the host's part: ten minutes go by on the phone's clock
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(601));
        assertTrue("paused", Host.idleUntil(() -> !engine.isPlaying(), 2000));
    }

    /** The home-screen widget: its buttons reach the player service, and it shows the playing song. */
    @Test
    public void widgetControlsPlayer() throws Exception {
        MainActivity activity = PlayerTest.playFromHome("Morning over the River");
        IPlayerEngine engine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        assertTrue("playing", Host.idleUntil(() -> engine.isPlaying(), 8000));
        // the queue plays in order (a loop mode an earlier test chose stays in the settings singleton)
        engine.setPlaybackMode(com.privefen.tienalmusic.media.api.PlaylistPlaybackMode.NORMAL);
        // the host's part: the launcher adds the widget, the system enables its provider and updates it
        android.app.Application app = activity.getApplication();
        // The ENABLED broadcast is delivered straight to the provider, as the system would.
        new com.privefen.tienalmusic.appwidget.WidgetProvider().onReceive(app,
                new android.content.Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        org.robolectric.shadows.ShadowAppWidgetManager widgets = Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(com.privefen.tienalmusic.appwidget.WidgetProvider.class, R.layout.app_widget_view);
        // The provider's update goes through a started service, which only runs here. The same
        // holds after each widget click below.
        Host.runStartedServices();
        android.view.View widget = widgets.getViewFor(id);
        TextView name = (TextView) widget.findViewById(R.id.widget_name);
        assertTrue(name.getText().toString(), Host.idleUntil(() -> "Morning over the River".equals(name.getText().toString()), 3000));

        // The play button toggles: the first click pauses and the second plays again.
        widget.findViewById(R.id.widget_play).performClick();
        Host.runStartedServices();
        assertTrue("paused", Host.idleUntil(() -> !engine.isPlaying(), 3000));
        widget.findViewById(R.id.widget_play).performClick();
        Host.runStartedServices();
        assertTrue("playing again", Host.idleUntil(() -> engine.isPlaying(), 3000));
        widget.findViewById(R.id.widget_next).performClick();
        Host.runStartedServices();
        // The next song follows from NORMAL mode and the queue's order.
        assertTrue(name.getText().toString(), Host.idleUntil(() -> "Yak Herder's Song".equals(name.getText().toString()), 5000));
    }

    /**
     * Texts of one row, drawn from a fresh view at that position.
     */
    private static List<String> rowTexts(ListView list, int row) {
        List<String> texts = new java.util.ArrayList<String>();
        HomeTest.texts(list.getAdapter().getView(row, null, list), texts);
        return texts;
    }
}
