package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.server.Json;
import standin.server.StandInServer;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class TrackListTest {

    /** Create a track list from my music: an empty title is refused; a named one is kept, listed and uploaded. */
    @Test
    public void createTrackList() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MainActivity a = MyMusicTestSupport.myMusicTab();
        Host.runStartedServices();
        ITrackListProvider lists = ProviderFactory.getInstance().getITrackListProvider();

        a.findViewById(R.id.mymusic_add_tracklist_container).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // OK with an empty title gives the title hint as a toast and creates nothing.
        input.findViewById(R.id.input_dlg_ok).performClick();
        assertEquals(a.getString(R.string.tracklist_title_input_hint), MyMusicTestSupport.toastText());
        // With no lists the provider may give null or an empty list; both count as nothing
        // created.
        assertTrue(lists.getAllBaseTrackList() == null || lists.getAllBaseTrackList().isEmpty());

        a.findViewById(R.id.mymusic_add_tracklist_container).performClick();
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dlg_et)).setText("Road songs");
        input.findViewById(R.id.input_dlg_ok).performClick();
        List<TrackList> mine = lists.getAllBaseTrackList();
        assertEquals(1, mine.size());
        assertEquals("Road songs", mine.get(0).title);
        ListView shown = a.findViewById(R.id.mymusic_listview);
        // Two rows after one list: the new list is row 1, and the wait covers the adapter
        // refreshing asynchronously.
        assertTrue("listed", Host.idleUntil(() -> shown.getAdapter().getCount() == 2
                && "Road songs".equals(((TrackList) shown.getAdapter().getItem(1)).title), 3000));

        // The upload runs in a started service, so it happens only once the services are run.
        Host.runStartedServices();
        assertTrue("uploaded", Host.idleUntil(() -> names(server, user).contains("Road songs"), 5000));
        // The remote id is stored once the server answers, so this waits on it separately from the
        // name being listed.
        assertTrue("remote id kept", Host.idleUntil(() -> lists.getAllBaseTrackList().get(0).remoteId != null
                && !lists.getAllBaseTrackList().get(0).remoteId.isEmpty(), 5000));
    }

    /**
     * The exception is rethrown unchecked so this can run inside an idleUntil condition. The
     * result is newline-joined, so contains() also matches a longer name holding the text.
     */
    private static String names(StandInServer server, String user) {
        try {
            StringBuilder b = new StringBuilder();
            for (Object o : Json.arr(MyMusicTestSupport.call(server, "/manage/music_json/songMeunForUserJson.json", "author_id", user).get("song_menu_list"))) {
                b.append(Store.s(Json.obj(o), "name")).append('\n');
            }
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
