package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.views.VideoPollItemView;
import com.privefen.tienalmusic.data.Partner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Kangba TV's first chart (KangBaMainFragment), opened from the partners list: its page, a vote, the voting library's search. */
@RunWith(RobolectricTestRunner.class)
public class KangBaV1Test {

    /**
     * In the order of the Period 30 chart.
     */
    private static final List<String> NAMES = Arrays.asList("Blue Lake (video)", "Thunder Valley (live)", "Morning over the River (video)");

    @Test
    public void partnerOpensChartWhereVotesCountAndSearchFindsByKey() throws Exception {
        MainActivity main = HomeTest.start();
        VideoTest.logIn("13900000331");
        CommunityContentTest.homeMore(main, 12);
        // The partners list is filled by a background request, so it is polled for.
        assertTrue(Host.idleUntil(() -> kangbaRow(main) >= 0, 10000));
        ((PullToRefreshListView) main.findViewById(R.id.partner_list_listview)).getRefreshableView().performItemClick(null, kangbaRow(main), 0);

        // The last finished chart (Period 30) and the one being voted on (Period 31), most votes first.
        assertTrue(Host.idleUntil(() -> CommunityContentTest.fragmentRows(main, "KangBaMainFragment").contains("Period 31"), 10000));
        List<String> rows = CommunityContentTest.fragmentRows(main, "KangBaMainFragment");
        int now = rows.indexOf("Period 31");
        // The rows between the two period headers are Period 30's chart.
        assertEquals(NAMES, names(rows.subList(rows.indexOf("Period 30"), now)));
        // Period 31 lists the same videos with most votes first.
        assertEquals(Arrays.asList("Thunder Valley (live)", "Blue Lake (video)", "Morning over the River (video)"), names(rows.subList(now, rows.size())));

        // A vote for Blue Lake in this period's chart: the server counts it and the row shows it.
        @SuppressWarnings("unchecked")
        Map<String, Object> votes = (Map<String, Object>) StandInServer.running().store().list("kbtv_periods").get(0).get("votes");
        // Read before the vote, so the expected count does not depend on the seed's value.
        long before = ((Number) votes.get("v2")).longValue();
        View fragment = main.getSupportFragmentManager().findFragmentByTag("KangBaMainFragment").getView();
        ListView list = (ListView) VideoTest.find(fragment, ListView.class, new ArrayList<View>()).get(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The row is found by its video id rather than by position, because positions follow
            // the vote counts.
            if (row instanceof VideoPollItemView && "v2".equals(((VideoPollItemView) row).getVideoInfo().videoId)) {
                row.findViewById(R.id.videopollitem_poll_btn).performClick();
            }
        }
        // The row's label is the string followed at once by the new count.
        String shown = main.getString(R.string.kangba_vote_item_poll) + (before + 1);
        assertTrue(Host.idleUntil(() -> CommunityContentTest.fragmentRows(main, "KangBaMainFragment").contains(shown), 10000));
        // Read again from the store, where the server keeps the votes.
        assertEquals(before + 1, ((Number) votes.get("v2")).longValue());
        assertTrue(Host.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.poll_succ)), 5000));

        // The vote tab's search of the voting library: a key finds its programme; no match shows the no-data face.
        clickInRows(list, R.id.kb_vote_ll);
        assertTrue(Host.idleUntil(() -> CommunityContentTest.fragmentRows(main, "KangBaPollFragment").containsAll(NAMES), 10000));
        View poll = main.getSupportFragmentManager().findFragmentByTag("KangBaPollFragment").getView();
        // The search button sits in a row of the poll list, not in the fragment's own layout.
        clickInRows((ListView) VideoTest.find(poll, ListView.class, new ArrayList<View>()).get(0), R.id.kbpulllisttop_searchbtn);
        assertTrue(Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("KangBaPollSearchFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("KangBaPollSearchFragment").getView() != null, 5000));
        View search = main.getSupportFragmentManager().findFragmentByTag("KangBaPollSearchFragment").getView();
        ((EditText) search.findViewById(R.id.searchtitle_et)).setText("blue lake");
        search.findViewById(R.id.searchtitle_search_btn).performClick();
        // The key is lower case while the name is mixed case.
        assertTrue(Host.idleUntil(() -> names(CommunityContentTest.fragmentRows(main, "KangBaPollSearchFragment")).equals(Arrays.asList("Blue Lake (video)")), 10000));
        ((EditText) search.findViewById(R.id.searchtitle_et)).setText("no such song");
        search.findViewById(R.id.searchtitle_search_btn).performClick();
        View noData = search.findViewById(R.id.pollsearch_loadingview);
        // The no-data message is shown in the loading view, not as a list row.
        assertTrue(Host.idleUntil(() -> noData.isShown() && CommunityContentTest.shows(noData, main.getString(R.string.search_no_data)), 10000));
        // names() keeps only video names, so rows without one are ignored.
        assertTrue(names(CommunityContentTest.fragmentRows(main, "KangBaPollSearchFragment")).isEmpty());
    }

    /** Taps the view of the id in the first of the list's rows that holds one. */
    private static void clickInRows(ListView list, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew; a click on it still runs the listener the adapter gave it.
            View button = list.getAdapter().getView(i, null, list).findViewById(id);
            if (button != null) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no row holds " + id);
    }

    /** The partners list's position of the partner that opens Kangba TV (module type 33), or -1. */
    private static int kangbaRow(MainActivity main) {
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.partner_list_listview);
        // Null until the partners page is inflated, so polls before that return -1.
        ListView partners = list == null ? null : list.getRefreshableView();
        for (int i = 0; partners != null && partners.getAdapter() != null && i < partners.getAdapter().getCount(); i++) {
            Object item = partners.getAdapter().getItem(i);
            if (item instanceof Partner && ((Partner) item).moduleType == 33) return i;
        }
        return -1;
    }

    /** The video names among the texts, in their order. */
    private static List<String> names(List<String> texts) {
        List<String> out = new ArrayList<String>();
        // Keeps the texts' order and any repeats; other texts are dropped.
        for (String t : texts) if (NAMES.contains(t)) out.add(t);
        return out;
    }
}
