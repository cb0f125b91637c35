package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.privefen.tienalmusic.ChangeableRecorderActivity;
import com.privefen.tienalmusic.DownloadBatchActivity;
import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.MyRingActivity;
import com.privefen.tienalmusic.PlaylistBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.RecordBatchActivity;
import com.privefen.tienalmusic.TrackListBatchActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Json;
import standin.server.StandInServer;

/** The batch screens of the play queue, the downloads, my recordings and a track list: each removes the chosen rows. */
@RunWith(RobolectricTestRunner.class)
public class BatchScreensTest {

    @After
    public void stopPlaying() throws InterruptedException {
        // Playback started by one test would otherwise still be running when the next test starts.
        VelvanorApplication.getApplication().getPlayerEngineInterface().stop();
        // The pause set by playQueueBatchRemovesChosen is static state and would carry over to
        // later tests.
        ShadowChoreographer.setPaused(false);
        // a page's request still running (my recordings' list) comes back in this test, not in the next one's start
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // idleUntil's result is ignored: after 10 s the test ends even if the pool is still busy.
        Host.idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
        // This lets results the finished tasks posted run on the main looper.
        Host.idleFor(100);
    }

    /** Player screen → batch: the chosen song leaves the play queue, the others stay. */
    @Test
    public void playQueueBatchRemovesChosen() throws Exception {
        MyMusicTestSupport.server();
        MyMusicTestSupport.phoneStorage();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runStartedServices();
        ListView home = (ListView) a.findViewById(R.id.maintab_listview).findViewById(android.R.id.list);
        // More than two rows are needed so the chosen song and others are all listed.
        assertTrue(Host.idleUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() > 2, 8000));
        int song = row(home, "Morning over the River");
        home.performItemClick(home.getAdapter().getView(song, null, home), song, 0);
        IPlayerEngine engine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        assertTrue("playing", Host.idleUntil(() -> engine.isPlaying(), 8000));
        // The queue size is read once playback has started. The batch list must show exactly this
        // many songs.
        int queued = engine.getPlaylist().size();
        // the player screen's cover turns without end: frames are drawn only as the clock goes
        ShadowChoreographer.setPaused(true);
        a.findViewById(R.id.playbar_content).performClick();
        Host.idleFor(300);

        a.findViewById(R.id.player_batch_iv).performClick();
        PlaylistBatchActivity batch = Robolectric.buildActivity(PlaylistBatchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView songs = batch.findViewById(R.id.tracklist_batch_listview);
        assertTrue(Host.idleUntil(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == queued, 3000));
        songs.performItemClick(null, row(songs, "City of Lights"), 0);
        batch.findViewById(R.id.tracklist_batch_delete_btn).performClick();
        Host.idleFor(200);
        // Both the batch screen and the engine's queue lose exactly one song.
        assertEquals(queued - 1, songs.getAdapter().getCount());
        assertEquals(queued - 1, engine.getPlaylist().size());
        for (PlaylistEntry e : engine.getPlaylist().getPlaylistEntryList()) assertFalse("City of Lights".equals(e.track.getMusicName()));
    }

    /** My music → downloads → batch: the chosen download goes, its file and its record with it. */
    @Test
    public void downloadBatchDeletesChosen() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        MyMusicTestSupport.logIn(server);
        MyMusicTestSupport.phoneStorage();
        MainActivity a = MyMusicTestSupport.myMusicTab();
        IDownloadEngine engine = VelvanorApplication.getApplication().getDownloadEngine();
        // m3 is "City of Lights", the one deleted below, and m4 must survive.
        for (String id : new String[] {"m3", "m4"}) {
            // downloaded from the song's action dialog, as DownloadTest does it
            DownloadTest.clickDownload(a, MyMusicTestSupport.song(server, id));
            assertTrue("downloaded", Host.idleUntil(() -> job(engine, id) != null, 10000));
        }
        // The path is read before deletion, since the job record is gone afterwards.
        File file = new File(job(engine, "m3").getDownPath());
        assertTrue(file.isFile());

        a.findViewById(R.id.mymusic_grid_view_down).performClick();
        assertTrue(Host.idleUntil(() -> a.findViewById(R.id.downmusic_batch_action_btn) != null, 3000));
        a.findViewById(R.id.downmusic_batch_action_btn).performClick();
        DownloadBatchActivity batch = Robolectric.buildActivity(DownloadBatchActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        ListView jobs = batch.findViewById(R.id.download_batch_listview);
        // Both downloads must be listed before one is chosen.
        assertTrue(Host.idleUntil(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 2, 3000));
        jobs.performItemClick(null, row(jobs, "City of Lights"), 0);
        batch.findViewById(R.id.download_batch_delete_btn).performClick();
        // Deletion finishes asynchronously. The engine's record and the list's row must both be
        // gone.
        assertTrue("deleted", Host.idleUntil(() -> job(engine, "m3") == null && jobs.getAdapter().getCount() == 1, 5000));
        assertFalse(file.exists());
        assertTrue(job(engine, "m4") != null);
        assertEquals(Activity.RESULT_OK, shadowOf(batch).getResultCode());
    }

    /** Ring making → my rings → my recordings → batch: nothing chosen is refused; a local and an uploaded recording are deleted, file and server record; one recorded meanwhile is uploaded; the other phone's one left is set as a ring. */
    @Test
    public void recordBatchDeletesAndSetsChosen() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MyMusicTestSupport.phoneStorage();
        File local = new File(FileUtils.getRecordPath("my ring.mp3"));
        // A file in the record folder is listed by its name without ".mp3".
        java.nio.file.Files.write(local.toPath(), new byte[] {1, 2, 3});
        // two recordings this user uploaded from another phone
        for (String name : new String[] {"Old ring", "Far ring"}) {
            // The native paths point to a folder this phone does not have, so these two exist only
            // as server records. Type 2 is the kind the second tab lists.
            MyMusicTestSupport.call(server, "/chant/save", "member_id", user, "sign", "md5-" + name, "type", 2, "music_name", name,
                    "music_url", "", "native_path", "/sdcard/elsewhere/" + name + ".mp3", "music_id", "", "isSetChant", "false");
        }

        MyRingActivity rings = myRings();
        ((android.support.v4.view.ViewPager) rings.findViewById(R.id.myring_pager)).setCurrentItem(1);
        ListView mine = rings.findViewById(R.id.baibian_myring_listview);
        // 3 rows: the local file plus the two uploaded records.
        assertTrue("listed", Host.idleUntil(() -> mine.getAdapter().getCount() == 3, 5000));

        RecordBatchActivity batch = recordBatch(rings);
        ListView records = batch.findViewById(R.id.record_batch_listview);
        // Delete with nothing chosen must be refused with a toast, and the batch screen stays
        // open.
        batch.findViewById(R.id.record_batch_del_btn).performClick();
        assertEquals(batch.getString(R.string.myring_batch_toast_recordselect), MyMusicTestSupport.toastText());
        records.performItemClick(null, row(records, "my ring"), 0);
        records.performItemClick(null, row(records, "Old ring"), 0);
        batch.findViewById(R.id.record_batch_del_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_ok_btn).performClick();
        assertTrue("deleted", Host.idleUntil(() -> batch.isFinishing(), 5000));
        assertFalse(local.exists());
        // Only "Far ring" is left. Both "Old ring" and the record uploaded for "my ring" when the
        // page opened are deleted.
        assertEquals("Far ring", Json.obj(chants(server, user).get(0)).get("musicName"));
        assertEquals(1, chants(server, user).size());
        // recorded meanwhile: the reloaded page uploads it, as the opening one did "my ring", now gone
        File recorded = new File(FileUtils.getRecordPath("new ring.mp3"));
        java.nio.file.Files.write(recorded.toPath(), new byte[] {4, 5, 6});
        // Robolectric does not pass results between activities built by hand, so the batch result
        // is handed back here.
        shadowOf(rings).receiveResult(batch.getIntent(), shadowOf(batch).getResultCode(), shadowOf(batch).getResultIntent());
        // 2 rows: "Far ring" and the new file.
        assertTrue("reloaded", Host.idleUntil(() -> mine.getAdapter().getCount() == 2, 5000));
        Host.runStartedServices();
        assertTrue("uploaded", Host.idleUntil(() -> chants(server, user).size() == 2, 10000));
        // Index 1 relies on the server listing the new upload after "Far ring".
        java.util.Map<String, Object> up = Json.obj(chants(server, user).get(1));
        assertEquals("new ring", up.get("musicName"));
        assertEquals(recorded.getPath(), up.get("nativePath"));
        // The bytes served at the upload's musicUrl path must equal the recorded file's.
        assertTrue(java.util.Arrays.equals(new byte[] {4, 5, 6}, server.call(new standin.server.Req("GET",
                android.net.Uri.parse((String) up.get("musicUrl")).getPath(), null, server.address())).body));

        // a phone's default: the user has not let the app change system settings, so no ringtone is written
        shadowOf((android.app.AppOpsManager) rings.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), rings.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        RecordBatchActivity set = recordBatch(rings);
        ListView toSet = set.findViewById(R.id.record_batch_listview);
        toSet.performItemClick(null, row(toSet, "Far ring"), 0);
        set.findViewById(R.id.record_batch_set_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_ok_btn).performClick();
        assertTrue("set", Host.idleUntil(() -> set.isFinishing(), 5000));
        assertEquals(true, Json.obj(chants(server, user).get(0)).get("setChant"));
        shadowOf(rings).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        // My rings answers RESULT_OK after the batch result, which tells the ring making screen to
        // reload.
        assertEquals("the ring making screen reloads its rings", Activity.RESULT_OK, shadowOf(rings).getResultCode());
    }

    /** The host's part: the phone's media store from API 29 on (Robolectric has none): it takes no file path (_data) from an app, which writes an entry's bytes through its uri. */
    public static class PhoneMediaStore extends android.content.ContentProvider {
        private final java.util.List<File> files = new ArrayList<File>();
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor is always empty with only _ID, so no existing entry is ever found and the app
         * has to insert one.
         */
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            return new android.database.MatrixCursor(new String[] {android.provider.MediaStore.MediaColumns._ID});
        }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            // This refusal matches the platform's from API 29 on, so an app that still passes a
            // file path fails here.
            if (v.containsKey(android.provider.MediaStore.MediaColumns.DATA)) throw new IllegalArgumentException("Mutation of _data is not allowed.");
            // The file is created only when the app opens the entry for writing.
            files.add(new File(getContext().getCacheDir(), "media" + files.size()));
            // The id is the list size after the add, so ids start at 1, and openFile maps id back
            // to index id - 1.
            return android.content.ContentUris.withAppendedId(uri, files.size());
        }
        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(files.get((int) android.content.ContentUris.parseId(uri) - 1), android.os.ParcelFileDescriptor.parseMode(mode));
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        /**
         * Delete and update change nothing and report 0 rows.
         */
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** My rings → my recordings: a recording's set button, confirmed, makes it the phone's ringtone. */
    @Test
    public void recordingSetAsRing() throws Exception {
        com.privefen.tienalmusic.AccountTest.freshSettings(); // a new process: no rings set by an earlier test
        MyMusicTestSupport.logIn(MyMusicTestSupport.server());
        MyMusicTestSupport.phoneStorage();
        // Registered under MediaStore's authority, so the app's inserts and opens go to this
        // provider.
        Robolectric.setupContentProvider(PhoneMediaStore.class, android.provider.MediaStore.AUTHORITY);
        java.nio.file.Files.write(new File(FileUtils.getRecordPath("my ring.mp3")).toPath(), new byte[] {7, 8, 9});
        MyRingActivity rings = myRings();
        ((android.support.v4.view.ViewPager) rings.findViewById(R.id.myring_pager)).setCurrentItem(1);
        ListView mine = rings.findViewById(R.id.baibian_myring_listview);
        assertTrue("listed", Host.idleUntil(() -> row(mine, "my ring") >= 0, 5000));
        // The row is built by the adapter, and its set button's listener is clicked on that row.
        mine.getAdapter().getView(row(mine, "my ring"), null, mine).findViewById(R.id.baibian_caidan_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_ok_btn).performClick();
        // The default ringtone must be the uri the app inserted. Reading it goes through openFile.
        android.net.Uri ring = android.media.RingtoneManager.getActualDefaultRingtoneUri(rings, android.media.RingtoneManager.TYPE_RINGTONE);
        try (java.io.InputStream in = rings.getContentResolver().openInputStream(ring)) { // the entry inserted for the recording
            assertTrue(java.util.Arrays.equals(new byte[] {7, 8, 9}, in.readAllBytes()));
        }
    }

    /** Ring making → my rings: the ringing tab lists the members' uploaded rings of the first kind, the one most set first; its second tab the recorded ones. */
    @Test
    public void ringingTabListsRecommendedRings() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String other = MyMusicTestSupport.logIn(server), user = MyMusicTestSupport.logIn(server);
        MyMusicTestSupport.phoneStorage();
        // Columns are member, name, type and isSetChant. "Hill echo" is set by two members, "Lake
        // wind" by none, and "Drum call" is of type 2.
        Object[][] saved = {{other, "Hill echo", 1, true}, {user, "Hill echo", 1, true}, {user, "Lake wind", 1, false}, {user, "Drum call", 2, true}};
        for (Object[] c : saved) {
            MyMusicTestSupport.call(server, "/chant/save", "member_id", c[0], "sign", "md5-" + c[1], "type", c[2], "music_name", c[1],
                    "music_url", server.address() + standin.server.Store.audioPath("m1"), "native_path", "", "music_id", "", "isSetChant", c[3]);
        }
        ListView list = myRings().findViewById(R.id.baibian_ring_listview);
        assertTrue("listed", Host.idleUntil(() -> list.getAdapter() != null && row(list, "Lake wind") >= 0, 5000));
        // Rings are ordered by how many members set them.
        assertTrue("set by two first", row(list, "Hill echo") < row(list, "Lake wind"));
        // Type 2 rings are not listed on the ringing tab.
        assertEquals(-1, row(list, "Drum call"));
        // Position 0 is the header of today's picks; row() skips it.
        View header = list.getAdapter().getView(0, null, list);
        assertTrue("today's most set above", MyMusicTestSupport.shows(header, "Hill echo") && MyMusicTestSupport.shows(header, "Drum call"));
        // tab2 switches the list to the type 2 rings.
        header.findViewById(R.id.tab2).performClick();
        assertTrue(row(list, "Drum call") >= 0);
        assertEquals(-1, row(list, "Lake wind"));
    }

    /** Ringing tab → the header's "more": the picks of earlier days, the newest day first; today's stay on the tab. */
    @Test
    public void ringingMoreListsPastPicks() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MyMusicTestSupport.phoneStorage();
        for (String name : new String[] {"Pass song", "Valley song", "Fresh song"}) {
            MyMusicTestSupport.call(server, "/chant/save", "member_id", user, "sign", "md5-" + name, "type", 1, "music_name", name,
                    "music_url", server.address() + standin.server.Store.audioPath("m2"), "native_path", "", "music_id", "", "isSetChant", false);
        }
        for (Object c : server.store().list("chants")) { // uploaded one and two days ago
            java.util.Map<String, Object> dto = Json.obj(Json.obj(c).get("dto"));
            // The index is the number of days back: "Fresh song" 0 (left as uploaded), "Pass song"
            // 1, "Valley song" 2. A day is 86 400 000 ms.
            int back = java.util.Arrays.asList("Fresh song", "Pass song", "Valley song").indexOf(dto.get("musicName"));
            if (back > 0) dto.put("updateTime", System.currentTimeMillis() - back * 86400000L);
        }
        MyRingActivity rings = myRings();
        ListView list = rings.findViewById(R.id.baibian_ring_listview);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null, 5000));
        // The "more" button sits in the header at position 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.mainhintitem_more_btn).performClick();
        com.privefen.tienalmusic.FragmentContainerActivity past = Robolectric.buildActivity(com.privefen.tienalmusic.FragmentContainerActivity.class,
                shadowOf(rings).getNextStartedActivity()).setup().get();
        ListView days = ((com.handmark.pulltorefresh.library.PullToRefreshListView) past.findViewById(R.id.listView)).getRefreshableView();
        assertTrue("listed", Host.idleUntil(() -> days.getAdapter() != null && row(days, "Valley song") >= 0, 5000));
        assertTrue("yesterday first", row(days, "Pass song") >= 0 && row(days, "Pass song") < row(days, "Valley song"));
        assertEquals(-1, row(days, "Fresh song"));
        // The seeded picks are older than two days, so they follow "Valley song".
        assertTrue("seeded days after", row(days, "Valley song") < row(days, "Prayer flags chorus") && row(days, "Prayer flags chorus") < row(days, "Blue Lake ring"));
    }

    private static MyRingActivity myRings() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.main_header_baibian_ring_btn) != null, 5000));
        main.findViewById(R.id.main_header_baibian_ring_btn).performClick();
        ChangeableRecorderActivity changeable = Robolectric.buildActivity(ChangeableRecorderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Host.idleFor(300);
        changeable.findViewById(R.id.baibian_ring_btn).performClick();
        // My rings is started for a result; recordingSetAsRing and recordBatchDeletesAndSetsChosen
        // deliver results back to it.
        return Robolectric.buildActivity(MyRingActivity.class, shadowOf(changeable).getNextStartedActivityForResult().intent).setup().get();
    }

    private static RecordBatchActivity recordBatch(MyRingActivity rings) {
        rings.findViewById(R.id.baibian_myring_batch_btn).performClick();
        return Robolectric.buildActivity(RecordBatchActivity.class, shadowOf(rings).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Checked exceptions are wrapped so this can be called inside idleUntil's lambdas.
     */
    private static java.util.List<Object> chants(StandInServer server, String user) {
        try {
            return Json.arr(MyMusicTestSupport.call(server, "/chant/list", "member_id", user).get("data"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** My music → a track list → batch: the two chosen songs leave the list, here and on the server. */
    @Test
    public void trackListBatchRemovesChosen() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MainActivity a = MyMusicTestSupport.myMusicTab();
        Host.runStartedServices();
        ITrackListProvider lists = ProviderFactory.getInstance().getITrackListProvider();
        TrackList list = TrackListEditTest.createList(a, server, user, lists, "Road songs");
        ArrayList<VelvanorMusicInfo> three = new ArrayList<VelvanorMusicInfo>();
        for (String id : new String[] {"m2", "m3", "m4"}) three.add(MyMusicTestSupport.song(server, id));
        // The songs are added locally; they reach the server only after the services run.
        lists.addMusicList(list._id, three);
        Host.runStartedServices();
        assertTrue("uploaded", Host.idleUntil(() -> songsOnServer(server, user) == 3, 5000));

        ListView shown = a.findViewById(R.id.mymusic_listview);
        int at = row(shown, "Road songs");
        shown.performItemClick(shown.getAdapter().getView(at, null, shown), at, 0);
        assertTrue(Host.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("MyTrackListPreviewFragment") != null, 3000));
        View preview = a.getSupportFragmentManager().findFragmentByTag("MyTrackListPreviewFragment").getView();
        // The preview's rows are in the PullToZoomListView's inner ListView.
        ListView previewList = ((com.privefen.tienalmusic.pulltozoomview.PullToZoomListView) preview.findViewById(R.id.listview)).getPullRootView();
        assertTrue("songs listed", Host.idleUntil(() -> previewList.getAdapter() != null && row(previewList, "City of Lights") >= 0, 5000));
        preview.findViewById(R.id.list_actionbar_batchaction_btn).performClick();
        TrackListBatchActivity batch = Robolectric.buildActivity(TrackListBatchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView songs = batch.findViewById(R.id.tracklist_batch_listview);
        assertTrue(Host.idleUntil(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 3, 3000));
        songs.performItemClick(null, row(songs, "City of Lights"), 0);
        // Position 0 must be a song other than "City of Lights"; otherwise one row would not be
        // left.
        songs.performItemClick(null, 0, 0);
        batch.findViewById(R.id.tracklist_batch_delete_btn).performClick();
        assertTrue("removed", Host.idleUntil(() -> songs.getAdapter().getCount() == 1, 5000));
        // The local track list must also hold just one song.
        assertEquals(1, lists.getTrackList(list._id).musicList.size());
        Host.runStartedServices();
        assertTrue("uploaded", Host.idleUntil(() -> songsOnServer(server, user) == 1, 5000));
    }

    /** The adapter position whose row (not a header) shows the text, or -1. */
    private static int row(ListView list, String text) {
        // Starts after the header views and builds a fresh row view for each position.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (MyMusicTestSupport.shows(list.getAdapter().getView(i, null, list), text)) return i;
        }
        return -1;
    }

    private static DownloadJob job(IDownloadEngine engine, String musicId) {
        // A null list means no download has completed yet.
        if (engine.getCompletedDownloads() == null) return null;
        for (DownloadJob j : engine.getCompletedDownloads()) if (musicId.equals(j.musicInfo.musicId)) return j;
        return null;
    }

    private static long songsOnServer(StandInServer server, String user) {
        // Reads the first song menu, which must be the list made in this test.
        return standin.server.Store.n(Json.obj(Json.arr(TrackListEditTest.mine(server, user).get("song_menu_list")).get(0)), "music_num");
    }
}
