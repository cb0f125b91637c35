package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.AddToTrackListActivity;
import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.TrackListSelectActivity;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.fragments.mytracklist.MyTrackListPreviewFragment;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.server.Json;
import standin.server.StandInServer;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class TrackListPublishTest {

    /** A song's "add to → track list", then the list's "add music" search; publishing with fewer than five songs is refused, with five it is published on the server. */
    @Test
    public void addSongsAndPublish() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MainActivity a = MyMusicTestSupport.myMusicTab();
        // Services the app started during log-in are run here, before the list is created and read
        // back through the provider.
        Host.runStartedServices();
        ITrackListProvider lists = ProviderFactory.getInstance().getITrackListProvider();
        TrackList list = TrackListEditTest.createList(a, server, user, lists, "Road songs");
        // tagged as TrackListEditTest tags it
        list = lists.getBaseTrackList(list._id);
        // Replaces whatever tags the list had with the single tag "2"/"Pop"; the update has to
        // report success before the song is added.
        list.tagList = new ArrayList<KeyValueData>();
        KeyValueData pop = new KeyValueData();
        pop.key = "2";
        pop.value = "Pop";
        list.tagList.add(pop);
        assertTrue(lists.updateBaseTrackList(list));

        MusicActionDialog dialog = new MusicActionDialog(a);
        dialog.setMusicInfo(MyMusicTestSupport.song(server, "m1"), 0);
        dialog.show();
        Host.idleFor(200);
        // Tag 0 in the action dialog opens "add to"; the 400 ms idle lets the next dialog appear,
        // so getLatestDialog returns it and not the action dialog.
        dialog.getWindow().getDecorView().findViewWithTag(0).performClick();
        Host.idleFor(400);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(1).performClick();
        // The chooser is only recorded as a started intent; it is built here from that intent so
        // it gets the song the app put in it.
        Intent select = shadowOf(a).getNextStartedActivity();
        assertEquals(TrackListSelectActivity.class.getName(), select.getComponent().getClassName());
        TrackListSelectActivity chooser = Robolectric.buildActivity(TrackListSelectActivity.class, select).setup().get();
        ListView mine = chooser.findViewById(R.id.mytracklist_listview);
        // The chooser's adapter fills asynchronously; one row means only the list made above is
        // offered.
        assertTrue(Host.idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1, 3000));
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        // Choosing the list adds the song to the local copy at once, with no idling; the upload
        // follows in the services run next.
        assertEquals(1, lists.getTrackList(list._id).musicList.size());
        Host.runStartedServices();
        Host.idleFor(500);

        ListView shown = a.findViewById(R.id.mymusic_listview);
        // The created list is row 1 of my music; row 0 is another row (TrackListTest sees two rows
        // after creating one list).
        shown.performItemClick(shown.getAdapter().getView(1, null, shown), 1, 0);
        Host.idleFor(800);
        TrackListEditTest.menu(a, 3);
        // Menu item 3 publishes; with one song it is refused with the "too few songs" toast.
        assertEquals(a.getString(R.string.tracklist_music_less), MyMusicTestSupport.toastText());

        TrackListEditTest.menu(a, 1);
        Intent add = shadowOf(a).getNextStartedActivity();
        AddToTrackListActivity adder = Robolectric.buildActivity(AddToTrackListActivity.class, add).setup().get();
        ((EditText) adder.findViewById(R.id.searchtitle_et)).setText("o");
        adder.findViewById(R.id.searchtitle_search_btn).performClick();
        ListView found = ((PullToRefreshListView) adder.findViewById(R.id.add_music_listview)).getRefreshableView();
        // getCount includes the pull-to-refresh header rows, so waiting for more than five rows
        // leaves enough songs for the loop below to pick four.
        assertTrue(Host.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() > 5, 5000));
        int picked = 0;
        // Positions start after the header rows because item clicks and getItem use adapter
        // positions that count headers. m1 is skipped since the list already holds it. The loop
        // stops only when four are picked.
        for (int i = found.getHeaderViewsCount(); picked < 4; i++) {
            if (!"m1".equals(((com.privefen.tienalmusic.data.VelvanorMusicInfo) found.getAdapter().getItem(i)).musicId)) {
                found.performItemClick(null, i, i);
                picked++;
            }
        }
        adder.findViewById(R.id.add_music_set_btn).performClick();
        // 1 + 4 = 5 songs, so the next publish is not refused.
        assertEquals(5, lists.getTrackList(list._id).musicList.size());
        Host.runStartedServices();
        Host.idleFor(800);

        // "recommend" before publishing: the app's prompt to publish first, and nothing counted
        recommend(a);
        assertTrue(MyMusicTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.tracklist_recommend_tip)));
        // Cancel closes the prompt without publishing, so the publish below starts from an
        // unpublished list.
        ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_cancel_btn).performClick();

        TrackListEditTest.menu(a, 3);
        Host.runStartedServices();
        // A server state of 1 means published; state() gives -1 while the user has no list on the
        // server.
        assertTrue("published", Host.idleUntil(() -> state(server, user) == 1, 5000));

        // published: the recommendation is counted in the list's statistics; then the publish item withdraws it
        int id = list._id;
        // Recommend is only counted once the local copy is marked in publish. Before that, the app
        // shows the publish prompt, as above.
        assertTrue(Host.idleUntil(() -> lists.getBaseTrackList(id).isInPublish(), 5000));
        Host.idleFor(500);
        recommend(a);
        assertTrue("recommended", Host.idleUntil(() -> a.getString(R.string.recommand_succ).equals(MyMusicTestSupport.toastText()), 5000));
        String remote = lists.getBaseTrackList(list._id).remoteId;
        // The statistics are keyed by the server's remoteId, not the local _id; one recommendation
        // gives recommend_value 1.
        assertEquals(1, Store.n(MyMusicTestSupport.call(server, "/statistics_json/querySongMenuJson.json", "song_menu_id", remote), "recommend_value"));
        // On a published list the same menu item asks for confirmation and withdraws; OK confirms.
        TrackListEditTest.menu(a, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.msgdlg_ok_btn).performClick();
        assertTrue("withdrawn", Host.idleUntil(() -> a.getString(R.string.cancel_publish_succ).equals(MyMusicTestSupport.toastText()), 5000));
        assertFalse(lists.getBaseTrackList(list._id).isPublished());
        // as the app reads the server's copy of my lists: not published
        assertEquals(0, TrackList.decodeWithJSON(new org.json.JSONObject(Json.write(
                Json.arr(TrackListEditTest.mine(server, user).get("song_menu_list")).get(0))), true).publishState);
    }

    /** "recommend" on a list page whose list could not be read: nothing is recommended and the page stays. */
    @Test
    public void recommendBeforeTheListIsRead() throws Exception {
        MyMusicTestSupport.server();
        MainActivity a = MyMusicTestSupport.myMusicTab();
        TrackList gone = new TrackList();
        gone._id = 9999; // no such list here
        // Added under the tag recommend() looks it up by, so the helper finds this page.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.main_tab_ll,
                MyTrackListPreviewFragment.newInstance(gone), "MyTrackListPreviewFragment").addToBackStack(null).commit();
        assertTrue(Host.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("MyTrackListPreviewFragment") != null, 3000));
        Host.idleFor(500);
        recommend(a);
        // Still added means the page was not closed.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("MyTrackListPreviewFragment").isAdded());
    }

    /** The list page's "recommend" button (ListOperationHeaderView button 4). */
    private static void recommend(MainActivity a) throws Exception {
        // Needs a fragment tagged "MyTrackListPreviewFragment" with its view made; otherwise this
        // throws NullPointerException.
        a.getSupportFragmentManager().findFragmentByTag("MyTrackListPreviewFragment").getView().findViewWithTag(4).performClick();
        Host.idleFor(300);
    }

    /**
     * Reads only the first of the user's lists on the server, so it suits tests where the user has
     * one list.
     */
    private static long state(StandInServer server, String user) {
        Object menus = TrackListEditTest.mine(server, user).get("song_menu_list");
        return Json.arr(menus).isEmpty() ? -1 : Store.n(Json.obj(Json.arr(menus).get(0)), "state");
    }
}
