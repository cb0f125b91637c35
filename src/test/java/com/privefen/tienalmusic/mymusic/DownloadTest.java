package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.dialog.DownloadPromptDialog;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.IDownloadEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        Host.idleFor(200);
        assertEquals(null, job(engine, "m3"));

        clickDownload(a, MyMusicTestSupport.song(server, "m12"));
        assertTrue("asks to pay", Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadPromptDialog, 5000));
        Host.idleFor(500);
        assertFalse(engine.isInDownloadList("m12"));
        assertEquals(null, job(engine, "m12"));
    }

    private static void clickDownload(MainActivity a, com.privefen.tienalmusic.data.VelvanorMusicInfo song) throws Exception {
        MusicActionDialog dialog = new MusicActionDialog(a);
        dialog.setMusicInfo(song, 0);
        dialog.show();
        Host.idleFor(200);
        dialog.getWindow().getDecorView().findViewWithTag(1).performClick();
        Host.idleFor(400);
        Host.runStartedServices();
    }

    private static String logged(StandInServer server, String user) {
        try {
            return String.valueOf(MyMusicTestSupport.call(server, "/music_manage/music_json/musicDownloadLogListJson.json", "member_id", user, "current_page", 1).get("music_page"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static DownloadJob job(IDownloadEngine engine, String musicId) {
        if (engine.getCompletedDownloads() == null) return null;
        for (DownloadJob j : engine.getCompletedDownloads()) if (musicId.equals(j.musicInfo.musicId)) return j;
        return null;
    }
}
