package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.handmark.pulltorefresh.library.extras.PullToRefreshHeaderGridView;
import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.provider.IFavoriteProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.pulltozoomview.PullToZoomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Json;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackListBrowseTest {

    /** Home's track-list tab, a tag, a list's page: favourite it, see it in my music, open it there and unfavourite it. */
    @Test
    public void browseByTagFavouriteAndUnfavourite() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the services the activity started, so the sync service is up.
        Host.runStartedServices();
        View root = a.getWindow().getDecorView();
        Host.idleFor(300);
        tap(root, a.getString(R.string.main_tracklist_lib));
        // Tags come from the server, so this waits for them.
        assertTrue("tags shown", Host.idleUntil(() -> AttentionSingerTest.find(root, "Folk") != null, 8000));
        tap(root, "Folk");
        GridView grid = ((PullToRefreshHeaderGridView) a.findViewById(R.id.tracklisttab_gridview)).getRefreshableView();
        // the Folk lists only: the seed's "Plateau Folk"
        assertTrue(Host.idleUntil(() -> position(grid, "Plateau Folk") >= 0 && position(grid, "Evening Pop") < 0, 8000));
        grid.performItemClick(null, position(grid, "Plateau Folk"), 0);
        assertTrue("its page", Host.idleUntil(() -> listed(a, "Yak Herder's Song"), 8000));

        IFavoriteProvider favourites = ProviderFactory.getInstance().getIFavoriteProvider();
        tap(page(a), a.getString(R.string.favorite));
        // The local favourite is written at tap time, before any upload.
        assertEquals("Plateau Folk", favourites.getFavoriteTrackListList().get(0).title);
        Host.runStartedServices();
        // The quotes make the id match whole, so an id such as t10 would not count.
        assertTrue("uploaded", Host.idleUntil(() -> favouredOnServer(server, user).contains("\"t1\""), 5000));

        // Leaves the list page before switching to my music.
        a.onBackPressed();
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTabByTag("type");
        View listed = a.findViewById(R.id.mymusic_tracklist_favorite_container);
        assertTrue("listed in my music", Host.idleUntil(() -> AttentionSingerTest.find(listed, "Plateau Folk") != null, 3000));

        // opened from there, the same button takes it off the favourites, here and on the server
        tap(listed, "Plateau Folk");
        assertTrue(Host.idleUntil(() -> listed(a, "Yak Herder's Song"), 8000));
        MyMusicTestSupport.syncDone(); // the server's list, fetched after the upload, is in
        tap(page(a), a.getString(R.string.favorite));
        // Null means the favourite is gone here.
        assertNull(favourites.getTrackListFavorite("t1"));
        Host.runStartedServices();
        assertTrue("deleted on the server", Host.idleUntil(() -> !favouredOnServer(server, user).contains("\"t1\""), 5000));
    }

    private static String favouredOnServer(StandInServer server, String user) {
        // Checked exceptions are wrapped so the polling lambdas can call this.
        try {
            return Json.write(MyMusicTestSupport.call(server, "/velvanor_manage/user_json/queryCollectJson.json", "author_id", user, "type", 10).get("song_menu_list"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The open track list page. */
    private static View page(MainActivity a) {
        android.support.v4.app.Fragment page = a.getSupportFragmentManager().findFragmentByTag("TrackListDetailFragment");
        // Null when no list page is attached.
        return page == null ? null : page.getView();
    }

    /** The open track list page lists the song (its list's adapter makes the row). */
    private static boolean listed(MainActivity a, String song) {
        ListView list = page(a) == null ? null : ((PullToZoomListView) page(a).findViewById(R.id.listview)).getPullRootView();
        // Null checks make polling before the page has loaded return false instead of throwing.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (AttentionSingerTest.find(list.getAdapter().getView(i, null, list), song) != null) return true;
        }
        return false;
    }

    /** The grid position of the cell showing the list, from the grid's own adapter; -1 when not shown. */
    private static int position(GridView grid, String title) {
        // Cells come from the adapter, so cells off screen are found too.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (AttentionSingerTest.find(grid.getAdapter().getView(i, null, grid), title) != null) return i;
        }
        return -1;
    }

    /** The user's tap on the visible text: its nearest clickable view. */
    private static void tap(View root, String text) throws InterruptedException {
        View v = AttentionSingerTest.find(root, text);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v == null) throw new AssertionError("no " + text);
        v.performClick();
        Host.idleFor(300);
    }
}
