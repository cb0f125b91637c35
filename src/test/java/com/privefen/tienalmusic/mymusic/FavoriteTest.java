package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.provider.ProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /** Favourite a song from its action dialog: kept in the app's db, listed, uploaded; favourite again unfavourites. */
    @Test
    public void favouriteAndUnfavouriteSong() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MainActivity a = MyMusicTestSupport.myMusicTab();
        Host.runStartedServices();

        VelvanorMusicInfo song = MyMusicTestSupport.song(server, "m2");
        MusicActionDialog dialog = new MusicActionDialog(a);
        dialog.setMusicInfo(song, 0);
        dialog.show();
        Host.idleFor(300);
        // The button is found by its tag alone, so a change of tags in the dialog breaks this
        // test.
        View favourite = dialog.getWindow().getDecorView().findViewWithTag(2);
        favourite.performClick();
        // The click sets favoriteId at once; a positive id marks the song as a favourite.
        assertTrue(song.favoriteId > 0);
        assertEquals(1, ProviderFactory.getInstance().getISingleFavoriteProvider().getMusicCount());

        Host.runStartedServices();
        // The upload happens only once the started services are run.
        assertTrue("uploaded", Host.idleUntil(() -> count(server, user) == 1, 5000));

        dialog.dismiss();
        a.findViewById(R.id.mymusic_grid_view_single_favorite_btn).performClick();
        assertTrue("listed", Host.idleUntil(() -> MyMusicTestSupport.shows(a.getWindow().getDecorView(), "Yak Herder"), 3000));

        // the same button once more takes the song off the favourites, here and on the server
        MyMusicTestSupport.syncDone(); // the server's list, fetched after the upload, is in
        // The dialog is dismissed, but its button is still clicked directly. Whether it adds or
        // removes depends on song.favoriteId.
        favourite.performClick();
        assertFalse(song.favoriteId > 0);
        Host.runStartedServices();
        assertTrue("deleted on the server", Host.idleUntil(() -> count(server, user) == 0, 5000));
        // Local removal is awaited too, since it may finish after the server delete.
        assertTrue("removed here", Host.idleUntil(() -> ProviderFactory.getInstance().getISingleFavoriteProvider().getMusicCount() == 0, 5000));
    }

    private static long count(StandInServer server, String user) {
        try {
            // The checked exception is wrapped so the count can be polled inside idleUntil.
            return Store.n(MyMusicTestSupport.call(server, "/velvanor_manage/user_json/queryFlushJson.json", "author_id", user, "type", 0), "count");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
