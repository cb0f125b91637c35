package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.MediaDownThread;
import com.privefen.tienalmusic.media.api.PlaylistPlaybackMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing songs: from the home list into the player service, player bar and player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** The player's decoder thread outlives the test's application: stop it. */
    @org.junit.After
    public void stopPlaying() {
        VelvanorApplication.getApplication().getPlayerEngineInterface().stop();
    }

    /** Starts the app and clicks the home list's row that shows the song. */
    static MainActivity playFromHome(String song) throws Exception {
        MainActivity activity = HomeTest.start();
        Host.runStartedServices();
        ListView list = (ListView) activity.findViewById(R.id.maintab_listview).findViewById(android.R.id.list);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 8000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<String>();
            HomeTest.texts(row, texts);
            if (texts.contains(song)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return activity;
            }
        }
        throw new AssertionError(song + " not on the home list");
    }

    @Test
    public void playsSongFromHomeList() throws Exception {
        MainActivity activity = playFromHome("Morning over the River");
        IPlayerEngine engine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        assertTrue("playing", Host.idleUntil(() -> engine.getCurrentPosition() >= 1, 8000));
        TextView name = (TextView) activity.findViewById(R.id.playbar_music_tv);
        assertEquals("Morning over the River", name.getText().toString());
    }

    /** The player screen, opened from the player bar: next, previous, pause, seek and the loop mode. */
    @Test
    public void playerScreenControls() throws Exception {
        MainActivity activity = playFromHome("Morning over the River");
        IPlayerEngine engine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        assertTrue(Host.idleUntil(() -> engine.isPlaying(), 8000));
        // the player screen's cover turns without end: frames are drawn only as the clock goes
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.playbar_content).performClick();
        Host.idleFor(300);
        TextView title = (TextView) activity.findViewById(R.id.player_title_tv);
        assertEquals("Morning over the River", title.getText().toString());

        activity.findViewById(R.id.player_next_iv).performClick();
        assertTrue(title.getText().toString(), Host.idleUntil(() -> "Yak Herder's Song".equals(title.getText().toString()), 5000));
        activity.findViewById(R.id.player_previous_iv).performClick();
        assertTrue(title.getText().toString(), Host.idleUntil(() -> "Morning over the River".equals(title.getText().toString()), 5000));
        assertTrue("plays again", Host.idleUntil(() -> engine.isPlaying() && engine.getDuration() > 0, 8000));

        activity.findViewById(R.id.player_play_iv).performClick();
        assertTrue("paused", Host.idleUntil(() -> !engine.isPlaying(), 5000));
        int at = engine.getCurrentPosition();
        Host.idleFor(1500);
        assertEquals(at, engine.getCurrentPosition());

        // the user drags the seek bar to second 3 of 6 while paused: only the seek can get there
        android.widget.SeekBar seek = (android.widget.SeekBar) activity.findViewById(R.id.player_seekbar);
        seek.setProgress(3);
        org.robolectric.Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertTrue("seeked to " + engine.getCurrentPosition(), Host.idleUntil(() -> engine.getCurrentPosition() >= 3, 5000));

        PlaylistPlaybackMode mode = engine.getPlaybackMode();
        activity.findViewById(R.id.player_loop_iv).performClick();
        assertTrue(mode != engine.getPlaybackMode());

        // back to the home screen: the player screen and its animation go
        activity.findViewById(R.id.player_title_left_iv).performClick();
        Host.idleFor(300);
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        Host.idleFor(100);
    }

    /** The notification while playing, its play/pause broadcast, and the lock-screen player on screen off. */
    @Test
    public void notificationAndLockScreen() throws Exception {
        // the user has switched the lock-screen player on in the settings
        com.privefen.tienalmusic.common.VelvanorPreferencesSetting.getInstance().setOpenLockLrc(true);
        MainActivity activity = playFromHome("Morning over the River");
        IPlayerEngine engine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        assertTrue(Host.idleUntil(() -> engine.isPlaying(), 8000));
        android.app.NotificationManager nm = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = org.robolectric.Shadows.shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(String.valueOf(shown.get(0).extras.get(android.app.Notification.EXTRA_TEXT)).contains("Morning over the River"));

        // the notification's play/pause button
        activity.sendBroadcast(new android.content.Intent(com.privefen.tienalmusic.service.PlayerService.ACTION_PLAY));
        assertTrue("paused", Host.idleUntil(() -> !engine.isPlaying(), 3000));
        activity.sendBroadcast(new android.content.Intent(com.privefen.tienalmusic.service.PlayerService.ACTION_PLAY));
        assertTrue("playing", Host.idleUntil(() -> engine.isPlaying(), 3000));

        // the screen goes off
        activity.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        Host.idleFor(200);
        android.content.Intent lock = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(KeyguardActivity.class.getName(), lock.getComponent().getClassName());
        KeyguardActivity keyguard = org.robolectric.Robolectric.buildActivity(KeyguardActivity.class, lock).setup().get();
        Host.idleFor(300);
        assertEquals("Morning over the River", ((TextView) keyguard.findViewById(R.id.keyguard_music_name_tv)).getText().toString());
    }

    /** The screen goes off twice while playing: the newer lock-screen player replaces the older one. */
    @Test
    public void lockScreenShownTwice() throws Exception {
        com.privefen.tienalmusic.common.VelvanorPreferencesSetting.getInstance().setOpenLockLrc(true);
        MainActivity activity = playFromHome("Morning over the River");
        IPlayerEngine engine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        assertTrue(Host.idleUntil(() -> engine.isPlaying(), 8000));
        KeyguardActivity[] locks = new KeyguardActivity[2];
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
            Host.idleFor(200);
            android.content.Intent lock = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
            locks[i] = org.robolectric.Robolectric.buildActivity(KeyguardActivity.class, lock).setup().get();
        }
        Host.idleFor(300);
        assertTrue(locks[0].isFinishing());
        assertEquals("Morning over the River", ((TextView) locks[1].findViewById(R.id.keyguard_music_name_tv)).getText().toString());
    }

    /** A song's cache resumed from a web server that answers a range request with the whole file (200): the cache is the file. */
    @Test
    public void resumedCacheFromServerWithoutRangesIsTheSong() throws Exception {
        byte[] song = standin.server.Media.mp3(5);
        com.sun.net.httpserver.HttpServer web = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> { ex.sendResponseHeaders(200, song.length); ex.getResponseBody().write(song); ex.close(); });
        web.start();
        try {
            java.io.File cache = java.io.File.createTempFile("song", ".tmp");
            java.nio.file.Files.write(cache.toPath(), java.util.Arrays.copyOf(song, 1000));
            new com.privefen.tienalmusic.media.MediaDownThread("http://127.0.0.1:" + web.getAddress().getPort() + "/song.mp3", cache, null).run();
            org.junit.Assert.assertArrayEquals(song, java.nio.file.Files.readAllBytes(cache.toPath()));
        } finally {
            web.stop(0);
        }
    }

    /** A song's address that the web server answers with 404: the download fails at once as a bad address, after one request. */
    @Test
    public void missingSongFailsAtOnce() throws Exception {
        java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer web = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> { requests.incrementAndGet(); ex.sendResponseHeaders(404, -1); ex.close(); });
        web.start();
        MediaDownThread down = new MediaDownThread("http://127.0.0.1:" + web.getAddress().getPort() + "/gone.mp3", java.io.File.createTempFile("gone", ".tmp"), null);
        int[] error = {-1};
        down.setOnMediaDownListener(new MediaDownThread.OnMediaDownListener() {
            public void onDownLoadCompleted(MediaDownThread t, boolean ok) {}
            public void onContentLength(MediaDownThread t, int len) {}
            public void onDownLoading(MediaDownThread t, int len) {}
            public void onDownLoadError(MediaDownThread t, int code) { error[0] = code; }
        });
        Thread thread = new Thread(down);
        try {
            thread.start();
            thread.join(5000);
            assertEquals(MediaDownThread.ERROR_URL_ERROR, error[0]);
            assertEquals(1, requests.get());
        } finally {
            down.stopDownLoad();
            web.stop(0);
        }
    }
}
