package com.privefen.tienalmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.privefen.tienalmusic.adapters.views.InteractMainCoverItem;
import com.privefen.tienalmusic.fragments.kangba.v2.KangBaTvMainFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Kangba TV (v2) as a user reaches it, the home page's Kangba TV partner: its programme and its interaction tab. */
@RunWith(RobolectricTestRunner.class)
public class KangBaTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the home page's partner item of Kangba TV (module type 33) and waits for its chart. */
    static KangBaTvMainFragment openFromHome(MainActivity main) throws Exception {
        // The home tab's list sits inside maintab_listview under android's list id.
        ListView home = (ListView) main.findViewById(R.id.maintab_listview).findViewById(android.R.id.list);
        // One-element arrays, because the lambda can only capture effectively final locals.
        View[] row = new View[1];
        int[] at = new int[1];
        assertTrue(Host.idleUntil(() -> {
            // Builds each row anew and stops at the first one showing "Kangba TV"; it starts over
            // each poll until the adapter has that row.
            for (int i = 0; row[0] == null && home.getAdapter() != null && i < home.getAdapter().getCount(); i++) {
                List<String> t = new ArrayList<String>();
                HomeTest.texts(row[0] = home.getAdapter().getView(i, null, home), t);
                at[0] = i;
                // Cleared so the loop goes on; at[0] matters only once a row has matched.
                if (!t.contains("Kangba TV")) row[0] = null;
            }
            return row[0] != null;
        }, 8000));
        home.performItemClick(row[0], at[0], 0);
        // The tag alone is not enough: the fragment must also be the v2 class and have its view.
        assertTrue(Host.idleUntil(() -> fragment(main, "KangBaMainFragment") instanceof KangBaTvMainFragment
                && fragment(main, "KangBaMainFragment").getView() != null, 5000));
        return (KangBaTvMainFragment) fragment(main, "KangBaMainFragment");
    }

    static Fragment fragment(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void homePartnerOpensKangbaWhoseProgrammeListsItsVideosByLanguage() throws Exception {
        KangBaTvMainFragment chart = openFromHome(main);
        chart.getView().findViewById(R.id.kb_program_ll).performClick();
        // Both language tabs must be added before they can be read by index.
        assertTrue(Host.idleUntil(() -> fragment(main, "KangBaTvProgramContainerFragment") != null
                && fragment(main, "KangBaTvProgramContainerFragment").getChildFragmentManager().getFragments().size() == 2, 5000));
        List<Fragment> tabs = fragment(main, "KangBaTvProgramContainerFragment").getChildFragmentManager().getFragments();
        // the Tibetan tab: the videos of Tibetan songs, newest first; the Chinese tab: none of the seed's
        List<String> videos = Arrays.asList("Morning over the River (video)", "Blue Lake (video)", "Thunder Valley (live)");
        assertTrue(Host.idleUntil(() -> rows(tabs.get(1)).containsAll(videos), 8000));
        List<String> zang = rows(tabs.get(1));
        // containsAll above makes sure every indexOf here is found, so the order check cannot pass
        // on -1.
        assertTrue(zang.toString(), zang.indexOf(videos.get(0)) < zang.indexOf(videos.get(1)) && zang.indexOf(videos.get(1)) < zang.indexOf(videos.get(2)));
        List<String> han = new ArrayList<String>();
        // Cleared on each poll, since texts appends.
        assertTrue(Host.idleUntil(() -> { han.clear(); HomeTest.texts(tabs.get(0).getView(), han); return han.contains(main.getString(R.string.search_no_data)); }, 5000));
    }

    @Test
    public void coverMoreRecommendsACoverOncePerUser() throws Exception {
        // Every test signs in as its own user. The server lives as long as the JVM, so per-user
        // "once" rules would otherwise carry over between tests.
        VideoTest.logIn("13900003301");
        openFromHome(main).getView().findViewById(R.id.kb_recommend_ll).performClick();
        assertTrue(Host.idleUntil(() -> fragment(main, "KangBaTvInteractFragment") != null
                && rows(fragment(main, "KangBaTvInteractFragment")).contains("Morning over the River"), 8000)); // the first cover
        fragment(main, "KangBaTvInteractFragment").getView().findViewById(R.id.interact_cover_more_btn).performClick();
        assertTrue(Host.idleUntil(() -> fragment(main, "KangBaInteractCoverMoreFragment") != null
                && !VideoTest.find(fragment(main, "KangBaInteractCoverMoreFragment").getView(), InteractMainCoverItem.class, new ArrayList<View>()).isEmpty(), 8000));
        View cover = VideoTest.find(fragment(main, "KangBaInteractCoverMoreFragment").getView(), InteractMainCoverItem.class, new ArrayList<View>()).get(0);
        String name = ((android.widget.TextView) cover.findViewById(R.id.main_cover_item_musicname)).getText().toString();
        // Read from the server, so the check holds whatever earlier tests recommended.
        int before = recommendations(name);
        cover.findViewById(R.id.main_cover_item_recommend).performClick();
        assertTrue(Host.idleUntil(() -> main.getString(R.string.recommand_succ).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertEquals(before + 1, recommendations(name));
        // The second tap must be refused and leave the count unchanged.
        cover.findViewById(R.id.main_cover_item_recommend).performClick();
        assertTrue(Host.idleUntil(() -> "you have recommended this cover already".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        assertEquals(before + 1, recommendations(name));
    }

    @Test
    public void rightAnswerIsPublishedWithTheRewardsAndAnsweredOnce() throws Exception {
        VideoTest.logIn("13900003302");
        openFromHome(main).getView().findViewById(R.id.kb_recommend_ll).performClick();
        assertTrue(Host.idleUntil(() -> fragment(main, "KangBaTvInteractFragment") != null
                && VideoTest.hasText(fragment(main, "KangBaTvInteractFragment").getView(), "Who sings Thunder Valley?"), 8000));
        View page = fragment(main, "KangBaTvInteractFragment").getView();
        ((RadioButton) page.findViewById(R.id.interact_select_item_radiobutton2)).setChecked(true); // Sky Lake Band
        page.findViewById(R.id.interact_select_item_button).performClick();
        assertTrue(Host.idleUntil(() -> main.getString(R.string.interact_answer_suc).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        page.findViewById(R.id.interact_select_item_button).performClick();
        assertTrue(Host.idleUntil(() -> "you have answered this question already".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));

        page.findViewById(R.id.interact_publish_btn).performClick();
        assertTrue(Host.idleUntil(() -> fragment(main, "KangBaTvInteractPublishFragment") != null
                && rows(fragment(main, "KangBaTvInteractPublishFragment")).toString().contains("user3302"), 8000));
        // The phone number is shown masked: 13900003302 appears as 139****3302.
        assertTrue(rows(fragment(main, "KangBaTvInteractPublishFragment")).toString().contains("139****3302"));
    }

    /**
     * Texts of every list in the fragment, in view order; empty while it has no view.
     */
    private static List<String> rows(Fragment f) {
        List<String> out = new ArrayList<String>();
        List<ListView> lists = new ArrayList<ListView>();
        if (f.getView() != null) HomeTest.listViews(f.getView(), lists);
        for (ListView l : lists) out.addAll(HomeTest.rowTexts(l));
        return out;
    }

    /** The server's count of recommendations of the cover of the song's name. */
    private static int recommendations(String name) throws Exception {
        // One page of up to 100 covers, so the cover is found without paging.
        String url = System.getProperty("velvanor.server") + "/app_manage/kbtv_final_json/singRecommendListJson.json?page_size=100";
        // The "\A" delimiter makes the whole body one token.
        JSONArray covers = new JSONObject(new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("music_page").getJSONArray("list");
        for (int i = 0; i < covers.length(); i++) {
            // arg2 holds the cover's recommendation count.
            if (name.equals(covers.getJSONObject(i).getString("music_name"))) return covers.getJSONObject(i).getInt("arg2");
        }
        throw new AssertionError("no cover " + name);
    }
}
