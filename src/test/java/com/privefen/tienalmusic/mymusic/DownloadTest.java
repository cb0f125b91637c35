package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.dialog.DownloadPromptDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.Media;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** Download from a song's action dialog: a free song is fetched and listed as done, then deleted; a paid one asks to pay and is not fetched. */
    @Test
    public void downloadFreeAndPaidSong() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MyMusicTestSupport.phoneStorage();
        MainActivity a = MyMusicTestSupport.myMusicTab();
        IDownloadEngine engine = VelvanorApplication.getApplication().getDownloadEngine();

        clickDownload(a, MyMusicTestSupport.song(server, "m3"));
        assertTrue("downloaded", Host.idleUntil(() -> job(engine, "m3") != null, 10000));
        Host.runStartedServices();
        assertTrue("download record kept", Host.idleUntil(() -> logged(server, user).contains("City of Lights"), 5000));
        DownloadJob done = job(engine, "m3");
        engine.delete(done);
        // This gives the delete time to take effect before checking.
        Host.idleFor(200);
        assertEquals(null, job(engine, "m3"));

        clickDownload(a, MyMusicTestSupport.song(server, "m12"));
        assertTrue("asks to pay", Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadPromptDialog, 5000));
        // This waits so that a fetch of the paid song, had one started, would show before the
        // checks.
        Host.idleFor(500);
        assertFalse(engine.isInDownloadList("m12"));
        assertEquals(null, job(engine, "m12"));
    }

    /** My music → downloads: a running download is in the downloading tab with its progress, paused and resumed there, then among the downloaded songs, its file whole. */
    @Test
    public void downloadsScreenFollowsJob() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        MyMusicTestSupport.logIn(server);
        MyMusicTestSupport.phoneStorage();
        MainActivity a = MyMusicTestSupport.myMusicTab();
        a.findViewById(R.id.mymusic_grid_view_down).performClick();
        assertTrue(Host.idleUntil(() -> a.findViewById(R.id.downinglist_listview) != null, 3000));
        AttentionSingerTest.find(a.findViewById(R.id.download_tabs), a.getString(R.string.tab_downloading)).performClick();
        ListView downing = a.findViewById(R.id.downinglist_listview);

        // the phone has not yet run the download's thread when the service starts it
        List<Runnable> held = tapDownloadHoldingItsThread(a, server, "m3");
        assertTrue("listed as running", Host.idleUntil(() -> row(downing, "City of Lights") != null
                && MyMusicTestSupport.shows(row(downing, "City of Lights"), a.getString(R.string.download_downloading) + " 0%"), 5000));
        View row = row(downing, "City of Lights");
        // The job is taken now, while its row is in the downloading list; its path is still needed
        // after the row has gone.
        DownloadJob job = (DownloadJob) downing.getItemAtPosition(downing.getPositionForView(row));
        // The row is clicked while the job's thread is still held, so pausing is tried on a job
        // still at 0%. The thread is released only afterwards.
        downing.performItemClick(row, downing.getPositionForView(row), 0);
        for (Runnable r : held) AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        assertTrue("paused", Host.idleUntil(() -> MyMusicTestSupport.shows(row(downing, "City of Lights"), a.getString(R.string.downing_paused)), 5000));
        // A second click on the same row resumes it. The row is looked up again because the list
        // may have rebound its views.
        downing.performItemClick(row(downing, "City of Lights"), downing.getPositionForView(row(downing, "City of Lights")), 0);

        AttentionSingerTest.find(a.findViewById(R.id.download_tabs), a.getString(R.string.tab_down_muisc)).performClick();
        ListView done = a.findViewById(R.id.downmusic_listview);
        assertTrue("downloaded", Host.idleUntil(() -> row(done, "City of Lights") != null && row(downing, "City of Lights") == null, 10000));
        File file = new File(job.getDownPath());
        // A full-length file shows the download went on from the pause to the end, not stopping
        // part way.
        assertEquals(Media.mp3(5).length, file.length());
    }

    /** A song tapped for download again while it downloads stays one job in the queue, and is fetched once. */
    @Test
    public void songTappedAgainWhileDownloadingIsQueuedOnce() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        MyMusicTestSupport.logIn(server);
        MyMusicTestSupport.phoneStorage();
        MainActivity a = MyMusicTestSupport.myMusicTab();
        IDownloadEngine engine = VelvanorApplication.getApplication().getDownloadEngine();

        // the download's thread is held, so the song is still downloading when it is tapped again
        List<Runnable> held = tapDownloadHoldingItsThread(a, server, "m3");
        // This is the second tap, made while the first job cannot progress; the queue must still
        // hold one job for the song.
        clickDownload(a, MyMusicTestSupport.song(server, "m3"));
        int queued = 0;
        for (DownloadJob j : engine.getQueuedDownloads()) if ("m3".equals(j.musicInfo.musicId)) queued++;
        assertEquals(1, queued);
        for (Runnable r : held) AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        // Only after release may the song be completed and the queue empty.
        assertTrue("downloaded", Host.idleUntil(() -> job(engine, "m3") != null && engine.getQueuedDownloads().isEmpty(), 10000));
    }

    /** Taps download on the song; the service starts its job, whose thread is handed back unrun. */
    private static List<Runnable> tapDownloadHoldingItsThread(MainActivity a, StandInServer server, String musicId) throws Exception {
        MyMusicTestSupport.tapDownload(a, MyMusicTestSupport.song(server, musicId));
        // This waits until DownloadService is among the started services, so the job's task is
        // only created inside the overridden section below.
        assertTrue(Host.idleUntil(() -> shadowOf(a.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> DownloadService.class.getName().equals(i.getComponent().getClassName())), 5000));
        List<Runnable> held = new ArrayList<Runnable>();
        // While overridden, every AsyncTask the service starts is put in the list instead of run.
        // It is reset before returning so later tasks in the test run normally again.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Host.runStartedServices();
        ShadowPausedAsyncTask.overrideExecutor(null);
        return held;
    }

    /** The laid-out row of a list that shows the text. */
    private static View row(ListView list, String text) {
        // Only rows currently laid out are searched, so a row outside the visible part reads as
        // absent.
        for (int i = 0; i < list.getChildCount(); i++) if (MyMusicTestSupport.shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    static void clickDownload(MainActivity a, com.privefen.tienalmusic.data.VelvanorMusicInfo song) throws Exception {
        MyMusicTestSupport.tapDownload(a, song);
        // This lets the tap start the service before it is run.
        Host.idleFor(400);
        Host.runStartedServices();
    }

    private static String logged(StandInServer server, String user) {
        try {
            // The checked exception is wrapped so the call can be used inside the idleUntil
            // lambda.
            return String.valueOf(MyMusicTestSupport.call(server, "/music_manage/music_json/musicDownloadLogListJson.json", "member_id", user, "current_page", 1).get("music_page"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static DownloadJob job(IDownloadEngine engine, String musicId) {
        // No completed list counts as no completed job.
        if (engine.getCompletedDownloads() == null) return null;
        for (DownloadJob j : engine.getCompletedDownloads()) if (musicId.equals(j.musicInfo.musicId)) return j;
        return null;
    }
}
