package com.privefen.tienalmusic.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.privefen.tienalmusic.Host;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.MySongDataActivity;
import com.privefen.tienalmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import standin.server.Json;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AttentionSingerTest {

    /** A singer's page → attention while logged in (a second tap meanwhile sends nothing more): followed on the server and listed in my music → singers. */
    @Test
    public void followSingerListedInMyMusic() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleFor(300);
        // The singer tab is found by its label's text, then clickable() climbs to the view that
        // takes the click.
        clickable(a.getWindow().getDecorView(), a.getString(R.string.main_page_singer)).performClick();
        // The grid is the first child of the singerf_hot_gv container.
        GridView grid = (GridView) ((ViewGroup) a.findViewById(R.id.singerf_hot_gv)).getChildAt(0);
        assertTrue(Host.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 8000));
        // Position 0 is the first, hottest, singer. A null view is enough for the click listener
        // here.
        grid.performItemClick(null, 0, 0);
        // the hottest singer of the seed
        assertTrue(Host.idleUntil(() -> MyMusicTestSupport.shows(a.getWindow().getDecorView(), "Morning over the River"), 8000));

        View attention = clickable(a.getWindow().getDecorView(), a.getString(R.string.attention));
        // Two taps without idling between them: the follow count of 1 checked below shows the
        // second one sent nothing.
        attention.performClick();
        attention.performClick();
        assertTrue("followed", Host.idleUntil(() -> server.store().isAttending(user, "s1"), 5000));
        // This gives any late second request time to reach the server before counting.
        Host.idleFor(300);
        assertEquals(1, server.store().attendCount("s1"));

        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTabByTag("type");
        Host.idleFor(300);
        a.findViewById(R.id.mymusic_grid_view_singer_favorite).performClick();
        // The list view exists only once the page has opened, so the null check sits inside the
        // wait.
        assertTrue("listed", Host.idleUntil(() -> a.findViewById(R.id.attention_singerlist_listview) != null
                && MyMusicTestSupport.shows(a.findViewById(R.id.attention_singerlist_listview), "Dawa Lhamo"), 5000));
    }

    /** My music → the singer's button: the member's own songs with the numbers the server keeps for them. */
    @Test
    public void singerSeesOwnSongData() throws Exception {
        StandInServer server = MyMusicTestSupport.server();
        String user = MyMusicTestSupport.logIn(server);
        // on the server this member sings one song
        Map<String, Object> song = Json.o("id", "m" + user, "music_name", "Own Song", "singer_ids", Collections.singletonList(user), "hot", 4321);
        // The store is also used by the server's threads, so changes are made under its lock.
        synchronized (server.store()) {
            server.store().list("songs").add(song);
        }
        try {
            MainActivity a = MyMusicTestSupport.myMusicTab();
            a.findViewById(R.id.mymusic_grid_view_singer_btn).performClick();
            MySongDataActivity page = Robolectric.buildActivity(MySongDataActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            View list = page.findViewById(R.id.my_song_data_listview);
            assertTrue(Host.idleUntil(() -> MyMusicTestSupport.shows(list, "Own Song") && MyMusicTestSupport.shows(list, "4321"), 5000));
        } finally {
            synchronized (server.store()) {
                server.store().list("songs").remove(song);
            }
        }
    }

    private static View clickable(View v, String text) {
        View found = find(v, text);
        if (found == null) throw new AssertionError("no " + text);
        while (!found.isClickable() && found.getParent() instanceof View) found = (View) found.getParent();
        return found;
    }

    /**
     * Depth-first search that returns the first TextView whose text starts with the given text. A
     * view that is not VISIBLE is skipped together with its whole subtree, so hidden copies of a
     * label never match.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
