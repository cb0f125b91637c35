package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.provider.ProviderFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Stops the shared player engine so a track started here does not keep playing into the next
     * test.
     */
    @After
    public void stopPlaying() {
        VelvanorApplication.getApplication().getPlayerEngineInterface().stop();
    }

    /** A played song is kept once in the play history, listed by my music → history, and deleted there by the batch screen. */
    @Test
    public void playedSongListedInHistory() throws Exception {
        MyMusicTestSupport.server();
        MyMusicTestSupport.phoneStorage();
        MainActivity a = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runStartedServices();
        ListView home = (ListView) a.findViewById(R.id.maintab_listview).findViewById(android.R.id.list);
        // Waits for more than two home rows, so the server's content has arrived before the rows
        // are searched.
        assertTrue(Host.idleUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() > 2, 8000));
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            // Rows come from the adapter with no recycled view, so rows that are off screen are
            // searched too.
            View row = home.getAdapter().getView(i, null, home);
            if (MyMusicTestSupport.shows(row, "Morning over the River")) { home.performItemClick(row, i, 0); break; }
        }
        IPlayerEngine engine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        // A position of 1 or more shows playback began; only then is the history count checked.
        assertTrue("playing", Host.idleUntil(() -> engine.getCurrentPosition() >= 1, 8000));
        assertEquals(1, ProviderFactory.getInstance().getIHistoryProvider().getMusicPlayHistoryCount());
        // played a second time, it is still one entry
        VelvanorApplication.getApplication().addHistory(engine.getPlaylist().getSelectedTrack());
        assertEquals(1, ProviderFactory.getInstance().getIHistoryProvider().getMusicPlayHistoryCount());

        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTabByTag("type");
        Host.idleFor(300);
        a.findViewById(R.id.mymusic_grid_view_history).performClick();
        assertTrue("listed", Host.idleUntil(() -> a.findViewById(R.id.history_container) != null
                && MyMusicTestSupport.shows(a.findViewById(R.id.history_container), "Morning over the River"), 5000));

        // batch → delete: with nothing chosen nothing goes; the chosen song leaves the history
        a.findViewById(R.id.history_container).findViewWithTag(1).performClick();
        // Robolectric only records the intent started for a result, so the batch screen is built
        // from that intent.
        android.content.Intent batchIntent = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        com.privefen.tienalmusic.MusicBatchActivity batch = org.robolectric.Robolectric.buildActivity(com.privefen.tienalmusic.MusicBatchActivity.class, batchIntent).setup().get();
        ListView songs = batch.findViewById(R.id.musicbatch_listview);
        // Exactly one row: the history keeps the played song once.
        assertTrue(Host.idleUntil(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 1, 3000));
        batch.findViewById(R.id.musicbatch_delete_btn).performClick();
        assertEquals(1, ProviderFactory.getInstance().getIHistoryProvider().getMusicPlayHistoryCount());
        // Chooses row 0 by position; no row view is needed.
        songs.performItemClick(null, 0, 0);
        batch.findViewById(R.id.musicbatch_delete_btn).performClick();
        assertEquals(0, ProviderFactory.getInstance().getIHistoryProvider().getMusicPlayHistoryCount());
    }
}
