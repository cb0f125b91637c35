package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.ChantAdapterHelper;
import com.privefen.tienalmusic.adapters.ChantRecommendListAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Karaoke: the songs recommended to sing along to, and playing one of them. */
@RunWith(RobolectricTestRunner.class)
public class ChantTest {

    @Test
    public void recommendationsListMostPlayedAndPlayOnClick() throws Exception {
        // With 2, the list must hold more than 2 entries, header rows included.
        ListView list = openRecommendations(2);
        // The pull-to-refresh list wraps the adapter to add header rows, so the wrapped adapter is
        // taken out.
        ChantRecommendListAdapter songs = (ChantRecommendListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        VelvanorMusicInfo first = (VelvanorMusicInfo) songs.getItem(0);
        // The first row must be the server's first "hot" song, i.e. the most played.
        assertEquals(standin.server.Store.s(standin.server.StandInServer.running().store().songs("", "hot").get(0), "id"), first.musicId);

        // ShadowMediaPlayer fails to prepare an unregistered source. This one gets 5000 ms of
        // audio and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getNormalListenUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        list.performItemClick(null, list.getHeaderViewsCount(), 0); // the first song, after the header rows
        // Identity comparison: the adapter must keep the very item that was tapped, not a copy.
        assertTrue(Host.idleUntil(() -> songs.getMusicInfo() == first && songs.getPlayState() == ChantAdapterHelper.CHANT_PLAY_PLAY, 5000));
    }

    /** A song whose audio can't be loaded stops loading, and a second tap plays it once it can be. */
    @Test
    public void songThatFailsToLoadCanBeTappedAgain() throws Exception {
        ListView list = openRecommendations(3);
        ChantRecommendListAdapter songs = (ChantRecommendListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        VelvanorMusicInfo second = (VelvanorMusicInfo) songs.getItem(1);

        // The item position counts the header rows first. With no media info registered, prepare
        // fails.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1); // no audio for it yet: prepare fails
        assertTrue(Host.idleUntil(() -> songs.getMusicInfo() == second && songs.getPlayState() == ChantAdapterHelper.CHANT_PLAY_ERROR, 5000));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getNormalListenUrl()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The same row is tapped again once its audio is registered. The error state must not
        // block a retry.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        assertTrue(Host.idleUntil(() -> songs.getMusicInfo() == second && songs.getPlayState() == ChantAdapterHelper.CHANT_PLAY_PLAY, 5000));
    }

    /** The recommend screen, opened as the recorder screen's recommend button opens it, once its list holds more than the rows. */
    private static ListView openRecommendations(int rows) throws Exception {
        Host.startServer();
        // the intent the recorder screen's recommend button sends
        ChantRecommendActivity chant = Robolectric.buildActivity(ChantRecommendActivity.class,
                new Intent(VelvanorApplication.getApplication(), ChantRecommendActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) chant.findViewById(R.id.chant_recommend_listview)).getRefreshableView();
        // The count includes header rows, so rows must cover the headers plus the highest item
        // index used.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > rows, 5000));
        return list;
    }
}
