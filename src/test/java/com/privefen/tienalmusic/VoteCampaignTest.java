package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.views.TrackRecommendRankItemView;
import com.privefen.tienalmusic.views.RecommendRankSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/** The song vote campaign, opened from the event list: its lists, one vote a song a day, and search. */
@RunWith(RobolectricTestRunner.class)
public class VoteCampaignTest {

    /** The song rows the list's adapter makes. */
    static List<TrackRecommendRankItemView> rows(ListView list) {
        List<TrackRecommendRankItemView> out = new ArrayList<TrackRecommendRankItemView>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row on each call. Rows are
            // therefore snapshots and must be fetched again after a change.
            View v = list.getAdapter().getView(i, null, list);
            if (v instanceof TrackRecommendRankItemView) out.add((TrackRecommendRankItemView) v);
        }
        return out;
    }

    /**
     * The first row with that song name, or null while it is not there yet.
     */
    static TrackRecommendRankItemView row(ListView list, String song) {
        for (TrackRecommendRankItemView r : rows(list)) if (song.equals(r.getMusicInfo().musicName)) return r;
        return null;
    }

    static String count(TrackRecommendRankItemView row) {
        return ((TextView) row.findViewById(R.id.trackrecommendrank_count_tv)).getText().toString();
    }

    static long votes(String musicId) {
        Store st = StandInServer.running().store();
        // Server threads change the store, so reads lock on it as the writers in these tests do.
        synchronized (st) {
            // Only the first campaign is looked at, and the result is -1 if the song has no entry.
            for (Object o : (List<?>) st.list("vote_campaigns").get(0).get("entries")) {
                if (musicId.equals(((Map<?, ?>) o).get("music_id"))) return Store.n((Map<String, Object>) o, "votes");
            }
        }
        return -1;
    }

    @Test
    public void voteOnceADayAndSearchFromTheEventList() throws Exception {
        Host.startServer();
        // Four random digits give an 11-digit number, e.g. 13700004821, unlikely to be registered
        // already, so no vote of today is on record for it.
        CommunityBbsTest.login("1370000" + (int) (Math.random() * 9000 + 1000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.main_header_event_btn) != null, 5000));
        main.findViewById(R.id.main_header_event_btn).performClick();
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.event_list_listview) != null
                && HomeTest.rowTexts(((PullToRefreshListView) main.findViewById(R.id.event_list_listview)).getRefreshableView()).contains("Song of the Year Vote"), 10000));
        // The campaign is the oldest event, at the end of the list: its row in the adapter.
        ListView events = ((PullToRefreshListView) main.findViewById(R.id.event_list_listview)).getRefreshableView();
        for (int i = 0; i < events.getAdapter().getCount(); i++) {
            Object e = events.getAdapter().getItem(i);
            if (e instanceof com.privefen.tienalmusic.data.EventInfo && "Song of the Year Vote".equals(((com.privefen.tienalmusic.data.EventInfo) e).name)) {
                // The adapter position is used, header rows included, and no view is passed.
                events.performItemClick(null, i, 0);
            }
        }

        // The campaign's name, its description on the My tab, and its songs with their votes.
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.recommend_ranking_weekend_lv) != null, 10000));
        ListView my = ((PullToRefreshListView) main.findViewById(R.id.recommend_ranking_my_lv)).getRefreshableView();
        ListView weekend = ((PullToRefreshListView) main.findViewById(R.id.recommend_ranking_weekend_lv)).getRefreshableView();
        // Both tabs must hold the song before any vote, so the second vote has a row to use.
        assertTrue(Host.idleUntil(() -> row(my, "Blue Lake") != null && row(weekend, "Blue Lake") != null, 10000));
        assertTrue(CommunityContentTest.shows(main.getSupportFragmentManager().findFragmentByTag("recommendRankingFragment").getView(), "Song of the Year"));
        assertTrue(HomeTest.rowTexts(my).contains("Recommend the songs you love: one vote a song each day."));
        // The row shows 7次 before the vote. One vote makes it 8次 on the row and 8 on the server.
        assertEquals("7次", count(row(my, "Blue Lake")));

        // A vote: the server counts it and the reloaded row shows it, with no vote left today.
        row(my, "Blue Lake").findViewById(R.id.trackrecommendrank_recommend_btn).performClick();
        assertTrue(Host.idleUntil(() -> row(my, "Blue Lake") != null && "8次".equals(count(row(my, "Blue Lake"))), 10000));
        assertEquals(8, votes("m5"));
        assertTrue(Host.idleUntil(() -> main.getString(R.string.recommand_succ).equals(CommunityBbsTest.toast()), 5000));
        TextView button = row(my, "Blue Lake").findViewById(R.id.trackrecommendrank_recommend_btn);
        assertEquals(main.getString(R.string.in_recommend_list), button.getText().toString());
        // No vote is left today, so the row's button is disabled.
        assertTrue(!button.isEnabled());

        // The weekend tab still offers the vote; the server refuses a second one today.
        row(weekend, "Blue Lake").findViewById(R.id.trackrecommendrank_recommend_btn).performClick();
        assertTrue(Host.idleUntil(() -> "You have recommended this song today".equals(CommunityBbsTest.toast()), 10000));
        // A refused vote leaves the count at 8.
        assertEquals(8, votes("m5"));

        // Search by song name.
        RecommendRankSearchView search = null;
        // The search box is a row of the list, found by its view type. It must be present or the
        // next line fails.
        for (int i = 0; i < my.getAdapter().getCount(); i++) {
            View v = my.getAdapter().getView(i, null, my);
            if (v instanceof RecommendRankSearchView) search = (RecommendRankSearchView) v;
        }
        search.getEditTextSong().setText("snow mountain");
        search.findViewById(R.id.recommend_rank_search_search_tv).performClick();
        // The lower-case key still finds the song, and the result is the only song row.
        assertTrue(Host.idleUntil(() -> rows(my).size() == 1 && row(my, "Snow Mountain Love") != null, 10000));
        assertTrue(HomeTest.rowTexts(my).contains(main.getString(R.string.search_result)));
    }
}
