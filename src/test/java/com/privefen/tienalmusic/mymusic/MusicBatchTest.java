package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.TrackListSelectActivity;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Json;
import standin.server.StandInServer;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MusicBatchTest {

    /** Favourites → batch: "add to" with nothing chosen is refused; two chosen songs go to a track list, kept and uploaded. */
    @Test
    public void batchAddFavouritesToTrackList() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MainActivity a = MyMusicTestSupport.myMusicTab();
        Host.runStartedServices();
        ITrackListProvider lists = ProviderFactory.getInstance().getITrackListProvider();
        // Songs can be added only to an existing list; createList waits until the server's id is
        // kept.
        TrackList list = TrackListEditTest.createList(a, server, user, lists, "Road songs");
        // favourited as FavoriteTest does it
        for (String id : new String[] {"m2", "m3", "m4"}) {
            ProviderFactory.getInstance().getISingleFavoriteProvider().favoriteMusic(MyMusicTestSupport.song(server, id));
        }

        a.findViewById(R.id.mymusic_grid_view_single_favorite_btn).performClick();
        // A seed song's title on screen shows the favourites page has loaded.
        assertTrue(Host.idleUntil(() -> MyMusicTestSupport.shows(a.getWindow().getDecorView(), "Thunder Valley"), 3000));
        View favourites = a.findViewById(R.id.single_favorite_container);
        favourites.findViewWithTag(1).performClick();
        Intent batchIntent = shadowOf(a).getNextStartedActivity();
        MusicBatchActivity batch = Robolectric.buildActivity(MusicBatchActivity.class, batchIntent).setup().get();
        ListView songs = batch.findViewById(R.id.musicbatch_listview);
        assertTrue(Host.idleUntil(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 3, 3000));

        // The dialog item tagged 1 is "add to"; with no song chosen it answers with the
        // choose-music toast.
        batch.findViewById(R.id.musicbatch_addto_btn).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(1).performClick();
        assertEquals(batch.getString(R.string.choose_batch_music), MyMusicTestSupport.toastText());
        // Rows 0 and 2 are chosen, so 2 songs are added.
        songs.performItemClick(null, 0, 0);
        songs.performItemClick(null, 2, 2);
        batch.findViewById(R.id.musicbatch_addto_btn).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(1).performClick();
        Intent select = shadowOf(batch).getNextStartedActivityForResult().intent;
        TrackListSelectActivity chooser = Robolectric.buildActivity(TrackListSelectActivity.class, select).setup().get();
        ListView mine = chooser.findViewById(R.id.mytracklist_listview);
        assertTrue(Host.idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1, 3000));
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        // Feeds the chooser's result code and intent back to the batch screen, as returning from
        // it would.
        shadowOf(batch).receiveResult(select, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue("batch screen closed", batch.isFinishing());

        // The local list holds both songs before any upload runs.
        assertEquals(2, lists.getTrackList(list._id).musicList.size());
        Host.runStartedServices();
        assertTrue("uploaded", Host.idleUntil(() -> songsOnServer(server, user) == 2, 5000));
    }

    private static long songsOnServer(StandInServer server, String user) {
        // The music_num of the user's first list on the server.
        return Store.n(Json.obj(Json.arr(TrackListEditTest.mine(server, user).get("song_menu_list")).get(0)), "music_num");
    }
}
