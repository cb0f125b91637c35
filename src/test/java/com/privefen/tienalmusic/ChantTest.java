package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.ChantAdapterHelper;
import com.privefen.tienalmusic.adapters.ChantRecommendListAdapter;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.fragments.chant.ChantNativeMusicSetFragment;
import com.privefen.tienalmusic.mymusic.LocalMusicTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Karaoke: the songs recommended to sing along to, and playing one of them; the phone's songs set as chants. */
@RunWith(RobolectricTestRunner.class)
public class ChantTest {

    @Test
    public void recommendationsListMostPlayedAndPlayOnClick() throws Exception {
        ListView list = openRecommendations(2);
        ChantRecommendListAdapter songs = (ChantRecommendListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        VelvanorMusicInfo first = (VelvanorMusicInfo) songs.getItem(0);
        assertEquals(standin.server.Store.s(standin.server.StandInServer.running().store().songs("", "hot").get(0), "id"), first.musicId);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getNormalListenUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        list.performItemClick(null, list.getHeaderViewsCount(), 0); // the first song, after the header rows
        assertTrue(Host.idleUntil(() -> songs.getMusicInfo() == first && songs.getPlayState() == ChantAdapterHelper.CHANT_PLAY_PLAY, 5000));
    }

    /** A song whose audio can't be loaded stops loading, and a second tap plays it once it can be. */
    @Test
    public void songThatFailsToLoadCanBeTappedAgain() throws Exception {
        ListView list = openRecommendations(3);
        ChantRecommendListAdapter songs = (ChantRecommendListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        VelvanorMusicInfo second = (VelvanorMusicInfo) songs.getItem(1);

        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1); // no audio for it yet: prepare fails
        assertTrue(Host.idleUntil(() -> songs.getMusicInfo() == second && songs.getPlayState() == ChantAdapterHelper.CHANT_PLAY_ERROR, 5000));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getNormalListenUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        assertTrue(Host.idleUntil(() -> songs.getMusicInfo() == second && songs.getPlayState() == ChantAdapterHelper.CHANT_PLAY_PLAY, 5000));
    }

    /** A native song that the batch screen takes off the chants shows as no longer chosen. */
    @Test
    public void nativeSongTakenOffTheChantsShowsUnchosen() throws Exception {
        ArrayList<RecordInfo> chosen = new ArrayList<RecordInfo>();
        chosen.add(new RecordInfo("Prayer wheel", song("Prayer wheel").getAbsolutePath(), ""));
        VelvanorPreferencesSetting.getInstance().setChangeRing(chosen);
        try {
            ListView list = nativeMusicTab("Prayer wheel", "River chant");
            RecordInfo prayer = (RecordInfo) list.getAdapter().getItem(0);
            assertTrue(prayer.isChecked);
            VelvanorPreferencesSetting.getInstance().setChangeRing(new ArrayList<RecordInfo>()); // what the batch screen saved
            tab(list).onActivityResult(327, Activity.RESULT_OK, null);
            assertFalse(prayer.isChecked);
        } finally {
            VelvanorPreferencesSetting.getInstance().setChangeRing(null);
        }
    }

    /** The rescan after the batch screen's refresh code tells the list of each row its adapter holds, while the scan runs too. */
    @Test
    public void nativeRescanKeepsTheListToldOfItsRows() throws Exception {
        ListView list = nativeMusicTab("Prayer wheel", "River chant");
        Host.idleFor(300); // the first scan's thread ends
        SlowMediaStore.query = new CountDownLatch(1);
        SlowMediaStore.secondRow = new CountDownLatch(1);
        SlowMediaStore.goOn = new CountDownLatch(1);
        try {
            tab(list).onActivityResult(327, 123, null);
            SlowMediaStore.query.countDown();
            assertTrue(SlowMediaStore.secondRow.await(5, TimeUnit.SECONDS)); // the first song scanned
            // a ListView whose adapter changes without telling it throws at its next layout
            assertEquals(list.getAdapter().getCount(), list.getCount());
        } finally {
            SlowMediaStore.goOn.countDown();
        }
        assertTrue(Host.idleUntil(() -> list.getCount() == 2 && list.getAdapter().getCount() == 2, 5000));
    }

    /** The host's part: the phone's media store, which can hold a scan at its start and after its first row. */
    public static class SlowMediaStore extends LocalMusicTest.PhoneMediaStore {
        static volatile CountDownLatch query, secondRow, goOn;

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            await(query);
            return new CursorWrapper(super.query(uri, projection, selection, args, order)) {
                @Override public boolean moveToNext() {
                    if (getPosition() == 0 && secondRow != null) {
                        secondRow.countDown();
                        await(goOn);
                    }
                    return super.moveToNext();
                }
            };
        }

        private static void await(CountDownLatch latch) {
            try {
                if (latch != null) latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An mp3 file of the phone's storage, listed in its media store. */
    private static File song(String title) throws Exception {
        File f = new File(VelvanorApplication.getApplication().getExternalFilesDir(null), title + ".mp3");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        return f;
    }

    /** The ring recorder screen's native music tab, once its scan lists the songs (newest first). */
    private static ListView nativeMusicTab(String... titles) throws Exception {
        Host.startServer();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SlowMediaStore.query = SlowMediaStore.secondRow = SlowMediaStore.goOn = null;
        Robolectric.setupContentProvider(SlowMediaStore.class, MediaStore.AUTHORITY);
        long time = System.currentTimeMillis();
        for (String title : titles) {
            File f = song(title);
            f.setLastModified(time -= 60000);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.DATA, f.getAbsolutePath());
            v.put(MediaStore.Audio.Media.TITLE, title);
            VelvanorApplication.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        }
        RingRecorderActivity2 rec = Robolectric.buildActivity(RingRecorderActivity2.class,
                new Intent(VelvanorApplication.getApplication(), RingRecorderActivity2.class)).setup().get();
        ListView list = (ListView) rec.findViewById(R.id.chant_native_music_set_listview);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == titles.length, 5000));
        return list;
    }

    private static ChantNativeMusicSetFragment tab(ListView list) {
        ViewPager pager = (ViewPager) ((Activity) list.getContext()).findViewById(R.id.ring_recorder_pager);
        return (ChantNativeMusicSetFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
    }

    /** The recommend screen, opened as the recorder screen's recommend button opens it, once its list holds more than the rows. */
    private static ListView openRecommendations(int rows) throws Exception {
        Host.startServer();
        // the intent the recorder screen's recommend button sends
        ChantRecommendActivity chant = Robolectric.buildActivity(ChantRecommendActivity.class,
                new Intent(VelvanorApplication.getApplication(), ChantRecommendActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) chant.findViewById(R.id.chant_recommend_listview)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > rows, 5000));
        return list;
    }
}
